/*
 * Holds one room participant's profile and live-room state (mic, rank, scores, gift totals, level,
 * club, extension). A User is built from server JSON by parseUser, from an Account by
 * getCurrentUser or getUser, or from a KUser by getUserFromDJ, and getAccount turns it back into
 * an Account. Face URLs come from the stored face or, when that is empty, from a URL built from
 * the user-face API key with uid and size query parameters. The full name falls back to the
 * nickname, and getExtension creates the extension on first use, so it never returns null.
 */
package cn.symetix.gallavia.room.message;

import android.text.TextUtils;

import cn.symetix.gallavia.utils.SharedPreferencesUtil;
import cn.symetix.gallavia.utils.StringUtil;

import com.gallavia.base.bean.KUser;
import com.google.gson.Gson;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.Extension;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.ULog;

import java.io.Serializable;

import org.json.JSONObject;

public class User implements Serializable{
	private static final long serialVersionUID = 2684030268962542023L;
	public String mUid = "";
	public String mRid = "";
	public String mNickname = "";
	private String mFullName = "";
	public int mGender = 0;
	public String mFace = "";

	public Room mRoom = null;
	public Club mClub = null;
	public boolean onMic = false;// 上麦状态
	public boolean onLine = false;// 是否在线
	public String mBzid = "";
	public String mBzname = "";
	public int micorder = 0;
	public boolean isAdmin = false;// 管理员
	public boolean isVice = false;// 副持
	public boolean isVip = false;// VIP
	public boolean isPeerage = false;// 贵族
	public boolean isOwner = false;
	public String signature = "";
	public Banzou mBanzou = null;
	public String mMedia = "";
	public String mMicId = "";
	public int mLevel = 0;// 等级
	public String mLevelName = "";
	public String mLevelImage = "";
	public int mExperience = 0;// 经验值
	public String mExperienceMsg = ""; // 经验异常提示
	/**
	 * The default of -1 here and in the counters below marks a value the server did not send,
	 * because parseUser also falls back to -1 for score, rank, highscore, giftcount and giftvalue.
	 */
	public int mRank = -1;// 名次
	public String mRankString = "";
	public int mHighScore = -1;// 最高分
	public int mGiftCount = -1;// 礼物总数
	public int mGiftValue = -1;// 礼物总价值
	public int mScore = -1;// 房间评分
	public String mSongName = "";// 歌名
	public String auth_info = "";
	public int applyStatu = 0;// 请求麦状态   0 为未提交 1 为等待 2 为已拒绝
	public boolean mInFamily = false; // 是否有战队
	public String authIcon = "";
	public boolean mIsMultiMic = false; // 是否是多人麦
	public String mVip = null; // vip
	public boolean isMixStreams = false; // 是自己本地合序流，还是远程合序流
	
	public boolean isOnHostMic = false;// 是否上主持麦

	public int pos;
	public int silent;// -1 用户没进来，0用户进来没有操作，1 is on mic
	public int times;// 现在唱到第几首歌，0：没有合序
	public String label;
	public Object tag;

	public Gift gift;

	private Extension mExtension;
	public String costs = null;

	public User() {
	}

	/**
	 * Copies only profile fields into a new Account, not mic, rank or club state. Because it goes
	 * through getExtension, the Account always receives a non-null Extension.
	 */
	public Account getAccount() {
		Account account = new Account();
		account.uid = mUid;
		account.rid = mRid;
		account.nickname = mNickname;
		account.setFullName(mFullName);
		account.gender = mGender;
		account.setFace(mFace);
		account.mRoom = mRoom;
		account.signature = signature;
		account.auth_info = auth_info;
		account.authIcon = authIcon;
		account.mVip = mVip;
		account.mLevel = mLevel;
		account.setExtension(getExtension());
		return account;
	}
	
	@Override
	public String toString() {
		return mUid + "; " + mNickname + ";authIcon=" + authIcon;
	}

	/**
	 * Copies the session account but binds the given room instead of the account's own room, and
	 * does not copy mLevel. With no session account it returns a default User whose uid is empty.
	 */
	public static User getCurrentUser(Room room) {
		Account currentAccount = Session.getCurrentAccount();
		User user = new User();
		if (currentAccount != null) {
			user.mUid = currentAccount.uid;
			user.mRid = currentAccount.rid;
			user.mNickname = currentAccount.nickname;
			user.setFullName(currentAccount.getFullName());
			user.mGender = currentAccount.gender;
			ULog.d("SimpleMessage", "getcurrent: " + currentAccount.gender + "; " + currentAccount.uid + "; "
					+ currentAccount.nickname);
			user.mFace = currentAccount.getFace();
			user.mRoom = room;
			user.signature = currentAccount.signature;
			user.auth_info = currentAccount.auth_info;
			user.authIcon = currentAccount.authIcon;
			user.mVip = currentAccount.mVip;
			user.setExtension(currentAccount.getExtension());
		}
		return user;
	}

