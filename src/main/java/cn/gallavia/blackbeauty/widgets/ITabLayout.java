/*
 * An empty interface; implementing it adds no methods or behavior.
 */
package cn.gallavia.blackbeauty.widgets;

public interface ITabLayout {
}
