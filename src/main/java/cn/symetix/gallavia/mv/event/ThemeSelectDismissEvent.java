/*
 * Marker with no fields, told apart only by its class.
 */
package cn.symetix.gallavia.mv.event;

public class ThemeSelectDismissEvent {
    // 关闭主题选择
}
