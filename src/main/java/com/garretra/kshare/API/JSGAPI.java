package com.garretra.kshare.API;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.BanzouCategoryList;
import com.garretra.kshare.requestobjs.BanzouCategorySongList;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.ClubList;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.GuangChangList;
import com.garretra.kshare.requestobjs.HallMyMsgResponse;
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.requestobjs.LiveConfig;
import com.garretra.kshare.requestobjs.PayOderInfo;
import com.garretra.kshare.requestobjs.PayOderInfoList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.RequestObjParse;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleUserList;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.requestobjs.UserList;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.requestobjs.WeiBoLiuResponse;
import com.garretra.kshare.utils.ULog;

import cn.symetix.gallavia.room.agora.bean.AgoraInfo;
import cn.symetix.gallavia.room.message.ChatMessage;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's API client: the URL of each key comes from UrlConfig, request objects that implement
 * RequestObjParse build their own parameters and read their own responses, and every request
 * carries the signed-in user's token ("sig"). The older request objects (Account, UserList, Room,
 * LiveConfig, WeiBoList, UrlConfig) have no parser of their own: their parameters and replies are handled
 * here per key. Replies carry their data under "result"; a failure is marked by "error" and
 * "code" (see RequestObj.parseError).
 * So are the payment objects (PayOderInfo, PayOderInfoList) and the hall's message box
 * (HallMyMsgResponse), a multi room's RTC channel (AgoraInfo), the families (Club) and their ranks (GuangChangList), an
 * accompaniment's details and download (Song) and 动态's feed (WeiBoLiuResponse).
 */
public class JSGAPI extends AbstractAPI {
	private static final String TAG = "JSGAPI";
	private static final String PREFS = "jsgapi";
	private static final String KEY_SIG = "sig";

	private static String sToken = null;
	private static String sAuthName = null;
	private static String sAuthSign = null;

	@Override
	public Boolean hasFollowedAPI(APIKey key) {
		return false;
	}

	@Override
	public Boolean hasListForKey(APIKey key) {
		return false;
	}

	@Override
	protected String urlForApiKey(APIKey key) {
		return UrlConfig.urlForApiKey(key);
	}

	/**
	 * A song's lyric, a singer's picture and a level's picture are not asked for here: their addresses
	 * (the lyric by the song's bzid, the picture by its singer, by the level and size) are handed back
	 * to fetch. (A user with a level parsed on the room socket's thread names its level picture; a
	 * request started there, with no looper, would break the socket.)
	 */
	@Override
	public boolean isURLStatic(APIKey key) {
		return key == APIKey.APIKey_GetLyrcURL || key == APIKey.APIKey_GetSongPicURL || key == APIKey.APIKey_GetLevelImgUrl;
	}

