/*
 * Reads and writes typed key-value pairs for the app through Android SharedPreferences, and every
 * method here addresses the file "gallavia_preferences". The cached methods fill the static pref
 * field on first use, and the save and remove methods also fill the static editor field. After
 * that, later calls skip the lookup and ignore the Context they pass. Each save or remove makes
 * one change and then calls commit(), which writes to disk before returning. The Writeable methods
 * hold only local variables, so they never read or fill the static fields.
 */
package com.gallavia.ksing.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * Static helpers over one preferences file, "gallavia_preferences". Most methods reuse a single
 * cached SharedPreferences and Editor. The *Writeable variants open the same file freshly on each
 * call with mode 4.
 */
public class PreferencesUtils {

    public final static String RECORD_OPENSL = "record_opensl_v2";
    public final static String RECORD_ECHO = "record_echo_v2";
    public final static String RECORD_ECHO_EFFECT = "record_echo_effect_v2";
    public final static String SHOW_ECHO_TIPS = "show_echo_tips";
    public final static String vivoKaraoke = "vivo_karaoke";

    public final static String ACTIVATE = "activate";
    public final static String TENCENTTOKEN_FILE = "tencent_login";
    public final static String tencentAppkey = "tencentAppkey";
    public final static String tencentAccessToken = "tencentAccessToken";
    public final static String tencentAccessTokenSecret = "tencentAccessTokenSecret";
    public final static String tencentAPPSECRET = "tencentAPPSECRET";
    public final static String FFMPEG_VERSION = "ffmpeg_version";
    /**
     * DOWNLOAD_SONG_COUNT and DOWNLOAD_VIDEO_COUNT are read, incremented and reset by
     * SharedPreferencesUtil through loadPrefInt and savePrefInt, so they share this file's cached
     * instance.
     */
    public final static String DOWNLOAD_SONG_COUNT = "download_song_count";
    public final static String DOWNLOAD_VIDEO_COUNT = "download_video_count";
    public final static String WELCOME_GUID = "WELCOME_GUID_5.1";
    public final static String Key_Cheek = "key_cheek";
    public final static String Key_nenfu = "key_nenfu";
    public final static String Key_dayan = "key_dayan";
    public final static String Key_shoulian = "key_shoulian";
    public final static String Key_Jaw = "key_jaw";
    public final static String HEAD_MASK = "mk_";
    public final static String HEAD_REPLY = "r_";
    public final static String DJ_GIFT_HEAD_REPLY = "dj_gift_head_reply_";
    public final static String SONG_LIKE_TAG = "slike_";
    public final static String OFFMESSAGE_TAG_HEAD = "off_msg_tag_";
    public final static String FREE_GIFT = "free_gift";
    public final static String FORWARD = "forward";
    public final static String sendLog = "sendLog";
    public final static String MESSAGE_NOTIFY_COUNT = "message_notify_count";
    public final static String GUID = "GUID";
    public final static String PLAY_GUID = "player_guid";
    public final static String FIRST_MARKET = "First_Market";
    public final static String Evaluationed = "evaluationed";
    public static final String RECORD_SAMSUNG_LOW_LATENCY = "samsung_low_latency";
    public final static String Record_Last_Media = "record_last_media";


    /**
     * Set by whichever cached method runs first and kept for the life of the process. Nothing in
     * this class sets it back to null, so only the first caller's Context is ever used to open the
     * file.
     */
    private static SharedPreferences pref;
    /**
     * One Editor shared by every cached save and by removePref. Each of them puts a single change
     * and commits it at once, so when calls do not overlap, a commit carries only that call's
     * change.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Passes null as the default, so a key that was never saved comes back as null and callers
     * must handle that.
     */
    public static String loadPrefString(Context context, String key) {
        return loadPrefString(context, key, null);
    }

    /**
     * Like every getter in this class, this follows SharedPreferences rules: a key stored with a
     * non-String value makes getString throw ClassCastException rather than return the default.
     */
    public static String loadPrefString(Context context, String key, String defaultValue) {
        if (pref == null) {
            // Every non-Writeable method must name this same file, or loads and saves would drift
            // apart.
            pref = context.getSharedPreferences("gallavia_preferences", Context.MODE_PRIVATE);
        }
        return pref.getString(key, defaultValue);
    }

