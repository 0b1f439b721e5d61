/*
 * Describes one gift-related list request: the GiftListType chosen at construction decides which
 * APIKey refresh hands to the inherited doAPI, and the entries are kept in two lists, current
 * gifts and expired gifts. Paging state (total, page, nextpage, page_count, limit, id_max, id_min,
 * isMore) sits in public fields beside the lists. reset zeroes that state, getNextPage and getNew
 * set isMore before calling refresh, and hasMoreData reads it back. Every request method clears
 * both lists first, so entries from an earlier call never mix with a new one.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.utils.ULog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GiftList extends RequestObj implements Serializable {
	private static final long serialVersionUID = 451287172609888123L;
	public String gifticon;
	public GuangChang.Item mAd;			// 广告
	public GuangChang mGuangChang;
	public enum GiftListType {
		GiftListGroup, 
		UserGiftList,
		UserGiftListByUser,
		UserGiftListGroup,
		FanChangGiftTopUser, 
		RoomVip,
		RoomGiftSpendTop,
		UserBoughtCarList,
		SettingUserCar,
		UserBoughtCarHistoryList,
		SettingUnUserCar,
		GiftHouseList,
		GiftListGroupBox,
		GiftListGroupBoxEntry,
		GiftListGroupBag,
		RoomTopGiftUserList
	};
	
	
	public int total = 0;
	public int page = 0;
	public int nextpage = 1;
	public int page_count = 0;
	public int limit = 20;
	public String id_max = null;
	public String id_min = null;
	public boolean isMore = true;
	public String uid = "";
	public List<Gift> mGiftList = new ArrayList<Gift>();
	public List<Gift> mExpiredGiftList = new ArrayList<Gift>();
	public String tag = "";
	public String mRoomid = "";
	public String tid = "";
	public String fcid = "";
	public String rid = "";
	public String gid = "";
	
	public long lastTime = 0;

	public GiftListType mType = GiftListType.GiftListGroup;
	public GiftList(GiftListType type) {
		mType = type;
	}
	
	public GiftList(GiftListType type, String roomid) {
		mType = type;
		mRoomid = roomid;
	}
	
	/**
	 * Both lists are emptied before the request. SettingUserCar has no case here, so for that type
	 * refresh only clears; setUserCar is the call that sends that request together with a vehicle
	 * id.
	 */
	public void refresh() {
		clear();
		
		switch (mType) {
			case GiftListGroup:
				// 礼物
				doAPI(APIKey.APIKey_GiftListGroup);
				break;
			case GiftListGroupBox:
				// 幸运宝箱
				doAPI(APIKey.APIKey_GiftListGroupBox);
				break;
			case GiftListGroupBoxEntry:
				// 开宝箱记录
				doAPI(APIKey.APIKey_GiftListGroupBoxEntry);
				break;
			case GiftListGroupBag:
				// 幸运背包
				doAPI(APIKey.APIKey_GiftListGroupBag);
				break;
			case UserGiftList:
				doAPI(APIKey.APIKey_UserGift);
				break;
			case UserGiftListByUser:
				doAPI(APIKey.APIKey_MyGiftByUser);
				break;
			case UserGiftListGroup:
				doAPI(APIKey.APIKey_MyGiftGroup);
				break;
			case FanChangGiftTopUser:
				doAPI(APIKey.APIKey_Get_Super_Gift_Fans);
				break;
			case RoomVip:
				doAPI(APIKey.APIKey_RoomVipList);
				break;
			case RoomGiftSpendTop:
				doAPI(APIKey.APIKey_RoomGiftSpendTop);
				break;
			case UserBoughtCarList:
				doAPI(APIKey.APIKey_LIVE_CURRENTVEHICLE);
				break;
			case UserBoughtCarHistoryList:
				doAPI(APIKey.APIKey_LIVE_HISTORYVEHICLE);
				break;
			case SettingUnUserCar:
				doAPI(APIKey.APIKey_LIVE_SETUNUSEVEHICLE);
				break;
			case GiftHouseList:
				doAPI(APIKey.APIKey_LIVE_VEHICLESTORE);
				break;
			case RoomTopGiftUserList:
				doAPI(APIKey.APIKey_RoomTopUserList_Short);
				break;
			default:
				break;
		}
	}
	
	public void setUserCar(String id) {
		clear();
		// gid is stored before doAPI runs, so the id is already in place when the request is made.
		gid = id;
		doAPI(APIKey.APIKey_LIVE_SETINUSEVEHICLE);
	}
	
	public void setUnUserCar() {
		clear();
		doAPI(APIKey.APIKey_LIVE_SETUNUSEVEHICLE);
	}
	
	public void reset() {
		isMore = true;
		id_max = null;
		id_min = null;

		total = 0;
		page = 0;
		nextpage = 1;
		page_count = 0;
		
		clear();
	}
	
	public boolean isNew() {
		return !isMore;
	}
	
	public void getNextPage() {
		isMore = true;
		refresh();
	}
	
	/**
	 * Starts again from the first page by setting nextpage to 1 and isMore to false, which isNew
	 * then reports as true.
	 */
	public void getNew() {
		isMore = false;
		nextpage = 1;
		refresh();
	}
	
	
	public boolean hasMoreData() {
		
		ULog.d("gift_list", "total: "+total+"; limit: "+limit+"; page: "+page+"; nextPage: "+nextpage);
		// Needs both more entries than one page holds and a next page beyond the current one. With
		// total 45, limit 20, page 1 and nextpage 2 the result is true; with total 15 it is false
		// whatever the page counters say.
		return (total > limit) && page < nextpage ;
	}
	
	public void add(Gift gift) {
		this.mGiftList.add(gift);
	}
	
	public void addExpired(Gift gift) {
		this.mExpiredGiftList.add(gift);
	}
	
	public void clear() {
		this.mGiftList.clear();
		this.mExpiredGiftList.clear();
	}
	
	public List<Gift> getList() {
		return this.mGiftList;
	}
	
	public List<Gift> getExpiredList() {
		return this.mExpiredGiftList;
	}
	
	public Gift get(int position) {
		return this.mGiftList.get(position);
	}
	
	public Gift getLast() {
		// Throws IndexOutOfBoundsException on an empty list, because the index becomes -1; check
		// length first.
		return this.mGiftList.get(this.mGiftList.size() - 1);
	}
	
	public int length() {
		return this.mGiftList.size();
	}
}
