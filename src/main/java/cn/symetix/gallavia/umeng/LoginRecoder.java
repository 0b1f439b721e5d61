/*
 * Reports actions that may need a login as one shared analytics event, LoginTriggerRecoder. Its
 * map holds a single key that tells whether the user was logged in, with a value that names the
 * action. The three dispatch methods pick the screen-specific variant from the runtime type of the
 * Context, and each variant builds its map through getData.
 */
package cn.symetix.gallavia.umeng;

import android.content.Context;

import cn.symetix.gallavia.player.PlayerFragmentActivity;
import cn.symetix.gallavia.room.test.LiveRoomActivity;

import com.garretra.kshare.utils.ULog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LoginRecoder {
	private static String EVENT_NAME = "LoginTriggerRecoder";
	private static String LOGIN = "logined";
	private static String NO_LOGIN = "nologin";

	/**
	 * The key is logined or nologin and the value is msg, so a logged-out room comment gives a map
	 * of nologin to the room comment label. The double-brace initializer makes an anonymous
	 * HashMap subclass that captures isLogin and msg.
	 */
	private static Map<String, String> getData(boolean isLogin, String msg) {
		ULog.out("LoginRecoder.getData:isLogin=" + isLogin + ",msg=" + msg);
		return new HashMap<String, String>() {
			{
				put(isLogin ? LOGIN : NO_LOGIN, msg);
			}
		};
	}

	public static void on_send_gift(Context context, boolean isLogin){
		// PlayerFragmentActivity is checked first, then LiveRoomActivity. Any other context,
		// including null, is reported as the dynamic variant.
		if (context instanceof PlayerFragmentActivity)
			on_player_send_gift(context, isLogin);
		else if (context instanceof LiveRoomActivity)
			on_room_send_gift(context, isLogin);
		else 
			on_dynamic_send_gift(context, isLogin);
	}
	
	public static void on_forward_gallavia(Context context, boolean isLogin){
		// There is no room branch here, so a LiveRoomActivity context is reported as the dynamic
		// forward.
		if (context instanceof PlayerFragmentActivity)
			on_player_send_forward_gallavia(context, isLogin);
		else 
			on_dynamic_forword_gallavia(context, isLogin);
	}
	
	public static void on_forward_sixin(Context context, boolean isLogin){
		// The log line calls context.getClass(), so context must be non-null here, unlike in the
		// other two dispatchers.
		ULog.out("on_forward_sixin:isLogin="+isLogin+",context="+context.getClass().getSimpleName());
		if (context instanceof PlayerFragmentActivity)
			on_player_send_forward_sixin(context, isLogin);
		else if (context instanceof LiveRoomActivity)
			on_room_forward_sixin(context, isLogin);
		else 
			on_dynamic_forward_sixin(context, isLogin);
	}
	
	/**
	 * 动态页评论
	 * 
	 * @param context
	 * @param isLogin
	 */
	public static void on_dynamic_comment(Context context, boolean isLogin) {
		// Each public reporter differs only in the action label it passes to getData. The event id
		// is the same for all of them, so the label is what separates them in the reports.
		MobclickAgent.onEvent(context, EVENT_NAME,
				getData(isLogin, "动态评论"));
	}

	/**
	 * 动态页礼物面板赠送
	 * 
	 * @param context
	 * @param isLogin
	 */
	public static void on_dynamic_send_gift(Context context, boolean isLogin) {
		MobclickAgent.onEvent(context, EVENT_NAME,
				getData(isLogin, "动态礼物面板送礼"));
	}

	/**
	 * 动态页转发到爱唱
	 * 
	 * @param context
	 * @param isLogin
	 */
	public static void on_dynamic_forword_gallavia(Context context,
			boolean isLogin) {
		MobclickAgent.onEvent(context, EVENT_NAME,
				getData(isLogin, "动态转发到爱唱"));
	}

	/**
	 * 动态页转发到私信
	 * 
	 * @param context
	 * @param isLogin
	 */
	public static void on_dynamic_forward_sixin(Context context, boolean isLogin) {
		MobclickAgent.onEvent(context, EVENT_NAME,
				getData(isLogin, "动态转发到私信"));
	}

	/**
	 * 录歌后编辑页 发布
	 * 
	 * @param context
	 * @param isLogin
	 */
	public static void on_song_publish(Context context, boolean isLogin) {
		// This method is reached only by direct calls. No dispatcher here routes to song
		// publishing, comments, room song requests, player attention or free gifts.
		MobclickAgent.onEvent(context, EVENT_NAME,
				getData(isLogin, "录歌后期编辑页发布作品"));
	}

	/**
	 * 房间评论
	 * 
	 * @param context
	 * @param isLogin
	 */
	public static void on_room_comment(Context context, boolean isLogin) {
		MobclickAgent.onEvent(context, EVENT_NAME,
				getData(isLogin, "房间评论"));
	}

	/**
	 * 房间送礼
	 * 
	 * @param context
	 * @param isLogin
	 */
	public static void on_room_send_gift(Context context, boolean isLogin) {
		MobclickAgent.onEvent(context, EVENT_NAME,
				getData(isLogin, "房间送礼"));
	}

	/**
	 * 房间转发到私信
	 * 
	 * @param context
	 * @param isLogin
	 */
	public static void on_room_forward_sixin(Context context, boolean isLogin) {
		MobclickAgent.onEvent(context, EVENT_NAME,
				getData(isLogin, "房间转发到私信"));
	}

	/**
	 * 房间点歌
	 * 
	 * @param context
	 * @param isLogin
	 */
	public static void on_room_sing_song(Context context, boolean isLogin) {
		MobclickAgent.onEvent(context, EVENT_NAME,
				getData(isLogin, "房间点歌"));
	}

	/**
	 * 播放器关注
	 * 
	 * @param context
	 * @param isLogin
	 */
	public static void on_player_attention(Context context, boolean isLogin) {
		MobclickAgent.onEvent(context, EVENT_NAME,
				getData(isLogin, "播放器关注"));
	}

	/**
	 * 播放器 评论
	 * 
	 * @param context
	 * @param isLogin
	 */
	public static void on_player_comment(Context context, boolean isLogin) {
		MobclickAgent.onEvent(context, EVENT_NAME,
				getData(isLogin, "播放器评论"));
	}

	/**
	 * 播放器送礼物
	 * 
	 * @param context
	 * @param isLogin
	 */
	public static void on_player_send_gift(Context context, boolean isLogin) {
		// Also reached through on_send_gift when the context is a PlayerFragmentActivity.
		MobclickAgent.onEvent(context, EVENT_NAME,
				getData(isLogin, "播放器送礼物"));
	}

	/**
	 * 播放器 快捷送花
	 * 
	 * @param context
	 * @param isLogin
	 */
	public static void on_player_send_free_gift(Context context, boolean isLogin) {
		MobclickAgent.onEvent(context, EVENT_NAME,
				getData(isLogin, "播放器快捷送花"));
	}

	/**
	 * 播放器 转发到爱唱
	 * 
	 * @param context
	 * @param isLogin
	 */
	public static void on_player_send_forward_gallavia(Context context,
			boolean isLogin) {
		MobclickAgent.onEvent(context, EVENT_NAME,
				getData(isLogin, "播放器转发到爱唱"));
	}

	/**
	 * 播放器 转发到私信
	 * 
	 * @param context
	 * @param isLogin
	 */
	public static void on_player_send_forward_sixin(Context context,
			boolean isLogin) {
		MobclickAgent.onEvent(context, EVENT_NAME,
				getData(isLogin, "播放器转发到私信"));
	}

}