	@Override
	protected void parseIn(APIKey key, RequestObj requestObj, List<KURL> urllist, Object extra) {
		// Objects that parse themselves build their whole request, and no token is added for them
		// here.
		if (requestObj instanceof RequestObjParse) {
			((RequestObjParse) requestObj).parseIn(key, urllist, extra);
		} else if (!urllist.isEmpty()) {
			// Only the first URL gets the token and the fields. An empty list sends nothing from
			// here. getToken gives an empty map when no token is known, and the request then goes
			// without "sig".
			KURL url = urllist.get(0);
			url.postParameter.putAll(getToken());
			if (requestObj instanceof Account) {
				accountParseIn(key, (Account) requestObj, url);
			} else if (requestObj instanceof UserList) {
				userListParseIn(key, (UserList) requestObj, url);
			} else if (requestObj instanceof Room) {
				roomParseIn(key, (Room) requestObj, url);
			} else if (requestObj instanceof LiveConfig) {
				putIfSet(url.getParameter, "rid", ((LiveConfig) requestObj).mRid);
			} else if (requestObj instanceof Level) { // a level's picture, as Level.getLevelImage names it
				url.getParameter.put("level", String.valueOf(((Level) requestObj).mId));
				// The size goes as its enum name in lower case.
				url.getParameter.put("size", ((Level) requestObj).mSize.name().toLowerCase());
			} else if (requestObj instanceof UserRelationship) {
				putIfSet(url.getParameter, "uid", ((UserRelationship) requestObj).dst_uid); // the other user of a follow, unfollow or relation call
				putIfSet(url.getParameter, "rid", ((UserRelationship) requestObj).rid); // the room of a kick or a vice admin's change
			} else if (requestObj instanceof WeiBoList) {
				WeiBoList list = (WeiBoList) requestObj;
				putIfSet(url.getParameter, "uid", list.uid);
				url.getParameter.put("page", String.valueOf(list.nextpage));
				url.getParameter.put("limit", String.valueOf(list.limit));
				putIfSet(url.getParameter, "id_max", list.id_max);
				putIfSet(url.getParameter, "bzid", list.bzid); // an accompaniment's ranks
			} else if (requestObj instanceof WeiBo && key == APIKey.APIKey_FanChang_Add_Cover) {
				// the cover of a sung work, as jpeg and (when made) as webp
				WeiBo weiBo = (WeiBo) requestObj;
				url.postParameter.put("tid", weiBo.tid);
				if (!TextUtils.isEmpty(weiBo.uploadImg)) {
					// Each cover file is sent only when its path is set, as a multipart part with
					// a fixed file name.
					url.binaryParameter.put("img_path", new KURL.KPostContent("image/jpeg", "1.jpg",
							Uri.fromFile(new File(weiBo.uploadImg)), null));
				}
				if (!TextUtils.isEmpty(weiBo.uploadWebP)) {
					url.binaryParameter.put("webp_path", new KURL.KPostContent("image/webp", "1.webp",
							Uri.fromFile(new File(weiBo.uploadWebP)), null));
				}
			} else if (requestObj instanceof WeiBo && key == APIKey.APIKey_GetLyrcURL) {
				putIfSet(url.getParameter, "bzid", ((WeiBo) requestObj).bzid); // the song's lyric, as initSongDataFromKotlin names it
			} else if (requestObj instanceof Song && key == APIKey.APIKey_GetSongPicURL) {
				// the singer's picture, as CommonAPI.getSongPicUrl names it
				url.getParameter.put("size", "m");
				putIfSet(url.getParameter, "artist", ((Song) requestObj).singer);
			} else if (requestObj instanceof GiftList) {
				// the gift panel's lists: the room (or work) they are for, page by page
				GiftList list = (GiftList) requestObj;
				// The room id mRoomid wins over rid when it is set.
				putIfSet(url.getParameter, "rid", TextUtils.isEmpty(list.mRoomid) ? list.rid : list.mRoomid);
				putIfSet(url.getParameter, "tid", list.tid);
				putIfSet(url.getParameter, "fcid", list.fcid);
				putIfSet(url.getParameter, "uid", list.uid);
				url.getParameter.put("page", String.valueOf(list.nextpage));
				url.getParameter.put("limit", String.valueOf(list.limit));
			} else if (requestObj instanceof Gift && key == APIKey.APIKey_BuyGift) {
				// a gift sent: to whom, in which room, on which mic and song (or to which work)
				Gift gift = (Gift) requestObj;
				url.postParameter.put("gid", gift.gid);
				// Without a recipient, neither touid nor rid is sent.
				if (gift.touser != null) {
					putIfSet(url.postParameter, "touid", gift.touser.uid);
					putIfSet(url.postParameter, "rid", gift.touser.room);
				}
				putIfSet(url.postParameter, "bzid", gift.mBzid);
				putIfSet(url.postParameter, "micid", gift.mMicId);
				putIfSet(url.postParameter, "fcid", gift.fcid);
				putIfSet(url.postParameter, "bpid", gift.bpid);
				putIfSet(url.postParameter, "livegame", gift.livegame);
				putIfSet(url.postParameter, "faction", gift.faction);
			} else if (requestObj instanceof Gift && (key == APIKey.APIKey_LIVE_BUYVEHICLE || key == APIKey.APIKey_GiftInfo)) {
				// a gift's info by its id; a car bought for its recipient (touser.uid) for useTime days
				Gift gift = (Gift) requestObj;
				putIfSet(url.postParameter, "gid", gift.gid);
				// Only a car purchase names a recipient and a use time; gift info needs only the
				// gid.
				if (key == APIKey.APIKey_LIVE_BUYVEHICLE && gift.touser != null) {
					putIfSet(url.postParameter, "touid", gift.touser.uid);
					putIfSet(url.postParameter, "rid", gift.touser.room);
					putIfSet(url.postParameter, "usetime", gift.useTime);
				}
			} else if (requestObj instanceof UrlConfig) {
				// The config is asked from the address currently tried (initUrlConfig walks the list).
				String changeUrl = ((UrlConfig) requestObj).getChangeUrl();
				// Only Get_Config moves to another address. An empty changeUrl keeps the address
				// from UrlConfig.
				if (key == APIKey.APIKey_Get_Config && !TextUtils.isEmpty(changeUrl)) {
					url.baseURL = changeUrl;
				}
			} else if (requestObj instanceof PayOderInfo) {
				// an order names the offer (price, coins), the payment channel and whom it is for
				PayOderInfo order = (PayOderInfo) requestObj;
				url.postParameter.put("total_fee", order.price);
				url.postParameter.put("amount", order.amount);
				putIfSet(url.postParameter, "pay_platform", order.payType);
				putIfSet(url.postParameter, "subject", order.subject);
				putIfSet(url.postParameter, "body", order.body);
				putIfSet(url.postParameter, "touid", order.touid);
				putIfSet(url.postParameter, "id", order.orderId);
			} else if (requestObj instanceof HallMyMsgResponse && KShareApplication.getInstance() != null) {
				// only what came after the tag of the last answer
				putIfSet(url.getParameter, "tag", SharedPreferencesUtil.getSimpleString(
						KShareApplication.getInstance(), "hall_my_message_response_tag"));
			} else if (requestObj instanceof AgoraInfo) {
				// a multi room's RTC channel: which room, as whom
				putIfSet(url.getParameter, "rid", ((AgoraInfo) requestObj).rid);
				putIfSet(url.getParameter, "uid", ((AgoraInfo) requestObj).uid);
			} else if (requestObj instanceof GuangChang && ((GuangChang) requestObj).accessByItem
					&& ((GuangChang) requestObj).mItem != null) {
				// a list by its item names its own address
				url.baseURL = ((GuangChang) requestObj).mItem.getAccessUrl();
			} else if (requestObj instanceof Channel) {
				// a song list: its item's own address (a singer's songs), its category, page by page (from 1)
				Channel channel = (Channel) requestObj;
				if (channel.item != null && !TextUtils.isEmpty(channel.item.getAccessUrl())) {
					url.baseURL = channel.item.getAccessUrl();
				}
				putIfSet(url.getParameter, "file", channel.file);
				// page_number counts from 0 while the server counts pages from 1: page_number 0
				// asks for page 1.
				url.getParameter.put("page", String.valueOf(channel.page_number + 1));
				url.getParameter.put("count", String.valueOf(channel.limit));
			} else if (requestObj instanceof BanzouCategorySongList) {
				// the songs of a theme, its next page
				BanzouCategorySongList list = (BanzouCategorySongList) requestObj;
				putIfSet(url.getParameter, "id", list.themeId);
				url.getParameter.put("page", String.valueOf(list.page_next));
				url.getParameter.put("count", String.valueOf(list.count));
			} else if (requestObj instanceof GuangChangList) {
				// Unlike the other family calls, the fid here goes in the body.
				putIfSet(url.postParameter, "fid", ((GuangChangList) requestObj).fid); // the family whose ranks (荣誉榜单) are asked
			} else if (requestObj instanceof Club) {
				// a family: which one, and whom an apply or a member's add/removal is for
				putIfSet(url.getParameter, "fid", ((Club) requestObj).mId);
				putIfSet(url.getParameter, "touid", ((Club) requestObj).toUid);
			} else if (requestObj instanceof Song && key == APIKey.APIKey_Song_Download) {
				// an accompaniment downloads from the address its details name
				url.baseURL = ((Song) requestObj).baseURL;
			} else if (requestObj instanceof Song && (key == APIKey.APIKey_Song_Info
					|| key == APIKey.APIKey_FanChang_Info || key == APIKey.APIKey_Segment_Info)) {
				// an accompaniment's details by its id (an invited chorus by its own)
				putIfSet(url.getParameter, "bzid", ((Song) requestObj).bzid);
				putIfSet(url.getParameter, "fcid", ((Song) requestObj).fcid);
			} else if (requestObj instanceof WeiBoLiuResponse) {
				// 动态's feed: a page, older than id_max when it is set
				url.getParameter.put("limit", String.valueOf(((WeiBoLiuResponse) requestObj).limit));
				putIfSet(url.getParameter, "id_max", ((WeiBoLiuResponse) requestObj).id_max);
			}
		}
	}

