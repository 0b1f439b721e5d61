/*
 * Pages through private-message conversations (Talk objects) in one of three modes fixed at
 * construction. refresh empties the list and sends the request that matches mType. getNew and
 * getNextPage set isMore before refreshing, so it records whether the fetch is for newer messages
 * (false) or more older ones (true), and isNew reports the opposite. hasMoreData compares the
 * parsed count with the total.
 */
package com.garretra.kshare.requestobjs;

import cn.symetix.gallavia.message.model.Talk;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SmsList extends RequestObj implements Serializable {

	private static final long serialVersionUID = 123287172609888683L;

	/**
	 * Chooses which request refresh sends; it is set only by the constructors.
	 */
	SmsListType mType;
	public int mPage = -1;
	// 最大id
	public String mMaxId;
	// 最小id
	public String mMinId;
	// 总共
	public String mTotal = "20";
	// 请求个数
	public String mRequestCount = "20";
	// 多少新消息
	public String mNewcount = "";
	// 多少个
	public String mCount = "";
	// 用户ID
	public String mUid = "-1";
	// 用户名
	public String mNickname;
	// 用户头像
	public String mFace;

	public List<Talk> mTalkList = new ArrayList<Talk>(); // 私信

	// 是否为加载更多（false 表示获取新消息）
	public boolean isMore = true;

	public SmsList(SmsListType type) {
		mType = type;
	}
	
	public SmsList(SmsListType type, String uid) {
		mType = type;
		mUid = uid;
	}

	public void clear() {
		mTalkList.clear();
	}

	public void add(Talk o) {
		// Null Talks are skipped.
		if(o != null)
			mTalkList.add(o);
	}

	public void reset() {
		// Resets the flag and empties the list without sending a request.
		isMore = true;
		clear();
	}

	public enum SmsListType {
		MyAllList, MyToPeopleList, DelList
	};

	public List<Talk> getList() {
		return mTalkList;
	}

	public boolean isNew() {
		return !isMore;
	}

	public void getMySmsForAll() {
		doAPI(APIKey.APIKey_SMS_ALL);
	}

	public void getMySmsForFixedPeople() {
		doAPI(APIKey.APIKey_SMS_PEOPLE);
	}

	public void deleteSmsListForFixedPeople() {
		doAPI(APIKey.APIKey_SMS_DEL_LIST);
	}

	public void refresh() {
		// The list is emptied before every request, including page loads.
		clear();
		switch (mType) {
		// In DelList mode, refresh sends the delete-list request instead of a fetch.
		case DelList:
			deleteSmsListForFixedPeople();
			break;
		case MyAllList:
			getMySmsForAll();
			break;
		case MyToPeopleList:
			getMySmsForFixedPeople();
			break;
		}
	}

	public void getNew() {
		isMore = false;
		refresh();
	}

	public void getNextPage() {
		isMore = true;
		refresh();
	}

	public boolean hasMoreData() {
		// Example: mTotal "20" and mCount "15" give true, and mCount "25" gives false; with the
		// default mCount "" parsing throws, total becomes 0 and count stays 0, so the result is
		// true.
		int total = 0;
		int count = 0;
		try {
			total = Integer.parseInt(mTotal);
			count = Integer.parseInt(mCount);
		} catch (Exception e) {
			total = 0;
		}
		return count <= total;
	}

}