    /**
     * The boolean that commit() returns is dropped, so callers cannot tell whether the write
     * reached disk.
     */
    public static void savePrefString(Context context, String key, String value) {
        if (pref == null) {
            pref = context.getSharedPreferences("gallavia_preferences", Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = pref.edit();
        }
        editor.putString(key, value);
        editor.commit();
    }

    public static void savePrefStrings(Context context, String key, List<String> values) {
        if (pref == null) {
            pref = context.getSharedPreferences("gallavia_preferences", Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = pref.edit();
        }
    }

    /**
     * defaultValue is returned only when the key is absent. For example, loadPrefInt(ctx,
     * DOWNLOAD_SONG_COUNT, 0) gives 0 both before any save and after savePrefInt stored 0; use
     * containsPref to tell the two cases apart.
     */
    public static int loadPrefInt(Context context, String key, int defaultValue) {
        if (pref == null) {
            pref = context.getSharedPreferences("gallavia_preferences", Context.MODE_PRIVATE);
        }
        return pref.getInt(key, defaultValue);
    }

    public static void savePrefInt(Context context, String key, int value) {
        if (pref == null) {
            pref = context.getSharedPreferences("gallavia_preferences", Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = pref.edit();
        }
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Same lookup as loadPrefInt. A value saved with savePrefInt under this key is not widened to
     * long; reading it here throws ClassCastException.
     */
    public static long loadPrefLong(Context context, String key, long defaultVal) {
        if (pref == null) {
            pref = context.getSharedPreferences("gallavia_preferences", Context.MODE_PRIVATE);
        }
        return pref.getLong(key, defaultVal);
    }

    public static void savePrefLong(Context context, String key, long value) {
        if (pref == null) {
            pref = context.getSharedPreferences("gallavia_preferences", Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = pref.edit();
        }
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Float values are stored as float, so a value saved with savePrefLong or savePrefInt under
     * the same key cannot be read here.
     */
    public static float loadPrefFloat(Context context, String key, float defaultValue) {
        if (pref == null) {
            pref = context.getSharedPreferences("gallavia_preferences", Context.MODE_PRIVATE);
        }
        return pref.getFloat(key, defaultValue);
    }

    public static void savePrefFloat(Context context, String key, float value) {
        if (pref == null) {
            pref = context.getSharedPreferences("gallavia_preferences", Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = pref.edit();
        }
        editor.putFloat(key, value);
        editor.commit();
    }

    public static boolean loadPrefBoolean(Context context, String key, boolean defaultValue) {
        if (pref == null) {
            pref = context.getSharedPreferences("gallavia_preferences", Context.MODE_PRIVATE);
        }
        return pref.getBoolean(key, defaultValue);
    }

    /**
     * True once any value of any type has been saved under key, even one equal to a default.
     * removePref makes it false again.
     */
    public static boolean containsPref(Context context, String key) {
        if (pref == null) {
            pref = context.getSharedPreferences("gallavia_preferences", Context.MODE_PRIVATE);
        }
        return pref.contains(key);
    }

    /**
     * Booleans share the one editor with every other cached save, so they land in the same file as
     * the other typed values.
     */
    public static void savePrefBoolean(Context context, String key, boolean value) {
        if (pref == null) {
            pref = context.getSharedPreferences("gallavia_preferences", Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = pref.edit();
        }
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * A new instance is fetched on every call instead of using the cached pref, so values
     * written by another process of the app can be seen.
     */
    public static String loadPrefStringWriteable(Context context, String key, String defaultValue) {
        // The local pref shadows the static field, so this read neither uses nor fills the cache
        // and reopens the file on every call.
        SharedPreferences pref = context.getSharedPreferences("gallavia_preferences", Context.MODE_MULTI_PROCESS);
        return pref.getString(key, defaultValue);
    }

    /**
     * Each call creates its own Editor, so a Writeable save never mixes its edits with pending
     * changes on the cached editor.
     */
    public static void savePrefStringWriteable(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences("gallavia_preferences", Context.MODE_MULTI_PROCESS);

        SharedPreferences.Editor editor = pref.edit();

        editor.putString(key, value);
        editor.commit();
    }

    public static boolean loadPrefBooleanWriteable(Context context, String key, boolean defaultValue) {
        SharedPreferences pref = context.getSharedPreferences("gallavia_preferences", Context.MODE_MULTI_PROCESS);

        return pref.getBoolean(key, defaultValue);
    }

    /**
     * Used by SharedPreferencesUtil for its flags that must go through this per-call path; the
     * value is committed before the method returns.
     */
    public static void savePrefBooleanWriteable(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences("gallavia_preferences", Context.MODE_MULTI_PROCESS);

        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Returns defaultValue when the key is absent. SharedPreferencesUtil passes 0 for its video
     * offset and cut values.
     */
    public static long loadPrefLongWriteable(Context context, String key, long defaultValue) {
        SharedPreferences pref = context.getSharedPreferences("gallavia_preferences", Context.MODE_MULTI_PROCESS);

        return pref.getLong(key, defaultValue);
    }

    /**
     * Writes through a fresh Editor like the other Writeable saves, so the long is on disk before
     * the call returns.
     */
    public static void savePrefLongWriteable(Context context, String key, long value) {
        SharedPreferences pref = context.getSharedPreferences("gallavia_preferences", Context.MODE_MULTI_PROCESS);

        SharedPreferences.Editor editor = pref.edit();

        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Removing an absent key still commits and changes nothing else. Afterwards, loads of that key
     * return their default and containsPref returns false.
     */
    public static void removePref(Context context, String key) {
        if (pref == null) {
            pref = context.getSharedPreferences("gallavia_preferences", Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = pref.edit();
        }
        editor.remove(key);
        editor.commit();
    }
}
