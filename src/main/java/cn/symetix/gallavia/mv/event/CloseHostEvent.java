/*
 * Carries no data; a receiver can only act on its type.
 */
package cn.symetix.gallavia.mv.event;

public class CloseHostEvent {
    // 关闭宿主
}
