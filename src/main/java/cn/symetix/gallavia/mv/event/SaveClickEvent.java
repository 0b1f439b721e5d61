/*
 * Stateless; receivers can tell it apart only by its class.
 */
package cn.symetix.gallavia.mv.event;

public class SaveClickEvent {
    // 点击开始保存按钮
}
