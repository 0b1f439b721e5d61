package com.gallavia.base.bean.enums;

/**
 * 多媒体数据分类
 */

public enum MediaType {
    /**
     * Order matters if ordinal() is stored or sent anywhere.
     */
    Audio,//纯音频
    Video,//纯视频
    Both,//音视频都有
    VideoHeMissVideo
}
