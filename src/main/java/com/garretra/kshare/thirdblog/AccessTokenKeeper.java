/*
 * Stores and reloads third-party OAuth credentials (token, open id, expiry) in three private
 * SharedPreferences files, one each for Sina, QQ Weibo and QQ login, all using the same keys
 * "token", "open_id" and "expires_in". saveOAuthUserInfo picks the save method from the Account's
 * account_type string, and each getter reads the same keys back from the matching file. clear
 * wipes every key in whichever file name it is given, so callers can reset one provider without
 * touching the others.
 */
package com.garretra.kshare.thirdblog;

import android.content.Context;
import android.content.SharedPreferences;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.utils.ULog;

public class AccessTokenKeeper {
	public static final String SINA_PREFERENCES_NAME = "com_sina_sdk_android";
	public static final String QQWEIBO_PREFERENCES_NAME = "com_qqweibo_sdk_android";
	public static final String QQ_PREFERENCES_NAME = "com_qq_sdk_android";

	/**
	 * The mapping is "qq_login" to the QQ file, "qq" to the QQ Weibo file and "sina" to the Sina
	 * file; any other value, null included, saves and logs nothing. The matching info field on the
	 * account must be non-null, because both the save method and the log line dereference it.
	 */
	public static void saveOAuthUserInfo(Context mContext, Account account) {
		String account_type = account.account_type;
		if ("qq_login".equals(account_type)) {
			AccessTokenKeeper.saveQQOAuthUserInfo(mContext, account.qqOAuthUserInfo);
			ULog.d("AccessTokenKeeper", account.qqOAuthUserInfo.toString());
		} else if ("qq".equals(account_type)) {
			AccessTokenKeeper.saveQQWeiBoOAuthUserInfo(mContext, account.qqWeiBoOAuthUserInfo);
			ULog.d("AccessTokenKeeper", account.qqWeiBoOAuthUserInfo.toString());
		} else if ("sina".equals(account_type)) {
			AccessTokenKeeper.saveSinaOAuthUserInfo(mContext, account.sinaOAuthUserInfo);
			ULog.d("AccessTokenKeeper", account.sinaOAuthUserInfo.toString());
		}
	}

	public static void saveQQWeiBoOAuthUserInfo(Context context, OAuthUserInfo token) {
		SharedPreferences pref = context.getSharedPreferences(QQWEIBO_PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("token", token.getToken());
		// The expiry goes in as a long under "expires_in", and the getters return 0 for it when
		// nothing has been saved.
		editor.putLong("expires_in", token.getExpire_in());
		editor.putString("open_id", token.getOpenId());
		// commit writes to disk synchronously before returning, so a getter called right
		// afterwards sees the new values.
		editor.commit();
	}

	/**
	 * Always returns a new object and never null; with nothing saved it holds token "", open id ""
	 * and expiry 0, so callers must test for empty strings rather than null.
	 */
	public static OAuthUserInfo getWeiBoQQAuthUserInfo(Context context) {
		OAuthUserInfo token = new OAuthUserInfo();
		SharedPreferences pref = context.getSharedPreferences(QQWEIBO_PREFERENCES_NAME, Context.MODE_PRIVATE);
		{
			token.setToken(pref.getString("token", ""));
			token.setExpire_in(pref.getLong("expires_in", 0));
			token.setOpenId(pref.getString("open_id", ""));
		}
		return token;
	}

	/**
	 * Reads the QQ login file written by saveQQOAuthUserInfo, with the same empty and 0 defaults.
	 */
	public static OAuthUserInfo getQQAuthUserInfo(Context mContext) {
		OAuthUserInfo info = new OAuthUserInfo();
		SharedPreferences pref = mContext.getSharedPreferences(QQ_PREFERENCES_NAME, Context.MODE_PRIVATE);
		{
			info.setToken(pref.getString("token", ""));
			info.setOpenId(pref.getString("open_id", ""));
			info.setExpire_in(pref.getLong("expires_in", 0));
		}
		return info;
	}

	public static void saveQQOAuthUserInfo(Context context, OAuthUserInfo token) {
		SharedPreferences pref = context.getSharedPreferences(QQ_PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("token", token.getToken());
		editor.putString("open_id", token.getOpenId());
		editor.putLong("expires_in", token.getExpire_in());
		editor.commit();
	}

	/**
	 * Reads the Sina file written by saveSinaOAuthUserInfo, with the same empty and 0 defaults.
	 */
	public static OAuthUserInfo getSinaAuthUserInfo(Context mContext) {
		OAuthUserInfo info = new OAuthUserInfo();
		SharedPreferences pref = mContext.getSharedPreferences(SINA_PREFERENCES_NAME, Context.MODE_PRIVATE);
		{
			info.setToken(pref.getString("token", ""));
			info.setOpenId(pref.getString("open_id", ""));
			info.setExpire_in(pref.getLong("expires_in", 0));
		}
		return info;
	}

	public static void saveSinaOAuthUserInfo(Context context, OAuthUserInfo token) {
		SharedPreferences pref = context.getSharedPreferences(SINA_PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("token", token.getToken());
		editor.putString("open_id", token.getOpenId());
		editor.putLong("expires_in", token.getExpire_in());
		editor.commit();
	}

	/**
	 * getSharedPreferences creates the named file if it is missing, so an unknown name leaves an
	 * empty file behind instead of failing.
	 */
	public static void clear(Context context, String preference) {
		SharedPreferences pref = context.getSharedPreferences(preference, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}
}
