/*
 * Empty event with no fields; its type is the only information it carries.
 */
package cn.symetix.gallavia.room.event;

public class PlayerEvent {
}
