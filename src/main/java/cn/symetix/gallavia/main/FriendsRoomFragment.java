/*
 * Shows online-friend rooms and recommended rooms in one pull-to-refresh list for the current
 * account. The view is inflated and wired in onCreate, and onResume uses the account type and uid
 * to decide whether to reload. Every reload goes through one shared RoomUserList whose callbacks
 * land in requestListen. That listener builds the adapter rows, separated by marker users whose
 * mUid starts with "!splitter!-". A friends-room result on an empty list chains a recommended-room
 * request, and only that result, a failure or a cancel runs comRequestEnd, which stops the refresh
 * and updates the empty view and the tip.
 */
package cn.symetix.gallavia.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomUserList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FriendsRoomFragment extends BaseCheckLoginFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	private static final String TAG = "FriendsRoomFragment";
	public static final String USERLIST = "userlist";
	ViewGroup container;
    /**
     * Set once a delayed reload has been posted for mCurrentUid, and cleared when initData runs or
     * the account uid changes. Returning to the fragment under the same account therefore does not
     * reload again.
     */
    private boolean hasRequest = false;
    private String mCurrentUid = "";
	/** adapter **/
	private FriendsHomeRoomAdapter mAdapter;

	private ListView mListView;
	private PullToRefreshListView mRefreshListView;
	/**
	 * Shared request object. onResume may replace it with one of another type, and every new
	 * instance must be given requestListen.
	 */
	private RoomUserList mUserList;
	public boolean isShowTitle = false; //是否显示“在线好友” 标题
	private boolean isTestModel = false; //测试模式下总是显示"更多" 分隔符按钮
	private boolean isLoadMoreFriend; // 是否是显示更多好友的状态
	private boolean hasCloseTip; //是否已经点击关闭过提示
	                           
	public static FriendsRoomFragment newInstance() {
		ULog.d(TAG, "new Instance");
		FriendsRoomFragment fragment = new FriendsRoomFragment();
		return fragment;
	}
   
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ULog.d(TAG, "onCreateView");
		// Returns the view built in onCreate, so onCreate must have finished before the view is
		// requested.
		return this.container;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ULog.out("fragment create:" + this.getClass().getSimpleName());
		container = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.fragment_listening_live_v4, null);
		ULog.d(TAG, "onCreateView");
		initView(container);
		initData();
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * isShowTitle must be set before onCreate runs, since this is only called from there.
	 */
	protected void initView(View contentView) {
		if (isShowTitle) {
			contentView.findViewById(R.id.public_header_layout).setVisibility(View.VISIBLE);
			((TextView) contentView.findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText("在线好友");
			contentView.findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
		}
		tv_no_login = contentView.findViewById(R.id.to_login_view);

		mRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.public_items_listview);
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnRefreshListener(this);
		// The refresh indicator is on before any request; the listener's onRefreshComplete or
		// comRequestEnd turns it off.
		mRefreshListView.setRefreshing(true);
		
		

		mListView = mRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(listener);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Anonymous accounts get recommended rooms only. An existing list of any other type is
		// swapped and reloaded, and the empty view and tip are updated straight away.
		if(Session.getCurrentAccount().isAnonymous()){
			mCurrentUid = Session.getCurrentAccount().uid;
			if(mUserList != null && mUserList.type != RoomUserList.UserListType.GetRecommentRoom){
				mUserList = new RoomUserList(RoomUserList.UserListType.GetRecommentRoom);
				mUserList.setListener(requestListen);
				refreshDataMy();
			}
			comRequestEnd();
		}else {
			ULog.d(TAG, "onResume 004: " + mCurrentUid + "; currentuid: " + Session.getCurrentAccount().uid + "; hasRequest: " + hasRequest);
			// A different uid means another account since the last load, so the guard is cleared
			// and a fresh request is posted.
			if(!Session.getCurrentAccount().uid.equalsIgnoreCase(mCurrentUid)){
				hasRequest = false;
				mCurrentUid = Session.getCurrentAccount().uid;
			}
			if(!hasRequest) {
				// The reload runs 100 ms later. hasRequest is set right after posting, so resumes
				// within that delay do not post a second one. The runnable switches to a
				// friends-room list and empties the adapter so the old account's rows vanish, then
				// refreshes.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(mUserList != null && mUserList.type != RoomUserList.UserListType.GetFriendsRoom){
							mUserList = new RoomUserList(RoomUserList.UserListType.GetFriendsRoom);
							mUserList.setListener(requestListen);
						}
						if(mAdapter != null) {
							mAdapter.clearItem();
							mAdapter.notifyDataSetChanged();
						}
						mUserList.refreshPage();
					}
				}, 100);
				hasRequest = true;
			}
		}
	}
    
	/**
	 * Same steps as refreshData without the analytics event. Forcing pull-down mode makes the
	 * listener clear old friend rows when results arrive.
	 */
	private void refreshDataMy(){
		ULog.d(TAG, "refreshDataMy");
		if (mRefreshListView != null) {
			mRefreshListView.mCurrentMode = PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH;
			mRefreshListView.setRefreshingInternal(true);
			onPullDownToRefresh();
		}
	}

	private void initData() {
		ULog.d(TAG, "initData");
		hasRequest = false;
		mCurrentUid = Session.getCurrentAccount().uid;
		if (mAdapter == null) {
			mAdapter = new FriendsHomeRoomAdapter(getActivity(), this);
			if (mUserList == null) {
				// Anonymous accounts start with a GetFriendsRoom list and others with
				// GetRecommentRoom; onResume then swaps the type to suit the current account.
				if(Session.getCurrentAccount().isAnonymous()) {
					mUserList = new RoomUserList(RoomUserList.UserListType.GetFriendsRoom);
				}else {
					mUserList = new RoomUserList(RoomUserList.UserListType.GetRecommentRoom);
				}
			}
			mUserList.setListener(requestListen);
		}
		mListView.setAdapter(mAdapter);

	}

	private SimpleRequestListener requestListen = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj obj) {
			// Stops callbacks from touching views once container is gone.
			if(container==null){
				return;
			}
			mRefreshListView.onRefreshComplete();

			//下拉刷新在线好友时清空旧数据
			if (mRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH ||isPullDown) {
				if (obj.getAPIKey() == APIKey.APIKey_Friends_ROOM && !isLoadMoreFriend) {
					mAdapter.clearItem();
					mAdapter.notifyDataSetChanged();
				}
			}
			
			// For anonymous accounts, every result replaces the whole list.
			if (Session.getCurrentAccount().isAnonymous()) {
				mAdapter.clearItem();
				mAdapter.notifyDataSetChanged();
			}
			
			// Assemble the list
			List<User> items = new ArrayList<User>();
			// The items are copied and the request's own list is emptied, so a later callback
			// reads only items added since.
			for (User item : mUserList.getList()) {
				items.add(item);
			}
			mUserList.getList().clear();

			for (User item : items) {
				// The tag records which request produced each user; isNoOnlineFriend reads it to
				// decide whether any friend room is shown.
				item.tag = obj.getAPIKey();
			}

			if (obj.getAPIKey() == APIKey.APIKey_Friends_ROOM) {
				// 已有数据时,插入到"更多"分隔符的位置
				if (mAdapter.getCount() > 0) {
					// Index of the last "!splitter!-more" marker, or 0 when none is found, in
					// which case new friends go to the top. Example: rows online, A, B, more,
					// recommend, R1 give index 3, so new friends C and D are added at 3.
					int index = 0;
					for (User item : mAdapter.getList()) {
						if (item.mUid.equals("!splitter!-more")) {
							index = mAdapter.getList().indexOf(item);
						}
					}
					mAdapter.addItem(index, items);
					isLoadMoreFriend = false;
				} else {
					// On an empty adapter with no friends, no header or more bar is added, and
					// only the recommended rows follow.
					if (items.size() > 0) {
						User item = new User();
						item.mUid = "!splitter!-online";
						mAdapter.addItem(item, true);
						mAdapter.addItem(items);
						
						if (isTestModel||mUserList.canDoNext()) { //如果有更多在线好友，显示更多那个bar
							User item2 = new User();
							item2.mUid = "!splitter!-more";
							mAdapter.addItem(item2, true);
						}
					}  
					// No comRequestEnd here: the refresh stays open until the recommended-room
					// result, failure or cancel arrives.
					mUserList.getRecommendRoom(); // 继续请求推荐房间
				}
			} else {
				// Any result other than friends rooms is treated as recommended rooms and appended
				// after its own marker row.
				User item = new User();
				item.mUid = "!splitter!-recommed";
				mAdapter.addItem(item, true);
				mAdapter.addItem(items);
				comRequestEnd();
			}

		}

		@Override
		public void onRequestFailed(RequestObj obj) {
			comRequestEnd();
			
			KShareUtil.showToastJsonStatus(FriendsRoomFragment.this.getActivity(), obj);
		}

		@Override
		public void onRequestCancel(RequestObj request) {
			comRequestEnd();
		}

	};
	
	/**
	 * The flag keeps the clearing step in onRequestFinished from wiping existing rows. It is reset
	 * once the result is inserted at the more marker.
	 */
	public void getNextFriendRoom(){
		//查看更多好友列表
		isLoadMoreFriend = true;
		mUserList.clear();
		mUserList.doAPI(APIKey.APIKey_Friends_ROOM);
	}
     
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.kuaiyuhudong.djshow.R.id.head_back:
			getActivity().finish();
			break;
		case R.id.to_close_btn:
			container.findViewById(R.id.to_tip_view).setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ULog.d("luoleiitemclick", "position: " + position + "; count: " + mAdapter.getCount());
			// List positions are shifted down by one before indexing the adapter, and anything
			// outside the adapter's range is ignored.
			position -= 1;
			if (position > -1 && position < mAdapter.getCount()) {
				User user = (User) mAdapter.getItem(position);
				Room room = user.mRoom;
				// Rows whose user has no room open nothing.
				if (room != null) {
					LiveRoomShareObject.launch(getActivity(), room, 0);
				}
			}
		}
	};
	
	/**
	 * The tip stays hidden after it has been closed, for anonymous accounts, or when show is
	 * false. Otherwise it is shown and its close button is wired to onClick.
	 */
	private void setCommentTip(boolean show) {
		if (hasCloseTip||Session.getCurrentAccount().isAnonymous()|| !show) {
			container.findViewById(R.id.to_tip_view).setVisibility(View.GONE);
		} else {
			container.findViewById(R.id.to_tip_view).setVisibility(View.VISIBLE);
			container.findViewById(R.id.to_close_btn).setOnClickListener(this);
		}
	}
	
	/**
	 * True from a pull-down until comRequestEnd. It lets onRequestFinished treat a result as a
	 * pull-down even when the widget reports another mode.
	 */
	boolean isPullDown=false;
	private void comRequestEnd() {
		isPullDown = false;
		mRefreshListView.onRefreshComplete();
		isNoResult();
		isNoOnlineFriend();
	}
	
	/**
	 * An empty adapter returns early and leaves the tip as it was. Otherwise the tip shows only
	 * when no row is tagged as a friends-room result.
	 */
	private void isNoOnlineFriend() {
        if (mAdapter==null||mAdapter.getCount()==0) {
			return;
		}
		boolean isContain = false;
		for (User item : mAdapter.getList()) {
			if (item.tag != null && (APIKey) item.tag == APIKey.APIKey_Friends_ROOM) {
				isContain = true;
				break;
			}
		} 
		if (!isContain) { //不包含好友房间
			setCommentTip(true);
		}else {
			setCommentTip(false);
		}
	}

	/**
	 * An empty adapter shows the network-error layout, and tapping it starts a pull-down reload;
	 * any rows hide it.
	 */
	private void isNoResult() {
		if (mAdapter != null && mAdapter.getCount() == 0) {
			container.findViewById(R.id.no_result_layout).setVisibility(View.VISIBLE);
			container.findViewById(R.id.no_result_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mRefreshListView.setRefreshing(true);
					onPullDownToRefresh();
				}
			});
			((ImageView) container.findViewById(R.id.no_result_icon)).setImageResource(R.drawable.btn_no_network);
			((TextView) container.findViewById(R.id.no_result_text_tip)).setText(R.string.neterror_tip_retry);
		} else {
			container.findViewById(R.id.no_result_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Forcing PULL_DOWN_TO_REFRESH before refreshing makes onRequestFinished clear old friend
	 * rows.
	 */
	@Override
	public void refreshData() {
		MobclickAgent.onEvent(getActivity(),"UIuserListZaiXian");
		ULog.d(TAG, "refreshData");
		if (mRefreshListView != null) {
			mRefreshListView.mCurrentMode = PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH;
			mRefreshListView.setRefreshingInternal(true);
			onPullDownToRefresh();
		}
	}

	@Override
	public void onPullDownToRefresh() {
		isPullDown = true;
		if (mUserList != null) {
			mUserList.refreshPage();
		}

	}

	/**
	 * Loads the next page only while the list reports more. Otherwise it shows a no-more toast and
	 * ends the refresh so the indicator stops.
	 */
	@Override
	public void onPullUpToRefresh() {
		isPullDown = false;
		if (mUserList.canDoNext()) {
			mUserList.getNextPage();
		} else {
			Toaster.showShort(getActivity(), R.string.listview_no_more);
			mRefreshListView.onRefreshComplete();
		}
	}
	/**
	 * startUmeng and endUmeng bracket this page for analytics, and startUmengEvent records the
	 * same event as refreshData.
	 */
	@Override
	public void startUmeng(){
		super.startUmeng();
		MobclickAgent.onPageStart("在线列表界面");
	}
	@Override
	public void endUmeng(){
		super.endUmeng();
		MobclickAgent.onPageEnd("在线列表界面");
	}
	@Override
	public void startUmengEvent(){
		super.startUmengEvent();
		MobclickAgent.onEvent(getActivity(),"UIuserListZaiXian");
	}
}
