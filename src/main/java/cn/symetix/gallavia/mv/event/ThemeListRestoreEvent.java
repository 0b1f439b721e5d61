/*
 * Holds no data; an instance signals only by its type.
 */
package cn.symetix.gallavia.mv.event;

public class ThemeListRestoreEvent {
    // 恢复主题列表状态
}