	/**
	 * Null and empty values are left out. A field cleared by the user cannot be sent through here,
	 * which is why Room_Edit puts "" directly.
	 */
	private static void putIfSet(Map<String, String> params, String name, String value) {
		if (!TextUtils.isEmpty(value)) {
			params.put(name, value);
		}
	}

	private void accountParseIn(APIKey key, Account account, KURL url) {
		switch (key) {
			case APIKey_Login:
				url.postParameter.put("username", account.userName);
				url.postParameter.put("password", account.passwordMd5);
				break;
			case APIKey_GetUserInfo:
			case APIKey_GetDialogUserInfo:
				putIfSet(url.getParameter, "uid", account.uid);
				break;
			case APIKey_GetUserInfoItem:
				// An info item names its own address.
				if (account.item != null && !TextUtils.isEmpty(account.item.url)) {
					url.baseURL = account.item.url;
				}
				break;
			case APIKey_UserModify_Profile:
				url.postParameter.put("nickname", account.nickname);
				url.postParameter.put("gender", String.valueOf(account.gender));
				url.postParameter.put("signature", account.signature);
				url.postParameter.put("birthday", account.birthday);
				url.postParameter.put("single", String.valueOf(account.single));
				break;
			default:
				break;
		}
	}

	private void userListParseIn(APIKey key, UserList list, KURL url) {
		putIfSet(url.getParameter, "uid", list.uid);
		putIfSet(url.getParameter, "fid", list.clubId); // a family's members or applicants
		url.getParameter.put("page", String.valueOf(list.page_next));
		url.getParameter.put("count", String.valueOf(list.count));
		if (key == APIKey.APIKey_SearchUser) {
			putIfSet(url.getParameter, "q", list.searchName);
		}
	}

	private void roomParseIn(APIKey key, Room room, KURL url) {
		if (key == APIKey.APIKey_Room_Info_Item) {
			// An info item asks its own address and sends no rid; all other keys send the room's
			// rid.
			if (room.item != null && !TextUtils.isEmpty(room.item.url)) {
				url.baseURL = room.item.url;
			}
		} else {
			putIfSet(url.getParameter, "rid", room.rid);
		}
		// The room's rid still goes in the query; the settings go in the body. needpwd is sent as
		// "1" or "0", and null texts as "", so they clear the setting instead of being skipped.
		if (key == APIKey.APIKey_Room_Edit) { // the settings saved (EditRoomActivity), under the names parseRoom reads
			url.postParameter.put("name", String.valueOf(room.name));
			url.postParameter.put("welcome", room.welcome == null ? "" : room.welcome);
			url.postParameter.put("needpwd", room.needpwd ? "1" : "0");
			url.postParameter.put("password", room.passward == null ? "" : room.passward);
			url.postParameter.put("allowmic", String.valueOf(room.allowmic));
			url.postParameter.put("marquee_enable", String.valueOf(room.marquee_enable));
			url.postParameter.put("marquee_text", room.marquee_text == null ? "" : room.marquee_text);
			url.postParameter.put("type", room.getRoomClass().getValue());
			url.postParameter.put("status", String.valueOf(room.status));
		}
	}

	@Override
	protected APIKey parseNext(APIKey key, RequestObj requestObj, String json) {
		return key;
	}

