/*
 * Shows a pull-to-refresh list of room users who can be invited onto the mic, and sends an invite
 * over the socket router when a row's connect-mic action fires. onCreateView inflates the layout
 * and sizes a blank tap-to-close area above the list. initData then builds the adapter and
 * RoomUserList and starts the first refresh. Request results come back through
 * mUserRequestListener, which replaces or extends the adapter rows depending on the shared
 * isPullDown flag, drops the logged-in account and stops the spinner. The fragment is registered
 * with EventBus from onCreateView until onDestroyView, and closes itself on a control event of
 * type 2.
 */
package cn.symetix.gallavia.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.event.RoomControlEvent;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomUserList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InviteMicListFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, UserItemClick
{
	public static final String TAG = "InviteMicListFragment";
	private ListView mListView;
	private PullToRefreshListView mRefreshListView;
	private PeopleRoomAdapter mUserAdapter;
	
	private TextView mTitle;
	private ImageView headBack;
	private Room mRoom = null;
	private SocketRouter mRouter = null;
	
	private View noResultView;
	
	private View mEndView = null;
	
	public RoomUserList mUserList;
	
	/**
	 * Handles results of mUserList page requests. Failed and cancelled requests only stop the
	 * spinner; a finished request is ignored when mUserList is null, and otherwise its rows go
	 * into the adapter.
	 */
	private SimpleRequestListener mUserRequestListener = new SimpleRequestListener() {
		
		public void onRequestStarted(RequestObj request) {
			ULog.d(TAG, "onRequestStarted");
		}
		
		public void onRequestFinished(RequestObj request) {
			if(null == mUserList)
				return;
		
			// A pull-down refresh replaces the rows, so old ones are cleared first; a next-page
			// result arrives with isPullDown false and is appended after the existing rows.
			if(isPullDown) {
				mUserAdapter.clearItem();
			}
			
			// drop the current account from the invite list
			List<User> users = mUserList.mUserList;
			// Removing through the iterator is what allows deleting during the loop; removing
			// inside a for-each would throw ConcurrentModificationException. Null entries are
			// skipped, the uid match ignores case, and the removal changes mUserList.mUserList
			// itself.
			for(Iterator<User> iter = users.iterator(); iter.hasNext();) {
				User item = iter.next();
				if(item != null && Session.getCurrentAccount().uid.equalsIgnoreCase(item.mUid)) {
					iter.remove();
				}
			}
			
			mUserAdapter.addItem(users);
			
			comRequestEnd();
		}
		
		public void onRequestFailed(RequestObj request) {
			comRequestEnd();
		}
		
		public void onRequestCancel(RequestObj request) {
			comRequestEnd();
		}
	};
	
	/**
	 * With the no-arg constructor both fields stay null; initData then takes the room from
	 * LiveRoomShareObject, and onConnectMicClick takes the router from LiveRoomActivity.
	 */
	public InviteMicListFragment(SocketRouter router, Room room)
	{
		mRouter = router;
		mRoom = room;
	}
	
	public InviteMicListFragment()
	{
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ULog.d(TAG, "onCreateView");
		ViewGroup v = (ViewGroup) inflater.inflate(R.layout.frag_invite_mic_list_dark, null);
		initView(v);
		initData();
		// Paired with the unregister in onDestroyView; EventBus throws if the same subscriber is
		// registered twice.
		EventBus.getDefault().register(this);
		return v;
	}
	
	private void initHeadView(ViewGroup v)
	{
		mTitle = (TextView) v.findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
		headBack = (ImageView) v.findViewById(com.kuaiyuhudong.djshow.R.id.head_back);
		// The back button closes only this fragment (see onClick); the divider line under the
		// header is hidden.
		headBack.setOnClickListener(this);
		headBack.setImageResource(R.drawable.bb_close);
		View lineView = v.findViewById(com.kuaiyuhudong.djshow.R.id.head_line);
		lineView.setVisibility(View.GONE);
		mTitle.setText(R.string.zhu_bo_online);
	}

	
	private void initView(ViewGroup v)
	{
		initHeadView(v);
		mRefreshListView = (PullToRefreshListView) v.findViewById(R.id.public_items_listview);
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mRefreshListView.setOnRefreshListener(this);
		mListView = mRefreshListView.getRefreshableView();
		
		noResultView = v.findViewById(R.id.no_result_layout);
		
		
		View room_kongbai_view_id = v.findViewById(R.id.room_kongbai_layout);
		// Tapping the blank area above the list pops the whole back stack to root through onClick.
		room_kongbai_view_id.setOnClickListener(this);
		ViewGroup.LayoutParams params = room_kongbai_view_id.getLayoutParams();
		// height of the blank area above the list depends on the video scale type
		int height = 0;
		// Worked case on a 1080 px wide screen at density 3: TypeOne gives 1080, TypeTwo gives
		// 1080 - 120 = 960, and TypeThree gives 1080/4*3 - 120 = 810 - 120 = 690. Integer division
		// happens before the multiply, so a 1082 px width also yields 810. Any other type leaves
		// the height at 0 and the blank area collapses.
		switch (UIUtil.getInstance().getmVideoSmartScaleType()) {
		case TypeOne:
			height = UIUtil.getInstance().getmScreenWidth();
			break;
		case TypeTwo:
			height = (int) (UIUtil.getInstance().getmScreenWidth()- UIUtil.getInstance().dpTopx(40));
			break;
		case TypeThree:
			height = (int) (UIUtil.getInstance().getmScreenWidth()/4*3- UIUtil.getInstance().dpTopx(40));
			break;

		default:
			break;
		}
		
		// FullShow rooms ignore the scale type and use the screen height minus 352dp, for example
		// 1920 - 1056 = 864 px at density 3.
		if (mRoom!=null&&mRoom.getRoomClass()== Room.RoomClass.FullShow)
		{
			height = UIUtil.getInstance().getmScreenHeight() - UIUtil.getInstance().dp2px(352);
		}
		
	    ULog.d(TAG, "----------计算结果px----"+height);
		params.height = height;
		room_kongbai_view_id.setLayoutParams(params);
		room_kongbai_view_id.setVisibility(View.VISIBLE);
		
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)(v.findViewById(R.id.title_layout_rel).getLayoutParams());
		// Title bar margins are forced to zero so it sits directly under the sized blank area.
		lp1.setMargins(0, 0, 0, 0);
		v.findViewById(R.id.title_layout_rel).setLayoutParams(lp1);
	}
	
	/**
	 * Sets isPullDown before the request so the listener clears old rows when the result arrives.
	 * The listener is re-attached on every call, and nothing happens while mUserList is null.
	 */
	public void refreshData() {
		ULog.d(TAG, "refreshData");
		if(mUserList != null) {
			isPullDown = true;
			mUserList.setListener(mUserRequestListener);
			mUserList.refreshPage();
		}
		
		ULog.d(TAG, "refreshData end");
	}
	
	/**
	 * Linear scan of the adapter rows with an exact, case-sensitive uid match, unlike the
	 * case-insensitive self filter in the listener.
	 */
	private boolean isExsit(String uid) {
		if(mUserAdapter == null || mUserAdapter.getCount() == 0)
			return false;
		for(int i = 0; i < mUserAdapter.getCount(); i++) {
			User u = (User) mUserAdapter.getItem(i);
			if(u.mUid.equals(uid))
				return true;
		}
		return false;
	}
	
	/**
	 * Resetting isPullDown here makes a later next-page result append instead of clear.
	 */
	private void comRequestEnd() {
		ULog.d("JSGAPI", "comRequestEnd");
		isPullDown = false;
		mRefreshListView.onRefreshComplete();
	}
	
    private void initData()
    {
    	ULog.d(TAG, "initData 00");
    	// Returns before any adapter exists when the fragment has no activity.
    	if(null == getActivity())
    		return ;

    	if(mRoom == null)
    	{
    		mRoom = LiveRoomShareObject.getInstance().mRoom;
    	}
    	mUserAdapter = new PeopleRoomAdapter(PeopleRoomAdapter.FromPage.MicList, getActivity(), mRoom, true);
    	mUserAdapter.setInvite(true);
    	mListView.setOnItemClickListener(mUserAdapter);
    	mListView.setAdapter(mUserAdapter);
    	mUserAdapter.setUserItemClick(this);
    	// An mUserList that already exists keeps its earlier rows, and they are shown at once; the
    	// refresh below then replaces them.
    	if(mUserList == null) {
    		mUserList = new RoomUserList(RoomUserList.UserListType.InviteUsers);
    	}
    	else {
    		mUserAdapter.addItem(mUserList.mUserList);
    	}
    	
    	
    	mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
    	refreshData();
    }
    boolean isPullDown = false;

	@Override
	public void onPullDownToRefresh() {
		refreshData();
	}

	@Override
	public void onPullUpToRefresh() {
		// A next page is requested only while canDoNext allows it, and its result is appended by
		// the listener. Otherwise the spinner is ended at once so it doesn't keep spinning.
		if(mUserList != null && mUserList.canDoNext()) {
			mUserList.getNextPage();
		}
		else {
			mRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The header back button pops just this fragment, while the blank area pops the whole
		// stack to root.
		if(id == com.kuaiyuhudong.djshow.R.id.head_back){
			KShareUtil.pop(this, getFragmentManager());
		}else if (id == R.id.room_kongbai_layout){
			KShareUtil.popToRoot(getFragmentManager());
		}
	}

	
	@Override
	public void onUserIconClick(User user, int position) {

	}

	@Override
	public void onConnectMicClick(User user, int position) {
		// Prefers the hosting LiveRoomActivity's current router over the one given to the
		// constructor.
		if(getActivity() instanceof LiveRoomActivity) {
			mRouter = ((LiveRoomActivity)getActivity()).getSocketRouter();
		}
		
		// The invite always names the shared LiveRoomShareObject room, not mRoom.
		MicMessage micmessage = new MicMessage(MicMessage.MicType.MultiInviteRoom, LiveRoomShareObject.getInstance().mRoom);
		User inviteOtherUser = user;
		// Copies rid from the user's nested room so the invite carries it; a user without a room
		// keeps the mRid already set. This changes the adapter's User object in place.
		if(inviteOtherUser.mRoom != null)
			inviteOtherUser.mRid = inviteOtherUser.mRoom.rid;
		micmessage.inviteOtherUser = inviteOtherUser;
		sendSocketMessage(micmessage);
	}

	@Override
	public void onSendMessageClick(User user, int position) {


	}

	@Override
	public void onUserProcessClick(User user, int position) {

	}

	public void sendSocketMessage(LiveMessage message)
	{
		// The message is dropped silently when there is no router or it is inactive.
		if(mRouter != null && mRouter.isActive())
			mRouter.sendMessage(message.getSocketMessage(), false);
	}
	
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMessage(RoomControlEvent event) {
		// Only type 2 closes the list; other control events are ignored.
		if (event.type == 2) {
			KShareUtil.pop(this, getFragmentManager());
		}
	}
}
