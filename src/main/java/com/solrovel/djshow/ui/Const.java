/*
 * Holds shared constants: an ID prefix, app key and secret strings, trade status codes "1" to "4",
 * share type tags, and activity request and result codes. DJAddCatalogActivity passes
 * ACTIVITY_REQUEST_CODE to startActivityForResult, and it passes
 * ACTIVITY_REQUEST_RESULT_CHECKED_CATALOG to setResult.
 */
package com.solrovel.djshow.ui;

public class Const {
    public static final String MID_PREFIX = "ls_";
    public final static String DJ_APP_KEY = "YOUR_DJ_APP_KEY";//djshow appkey
    public final static String DJ_APP_SECRET = "YOUR_DJ_APP_SECRET";

    /**
     * Trade states are Strings, so compare them with equals rather than ==.
     */
    public static final String TRADE_NOT_FINIDED = "1";
    public static final String TRADE_SUCCESS = "2";
    public static final String TRADE_PROCESSING = "3";
    public static final String TRADE_FAIL = "4";

    public static final String SHARE_ROOM = "room";
    public static final String SHARE_SONG = "song";
    public static final String SHARE_SONG_SHEET_LIST="songlist";
    public static final String SHARE_ALBUM_LIST="album";

    /**
     * DJAddCatalogActivity.openForResult starts its screen with this request code.
     */
    public static final int ACTIVITY_REQUEST_CODE = 2020;
    /**
     * The result values 2021 to 2033 are all distinct from each other and from the request code
     * 2020, so a caller can tell which outcome came back.
     */
    public static final int ACTIVITY_REQUEST_RESULT_CHANGED = 2021;
    public static final int ACTIVITY_REQUEST_RESULT_GOT_SONG = 2022;
    public static final int ACTIVITY_REQUEST_RESULT_GOT_ALBUM = 2023;
    public static final int ACTIVITY_REQUEST_RESULT_NEED_START = 2024;
    public static final int ACTIVITY_REQUEST_RESULT_PHONE_BIND = 2025;     // 修改绑定手机
    public static final int ACTIVITY_REQUEST_RESULT_CHECKED_CHANNEL = 2026;//选中频道结果
    public static final int ACTIVITY_REQUEST_RESULT_CHECKED_CATALOG = 2027;//选中目录结果
    public static final int ACTIVITY_REQUEST_RESULT_CHOISE_USB_PATH = 2028;// 选择本地U盘路径
    public static final int ACTIVITY_REQUEST_RESULT_EDIT_USER_PROFILE = 2029; //编辑用户信息
    public static final int ACTIVITY_REQUEST_RESULT_SCURRY_INFO = 2030;
    public static final int ACTIVITY_REQUEST_RESULT_EDIT_LRC = 2031;    //修改歌词
    public static final int ACTIVITY_REQUEST_RESULT_SEARCH_EDIT_LRC = 2032;    //修改歌词
    public static final int ACTIVITY_REQUEST_RESULT_VIDEO_INFO = 2033; //查看视频详情

}
