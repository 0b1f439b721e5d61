/*
 * Marker event with no fields; receivers act on its type alone.
 */
package cn.symetix.gallavia.mv.event;

public class MVGuideEvent {
    // 显示教程
}