	@Override
	protected void parseOut(APIKey key, RequestObj requestObj, Object result) {
		if (requestObj instanceof RequestObjParse) {
			((RequestObjParse) requestObj).parseOut(key, result);
			return;
		}
		// Objects without their own parser still report server errors to their listener.
		try {
			// A reply may arrive already parsed or as text. Text that is not JSON only reaches the
			// catch, where it is logged, and the request object keeps its fields.
			JSONObject jo = result instanceof JSONObject ? (JSONObject) result : new JSONObject(String.valueOf(result));
			// An error reply is handled by parseError, and none of its data is read.
			if (requestObj.parseError(jo)) {
				return;
			}
			if (requestObj instanceof Account) {
				accountReplyParseOut(key, (Account) requestObj, jo);
			} else if (requestObj instanceof UserList) {
				userListParseOut((UserList) requestObj, jo);
			} else if (requestObj instanceof Room) {
				// The room is read from "result" when it is an object, else from the whole reply.
				JSONObject room = jo.optJSONObject("result");
				((Room) requestObj).parseRoom(room == null ? jo : room);
			} else if (requestObj instanceof LiveConfig) {
				liveConfigParseOut(key, (LiveConfig) requestObj, jo);
			} else if (requestObj instanceof WeiBoList) {
				weiBoListParseOut(key, (WeiBoList) requestObj, jo);
			} else if (requestObj instanceof WeiBoLiuResponse && jo.optJSONObject("result") != null) {
				weiBoLiuParseOut(key, (WeiBoLiuResponse) requestObj, jo.optJSONObject("result"));
			} else if (requestObj instanceof GiftList) {
				giftListParseOut((GiftList) requestObj, jo);
			} else if (requestObj instanceof Gift && key == APIKey.APIKey_BuyGift && jo.optJSONObject("result") != null) {
				// the sender's balance after the gift
				((Gift) requestObj).mBalance = jo.optJSONObject("result").optLong("balance", ((Gift) requestObj).mBalance);
			} else if (requestObj instanceof Gift && key == APIKey.APIKey_GiftInfo && jo.optJSONObject("result") != null) {
				((Gift) requestObj).parseGift(jo.optJSONObject("result"));
			} else if (requestObj instanceof UrlConfig && key == APIKey.APIKey_Get_Config) {
				urlConfigParseOut((UrlConfig) requestObj, jo);
			} else if (requestObj instanceof AgoraInfo && jo.optJSONObject("result") != null) {
				((AgoraInfo) requestObj).parseOut(jo.optJSONObject("result"));
			} else if (requestObj instanceof Club && jo.optJSONObject("result") != null) {
				clubParseOut(key, (Club) requestObj, jo.optJSONObject("result"));
			} else if (requestObj instanceof HallMyMsgResponse && jo.optJSONObject("result") != null) {
				hallMyMsgParseOut((HallMyMsgResponse) requestObj, jo.optJSONObject("result"));
			} else if (requestObj instanceof GuangChang) {
				// the list's items under "result"; each answer replaces the list
				((GuangChang) requestObj).itemList.clear();
				itemsParseOut(jo.optJSONArray("result"), ((GuangChang) requestObj).itemList);
			} else if (requestObj instanceof GuangChangList) {
				// the sections under "result" ({"title", "view_type", "items"}); each answer replaces them
				GuangChangList list = (GuangChangList) requestObj;
				// The sections are cleared first because each reply holds all of them.
				list.mGuangChangs.clear();
				JSONArray sections = jo.optJSONArray("result");
				for (int i = 0; sections != null && i < sections.length(); i++) {
					GuangChang chang = new GuangChang();
					chang.mTitle = sections.optJSONObject(i).optString("title");
					chang.mViewType = sections.optJSONObject(i).optString("view_type");
					itemsParseOut(sections.optJSONObject(i).optJSONArray("items"), chang.itemList);
					list.mGuangChangs.add(chang);
				}
			} else if (requestObj instanceof Song && key != APIKey.APIKey_Song_Download && jo.optJSONObject("result") != null) {
				// an accompaniment's details (a song as Song.fromJson reads it): its download address
				// and size, its singer's picture, its lyric
				Song song = (Song) requestObj;
				// Only the download address, size, singer's picture and accompaniment info are
				// copied, so the caller's other fields stay.
				Song details = (Song) song.fromJson(jo.optJSONObject("result"));
				song.baseURL = details.baseURL;
				song.size = details.size;
				song.singer_pic = details.singer_pic;
				song.copyBanzouInfo(details);
			} else if (requestObj instanceof BanzouCategoryList) {
				banzouCategoriesParseOut((BanzouCategoryList) requestObj, jo.optJSONArray("result"));
			} else if (requestObj instanceof Channel) {
				// a page of songs, added to those loaded so far
				Channel channel = (Channel) requestObj;
				// The total comes from the reply. Without it, it is the size of the whole list, so
				// hasMore turns false. Example: total 45, 20 per page: 40 songs after two pages
				// leave hasMore true, and 45 after the third turn it false.
				channel.total = songsParseOut(jo.optJSONObject("result"), channel.mSongList);
				channel.hasMore = channel.mSongList.size() < channel.total;
			} else if (requestObj instanceof BanzouCategorySongList) {
				BanzouCategorySongList list = (BanzouCategorySongList) requestObj;
				list.total = songsParseOut(jo.optJSONObject("result"), list.mSongs);
				list.page = list.page_next;
				// Example: total 30, count 20, page_next 1. The first reply sets page 1 and
				// page_next 2 (20 < 30). The second sets page 2 and leaves page_next at 2 (30 is
				// not below 30).
				list.page_next = list.mSongs.size() < list.total ? list.page + 1 : list.page;
			} else if (requestObj instanceof UserRelationship && key == APIKey.APIKey_UserRelationship_GetRelation
					&& jo.optJSONObject("result") != null && jo.optJSONObject("result").optJSONObject("source") != null) {
				// what the signed-in user (source) and the other are to each other
				JSONObject source = jo.optJSONObject("result").optJSONObject("source");
				((UserRelationship) requestObj).isFollow = source.optBoolean("following");
				((UserRelationship) requestObj).isFollowed = source.optBoolean("followed_by");
			} else if (requestObj instanceof UserRelationship && key == APIKey.APIKey_UserBlack_Check && jo.optJSONObject("result") != null) {
				// whether the signed-in user has blacklisted the other
				((UserRelationship) requestObj).isBlacked = jo.optJSONObject("result").optBoolean("isBlacked");
			} else if (requestObj instanceof UserRelationship && (key == APIKey.APIKey_UserWhite_Check || key == APIKey.APIKey_UserWhite_Add
					|| key == APIKey.APIKey_UserWhite_Del) && jo.optJSONObject("result") != null) {
				// whether the other user is on the room's white list (允许上麦), after the change for an add or removal
				((UserRelationship) requestObj).isAddedWhiteList = jo.optJSONObject("result").optBoolean("white");
			} else if (requestObj instanceof UserRelationship && jo.optJSONObject("result") != null
					&& jo.optJSONObject("result").has("receive_subscription")) {
				// 设置's push switch as the server holds it
				((UserRelationship) requestObj).receive_subscription = jo.optJSONObject("result").optBoolean("receive_subscription");
			} else if (requestObj instanceof SimpleUserList && key == APIKey.APIKey_UserFollowList_Short && jo.optJSONArray("result") != null) {
				// the uids the user follows: the message box sorts its talks into 已关注 / 陌生人 by them
				JSONArray uids = jo.optJSONArray("result");
				for (int i = 0; i < uids.length(); i++) {
					// This only marks the listed uids as followed.
					SimpleUserList.updateUserStatus(uids.optString(i), true);
				}
			} else if (requestObj instanceof PayOderInfoList) {
				// the price offers (or orders, notices) as a list under "result"
				PayOderInfoList list = (PayOderInfoList) requestObj;
				JSONArray items = jo.optJSONArray("result");
				for (int i = 0; items != null && i < items.length(); i++) {
					PayOderInfo item = new PayOderInfo(list.uid);
					// For GetAllOrders the items are orders; for other keys they are price offers,
					// read per key.
					if (key == APIKey.APIKey_GetAllOrders) {
						item.parsePayOderInfo(items.optJSONObject(i));
					} else {
						item.parsePrice(items.optJSONObject(i), key);
					}
					list.add(item);
				}
				list.page = list.page_next;
				// The page moves on by one with every reply, an empty one too.
				list.page_next = list.page + 1;
			} else if (requestObj instanceof PayOderInfo && jo.optJSONObject("result") != null) {
				// a made order or its status; an order also brings the string its payment SDK takes
				PayOderInfo order = (PayOderInfo) requestObj;
				JSONObject made = jo.optJSONObject("result");
				// A conversion reply is a price, not an order. A Charge_Ad reply is not read at
				// all. Any other key reads an order, and orderstr keeps its old value when the
				// reply has none.
				if (key == APIKey.APIKey_Convert_RMB_To_AiBi) {
					order.parsePrice(made, key);
				} else if (key != APIKey.APIKey_Charge_Ad) {
					order.parsePayOderInfo(made);
					order.orderStr = made.optString("orderstr", order.orderStr);
				}
			}
		} catch (JSONException e) {
			ULog.d(TAG, "parseOut " + key + ": " + e.getMessage());
		}
	}

