/*
 * Holds one string per ad placement slot, next to an enum naming the same kinds of slot; no code
 * here maps a field to an enum constant, so callers must keep the two lists in step.
 */
package com.gallavia.base.bean;

public class Ad {

    public String feeds;
    public String full_screen;
    public String download_reward;
    public String player_bottom;
    public String player_top;
    public String mv_feeds;
    public String mv_player;
    public String mv_player_end;
    public String inner_screen;
    public String return_inner_screen;
    public String first_inner_screen;

    /**
     * Only feeds, full_screen and download_reward go into the text; the other eight slot fields
     * are left out, so a logged instance will not show them.
     */
    @Override
    public String toString() {
        return "feeds=" + feeds + ", "
                + "full_screen=" + full_screen + ", "
                + "download_reward=" + download_reward;
    }

    public static final String STATUS_GDT = "";

    public static final String STATUS_BAIDU = "";

    public static final String STATUS_CSJ = "";

    /**
     * There are eleven constants, one per slot field above by name; their ordinal order follows
     * the fields except that the top slot comes before the bottom one.
     */
    public enum AdSubType {
        /**
         * 列表间广告
         */
        AD_FEEDS,
        /**
         * 顶歌词
         */
        AD_PLAYER_TOP_FEEDS,
        /**
         * 底靠歌词
         */
        AD_PLAYER_BOTTOM_FEEDS,
        /**
         * 全屏广告
         */
        AD_FULL_SCREEN,
        /**
         * 下载激励
         */
        AD_DOWNLOAD_REWARD,
        /**
         * mv列表
         */
        AD_MV_FEEDS,

        /**
         * mv播放器广告
         */
        AD_MV_PLAYER,
        /**
         * mv结束后广告
         */
        AD_MV_PLAYER_END,
        /**
         * 插屏广告
         */
        AD_INNER_SCREEN,
        /**
         * 返回时的插屏广告
         */
        AD_RETURN_INNER_SCREEN,
        /**
         * 第一次插屏广告
         */
        AD_FIRST_INNER_SCREEN,
    }
}
