/*
 * Groups the home page's hot and new WeiBo lists with the top user list, and refresh sends the
 * home page request. clear empties only the three list objects, not mHotWeiBoList, mNewWeiBoList
 * or mUserList.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import java.util.ArrayList;
import java.util.List;

public class HomePage extends RequestObj {
	public String mTag = "";
	public List<WeiBo> mHotWeiBoList = new ArrayList<WeiBo>();
	public List<WeiBo> mNewWeiBoList = new ArrayList<WeiBo>();
	public List<Account> mUserList = new ArrayList<Account>();
	
	public WeiBoList mHotWeiBoListObj = new WeiBoList(WeiBoList.WeiBoListType.HotRecordToday);
	public WeiBoList mNewWeiBoListObj = new WeiBoList(WeiBoList.WeiBoListType.Public);
	public UserList mUserListObj = new UserList(UserList.UserListType.Top);
	
	public void refresh() {
		doAPI(APIKey.APIKey_Home_Page);
	}
	
	public void clear() {
		mHotWeiBoListObj.clear();
		mNewWeiBoListObj.clear();
		mUserListObj.clear();
	}
}
