/*
 * Stores and reads app-wide settings in one private SharedPreferences file, keyed by the string
 * constants in KEY. put picks the editor method from the runtime type of the value, and get picks
 * the reader from the runtime type of the default, so a key must be read with a default of the
 * same type it was written with. Every write goes through SharedPreferencesCompat, which calls
 * apply by reflection and falls back to commit. put and get catch exceptions and log them through
 * LogUtil, while remove, clear, contains and getAll let them propagate.
 */
package com.gallavia.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Tool class for SharedPreferences.
 */
public class SPUtils {

    /**
     * Key names used with put and get. A constant's name and its stored string can differ, and
     * only the string identifies the entry on disk, so renaming a constant is harmless but
     * changing its value loses access to data already saved under the old string.
     */
    public interface KEY {
        // 当前点唱人的用户信息
        String USER_SESSION = "USER_SESSION";
        String LAST_AUTH_NOTIFY_TIME = "LAST_AUTH_NOTIFY_TIME";
        String TOTAL_AUDIO_COUNT = "total_audio_count";
        String TOTAL_AUDIO_DURATION = "total_audio_duration";
        String LAST_SONG_DURATION = "LAST_SONG_DURATION";
        String MUSIC_PLAY_POSITION = "MUSIC_PLAY_POSITION";
        String LAST_SONG_MID = "LAST_SONG_MID";

        //缓存更新数据
        String CACHE_URL_CONFIG = "CACHE_URL_CONFIG";
        String CACHE_AD_CONFIG = "CACHE_AD_CONFIG";
        String APP_LIST_MD5 = "APP_LIST_MD5";
        String GET_CONFIG_TAG = "GET_CONFIG_TAG";
        String SETTING_VIDEO_SPEED = "SETTING_VIDEO_SPEED";

        String PLAY_MODE = "PLAY_MODE";

        //上次检查更新的时间
        String LAST_UPDATE_CHECK_TIME = "LAST_UPDATE_CHECK_TIME";
        // 最新识别K歌歌词缓存
        String CACHE_SONG_LRC_CONTENT_ = "CACHE_SONG_LRC_CONTENT_";
        String CACHE_SONG_LRC_CONTENT_UPLOAD_FAILED = "CACHE_SONG_LRC_CONTENT_UPLOAD_FAILED";
        String LAST_VIP_NOTIFY_TIME = "LAST_VIP_NOTIFY_TIME";
        String LATELY_FRIEND_TID = "LATELY_FRIEND_TID";
        String LATELY_POSTOR_FRIEND_TID = "LATELY_POSTOR_FRIEND_TID";

        String FRIEND_TID_NOTIFY = "FRIEND_TID_NOTIFY";
        String INVITE_TAG_NOTIFY = "INVITE_TAG_NOTIFY";
        String VIP_TAG_NOTIFY = "VIP_TAG_NOTIFY";
        String VIP_REC_DIALOG_SHOW_AT = "VIP_REC_DIALOG_SHOW_AT";
        String UPLOAD_NOTIFY_ISSET = "UPLOAD_NOTIFY_ISSET";
        //闹钟暂停时间
        String ALARM_PAUSE_TIME = "ALERM_PAUSE_TIME";
        //闹钟和歌曲播放完成
        String ALARM_UNTIL_SONE_FINISH = "ALARM_UNTIL_SONE_FINISH";
        String CACHE_RECOMAND_ALBUM_CATEGORY = "CACHE_RECOMAND_ALBUM_CATEGORY";
        //缓存推荐的专辑
        String CACHE_RECOMAND_ALBUM = "CACHE_RECOMAND_ALBUM";
        //缓存专辑的分类
        String CACHE_ALBUM_CATEGORY = "CACHE_ALBUM_CATEGORY";
        //缓存所有的频道 v2
        String CACHE_ALBUM_VIDEO_CATEGORY_V2 = "CACHE_ALBUM_VIDEO_CATEGORY_V2";
        String CACHE_ALBUM_VIDEO_CATEGORY_XIAOMI = "CACHE_ALBUM_VIDEO_CATEGORY_XIAOMI";
        String CACHE_ALBUM_RANK_V2 = "CACHE_ALBUM_RANK_V2";
        //缓存上次选择的频道
        String CACHE_CHECKED_CATALOG = "CACHE_CHECKED_CATALOG";

