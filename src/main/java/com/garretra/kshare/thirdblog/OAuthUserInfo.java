/*
 * Serializable holder for a third-party user's profile (nickname, gender, avatar URL, location,
 * unionid) and OAuth credentials (token, expiry, open id). Its fields are public, so callers can
 * assign them directly and skip the setter logic. Being Serializable lets it travel as an Intent
 * extra, which is how ThirdLoginHandler's receiver gets it under "user_info".
 */
package com.garretra.kshare.thirdblog;

import android.text.TextUtils;

import com.gallavia.ksing.utils.TextUtil;

import com.garretra.kshare.utils.ULog;

import java.io.Serializable;

public class OAuthUserInfo implements Serializable {
	/**
	 * A fixed serialVersionUID lets serialized instances read back across builds as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = -123457172609888683L;
	
	public String nickname;
    public Integer gender;
    public String face_url;
    public String location;
    
    /**
     * There is no accessor; ThirdLoginHandler reads this field directly and sends it only when it
     * is non-empty.
     */
    public String unionid;
	// OAuth info
	public String token;
	public long expire_in;
	public String openId;
	
	public String getFace_url() {
		return face_url;
	}

	public void setFace_url(String face_url) {
		this.face_url = face_url;
		ULog.d("OAuthUserInfo", "face_url = " + face_url);
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		// A null or empty nickname is replaced by a fixed default before TextUtil.getUTF8String
		// runs; a direct field assignment skips both steps.
		this.nickname = TextUtil.getUTF8String(TextUtils.isEmpty(nickname)?"爱唱":nickname);
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpire_in() {
		return expire_in;
	}

	public void setExpire_in(long expire_in) {
		this.expire_in = expire_in;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}


}
