/*
 * Empty event with no fields, so only its type can tell it apart.
 */
package cn.symetix.gallavia.room.event;

public class JoinRoomOKEvent {
}
