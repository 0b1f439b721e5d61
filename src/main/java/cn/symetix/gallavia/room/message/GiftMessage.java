/*
 * Models a gift event in a live room, both when sending a gift over the socket and when parsing
 * one pushed by the server. The constructor turns the chosen GiftMessageType into the MessageKey
 * that LiveMessage sends as cmd. getSocketMessage adds the gift fields only for plain gifts, and
 * only when a sender is known. parseOut fills every field from the server JSON after the base
 * class has read the common ones. getGift then resolves the parsed gid into a Gift, falling back
 * to a server lookup when no local list has it.
 */
package cn.symetix.gallavia.room.message;

import android.os.Build;
import android.text.TextUtils;

import cn.symetix.gallavia.room.gift.GiftDownLoadUtils;
import cn.symetix.gallavia.room.gift.GiftUtils;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.GiftEventScore;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Resources;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UrlConfig;

import java.net.URLDecoder;
import java.util.Arrays;

import org.json.JSONObject;

public class GiftMessage extends LiveMessage {


	/**
	 * Chosen once at construction; the constructor maps each value to the MessageKey of the same
	 * name, and only Message_Gift adds fields to an outgoing socket message.
	 */
	public static enum GiftMessageType {
		Message_Gift,
		Message_GlobalGift, // 全服消息
		Message_Gift_Vehicle  //跑车消息
	}
	
	
	public GiftMessageType mType = GiftMessageType.Message_Gift;
	public String uid = "";
	public String toUid = "";
	public String gift = "";
	public String count = "";
	public String content = "";
	public String display = "";
	public User mFrom = null;
	public User mTo = null;
	public String mText = "";
	public String mName = "";
	public Gift.GiftType mGiftType = Gift.GiftType.Normal;
	public String[] mCustoms = null;
	public String mGlobal = "0";
	public GiftEventScore mScore = null; 
	public String rank_text = null;
	public GameScore mGameScore = null;
	public McPkMessage.PK pk = null;
	public int roomRank = -1; //房间内排名是否变化，1 表示变化
	public boolean isGiftBox = false;
	public String livegame;
	public String faction;
	public String giftboxgid = null;
	
	String[] giftList = {"1333", "1334"};
	
	public GiftMessage(GiftMessageType type, Room room) {
		super(room);
		mType = type;
		
		switch (mType) {
		case Message_Gift:
			mKey = MessageKey.Message_Gift;
			break;
		case Message_Gift_Vehicle:
			mKey = MessageKey.Message_Gift_Vehicle;
			break;
		case Message_GlobalGift:
			mKey = MessageKey.Message_GlobalGift;
			break;

		default:
			break;
		}
	}

	@Override
	public String toString() {
		return "GiftMessage{mType=" + mType + ", uid='" + uid + "', toUid='"
				+ toUid + "', gift='" + gift + "', count='" + count + "', content='"
				+ content + "', display='" + display + "', mFrom=" + mFrom
				+ ", mTo=" + mTo + ", mText='" + mText + "', mName='" + mName
				+ "', mGiftType=" + mGiftType + ", mCustoms="
				+ Arrays.toString(mCustoms) + ", mGlobal='" + mGlobal + "'}";
	}

	@Override
	public SocketMessage getSocketMessage() {
		SocketMessage socketMessage = super.getSocketMessage();
		// Without a sender the base message goes out as it is, so none of the gift fields below
		// are added.
		if (mUser == null)
			return socketMessage;
		
		switch (mType) {
		case Message_Gift:
			// Empty values are left out rather than sent as empty strings; vehicle and global
			// gifts add nothing beyond cmd, uid and room.
			if (!TextUtils.isEmpty(toUid))
				socketMessage.pushCommend("touid", toUid);
			if (!TextUtils.isEmpty(gift))
				socketMessage.pushCommend("gift", gift);
			if (!TextUtils.isEmpty(count))
				socketMessage.pushCommend("count", count);
			if (!TextUtils.isEmpty(content))
				socketMessage.pushCommend("content", content);
			
			break;
		default:
			break;
		}
	
		return socketMessage;
	}

