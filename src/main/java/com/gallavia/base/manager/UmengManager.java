/*
 * Wraps the Umeng analytics SDK (UMConfigure for setup, MobclickAgent for reporting) in one shared
 * instance, so app code can report named counting events. Setup has two steps: preInitUmengChannel
 * does the SDK pre-initialization, and init then configures page tracking, logging and crash
 * capture. Each reporting method reads the application Context from ContextHolder at call time and
 * silently drops the event when that Context is null, so nothing is queued for later. EVENT holds
 * the ID strings. The generic onEvent overloads accept any ID, while the named helpers either
 * hard-code one ID or map a boolean or small integer flag to one.
 */
package com.gallavia.base.manager;

import android.content.Context;
import android.text.TextUtils;

import com.gallavia.base.Const;
import com.gallavia.base.ContextHolder;
import com.gallavia.base.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class UmengManager {

    /**
     * Returns the instance held by SingletonHolder. The JVM initializes that holder class the
     * first time get touches it, so creation is lazy and happens once without explicit locking.
     */
    public static UmengManager get() {
        return UmengManager.SingletonHolder.instance;
    }

    /**
     * Has no members besides the instance, so it is loaded only when get first reads it.
     */
    public static final class SingletonHolder {
        private static UmengManager instance = new UmengManager();
    }

    /**
     * The class of Umeng event.
     */
    public static class EVENT {
        /**
         * Each value is sent unchanged as the Umeng event ID. Renaming a value therefore starts a
         * separate count rather than continuing the old one.
         */
        public static final String AUDIO_PLAY            = "AUDIO_PLAY";
        public static final String AUDIO_PLAY_ALL        = "AUDIO_PLAY_ALL";
        public static final String SONG_DOWNLOAD_START   = "SONG_DOWNLOAD_START";
        public static final String SONG_DOWNLOAD_OK      = "SONG_DOWNLOAD_OK";
        /**
         * The NORMAL and QIFEN pairs are chosen by the boolean passed to onVideoDownloadEvent and
         * onVideoDownloadOKEvent.
         */
        public static final String DJ_NORMAL_VIDEO_DOWNLOAD_START      = "DJ_NORMAL_VIDEO_DOWNLOAD_START";
        public static final String DJ_NORMAL_VIDEO_DOWNLOAD_OK         = "DJ_NORMAL_VIDEO_DOWNLOAD_OK";
        public static final String DJ_QIFEN_VIDEO_DOWNLOAD_START      = "DJ_QIFEN_VIDEO_DOWNLOAD_START";
        public static final String DJ_QIFEN_VIDEO_DOWNLOAD_OK         = "DJ_QIFEN_VIDEO_DOWNLOAD_OK";
        public static final String SONG_SEARCH_OK      = "SONG_SEARCH_OK";
        public static final String SONG_SEARCH_EMPTY   = "SONG_SEARCH_EMPTY";
        public static final String SONG_SEARCH_CLICK   = "SONG_SEARCH_CLICK";
        public static final String TOPIC_PLAY      = "TOPIC_PLAY";
        public static final String TOPIC_COMMENT      = "TOPIC_COMMENT";
        public static final String PLAY_WITH_CACHE    = "PLAY_WITH_CACHE";
        public static final String PLAY_WITHOUT_CACHE = "PLAY_WITHOUT_CACHE";
        /**
         * onTopicShareEvent maps its flags 1 to 5, in this order, onto the SHARE_TOPIC IDs.
         */
        public static final String SHARE_TOPIC_QQ =  "SHARE_TOPIC_QQ";
        public static final String SHARE_TOPIC_QZONE = "SHARE_TOPIC_QZONE";
        public static final String SHARE_TOPIC_WX = "SHARE_TOPIC_WX";
        public static final String SHARE_TOPIC_WX_TIMELINE = "SHARE_TOPIC_WX_TIMELINE";
        public static final String SHARE_TOPIC_WEIBO = "SHARE_TOPIC_WEIBO";
        /**
         * onSongShareEvent maps its flags 1 to 5, in this order, onto the SHARE_SONG IDs.
         */
        public static final String SHARE_SONG_QQ =  "SHARE_SONG_QQ";
        public static final String SHARE_SONG_QZONE = "SHARE_SONG_QZONE";
        public static final String SHARE_SONG_WX = "SHARE_SONG_WX";
        public static final String SHARE_SONG_WX_TIMELINE = "SHARE_SONG_WX_TIMELINE";
        public static final String SHARE_SONG_WEIBO = "SHARE_SONG_WEIBO";
        public static final String DJ_VIDEO_ON = "DJ_VIDEO_ON";                   //视频播放开关
        public static final String DJ_MV_VIDEO_PLAY = "DJ_MV_VIDEO_PLAY";         // 播放MV次数
        public static final String DJ_AUDIO_MV_CLICK = "DJ_AUDIO_MV_CLICK";        //音乐的视频入口点击次数
        public static final String DJ_AUDIO_MV_SHOW = "DJ_AUDIO_MV_SHOW";       //音乐播放的视频点击入口展示次数
        public static final String DJ_AC_ROOM_PLAYER_ENTRY = "DJ_AC_ROOM_PLAYER_ENTRY";        //主播个人视频，是否从视频播放页进入
        public static final String DJ_AC_ROOM_PLAYER_SHOW = "DJ_AC_ROOM_PLAYER_SHOW";       //主播播放个人视频展示次数
        public static final String DJ_AC_ROOM_PAGE_ENTRY = "DJ_AC_ROOM_PAGE_ENTRY";         // 主播个人视频，是否从视频主播列表进入
        public static final String DJ_AC_ROOM_PAGE_CLICK = "DJ_AC_ROOM_PAGE_CLICK";        //主播个人视频，从主播列表进入次数
        public static final String DJ_MY_PAGE_CLICK = "DJ_MY_PAGE_CLICK";           //视频我的点击次数
        public static final String DJ_SONGS_PAGE_CLICK = "DJ_SONGS_PAGE_CLICK";    // 视频首页，底部点击列表
        public static final String DJ_SING_CLICK = "DJ_SING_CLICK";                // 视频首页，底部点击我要唱
        public static final String DJ_VIDEO_WATCH = "DJ_VIDEO_WATCH";              // 视频是否打开页面
        public static final String DJ_VIDEO_WATCH_TIME = "DJ_VIDEO_WATCH_TIME";    // 视频播放时间
        public static final String DJ_AC_ROOM_AD = "DJ_AC_ROOM_AD";                // 视频主播个人页，广告曝光
        public static final String DJ_AC_ROOM_AD2 = "DJ_AC_ROOM_AD2";              // 视频主播个人页，广告点击
        public static final String DJ_SPLASH_OPEN_AD = "DJ_SPLASH_OPEN_AD";          // 开机广告素材请求
        public static final String DJ_SPLASH_OPEN_AD2 = "DJ_SPLASH_OPEN_AD2";          // 开机广告素材请求
        public static final String DJ_SPLASH_AD_OK = "DJ_SPLASH_AD_OK";            // 开机广告素材请求成功展示
        public static final String DJ_SPLASH_AD_OK2 = "DJ_SPLASH_AD_OK2";            // 开机广告素材请求成功展示2
        public static final String DJ_SPLASH_AD_ERROR = "DJ_SPLASH_AD_ERROR";       // 开机广告素材请求失败或展示失败
        public static final String DJ_SPLASH_AD_ERROR2 = "DJ_SPLASH_AD_ERROR2";       // 开机广告素材请求失败或展示失败
        public static final String DJ_SPLASH_AD_TIMEOUT = "DJ_SPLASH_AD_TIMEOUT";   // 开机广告请求超时
        public static final String DJ_SPLASH_AD_TIMEOUT2 = "DJ_SPLASH_AD_TIMEOUT2";   // 开机广告请求超时
        public static final String DJ_SPLASH_AD_CLICK = "DJ_SPLASH_AD_CLICK";        // 开机界面广告素材点击
        public static final String DJ_SPLASH_AD_CLICK2 = "DJ_SPLASH_AD_CLICK2";        // 开机界面广告素材点击
        public static final String DJ_AD_SHOW_TIMES = "DJ_AD_SHOW_TIMES";           // 播放界面素材展示
        public static final String DJ_AD_SHOW_FAILED = "DJ_AD_SHOW_FAILED";         // 播放界面素材展示错误
        public static final String DJ_AD_CLICK = "DJ_AD_CLICK";                     // 播放界面素材点击
        public static final String DJ_DOWNLOAD_AD_SHOW = "DJ_DOWNLOAD_AD_SHOW";     // 点击下载歌曲的广告-开始下载
        public static final String DJ_DOWNLOAD_AD_FINISH = "DJ_DOWNLOAD_AD_FINISH"; // 下载歌曲的广告-byte完成展示
        public static final String DJ_DOWNLOAD_AD_CLICK = "DJ_DOWNLOAD_AD_CLICK";   // 下载歌曲的广告-被点击
        public static final String DJ_FIRST_INNER_AD_OK = "DJ_FIRST_INNER_AD_OK";   // 第一个资源位开机广告素材请求成功展示
        public static final String DJ_FIRST_INNER_AD_ERROR = "DJ_FIRST_INNER_AD_ERROR"; // 第一个资源位开机广告素材请求失败或展示失败
        public static final String DJ_FIRST_INNER_AD_CLICK = "DJ_FIRST_INNER_AD_CLICK";           // 第一个资源位开机界面广告素材点击
        public static final String DJ_FIRST_INNER_AD_DOWNLOAD_BEGIN = "DJ_FIRST_INNER_AD_DOWNLOAD_BEGIN";//第一个资源位开机广告素材开始下载
        public static final String DJ_FIRST_INNER_AD_DOWNLOAD_OK = "DJ_FIRST_INNER_AD_DOWNLOAD_OK";// 第一个资源位开机广告素材下载成功
        public static final String DJ_FIRST_INNER_AD_DOWNLOAD_INSTALL = "DJ_FIRST_INNER_AD_DOWNLOAD_INSTALL";//第一个资源位开机广告素材开始安装
        public static final String DJ_FIRST_INNER_AD_CLOSE = "DJ_FIRST_INNER_AD_CLOSE"; // 第一个资源位开机界面广告素材关闭
        public static final String DJ_FIRST_INNER_AD_SKIP = "DJ_FIRST_INNER_AD_SKIP"; // 第一个资源位开机界面广告素材跳过
        public static final String DJ_FIRST_INNER_SHOW_AD = "DJ_FIRST_INNER_SHOW_AD"; // 第一个资源位开机界面广告素材展示
        public static final String AD_FEEDS_FETCH_FAILED = "AD_FEEDS_FETCH_FAILED"; // 信息流广告失败
        public static final String DJ_INNER_AD_OK = "DJ_INNER_AD_OK";   // 第二个资源位开机广告素材请求成功展示
        public static final String DJ_INNER_AD_ERROR = "DJ_INNER_AD_ERROR"; // 第二个资源位开机广告素材请求失败或展示失败
        public static final String DJ_INNER_AD_CLICK = "DJ_INNER_AD_CLICK";           // 第二个资源位开机界面广告素材点击
        public static final String DJ_INNER_AD_DOWNLOAD_BEGIN = "DJ_INNER_AD_DOWNLOAD_BEGIN";//第二个资源位开机广告素材开始下载
        public static final String DJ_INNER_AD_DOWNLOAD_OK = "DJ_INNER_AD_DOWNLOAD_OK";// 第二个资源位开机广告素材下载成功
        public static final String DJ_INNER_AD_DOWNLOAD_INSTALL = "DJ_INNER_AD_DOWNLOAD_INSTALL";//第二个资源位开机广告素材开始安装
        public static final String DJ_INNER_AD_CLOSE = "DJ_INNER_AD_CLOSE"; // 第二个资源位开机界面广告素材关闭
        public static final String DJ_INNER_AD_SKIP = "DJ_INNER_AD_SKIP"; // 第二个资源位开机界面广告素材跳过
        public static final String DJ_INNER_SHOW_AD = "DJ_INNER_SHOW_AD"; // 第二个资源位开机界面广告素材展示

        public static final String DJ_INNER_SPLASH_AD_OK = "DJ_INNER_SPLASH_AD_OK";   // 第二个资源位开机广告素材请求成功展示
        public static final String DJ_INNER_SPLASH_AD_ERROR = "DJ_INNER_SPLASH_AD_ERROR"; // 第二个资源位开机广告素材请求失败或展示失败
        public static final String DJ_INNER_SPLASH_AD_CLICK = "DJ_INNER_SPLASH_AD_CLICK";           // 第二个资源位开机界面广告素材点击
        public static final String DJ_INNER_SPLASH_AD_DOWNLOAD_BEGIN = "DJ_INNER_SPLASH_AD_DOWNLOAD_BEGIN";//第二个资源位开机广告素材开始下载
        public static final String DJ_INNER_SPLASH_AD_DOWNLOAD_OK = "DJ_INNER_SPLASH_AD_DOWNLOAD_OK";// 第二个资源位开机广告素材下载成功
        public static final String DJ_INNER_SPLASH_AD_DOWNLOAD_INSTALL = "DJ_INNER_SPLASH_AD_DOWNLOAD_INSTALL";//第二个资源位开机广告素材开始安装
        public static final String DJ_INNER_SPLASH_AD_CLOSE = "DJ_INNER_SPLASH_AD_CLOSE"; // 第二个资源位开机界面广告素材关闭
        public static final String DJ_INNER_SPLASH_AD_SKIP = "DJ_INNER_SPLASH_AD_SKIP"; // 第二个资源位开机界面广告素材跳过
        public static final String DJ_INNER_SPLASH_SHOW_AD = "DJ_INNER_SPLASH_SHOW_AD"; // 第二个资源位开机界面广告素材展示

        public static final String DJ_PLAYER_AD_CLICK = "DJ_PLAYER_AD_CLICK"; // 正在播放界面广告点击
        
        /**
         * 刷新统计
         */
        public static final String MAIN_PAGE_REFRESH = "MAIN_PAGE_REFRESH";

        /**
         * Each of these is sent with the caller's fieldName as its value by the matching
         * onLaunchFrom method.
         */
        public static final String LAUNCH_FROM_PUSH = "LAUNCH_FROM_PUSH";
        public static final String LAUNCH_FROM_SHARE = "LAUNCH_FROM_SHARE";
        public static final String LAUNCH_FROM_OTHER = "LAUNCH_FROM_OTHER";


        /**
         * usb 拷贝TJ
         */
        public static final String USB_CHECK_FAIL = "usb_check_fail";
        /**
         * These IDs are lowercase, unlike the rest. Event IDs are case-sensitive strings, so they
         * must be used exactly as written to keep their counts together.
         */
        public static final String USB_COPY_FAIL = "usb_copy_fail";
        public static final String USB_COPY_CANCEL = "usb_copy_cancel";
        public static final String USB_COPY_OK = "usb_copy_ok";

        /**
         * 唱吧事件
         */
        public static final String SING_START = "SING_START";
        public static final String SING_FINISH = "SING_FINISH";
        public static final String SING_RESTART = "SING_RESTART";
        public static final String SING_SAVE = "SING_SAVE";
        public static final String SING_UPLOAD = "SING_UPLOAD";

        /**
         * 布道会TJ统计
         */
        public static final String SERMON_PLAY_AUDIO      = "SERMON_PLAY_AUDIO";
        public static final String SERMON_PLAY_VIDEO      = "SERMON_PLAY_VIDEO";
        public static final String SERMON_PLAY_ALL      = "SERMON_PLAY_ALL";
    }

    // 友盟分析初始化
    public void preInitUmengChannel(Context context) {
        // Passes null for both the app key and the channel, leaving them to the SDK's own
        // defaults. Logging is forced on here, but init later resets it to Const.D, so the final
        // log setting depends on which of the two ran last.
        UMConfigure.preInit(context,null,null);
        UMConfigure.setLogEnabled(true);
    }

    /**
     * Manual page mode means the SDK does not record pages by itself; page visits are counted only
     * where callers report them. Crash capture is turned off, so uncaught exceptions are left to
     * whatever other handler the app installs.
     */
    public void init(Context context) {
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setLogEnabled(Const.D);
        MobclickAgent.setCatchUncaughtExceptions(false);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so a missing ID returns before any SDK
     * call. The Context is looked up on every call, which means events fired before ContextHolder
     * has one are lost.
     */
    public void onEvent(String eventID){
        if (TextUtils.isEmpty(eventID)){
            return;
        }
        Context context = ContextHolder.get().getContext();
        if (context != null){
            MobclickAgent.onEvent(context,eventID);
        }
    }

    /**
     * Both the ID and the value must be non-empty; if either is empty the call is dropped
     * entirely. The value is sent as the label of the event.
     */
    public void onEvent(String eventID,String value){
        if (TextUtils.isEmpty(eventID) || TextUtils.isEmpty(value)){
            return;
        }
        Context context = ContextHolder.get().getContext();
        if (context != null){
            MobclickAgent.onEvent(context,eventID,value);
        }
    }

    /**
     * Builds a one-entry attribute map keyed by the event ID itself and sends duration as the
     * event's numeric value. For example, onEvent(EVENT.DJ_VIDEO_WATCH_TIME, "list", 42) reports
     * the attributes {DJ_VIDEO_WATCH_TIME=list} with the value 42. The map is built before the
     * Context check, so it is simply discarded when the Context is null.
     */
    public void onEvent(String eventID,String value,int duration){
        if (TextUtils.isEmpty(eventID) || TextUtils.isEmpty(value)){
            return;
        }
        Context context = ContextHolder.get().getContext();
        Map<String, String> map = new HashMap<>();
        map.put(eventID, value);
        if (context != null){
            MobclickAgent.onEventValue(context,eventID,map,duration);
        }
    }

    /**
     * K歌统计，音频播放一次
     */
    public void onAudioPlayEvent(){
        // This helper and the fixed-ID helpers after it differ only in the constant they send.
        // Because those constants are never empty, they skip the emptiness check and keep only the
        // Context check.
        Context context = ContextHolder.get().getContext();
        if (context != null){
            MobclickAgent.onEvent(context,EVENT.AUDIO_PLAY);
        }
    }

    public void onAudioPlayALLEvent(){
        Context context = ContextHolder.get().getContext();
        if (context != null){
            MobclickAgent.onEvent(context,EVENT.AUDIO_PLAY_ALL);
        }
    }

    public void onSongDownloadEvent(){
        Context context = ContextHolder.get().getContext();
        if (context != null){
            MobclickAgent.onEvent(context,EVENT.SONG_DOWNLOAD_START);
        }
    }

    public void onSongDownloadOKEvent(){
        Context context = ContextHolder.get().getContext();
        if (context != null){
            MobclickAgent.onEvent(context,EVENT.SONG_DOWNLOAD_OK);
        }
    }

    /**
     * A true flag selects the QIFEN ID and false the NORMAL one. For example,
     * onVideoDownloadEvent(true) sends DJ_QIFEN_VIDEO_DOWNLOAD_START.
     */
    public void onVideoDownloadEvent(boolean isQifen){
        Context context = ContextHolder.get().getContext();
        if (context != null){
            MobclickAgent.onEvent(context,isQifen ? EVENT.DJ_QIFEN_VIDEO_DOWNLOAD_START :EVENT.DJ_NORMAL_VIDEO_DOWNLOAD_START);
        }
    }
    
    /**
     * Uses the same boolean choice as onVideoDownloadEvent, but for the completion IDs. For
     * example, false sends DJ_NORMAL_VIDEO_DOWNLOAD_OK.
     */
    public void onVideoDownloadOKEvent(boolean isQifen){
        Context context = ContextHolder.get().getContext();
        if (context != null){
            MobclickAgent.onEvent(context,isQifen ? EVENT.DJ_QIFEN_VIDEO_DOWNLOAD_OK : EVENT.DJ_NORMAL_VIDEO_DOWNLOAD_OK);
        }
    }

    /**
     * This helper and the two after it each report one of the three search outcomes as a plain
     * count with no value.
     */
    public void onSongSearchOkEvent() {
        Context context = ContextHolder.get().getContext();
        if (context != null){
            MobclickAgent.onEvent(context, EVENT.SONG_SEARCH_OK);
        }
    }

    public void onSongSearchEmptyEvent() {
        Context context = ContextHolder.get().getContext();
        if (context != null){
            MobclickAgent.onEvent(context, EVENT.SONG_SEARCH_EMPTY);
        }
    }

    public void onSongSearchClickEvent() {
        Context context = ContextHolder.get().getContext();
        if (context != null){
            MobclickAgent.onEvent(context, EVENT.SONG_SEARCH_CLICK);
        }
    }

    public void onTopicPlayEvent(){
        // Unlike the other helpers, this one swallows any Exception thrown by the Context lookup,
        // the SDK call or the log call. A failure therefore never reaches the caller, and nothing
        // records it either. The ID is logged only after it has been sent.
        try {
            Context context = ContextHolder.get().getContext();
            if (context != null){
                MobclickAgent.onEvent(context, EVENT.TOPIC_PLAY);
                LogUtil.d("onTopicPlayEvent == " + EVENT.TOPIC_PLAY);
            }
        } catch (Exception e){}
    }

    // flag: 1 QQ, 2 QZone, 3 WeChat, 4 WeChat timeline, 5 Weibo
    public void onTopicShareEvent(int flag){
        // The event starts empty, so any flag outside 1 to 5, such as 0 or 6, falls through the
        // switch unchanged. The emptiness check below then drops it without contacting the SDK.
        String event = "";
        switch (flag){
            case 1:
                event = EVENT.SHARE_TOPIC_QQ;
                break;
            case 2:
                event = EVENT.SHARE_TOPIC_QZONE;
                break;
            case 3:
                event = EVENT.SHARE_TOPIC_WX;
                break;
            case 4:
                event = EVENT.SHARE_TOPIC_WX_TIMELINE;
                break;
            case 5:
                event = EVENT.SHARE_TOPIC_WEIBO;
                break;
        }
        // Also returns before the Context lookup, so an unknown flag has no side effects at all.
        if (TextUtils.isEmpty(event)){return;}
        Context context = ContextHolder.get().getContext();
        if (context != null){
            MobclickAgent.onEvent(context, event);
            LogUtil.d("onTopicShareEvent == " + event);
        }
    }

    // flag: 1 QQ, 2 QZone, 3 WeChat, 4 WeChat timeline, 5 Weibo
    public void onSongShareEvent(int flag){
        // Follows the same mapping and empty-default rule as onTopicShareEvent, but uses the song
        // IDs. For example, flag 3 sends SHARE_SONG_WX, while flag 7 sends nothing.
        String event = "";
        switch (flag){
            case 1:
                event = EVENT.SHARE_SONG_QQ;
                break;
            case 2:
                event = EVENT.SHARE_SONG_QZONE;
                break;
            case 3:
                event = EVENT.SHARE_SONG_WX;
                break;
            case 4:
                event = EVENT.SHARE_SONG_WX_TIMELINE;
                break;
            case 5:
                event = EVENT.SHARE_SONG_WEIBO;
                break;
        }
        if (TextUtils.isEmpty(event)){return;}
        Context context = ContextHolder.get().getContext();
        if (context != null){
            MobclickAgent.onEvent(context, event);
            LogUtil.d("onSongShareEvent == " + event);
        }
    }


    /**
     * 信息流广告拉取失败
     */
    public void onAdFeedsFetchFailedEvent(String value){
        // Only null is rejected here, so an empty value is still forwarded. onEvent(String,
        // String) is stricter and drops an empty value.
        Context context = ContextHolder.get().getContext();
        if (context != null && value != null){
            MobclickAgent.onEvent(context, EVENT.AD_FEEDS_FETCH_FAILED, value);
        }
    }

    /**
     * fromID becomes the label of MAIN_PAGE_REFRESH. As in onAdFeedsFetchFailedEvent, null is
     * filtered out but an empty string is still sent.
     */
    public void onMainPageRefreshEvent(String fromID){
        Context context = ContextHolder.get().getContext();
        if (context != null && fromID != null){
            MobclickAgent.onEvent(context, EVENT.MAIN_PAGE_REFRESH, fromID);
        }
    }

    /**
     * fieldName is passed to the SDK with no null or empty check, unlike the refresh and feeds
     * helpers.
     */
    public void onLaunchFromPushEvent(String fieldName){
        Context context = ContextHolder.get().getContext();
        if (context != null){
            MobclickAgent.onEvent(context, EVENT.LAUNCH_FROM_PUSH, fieldName);
        }
    }

    /**
     * Same shape as onLaunchFromPushEvent: fieldName is forwarded unchecked as the label of
     * LAUNCH_FROM_SHARE.
     */
    public void onLaunchFromShareEvent(String fieldName){
        Context context = ContextHolder.get().getContext();
        if (context != null){
            MobclickAgent.onEvent(context, EVENT.LAUNCH_FROM_SHARE,fieldName);
        }
    }

    /**
     * Same shape again: fieldName becomes the unchecked label of LAUNCH_FROM_OTHER.
     */
    public void onLaunchFromOtherEvent(String fieldName){
        Context context = ContextHolder.get().getContext();
        if (context != null){
            MobclickAgent.onEvent(context, EVENT.LAUNCH_FROM_OTHER,fieldName);
        }
    }

    /**
     * Sends any event ID together with a caller-built attribute map, with neither checked for null
     * or emptiness. Each map entry becomes one attribute of the event. Unlike onEvent(String,
     * String, int), no numeric value is attached.
     */
    public void onCopyUsbEvent(String eventId, Map<String, String> map){
        Context context = ContextHolder.get().getContext();
        if (context != null){
            MobclickAgent.onEvent(context, eventId, map);
        }
    }

}
