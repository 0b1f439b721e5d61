/*
 * Plain data holder for one hot-list entry: its category enum, title, list contents, icon URL and
 * resource ids.
 */
package cn.symetix.gallavia.object;

import java.util.List;

public class HotItem {

	public enum HOT_ITEM_TYPE {
		HOT_SINGER, HOT_SONGS, NEW_SONGS, HOT_ROOM
	}

	public HOT_ITEM_TYPE mType;
	public String mTitle;
	public Object mHotList;
	public String mGuangChangType;
	public List<Object> mList;
	public String mIconUrl;
	public int mIconRes;
	public int mBackRes;
	public int mTitleRes;
}