	@Override
	public void parseOut(JSONObject type) {
		super.parseOut(type);
		if (type == null)
			return;
		
		gift = type.optString("gid", "");
		uid = type.optString("uid", "");
		toUid = type.optString("touid", "");
		if (type.has("from")) {
			JSONObject from = type.optJSONObject("from");
			mFrom = new User();
			mFrom.parseUser(from);
		}
		if (type.has("to")) {
			JSONObject to = type.optJSONObject("to");
			mTo = new User();
			mTo.parseUser(to);
		}
		
		// Unlike the other string fields, content and display fall back to "0" when the key is
		// absent.
		content = type.optString("content", "0");
		display = type.optString("display", "0");
		mText = type.optString("text", "");
		// optString without a default gives an empty string for a missing key, so mGiftType, mName
		// and rank_text are never left null by a missing field.
		mGiftType = Gift.GiftType.getGiftType(type.optString("subtype"));
		mName = type.optString("giftname");
		
		if (type.has("custom")) {
			String custom = type.optString("custom", "");
			try {
				// If decoding throws, the exception is swallowed and the raw text is split
				// instead; for example "a%0Ab" decodes to "a", newline, "b" and yields {"a", "b"}.
				custom = URLDecoder.decode(custom, "UTF-8");
			} catch (Exception e) {
			}
			mCustoms = custom.split("\n");
		}
		
		mGlobal = type.optString("global", "0");
		rank_text = type.optString("rank_text");
		
		if (type.has("user_score")) {
			mScore = new GiftEventScore();
			// The score object reads from the whole message, not from the user_score value alone.
			mScore.parseFromJson(type);
		}
		if (type.has("game")) {
			mGameScore = GameScore.parseFrom(type.optJSONObject("game"));
		}
		
		pk = McPkMessage.PK.parseOut(type.optJSONObject("pk"));
		
		if (type.has("livegame")) {
			livegame = type.optString("livegame");
		}
		
		if (type.has("faction")) {
			faction = type.optString("faction");
		}
		// Defaults to -1 when absent; needToUpdateGiftRankList returns true only for 1.
		roomRank = type.optInt("roomrankchanged", -1);
		
		// Only the exact value 1 counts; 0, 2 or a missing field all give false.
		isGiftBox = (type.optInt("isgiftbox", 0)==1);
		giftboxgid = type.optString("giftboxgid", "");
	}

	public boolean needToUpdateGiftRankList(){
    	return (this.roomRank == 1);
    }

	/**
	 * Tries three local lookups in order and returns the first hit, overwriting its mType with
	 * this message's subtype. If all three miss, it builds a placeholder Gift for the gid and
	 * starts a server request for its details.
	 */
	public Gift getGift() {
		Gift gift = GiftUtils.getGift(this.gift);
		if (gift != null) {
			gift.mType = mGiftType;
			return gift;
		}
		
		gift = GiftUtils.getGiftFromNoGiftList(this.gift);
		if (gift != null) {
			gift.mType = mGiftType;
			return gift;
		}
		
		gift = GiftUtils.findGiftFromGiftList(this.gift);
		if (gift != null) {
			gift.mType = mGiftType;
			return gift;
		}
		
		// 本地没有该礼物，向服务器请求礼物信息，并下载动画资源
		gift = new Gift();
		gift.gid = this.gift;
		gift.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj req) {
				super.onRequestFinished(req);
				// Only errno -1000 caches the fetched gift through putToNoGift and may start a
				// resource download; any other result leaves the local lists unchanged.
				if (req.getErrno() == -1000) {
					if (req instanceof Gift) {
						GiftUtils.putToNoGift((Gift)req);
						Gift gift = (Gift)req;
						// Video gifts are always downloaded; animation gifts only on API level 21
						// (Lollipop) or newer.
						if (gift.isVideoGift() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && gift.isAnimationGift())) {
							Resources.Gift resGift = ((Gift)req).getResourcesGift();
							GiftDownLoadUtils.getInstance(KShareApplication.getInstance()).downloadGift(resGift, null);
						}
					}
				}
			}
		});
		gift.getGiftInfo();
		// The request is started before these fields are set. The placeholder returned here
		// carries the giftname from this message and two gift-image URLs built from the gid:
		// size=b for the large icon and size=s for the small one.
		gift.name = mName;
		String icon = KURL.urlEncode(UrlConfig.urlForApiKey(APIKey.APIKey_GiftImg), "gid="+gift.gid+"&size=b");
		String icon_s = KURL.urlEncode(UrlConfig.urlForApiKey(APIKey.APIKey_GiftImg), "gid="+gift.gid+"&size=s");
		gift.icon = icon;
		gift.icon_s = icon_s;
		gift.mType = mGiftType;
		return gift;
	}
}
