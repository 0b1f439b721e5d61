/*
 * Holds assorted UI flags and small values in the "temp" file, each behind a save/get pair with a
 * fixed string key and a default returned when nothing is stored. Renaming a key leaves values
 * saved under the old name unread. Play mode and dynamic content type are stored as ints and
 * mapped back to their enums by hand.
 */
package cn.symetix.gallavia.utils.sp;

import android.text.TextUtils;

import cn.symetix.gallavia.playlist.PlayListContorller.PlayMode;

import com.garretra.kshare.requestobjs.WeiBoLiuResponse.Type;

public class TempSp extends ISp.BaseSp<Object>{
	
	public void saveHeadPhone(boolean hasPhone) {
		putByType("isHeadPhone", hasPhone, boolean.class);
	}
	
	public boolean getHeadPhone() {
		return (boolean) getByType("isHeadPhone", false, boolean.class);
	}
	
	/**
	 * Tips show by default; closing one stores false.
	 */
	public void closeLocalZuopingTipInMainTab() {
		putByType("LocalZuopingTipInMainTab", false, boolean.class);
	}
	
	public boolean getLocalZuopingTipInMainTab() {
		return (boolean) getByType("LocalZuopingTipInMainTab", true, boolean.class);
	}
	
	public void closeLocalZuopingTipInZone() {
		putByType("LocalZuopingTipInZone", false,boolean.class);
	}
	
	public boolean getLocalZuopingTipInZone() {
		return (boolean) getByType("LocalZuopingTipInZone", true,boolean.class);
	}
	
	public void savePlayMode(PlayMode mode) {
		// NORMOR and REPEAT are both stored as 1, REPEAT_SINGLE as 2 and RANDOM as 3; loadPlayMode
		// reads 1 back as REPEAT.
		int modeInt = 1;
		switch (mode) {
		case NORMOR:
			modeInt = 1;
			break;
		case REPEAT:
			modeInt = 1;
			break;
		case REPEAT_SINGLE:
			modeInt = 2;
			break;
		case RANDOM:
			modeInt = 3;
			break;
		default:
			break;
		}
		putByType("PlayMode", modeInt, Integer.class);
	}
	
	public PlayMode loadPlayMode() {
		// Nothing stored reads as 1, giving REPEAT; values outside 0 to 3 also give REPEAT.
		int value = (int) getByType("PlayMode", 1, Integer.class);
		switch (value) {
		case 1:
			return PlayMode.REPEAT;
		case 2:
			return PlayMode.REPEAT_SINGLE;
		case 3:
			return PlayMode.RANDOM;
		case 0:
			return PlayMode.NORMOR;
		default:
			break;
		}
		return PlayMode.REPEAT;
	}
	
	public void setQuitTurnToWorkList() {
		putByType("RecordingQuitNeedTurnToWorks", true, boolean.class);
	}
	
	public boolean isQuitTurnToWorkList() {
		return (boolean) getByType("RecordingQuitNeedTurnToWorks", false, boolean.class);
	}
	
	/**
	 * After removal, isQuitTurnToWorkList reads its false default.
	 */
	public void removeQuitTurnToWorkList() {
		remove("RecordingQuitNeedTurnToWorks");
	}
	
	public void setDynimicContentType(Type type) {
		// Stores the enum ordinal, so reordering Type changes what saved values mean.
		putByType("DynimicContentType", type.ordinal(), Integer.class);
	}
	
	public Type getDynamicContentType() {
		// Only 2 maps to Friend; unset, 1 and every other value give All.
		int index = (int) getByType("DynimicContentType", 1, Integer.class);
		Type type = Type.All;
		switch (index) {
		case 1:
			type = Type.All;
			break;
		case 2:
			type = Type.Friend;
			break;
		}
		return type;
	}
	
	public void saveDanmuState(boolean open) {
		putByType("DanmuAndGiftAnimState", open, boolean.class);
	}
	
	public boolean isDanmuOpen() {
		return (boolean) getByType("DanmuAndGiftAnimState", true,boolean.class);
	}
	
	public void saveScreenAdShow(String id) {
		// The id is appended with no separator, so each id gets its own flag.
		putByType("ScreenAdIsShow" + id, true, boolean.class);
	}
	
	public boolean isScreenAdShow(String id) {
		return (boolean) getByType("ScreenAdIsShow" + id, false, boolean.class);
	}
	
	// 充值入口推广序号
	public void saveChargeEnter(int index) {
		putByType("RechargePromotion", index, Integer.class);
	}
	
	public boolean isChargeEnter(int index) {
		// Unset reads as 0, so isChargeEnter(0) is true before any save.
		return ((int) getByType("RechargePromotion", 0, Integer.class)) == index ? true : false;
	}

	public void selectMv(String id) {
		putByType("MvSelect", id, String.class);
	}
	
	public void deleteMv() {
		remove("MvSelect");
	}
	
	public boolean hasSelectMv() {
		// A missing value and an empty one both count as no selection.
		String value = getByType("MvSelect", "", String.class);
		return !TextUtils.isEmpty(value);
	}
	
	public String getSelectMv() {
		return getByType("MvSelect", "", String.class);
	}
	
	public void saveLastMvThemeTabPos(int pos) {
		putByType("MvSelectTabPos", pos, int.class);
	}
	
	public int getLsatMvThemeTabPos() {
		// Defaults to 1 when no position has been saved.
		return (int) getByType("MvSelectTabPos", 1, int.class);
	}
	
	public void saveLastMvFilterId(String id) {
		putByType("MvFilterPos", id, String.class);
	}
	
	public String getLastMvFilterId() {
		return getByType("MvFilterPos", "", String.class);
	}
	
	public void saveLastKeyboardHeight(int height) {
		putByType("KeyboardHeight", height, int.class);
	}
	
	public int getLastKeyboardHeight() {
		return (int)getByType("KeyboardHeight", 0, int.class);
	}
	
	public void savePhizGameUrl(String group, String uri) {
		putByType("PhizGameUrl_Name_" + group, uri, String.class);
	}
	
	public String getPhizGameUrl(String group) {
		// Returns null when nothing has been saved for that group.
		return getByType("PhizGameUrl_Name_" + group, null, String.class);
	}
	
	/** 修改背景 */
	public boolean isModifyZonePic() {
		return (boolean)getByType("ModifyZonePic",false, boolean.class);
	}
	
	/**
	 * Resetting stores false, the same value isModifyZonePic returns when the key is unset.
	 */
	public void retModifyZonePic() {
		putByType("ModifyZonePic",false, boolean.class);
	}

	public void setModifyZonePic() {
		putByType("ModifyZonePic",true, boolean.class);
	}
	
	public void saveRoomId(String roomId) {
		putByType("LastRoomId", roomId, String.class);
	}
	
	public String getRoomId() {
		// Returns null until a room id has been saved.
		return getByType("LastRoomId", null, String.class);
	}
	
	@Override
	public String file() {
		return "temp";
	}
}
