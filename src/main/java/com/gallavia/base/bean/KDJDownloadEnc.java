/*
 * Turns an encoded download list into KDJDownloadInfo entries. decode unpacks downloadlist with
 * QueryEnCode, parses the text as a JSON list through GsonUtil, then overrides each entry's ad
 * flag from the ad list, matched by quality. getInfos does no decoding of its own, so decode must
 * run first.
 */
package com.gallavia.base.bean;

import com.gallavia.base.utils.GsonUtil;
import com.gallavia.base.utils.QueryEnCode;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KDJDownloadEnc {
    /**
     * This Ad is the nested class below, not the top-level Ad bean, because the nested name
     * shadows it here.
     */
    private List<Ad> ad;
    private String downloadlist;
    List<KDJDownloadInfo> infos;

    public void decode() {
        // With no downloadlist, decode returns at once and leaves infos unchanged.
        if (downloadlist == null) {
            return;
        }
        String decode = QueryEnCode.base64_decode_xor(downloadlist, "");
        infos = GsonUtil.getGson().fromJson(decode, new TypeToken<List<KDJDownloadInfo>>() {
        }.getType());
        Map<String, Ad> adMap = new HashMap<>();
        if (ad != null) {
            for (Ad innerAd : ad) {
                // The map is keyed by quality, so a later ad with the same quality replaces an
                // earlier one.
                adMap.put(innerAd.getQuality(), innerAd);
            }
        }
        // For example, an ad list of quality 120 with ad_enable true, applied to infos of
        // qualities 120 and 128, sets ad_enable to 1 on the 120 entry and leaves the 128 entry as
        // parsed.
        for (KDJDownloadInfo info : infos) {
            if (adMap.containsKey(info.getQuality())) {
                info.setAd_enable(adMap.get(info.getQuality()).isAd_enable() ? 1L : 0L);
            }
        }
    }

    public List<KDJDownloadInfo> getInfos() {
        return infos;
    }

    static class Ad {

        /**
         * quality : 120 [{"size_mv_yc":"","size_mv_bz":"","quality":"120","size":"","size_yc":"","codeline":"","size_bz":"","name":"一般","ad_enable":true,"path":"","paystate":"0"},{"size_mv_yc":"","size_mv_bz":"","quality":"128","size":"","size_yc":"","codeline":"","size_bz":"","name":"标准","ad_enable":false,"path":"","paystate":"1"}]
         * ad_enable : true
         */
        private String quality;
        private boolean ad_enable;

        public String getQuality() {
            return quality;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public boolean isAd_enable() {
            return ad_enable;
        }

        public void setAd_enable(boolean ad_enable) {
            this.ad_enable = ad_enable;
        }
    }
}
