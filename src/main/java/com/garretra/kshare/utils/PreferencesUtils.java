/*
 * Static helpers that read, write and remove typed values in a single SharedPreferences file named
 * "gallavia_preferences". Most methods lazily cache one SharedPreferences handle and one Editor in
 * static fields on first use, so the Context passed later is ignored once those are set. Every
 * save applies its put or remove through the shared editor and commits it at once. The "Writeable"
 * methods leave the cache alone and open the same file with MODE_MULTI_PROCESS on each call, using
 * a fresh editor each time.
 */
package com.garretra.kshare.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garretra.kshare.Session;

import java.util.List;

/**
 * 数据缓存（共享首选项) 读写首选项
 */
public class PreferencesUtils {

    /**
     * Null until the first cached load, save, contains or remove call. Every cached method opens
     * the same file with MODE_PRIVATE, so whichever Context arrives first supplies the handle that
     * all later calls reuse.
     */
    private static SharedPreferences pref = null;
    /**
     * Single Editor shared by the cached save methods and removePref. It is built from pref on the
     * first write and never replaced, and each caller commits right after its own put or remove.
     */
    private static SharedPreferences.Editor editor = null;

    /**
     * These strings are the keys actually stored on disk. Changing a value such as
     * "record_echo_v2" leaves whatever was saved under the old string unreachable by these
     * helpers. HEAD_MASK holds the same "mk_" prefix that getMaskKey writes literally.
     */
    public static final String PLAY_GUID = "player_guid";
    public static final String FFMPEG_VERSION = "ffmpeg_version";
    public static final String GUID = "GUID";
    public static final String IMEI_STRING = "imei_string";
    public static final String ACTIVATE = "activate";
    public static final String START_PIC = "start_pic";
    public static final String START_PIC_TAG = "start_pic_tag";
    public static final String FIRST_MARKET = "First_Market";
    public static final String HAS_FIRST_PAGE = "has_first_page";
    public static final String NEXT_START_PIC = "next_start_pic";
    public static final String WELCOME_GUID = "WELCOME_GUID_5.1";
    public static final String TENCENTTOKEN_FILE = "tencent_login";
    public static final String tencentAccessToken = "tencentAccessToken";
    public static final String tencentAccessTokenSecret = "tencentAccessTokenSecret";
    public static final String tencentAppkey = "tencentAppkey";
    public static final String tencentAPPSECRET = "tencentAPPSECRET";
    public static final String DJDD_INSTALL = "djdd_INSTALL";
    public static final String NEW_INSTALL = "new_install";
    public static final String Evaluationed = "evaluationed";
    public static final String MESSAGE_NOTIFY_COUNT = "message_notify_count";
    public static final String DJDD_ACTIVITY = "djdd_activity";
    public static final String FORWARD = "forward";
    public static final String HEAD_MASK = "mk_";
    public static final String HEAD_REPLY = "r_";
    public static final String OFFMESSAGE_TAG_HEAD = "off_msg_tag_";
    public static final String vivoKaraoke = "vivo_karaoke";
    public static final String FREE_GIFT = "free_gift";
    public static final String Key_nenfu = "key_nenfu";
    public static final String Key_shoulian = "key_shoulian";
    public static final String Key_dayan = "key_dayan";
    public static final String Key_Cheek = "key_cheek";
    public static final String Key_Jaw = "key_jaw";
    public static final String sendLog = "sendLog";
    public static final String USE_COVER_ANIMAL = "use_cover_animal";
    public static final String SHOW_ECHO_TIPS = "show_echo_tips";
    public static final String RECORD_ECHO = "record_echo_v2";
    public static final String RECORD_ECHO_EFFECT = "record_echo_effect_v2";
    public static final String RECORD_OPENSL = "record_opensl_v2";
    public static final String RECORD_LOW_LATENCY_SETTING = "record_low_latency";
    public static final String RECORD_SAMSUNG_LOW_LATENCY = "samsung_low_latency";
    public static final String RECORD_USE_FACEU = "record_use_faceu";
    public static final String RECORD_ECHO_NEW = "record_echo_new";
    public static final String THEME_COLOR = "theme_color";
    public static final String Record_Last_Media = "record_last_media";
    public static final String THIRD_ECHO_TYPE = "third_echo_type";

    /**
     * Forwards null as the default, so a missing key yields null rather than an empty string.
     */
    public static String loadPrefString(Context c, final String key) {
        return loadPrefString(c, key, null);
    }

    public static String loadPrefString(Context c, final String key,
                                        final String defaultValue) {
        // The Context is only used here while pref is still null; once cached, the handle outlives
        // whichever Context created it.
        if (pref == null) {
            pref = c.getSharedPreferences("gallavia_preferences", Context.MODE_PRIVATE);
        }
        // SharedPreferences.getString throws ClassCastException if the key holds a non-String
        // value, for example one written with savePrefInt.
        return pref.getString(key, defaultValue);
    }

