/*
 * Event with no fields; it holds nothing beyond its type.
 */
package cn.symetix.gallavia.mv.event;

public class ThemeHistoryUpdateEvent {
    // 更新使用过的主题
}