        //缓存处理过的评论数据
        String CACHE_COMMENT_RES_LIKE = "CACHE_COMMENT_RES_LIKE";
        String CACHE_COMMENT_RES_HISTORY = "CACHE_COMMENT_RES_HISTORY";
        String CACHE_MY_FRIEND_SONGS = "CACHE_MY_FRIEND_SONGS";
        String CACHE_LOCAL_SONG_SOURCE = "CACHE_LOCAL_SONG_SOURCE";
        String CACHE_SONG_SOURCE = "CACHE_SONG_SOURCE";
        // 搜索记录
        String CACHE_SEARCH_HOT= "CACHE_SEARCH_HOT";
        //sd卡歌曲搜索
        String CACHE_SEARCH_LOCAL= "CACHE_SEARCH_LOCAL";
        //键盘弹出高度，大家都用，缓存一个通用的差不多行了
        String CACHE_KEYBOARD_HEIGHT = "CACHE_KEYBOARD_HEIGHT";

        //音效，推荐音效
        String CACHE_RECOMMEND_EFFECTS = "CACHE_RECOMMEND_EFFECTS";
        //音效，自定义音效
        String CACHE_USER_CUSTOM_SOUND_EFFECTS = "CACHE_IS_USER_CUSTOM_SOUND_EFFECT";
        //音效，自定义音效
        String CACHE_USER_CUSTOM_SOUND_EFFECT_TEMP = "CACHE_USER_CUSTOM_SOUND_EFFECT_TEMP";
        //音效，当前选中的音效
        String CACHE_CURRENT_SOUND_EFFECT = "CACHE_IS_CURRENT_SOUND_EFFECT_ID";
        String CACHE_IS_OPEN_SOUND_EFFECT = "CACHE_IS_OPEN_SOUND_EFFECT";
        //是否设置过目标自带,true:目标自带sdcard-》false:默认目录-》
        String CHACHE_IS_SETTING_SONG_DOWNLOAD_PATH_EXT_SD = "CHACHE_IS_SETTING_SONG_DOWNLOAD_PATH_EXT";

        //是否设置过目标自带,true:目标自带sdcard-》false:默认目录-》
        String CHACHE_IS_SETTING_VIDEO_DOWNLOAD_PATH_EXT_SD = "CHACHE_IS_SETTING_VIDEO_DOWNLOAD_PATH_EXT";

        //是否首次GO演
        String CACHE_GO_SONG_NOTICE = "CACHE_GO_SONG_NOTICE";
        //GO演次数
        String CACHE_GO_SONG_NOTICE_TIME = "CACHE_GO_SONG_NOTICE_TIME";

        //保存的歌曲编辑草稿
        String CACHE_SONG_EDIT_DRAFT_ = "CACHE_SONG_EDIT_DRAFT_";

        String EASY_SING_JSON = "EASY_SING_JSON";

        //保存MV清晰度值
        String CACHE_MV_QUALITY = "CACHE_MV_QUALITY";

        //保存UUID字符串
        String CACHE_UUID = "CACHE_UUID";
        //保存UUID字符串
        String UUID_UNI_STRING = "uuid_string";
        //视频播放网络提醒，点唱没播放过视频前提醒，播放过就不提醒了
        String CACHE_VIDEO_PLAY_NOTICE = "CACHE_VIDEO_PLAY_NOTICE";
        //音视频设置设置，播放的歌曲带宽
        String CACHE_SETTING_SONG_QUALITY = "CACHE_SETTING_SONG_QUALITY";

        //当前选中礼物
        String CACHE_DJ_SELECT_GIFT_ID = "CACHE_DJ_SELECT_GIFT_ID";

        //保持进度，下次从进度播放
        String CACHE_CURRENT_MUSIC_PLAY_PRGRESS = "CACHE_CURRENT_MUSIC_PLAY_PRGRESS";

        String XIAOMI_LAYOUT = "XIAOMI_LAYOUT";

        //设置歌曲和播放同步
        String CACHE_UPDATE_MEDIA_META_WHEN_PLAY = "CACHE_UPDATE_MEDIA_META_WHEN_PLAY";

