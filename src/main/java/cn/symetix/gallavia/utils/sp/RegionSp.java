/*
 * Stores region choices, the last location string and per-user home tab indexes in the "temp"
 * file, the same file name TempSp returns. Users for whom ZcUtil reports isZcUser get separate
 * selected and located region keys; other users only read and write the normal key.
 */
package cn.symetix.gallavia.utils.sp;

import android.text.TextUtils;

import cn.gallavia.blackbeauty.login.util.ZcUtil;

/**
 * 地域设置
 */
public class RegionSp extends ISp.BaseSp<Object> {
	
	private final static String KEY_REGION_ZC_SELECT = "RankRegion_Zc";
	private final static String KEY_REGION_ZC_LOCATE = "RankRegion_Zc_Locate";
	
	private final static String KEY_REGION_NORMAL_SELECT = "RankRegion";
	
	private final static String KEY_BAIDU_LOCATION = "LastLocation";
	
	private static final String KEY_HOME_INDEX     = "HomeTabIndex_";
	

	public void saveRegion(String region) {
		if(ZcUtil.Companion.isZcUser()) {
			putByType(KEY_REGION_ZC_SELECT, region, String.class);
		} else {
			putByType(KEY_REGION_NORMAL_SELECT, region, String.class);
		}
	}
	
	/**
	 * Non-Zc users get the normal key. Zc users get their manual choice first, then a located
	 * region, then the normal key, with "全国" as the default each time.
	 */
	public String getRegion() {
		if(!ZcUtil.Companion.isZcUser()) {
			return getByType(KEY_REGION_NORMAL_SELECT, "全国", String.class);
		}
		
		// 用户手动选择过地域
		if(alreadySelectedRegion()) {
			return getByType(KEY_REGION_ZC_SELECT, "全国", String.class);
		}
		
		// 是否有定位保存的地域
		String locationRegion = getZcRegion();
		if(!TextUtils.isEmpty(locationRegion)) return locationRegion;
		
		// 没有就返回默认的
		return getByType(KEY_REGION_NORMAL_SELECT, "全国", String.class);
	}
	
	/**
	 * Uses null as the default, so any stored string, even an empty one, counts as a manual
	 * selection.
	 */
	public boolean alreadySelectedRegion() {
		return getByType(KEY_REGION_ZC_SELECT, null, String.class) != null;
	}
	
	public void saveZcRegion(String region) {
		putByType(KEY_REGION_ZC_LOCATE, region, String.class);
	}
	
	public String getZcRegion() {
		return getByType(KEY_REGION_ZC_LOCATE, null, String.class);
	}
	
	/**
	 * Clears only the two Zc keys, so getRegion falls back to the normal key afterwards.
	 */
	public void removeRegion() {
		remove(KEY_REGION_ZC_SELECT);
		remove(KEY_REGION_ZC_LOCATE);
	}
	
	public void saveLastLocation(String region) {
		putByType(KEY_BAIDU_LOCATION, region, String.class);
	}
	
	public String getLastLocation() {
		return getByType(KEY_BAIDU_LOCATION, null, String.class);
	}
	
	public void saveHomeTabIndex(String userId, int index) {
		String key = KEY_HOME_INDEX + userId;
		putByType(key, index, int.class);
	}
	
	/**
	 * -1 means no index has been saved for this user.
	 */
	public int getHomeTabIndex(String userId) {
		String key = KEY_HOME_INDEX + userId;
		return (int) getByType(key, -1, int.class);
	}

	@Override
	public String file() {
		return "temp";
	}

}
