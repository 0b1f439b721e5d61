/*
 * Empty event class used purely as a type signal.
 */
package cn.symetix.gallavia.mv.event;

public class ThemeListRefreshEvent {
    // 刷新主题列表
}