        String CACHE_MUSIC_AUTO_OPEN = "CACHE_MUSIC_AUTO_OPEN";
        String CACHE_BLUETOOTH_AUTO_OPEN = "CACHE_BLUETOOTH_AUTO_OPEN";

        String NOTIFICATION_ALERT = "NOTIFICATION_ALERT";

        String CACHE_AUDIO_SHOW_TYPE = "CACHE_AUDIO_SHOW_TYPE";

        String CACHE_LIKE_SONG = "CACHE_LIKE_SONG";

        String BANZOU_FEEDBACK_TAG_SHOW = "BANZOU_FEEDBACK_TAG_SHOW";

        // 缓存伴奏
        String CACHE_RECOMAND_BANZOU = "CACHE_RECOMAND_BANZOU";

        String CACHE_ALLOW_LOCK_SCREEN = "CACHE_ALLOW_LOCK_SCREEN";

        String CACHE_ALLOW_PLAY_TOGETHER = "CACHE_ALLOW_PLAY_TOGETHER";

        String CACHE_ALLOW_PLAY_TOGETHER_ONCE = "CACHE_ALLOW_PLAY_TOGETHER_ONCE";

    }

    /**
     * Name of the single preferences file that every method here opens; all keys share it, so
     * clear wipes them all at once.
     */
    public static final String FILE_NAME = "djshow";

    /**
     * **保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     */
    public static void put(Context context, String key, Object object) {
        // A null context makes put a silent no-op; get has no such check and instead reaches its
        // catch block and returns null.
        if(context == null){
            return;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // The chain tests String, Integer, Boolean, Float and Long in turn; any other type,
            // such as a Double 2.5, falls to the last branch and is stored as the string "2.5", so
            // it must later be read with a String default.
            if (object instanceof String) {
                editor.putString(key, (String) object);
            } else if (object instanceof Integer) {
                editor.putInt(key, (Integer) object);
            } else if (object instanceof Boolean) {
                editor.putBoolean(key, (Boolean) object);
            } else if (object instanceof Float) {
                editor.putFloat(key, (Float) object);
            } else if (object instanceof Long) {
                editor.putLong(key, (Long) object);
            } else {
                // A null object reaches here and throws NullPointerException on toString, which
                // the catch below logs, leaving nothing written.
                editor.putString(key, object.toString());
            }

            // Nothing is persisted until this runs; with apply the in-memory preferences update at
            // once while the disk write finishes later.
            SharedPreferencesCompat.apply(editor);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相应的方法得到返回值
     */
    public static Object get(Context context, String key, Object defaultObject) {
        try {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

            // The default decides which typed getter runs: with default 0 (an Integer) the stored
            // int comes back boxed. If the key holds a different type, the platform getter throws
            // ClassCastException, which is logged and becomes a null return.
            if (defaultObject instanceof String) {
                return sp.getString(key, (String) defaultObject);
            } else if (defaultObject instanceof Integer) {
                return sp.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Float) {
                return sp.getFloat(key, (Float) defaultObject);
            } else if (defaultObject instanceof Long) {
                return sp.getLong(key, (Long) defaultObject);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        // Reached when the default is null or of a type outside the five handled, or after a
        // logged exception, so callers that unbox the result must allow for null.
        return null;
    }

    /**
     * 移除某个key值已经对应的值
     */
    public static void remove(Context context, String key) {
        // Unlike put and get, no exception is caught here, so a null context throws to the caller.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Empties the whole shared file, including the stored user session and every cached value
        // under KEY.
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否已经存在
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Returns the platform's map of all entries, with each value keeping the type it was
        // written with.
        return sp.getAll();
    }

    /**
     * 兼容处理，创建一个辅助类SharedPreferencesCompat.如果找到了apply（）方法，那么系统就会直接调用apply（）方法。否则，调用commit（）方法
     */
    private static class SharedPreferencesCompat {
        /**
         * Resolved once, when the nested class is first used; null means the Editor class has no
         * public no-argument apply method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        @SuppressWarnings("unchecked")
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                // getMethod looks up only public methods, inherited ones included, by name with no
                // parameters.
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        /**
         * Called after every edit in the outer class. It returns after a successful reflective
         * apply; if the lookup failed or invoke threw, it logs the error and commits synchronously
         * so the edit is still saved.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (Exception e) {
                LogUtil.exception(e);
            }
            editor.commit();
        }
    }
}
