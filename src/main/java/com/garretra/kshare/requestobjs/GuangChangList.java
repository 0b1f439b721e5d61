/*
 * Requests one of several list screens built from GuangChang sections; the GuangChangListType
 * given at construction selects the APIKey in refresh. refresh first empties mGuangChangs, so each
 * request starts with no sections. The Song holders, mRequestLists, mList, mRequestTitle and fid
 * are declared here, but no method of this class touches them.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import java.util.ArrayList;
import java.util.List;

public class GuangChangList extends RequestObj {
	public List<GuangChang> mGuangChangs = new ArrayList<GuangChang>();
	public Song qinchang = new Song();
	public Song qinchang30 = new Song(); 
	
	public String mRequestTitle = "";
	
	public enum GuangChangListType {
		VOD_HOME_PAGE, 
		GUANGCHANG_MAIN,
		HOME_PAGE,
		VOD_HOME_PAGE_LIVE, 
		HOT_ROOM_PAGE_AD,
		HOT_PROGRAM, 
		COMMON_DISCOVERY,
		FARMILY_BANGDAN,
	};
	
	public List<RequestObj> mRequestLists = new ArrayList<RequestObj>();
	public RequestObj mList = null;
	
	public GuangChangListType mType;
	
	public String fid = "";
	
	public GuangChangList(GuangChangListType type) {
		mType = type;
	}
	
	public void refresh() {
		mGuangChangs.clear();
		// Only mGuangChangs is cleared; mRequestLists and mList keep their contents across
		// refreshes.
		switch (mType) {
			case VOD_HOME_PAGE:
				doAPI(APIKey.APIKey_Category_AOD_YQ);
				break;
			case GUANGCHANG_MAIN:
				doAPI(APIKey.APIKey_NEW_GUANGCHANG);
				break;
			case HOME_PAGE:
				doAPI(APIKey.APIKey_Home_Page);
				break;
			case VOD_HOME_PAGE_LIVE:
				doAPI(APIKey.APIKey_Category_AOD_LIVE);
				break;
			case HOT_ROOM_PAGE_AD:
				doAPI(APIKey.APIKey_Hot_Room_Page_AD);
				break;
			case HOT_PROGRAM:
				doAPI(APIKey.APIKey_Hot_Program);
				break;
			case COMMON_DISCOVERY:
				doAPI(APIKey.APIKey_COMMON_DISCOVERY);
				break;
			case FARMILY_BANGDAN:
				doAPI(APIKey.APIKey_FARMILY_BANGDAN);
			default:
				break;
		}
	}
}
