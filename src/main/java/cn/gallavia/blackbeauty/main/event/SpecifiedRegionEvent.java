/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package cn.gallavia.blackbeauty.main.event;

public class SpecifiedRegionEvent {
}
