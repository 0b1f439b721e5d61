/*
 * Carries one user's profile, credentials and third-party login data, and drives the account
 * requests by setting fields and then calling doAPI with an APIKey. When a request finishes,
 * afterRequest copies selected results into the Session's stored account and saves it again
 * through addAccount. toJson and fromJson turn a subset of the fields to and from a JSONObject,
 * with the lazily created Extension adding its own keys. The two match overloads and isSame
 * compare by uid, and the default uid "-1" marks an anonymous account that matches anything.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import cn.gallavia.blackbeauty.room.game.fans.model.FansUser;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.thirdblog.OAuthUserInfo;
import com.garretra.kshare.thirdblog.SnsService;
import com.garretra.kshare.utils.ULog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Account extends WeiBoLiuBean implements RequestObj.RequestCoding, Serializable, Cloneable {
	public Object flag;// 未想好是什么
	public boolean isSelected;
	/**
	 * These three statics are read from SharedPreferences once, when the class is first
	 * initialised, so KShareApplication.getInstance() must already be available then; later
	 * changes to the preferences are not picked up.
	 */
	public static String fri_tid = SharedPreferencesUtil.getSimpleString(KShareApplication.getInstance(), "fri_tid");
	public static String fri_first_tid = SharedPreferencesUtil.getSimpleString(KShareApplication.getInstance(), "fri_first_tid");//好友页邀请标签
	public static String fam_tid = SharedPreferencesUtil.getSimpleString(KShareApplication.getInstance(), "fam_tid");

	public static final String RELATION_FRIEND = "friend";
	public static final String RELATION_FANS = "fan";
	public static final String RELATION_FOLLOW = "follow";
	public static final String RELATION_NONE = "none";

	private static final long serialVersionUID = 98828717260886845L;
	/**
	 * "-1" is the anonymous marker tested by isAnonymous, match and the Session checks in
	 * afterRequest.
	 */
	public String uid = "-1";
	public String userName = ""; //手机号登录时为手机号，第三方登录时为third_auth（bsg_unionid），邮箱注册为邮箱号
	public String nickname = "";
	public String gallavia_nickname = ""; //爱唱昵称
	public Integer gender = 0; /* 性别 【1：男，0:女】 */
	public String password = null;
	public String nPassword = null;
	public String passwordMd5 = "";
	public String email = "";
	/* 50*50 */
	private String face = "";
	/* 小头像 【50x50】 */
	public String face_small = "";
	/* 大头像 【原始大小】 */
	public String face_original = "";
	/* 所在地区省份 */
	public String province = "";
	public String city = "";
	public String topic_count = "0";
	public String fans_count = "0";
	public String follow_count = "0";
	public String favoriteCount = "0";
	public String signature = "";
	public String mToken;
	public List<UserAlbum> albums = new ArrayList<UserAlbum>();
	public String willdeletepids = "";
	public String listend_count = "0";
	public String liked_count = "0";
	public String invite_count = "0";
	public String songs_count = "";
	public String gift_count = "0";
	public String distance = "";
	public String address = "";
	public String birthday = "";
	public String constellation = "";
	public int single = 0; // 是否单身
	public String auth_string = "";
	public String smsCode = "";//爱唱验证码
	public String sid = "";
	public String phone = "";//手机号
	public String opentoken = "";

	public OAuthUserInfo qqOAuthUserInfo = null;
	public OAuthUserInfo sinaOAuthUserInfo = null;
	public OAuthUserInfo qqWeiBoOAuthUserInfo = null;
	public OAuthUserInfo weixinOAuthUserInfo = null;
	public OAuthUserInfo mOAuthUserInfo = null;
	public String account_type = null;
	public String bsg_uid = null;
	public String unionid = null;
	public String third_auth = null;
	public int third_gender = 0;

	public String default_signature = "";
	public String editOldPasswordMd5 = "";
	public String hongren_icon;//红人, 大咖
	public String in_room;//直播间
	public String picturesCover = "";
	public String homeImage = "";// 我的主页背景图片
	public UserList recentList = null;  //最近访问
	public Club mClub = null;
	public long mBalance = 0;// 余额
	public long diamond;//钻石
	public String diamond_intro = "";// 钻石简介
	public String recharge;// 充值信息
	public String zc_number;
	public String first_recharge;
	public String first_recharge_url;
	public String first_recharge_notify_url;
	public String birth_info;
	public String mLevelName = "";
	public int mLevel = 0;
	public boolean needCommitNickName;
	public boolean isAddedWhiteList = false;
	public String auth_info = ""; // 认证描述
	public String authIcon = ""; // 认证Icon
	public GuangChang.Item item = null;
	public String mFcid = "";
	private String mFullName = "";
	public Room mRoom; // 已经在房间了就弹房间
	public String rid = "";
	public String mVip = null;
	public Account top_rank_user;
	public String clubId = "";
	public String errmsg = "";
	public GiftList mCars = new GiftList(GiftList.GiftListType.UserBoughtCarList);
	public int ishongren;
	public AccountType mType = AccountType.Default;
	public boolean force = false; // 强制进入房间
	public int isNewUser;
    public int existed_nickname;
    public List<FansUser> fans_group ;
	public int fans_group_count;
	public Gift gift;
	public int is_on_mic;
	public String relation;
	public String uploadImg;
	public Boolean validate;

	public Account() {

	}

	/**
	 * Falls back to nickname when mFullName is null or empty; e.g. nickname "Ann" with mFullName
	 * "" gives "Ann".
	 */
	public String getFullName(){
		if(TextUtils.isEmpty(mFullName)){
			return nickname;
		}
		return mFullName;
	}

	public void setFullName(String name){
		mFullName = name;
	}

	/**
	 * SnsService.getOAuthUserInfo is only called for a non-empty string; an empty or null value is
	 * stored without it.
	 */
	public void setAuth_string(String auth_str) {
		auth_string = auth_str;
		if (!TextUtils.isEmpty(auth_string)) {
			SnsService.getOAuthUserInfo(this);
		}
	}

	/**
	 * Works on the given account instead of this; fromJson uses it to fill the new Account it
	 * builds.
	 */
	public void setAuth_string(Account account, String auth_str) {
		account.auth_string = auth_str;
		if (!TextUtils.isEmpty(auth_str)) {
			SnsService.getOAuthUserInfo(account);
		}
	}

	public Account(String name) {
		userName = name;
	}

	public Account(AccountType type, GuangChang.Item item) {
		mType = type;
		this.item = item;
	}

	@Override
	public boolean equals(Object o) {
		Account ac = (Account) o;
		if (ac.userName.equals(userName) && ac.passwordMd5.equals(passwordMd5)) {
			return true;
		}
		return false;
	}

	public void deleteUserAlbums() {
		this.doAPI(APIKey.APIKey_DeleteUserPics);
	}

	public void uploadUserAlbums() {
		this.doAPI(APIKey.APIKEY_UploadUserAlbums);
	}

	public void modifyUserHomePic() {
		this.doAPI(APIKey.APIKEY_Modify_UserZoneHomePic);
	}

	/**
	 * albums is emptied before the request so entries from an earlier load are not kept.
	 */
	public void getUserAlbums() {
		albums.clear();
		this.doAPI(APIKey.APIKEY_GetUserAlbums);
	}

	/**
	 * Room, club and car data are dropped before the request, so until a response arrives they
	 * read as null or empty.
	 */
	public void refresh() {
		ULog.logStack("APIKey_GetUserInfo");
		mCars.clear();
		mRoom = null;
		mClub = null;
		clubId = null;
		// A switch on a null enum would throw, so a null mType takes the same GetUserInfo path as
		// Default.
		if(mType == null){
			ULog.out("luoleiaccount", "begin refresh");
			this.doAPI(APIKey.APIKey_GetUserInfo);
		}else{
			switch (mType) {
			case InfoItem:
				this.doAPI(APIKey.APIKey_GetUserInfoItem);
				break;
			default:
				ULog.out("luoleiaccount", "begin refresh");
				this.doAPI(APIKey.APIKey_GetUserInfo);
				break;
			}
		}
	}

	/**
	 * @desc 获取聊天中用户信息
	 */
	public void getUserDialogInfo() {
		this.doAPI(APIKey.APIKey_GetDialogUserInfo);
	}

	/**
	 * @desc 登陆
	 */
	public void login() {
		this.doAPI(APIKey.APIKey_Login);
	}

	/**
	 * @desc 退出
	 */
	public void logout() {
		this.doAPI(APIKey.APIKey_Logout);
	}

	/**
	 * @desc 消息通知
	 */
	public void updateNotifyNum() {
		this.doAPI(APIKey.APIKey_AccountUpdateNotify);
	}
	
	/**
	 * @desc 消息通知
	 */
	public void updateNotifyNum(String rid) {
		// rid is stored on this object before the same request as the no-argument overload is
		// started.
		this.rid = rid;
		this.doAPI(APIKey.APIKey_AccountUpdateNotify);
	}


	public void updateFeedBackNotifyNum() {
		this.doAPI(APIKey.APIKey_feedback_notify);
	}
	
	/**
	 * @desc 获取余额
	 */
	public void updateBalance() {
		this.doAPI(APIKey.APIKey_GET_BALANCE);
	}

	/**
	 * @desc 修改个人信息
	 */
	public void modifyMyInfo() {
		this.doAPI(APIKey.APIKey_UserModify_Profile);
	}

	public void modifyPassword() {
		this.doAPI(APIKey.APIKey_Modify_PassWord);
	}

	public void modifyMyFace() {
		this.doAPI(APIKey.APIKey_Modify_MyFace);
	}

	/**
	 * exchange, bindSNS and unbindSNS all write their arguments into fields first, because doAPI
	 * is started right after; unbindSNS leaves third_auth as it was.
	 */
	public void exchange(String bsg_uid,String third_auth,String account_type) {
		this.bsg_uid = bsg_uid;
		this.third_auth = third_auth;
		this.account_type = account_type;
		this.doAPI(APIKey.APIKey_Exchange);
	}

	public void bindSNS(String bsg_uid,String third_auth,String account_type) {
		this.bsg_uid = bsg_uid;
		this.third_auth = third_auth;
		this.account_type = account_type;
		this.doAPI(APIKey.APIKey_BindSNS);
	}

	public void unbindSNS(String bsg_uid,String account_type) {
		this.bsg_uid = bsg_uid;
		this.account_type = account_type;
		this.doAPI(APIKey.APIKey_UNBindSNS);
	}

	/**
	 * true sends the Bind_Phone request and false the Change_Phone request.
	 */
	public void settingPassword(boolean b) {
		if (b) {
			this.doAPI(APIKey.APIKey_Bind_Phone);
		} else {
			this.doAPI(APIKey.APIKey_Change_Phone);
		}
	}


	public enum AccountType {
		Default, InfoItem
	}

	@Override
	public void beforeRequest() {
		System.out.println("before:" + this.toString());
		super.beforeRequest();
	}

	/**
	 * Acts only on RequestStatus.Finished and only when getErrno() is -1000; it always returns
	 * false.
	 */
	@Override
	public boolean afterRequest(RequestStatus status) {
		if (status == RequestStatus.Finished) {
			switch (getAPIKey()) {
			// For these six keys this account itself is added to the Session with true as the
			// second argument.
			case APIKey_Login:
			case APIKey_Exchange:
			case APIKey_BindSNS:
			case APIKey_UNBindSNS:
			case APIKey_Change_Phone:
			case APIKey_Bind_Phone:
				if (getErrno() == -1000) {
					Session.getSharedSession().addAccount(this, true);
				}
				break;
			// Only the credential fields are copied onto the Session's current account, which is
			// then re-added, so its other fields keep their stored values.
			case APIKey_Modify_PassWord:
				if (getErrno() == -1000) {
					Session.getSharedSession().getAccount().userName = userName;
					Session.getSharedSession().getAccount().password = password;
					Session.getSharedSession().getAccount().passwordMd5 = passwordMd5;
					Session.getSharedSession().addAccount(
							Session.getSharedSession().getAccount());
				}
				break;
			case APIKey_UserModify_Profile:
				if (getErrno() == -1000) {
					Session.getSharedSession().getAccount().nickname = nickname;
					Session.getSharedSession().getAccount().gender = gender;
					Session.getSharedSession().getAccount().signature = signature;
					Session.getSharedSession().getAccount().birthday = birthday;
					Session.getSharedSession().getAccount().single = single;
					Session.getSharedSession().addAccount(
							Session.getSharedSession().getAccount());
				}
				break;
			// Applied only when the current account is not anonymous and its uid matches this one
			// ignoring case, so a lookup of another user never changes the session's room.
			case APIKey_GetUserInfo: {
				if (getErrno() == -1000 && !Session.getCurrentAccount().isAnonymous()
						&& Session.getCurrentAccount().uid.equalsIgnoreCase(uid)) {
					ULog.d("luoleiaccount", "after getUserInfo");
					Session.getCurrentAccount().mRoom = mRoom;
					Session.getSharedSession().addAccount(Session.getSharedSession().getAccount());
				}
				break;
			}
			default:
				break;
			}
		}
		return false;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Account obj = (Account) super.clone();
		obj.face = face;
		obj.uid = uid;
		return super.clone();
	}

	/**
	 * An anonymous account (uid "-1") matches any object; otherwise uids must be equal, e.g. "42"
	 * matches only "42". The argument is cast without a check.
	 */
	@Override
	public boolean match(Object obj) {
		Account account = (Account) obj;
		if (this.uid.equals("-1")) {
			return true;
		
		} else if (this.uid.equals(account.uid)) {
			return true;
		}
		return false;
	}

	public void setSNS() {

	}

	/**
	 * Keys are written in order and JSONObject.put replaces earlier values, so the extension's
	 * keys, written last, win on a clash; "full" appears only when mFullName is non-empty,
	 * "roomid" only with a room and "level" only above 0.
	 */
	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("username", userName);
			String tempUid = uid;
			obj.put("uid", tempUid);
			obj.put("relation", relation);
			obj.put("auth", auth_info);
			obj.put("nickname", nickname);
			obj.put("password", passwordMd5);
			obj.put("authStr", auth_string);
			obj.put("face", face);
			obj.put("face_small", face_small);
			obj.put("face_original", face_original);
			obj.put("gender", gender);
			obj.put("token", mToken);
			obj.put("birthday", birthday);
			if (!TextUtils.isEmpty(mFullName)) {
				obj.put("full", mFullName);
			}
			if(mRoom != null){
				ULog.d("luoleiaccount", "push to json rid: " + mRoom.rid);
				obj.put("roomid", mRoom.rid);
			}
			if(mLevel > 0){
				obj.put("level", mLevel);
			}
			obj.put("levelname", mLevelName);
			obj.put("vip", mVip);
			obj.put("auth", auth_info);
			obj.put("icon", authIcon);
			obj.put("clubId", clubId);
			obj.put("signature", signature);
			// city is stored under the key "province", and fromJson reads that key back into city.
			obj.put("province", city);
			obj.put("zc_number", zc_number);
			
			getExtension().putToJsonObject(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Builds a new Account rather than filling this one; username, uid, nickname and password are
	 * required, and a missing one throws, which is caught so the partly filled account is
	 * returned.
	 */
	public Object fromJson(JSONObject json) {
		Account acc = new Account("");
		try {
			ULog.d("======TestAccount", "" + rid);
			acc.userName = json.getString("username");
			acc.uid = json.getString("uid");
			acc.auth_info = json.optString("auth");
			acc.relation = json.optString("relation");
			acc.nickname = json.getString("nickname");
			acc.passwordMd5 = json.getString("password");
			if(json.has("authStr")) {
				acc.setAuth_string(acc, json.optString("authStr"));
			}
			acc.face = json.optString("face_original");
			acc.face_small = json.optString("face_small");
			acc.face_original = json.optString("face_original");
			acc.gender = json.optInt("gender");
			acc.mToken = json.optString("token", "");
			acc.mFullName = json.optString("full", acc.nickname);
			acc.birthday = json.optString("birthday", "");
			// A missing roomid gives "-1" and no Room; a non-numeric value throws in parseInt and
			// is ignored; "123" creates a Room with rid "123".
			String sid = json.optString("roomid", "-1");
			try {
				int room_id = Integer.parseInt(sid);
				if(room_id > 0){
					ULog.d("luoleiaccount", "load room id: " + room_id);
					acc.mRoom = new Room();
					acc.mRoom.rid = sid;
				}
			} catch (Exception e) {
			}
			
			acc.mLevel = json.optInt("level", 0);
			acc.mLevelName = json.optString("levelname", "");
			acc.mVip = json.optString("vip", null);
			// This later read with a null fallback replaces the earlier optString value for
			// "auth".
			acc.auth_info = json.optString("auth", null);
			acc.authIcon = json.optString("icon", null);
			acc.clubId = json.optString("clubId", null);
			// The fallbacks for signature and city come from this object's fields, not from the
			// new account's.
			acc.signature = json.optString("signature", signature);
			acc.city = json.optString("province", city);
			acc.zc_number = json.optString("zc_number", null);
			acc.getExtension().parseFromJsonObject(json);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return acc;
	}

	private Extension mExtension;
	private Extension createExtension() {
		if(mExtension == null){
			mExtension = new Extension();
		}
		return mExtension;
	}
	
	/**
	 * Never returns null: the Extension is created on first use, and after setExtension(null) the
	 * next call creates a fresh one.
	 */
	public Extension getExtension() {
		if(mExtension == null){
			return createExtension();
		}else{
			return mExtension;
		}
	}
	
	public void setExtension(Extension mExtension) {
		this.mExtension = mExtension;
	}



	public boolean isAnonymous(){
		return "-1".equals(uid);
	}

	public boolean isSame(Account acc){
		if(acc != null){
			return uid.equals(acc.uid);
		}
		return false;
	}

	/**
	 * passwordMd5 prints as "***" when set; auth_string and mToken print as-is only when empty and
	 * as "***" otherwise.
	 */
	@Override
	public String toString() {
		// 密码和token不输出明文
		return "usename:" + userName + " nickname:" + nickname + " uid:" + uid + " password:" + (TextUtils.isEmpty(passwordMd5) ? "" : "***") + " authString: " + (TextUtils.isEmpty(auth_string) ? auth_string : "***") + " face: " + face + " mToken:" + (TextUtils.isEmpty(mToken) ? mToken : "***") + " mLevel:" +  mLevel + " mExtension:" + mExtension + " errmsg:" + errmsg;
	}

	/**
	 * A null object never matches; an anonymous account matches any other, and otherwise the "uid"
	 * string must be equal, where a missing key reads as "".
	 */
	@Override
	public boolean match(JSONObject obj) {
		if(obj != null) {
			String tempUid = obj.optString("uid");
			if (this.uid.equals("-1")) {
				return true;

			} else if (this.uid.equals(tempUid)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Object getObj() {
		return this;
	}

	/**
	 * Only for the session's own account is the stored time string appended, e.g. face "a.jpg" and
	 * time "123" give "a.jpg?123"; an empty face gives "" and other accounts get face unchanged.
	 */
	public String getFace() {
		if(Session.getCurrentAccount().uid.equals(uid)){
			String getAccountTime = SharedPreferencesUtil.getSimpleString(KShareApplication.getInstance(), "get_account_face_time");
			if (TextUtils.isEmpty(face)) {
				return "";
			} else if(!TextUtils.isEmpty(getAccountTime)){
				return face + "?" + getAccountTime;
			}else {
				return face;
			}
		}
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	/**
	 * 获取用户的简要信息（uid、等级、昵称）
	 */
	public String getSimpleJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("level", mLevel);
			obj.put("name", nickname);
		} catch (Exception e) {
		}
		return obj.toString();
	}


}