	private void accountReplyParseOut(APIKey key, Account account, JSONObject jo) {
		JSONObject user = jo.optJSONObject("result");
		switch (key) {
			case APIKey_Login:
			case APIKey_Exchange:
			case APIKey_BindSNS:
			case APIKey_UNBindSNS:
			case APIKey_Bind_Phone:
			case APIKey_Change_Phone:
				// The token of the signed-in user comes beside the user ("sig"), or inside it.
				String sig = jo.optString("sig", user == null ? "" : user.optString("sig", ""));
				if (!TextUtils.isEmpty(sig)) {
					account.mToken = sig;
				}
				// A missing "new" keeps the earlier value.
				account.isNewUser = jo.optInt("new", account.isNewUser);
				accountParseOut(key, account, user);
				break;
			case APIKey_GetUserInfo:
			case APIKey_GetUserInfoItem:
			case APIKey_GetDialogUserInfo:
				accountParseOut(key, account, user);
				break;
			case APIKey_GET_BALANCE:
				if (user != null) {
					account.mBalance = user.optLong("balance", account.mBalance);
					account.diamond = user.optLong("diamond", account.diamond);
				}
				break;
			default:
				break;
		}
	}

	/** Reads one user from its JSON (the names the user replies use) into account. */
	public void accountParseOut(APIKey key, Account account, JSONObject json) {
		if (account == null || json == null) {
			return;
		}
		// Each field takes the reply's value only when the key is present and keeps its old value
		// otherwise. A partial reply, such as an info item, therefore updates only what it names.
		account.uid = json.optString("uid", account.uid);
		account.userName = json.optString("username", account.userName);
		account.nickname = json.optString("nickname", account.nickname);
		account.gender = json.optInt("gender", account.gender);
		// An empty or missing face does not wipe the stored one.
		String face = json.optString("face", "");
		if (!TextUtils.isEmpty(face)) {
			account.setFace(face);
		}
		account.face_small = json.optString("face_small", account.face_small);
		account.face_original = json.optString("face_original", account.face_original);
		account.province = json.optString("province", account.province);
		account.city = json.optString("city", account.city);
		account.birthday = json.optString("birthday", account.birthday);
		account.birth_info = json.optString("birth_info", account.birth_info);
		account.signature = json.optString("signature", account.signature);
		account.single = json.optInt("single", account.single);
		account.phone = json.optString("phone", account.phone);
		account.topic_count = json.optString("topic_count", account.topic_count);
		account.fans_count = json.optString("fans_count", account.fans_count);
		account.follow_count = json.optString("follow_count", account.follow_count);
		account.liked_count = json.optString("liked_count", account.liked_count);
		account.listend_count = json.optString("listened_count", account.listend_count);
		account.invite_count = json.optString("invite_count", account.invite_count);
		account.gift_count = json.optString("giftcount", account.gift_count);
		account.mLevel = json.optInt("level", account.mLevel);
		account.mLevelName = json.optString("levelname", account.mLevelName);
		account.auth_info = json.optString("auth", account.auth_info);
		account.authIcon = json.optString("icon", account.authIcon);
		account.mBalance = json.optLong("balance", account.mBalance);
		account.homeImage = json.optString("homeimage", account.homeImage);
		account.in_room = json.optString("in_room", account.in_room);
		account.is_on_mic = json.optInt("is_on_mic", account.is_on_mic);
		account.relation = json.optString("relation", account.relation);
		if (json.has("vip")) {
			account.mVip = json.optString("vip", account.mVip);
		}
		JSONObject authStr = json.optJSONObject("authStr");
		if (authStr != null) {
			account.setAuth_string(account, authStr.toString());
		}
		JSONObject extension = json.optJSONObject("extension");
		if (extension != null) {
			account.getExtension().parseExtension(extension);
		}
		JSONObject room = json.optJSONObject("room");
		// A room without a rid leaves account.mRoom as it was.
		if (room != null && !TextUtils.isEmpty(room.optString("rid", ""))) {
			account.mRoom = new Room();
			account.mRoom.parseRoom(room);
		}
		JSONObject family = json.optJSONObject("family");
		if (family != null) {
			// A family replaces mClub, and clubId follows its id.
			account.mClub = new Club();
			account.mClub.parseClub(family, false);
			account.clubId = account.mClub.mId;
		}
	}