	/**
	 * A null account yields a default User; otherwise the account's own room and level are copied
	 * as well.
	 */
	public static User getUser(Account currentAccount) {
		User user = new User();
		if (currentAccount != null) {
			user.mUid = currentAccount.uid;
			user.mRid = currentAccount.rid;
			user.mNickname = currentAccount.nickname;
			user.setFullName(currentAccount.getFullName());
			user.mGender = currentAccount.gender;
			user.mFace = currentAccount.getFace();
			user.mRoom = currentAccount.mRoom;
			user.signature = currentAccount.signature;
			user.auth_info = currentAccount.auth_info;
			user.authIcon = currentAccount.authIcon;
			user.mVip = currentAccount.mVip;
			user.mLevel = currentAccount.mLevel;
			user.setExtension(currentAccount.getExtension());
		}
		return user;
	}

	public static User parseFromJson(JSONObject json) {
		User u = new User();
		u.parseUser(json);
		return u;
	}

	/**
	 * No rid is set, and the full name is taken from the nickname. The extension is converted by
	 * serializing it with Gson and parsing that JSON into an Extension. If parsing throws, the
	 * extension stays unset until getExtension creates an empty one.
	 */
	public static User getUserFromDJ(KUser kuser) {
		User user = new User();
		if (kuser != null) {
			user.mUid = kuser.getUid();
			user.mNickname = kuser.getNickname();
			user.setFullName(kuser.getNickname());
			user.mGender = kuser.getGenderInt();
			user.mFace = kuser.getFace();
			user.signature = kuser.getSignature();
			user.auth_info = kuser.getAuth();
			user.authIcon = kuser.getIcon();
			user.mLevel = kuser.getLevelInt();
			if (kuser.getExtension() != null) {
				Gson gson = new Gson();
				String jsonString = gson.toJson(kuser.getExtension());
				Extension extension = new Extension();
				try {
					extension.parseExtension(new JSONObject(jsonString));
					user.setExtension(extension);
				} catch (Exception e) {
				}
			}
		}
		return user;
	}

