/*
 * Sends Umeng analytics events for the phone-registration page through MobclickAgent: a bare event
 * on entering, a separate skip event, and result events that reuse the enter event name with a
 * one-entry attribute map. Every result method builds that map with getData, using the key success
 * or faild and a fixed Chinese label as value, so both outcomes are grouped under one event.
 */
package cn.symetix.gallavia.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟纪录：手机注册页面进入、跳过以及修改用户信息的结果
 * 
 */
public class RegistRecoder {
	private static String EVENT_NAME = "PhoneRegisterOnEnter";
	private static String EVENT_NAME_SKIP = "PhoneRegisterOnPass";
	/**
	 * Builds a one-entry map through an anonymous HashMap subclass whose initializer block calls
	 * put with the captured key and value; each call makes a new map.
	 */
	private static Map<String, String> getData(String key, String value) {
		return new HashMap<String, String>() {
			
			{
				put(key, value);
			} 
		};
	}

	public static void on_modify_userinfo(Context context) {
		MobclickAgent.onEvent(context, EVENT_NAME);
	}

	public static void on_modify_userinfo_skip(Context context) {
		MobclickAgent.onEvent(context, EVENT_NAME_SKIP, getData("skip", "跳过"));
	}
	
	public static void on_modify_userinfo_result_success_no_repeat(Context context) {
		MobclickAgent.onEvent(context, EVENT_NAME, getData("success", "无重复"));
	}
	
	public static void on_modify_userinfo_result_success_repeat(Context context) {
		MobclickAgent.onEvent(context, EVENT_NAME, getData("success", "重复但修改老用户成功"));
	}
	
	public static void on_modify_userinfo_result_faild_repeat_nickname(Context context) {
		MobclickAgent.onEvent(context, EVENT_NAME, getData("faild", "昵称重复"));
	}
	
	public static void on_modify_userinfo_result_faild_invalid_nickname(Context context) {
		MobclickAgent.onEvent(context, EVENT_NAME, getData("faild", "敏感词屏蔽"));
	}
	
	public static void on_modify_userinfo_result_faild_invalid_word(Context context) {
		MobclickAgent.onEvent(context, EVENT_NAME, getData("faild", "昵称包含无效字符"));
	}
	
	public static void on_modify_userinfo_result_faild_other(Context context) {
		MobclickAgent.onEvent(context, EVENT_NAME, getData("faild", "其他"));
	}
}
