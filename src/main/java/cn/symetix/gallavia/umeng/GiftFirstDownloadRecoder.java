/*
 * Times the first download of a gift package and reports it once as an analytics event with a
 * status and the elapsed seconds. on_init fills statusMap with both animation paths of each gift
 * and stamps the start time. Each on_single_download_end records one path's state. Only when no
 * path is left at STATE_INIT does it send the event and drop the map, so later calls do nothing
 * until on_init runs again.
 */
package cn.symetix.gallavia.umeng;

import android.content.Context;

import com.garretra.kshare.requestobjs.Resources;
import com.garretra.kshare.utils.ULog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GiftFirstDownloadRecoder {
	public static final int STATE_INIT = 0;
	public static final int STATE_SUCCESS = 1;
	public static final int STATE_FAILD = -1;
	public static long TIME_START;
	public static long TIME_END;
	public static HashMap<String, Integer> statusMap;
	// 新用户礼物包第一次下载
	private static String EVENT_NAME = "NewUsersGiftPackage";

	public static void on_init(ArrayList<Resources.Gift> giftList) {
		ULog.out("GiftFirstDownloadRecoder.on_init:size="+(giftList == null ? 0 : giftList.size()*2));
		if (giftList == null || giftList.size() == 0) {
			return;
		}
		// Two gifts that share a path collapse into one entry, so each distinct path is counted
		// once.
		statusMap = new HashMap<String, Integer>();
		for (Resources.Gift giftTmp : giftList) {
			statusMap.put(giftTmp.getAnimationspath(),STATE_INIT);
			statusMap.put(giftTmp.getAnimationbpath(),STATE_INIT);
		}
		TIME_START = System.currentTimeMillis();
	}

	public static void on_single_download_end(Context context, String uri,
			int state) {
		if (statusMap == null || statusMap.size() == 0) {
			return;
		}
		// A uri that is not already in the map is added as a new entry with the given state.
		statusMap.put(uri, state);
		ULog.out("GiftFirstDownloadRecoder.on_single_download_end:uri="
				+ uri + ",state=" + state+",complete="+isComplete()+",success="+isSuccess());
		if (!isComplete()) {
			return;
		}
		TIME_END = System.currentTimeMillis();
		boolean isSuccess = isSuccess();
		Map<String, String> map = new HashMap<String, String>();
		if (isSuccess) {
			map.put("status", "完成");
		} else {
			map.put("status", "未完成");
		}
		// Integer division truncates, so 2500 ms gives 2 seconds.
		long duration = (TIME_END - TIME_START) / 1000;
		map.put("time_seconds", String.valueOf(duration));
		MobclickAgent.onEvent(context, EVENT_NAME, map);
		ULog.out("GiftFirstDownloadRecoder.on_single_download_end.paramList:"+map);
		statusMap.clear();
		statusMap = null;
	}

	public static boolean isComplete() {
		if (statusMap == null) {
			return false;
		}
		for (Map.Entry<String, Integer> entry : statusMap.entrySet()) {
			Integer value = entry.getValue();
			if (value == STATE_INIT) {
				return false;
			}
		}
		return true;
	}

	public static boolean isSuccess() {
		if (statusMap == null) {
			return false;
		}
		for (Map.Entry<String, Integer> entry : statusMap.entrySet()) {
			Integer value = entry.getValue();
			// Any state other than STATE_INIT or STATE_FAILD counts as success, so STATE_SUCCESS
			// (1) passes.
			if (value == STATE_INIT || value == STATE_FAILD) {
				return false;
			}
		}
		return true;
	}
}
