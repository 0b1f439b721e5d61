/*
 * Stores app settings and small cached data on the device, mostly in Android SharedPreferences and
 * partly through PreferencesUtils and private object files. Each method opens the preference file
 * it needs on every call, reads or writes one group of keys, and falls back to the constants above
 * when a key is absent, so getters work before any setter has run. Related values share a file:
 * volume and effect settings in "toning_prfv2", recording offsets in "record_prf", room passwords
 * and animation play times in "room_info", and record configuration in "record_config". The
 * "simple" and map helpers use the caller's tag as both the file name and the key.
 */
package cn.symetix.gallavia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.log.SystemDevice;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;
import com.garretra.songstudio.EffectType;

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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferencesUtil {
	/**
	 * Log tag for the room password methods; it holds this class's simple name.
	 */
	private static String tag = SharedPreferencesUtil.class.getSimpleName();
	/**
	 * Defaults returned by getToningSetting and getLastSaveToningSetting when nothing is stored:
	 * the non-host pair is 60 for music and 70 for voice, and the host pair is 50 and 50.
	 */
	public static final int defalt_music_size = 60;
	public static final int defalt_voice_size = 70;
	public static final int default_music_size_host = 50;
	public static final int default_voice_size_host = 50;
	/**
	 * Effect type ids used as defaults. Non-host reads fall back to the KTV id and host reads fall
	 * back to the YuanChang id, for both the toning setting and the separate effect id.
	 */
	public static final int defalt_music_type = EffectType.KTV.getId();
	public static final int default_huawei_music_type = EffectType.KTV.getId();
	public static final int default_music_type_host = EffectType.YuanChang.getId();
	public static final int default_huawei_music_type_host = EffectType.YuanChang.getId(); 
	private static String MachineLeverKey = "machine_lever";
	/**
	 * MachineVideoLeverKey names the preference file, and Video_Lever_Key names the key inside it,
	 * which holds the video level as an int from 0 to 3.
	 */
	private static String MachineVideoLeverKey = "machine_lever_video";
	private static final String Video_Lever_Key = "video_lever_v7";
	public static final String HALL_MY_MESSAGE_RESPONSE_TAG = "hall_my_message_response_tag";
	public static final String COUNT_FOR_SHOWROOM_TIPS = "count_for_showroom_tip";
	public static final String COUNT_FOR_SENDGIFT_TIPS = "count_for_sendgift_tip";
	public static final String CHAGE_FACE_CHACE_NEW = "chage_face_chace_new";
	public static final String CHAGE_FACE_SELECT_LIST_NEW = "chage_face_select_list_new";
	public static final String CHAGE_FACE_SELECT_ZIP_LIST_NEW = "chage_face_select_zip_list_new";
	public static final String CHAGE_FACE_CHACE = "chage_face_chace";
	public static final String CHAGE_FACE_SELECT_LIST = "chage_face_select_list";
	public static final String CHAGE_FACE_SELECT_ZIP_LIST = "chage_face_select_zip_list";
	public static final String GET_ACCOUNT_HOME_BG_TIME = "get_account_home_bg_time";
	public static final String GET_ACCOUNT_FACE_TIME = "get_account_face_time";
	public static final String HAS_NOTIFY_TIPS = "has_notify_tips";
	public static final String SOFTINPUT_HEIGHT = "soft_input_height";
	public static final String HAS_SHOW_SEEK_TIPS = "has_seek_delay_tips";
	public static final String SIMPLE_MESSAGE_FANWEN_AND_GIFT ="simple_message_fanwen_and_gift";
	public static final String START_EFFECT_ANIMAL = "start_effect_animal";
	public static final String BILLBOARD_HOT_LIST_CACHE = "billboard_hot_list_cache";
	public static final String RECORD_DEFAULT_MOD = "is_default_mod";
	public static final String HAS_RECORD = "has_record";
	public static final String PRIVACY_TIP = "privacy_tip";
	public static final String MV_THEME_CACHE = "mv_theme_cache";
	public static final String MV_THEME_ZIP_MD5 = "mv_theme_zip_md5";
	public static final String MV_REPLACE_VIDEO_TIP = "mv_replace_video_tip";
	public static final String MV_ADD_VIDEO_TIP = "mv_add_video_tip";
	public static final String MIX_VIDEOS_TYPE = "mix_videos_type";
	public static final String MULTI_ROOM_MIC_TYPE = "multi_room_mic_type";
	/**
	 * Name of the one preference file that every RECORD_CONFIG method uses; the three keys below
	 * all live in that file.
	 */
	private static final String RECORD_CONFIG_PRIVATE = "record_config";
	private static final String RECORD_CONFIG_MOD = "record_config_mod";
	private static final String RECORD_CONFIG_SEEK = "record_config_seek";
	private static final String RECORD_CONFIG_VER = "record_config_ver";
	/**
	 * Keys passed to PreferencesUtils for the room video and monitor flags and the video adjust
	 * and cut values.
	 */
	private static final String MachineRoomVideo = "room_support_video";
	private static final String MachineRoomVideoAdjust = "room_support_video_adjust";
	private static final String MachineRoomVideoCut = "room_support_video_cut";
	private static final String MachineRoomMonitor = "room_monitor";
	/**
	 * Reads false until setHasStartEffectAnimal has run once; nothing here writes it back to
	 * false.
	 */
	public static boolean isHasStartEffectAnimal(Activity mActivity){
		return PreferencesUtils.loadPrefBooleanWriteable(mActivity,START_EFFECT_ANIMAL, false);
	}
	
	public static void setHasStartEffectAnimal(Activity mActivity){
		PreferencesUtils.savePrefBooleanWriteable(mActivity,START_EFFECT_ANIMAL, true);
	}
	
	public static void saveToningSetting(Activity mActivity, int voice_size,
			int music_size, int music_type_id) {
		saveToningSetting(mActivity, voice_size, music_size, music_type_id, false);
	}
	
	/**
	 * Host and non-host values are kept under separate keys in the same file, with the host keys
	 * prefixed "host_", so saving one set never overwrites the other.
	 */
	public static void saveToningSetting(Activity mActivity, int voice_size,
			int music_size, int music_type_id, boolean isHost) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				"toning_prfv2", Context.MODE_PRIVATE);
		Editor mEditor = mPreferences.edit();
		if (isHost) {
			mEditor.putInt("host_voice_size", voice_size);
			mEditor.putInt("host_music_size", music_size);
			mEditor.putInt("host_music_type_id", music_type_id);
		} else {
			mEditor.putInt("voice_size", voice_size);
			mEditor.putInt("music_size", music_size);
			mEditor.putInt("music_type_id", music_type_id);
		}
		// commit blocks until the write finishes; its boolean result is ignored.
		mEditor.commit();

	}
	
	/**
	 * Kept apart from the three toning values, under its own host or non-host key in
	 * "toning_prfv2".
	 */
	public static void saveHuaweiEffect(Activity mActivity, int id, boolean isHost) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				"toning_prfv2", Context.MODE_PRIVATE);
		Editor mEditor = mPreferences.edit();
		if (isHost) {
			mEditor.putInt("huawei_host_music_type_id", id);
		} else {
			mEditor.putInt("huawei_music_type_id", id);
		}
		mEditor.commit();
	}
	
	/**
	 * Example: with nothing stored, a host call returns the YuanChang id and a non-host call
	 * returns the KTV id.
	 */
	public static int getHuaweiEffect(Activity mActivity, boolean isHost) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				"toning_prfv2", Context.MODE_PRIVATE);
		if (isHost) {
			return mPreferences.getInt("huawei_host_music_type_id", default_huawei_music_type_host);
		} else {
			return mPreferences.getInt("huawei_music_type_id", default_huawei_music_type);
		}
	}

	public static Integer[] getToningSetting(Activity mActivity) {
		return getToningSetting(mActivity, false);
	}
	/**
	 * Returns a new three-element array in the same order saveToningSetting takes its arguments:
	 * index 0 is voice size, 1 is music size, 2 is the effect type id. Example: on a fresh install
	 * a non-host call gives {70, 60, KTV id} and a host call gives {50, 50, YuanChang id}.
	 */
	public static Integer[] getToningSetting(Activity mActivity, boolean isHost) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				"toning_prfv2", Context.MODE_PRIVATE);
		Integer[] settings = new Integer[3];
		if (isHost) {
			settings[0] = mPreferences.getInt("host_voice_size", default_voice_size_host);
			settings[1] = mPreferences.getInt("host_music_size", default_music_size_host);
			settings[2] = mPreferences.getInt("host_music_type_id", default_music_type_host);
		} else {
			settings[0] = mPreferences.getInt("voice_size", defalt_voice_size);
			settings[1] = mPreferences.getInt("music_size", defalt_music_size);
			settings[2] = mPreferences.getInt("music_type_id", defalt_music_type);
		}
		return settings;
	}
	
	/**
	 * Keeps a third, separate snapshot under "last_save_" keys and does not touch the host or
	 * non-host values that saveToningSetting writes.
	 */
	public static void saveLastSaveToningSetting(Activity mActivity, int voice_size, int music_size, int music_type){
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				"toning_prfv2", Context.MODE_PRIVATE);
		Editor mEditor = mPreferences.edit();
		mEditor.putInt("last_save_voice_size", voice_size);
		mEditor.putInt("last_save_music_size", music_size);
		mEditor.putInt("last_save_music_type", music_type);
		mEditor.commit();
	}
	
	/**
	 * Uses the same index order as getToningSetting; missing keys fall back to the non-host
	 * defaults.
	 */
	public static Integer[] getLastSaveToningSetting(Activity mActivity){
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				"toning_prfv2", Context.MODE_PRIVATE);
		Integer[] settings = new Integer[3];
		settings[0] = mPreferences.getInt("last_save_voice_size", defalt_voice_size);
		settings[1] = mPreferences.getInt("last_save_music_size", defalt_music_size);
		settings[2] = mPreferences.getInt("last_save_music_type", defalt_music_type);
		return settings;
	}
	
	/**
	 * Each of the four delta setters writes its own long key in "record_prf", and the matching
	 * getter further down reads it back, returning 0 when nothing was saved.
	 */
	public static void saveDeltaTime(long delta_time_ms ,Context context) {
		SharedPreferences mInfo = context.getSharedPreferences(
				"record_prf", Context.MODE_PRIVATE);
		Editor mEditor = mInfo.edit();
		mEditor.putLong("delta_time_ms", delta_time_ms);
		mEditor.commit();
	}
	
	public static void saveVideoDeltaTime(long delta_video_time_ms ,Context context) {
		SharedPreferences mInfo = context.getSharedPreferences(
				"record_prf", Context.MODE_PRIVATE);
		Editor mEditor = mInfo.edit();
		mEditor.putLong("delta_video_time_ms", delta_video_time_ms);
		mEditor.commit();
	}

	public static void saveSLDeltaTime(long delta_time_ms ,Context context) {
		SharedPreferences mInfo = context.getSharedPreferences(
				"record_prf", Context.MODE_PRIVATE);
		Editor mEditor = mInfo.edit();
		mEditor.putLong("opensl_delta_time_ms", delta_time_ms);
		mEditor.commit();
	}

	public static void saveSLVideoDeltaTime(long delta_video_time_ms ,Context context) {
		SharedPreferences mInfo = context.getSharedPreferences(
				"record_prf", Context.MODE_PRIVATE);
		Editor mEditor = mInfo.edit();
		mEditor.putLong("opensl_delta_video_time_ms", delta_video_time_ms);
		mEditor.commit();
	}
	
	/**
	 * Reads the value that saveServiceDeltaTime writes, or 0 if it was never written.
	 */
	public static long getServiceDeltaTime(Context context) {
		SharedPreferences mInfo = context.getSharedPreferences(
				"record_prf", Context.MODE_PRIVATE);
		return mInfo.getLong("service_delta_time_ms", 0);
	}
	
	public static void saveServiceDeltaTime(long delta_time_ms ,Context context) {
		SharedPreferences mInfo = context.getSharedPreferences(
				"record_prf", Context.MODE_PRIVATE);
		Editor mEditor = mInfo.edit();
		mEditor.putLong("service_delta_time_ms", delta_time_ms);
		mEditor.commit();
	}
	
	/**
	 * Unlike the record_prf offsets, the service video adjust and cut values and the support flags
	 * go through PreferencesUtils with the MachineRoom keys; they read back as 0 or false when
	 * unset.
	 */
	public static void saveServiceVideoDeltaTime(long delta_time_ms ,Context context) {
		PreferencesUtils.savePrefLongWriteable(context, MachineRoomVideoAdjust, delta_time_ms);
	}
	
	public static long getServiceVideoDeltaTime(Context context) {
		return PreferencesUtils.loadPrefLongWriteable(context, MachineRoomVideoAdjust, 0L);
	}
	
	public static void saveServiceVideoCut(long video_cut ,Context context) {
		PreferencesUtils.savePrefLongWriteable(context, MachineRoomVideoCut, video_cut);
	}
	
	public static long getServiceVideoCut(Context context) {
		return PreferencesUtils.loadPrefLongWriteable(context, MachineRoomVideoCut, 0L);
	}
	
	public static boolean getServiceVideoSupport(Context context) {
		return PreferencesUtils.loadPrefBooleanWriteable(context, MachineRoomVideo, false);
	}
	public static void saveServiceVideoSupport(Context context, boolean is_video_support) {
		PreferencesUtils.savePrefBooleanWriteable(context, MachineRoomVideo, is_video_support);
	}
	public static boolean getServiceVideoMonitorSupport(Context context) {
		return PreferencesUtils.loadPrefBooleanWriteable(context, MachineRoomMonitor, false);
	}
	public static void saveServiceVideoMonitorSupport(Context context, boolean is_video_support) {
		PreferencesUtils.savePrefBooleanWriteable(context, MachineRoomMonitor, is_video_support);
	}
	
	/**
	 * Counters for the show-room and send-gift tips. Both start at 0 and store whatever count the
	 * caller passes, so the caller does the incrementing.
	 */
	public static int getShareRoomCountTip(Context context) {
		return PreferencesUtils.loadPrefInt(context,
				COUNT_FOR_SHOWROOM_TIPS, 0);
	}
	public static void setShareRoomCountTip(Context context,
			int count) {
		PreferencesUtils.savePrefInt(context,
				COUNT_FOR_SHOWROOM_TIPS, count);
	}
	public static int getSendGiftCountTip(Context context) {
		return PreferencesUtils.loadPrefInt(context,
				COUNT_FOR_SENDGIFT_TIPS, 0);
	}
	public static void setSendGiftCountTip(Context context,
			int count) {
		PreferencesUtils.savePrefInt(context,
				COUNT_FOR_SENDGIFT_TIPS, count);
	}

	public static long getDeltaTime(Context context) {
		SharedPreferences mInfo = context.getSharedPreferences(
				"record_prf", Context.MODE_PRIVATE);
		return mInfo.getLong("delta_time_ms", 0);
	}

	public static long getVideoDeltaTime(Context context) {
		SharedPreferences mInfo = context.getSharedPreferences(
				"record_prf", Context.MODE_PRIVATE);
		return mInfo.getLong("delta_video_time_ms", 0);
	}

	public static long getSLDeltaTime(Context context) {
		SharedPreferences mInfo = context.getSharedPreferences(
				"record_prf", Context.MODE_PRIVATE);
		return mInfo.getLong("opensl_delta_time_ms", 0);
	}

	public static long getSLVideoDeltaTime(Context context) {
		SharedPreferences mInfo = context.getSharedPreferences(
				"record_prf", Context.MODE_PRIVATE);
		return mInfo.getLong("opensl_delta_video_time_ms", 0);
	}
	

	/**
	 * Stores the argument as given, so passing false marks the first toning as done;
	 * isFirstTongingTime returns true until some value has been written.
	 */
	public static void setNoFirstTongingTime(boolean isFirstTime,
			Context context) {
		SharedPreferences mInfo = context.getSharedPreferences(
				"record_prf", Context.MODE_PRIVATE);
		Editor mEditor = mInfo.edit();
		mEditor.putBoolean("is_first_tonging_time", isFirstTime);
		mEditor.commit();
	}

	public static boolean isFirstTongingTime(Context context) {
		SharedPreferences mInfo = context.getSharedPreferences(
				"record_prf", Context.MODE_PRIVATE);
		return mInfo.getBoolean("is_first_tonging_time", true);
	}
	
	/**
	 * Serializes o with Java object serialization into an app-private file, replacing any earlier
	 * file of that name. A file-not-found error is dropped without logging, and other I/O errors,
	 * including an object that is not Serializable, are only logged. The method returns null in
	 * every case, so its result carries no success signal.
	 */
	public static Object saveObjectToFile(Context context, Object o,String storeFileName) {
		FileOutputStream outStream;
		try {
			outStream = context.openFileOutput(storeFileName, Context.MODE_PRIVATE);
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(
					outStream);
			objectOutputStream.writeObject(o);
			objectOutputStream.close();
		} catch (FileNotFoundException e) {

		} catch (IOException e) {
			ULog.d("AiChanngLog", "io error: ", e);
		}
		return null;
	}
	
	/**
	 * Reads back a List<Integer> written by saveObjectToFile and copies it into a new list. On any
	 * caught error, including a file that was never written, the stack trace is printed and the
	 * list returned is empty, never null. The cast is unchecked, so a stored object that is not a
	 * List throws ClassCastException, which is not among the caught exceptions.
	 */
	public static List<Integer> getEmojiRentlyFromFile(Context context,String storeFileName) {
		List<Integer> emojiDelayIndex = new ArrayList<Integer>();
		FileInputStream inputStream;
		try {
			inputStream = context.openFileInput(storeFileName);
			ObjectInputStream objectInputStream = new ObjectInputStream(
					inputStream);
			emojiDelayIndex.addAll((List<Integer>) objectInputStream.readObject());
			objectInputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return emojiDelayIndex;
	}

	/**
	 * Returns the deserialized object, or null when the file is missing or reading fails; the
	 * caller must cast it back to the type it saved.
	 */
	public static Object getObjectFromFile(Context context,String storeFileName) {
		Object o = null;
		FileInputStream inputStream;
		try {
			inputStream = context.openFileInput(storeFileName);
			ObjectInputStream objectInputStream = new ObjectInputStream(
					inputStream);
			o = objectInputStream.readObject();
			objectInputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return o;
	}
	
	/**
	 * Joins the map into one "id-password" string with ";" between entries, in the map's iteration
	 * order, and replaces the whole stored value with it. Example: {r1=abc, r2=xyz} may be stored
	 * as "r1-abc;r2-xyz". An empty map leaves info null, so nothing is written and the old value
	 * stays.
	 */
	public static void saveRoomPassword(Activity mActivity, HashMap<String, String> passwords) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				"room_info", Context.MODE_PRIVATE);
		Editor mEditor = mPreferences.edit();
		Iterator iter = passwords.entrySet().iterator();
		String info = null;
		while(iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			// info is null only before the first entry. After that it always holds at least "-",
			// so each later entry is appended with a separator.
			if (!TextUtils.isEmpty(info)) {
				info += ";" + entry.getKey() + "-" + entry.getValue();
			} else {
				info = entry.getKey() + "-" + entry.getValue();
			}
		}
		if (info != null) {
			ULog.d(tag, "saveRoomPassword");
			mEditor.putString("room_password", info);
			mEditor.commit();
		}
	}
	
	/**
	 * Returns the raw joined string, or "" when nothing was saved; getRoomPasswordMap parses the
	 * same value.
	 */
	public static String getRoomPassword(Activity mActivity) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				"room_info", Context.MODE_PRIVATE);
		ULog.d(tag, "getRoomPassword");
		return mPreferences.getString("room_password", "");
	}
	
	/**
	 * Appends one entry without checking for an existing room id, so the stored string can hold
	 * the same id twice. Example: with "r1-abc" stored, addRoomPassword(r1, "def") gives
	 * "r1-abc;r1-def".
	 */
	public static void addRoomPassword(Activity mActivity, String room_id, String password) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				"room_info", Context.MODE_PRIVATE);
		String room_passwor = mPreferences.getString("room_password", "");
		if (!TextUtils.isEmpty(room_passwor)) {
			room_passwor += ";" + room_id + "-" + password;
		} else {
			// The stored value is "" here, so += simply yields "id-password".
			room_passwor += room_id + "-" + password;
		}
		Editor mEditor = mPreferences.edit();
		mEditor.putString("room_password", room_passwor);
		ULog.d(tag, "addRoomPassword");
		mEditor.commit();
	}
	
	/**
	 * Rebuilds the map from the joined string. Entries are put in string order, so a repeated room
	 * id ends up with its last password; the example above reads back as r1 -> def.
	 */
	public static HashMap<String, String> getRoomPasswordMap(Activity mActivity) {
		//aaa-123;bbb-456
		HashMap<String, String> passwords = new HashMap<String, String>();
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				"room_info", Context.MODE_PRIVATE);
		String info = mPreferences.getString("room_password", "");
		ULog.d(tag, "getRoomPasswordMap");
		if (!TextUtils.isEmpty(info)) {
			String[] passwordinfo = info.split(";");
			for (int i = 0; i < passwordinfo.length; i++) {
				// Only pieces that split into exactly two parts are kept. "r1-abc" is kept, but a
				// piece whose id or password contains "-" splits into more parts and is skipped. A
				// piece with an empty password is also skipped, because split drops trailing empty
				// strings.
				String[] tems = passwordinfo[i].split("-");
				if (tems.length == 2) {
					passwords.put(tems[0], tems[1]);
				}
			}
		}
		
		return passwords;
	}
	
	/**
	 * Uses the play URL itself as a key in "room_info" and appends "animationId-time" entries to
	 * it in the same ";"-joined format as the room passwords, so each URL keeps its own list.
	 */
	public static void recordAnimPlayTime(Activity mActivity, String current_play_url, String animate_id, String animate_time) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				"room_info", Context.MODE_PRIVATE);
		String room_passwor = mPreferences.getString(current_play_url, "");
		if (!TextUtils.isEmpty(room_passwor)) {
			room_passwor += ";" + animate_id + "-" + animate_time;
		} else {
			room_passwor += animate_id + "-" + animate_time;
		}
		Editor mEditor = mPreferences.edit();
		mEditor.putString(current_play_url, room_passwor);
		ULog.d(tag, "addRoomPassword" + room_passwor);
		mEditor.commit();
	}
	
	/**
	 * Parses the list that recordAnimPlayTime built for this URL, using the same rules as
	 * getRoomPasswordMap. A later entry for the same animation id replaces an earlier one, and ""
	 * yields an empty map.
	 */
	public static HashMap<String, String> getAnimPlayTimeMap(Activity mActivity, String current_play_url) {
		//aaa-123;bbb-456
		HashMap<String, String> passwords = new HashMap<String, String>();
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				"room_info", Context.MODE_PRIVATE);
		String info = mPreferences.getString(current_play_url, "");
		ULog.d(tag, "getRoomPasswordMap" + info);
		if (!TextUtils.isEmpty(info)) {
			String[] passwordinfo = info.split(";");
			for (int i = 0; i < passwordinfo.length; i++) {
				String[] tems = passwordinfo[i].split("-");
				if (tems.length == 2) {
					passwords.put(tems[0], tems[1]);
				}
			}
		}
		
		return passwords;
	}
	
	/**
	 * Encodes the level as High 0, Mid 1, Low 2, Super 3, the inverse of getMachineVideoLever.
	 * Because this is a switch on an enum, a null argument throws NullPointerException before
	 * anything is written.
	 */
	public static void setMachineVideoLever(SystemDevice.MachineLever macLever) {
		int lever = 0;
		switch(macLever) {
		case High:
			lever = 0;
			break;
		case Mid:
			lever = 1;
			break;
		case Low:
			lever = 2;
			break;
		case Super:
			lever = 3;
			break;
		}
		// Goes through the application instance, so no Context argument is needed; the
		// RECORD_CONFIG methods below do the same.
		SharedPreferences mPreferences = KShareApplication
				.getInstance().getSharedPreferences(MachineVideoLeverKey, Context.MODE_PRIVATE);
		Editor mEditor = mPreferences.edit();
		mEditor.putInt(Video_Lever_Key, lever);
		mEditor.commit();
	}

	/**
	 * getMachineVideoLever returns High both for a stored 0 and for no stored value, and contains
	 * tells those two cases apart.
	 */
	public static boolean isSetMachineVideoLever() {
		return KShareApplication.getInstance().getSharedPreferences(MachineVideoLeverKey, Context.MODE_PRIVATE).contains(Video_Lever_Key);
	}
	
	/**
	 * Decodes with the same table as the setter. Any value outside 0..3 gives High, and so does a
	 * missing key, which is read as 0.
	 */
	public static SystemDevice.MachineLever getMachineVideoLever() {
		int lever = KShareApplication.getInstance().getSharedPreferences(MachineVideoLeverKey, Context.MODE_PRIVATE).getInt(Video_Lever_Key, 0);
		SystemDevice.MachineLever macLever = SystemDevice.MachineLever.High;
		switch (lever) {
		case 0:
			macLever = SystemDevice.MachineLever.High;
			break;
		case 1:
			macLever = SystemDevice.MachineLever.Mid;
			break;
		case 2:
			macLever = SystemDevice.MachineLever.Low;
			break;
		case 3:
			macLever = SystemDevice.MachineLever.Super;
			break;
		default:
			break;
		}
		return macLever;
	}
	
	/**
	 * The file name and the key are both "congzhi_type", so these two methods read and write the
	 * same entry that getSimpleString and setSimpleString would use with that tag.
	 */
	private static final String CONZHI_TYPE = "congzhi_type";
	public static String getCongZhiType(Context context) {
		SharedPreferences mPref = context.getSharedPreferences(CONZHI_TYPE, Context.MODE_PRIVATE);
		return mPref.getString(CONZHI_TYPE, "");
	}
	
	public static void setCongZhiType(Context context, String content) {
		Editor mEditor = context.getSharedPreferences(CONZHI_TYPE, Context.MODE_PRIVATE).edit();
		mEditor.putString(CONZHI_TYPE, content);
		// apply updates memory at once and writes to disk in the background, unlike the commit
		// calls above.
		mEditor.apply();
	}
	
	/**
	 * Each tag gets its own preference file, and the tag is also the key; returns "" when unset.
	 * SharedPreferences getters throw ClassCastException when the key holds another type, so a tag
	 * written by one simple setter must be read by the getter of the same type.
	 */
	public static String getSimpleString(Context context, String tag) {
		SharedPreferences mPref = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
		return mPref.getString(tag, "");
	}
	
	public static void setSimpleString(Context context, String tag, String content) {
		SharedPreferences.Editor mEditor = context.getSharedPreferences(tag, Context.MODE_PRIVATE).edit();
		mEditor.putString(tag, content);
		mEditor.apply();
	}
	
	public static void setSimpleBoolean(Context context, String tag, boolean content) {
		SharedPreferences.Editor mEditor = context.getSharedPreferences(tag, Context.MODE_PRIVATE).edit();
		mEditor.putBoolean(tag, content);
		mEditor.apply();
	}
	
	/**
	 * Returns false when the tag has never been set.
	 */
	public static boolean getSimpleBoolean(Context context, String tag) {
		SharedPreferences mPref = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
		return mPref.getBoolean(tag, false);
	}
	
	//RECORD_CONFIG
	public static void setRecordConfigMod(int mod) {
		Editor mEditor = KShareApplication.getInstance().getSharedPreferences(RECORD_CONFIG_PRIVATE, Context.MODE_PRIVATE).edit();
		mEditor.putInt(RECORD_CONFIG_MOD, mod);
		mEditor.apply();
	}
	/**
	 * -1 means no mode is configured: it is the value returned when the key is absent, including
	 * after removeRecordMod.
	 */
	public static int getRecordConfigMod() {
		SharedPreferences mPref = KShareApplication.getInstance().getSharedPreferences(RECORD_CONFIG_PRIVATE, Context.MODE_PRIVATE);
		return mPref.getInt(RECORD_CONFIG_MOD, -1);
	}
	
	//removeRecordMod 移除配置的MOD
	public static void removeRecordMod() {
		Editor mEditor = KShareApplication.getInstance().getSharedPreferences(RECORD_CONFIG_PRIVATE, Context.MODE_PRIVATE).edit();
		mEditor.remove(RECORD_CONFIG_MOD);
		mEditor.apply();
	}
	
	//removeRecordSeekAndMod 移除配置的MOD和SEEK
	public static void removeRecordSeekAndMod() {
		// Clears both keys in one edit; the version key is left as it is.
		Editor mEditor = KShareApplication.getInstance().getSharedPreferences(RECORD_CONFIG_PRIVATE, Context.MODE_PRIVATE).edit();
		mEditor.remove(RECORD_CONFIG_MOD);
		mEditor.remove(RECORD_CONFIG_SEEK);
		mEditor.apply();
	}
	
	public static void setRecordConfigSeek(int seek) {
		Editor mEditor = KShareApplication.getInstance().getSharedPreferences(RECORD_CONFIG_PRIVATE, Context.MODE_PRIVATE).edit();
		mEditor.putInt(RECORD_CONFIG_SEEK, seek);
		mEditor.apply();
	}
	
	/**
	 * Returns 0 both for a stored 0 and for an unset seek, so hasSetRecordConfigSeek checks the
	 * key's presence separately.
	 */
	public static int getRecordConfigSeek() {
		SharedPreferences mPref = KShareApplication.getInstance().getSharedPreferences(RECORD_CONFIG_PRIVATE, Context.MODE_PRIVATE);
		return mPref.getInt(RECORD_CONFIG_SEEK, 0);
	}
	public static boolean hasSetRecordConfigSeek() {
		return KShareApplication.getInstance().getSharedPreferences(RECORD_CONFIG_PRIVATE, Context.MODE_PRIVATE).contains(RECORD_CONFIG_SEEK);
	}

	public static void setRecordConfigVersion(int version) {
		Editor mEditor = KShareApplication.getInstance().getSharedPreferences(RECORD_CONFIG_PRIVATE, Context.MODE_PRIVATE).edit();
		mEditor.putInt(RECORD_CONFIG_VER, version);
		mEditor.apply();
	}
	/**
	 * Returns -1 until setRecordConfigVersion has been called.
	 */
	public static int getRecordConfigVersion() {
		SharedPreferences mPref = KShareApplication.getInstance().getSharedPreferences(RECORD_CONFIG_PRIVATE, Context.MODE_PRIVATE);
		return mPref.getInt(RECORD_CONFIG_VER, -1);
	}
	//End RECORD_CONFIG
	public static int getSimpleValue(Context context, String tag, int defValue) {
		// Uses the same one-file-per-tag layout as the string and boolean helpers, with the caller
		// choosing the default.
		SharedPreferences mPref = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
		return mPref.getInt(tag, defValue);
	}
	
	public static void setSimpleValue(Context context, String tag, int value) {
		SharedPreferences.Editor mEditor = context.getSharedPreferences(tag, Context.MODE_PRIVATE).edit();
		mEditor.putInt(tag, value);
		mEditor.apply();
	}
	
	// HashMap存储为JSON格式并存入SharedPreferences
	public static void putHashMapData(Context context, String tag,
			Map<String, String> datas) {
		// Builds one JSONObject from all entries and wraps it in a one-element array before
		// storing. Example: {a=1, b=2} is stored as a string like [{"a":"1","b":"2"}]. The new
		// string replaces whatever the tag held, and an empty map stores [{}].
		JSONArray mJsonArray = new JSONArray();
		Iterator<Map.Entry<String, String>> iterator = datas.entrySet()
				.iterator();
		JSONObject object = new JSONObject();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			// A failure on one entry is printed and skipped; the remaining entries still go in.
			try {
				object.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mJsonArray.put(object);
		SharedPreferences.Editor editor = context.getSharedPreferences(tag, Context.MODE_PRIVATE).edit();
		editor.putString(tag, mJsonArray.toString());
		editor.apply();
	}


	/**
	 * Reads every object in the stored array and merges their fields into one map, so the
	 * single-object layout from putHashMapData comes back as the original entries.
	 */
	public static Map<String, String> getHashMapData(Context context, String tag) {
		Map<String, String> datas = new HashMap<String, String>();
		SharedPreferences preferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
		String result = preferences.getString(tag, "");
		try {
			// When nothing is stored the string is "", which JSONArray cannot parse; the
			// JSONException is caught below and an empty map is returned. If parsing fails partway
			// through the array, the entries already added are kept.
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				JSONArray names = object.names();
				// names() returns null for an object with no fields, such as the stored [{}].
				if (names != null) {
					for (int j = 0; j < names.length(); j++) {
						String key = names.getString(j);
						// getString also converts a non-string JSON value to text, so values
						// always come back as strings.
						String value = object.getString(key);
						datas.put(key, value);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;

	}
}
