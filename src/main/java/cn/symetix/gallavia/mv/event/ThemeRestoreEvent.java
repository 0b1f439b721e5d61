/*
 * Empty event class; it carries no fields.
 */
package cn.symetix.gallavia.mv.event;

public class ThemeRestoreEvent {
}