	/**
	 * Compares uids without regard to case. Expects a logged-in session, because the session
	 * account's uid is read without a null check.
	 */
	public static boolean isMe(User user) {
		return user != null && user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid);
	}

	/**
	 * The uid "-1" marks an anonymous user.
	 */
	public boolean isAnonymous() {
		return "-1".equals(mUid);
	}

	public void setFace(String face) {
		mFace = face;
	}

	/**
	 * The size only matters when mFace is empty. The URL built then is stored in mFace, so later
	 * calls take the other branch. For the session's own user, the value stored under
	 * get_account_face_time is appended as a query string, e.g. face "a.jpg" with stored value
	 * "123" gives "a.jpg?123".
	 */
	public String getFace(FACE_SIZE size) {
		if (TextUtils.isEmpty(mFace)) {
			mFace = getFace(mUid, size);
		} else {
			Account currentAccount = Session.getCurrentAccount();
			if (currentAccount.uid.equals(mUid)) {
				String str = SharedPreferencesUtil.getSimpleString(
						KShareApplication.getInstance(),
						"get_account_face_time");
				if (TextUtils.isEmpty(mFace)) {
					return "";
				} else if (TextUtils.isEmpty(str)) {
					return mFace;
				} else {
					return mFace + "?" + str;
				}
			} else {
				return mFace;
			}
		}
		return mFace;
	}

	public static String getFace(String uid, FACE_SIZE size) {
		if (size == null)
			size = FACE_SIZE.MID;

		String ret = UrlConfig.urlForApiKey(APIKey.APIKey_GetUserFace);
		if (ret.indexOf("?") > 0) {
			ret += "&uid=" + uid + "&size=" + size.getValue();
		} else {
			ret += "?uid=" + uid + "&size=" + size.getValue();
		}
		return ret;
	}

	/**
	 * A null json leaves every field unchanged. Keys that are missing reset most fields to
	 * defaults, but authIcon, times, mBanzou, mRoom, mClub and the extension keep their previous
	 * values.
	 */
	public void parseUser(JSONObject json) {
		if (json == null)
			return;

		mUid = json.optString("uid", "");
		mRid = json.optString("rid", "");
		mNickname = StringUtil.optStringFromJson(json, "name", "");
		mGender = json.optInt("gender", 0);
		mFace = StringUtil.optStringFromJson(json, "face", "");
		if (TextUtils.isEmpty(mFace)) {
			// This must run after mUid is read above, because the fallback URL is built from the
			// uid.
			mFace = getFace(FACE_SIZE.MID);
		}
		onMic = json.optBoolean("onmic", false);
		micorder = json.optInt("micorder", -1);
		isAdmin = json.optBoolean("admin", false);

		if (json.has("banzou")) {
			mBanzou = new Banzou();
			mBanzou.parseBanzou(json.optJSONObject("banzou"));
		}

		// When "nickname" is present it overrides the "name" value read earlier.
		if (json.has("nickname")) {
			mNickname = StringUtil.optStringFromJson(json, "nickname", "");
		}

		mMedia = json.optString("media", "");
		// When "mt" is present it overrides "media".
		if (json.has("mt")) {
			mMedia = json.optString("mt", "");
		}

		mMicId = json.optString("mid", "");
		mLevel = json.optInt("level", 0);
		mLevelName = json.optString("levelname", "未知");
		// Only positive levels get an image, so a level of 0 keeps whatever mLevelImage held
		// before.
		if (mLevel > 0) {
			mLevelImage = Level.getLevelStaticImage(Level.ImageSize.SIM, mLevel);
		}
		mExperience = json.optInt("exp", 0);
		mExperienceMsg = json.optString("msg", "");

		if (json.has("room")) {
			mRoom = new Room();
			mRoom.parseRoom(json.optJSONObject("room"));
		}

		// Each "family" key replaces the club with a freshly parsed Club.
		if (json.has("family")) {
			if (mClub != null) {
				mClub = null;
			}
			mClub = new Club();
			mClub.parseClub(json.optJSONObject("family"));
		}
		mScore = json.optInt("score", -1);
		mRank = json.optInt("rank", -1);
		mHighScore = json.optInt("highscore", -1);
		mGiftCount = json.optInt("giftcount", -1);
		mGiftValue = json.optInt("giftvalue", -1);
		mSongName = json.optString("songname", "");
		mRankString = json.optString("rank_str", "");
		auth_info = json.optString("auth", "");
		setFullName(json.optString("full", ""));
		label = json.optString("label", "");
		// This runs after the nickname is settled, so an empty "full" takes the final nickname.
		if (TextUtils.isEmpty(mFullName)) {
			setFullName(mNickname);
		}
		// These flags are true only for the string "1" and false when the key is missing.
		mInFamily = json.optString("infamily", "0").equalsIgnoreCase("1");
		onLine = json.optString("isonline", "0").equalsIgnoreCase("1");
		// When "icon" is absent the current authIcon is kept.
		authIcon = json.optString("icon", authIcon);
		if (json.optInt("multi_mic", 0) == 1) {
			mIsMultiMic = true;
		} else {
			mIsMultiMic = false;
		}
		mVip = json.optString("vip", null);
		// A missing "streams" key gives an empty string, so isMixStreams becomes false.
		isMixStreams = "mix".equals(json.optString("streams"));

		// Parses into the existing Extension if there is one; otherwise it parses into a new one.
		if (json.has("extension")) {
			JSONObject extendJson = json.optJSONObject("extension");
			createExtension();
			mExtension.parseExtension(extendJson);
		}

		// pos and silent become 0 when absent, while times changes only when its key is present.
		pos = json.optInt("pos");
		silent = json.optInt("silent");

		if (json.has("times"))
			times = json.optInt("times");

		costs = json.optString("costs", null);
	}

	/**
	 * Reuses the current extension or stores a new one, so repeated calls return the same object.
	 */
	public Extension createExtension() {
		Extension e = mExtension;
		if (e == null) {
			e = new Extension();
		}

		mExtension = e;

		return mExtension;
	}

	public Extension getExtension() {
		return mExtension == null ? createExtension() : mExtension;
	}

	public void setExtension(Extension ext) {
		mExtension = ext;
	}

	public String getFullName() {
		if (TextUtils.isEmpty(mFullName))
			return mNickname;

		return mFullName;
	}

	public void setFullName(String full) {
		mFullName = full;
	}

	/**
	 * Each constant's code is sent as the size query parameter of the face URL.
	 */
	public static enum FACE_SIZE {
		SIM("s"), MID("m"), LARGE("o");
		private String mValue = "m";

		FACE_SIZE(String mValue) {
			this.mValue = mValue;
		}

		public String getValue() {
			return mValue;
		}
	}
}
