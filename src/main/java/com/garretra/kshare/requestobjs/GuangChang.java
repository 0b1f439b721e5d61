/*
 * Models one section of a content square: header fields such as title, url, view type and access
 * type, plus a list of Item entries. refresh picks the APIKey by checking accessByItem first and
 * mAPIType second. Item reads one entry from JSON in parseOut, uses isSupport to decide whether
 * its data_type is in the static SUPPORT table, and builds its target address in getAccessUrl.
 * getItem turns the section's own header into a fresh Item, so a whole section can be handled like
 * a single entry. SHOW_LIMIT_TYPE and AppendParamType map JSON strings to enum values, falling
 * back to LIMIT_NO and NO_SUPPORT.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import cn.symetix.gallavia.room.message.ContentInfo;
import cn.symetix.gallavia.room.message.User;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuangChang extends RequestObj implements Serializable{
	/**
	 * Data types that isSupport accepts. The table is searched one value at a time, so the order
	 * does not matter, and any type left out makes every item of that type unsupported.
	 */
	public static int[] SUPPORT = new int[]{
		1,2,4,5,6,7,10,11,12,13,14,15,16,18,20,21,22,24,25,27,28,29,201,32,99,33,34,35,36,37,39,40,41,42,43,45,46,48,49,50,51,52,53,54,55,57,58,59,60,61,62,63,64,65,66,67,68,69,98,
	};
	
	public static final String GUANGCHANG_SQUARE = "square";
	public static final String GUANGCHANG_SQUARE_TOP = "square_top";
	public static final String GUANGCHANG_SQUARE_ITEM = "square_item";
	public static final String GUANGCHANG_ADV = "adv";
	
	private static final long serialVersionUID = -455287172609888683L;
	public int total = 0;
	public int rows = 0;
	public int columns = 0;
	public int select = 0;
	public String mType;
	public String mTitle;
	public String url;
	public String mViewType;
	public String access_type;
	public String data_type;
	
	/**
	 * When true, refresh sends the item request and does not look at mAPIType.
	 */
	public boolean accessByItem = false;
	public Item mItem = null;
	
	public String image;
	
	public enum GUANGCHANG_TYPE {
		GUANGCHANG_MAIN,
		GUANGCHANG_TOP,
	};
	public GUANGCHANG_TYPE mAPIType = GUANGCHANG_TYPE.GUANGCHANG_MAIN;
	
	public List<Item> itemList = new ArrayList<Item>();
	
	public GuangChang() {
		accessByItem = false;
		mAPIType = GUANGCHANG_TYPE.GUANGCHANG_MAIN;
	}
	
	public GuangChang(boolean byItem) {
		accessByItem = byItem;
		mAPIType = GUANGCHANG_TYPE.GUANGCHANG_MAIN;
	}
	
	public GuangChang(GUANGCHANG_TYPE type) {
		accessByItem = false;
		mAPIType = type;
	}
	
	public void add(Item item) {
		itemList.add(item);
	}
	
	/**
	 * Copies only five header fields; the returned Item keeps its own defaults for everything
	 * else, such as empty keywords and image.
	 */
	public Item getItem() {
		Item item = new Item();
		item.access_type = this.access_type;
		item.datatype = this.data_type;
		item.title = this.mTitle;
		item.url = this.url;
		item.view_type = this.mViewType;
		return item;
	}
	
	public void refresh() {
		
		// accessByItem takes priority over mAPIType. The boolean constructor leaves mAPIType at
		// GUANGCHANG_MAIN, but mAPIType is never read in this branch.
		if(accessByItem){
			doAPI(APIKey.APIKey_GUACHANG_ITEM);
		}else{
			switch (mAPIType) {
			case GUANGCHANG_MAIN:
				doAPI(APIKey.APIKey_GUACHANG);
				break;
			case GUANGCHANG_TOP:
				doAPI(APIKey.APIKey_Category_TopList);
			default:
				break;
			}
		}
	}

	public enum SHOW_LIMIT_TYPE {
		LIMIT_ROOM("room"),LIMIT_DEVICE("device"),LIMIT_NO("none");
		
		private String key = "none";
		
		private SHOW_LIMIT_TYPE(String value){
			this.key = value;
		}
		
		public String getValue(){
			return this.key;
		}
		
		/**
		 * Compares case-insensitively against room, device and none. Null, empty or unknown text
		 * gives LIMIT_NO, so "ROOM" returns LIMIT_ROOM and "shop" returns LIMIT_NO.
		 */
		public static SHOW_LIMIT_TYPE getLimitType(String s){
			
			if(!TextUtils.isEmpty(s)){
				for(SHOW_LIMIT_TYPE e : SHOW_LIMIT_TYPE.values()){
					if(s.equalsIgnoreCase(e.getValue())){
						return e;
					}
				}
			}
			
			return LIMIT_NO;
		}
	}

	public static class Item implements Serializable{
		private static final long serialVersionUID = 8250246573250032281L;
		
		public long ts;
		public int gid;
		
		public String tid = "";
		public User from = new User();
		public User to = new User();
		public String datatype = "";
		public String access_type = "";
		public String title = "";
		public String subTitle = "";
		public String image = "";
		public String icon = "";
		public String url = "";
		public String keywords = "";
		public String view_type = "";
		public boolean isClose = false;
		public boolean showTitle = true; // whether a web page opened from this item shows its title bar
		public int intentFlag = 0;
		
		public String mContents = "";
		
		public String members = "";
		public String description = "";
		public String starttime = "";
		public String endtime = "";
		
		public String share_title;
		public String share_desc;
		public String share_imgUrl;
		
		public String autoFocus = "";
		
		public String aid;
		public String touid;
		public String tonickname;
		public String zone;
		public String money;
		
		public ActionParams actionParams;
		public String actionParamsStr;
		
		public String showLimit;
		public SHOW_LIMIT_TYPE showLimitType;
		public int showCount = 0;
		
		public String viewSize;
		
		public ContentInfo content = new ContentInfo();
		
		public String bzid;
		
		public String rid;
		public String duration;
		
		public enum AppendParamType {
			UID("uid"),PASSWORD("password"),SIG("sig"),NO_SUPPORT("__xxx__");
			
			private String key;
			private AppendParamType(String key){
				this.key = key;
			}
			
			public String getKey() {
				return this.key;
			}
			
			/**
			 * Works like getLimitType: the comparison ignores case, and null, empty or unknown
			 * keys give NO_SUPPORT, which parseOut leaves out of mMoreAppendParams.
			 */
			public static AppendParamType getType(String s) {
				
				if(!TextUtils.isEmpty(s)){
					for (AppendParamType e : AppendParamType.values()) {
						if(e.key.equalsIgnoreCase(s)){
							return e;
						}
					}
				}
				return NO_SUPPORT;
			}
		}
		
		/**
		 * Stays null unless parseOut finds a non-empty append_param array. Even then the list can
		 * end up empty if none of the values is recognised.
		 */
		public List<AppendParamType> mMoreAppendParams = null; 
		
		/**
		 * Returns null when there is no url, the url alone when there are no keywords, and
		 * otherwise the two joined: url "a?k=" with keywords "x" gives "a?k=x".
		 */
		public String getAccessUrl(){
			
			if(TextUtils.isEmpty(url)){
				return null;
			}
			
			if(TextUtils.isEmpty(keywords)){
				return url;
			}
			
			return url+keywords;
		}
		
		/**
		 * A data type that is not an integer string, null included, falls back to 100, which is
		 * not in SUPPORT, so such items report false; "201" is in the table and reports true.
		 */
		public boolean isSupport() {
			int type = 100;
			try {
				type = Integer.parseInt(this.datatype);
			} catch (Exception e) {
			}
			
 			for(int i=0;i<SUPPORT.length;i++) {
				if(type == SUPPORT[i])
					return true;
			}
			return false;
		}
		
		public void parseOut(JSONObject json) {
			title = json.optString("title", "");
			image = json.optString("image", "");
			icon = json.optString("icon", "");
			url = json.optString("url", "");
			// When the key is absent this defaults to "100", which isSupport then rejects.
			datatype = json.optString("data_type", "100");
			access_type = json.optString("access_type", "");
			keywords = json.optString("keywords", "");
			view_type = json.optString("view_type", "");
			subTitle = json.optString("subtitle", "");
			mContents = json.optString("contents", "");
			members = json.optString("members", "");
			description = json.optString("description", "");
			// When both keys are present, desc takes precedence over description.
			if (json.has("desc")) {
				description = json.optString("desc", description);
			}
			starttime = json.optString("starttime", "");
			endtime = json.optString("endtime", "");
			
			share_title = json.optString("share_title", "");
			share_desc = json.optString("share_desc", "");
			share_imgUrl = json.optString("share_imgUrl", "");
			
			aid=json.optString("aid", "");
			touid=json.optString("touid", "");
			tonickname=json.optString("tonickname", "");
			ts = json.optLong("ts", 0);
			gid = json.optInt("gid", 0);
			tid = json.optString("tid", "");
			
			viewSize = json.optString("view_size", "");
			
			showCount = json.optInt("show_count", 0);
			showLimit = json.optString("show_limit","none");
			// show_limit defaults to none, which maps to LIMIT_NO.
			showLimitType = SHOW_LIMIT_TYPE.getLimitType(showLimit);
			
			bzid=json.optString("bzid", "");
			// All three parses share one try block. If from is missing or is not an object,
			// getJSONObject throws, and to and content keep their default objects.
			try {
				from.parseUser(json.getJSONObject("from"));
				to.parseUser(json.getJSONObject("to"));
				content.parseJSON(json.getJSONObject("content"));
			} catch (Exception e) {
			}
			
			// An empty tid is filled from sid, so either key can supply the id.
			if(TextUtils.isEmpty(tid)){
				tid = json.optString("sid", "");
			}
			
			JSONArray params = json.optJSONArray("append_param");
			
			if(params!=null && params.length()>0){
				mMoreAppendParams = new ArrayList<GuangChang.Item.AppendParamType>();
				for(int i=0;i<params.length();i++){
					
					String value = params.optString(i);
					AppendParamType type = AppendParamType.getType(value);
					
					if(type!=AppendParamType.NO_SUPPORT){
						mMoreAppendParams.add(type);
					}
					
				}
			}
			
			// optString without a fallback gives an empty string when the key is absent.
			duration = json.optString("duration");
			rid = json.optString("rid");
		}

		@Override
		public String toString() {
			return "Item{" +
					"ts=" + ts +
					", gid=" + gid +
					", tid='" + tid + '\'' +
					", from=" + from +
					", to=" + to +
					", datatype='" + datatype + '\'' +
					", access_type='" + access_type + '\'' +
					", title='" + title + '\'' +
					", subTitle='" + subTitle + '\'' +
					", image='" + image + '\'' +
					", icon='" + icon + '\'' +
					", url='" + url + '\'' +
					", keywords='" + keywords + '\'' +
					", view_type='" + view_type + '\'' +
					", isClose=" + isClose +
					", intentFlag=" + intentFlag +
					", mContents='" + mContents + '\'' +
					", members='" + members + '\'' +
					", description='" + description + '\'' +
					", autoFocus='" + autoFocus + '\'' +
					", mMoreAppendParams=" + mMoreAppendParams +
					", suport=" + Arrays.toString(SUPPORT) +
					", content=" + content +
					'}';
		}
	}
	
	public static class Content implements Serializable{
		public String topic;
		public String songname;
		public String tid;
		public String id_max;
		public String roottid;
		
		@Override
		public String toString() {
			return "Content{" +
					"topic='" + topic + '\'' +
					", songname='" + songname + '\'' +
					", tid='" + tid + '\'' +
					", id_max='" + id_max + '\'' +
					", roottid='" + roottid + '\'' +
					'}';
		}
	}
	
	public static class ActionParams implements Serializable{
		public String uid;
	}

	@Override
	public String toString() {
		return "GuangChang [total=" + total + ", rows=" + rows + ", columns="
				+ columns + ", select=" + select + ", mType=" + mType
				+ ", mTitle=" + mTitle + ", url=" + url + ", mViewType="
				+ mViewType + ", access_type=" + access_type + ", data_type="
				+ data_type + ", accessByItem=" + accessByItem + ", mItem="
				+ mItem + ", mAPIType=" + mAPIType + ", itemList=" + itemList
				+ "]";
	}
}
