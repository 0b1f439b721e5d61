/*
 * Supplies the four pages of a session pager. Pages 0 and 1 are new PrivateSessionFragments, built
 * on every call with their index, the touch callback and the message adapter for that index. Page
 * 2 is a mic-order UserListFragment and page 3 a MoreFragment for the room. Both are created once
 * and cached in public fields. destroyItem only logs and does not call the superclass, so this
 * adapter never removes pages. destory drops the cached pages and empties the adapter list.
 */
package cn.symetix.gallavia.room;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.symetix.gallavia.room.message.BaseMessage;

import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.ULog;

import java.util.List;

public class SessionFragmentAdapter extends FragmentStatePagerAdapter {
	/**
	 * Page titles in page order, looked up modulo their length.
	 */
	private static final String[] TITLES = {"公屏", "私聊", "麦序","更多"}; 
	
	private List<ArrayListAdapter<BaseMessage>> mAdapters;
	/**
	 * The page count is fixed at four, matching the four cases in getItem.
	 */
	private int fragmentNum = 4;
	private Room room;

	private PrivateSessionFragment.ListViewOnTouch mOnTouch;
	public MoreFragment mMoreFragment;
	public UserListFragment mUserListFragment;
	public SocketRouter mRouter;
	
	public SessionFragmentAdapter(FragmentManager fm, List<ArrayListAdapter<BaseMessage>> adapters) {
		super(fm);
		mAdapters = adapters;
	}
	
	public SessionFragmentAdapter(FragmentManager fm, Room room) {
		super(fm);
		this.room = room;
	}
	
	public void setAdapters(List<ArrayListAdapter<BaseMessage>> adapters) {
		mAdapters = adapters;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ULog.d("PrivateSessionFragment", position+" DestroyItem");
	}

	@Override
	public Fragment getItem(int pos) {

		switch (pos) {
		case 0:
		case 1:
			PrivateSessionFragment fragment = new PrivateSessionFragment();
			fragment.mId = pos;
			// The callback is read when a page is built, so setOnTouch must run before pages 0 and
			// 1 are created or they get null.
			fragment.setListViewOnTouch(mOnTouch);
			fragment.setAdapter(getAdapter(pos));
			return fragment;
		case 2:
			if(mUserListFragment == null){
				// mRouter and room are read only on first creation, and the list-based constructor
				// leaves room null.
				mUserListFragment = new UserListFragment(mRouter,room,UserListFragment.UserListType.Micer_List);
			}
			return mUserListFragment;
		case 3:
			if(mMoreFragment == null){
				mMoreFragment = MoreFragment.newInstance(room);
			}
			return mMoreFragment;
		default:
			break;
		}
		
		return null;
	}

	private ArrayListAdapter<BaseMessage> getAdapter(int index) {
		// The index is taken modulo the page count, which leaves 0 and 1 unchanged. A null or
		// too-short list yields null; with one adapter, page 1 gets null.
		if (mAdapters == null || index % getCount() >= mAdapters.size()) {
			return null;
		}
		return mAdapters.get(index % getCount());
	}

	@Override
	public int getCount() {
		return fragmentNum;
	}

	/**
	 * clear() empties the very list passed in, because the constructor and setAdapters store the
	 * reference rather than a copy.
	 */
	public void destory() {
		mUserListFragment = null;
		mMoreFragment = null;
		mOnTouch = null;
		if (mAdapters != null) {
			mAdapters.clear();
		}
	}
	
	public PrivateSessionFragment.ListViewOnTouch getOnTouch() {
		return mOnTouch;
	}

	public void setOnTouch(PrivateSessionFragment.ListViewOnTouch mOnTouch) {
		this.mOnTouch = mOnTouch;
	}


	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position % TITLES.length];
	}
}
