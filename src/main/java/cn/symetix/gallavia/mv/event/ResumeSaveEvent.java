/*
 * Marker event with no state; only its class carries meaning.
 */
package cn.symetix.gallavia.mv.event;

public class ResumeSaveEvent {
    // 恢复保存
}
