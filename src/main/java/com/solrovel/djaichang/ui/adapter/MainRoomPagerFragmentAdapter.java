/*
 * Feeds a view pager with one page per entry in tabRooms, where page 0 is always the friend-room
 * list and later pages are room-pick fragments built from their tab info. addAllDataNotify
 * replaces the whole tab list and notifies the pager. Because getItemPosition returns
 * POSITION_NONE, every page is then rebuilt. instantiateItem pushes the tab's current room list
 * into each room-pick fragment it hands out, so a fragment the manager reuses also gets fresh
 * rooms.
 */
package com.solrovel.djaichang.ui.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.gallavia.blackbeauty.base.bean.LiveTabInfo;

import com.solrovel.djaichang.ui.frgment.DJFriendRoomFragment;
import com.solrovel.djaichang.ui.frgment.DJPickRoomFragment;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页房间列表pagerAdapter
 */
public class MainRoomPagerFragmentAdapter extends FragmentPagerAdapter{
	public static final String[] CONTENT = new String[] { "房间", "在线"};

	/**
	 * Source of both the page count and each page's contents.
	 */
	public List<LiveTabInfo> tabRooms=new ArrayList<>();

	public MainRoomPagerFragmentAdapter(FragmentManager activity) {
		super(activity);

	}

	/**
	 * Position 0 is always the friend list and ignores tabRooms.get(0). Other tabs return an empty
	 * fragment when their info or name is missing.
	 */
	public Fragment getItem(int position) {
		if (position == 0) {
			return DJFriendRoomFragment.newInstance(); // 好友列表
		} else {
			LiveTabInfo tabInfo = tabRooms.get(position);
			if (null == tabInfo || TextUtils.isEmpty(tabInfo.name))
				return new Fragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("liveTabInfo", tabRooms.get(position));
			bundle.putInt("position", position);
			return DJPickRoomFragment.newInstance(bundle);
		}

	}

	public void addData(LiveTabInfo data){
		tabRooms.add(data);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ULog.d("统计", "instantiateItem==" + position);
		Object object= super.instantiateItem(container, position);
		// The base class may return an existing fragment instead of calling getItem, so the room
		// data is pushed here on every instantiation. Pages that are not room-pick fragments, such
		// as page 0 or an empty fragment, receive nothing.
		if (object != null && object instanceof DJPickRoomFragment) {
			DJPickRoomFragment information = (DJPickRoomFragment) object;
			List<cn.gallavia.blackbeauty.base.bean.Room> roomsList=tabRooms.get(position).rooms;
			information.onItemDatas(roomsList,false);
		}
		return object;
	}
	public void addAllDataNotify(ArrayList<LiveTabInfo> datas){
		ULog.d("统计", "addAllDataNotify==");
		tabRooms.clear();
		tabRooms.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tabRooms.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every item as gone makes the pager discard and re-instantiate all pages after
		// notifyDataSetChanged, so tabs replaced through addAllDataNotify show their new data.
		return POSITION_NONE;
	}
}