	/**
	 * A family's info (with its room), what the signed-in user is to it, or the user's own family
	 * with whether one may be made (the reason when not) and the families recommended.
	 */
	private void clubParseOut(APIKey key, Club club, JSONObject result) {
		switch (key) {
			case APIKey_Club_Relation:
				club.mRelation = Club.ClubRelation.getClubRelation(result.optString("relation", ""));
				break;
			case APIKey_Get_Club_Info:
			case APIKey_Club_Add:
				club.parseClub(result);
				break;
			case APIKey_Get_My_Club:
			case APIKey_Get_My_Club_Tuijian:
				// The reason comes first, then the own family under "family". The recommended
				// families replace the earlier list on every reply.
				club.parseClubReason(result);
				club.parseClub(result.optJSONObject("family"));
				club.mTuijianClubs = new ClubList(ClubList.ClubListType.TopHot);
				club.mTuijianClubs.parseClubList(result.optJSONArray("tuijian"));
				break;
			default:
				break;
		}
	}

	/**
	 * A room's parameters go to LiveConfig.parseParam; a socket server's answer (the room's or the
	 * hall's) gives its address, port and the signature the socket login and join carry.
	 */
	private void liveConfigParseOut(APIKey key, LiveConfig config, JSONObject jo) {
		JSONObject result = jo.optJSONObject("result");
		// The fields are read from "result" when it is an object, else from the whole reply.
		if (result == null) {
			result = jo;
		}
		// Room parameters return early, so the socket address, port and livesig keep their earlier
		// values.
		if (key == APIKey.APIKey_RoomParam) {
			config.parseParam(result);
			return;
		}
		config.addr = result.optString("addr", config.addr);
		config.port = result.optInt("port", config.port);
		config.livesig = result.optString("livesig", config.livesig);
	}

