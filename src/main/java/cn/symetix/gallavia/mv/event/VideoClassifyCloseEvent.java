/*
 * Stateless marker event; its type is its only content.
 */
package cn.symetix.gallavia.mv.event;

public class VideoClassifyCloseEvent {
    // 关闭视频分类
}
