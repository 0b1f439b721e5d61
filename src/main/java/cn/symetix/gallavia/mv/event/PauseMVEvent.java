/*
 * Carries no fields, so every instance is interchangeable.
 */
package cn.symetix.gallavia.mv.event;

public class PauseMVEvent {
    // 暂停界面
}