	private void userListParseOut(UserList list, JSONObject jo) {
		JSONObject result = jo.optJSONObject("result");
		// "result" is either an object with paging fields and "users", or the array of users
		// itself. At most one of these two reads is non-null.
		JSONArray users = jo.optJSONArray("result");
		if (result != null) {
			list.total = result.optInt("total", list.total);
			// Without the fields, page becomes the page just asked (page_next) and page_next
			// becomes the page after it.
			list.page = result.optInt("page", list.page_next);
			list.page_count = result.optInt("page_count", list.page_count);
			list.page_next = result.optInt("page_next", list.page + 1);
			list.id_max = result.optString("id_max", list.id_max);
			users = result.optJSONArray("users");
		} else {
			// A bare array carries no paging, so the page simply moves on by one.
			list.page = list.page_next;
			list.page_next = list.page + 1;
		}
		if (users == null) {
			return;
		}
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.optJSONObject(i);
			if (user != null) {
				Account account = new Account();
				accountParseOut(list.getAPIKey(), account, user);
				list.mUserList.add(account);
			}
		}
		if (result == null || !result.has("page_count")) {
			// Without a page count, a full page means there may be another one.
			list.page_count = users.length() >= list.count ? list.page_next : list.page;
		}
	}

	/** Visitors, gifts and likes as items; offline private messages as the hall sends them. */
	private void hallMyMsgParseOut(HallMyMsgResponse msg, JSONObject result) {
		// These lists and offMsg are appended to, not cleared, so a second reply on the same
		// object adds to the first.
		itemsParseOut(result.optJSONArray("recent"), msg.recent);
		itemsParseOut(result.optJSONArray("gift"), msg.gift);
		itemsParseOut(result.optJSONArray("zan"), msg.zan);
		JSONArray offline = result.optJSONArray("offmsg");
		for (int i = 0; offline != null && i < offline.length(); i++) {
			ChatMessage message = new ChatMessage(ChatMessage.ChatType.Chat_Secret, null);
			message.parseOut(offline.optJSONObject(i));
			msg.offMsg.add(message);
		}
		msg.interval = result.optInt("interval", msg.interval);
		// The request sends the tag stored in preferences under hall_my_message_response_tag; this
		// line only sets it on msg.
		msg.tag = result.optString("tag", msg.tag);
	}

	private static void itemsParseOut(JSONArray items, List<GuangChang.Item> list) {
		for (int i = 0; items != null && i < items.length(); i++) {
			GuangChang.Item item = new GuangChang.Item();
			item.parseOut(items.optJSONObject(i));
			list.add(item);
		}
	}

	/** A page of songs ({"total", "songs": [...]}, each as Song.fromJson reads it) into songs; returns the total. */
	private static int songsParseOut(JSONObject page, List<Song> songs) {
		JSONArray items = page == null ? null : page.optJSONArray("songs");
		for (int i = 0; items != null && i < items.length(); i++) {
			songs.add((Song) new Song().fromJson(items.optJSONObject(i)));
		}
		// With no "total", the count is the size of songs, the whole list and not just this page.
		return page == null ? songs.size() : page.optInt("total", songs.size());
	}

	/** The accompaniment categories ({"name", "icon", "themes": [{"id", "name", "count"}]}). */
	private static void banzouCategoriesParseOut(BanzouCategoryList list, JSONArray categories) {
		for (int i = 0; categories != null && i < categories.length(); i++) {
			JSONObject json = categories.optJSONObject(i);
			BanzouCategoryList.BanzouCategory category = new BanzouCategoryList.BanzouCategory();
			category.name = json.optString("name");
			category.icon = json.optString("icon");
			JSONArray themes = json.optJSONArray("themes");
			for (int j = 0; themes != null && j < themes.length(); j++) {
				BanzouCategoryList.BanzouCategory.BanzouThemes theme = new BanzouCategoryList.BanzouCategory.BanzouThemes();
				theme.themeId = themes.optJSONObject(j).optString("id");
				theme.themeName = themes.optJSONObject(j).optString("name");
				theme.themeCount = themes.optJSONObject(j).optInt("count");
				category.mThemes.add(theme);
			}
			list.mCategorys.add(category);
		}
	}

	private void weiBoListParseOut(APIKey key, WeiBoList list, JSONObject jo) {
		JSONObject result = jo.optJSONObject("result");
		JSONArray topics = jo.optJSONArray("result");
		if (result != null) {
			list.total = result.optInt("total", list.total);
			list.page_count = result.optInt("page_count", list.page_count);
			list.id_max = result.optString("max_tid", list.id_max);
			topics = result.optJSONArray("topics");
		}
		// The page moves on even when the reply carries no topics.
		list.page = list.nextpage;
		list.nextpage = list.page + 1;
		if (topics == null) {
			return;
		}
		for (int i = 0; i < topics.length(); i++) {
			JSONObject item = topics.optJSONObject(i);
			if (item != null) {
				WeiBo weiBo = new WeiBo();
				weiBoParseOut(key, weiBo, item);
				// A topic is either a full object or, in short lists, its tid alone.
				list.add(weiBo);
			} else if (!TextUtils.isEmpty(topics.optString(i, ""))) {
				// short lists give the work ids alone
				WeiBo weiBo = new WeiBo();
				weiBo.tid = topics.optString(i);
				list.add(weiBo);
			}
		}
	}

	/**
	 * 动态's feed: its "topic" items (works, WeiBo), the newest tid of all and the oldest of the
	 * page (the next page is asked below it); a page shorter than limit is the last.
	 */
	private void weiBoLiuParseOut(APIKey key, WeiBoLiuResponse response, JSONObject result) {
		response.total = result.optInt("total", response.total);
		response.max_tid = result.optString("max_tid", response.max_tid);
		JSONArray topics = result.optJSONArray("topics");
		int count = topics == null ? 0 : topics.length();
		for (int i = 0; i < count; i++) {
			JSONObject item = topics.optJSONObject(i);
			// Only entries whose datatype is "topic" become works; other entries are skipped.
			if (item != null && "topic".equals(item.optString("datatype"))) {
				WeiBo weiBo = new WeiBo();
				weiBoParseOut(key, weiBo, item);
				weiBo.datatype = "topic";
				response.topics.add(weiBo);
				// min_tid ends as the tid of the last topic on this page, in reply order. A page
				// with no topic leaves the earlier value.
				response.min_tid = weiBo.tid;
			}
		}
		response.page = response.page_next;
		// The page counts every entry, topics or not. With limit 20, a reply of 20 entries moves
		// page_next to page + 1; 15 entries keep it at page, which marks the last page.
		response.page_next = count < response.limit ? response.page : response.page + 1;
	}

	/**
	 * A gift list comes in groups, each a tab of the gift panel ({"label", "viewtype", "gifts"});
	 * each gift keeps its group's place (pos), label and view type.
	 */
	private void giftListParseOut(GiftList list, JSONObject jo) {
		JSONObject result = jo.optJSONObject("result");
		if (result == null) {
			return;
		}
		list.total = result.optInt("total", list.total);
		list.page_count = result.optInt("page_count", list.page_count);
		// Every gift reply moves the page on by one.
		list.page = list.nextpage;
		list.nextpage = list.page + 1;
		list.gifticon = result.optString("gifticon", list.gifticon);
		JSONArray groups = result.optJSONArray("groups");
		for (int i = 0; groups != null && i < groups.length(); i++) {
			JSONObject group = groups.optJSONObject(i);
			JSONArray gifts = group == null ? null : group.optJSONArray("gifts");
			for (int j = 0; gifts != null && j < gifts.length(); j++) {
				Gift gift = new Gift();
				gift.parseGift(gifts.optJSONObject(j));
				// pos is the group's index in the reply, so the gifts keep the order of the tabs.
				// A missing label gives "", and a missing viewtype gives TAB_VIEW_TYPE_ALL.
				gift.pos = i;
				gift.label = group.optString("label", "");
				gift.tabViewType = group.optInt("viewtype", Gift.TAB_VIEW_TYPE_ALL);
				list.add(gift);
			}
		}
	}

	/**
	 * The config reply groups addresses by section ({"common": {"banner": url}}); each is kept
	 * under "section_name", the names UrlKey uses.
	 */
	private void urlConfigParseOut(UrlConfig config, JSONObject jo) {
		// The addresses are looked for under "content" first, then under "result".
		JSONObject content = jo.optJSONObject("content");
		if (content == null) {
			content = jo.optJSONObject("result");
		}
		if (content == null) {
			return;
		}
		Iterator<String> sections = content.keys();
		while (sections.hasNext()) {
			String section = sections.next();
			JSONObject urls = content.optJSONObject(section);
			// A section holding a plain string is kept under the section's own name. For
			// {"common": {"banner": u}} the key is "common_banner"; for {"x": u} it is "x".
			if (urls == null) {
				String url = content.optString(section, "");
				if (!TextUtils.isEmpty(url)) {
					// mUrls is static, so addresses from every reply add up and overwrite by key.
					// Nothing is removed here, and an empty address leaves the earlier one in
					// place.
					UrlConfig.mUrls.put(section, url);
				}
				continue;
			}
			Iterator<String> names = urls.keys();
			while (names.hasNext()) {
				String name = names.next();
				String url = urls.optString(name, "");
				if (!TextUtils.isEmpty(url)) {
					UrlConfig.mUrls.put(section + "_" + name, url);
				}
			}
		}
		// An empty tag leaves the stored tag unchanged.
		String tag = jo.optString("tag", "");
		if (!TextUtils.isEmpty(tag)) {
			config.setTag(tag);
		}
	}

	/** Reads one weibo (a sung work or post) from its JSON into weiBo. */
	public void weiBoParseOut(APIKey key, WeiBo weiBo, JSONObject json) {
		if (weiBo == null || json == null) {
			return;
		}
		weiBo.tid = json.optString("tid", weiBo.tid);
		weiBo.ptid = json.optString("ptid", weiBo.ptid);
		weiBo.touid = json.optString("touid", weiBo.touid);
		weiBo.uid = json.optString("uid", weiBo.uid);
		weiBo.username = json.optString("username", weiBo.username);
		weiBo.nickname = json.optString("nickname", weiBo.nickname);
		weiBo.content = json.optString("content", weiBo.content);
		weiBo.type = json.optString("type", weiBo.type);
		weiBo.replys = json.optString("replys", weiBo.replys);
		weiBo.forwards = json.optString("forwards", weiBo.forwards);
		weiBo.totid = json.optString("totid", weiBo.totid);
		weiBo.roottid = json.optString("roottid", weiBo.roottid);
		weiBo.ts = json.optString("ts", weiBo.ts);
		weiBo.addtime = json.optString("addtime", weiBo.addtime);
		weiBo.face = json.optString("face", weiBo.face);
		weiBo.face_url = json.optString("face_url", weiBo.face);
		weiBo.level = json.optString("level", weiBo.level);
		weiBo.gender = json.optInt("gender", weiBo.gender);
		weiBo.cover_img = json.optString("cover_img", weiBo.cover_img);
		weiBo.cover_webp = json.optString("cover_webp", weiBo.cover_webp);
		// hasWebP follows the merged cover_webp, so an earlier webp counts when the reply has
		// none.
		weiBo.hasWebP = !TextUtils.isEmpty(weiBo.cover_webp);
		weiBo.fcid = json.optString("fcid", weiBo.fcid);
		weiBo.bzid = json.optString("bzid", weiBo.bzid);
		weiBo.song_name = json.optString("song_name", weiBo.song_name);
		weiBo.song_singer = json.optString("song_singer", weiBo.song_singer);
		weiBo.singer_pic = json.optString("singer_pic", weiBo.singer_pic);
		weiBo.is_private = json.optInt("is_private", weiBo.is_private);
		weiBo.score = (float) json.optDouble("score", weiBo.score);
		weiBo.grade = json.optString("grade", weiBo.grade);
		// a chorus invitation: its invite id and how many joined it
		weiBo.isinvite = json.optString("isinvite", weiBo.isinvite);
		weiBo.yq_id = json.optString("yq_id", weiBo.yq_id);
		weiBo.hechang_count = json.optString("hechang_count", weiBo.hechang_count);
		// a comment: its own words, whom it answers, the topic it answers and the work it is on
		weiBo.real_content = json.optString("real_content", weiBo.real_content);
		weiBo.mToUid = json.optString("touid", weiBo.mToUid);
		JSONObject replyTo = json.optJSONObject("replyTo");
		if (replyTo != null) {
			// Replies and root topics are read recursively, as deep as the JSON nests them.
			weiBo.replyTo = new WeiBo();
			weiBoParseOut(key, weiBo.replyTo, replyTo);
		}
		JSONObject rootTopic = json.optJSONObject("root_topic");
		if (rootTopic != null) {
			weiBo.root_topic = new WeiBo();
			weiBoParseOut(key, weiBo.root_topic, rootTopic);
		}
	}

	@Override
	public void setAuth(String auth, String sign) {
		sAuthName = auth;
		sAuthSign = sign;
	}

	@Override
	public void setToken(String token, boolean toSave) {
		// The static copy is set before saving, so getToken sees it at once. A null token with
		// toSave removes the stored one, since putString with null removes the key, and apply
		// writes it in the background.
		sToken = token;
		if (toSave && KShareApplication.getInstance() != null) {
			prefs().edit().putString(KEY_SIG, token).apply();
		}
	}

	@Override
	public Map<String, String> getToken() {
		// A fresh map on every call, so callers can add to it freely.
		Map<String, String> map = new HashMap<String, String>();
		// The signed-in account's own token comes first; the one given by setToken covers the
		// time between a login answer and the account being stored.
		Account account = Session.getCurrentAccount();
		String token = account == null ? null : account.mToken;
		// The order is the signed-in account's token, then the static one, then the one saved in
		// preferences.
		if (TextUtils.isEmpty(token)) {
			token = sToken;
		}
		// prefs() goes through the application instance, so it is skipped while there is none.
		if (TextUtils.isEmpty(token) && KShareApplication.getInstance() != null) {
			token = prefs().getString(KEY_SIG, null);
		}
		if (!TextUtils.isEmpty(token)) {
			map.put(KEY_SIG, token);
		}
		return map;
	}

	private static SharedPreferences prefs() {
		return KShareApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
