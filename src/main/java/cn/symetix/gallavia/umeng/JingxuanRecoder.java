/*
 * Reports user actions on the jingxuan page as analytics events whose ids are the names of the
 * EVENT_NAMES constants, some with a parameter map and some with a single label. A content click
 * sends two events in a row: one chosen by the creator's gender, and one for the shared
 * IndexSongItem counter. The methods hold no state.
 */
package cn.symetix.gallavia.umeng;

import android.content.Context;
import android.text.TextUtils;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.ULog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class JingxuanRecoder {
	/**
	 * The constant names are sent verbatim as event ids, so renaming a constant changes what the
	 * analytics side receives.
	 */
	private enum EVENT_NAMES {
		IndexDown, IndexUp, IndexOnlineRefresh, IndexOnlineSliding, IndexOnlineItem, IndexRecommendRoomSliding, IndexRecommendRoomItem, ManIndexSongItem, WomenIndexSongItem, IndexSongItem
	};

	public static void on_content_click(Context context, int creatorGender,
			int userGender, WeiBo.MediaType mediaType, boolean banszie,
			boolean hechang) {
		// Creator gender 2 selects the women's event; any other value, including 0 or 1, selects
		// the men's event.
		EVENT_NAMES eventName = creatorGender == 2 ? EVENT_NAMES.WomenIndexSongItem
				: EVENT_NAMES.ManIndexSongItem;
		Map<String, String> params = new HashMap<String, String>();
		params.put("gender", userGender == 2 ? "女" : (userGender == 1 ? "男"
				: "未知"));
		// mediaType must be non-null, since name() is called on it.
		params.put("media_type", mediaType.name());
		if (hechang) {
			params.put("isHechang", "合唱");
		}
		MobclickAgent.onEvent(context, eventName.name(), params);
		// The banszie flag is passed on as the isAnimation argument, and this call adds a second
		// event to every content click.
		on_content_click(context, banszie);
		ULog.out("JingxuanRecoder.on_content_click:" + params);
	}

	public static void on_content_click(Context context, boolean isAnimation) {
		MobclickAgent.onEvent(context, EVENT_NAMES.IndexSongItem.name(),
				isAnimation ? "动图" : "非动图");
	}

	/**
	 * 精选页推荐房间item
	 * 
	 * @param context
	 * @param pos
	 *            位置
	 */
	public static void on_room_click(Context context, int pos) {
		MobclickAgent.onEvent(context,
				EVENT_NAMES.IndexRecommendRoomItem.name(), String.valueOf(pos));
	}

	public static void on_room_slide(Context context) {
		MobclickAgent.onEvent(context,
				EVENT_NAMES.IndexRecommendRoomSliding.name(), "slid room");
	}

	public static void on_user_click(Context context, int pos, Room.RoomOnMicMediaType medityp, String tags) {
		String[] tagsSplit = null;
		if (!TextUtils.isEmpty(tags)) {
			// Splitting on a single whitespace character keeps empty tokens between doubled
			// spaces: " a  b " trims to "a  b" and yields tag0=a, tag1 empty and tag2=b.
			tagsSplit = tags.trim().split("\\s");
			ULog.out("JingxuanRecoder.on_user_click.split:" + tagsSplit.length);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("pos", pos + "");
		params.put("media",medityp == Room.RoomOnMicMediaType.Video?"视频":"非视频");
		if (tagsSplit != null && tagsSplit.length > 0) {
			for (int i = 0; i < tagsSplit.length; i++) {
				params.put("tag" + i, tagsSplit[i]);
			}
		}
		ULog.out("JingxuanRecoder.on_user_click.paramList:" + params);
		MobclickAgent.onEvent(context, EVENT_NAMES.IndexOnlineItem.name(),
				params);
	}

	public static void on_user_slide(Context context) {
		MobclickAgent.onEvent(context,
				EVENT_NAMES.IndexOnlineSliding.name(), "slid user");
	}

	public static void on_user_refresh(Context context) {
		MobclickAgent.onEvent(context,
				EVENT_NAMES.IndexOnlineRefresh.name(), "refresh user");
	}

	public static void on_refresh(Context context, boolean isDown) {
		EVENT_NAMES eventName = isDown ? EVENT_NAMES.IndexDown
				: EVENT_NAMES.IndexUp;
		Map<String, String> params = new HashMap<String, String>();
		// Session.getCurrentAccount() must return an account here, or the isAnonymous call fails.
		params.put("login", Session.getCurrentAccount().isAnonymous() ? "未登录"
				: "已登录");
		params.put("refresh", isDown ? "下拉刷新" : "上拉加载更多");
		MobclickAgent.onEvent(context, eventName.name(), params);
	}

}
