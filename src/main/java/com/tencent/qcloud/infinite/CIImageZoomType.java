package com.tencent.qcloud.infinite;

/**
 * Zoom modes; constant order defines ordinal(), so inserting constants shifts any stored ordinal
 * values.
 */
public enum CIImageZoomType {

     Default,//不缩放
     WithWidth,//指定宽
     WithHeight,//指定高
     WithWidthHeight,//指定宽和高

}
