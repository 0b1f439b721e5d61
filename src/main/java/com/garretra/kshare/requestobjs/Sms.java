/*
 * Represents one private message with its sender and recipient details and sends the send,
 * delete-one and unread-count requests for it. An Sms can also act as a container for a message
 * list through add. The full-name getters fall back to the nickname when no full name has been
 * set.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import com.garretra.kshare.API.APIKey;

import java.util.ArrayList;
import java.util.List;

public class Sms extends RequestObj {
	public String mId;
	public String mUid;
	public String mNickname;
	public String mFace;
	public String mFrom;
	public String mFromNickname;
	public String mFromFace;
	public String mTo;
	public String mToNickname;
	public String mToFace;
	public String mMessage;
	/**
	 * Defaults to "text" unless changed before sending.
	 */
	public String mType = "text";
	public String mCtime;
	public String mIsread;
	public String mNewcount = "0";
	public String mCount = "0";
	public String mFromdel;
	public String mTodel;
	public String mToGender;
	public String mFromGender;

	public boolean isdelete = false;

	/**
	 * Stays null until the first add call creates it.
	 */
	public List<Sms> returnSms = null; // 消息列表

	private String toFullName = "";

	private String fromFullName = "";


	public Sms() {
	}

	public String getToFullName() {
		// isEmpty is true for both null and "", so either one makes this return mToNickname.
		if (TextUtils.isEmpty(toFullName)) {
			return mToNickname;
		}
		return toFullName;
	}

	public void setToFullName(String toFullName) {
		this.toFullName = toFullName;
	}

	public String getFromFullName() {
		if (TextUtils.isEmpty(fromFullName)) {
			// Same fallback as getToFullName, using the sender's nickname.
			return mFromNickname;
		}
		return fromFullName;
	}

	public void setFromFullName(String fromFullName) {
		this.fromFullName = fromFullName;
	}

	public void sendMessage() {
		doAPI(APIKey.APIKey_SMS_ADD);
	}

	/**
	 * 删除单条私信
	 */
	public void deleteMessage() {
		doAPI(APIKey.APIKey_SMS_DEL_ONE);
	}

	public void add(Sms sms) {
		// The list is created lazily on the first add.
		if (null == returnSms) {
			returnSms = new ArrayList<Sms>();
		}
		returnSms.add(sms);

	}

	// 获取未读信息
	public void getUnReadInfo() {
		doAPI(APIKey.APIKey_SMS_GET_NEW);
	}
}
