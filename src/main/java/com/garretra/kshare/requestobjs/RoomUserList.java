/*
 * Pages through lists of users or rooms, each fetched with the API key that getNextPage picks from
 * the type given at construction. parseIn adds the session token, rid when roomid is set, and page
 * and limit for every key but the recommended-rooms one. parseOut clears the four user lists,
 * refills them and the owner from the reply, and advances page, page_count and page_next.
 */
package com.garretra.kshare.requestobjs;

import cn.symetix.gallavia.room.message.User;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.Session;
import com.garretra.kshare.utils.ULog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Users of a room (audience, mic queue, invitable users) and friends' rooms, page by page. The
 * type picks the API key getNextPage sends; each response's users replace the held page.
 */
public class RoomUserList extends RequestObj implements Serializable, RequestObjParse {
	private static final long serialVersionUID = 1L;

	public enum UserListType {
		GetUsers, // 房间观众
		GetMics, // 排麦列表
		GetMultiReqMics, // 连麦申请
		GetFirendsInRoom, // 房间内的好友
		GetFriendsRoom, // 好友所在的房间
		GetRecommentRoom, // 推荐的房间
		InviteUsers, // 可邀请的红人
		GetSongs, // 排麦的歌曲
		GetLiveFollowHongRoom // 关注的红人房间
	}

	public UserListType type = UserListType.GetUsers;
	public String roomid = "";

	public List<User> mUserList = new ArrayList<User>();
	public List<User> mAdminUserList = new ArrayList<User>();
	public List<User> mVipUserList = new ArrayList<User>();
	public List<User> mPeerageUserList = new ArrayList<User>();
	public User mOwner = null;

	public int total = 0;
	/**
	 * page is the last page received and page_next the one parseIn asks for. Before any reply,
	 * page 0 under page_count 1 lets canDoNext allow the first fetch.
	 */
	public int page_count = 1;
	public int page = 0;
	public int page_next = 1;
	public int limit = 20;

	/** Whether the current user may queue for the mic; forbidreason tells why not. */
	public boolean isAllowMic = true;
	public String forbidreason = "";
	/** Whether the current user controls the mic queue. */
	public boolean isControlMic = false;

	public RoomUserList(UserListType type) {
		this.type = type;
	}

	/** More pages exist while page is below page_count. */
	public boolean canDoNext() {
		return page_count > page;
	}

	public void getNextPage() {
		switch (type) {
			case GetUsers:
				doAPI(APIKey.APIKey_Room_GetUsers);
				break;
			case GetMics:
			case GetSongs:
				doAPI(APIKey.APIKey_Room_GetMices);
				break;
			case GetMultiReqMics:
				doAPI(APIKey.APIKey_Room_Multi_GetMices);
				break;
			case GetFirendsInRoom:
				doAPI(APIKey.APIKey_Friends_In_ROOM);
				break;
			case GetFriendsRoom:
				doAPI(APIKey.APIKey_Friends_ROOM);
				break;
			case GetRecommentRoom:
				doAPI(APIKey.APIKey_Friends_Recommend_ROOM);
				break;
			case InviteUsers:
				doAPI(APIKey.APIKey_Room_Invite_Users);
				break;
			case GetLiveFollowHongRoom:
				doAPI(APIKey.APIKey_Live_Follow_Hong_Rooms);
				break;
		}
	}

	/** Starts again from the first page. */
	public void refreshPage() {
		// page_next 1 makes parseIn ask for the first page again; the lists empty at once rather
		// than when the reply arrives.
		page_next = 1;
		page = 0;
		clear();
		getNextPage();
	}

	/**
	 * Sends the recommended-rooms key whatever this object's type is, so parseIn sends no paging.
	 */
	public void getRecommendRoom() {
		doAPI(APIKey.APIKey_Friends_Recommend_ROOM);
	}

	public void add(User user) {
		mUserList.add(user);
	}

	public void clear() {
		mUserList.clear();
		mAdminUserList.clear();
		mVipUserList.clear();
		mPeerageUserList.clear();
		mOwner = null;
	}

	public List<User> getList() {
		return mUserList;
	}

	public int size() {
		return mUserList.size();
	}

	public int length() {
		return mUserList.size();
	}

	@Override
	public void parseIn(APIKey apikey, List<KURL> urls, Object arg) {
		KURL url = urls.get(0);
		url.postParameter.putAll(Session.getDefaultAPI().getToken());
		if (roomid != null && roomid.length() > 0) {
			url.getParameter.put("rid", roomid);
		}
		// The recommended-rooms request is unpaged: it sends no page or limit, and parseOut leaves
		// the paging fields alone for it.
		if (apikey != APIKey.APIKey_Friends_Recommend_ROOM) {
			url.getParameter.put("page", String.valueOf(page_next));
			url.getParameter.put("limit", String.valueOf(limit));
		}
	}

	@Override
	public void parseOut(APIKey apikey, Object data) {
		try {
			JSONObject jo = data instanceof String ? new JSONObject((String) data) : (JSONObject) data;
			if (jo == null || parseError(jo)) {
				return;
			}
			JSONObject result = jo.optJSONObject("result");
			if (result == null) {
				result = jo;
			}
			mUserList.clear();
			mAdminUserList.clear();
			mVipUserList.clear();
			mPeerageUserList.clear();
			// total and the mic permission keep their earlier values when the reply omits them,
			// but forbidreason and isControlMic reset to empty and false.
			total = result.optInt("total", total);
			isAllowMic = result.optInt("allowmic", isAllowMic ? 1 : 0) == 1;
			forbidreason = result.optString("forbidreason", "");
			isControlMic = result.optInt("controlmic", 0) == 1;
			if (apikey != APIKey.APIKey_Friends_Recommend_ROOM) {
				// With no page in the reply the requested page is assumed, and with no page_count
				// the list ends there. Example: asking for page 1 and getting page_count 3 gives
				// page 1, page_next 2, and canDoNext stays true until page 3 arrives.
				page = result.optInt("page", page_next);
				page_count = result.optInt("page_count", page);
				page_next = page + 1;
			}
			// mOwner is kept from an earlier reply when this one has no owner, though refreshPage
			// clears it.
			if (result.has("owner")) {
				mOwner = User.parseFromJson(result.optJSONObject("owner"));
			}
			parseUsers(result.optJSONArray("users"), mUserList);
			parseUsers(result.optJSONArray("admins"), mAdminUserList);
			parseUsers(result.optJSONArray("vips"), mVipUserList);
			parseUsers(result.optJSONArray("peerages"), mPeerageUserList);
		} catch (JSONException e) {
			ULog.out("RoomUserList.parseOut:err=" + e.getMessage());
		}
	}

	/**
	 * Appends each object item; non-object items are skipped and a missing array adds nothing.
	 */
	private static void parseUsers(JSONArray array, List<User> into) {
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				into.add(User.parseFromJson(item));
			}
		}
	}
}
