/*
 * Holds the sharing-text configuration: a static map of ThirdInfo entries (message template, link
 * and image address) keyed by a ThirdType and ThirdInfoType pair, with a built-in default map
 * keyed by the info type alone. addThirdInfo fills the shared map and getThirdInfo reads it,
 * falling back to the defaults when no pair-specific entry exists. ThirdInfo turns a template into
 * text by finding its angle-bracket placeholders and substituting room id, room name and rank
 * through the ThirdInfoMsg constants. The static methods start the config and push-token requests.
 */
package com.garretra.kshare.requestobjs;

import android.content.Context;
import android.text.TextUtils;

import com.zenrodor.client.core.ZenroDorId;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdConfig extends RequestObj {
    private static String TAG ="ThirdConfig";
    /**
     * Push id carried by the token-update request built in updatePushTokenId.
     */
    public ZenroDorId mPushId;
    public String getuiid;
    /**
     * Static, so every ThirdConfig instance and every static lookup share one map; keys are the
     * strings built by makeKey.
     */
    public static HashMap<String,ThirdInfo> mConfig = new HashMap<>();
    /**
     * Static as well, so the instance methods getTag and setTag read and write one value shared by
     * all instances.
     */
    public static String mTag = "";
    /**
     * Issues the config request twice on the same object: first synchronously with the
     * only-use-cache policy, so the caller returns after that call completes, then again
     * asynchronously with the use-cache-when-failed policy.
     */
    public static void initThirdConfig() {
        ThirdConfig req = new ThirdConfig();
        req.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_OnlyUseCache);
        req.setSynchronous(true);
        req.doAPI(APIKey.APIKey_Get_Third_Config);
        // The policy and synchronous flag must be changed before the second doAPI; the second call
        // reuses the request object the first one ran with.
        req.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
        req.setSynchronous(false);
        req.doAPI(APIKey.APIKey_Get_Third_Config);
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    /**
     * Builds a throwaway request whose only set field is the given push id and sends it with the
     * token-update key.
     */
    public static void updatePushTokenId(ZenroDorId push) {
        ThirdConfig req = new ThirdConfig();
        req.mPushId = push;
        req.doAPI(APIKey.APIKey_Update_Token);
    }

    public static void updateGetuiId(Context context) {
    }

    /**
     * Writes every stored entry to the debug log as "key: " followed by ThirdInfo.toString.
     */
    public void dumpConfig() {
        if (mConfig == null) {
            return;
        }
        for (Map.Entry<String,ThirdInfo> entry : mConfig.entrySet()){
            Object key = entry.getKey();
            Object val = entry.getValue();
            ULog.d(TAG, key + ": " + val);
        }
    }

    /**
     * A null or None type gives a null key, so the info is dropped; a key already present is
     * overwritten by the new info.
     */
    public void addThirdInfo(ThirdType tType, ThirdInfoType iType, ThirdInfo info) {
        String key = makeKey(tType,iType);
        if (mConfig == null) {
            mConfig = new HashMap<>();
        }
        if (!TextUtils.isEmpty(key)) {
            mConfig.put(key, info);
        }
    }

    /**
     * Joins the two string values with an underscore, e.g. QQ and RoomNew give "qq_room_new"; null
     * or None on either side gives null.
     */
    public static String makeKey(ThirdType tType, ThirdInfoType iType) {
        if (tType == null || iType == null) {
            return null;
        }
        if (tType == ThirdType.None || iType == ThirdInfoType.None) {
            return null;
        }
        return tType.valueOf() + "_" +iType.valueOf();
    }

    /**
     * Tries the pair-specific entry first, then the default for the info type alone, e.g. SINA and
     * RoomPk with no "sina_room_pk" entry returns the "room_pk" default; a type with no default,
     * such as SongList, yields null.
     */
    public static ThirdInfo getThirdInfo(ThirdType tType, ThirdInfoType iType) {
        String key = makeKey(tType,iType);
        if (!TextUtils.isEmpty(key) && mConfig != null) {
            ThirdInfo info = mConfig.get(key);
            if (info == null) {
                return mDefaultConfig.get(iType.valueOf());
            } else {
                return info;
            }
        } else {
            return mDefaultConfig.get(iType.valueOf());
        }
    }

    /**
     * Anonymous HashMap subclass filled by an instance initializer; the serialVersionUID is
     * declared because HashMap is Serializable. Six info types get defaults here, keyed by
     * ThirdInfoType.valueOf().
     */
    public static HashMap<String,ThirdInfo> mDefaultConfig  = new HashMap<String,ThirdInfo>() {
        private static final long serialVersionUID = 1L;

        {
            ThirdInfo info = new ThirdInfo("我在爱唱现场秀开房啦（房间名：<roomname>，房间ID：<roomid>）！小伙伴们快来一起唱歌吧！<playurl>","http://share.example/apiv5/web/share/room.php","http://userhead.cdn.example/kwei/images/live_weibo.jpg");
            put(ThirdInfoType.RoomNew.valueOf(),info);

            info = new ThirdInfo("我正在爱唱现场秀K歌（房间名：<roomname>, ID：<roomid>）！小伙伴们快来一起唱歌吧！<playurl>","http://share.example/apiv5/web/share/room.php","http://starhead.cdn.example/star/img/room/room_info.png");
            put(ThirdInfoType.RoomInfo.valueOf(),info);

            info = new ThirdInfo("我正在爱唱比赛现场（房间名：<roomname>，房间ID：<roomid>），排名<rank>，大家快来试试吧！","http://share.example/apiv5/web/share/room.php","");
            put(ThirdInfoType.RoomPk.valueOf(),info);

            info = new ThirdInfo("我刚刚在爱唱现场秀比赛中一展歌喉，结果备受追捧，速来膜拜我的比赛好成绩！更多精彩尽在 @官方账号。","http://share.example/apiv5/web/share/room.php","");
            put(ThirdInfoType.RoomRank.valueOf(),info);

            // The empty message means processMsg returns null for this entry and formatMsg(Room,
            // String) hands back the empty message unchanged.
            info = new ThirdInfo("","http://share.example/apiv5/web/share/play.php","");
            put(ThirdInfoType.FanChang.valueOf(),info);

            info = new ThirdInfo("我在爱唱开房唱歌，还能视频直播，快来和我一起愉快玩耍吧！","http://share.example/apiv5/web/share/play.php?gallavia=4365385","http://face.cdn.example/sys/gallavia.jpg");
            put(ThirdInfoType.InviteFriends.valueOf(),info);
        }
    };

    /**
     * One share entry: message template, target link and image address.
     */
    public static class ThirdInfo {
        public String msg;
        public String url;
        public String imgurl;

        public ThirdInfo(String m, String u, String i) {
            msg = m;
            url = u;
            imgurl = i;
        }

        public String toString() {
            return "msg: " + msg + "; url: " + url + "; imgurl: " + imgurl;
        }
        /**
         * Collects each "<...>" span in order and maps it through ThirdInfoMsg.getType, so unknown
         * tags such as "<playurl>" come back as None; an empty message returns null rather than an
         * empty list.
         */
        public List<ThirdInfoMsg> processMsg() {

            if (TextUtils.isEmpty(msg)) {
                return null;
            }
            List<ThirdInfoMsg> list = new ArrayList<>();
            int begin = 0;
            int end;
            do {
                // For "a<roomid>b<rank>", the first pass finds '<' at 1 and '>' at 8; the search
                // resumes from 8, finds '<' at 10, and the next search returns -1, ending the
                // loop.
                begin = msg.indexOf("<",begin);
                if (begin >= 0) {
                    end = msg.indexOf(">", begin);
                    if (end >0) {
                        list.add(ThirdInfoMsg.getType(msg.substring(begin,end+1)));
                    }
                    // When no closing '>' follows, end is -1, which makes begin negative and stops
                    // the loop.
                    begin = end;
                }
            } while (begin > 0);
            return list;
        }
        /**
         * Replaces every occurrence of each listed key with its current value, then removes any
         * remaining "<...>" span; for "a <roomname> b <playurl>" with RoomName set to "K1" the
         * result is "a K1 b ".
         */
        public String formatMsg(List<ThirdInfoMsg> list) {
            String s = msg;
            if (list == null || list.size() == 0) {
                return s;
            }
            for (int i = 0; i < list.size(); i++) {
                ThirdInfoMsg item = list.get(i);
                s = s.replace(item.getKey(), item.getValue());
            }
            // strip any placeholders that were not filled in
            s = s.replaceAll("<.*?>","");
            return s;
        }
        /**
         * Fills the placeholders found in this message from the room and rank, with a blank for
         * any missing source, then formats; a message with no placeholders still passes through
         * formatMsg(list), which removes nothing.
         */
        public String formatMsg(Room room, String rank) {
            List<ThirdInfoMsg> list = processMsg();
            if (list == null) {
                return msg;
            }
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    // Clears the value left by an earlier call first, so a null room or empty rank
                    // renders the placeholder as blank rather than stale text.
                    list.get(i).setValue("");
                    switch(list.get(i)) {
                        case RoomId:
                            if (room != null) {
                                list.get(i).setValue(room.rid);
                            }
                            break;
                        case RoomName:
                            if (room != null) {
                                list.get(i).setValue(room.name);
                            }
                            break;
                        case Rank:
                            if (!TextUtils.isEmpty(rank)) {
                                list.get(i).setValue(rank);
                            }
                            break;
                        default:
                            list.get(i).setValue("");
                            break;
                    }
                }
            }
            return formatMsg(list);
        }
    }
    /**
     * Placeholder tokens used by ThirdInfo. Enum constants are singletons, so a value set through
     * setValue is seen by every caller until it is set again, and a tag repeated in one message
     * shares one value.
     */
    public enum ThirdInfoMsg {
        None("none"),RoomName("<roomname>"),RoomId("<roomid>"),Rank("<rank>");
        private String key;
        private String value="";
        ThirdInfoMsg(String k) {
            key = k;
        }
        public String getKey() {
            return key;
        }
        /**
         * Null is stored as the empty string, so getValue never returns null.
         */
        public void setValue(String s) {
            if (s == null) {
                value = "";
            } else {
                value = s;
            }
        }
        public String getValue() {
            return value;
        }
        /**
         * Case-insensitive match against the placeholder keys; an empty or unmatched string gives
         * None.
         */
        public static ThirdInfoMsg getType(String s) {
            if (TextUtils.isEmpty(s)) {
                return None;
            }
            if (s.equalsIgnoreCase(RoomName.getKey())) {
                return RoomName;
            }
            else if (s.equalsIgnoreCase(RoomId.getKey())) {
                return RoomId;
            }
            else if (s.equalsIgnoreCase(Rank.getKey())) {
                return Rank;
            }
            else {
                return None;
            }
        }
    }
	/**
	 * Share targets; each carries the lowercase string used in config keys and recognised by
	 * getType without regard to case.
	 */
	public enum ThirdType {
		None("none"), QQ("qq"),QQWeiBo("qqweibo"),WXFriend("wx_friend"),WXFriends("wx_friends"), QQZone("qqzone"),SINA("sina");
		private String value;
		ThirdType(String v) {
			value = v;
		}
		/**
		 * Instance method with no arguments, separate from the static Enum.valueOf(String) the
		 * compiler also generates.
		 */
		public String valueOf() {
			return value;
		}
		public static ThirdType getType(String s) {
			if (TextUtils.isEmpty(s)) {
				return None;
			}
		    if (s.equalsIgnoreCase(QQ.valueOf())) {
		    	return QQ;
		    }
		    else if (s.equalsIgnoreCase(QQWeiBo.valueOf())) {
		    	return QQWeiBo;
		    }
		    else if (s.equalsIgnoreCase(WXFriend.valueOf())) {
		    	return WXFriend;
		    }
		    else if (s.equalsIgnoreCase(WXFriends.valueOf())) {
		    	return WXFriends;
		    }
		    else if (s.equalsIgnoreCase(QQZone.valueOf())) {
		    	return QQZone;
		    }
		    else if (s.equalsIgnoreCase(SINA.valueOf())) {
		    	return SINA;
		    }
		    else {
		    	return None;
		    }
		}
	}
	/**
	 * Kinds of share content; their strings form the second half of config keys and are the keys
	 * of the default map.
	 */
	public enum ThirdInfoType {
		None("none"), RoomNew("room_new"), RoomInfo("room_info"),RoomPk("room_pk"),RoomRank("room_rank"),
        InviteFriends("invite"), FanChang("fanchang"), SongList("songlist"), RoomMulti("room_multi");
		private String value;
	    ThirdInfoType(String v) {
		    value = v;
	    }
	    public String valueOf() {
		    return value;
	    }
	    public static ThirdInfoType getType(String s) {
		    if (TextUtils.isEmpty(s)) {
			    return None;
		    }
		    if (s.equalsIgnoreCase(RoomNew.valueOf())) {
			    return RoomNew;
		    }
		    else if (s.equalsIgnoreCase(RoomInfo.valueOf())) {
			    return RoomInfo;
		    }
		    else if (s.equalsIgnoreCase(RoomPk.valueOf())) {
			    return RoomPk;
		    }
		    else if (s.equalsIgnoreCase(RoomRank.valueOf())) {
			    return RoomRank;
		    }
		    else if (s.equalsIgnoreCase(FanChang.valueOf())) {
			    return FanChang;
		    }
		    else if (s.equalsIgnoreCase(InviteFriends.valueOf())) {
			    return InviteFriends;
		    }
            else if (s.equalsIgnoreCase(SongList.valueOf())) {
                return SongList;
            }
            else if (s.equalsIgnoreCase(ThirdInfoType.RoomMulti.value)) {
                return ThirdInfoType.RoomMulti;
            }
		    else {
			    return None;
		    }
	    }
    }
}
