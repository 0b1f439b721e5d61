/*
 * Share targets, each carrying the string key it is identified by; getType maps a key back to its
 * constant case-insensitively.
 */
package com.gallavia.yage.enums;

import android.text.TextUtils;

/**
 * Describtion: 分享支持的平台
 */
public enum SharePlatformType {
    WeChat("Wechat"), WeChatMoments("WechatMoments"),
    QQ_QZONE("qq_qzone"), QQSSO("qq"), Sina("sina"),
    SheJiao("shejiao"), GallaVia("gallavia");

    private String mValue = "";

    SharePlatformType(String content) {
        mValue = content;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Scans values() with equalsIgnoreCase, so "WECHAT" returns WeChat; null, empty or unmatched
     * input returns SheJiao rather than null.
     */
    public static SharePlatformType getType(String type) {
        if (!TextUtils.isEmpty(type)) {
            SharePlatformType[] types = SharePlatformType.values();
            int size = types.length;
            for (int i = 0; i < size; i++) {
                SharePlatformType item = types[i];
                if (type.equalsIgnoreCase(item.getValue())) {
                    return item;
                }
            }
        }
        return SharePlatformType.SheJiao;
    }
}
