/*
 * Keeps paging state for one list type and appends each page's rooms to mRooms. getNextPage picks
 * the request by type: HOT and Rank share one, and LIST sends none. parseIn asks for page_next
 * with limit plus the type's extra key. parseOut reads the page numbers back, sets page_next to
 * page + 1 and appends the rooms. refreshPage resets to page 1 and empties the list before asking
 * again.
 */
package com.garretra.kshare.requestobjs;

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
 * A page-by-page list of rooms: hot rooms, a square item's room ranking, a room search, family
 * mic rooms, or (LIST) the locally kept list of recently entered rooms, which sends no request.
 */
public class RoomList extends RequestObj implements Serializable, RequestObjParse {
	private static final long serialVersionUID = 1L;

	public enum RoomListType {
		HOT, // 热门房间
		Rank, // 广场项的房间榜
		Search, // 搜索房间
		GetFaymilyMicRoomList, // 家族话筒房间
		LIST // 最近进入的房间（本地）
	}

	public RoomListType type = RoomListType.HOT;
	public GuangChang.Item item = null;
	public String mSearchKey = "";

	public List<Room> mRooms = new ArrayList<Room>();

	public int total = 0;
	public int page_count = 1;
	public int page = 0;
	public int page_next = 1;
	public int limit = 20;

	public RoomList(RoomListType type) {
		this.type = type;
	}

	public RoomList(RoomListType type, GuangChang.Item item) {
		this.type = type;
		this.item = item;
	}

	/**
	 * True while the last parsed page is below page_count; before any reply, page is 0 and
	 * page_count is 1, so the first page can load. LIST never pages.
	 */
	public boolean canDoNext() {
		return type != RoomListType.LIST && page_count > page;
	}

	public void getNextPage() {
		switch (type) {
			case HOT:
			case Rank:
				doAPI(APIKey.APIKey_HotRoomList);
				break;
			case Search:
				doAPI(APIKey.APIKey_SearchRoom);
				break;
			case GetFaymilyMicRoomList:
				doAPI(APIKey.APIKey_GetMic_FarmilyRoomList);
				break;
			case LIST:
				// the recent rooms live only on this device
				break;
		}
	}

	public void refreshPage() {
		// parseIn sends page_next, so it is reset before the request is made.
		page_next = 1;
		page = 0;
		clear();
		getNextPage();
	}

	public void clear() {
		mRooms.clear();
	}

	public List<Room> getList() {
		return mRooms;
	}

	public int length() {
		return mRooms.size();
	}

	@Override
	public void parseIn(APIKey apikey, List<KURL> urls, Object arg) {
		KURL url = urls.get(0);
		url.postParameter.putAll(Session.getDefaultAPI().getToken());
		url.getParameter.put("page", String.valueOf(page_next));
		url.getParameter.put("limit", String.valueOf(limit));
		if (type == RoomListType.Search) {
			// A null search key is sent as an empty string.
			url.getParameter.put("key", mSearchKey == null ? "" : mSearchKey);
		}
		// Rank uses the hot-room request narrowed by the item's tid; without an item it asks the
		// same way as HOT.
		if (type == RoomListType.Rank && item != null) {
			url.getParameter.put("tid", item.tid);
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
			JSONArray rooms;
			if (result != null) {
				total = result.optInt("total", total);
				// Example: asking for page 2 and getting a result with no page fields gives page 2
				// and page_count 2, so canDoNext turns false; a reply of page 2 with page_count 5
				// keeps it true, and page_next becomes 3.
				page = result.optInt("page", page_next);
				page_count = result.optInt("page_count", page);
				rooms = result.optJSONArray("rooms");
				if (rooms == null) {
					rooms = result.optJSONArray("list");
				}
			} else {
				// A bare array reply carries no page count, so it is treated as the last page.
				page = page_next;
				page_count = page;
				rooms = jo.optJSONArray("result");
			}
			page_next = page + 1;
			// page_next has already moved on even when no rooms came back.
			if (rooms == null) {
				return;
			}
			// Rooms are appended, not replaced; refreshPage or clear starts the list over.
			for (int i = 0; i < rooms.length(); i++) {
				JSONObject item = rooms.optJSONObject(i);
				if (item != null) {
					Room room = new Room();
					room.parseRoom(item);
					mRooms.add(room);
				}
			}
		} catch (JSONException e) {
			ULog.out("RoomList.parseOut:err=" + e.getMessage());
		}
	}
}