    public static void savePrefString(Context c, final String key,
                                      final String value) {
        if (pref == null) {
            pref = c.getSharedPreferences("gallavia_preferences", Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = pref.edit();
        }
        // Per the SharedPreferences contract, putString with a null value acts like remove, so
        // savePrefString(c, k, null) deletes k and containsPref then reports false.
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded; that result is
        // dropped here, while the in-memory value in pref is already updated.
        editor.commit();
    }

    public static void savePrefStrings(final Context c, final String dir, final List<String> value) {
        if (pref == null) {
            pref = c.getSharedPreferences("gallavia_preferences", Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = pref.edit();
        }
    }

    public static int loadPrefInt(Context c, final String key,
                                  final int defaultValue) {
        if (pref == null) {
            pref = c.getSharedPreferences("gallavia_preferences", Context.MODE_PRIVATE);
        }
        // The type must match the one used to save: a key written by savePrefLong or savePrefFloat
        // and read here throws ClassCastException instead of converting.
        return pref.getInt(key, defaultValue);
    }

    public static void savePrefInt(Context c, final String key, final int value) {
        if (pref == null) {
            pref = c.getSharedPreferences("gallavia_preferences", Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = pref.edit();
        }
        editor.putInt(key, value);
        editor.commit();
    }


    public static long loadPrefLong(Context c, final String key,
                                  final long defaultValue) {
        if (pref == null) {
            pref = c.getSharedPreferences("gallavia_preferences", Context.MODE_PRIVATE);
        }
        // Reads only values saved as long, by savePrefLong or savePrefLongWriteable; an int stored
        // under the same key is not widened and throws ClassCastException.
        return pref.getLong(key, defaultValue);
    }

    public static void savePrefLong(Context c, final String key, final long value) {
        if (pref == null) {
            pref = c.getSharedPreferences("gallavia_preferences", Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = pref.edit();
        }
        editor.putLong(key, value);
        editor.commit();
    }

    
    public static float loadPrefFloat(Context c, final String key, final float defaultValue) {
        if (pref == null) {
            pref = c.getSharedPreferences("gallavia_preferences", Context.MODE_PRIVATE);
        }
        // Returns defaultValue only when the key is absent; a stored float of 0 is returned as 0.
        return pref.getFloat(key, defaultValue);
    }

    public static void savePrefFloat(Context c, final String key, final float value) {
        if (pref == null) {
            pref = c.getSharedPreferences("gallavia_preferences", Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = pref.edit();
        }
        editor.putFloat(key, value);
        editor.commit();
    }
    
    public static boolean loadPrefBoolean(Context c, final String key,
                                          final boolean defaultValue) {
        if (pref == null) {
            pref = c.getSharedPreferences("gallavia_preferences", Context.MODE_PRIVATE);
        }
        // Reads entries from either savePrefBoolean or savePrefBooleanWriteable, since both write
        // to the same file.
        return pref.getBoolean(key, defaultValue);
    }

    public static boolean containsPref(Context c, final String key) {
        if (pref == null) {
            pref = c.getSharedPreferences("gallavia_preferences", Context.MODE_PRIVATE);
        }
        // True for a key of any stored type, which lets callers tell "never saved" apart from
        // "saved with the default value".
        return pref.contains(key);
    }

    public static void savePrefBoolean(Context c, final String key,
                                       final boolean value) {
        if (pref == null) {
            pref = c.getSharedPreferences("gallavia_preferences", Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = pref.edit();
        }
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static String loadPrefStringWriteable(Context c, final String key,
                                                 final String defaultValue) {
        // Does not read or set the static pref or editor. Each call asks the Context for the file
        // again with MODE_MULTI_PROCESS, so it needs a usable Context every time.
        SharedPreferences overall = c.getSharedPreferences(
                "gallavia_preferences",
                Context.MODE_MULTI_PROCESS);
        return overall.getString(key, defaultValue);
    }

    public static void savePrefStringWriteable(Context c, final String key,
                                               final String value) {
        SharedPreferences overall = c.getSharedPreferences(
                "gallavia_preferences",
                Context.MODE_MULTI_PROCESS);
        // A new editor per call, separate from the static editor, so this put is committed alone.
        SharedPreferences.Editor overall_editor = overall.edit();
        overall_editor.putString(key, value);
        overall_editor.commit();
    }

    public static boolean loadPrefBooleanWriteable(Context c,
                                                   final String key, final boolean defaultValue) {
        SharedPreferences overall = c.getSharedPreferences(
                "gallavia_preferences",
                Context.MODE_MULTI_PROCESS);
        // Sees the same entries as loadPrefBoolean because the file name is identical; only the
        // mode and the use of the cache differ.
        return overall.getBoolean(key, defaultValue);
    }

    public static void savePrefBooleanWriteable(Context c, final String key,
                                                final boolean value) {
        SharedPreferences overall = c.getSharedPreferences(
                "gallavia_preferences",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor overall_editor = overall.edit();
        overall_editor.putBoolean(key, value);
        overall_editor.commit();
    }


    public static long loadPrefLongWriteable(Context c,
                                                   final String key, final long defaultValue) {
        SharedPreferences overall = c.getSharedPreferences(
                "gallavia_preferences",
                Context.MODE_MULTI_PROCESS);
        // Like the other readers, throws ClassCastException if the key holds a value of another
        // type.
        return overall.getLong(key, defaultValue);
    }

    public static void savePrefLongWriteable(Context c, final String key,
                                                final long value) {
        SharedPreferences overall = c.getSharedPreferences(
                "gallavia_preferences",
                Context.MODE_MULTI_PROCESS);
        // Same pattern as savePrefStringWriteable: a fresh editor whose single put is committed
        // immediately.
        SharedPreferences.Editor overall_editor = overall.edit();
        overall_editor.putLong(key, value);
        overall_editor.commit();
    }

    /**
     * Removing an absent key is harmless and leaves the file unchanged; the removal is committed
     * through the shared editor like the cached saves.
     */
    public static void removePref(Context c, final String key) {
        if (pref == null) {
            pref = c.getSharedPreferences("gallavia_preferences", Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = pref.edit();
        }
        editor.remove(key);
        editor.commit();
    }
    
    /**
     * 获取mask的key
     */
    public static String getMaskKey(String key) {
        // Builds a key without storing anything: for key "abc" and an account whose uid prints as
        // 42, the result is "mk_abc_42". Each account therefore reads and writes its own entry,
        // and a change of current account changes the key.
        return String.format("%s%s_%s", "mk_", key,
                Session.getCurrentAccount().uid);
    }
}
