/*
 * Shows a pull-to-refresh list of live rooms: online friends first, then recommended rooms.
 * onCreate inflates the layout once, builds the adapter and a RoomUserList whose results go to
 * requestListen. onResume picks the list type by whether the account is anonymous and starts a
 * refresh, and pull gestures call refreshPage or getNextPage. A finished friends request is placed
 * under an "online" splitter row and chains a recommended-room request, whose results go under
 * their own splitter. comRequestEnd stops the refresh animation and toggles the empty view and the
 * tip.
 */
package cn.gallavia.blackbeauty.main.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.gallavia.blackbeauty.base.ui.BaseMvpFragment;
import cn.gallavia.blackbeauty.main.adapter.FriendHomeRoomAdapter;
import cn.gallavia.blackbeauty.main.presenter.FirendRoomPresenter;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomUserList;
import com.garretra.kshare.requestobjs.RoomUserList.UserListType;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshBase.Mode;
import com.garretra.kshare.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FriendRoomFragment extends BaseMvpFragment<FirendRoomPresenter> implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

	private static final String TAG = "FriendsRoomFragment";
	/**
	 * Set true once onResume schedules a friends reload, and reset by initData or an account
	 * change, so a signed-in user reloads only on first resume or after switching accounts.
	 */
	private boolean hasRequest = false;
	private String mCurrentUid = "";
	public static final String USERLIST = "userlist";
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private FriendHomeRoomAdapter mAdapter;
	private RoomUserList mUserList;
	ViewGroup container;
	public boolean isShowTitle = false;
	private boolean hasCloseTip;
	/**
	 * Set by getNextFriendRoom so the next friends result is inserted into the existing rows
	 * instead of clearing them; reset after insertion.
	 */
	private boolean isLoadMoreFriend;
	/**
	 * When true, the "more" splitter row is added even if the list reports no next page.
	 */
	private boolean isTestModel = false;
	public static FriendRoomFragment newInstance() {
		ULog.d(TAG, "new Instance");
		return new FriendRoomFragment();
	}


	private SimpleRequestListener requestListen = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj request) {
			// container stays null until onCreate inflates the layout.
			if(container == null)
				return;

			mRefreshListView.onRefreshComplete();

			// A pull-down refresh of the friends list replaces the rows, but loading more friends
			// keeps them; recommended results never clear, since they follow the friends rows.
			if ((mRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH || isPullDown) && (request.getAPIKey() == APIKey.APIKey_Friends_ROOM) && !isLoadMoreFriend) {// 下拉刷新、取消数据
				mAdapter.clearItem();
				mAdapter.notifyDataSetChanged();
			}

			// Anonymous accounts get a full clear on every result.
			if(Session.getCurrentAccount().isAnonymous()){
				mAdapter.clearItem();
				mAdapter.notifyDataSetChanged();
			}

			// The batch is copied out and the list emptied so the chained recommended request
			// starts from an empty list.
			List<User> mUseRequestData = new ArrayList<>();
			for (User user : mUserList.getList()) {
				mUseRequestData.add(user);
			}
			mUserList.getList().clear();

			for (User user : mUseRequestData) {
				// The tag lets isNoOnlineFriend tell friend rows from recommended rows.
				user.tag = request.getAPIKey();
			}

			if (request.getAPIKey() == APIKey.APIKey_Friends_ROOM) {
				if (mAdapter.getCount() > 0) {
					int position=0;
					// Keeps the index of the last "more" splitter; with none, position stays 0.
					// For rows [online, f1, f2, more, recommed, r1], index 3 is passed.
					for(User user:mAdapter.getList()){
						if(user.mUid.equals("!splitter!-more")){
							position=mAdapter.getList().indexOf(user);
						}
					}
					mAdapter.addItem(position, mUseRequestData);
					isLoadMoreFriend = false;
					// Returns early, skipping the recommended request and comRequestEnd.
					return;
				} else {
					// On a first load with no friends, no "online" splitter is added and the
					// recommended request still runs.
					if(mUseRequestData.size()>0){
						User u = new User();
						u.mUid = "!splitter!-online";
						mAdapter.addItem(u, true);
						mAdapter.addItem(mUseRequestData);
						if (isTestModel || mUserList.canDoNext()) {
							u = new User();
							u.mUid = "!splitter!-more";
							mAdapter.addItem(u, true);
						}
					}
				}
				mUserList.getRecommendRoom();
			} else {
				// Any other key is treated as recommended rooms; the splitter is added even when
				// the batch is empty.
				User u = new User();
				u.mUid = "!splitter!-recommed";
				mAdapter.addItem(u, true);
				mAdapter.addItem(mUseRequestData);
				comRequestEnd();
			}
		}
		
		@Override
		public void onRequestFailed(RequestObj request) {
			// Failure and cancel both end the refresh state and update the empty view and tip.
			comRequestEnd();
    		KShareUtil.showToastJsonStatus(getActivity(), request);
		}
		
		@Override
		public void onRequestCancel(RequestObj request) {
			comRequestEnd();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ULog.out("fragment create:" + getClass().getSimpleName());
		// The view is built here, not in onCreateView, so initView and initData run before any
		// view callback.
		container = (ViewGroup) getActivity().getLayoutInflater().inflate(
				R.layout.bb_fragment_listening_live, null);
		ULog.d(TAG, "onCreateView");
		initView(container);
		initData();
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ULog.d(TAG, "onCreateView");
		// Returns the view inflated in onCreate; the container parameter shadows the field.
		return this.container;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	protected void initView(View v) {
		// isShowTitle must be set before onCreate, since initView runs there.
		if (isShowTitle) {
			v.findViewById(R.id.public_header_layout).setVisibility(View.VISIBLE);
			((TextView) v.findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText("在线好友");
			v.findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
		}
		mRefreshListView = (PullToRefreshListView) v.findViewById(R.id.public_items_listview);

		// BOTH allows pull-down refresh and pull-up paging.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnRefreshListener(this);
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
		// Anonymous path: switch to recommended rooms only when the list exists with another type.
		// comRequestEnd then updates the empty view at once.
		if (Session.getCurrentAccount().isAnonymous()) {
			mCurrentUid = Session.getCurrentAccount().uid;
			if (mUserList != null && mUserList.type != UserListType.GetRecommentRoom) {
				// 游客
				mUserList = new RoomUserList(UserListType.GetRecommentRoom);
				mUserList.setListener(requestListen);
				refreshDataMy();
			}
			comRequestEnd();
		} else {
				ULog.d(TAG, "onResume 004: "+mCurrentUid+"; currentuid: "+ Session.getCurrentAccount().uid+"; hasRequest: "+hasRequest);
			// A different uid, compared ignoring case, forces a new reload.
			if (!Session.getCurrentAccount().uid.equalsIgnoreCase(mCurrentUid)) {
				hasRequest = false;
				mCurrentUid = Session.getCurrentAccount().uid;
			}
			if (!hasRequest ) {
				final Handler mHandler = new Handler();
				// The reload is posted 100 ms later on a Handler rather than run inside onResume.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Switches to the friends type only when the current list has another
						// type.
						if (mUserList != null && mUserList.type != UserListType.GetFriendsRoom) {
							// 非游客
							mUserList = new RoomUserList(UserListType.GetFriendsRoom);
							mUserList.setListener(requestListen);
						}
						if (mAdapter != null) {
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
	
	private void refreshDataMy() {
		ULog.d(TAG, "refreshDataMy");
		if (mRefreshListView != null) {
			// Forcing pull-down mode makes onRequestFinished clear the old rows.
			mRefreshListView.mCurrentMode = Mode.PULL_DOWN_TO_REFRESH;
			mRefreshListView.setRefreshingInternal(true);
			onPullDownToRefresh();
		}
	}
	
	/**
	 * Runs from onCreate after initView, since mListView must exist. The type chosen here is
	 * swapped by onResume when it does not match the account.
	 */
	private void initData() {
		ULog.d(TAG, "initData");
		hasRequest = false;
		mCurrentUid = Session.getCurrentAccount().uid;
		if (mAdapter == null) {
			mAdapter = new FriendHomeRoomAdapter(getActivity(), this);
			if (mUserList == null) {
				if (Session.getCurrentAccount().isAnonymous()) {
					mUserList = new RoomUserList(UserListType.GetFriendsRoom);
				}else{
				mUserList = new RoomUserList(UserListType.GetRecommentRoom);
				}
			}
			mUserList.setListener(requestListen);
		}
		mListView.setAdapter(mAdapter);
	}


		/**
		 * Set by onPullDownToRefresh and cleared by pull-up and comRequestEnd; onRequestFinished
		 * treats it like pull-down mode.
		 */
		boolean isPullDown=false;

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == com.kuaiyuhudong.djshow.R.id.head_back) {
				getActivity().finish();
			} else if (id == R.id.to_close_btn) {
				container.findViewById(R.id.to_tip_view).setVisibility(View.GONE);
			}
		}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int listPosition, long id) {
			ULog.d("luoleiitemclick", "position: " + listPosition + "; count: " + mAdapter.getCount());
			// List positions are one ahead of adapter indexes, so listPosition 1 opens item 0 and
			// position 0 is ignored. Rows whose user has no room do nothing.
			int position = listPosition-1;
			if (position > -1 && position < mAdapter.getCount()) {
				User user = (User) mAdapter.getItem(position);
				Room room = user.mRoom;
				if (room != null) {
					LiveRoomShareObject.launch(getActivity(),  room);
				}
			}
		}
	};

	public void getNextFriendRoom(){
		// The flag makes the result go in before the "more" splitter instead of replacing rows.
		isLoadMoreFriend = true;
		mUserList.clear();
		mUserList.doAPI(APIKey.APIKey_Friends_ROOM);
	}

	private void setCommentTip(boolean show){
		// The tip appears only for a signed-in user who has not closed it; otherwise it is hidden.
		if (!hasCloseTip&&!Session.getCurrentAccount().isAnonymous()&& show) {
			container.findViewById(R.id.to_tip_view).setVisibility(View.VISIBLE);
			container.findViewById(R.id.to_close_btn).setOnClickListener(this);
		}else{
			container.findViewById(R.id.to_tip_view).setVisibility(View.GONE);
		}
	}

	private void comRequestEnd(){
		isPullDown = false;
		mRefreshListView.onRefreshComplete();
		isNoResult();
		isNoOnlineFriend();
	}
	private void isNoOnlineFriend(){
		// An empty adapter leaves the tip as it is.
		if(mAdapter==null || mAdapter.getCount()==0)return;
		boolean hasOnlineFriend=false;
		for(User u:mAdapter.getList()){
			// Any row tagged with the friends key counts as an online friend.
			if(u.tag!=null&&(APIKey)u.tag==APIKey.APIKey_Friends_ROOM){
				hasOnlineFriend = true;
				break;
			}
		}
		if(!hasOnlineFriend){
			setCommentTip(true);
		}else {
			setCommentTip(false);
		}
			}

	private void isNoResult(){
		// An empty adapter shows the no-network view, whose click retries through
		// onPullDownToRefresh.
		if (mAdapter != null && mAdapter.getCount() == 0) {
			container.findViewById(R.id.no_result_layout).setVisibility(
                    View.VISIBLE);
			container.findViewById(R.id.no_result_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mRefreshListView.setRefreshing(true);
					onPullDownToRefresh();
				}
			});
			((ImageView) container.findViewById(R.id.no_result_icon)).setImageResource(R.drawable.btn_no_network);
			((TextView) container.findViewById(R.id.no_result_text_tip)).setText(R.string.neterror_tip_retry);
		}else {
			container.findViewById(R.id.no_result_layout).setVisibility(
					View.GONE);
		}
	}
	
	@Override
	public void refreshData() {
		MobclickAgent.onEvent(getActivity(),
				"UIuserListZaiXian");
		ULog.d(TAG, "refreshData");
		if (mRefreshListView != null) {
			// Same as refreshDataMy, plus an analytics event.
			mRefreshListView.mCurrentMode = Mode.PULL_DOWN_TO_REFRESH;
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

	@Override
	public void onPullUpToRefresh() {
		isPullDown = false;
		// With no next page, the user sees a toast and the footer spinner stops at once.
		if (mUserList.canDoNext()) {
			mUserList.getNextPage();
		} else {
			Toaster.showShort(getActivity(), R.string.listview_no_more);
			mRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void startUmeng() {
		super.startUmeng();
		MobclickAgent.onPageStart("在线列表界面");
	}

	@Override
	public void endUmeng() {
		super.endUmeng();
		MobclickAgent.onPageEnd("在线列表界面");
	}

	@Override
	public void startUmengEvent() {
		super.startUmengEvent();
		MobclickAgent.onEvent(getActivity(), "UIuserListZaiXian");
	}
}
