/*
 * Empty event class without fields, so it carries nothing beyond its type.
 */
package cn.symetix.gallavia.room.event;

public class RecorderEvent {
}
