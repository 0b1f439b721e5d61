/*
 * Groups the app's stored settings and small caches behind named static getters and setters. Some
 * values live in their own preference files: tone settings in "toning_prfv2", sync offsets in
 * "record_prf" and room strings in "room_info". Others are passed to PreferencesUtils, either
 * through its cached instance or through its Writeable calls, which reopen the file each time.
 * Room passwords and animation play times are kept as one string of id-value pairs joined by ";"
 * and "-". One method appends to that string and another splits it back into a HashMap. Whole
 * objects are written to and read from private app files with Java serialization, with I/O and
 * class-loading errors caught and printed.
 */
package com.gallavia.ksing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.garretra.kshare.KShareApplication;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public class SharedPreferencesUtil {

    public static final String HALL_MY_MESSAGE_RESPONSE_TAG = "hall_my_message_response_tag";

    public static final String CHAGE_FACE_CHACE = "chage_face_chace";
    public static final String CHAGE_FACE_SELECT_LIST = "chage_face_select_list";
    public static final String CHAGE_FACE_SELECT_ZIP_LIST = "chage_face_select_zip_list";

    public static final String BILLBOARD_HOT_LIST_CACHE = "billboard_hot_list_cache";
    public static final String SIMPLE_MESSAGE_FANWEN_AND_GIFT = "simple_message_fanwen_and_gift";
    public static final String QIFEN_VIDEO_NAME = "qifen_video";

    public static final String COUNT_FOR_SHOWROOM_TIPS = "count_for_showroom_tip";
    public static final String COUNT_FOR_SENDGIFT_TIPS = "count_for_sendgift_tip";

    private static String tag = "SharedPreferencesUtil";

    public static final String START_EFFECT_ANIMAL = "start_effect_animal";

    public static final String LAST_INNER_AD_SHOW_TIME = "last_inner_ad_show_time";
    public static final String LAST_INNER_AD_SHOW_POS = "last_inner_ad_show_pos";

    public static final String GET_ACCOUNT_HOME_BG_TIME = "get_account_home_bg_time";
    public static final String GET_ACCOUNT_FACE_TIME = "get_account_face_time";


    /**
     * Goes through the Writeable calls, so the file is reopened on each check.
     * setHasStartEffectAnimal only ever stores true, and no method in this class clears the flag.
     */
    public static boolean isHasStartEffectAnimal(Activity ctx) {
        return PreferencesUtils.loadPrefBooleanWriteable(ctx, START_EFFECT_ANIMAL, false);
    }

    public static void setHasStartEffectAnimal(Activity ctx) {
        PreferencesUtils.savePrefBooleanWriteable(ctx, START_EFFECT_ANIMAL, true);
    }

    private static String MachineLeverKey = "machine_lever";
    private static String MachineVideoLeverKey = "machine_lever_video";
    private static final String MachineRoomMonitor = "room_monitor";
    private static final String MachineRoomVideo = "room_support_video";
    private static final String MachineRoomVideoAdjust = "room_support_video_adjust";
    private static final String MachineRoomVideoCut = "room_support_video_cut";


    /**
     * Defaults that both tone getters return for any slot that was never saved, so a fresh install
     * reads {70, 60, 6}.
     */
    public static final int defalt_voice_size = 70;
    public static final int defalt_music_size = 60;
    public static final int defalt_music_type = 6;

    /** 保存立即生效的 */
    public static void saveToningSetting(Activity ctx, int voice, int music, int type) {
        // All three values go into one Editor and one commit, so they are stored together.
        SharedPreferences prfs = ctx.getSharedPreferences("toning_prfv2", Context.MODE_PRIVATE);
        Editor pEditor = prfs.edit();
        pEditor.putInt("voice_size", voice);
        pEditor.putInt("music_size", music);
        pEditor.putInt("music_type", type);
        pEditor.commit();
    }

    /** 返回立即生效的 [0]为人声 [1]为伴奏 [2]为混响 */
    public static Integer[] getToningSetting(Activity ctx) {
        // Builds a new array on every call, so changing the returned array does not change what is
        // stored.
        SharedPreferences prfs = ctx.getSharedPreferences("toning_prfv2", Context.MODE_PRIVATE);
        return new Integer[] { prfs.getInt("voice_size", defalt_voice_size),
                prfs.getInt("music_size", defalt_music_size),
                prfs.getInt("music_type", defalt_music_type) };
    }

    /** 保存上次录制的 */
    public static void saveLastSaveToningSetting(Activity ctx, int voice, int music, int type) {
        // The last_save_ keys share toning_prfv2 with the live keys but never overlap them, so
        // saving one set leaves the other untouched.
        SharedPreferences prfs = ctx.getSharedPreferences("toning_prfv2", Context.MODE_PRIVATE);
        Editor pEditor = prfs.edit();
        pEditor.putInt("last_save_voice_size", voice);
        pEditor.putInt("last_save_music_size", music);
        pEditor.putInt("last_save_music_type", type);
        pEditor.commit();
    }

    /** 返回上次录制的 [0]为人声 [1]为伴奏 [2]为混响 */
    public static Integer[] getLastSaveToningSetting(Activity ctx) {
        SharedPreferences prfs = ctx.getSharedPreferences("toning_prfv2", Context.MODE_PRIVATE);
        return new Integer[] { prfs.getInt("last_save_voice_size", defalt_voice_size),
                prfs.getInt("last_save_music_size", defalt_music_size),
                prfs.getInt("last_save_music_type", defalt_music_type) };
    }

    public static void saveDeltaTime(long time, Context context) {
        // Each of the four offset savers writes one long to record_prf under its own key. The
        // matching getters further down read it back, with 0 when it is absent.
        SharedPreferences spfs = context.getSharedPreferences("record_prf", Context.MODE_PRIVATE);
        Editor editor = spfs.edit();
        editor.putLong("delta_time_ms", time);
        editor.commit();
    }

    public static void saveVideoDeltaTime(long time, Context context) {
        SharedPreferences spfs = context.getSharedPreferences("record_prf", Context.MODE_PRIVATE);
        Editor editor = spfs.edit();
        editor.putLong("delta_video_time_ms", time);
        editor.commit();
    }

    public static void saveSLDeltaTime(long time, Context context) {
        SharedPreferences spfs = context.getSharedPreferences("record_prf", Context.MODE_PRIVATE);
        Editor editor = spfs.edit();
        editor.putLong("opensl_delta_time_ms", time);
        editor.commit();
    }

    public static void saveSLVideoDeltaTime(long time, Context context) {
        SharedPreferences spfs = context.getSharedPreferences("record_prf", Context.MODE_PRIVATE);
        Editor editor = spfs.edit();
        editor.putLong("opensl_delta_video_time_ms", time);
        editor.commit();
    }

    public static long getServiceDeltaTime(Context context) {
        // The service audio offset lives in record_prf. The service video offset, cut and support
        // flags below go through PreferencesUtils into gallavia_preferences, so the two are
        // separate stores.
        return context.getSharedPreferences("record_prf", Context.MODE_PRIVATE).getLong("service_delta_time_ms", 0);
    }

    public static void saveServiceDeltaTime(long time, Context context) {
        SharedPreferences spfs = context.getSharedPreferences("record_prf", Context.MODE_PRIVATE);
        Editor editor = spfs.edit();
        editor.putLong("service_delta_time_ms", time);
        editor.commit();
    }

    public static void saveServiceVideoDeltaTime(long time, Context context) {
        // Stored under room_support_video_adjust through the Writeable path.
        // getServiceVideoDeltaTime returns 0 until this has been called.
        PreferencesUtils.savePrefLongWriteable(context, MachineRoomVideoAdjust, time);
    }

    public static long getServiceVideoDeltaTime(Context context) {
        return PreferencesUtils.loadPrefLongWriteable(context, MachineRoomVideoAdjust, 0);
    }

    /**
     * Stored under room_support_video_cut. getServiceVideoCut reads 0 when nothing was saved.
     */
    public static void saveServiceVideoCut(long time, Context context) {
        PreferencesUtils.savePrefLongWriteable(context, MachineRoomVideoCut, time);
    }

    public static long getServiceVideoCut(Context context) {
        return PreferencesUtils.loadPrefLongWriteable(context, MachineRoomVideoCut, 0);
    }

    /**
     * Reads false until saveServiceVideoSupport has stored a value.
     */
    public static boolean getServiceVideoSupport(Context context) {
        return PreferencesUtils.loadPrefBooleanWriteable(context, MachineRoomVideo, false);
    }


    public static void saveServiceVideoSupport(Context context, boolean percent) {
        PreferencesUtils.savePrefBooleanWriteable(context, MachineRoomVideo, percent);
    }

    /**
     * Reads false until saveServiceVideoMonitorSupport has stored a value under room_monitor.
     */
    public static boolean getServiceVideoMonitorSupport(Context context) {
        return PreferencesUtils.loadPrefBooleanWriteable(context, MachineRoomMonitor, false);
    }

    public static void saveServiceVideoMonitorSupport(Context context, boolean percent) {
        PreferencesUtils.savePrefBooleanWriteable(context, MachineRoomMonitor, percent);
    }

    public static int getShareRoomCountTip(Context context) {
        // The two tip counters use the cached PreferencesUtils instance and read 0 when never
        // saved. A set call replaces the stored count rather than adding to it.
        return PreferencesUtils.loadPrefInt(context, COUNT_FOR_SHOWROOM_TIPS, 0);
    }

    public static void setShareRoomCountTip(Context context, int count) {
        PreferencesUtils.savePrefInt(context, COUNT_FOR_SHOWROOM_TIPS, count);
    }

    public static int getSendGiftCountTip(Context context) {
        return PreferencesUtils.loadPrefInt(context, COUNT_FOR_SENDGIFT_TIPS, 0);
    }

    public static void setSendGiftCountTip(Context context, int count) {
        PreferencesUtils.savePrefInt(context, COUNT_FOR_SENDGIFT_TIPS, count);
    }

    public static long getDeltaTime(Context context) {
        // Getters for the offsets saved above; each returns 0 when its key was never written.
        return context.getSharedPreferences("record_prf", Context.MODE_PRIVATE).getLong("delta_time_ms", 0);
    }

    public static long getVideoDeltaTime(Context context) {
        return context.getSharedPreferences("record_prf", Context.MODE_PRIVATE).getLong("delta_video_time_ms", 0);
    }

    public static long getSLDeltaTime(Context context) {
        return context.getSharedPreferences("record_prf", Context.MODE_PRIVATE).getLong("opensl_delta_time_ms", 0);
    }

    public static long getSLVideoDeltaTime(Context context) {
        return context.getSharedPreferences("record_prf", Context.MODE_PRIVATE)
                .getLong("opensl_delta_video_time_ms", 0);
    }

    public static void setNoFirstTongingTime(boolean noFirst, Context context) {
        // The argument is stored unchanged under is_first_tonging_time. isFirstTongingTime returns
        // true until a value is saved, and after that it returns the last value passed; for
        // example, setNoFirstTongingTime(false, ctx) makes it return false.
        SharedPreferences spfs = context.getSharedPreferences("record_prf", Context.MODE_PRIVATE);
        Editor editor = spfs.edit();
        editor.putBoolean("is_first_tonging_time", noFirst);
        editor.commit();
    }

    public static boolean isFirstTongingTime(Context context) {
        return context.getSharedPreferences("record_prf", Context.MODE_PRIVATE)
                .getBoolean("is_first_tonging_time", true);
    }

    public static void setPrivacyConfirmed(Context context) {
        // Only ever stores true, and no method here clears it, so isPrivacyConfirmed keeps
        // returning true once this has run.
        SharedPreferences spfs = context.getSharedPreferences("privacy_prf", Context.MODE_PRIVATE);
        Editor editor = spfs.edit();
        editor.putBoolean("is_privacy_confirmed", true);
        editor.commit();
    }

    public static boolean isPrivacyConfirmed(Context context) {
        return context.getSharedPreferences("privacy_prf", Context.MODE_PRIVATE)
                .getBoolean("is_privacy_confirmed", false);
    }

    public static void setShowPermissionDialog(Context context) {
        // Same one-way flag as the privacy one, in its own file permission_prf;
        // isShowPermissionDialog reads false until this runs.
        SharedPreferences spfs = context.getSharedPreferences("permission_prf", Context.MODE_PRIVATE);
        Editor editor = spfs.edit();
        editor.putBoolean("is_show_permission", true);
        editor.commit();
    }

    public static boolean isShowPermissionDialog(Context context) {
        return context.getSharedPreferences("permission_prf", Context.MODE_PRIVATE)
                .getBoolean("is_show_permission", false);
    }


    /**
     *  序列化保存对象到文件
     */
    public static Object saveObjectToFile(Context context, Object object, String fileName) {
        // openFileOutput in MODE_PRIVATE replaces any existing file with that name. The object
        // graph must be Serializable; otherwise writeObject throws NotSerializableException, which
        // the IOException branch catches and prints.
        FileOutputStream outStream = null;
        ObjectOutputStream objectOut;

        try {
            outStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            objectOut = new ObjectOutputStream(outStream);
            objectOut.writeObject(object);
            objectOut.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Always returns null, whether or not the write succeeded.
        return null;
    }

    /**
     * 读取聊天的表情记录
     */
    public static List<Integer> getEmojiRentlyFromFile(Context context, String fileName) {
        FileInputStream inStream = null;
        ObjectInputStream objectIn;
        // Starts empty and is returned even when reading fails, so a missing or unreadable file
        // gives an empty list rather than null.
        List<Integer> datas = new ArrayList<Integer>();
        try {
            inStream = context.openFileInput(fileName);
            objectIn = new ObjectInputStream(inStream);
            // At run time the cast only checks that the object is a List, not its element type.
            // Any other object type throws ClassCastException, which none of the catch blocks
            // handle.
            List<Integer> readObject = (List<Integer>) objectIn.readObject();
            datas.addAll(readObject);
            objectIn.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return datas;
    }

    public static Object getObjectFromFile(Context context, String fileName) {
        // Stays null when the file is missing or cannot be deserialized, so callers must check for
        // null before casting.
        Object readObject = null;
        try {
            FileInputStream inStream = context.openFileInput(fileName);
            ObjectInputStream objectIn = new ObjectInputStream(inStream);
            readObject = objectIn.readObject();
            objectIn.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return readObject;
    }


    /**
     * 保存房间密码
     */
    public static void saveRoomPassword(Activity mContext, HashMap<String, String> roomPasswds) {
        SharedPreferences sp = mContext.getSharedPreferences("room_info", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // Starts as null, so an empty map leaves it null and nothing is written, which keeps any
        // string stored earlier.
        String roomInfo = null;
        Iterator<Entry<String, String>> iterator = roomPasswds.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, String> entry = iterator.next();
            // TextUtils.isEmpty treats null as empty, so the first entry starts the string and
            // each later one is appended after ";". For {"101"="abc", "202"="x"}, the result is
            // "101-abc;202-x", with pairs in HashMap iteration order.
            if (!TextUtils.isEmpty(roomInfo)) {
                roomInfo = roomInfo + ";" + entry.getKey() + "-" + entry.getValue();
            } else {
                roomInfo = entry.getKey() + "-" + entry.getValue();
            }
        }
        if (roomInfo != null) {
            editor.putString("room_password", roomInfo);
            editor.commit();
        }
    }

    public static String getRoomPassword(Activity mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("room_info", Context.MODE_PRIVATE);
        // Returns the raw joined string, or "" when nothing was saved.
        return sp.getString("room_password", "");
    }

    public static void addRoomPassword(Activity mContext, String roonId, String pass) {
        SharedPreferences sp = mContext.getSharedPreferences("room_info", Context.MODE_PRIVATE);
        // Appends without looking for an existing roomId, so one room can appear twice.
        // getRoomPasswordMap then keeps the later pair because put overwrites. Starting from
        // "101-abc", adding ("101", "new") stores "101-abc;101-new", which maps 101 to new.
        String roomInfo = sp.getString("room_password", "");
        if (!TextUtils.isEmpty(roomInfo)) {
            roomInfo = roomInfo + ";" + roonId + "-" + pass;
        } else {
            // roomInfo is "" on this branch, so the result is just roonId + "-" + pass.
            roomInfo = roomInfo + roonId + "-" + pass;
        }
        Editor editor = sp.edit();
        editor.putString("room_password", roomInfo);
        editor.commit();
    }

    public static HashMap<String, String> getRoomPasswordMap(Activity mContext) {
        HashMap<String, String> maps = new HashMap<String, String>();
        SharedPreferences sp = mContext.getSharedPreferences("room_info", Context.MODE_PRIVATE);
        String roomInfo = sp.getString("room_password", "");
        if (!TextUtils.isEmpty(roomInfo)) {
            String[] splitRoomIds = roomInfo.split(";");
            for (int i = 0; i < splitRoomIds.length; i++) {
                // Pairs that do not split into exactly two parts are dropped. "7-a-b" gives three
                // parts, and "7-" gives one because split removes trailing empty strings. So an id
                // or password containing "-", or an empty password, is lost on read.
                String[] infos = splitRoomIds[i].split("-");
                if (infos.length == 2) {
                    maps.put(infos[0], infos[1]);
                }
            }
        }
        return maps;
    }

    /**
     * 追加记录一条播放时间
     */
    public static void recordAnimPlayTime(Activity mContext, String fileName, String roomId,
                                           String playTime) {
        SharedPreferences sp = mContext.getSharedPreferences("room_info", Context.MODE_PRIVATE);
        // fileName is used as a key inside the room_info file, not as a file name. Entries are
        // appended in the same roomId-playTime form as the room passwords, so a play time
        // containing "-" or ";" will not parse back.
        String roomInfo = sp.getString(fileName, "");
        if (!TextUtils.isEmpty(roomInfo)) {
            roomInfo = roomInfo + ";" + roomId + "-" + playTime;
        } else {
            roomInfo = roomInfo + roomId + "-" + playTime;
        }
        Editor editor = sp.edit();
        editor.putString(fileName, roomInfo);
        editor.commit();
    }

    public static HashMap<String, String> getAnimPlayTimeMap(Activity mContext, String fileName) {
        HashMap<String, String> maps = new HashMap<String, String>();
        SharedPreferences sp = mContext.getSharedPreferences("room_info", Context.MODE_PRIVATE);
        String roomInfo = sp.getString(fileName, "");
        if (!TextUtils.isEmpty(roomInfo)) {
            String[] splitRoomIds = roomInfo.split(";");
            for (int i = 0; i < splitRoomIds.length; i++) {
                // Parsed exactly like getRoomPasswordMap, so when a roomId was recorded more than
                // once, the last play time appended wins.
                String[] infos = splitRoomIds[i].split("-");
                if (infos.length == 2) {
                    maps.put(infos[0], infos[1]);
                }
            }
        }
        return maps;
    }

    private static final String Video_Lever_Key = "video_lever_v6";

    public static boolean isSetMachineVideoLever() {
        // Uses the application singleton instead of a passed Context. It tests only whether
        // video_lever_v6 exists in the machine_lever_video file, not its value, and nothing in
        // this class writes that key.
        SharedPreferences sp = KShareApplication.getInstance().getSharedPreferences(MachineVideoLeverKey, Context.MODE_PRIVATE);
        return sp.contains(Video_Lever_Key);
    }

    private static final String CONZHI_TYPE = "congzhi_type";

    // 充值类型
    public static String getCongZhiType(Activity mContext) {
        // CONZHI_TYPE names both the file and the key inside it; the result is "" when nothing was
        // saved.
        SharedPreferences sp = mContext.getSharedPreferences(CONZHI_TYPE, Context.MODE_PRIVATE);
        return sp.getString(CONZHI_TYPE, "");
    }

    public static void setCongZhiType(Activity mContext, String mKey) {
        SharedPreferences sp = mContext.getSharedPreferences(CONZHI_TYPE, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(CONZHI_TYPE, mKey);
        editor.commit();
    }

    // 存一个String
    public static String getSimpleString(Context context, String mKey) {
        // mKey names both the preferences file and the key inside it, so each distinct key is kept
        // in a separate file. A missing value reads as "".
        SharedPreferences sp = context.getSharedPreferences(mKey, Context.MODE_PRIVATE);
        return sp.getString(mKey, "");
    }

    public static void setSimpleString(Context context, String mkey, String mValue) {
        SharedPreferences sp = context.getSharedPreferences(mkey, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(mkey, mValue);
        editor.commit();
    }

    public static void setQiFenVideoLength(Context context, String mkey, long mValue) {
        // Caller-chosen keys map to long values in the qifen_video file. getQiFenVideoLength
        // returns defaultLength for any key never set.
        SharedPreferences sp = context.getSharedPreferences(QIFEN_VIDEO_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putLong(mkey, mValue);
        editor.commit();
    }

    public static long getQiFenVideoLength(Context context, String mkey, long defaultLength) {
        SharedPreferences sp = context.getSharedPreferences(QIFEN_VIDEO_NAME, Context.MODE_PRIVATE);
        return sp.getLong(mkey, defaultLength);
    }

    /**
     * Static synchronized methods lock on SharedPreferencesUtil.class, so this load, add and save
     * cannot interleave with the other synchronized counter methods. A savePrefInt call made
     * elsewhere is outside that lock. At Integer.MAX_VALUE, the +1 wraps to Integer.MIN_VALUE.
     */
    public static synchronized void  addDownloadSongCount(Context context){
        int songCount = PreferencesUtils.loadPrefInt(context,PreferencesUtils.DOWNLOAD_SONG_COUNT,0);
        PreferencesUtils.savePrefInt(context,PreferencesUtils.DOWNLOAD_SONG_COUNT,songCount+1);
    }

    public static synchronized void cleanDownloadSongCount(Context context){
        PreferencesUtils.savePrefInt(context,PreferencesUtils.DOWNLOAD_SONG_COUNT,0);
    }

    /**
     * Not synchronized. It reads the cached preferences instance, whose in-memory values are
     * updated by each committed increment.
     */
    public static int getDownloadSongCount(Context context){
        return PreferencesUtils.loadPrefInt(context,PreferencesUtils.DOWNLOAD_SONG_COUNT,0);
    }

    /**
     * Shares the same class lock as the song counter, so song and video updates also wait on each
     * other.
     */
    public static synchronized void addDownloadVideoCount(Context context){
        int songCount = PreferencesUtils.loadPrefInt(context,PreferencesUtils.DOWNLOAD_VIDEO_COUNT,0);
        PreferencesUtils.savePrefInt(context,PreferencesUtils.DOWNLOAD_VIDEO_COUNT,songCount+1);
    }

    public static synchronized void cleanDownloadVideoCount(Context context){
        PreferencesUtils.savePrefInt(context,PreferencesUtils.DOWNLOAD_VIDEO_COUNT,0);
    }

    public static int getDownloadVideoCount(Context context){
        return PreferencesUtils.loadPrefInt(context,PreferencesUtils.DOWNLOAD_VIDEO_COUNT,0);
    }

    //AD 有关的SP 操作
    /**最后一次内部广告进入的时间*/
    public static long getLastInnerADShowTime(Context context){
        // Returns 0 when no ad show time has been saved yet.
        return PreferencesUtils.loadPrefLong(context,LAST_INNER_AD_SHOW_TIME,0);
    }

    public static void saveLastInnerADShowTime(Context context, long lastTime) {
        PreferencesUtils.savePrefLong(context,LAST_INNER_AD_SHOW_TIME,lastTime);
    }

    /**最后一次内部广告展示的位置*/
    public static int getLastInnerADShowPos(Context context){
        // Returns -1 when no position has been saved, which keeps it apart from a saved position
        // 0.
        return PreferencesUtils.loadPrefInt(context,LAST_INNER_AD_SHOW_POS,-1);
    }

    public static void saveLastInnerADShowPos(Context context, int lastPos) {
        PreferencesUtils.savePrefInt(context,LAST_INNER_AD_SHOW_POS, lastPos);
    }
}
