/*
 * Shows a room's ranking screen: a header with back and share buttons, the ranked users list, and
 * a panel with the current account's own rank. In onStart, if a room was given, a RoomRank request
 * is sent for the current uid and room id. Its listener stores the finished request, fills the
 * own-rank panel and passes the users to the adapter. The share button reads that stored result to
 * build a ShareObject with a captured image of the layout. Tapping a row opens a user dialog
 * unless the row is yourself. Both ways out pop the fragment and post UIEvent(1) on EventBus.
 */
package cn.symetix.gallavia.room;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.agora.event.UIEvent;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.share.ShareObject;
import cn.symetix.gallavia.share.ShareRoomActivity;
import cn.symetix.gallavia.utils.CameraUtil;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomRank;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.ThirdConfig;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RoomRankFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {
	private static final String TAG = "RoomRankFragment";
	
	private TextView mHeadRight;
	private View mHeadBack;
	private ListView mHotListView;
	private TextView mTitle;
	
	/**
	 * Holds the latest finished request. It stays null until the first response, and the share
	 * handler treats null as having no rank.
	 */
	private RoomRank mRoomRank = null;
	private RoomRankAdapter mRoomRankAdapter = null;
	
	private View mCurrentView = null;
	
	private Room room;
	private View authIcon;
	
	/**
	 * With this constructor room stays null, so initData sends nothing and tapping share only
	 * shows the no-rank toast.
	 */
	public RoomRankFragment() {
		
	}
	
	public RoomRankFragment(Room room) {
		this.room = room;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ULog.d(TAG, "onCreateView");
		mCurrentView = (ViewGroup)inflater.inflate(R.layout.activity_roomrank_list_v3, null);
		initView(mCurrentView);
	
		return mCurrentView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The request is sent from onStart, so the ranking is fetched again each time the fragment
		// starts.
		initData();
	}

	private void initView(View v) {
		mTitle = (TextView)v.findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
		mTitle.setText(R.string.rank);
		mHeadBack = v.findViewById(com.kuaiyuhudong.djshow.R.id.head_back);

		mHeadRight = (TextView)v.findViewById(com.kuaiyuhudong.djshow.R.id.head_right);
		mHeadRight.setVisibility(View.VISIBLE);
		mHeadRight.setText(R.string.share);
		mHeadBack.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);
		
		mHotListView = (ListView) v.findViewById(R.id.public_items_listview);
		// With these flags the loader pauses image loading only during a fling, not during a
		// normal touch scroll.
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoaderUtil.getInstance(), false, true);
        mHotListView.setOnScrollListener(listener);
		mRoomRankAdapter = new RoomRankAdapter(getActivity());
		mHotListView.setOnItemClickListener(this);
		mHotListView.setAdapter(mRoomRankAdapter);
		
		// The touch listener returns true, so touches on the own-rank panel are consumed and do
		// not reach views underneath.
		v.findViewById(R.id.roomrank_headview_layout).setOnTouchListener(this);
		authIcon = v.findViewById(R.id.face_page_user_auth);

	}
	
	private void initData() {
		if(null == room) {
			return;
		}
		
		mRoomRank = new RoomRank(Session.getCurrentAccount().uid, room.rid);
		mRoomRank.setListener(new RoomRankRequestListener());
		mRoomRank.getRoomRank();
	}
	
	private class RoomRankRequestListener extends SimpleRequestListener {
		@Override
		public void onRequestStarted(RequestObj request) {
			super.onRequestStarted(request);
		}
		
		@Override
		public void onRequestFinished(RequestObj request) {
			// Any finished request that is not a RoomRank is ignored.
			if(request == null || !(request instanceof RoomRank)) {
				return;
			}
			RoomRank roomrank = (RoomRank)request;
			// Kept so the share handler can later read the user's rank from the same response.
			mRoomRank = roomrank;
			
			showCurrentUserScore(roomrank.mUser);
			
			showRoomRankUsers(roomrank.mUsers);
		}
		
		@Override
		public void onRequestFailed(RequestObj request) {
			super.onRequestFailed(request);
		}
	}
	
	private void showCurrentUserScore(User user) {
		// The response can arrive after the view or the activity is gone, so nothing is touched in
		// that case.
		if (mCurrentView == null || getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		
		ImageView headImage = (ImageView) mCurrentView.findViewById(R.id.face_pager_head_image);
		View headView = mCurrentView.findViewById(R.id.roomrank_headview_layout);
		
		TextView tvNickname = (TextView) mCurrentView.findViewById(R.id.face_pager_nickname);
		
		// A null user hides the whole own-rank panel.
		if(null == user) {
			headView.setVisibility(View.GONE);
			return;
		}
		
		String faceurl = user.getFace(null);
		if (!TextUtils.isEmpty(faceurl)) {
			ImageLoaderUtil.getInstance().displayImage(faceurl, headImage, ImageUtil.getOvalDefaultOption());
		}
		
		String nickname = user.getFullName();
		if (!TextUtils.isEmpty(nickname)) {
			tvNickname.setText(nickname);
		}
		
		// 性别
		if (user.mGender == 1) {
			((ImageView) mCurrentView.findViewById(R.id.face_pager_sex)).setImageResource(R.drawable.zone_image_boy);
		}else{
			((ImageView) mCurrentView.findViewById(R.id.face_pager_sex)).setImageResource(R.drawable.zone_image_girl);
		}
		
		// A server string is used as-is. If it is empty, a positive rank such as 7 is wrapped in
		// the rank label, and a rank of 0 or less falls back to room_rank_50.
		String rankString = user.mRankString;
		if (TextUtils.isEmpty(rankString)) {
			if (user.mRank > 0) {
				rankString = "第" + user.mRank + "名";
			}else {
				rankString = getString(R.string.room_rank_50);
			}
		}
		
		// 排名分数
		((TextView)mCurrentView.findViewById(R.id.face_page_user_rank)).setVisibility(View.VISIBLE);
		((TextView)mCurrentView.findViewById(R.id.face_page_user_no_rank)).setVisibility(View.GONE);
		((TextView)mCurrentView.findViewById(R.id.face_page_user_rank)).setText(rankString); 
		((TextView)mCurrentView.findViewById(R.id.face_page_user_no_rank)).setText(rankString); 
		((TextView)mCurrentView.findViewById(R.id.face_page_user_score)).setText(getString(R.string.high_score, user.mHighScore));

		// Both rank views got the same text above, so only visibility changes. A negative rank
		// shows the no-rank view and replaces the score with no_high_score. A rank of 0 keeps the
		// ranked view, showing the room_rank_50 text.
		if (user.mRank < 0) {
			((TextView)mCurrentView.findViewById(R.id.face_page_user_rank)).setVisibility(View.GONE);
			((TextView)mCurrentView.findViewById(R.id.face_page_user_no_rank)).setVisibility(View.VISIBLE);
			((TextView)mCurrentView.findViewById(R.id.face_page_user_score)).setText(getString(R.string.no_high_score));
		}
		
		// 用户等级
		ImageView userLevel = (ImageView) mCurrentView.findViewById(R.id.face_page_user_level);
		// The level image loads only for a positive level; otherwise the view keeps whatever it
		// already shows.
		if (user.mLevel > 0) {
			ImageLoaderUtil.getInstance().displayImage(Level.getLevelStaticImage(Level.ImageSize.SIM, user.mLevel), userLevel, ImageUtil.getDefaultLevelOption());
		}
		
		// The auth icon is shown only when auth_info is non-empty, and its image comes from the
		// separate authIcon field.
		if(!TextUtils.isEmpty(user.auth_info)){
			ImageLoaderUtil.displayImageBg(authIcon, user.authIcon, ImageUtil.getDefaultLevelOption());
			authIcon.setVisibility(View.VISIBLE);
		}else{
			authIcon.setVisibility(View.GONE);
		}
		
	}
	
	private void showRoomRankUsers(List<User> list) {
		// A null or empty list leaves the adapter unchanged, so any rows already shown remain.
		if(null == list || list.size() == 0) {
			return;
		}
		
		mRoomRankAdapter.refreshUI(list);
	}
	
	private void showUserDialog(User user) {
		if(null == user) {
			return;
		}
		
		// Tapping your own row does nothing.
		if(user.mUid != null && user.mUid.equals(Session.getCurrentAccount().uid)) {
			return;
		}
		
		if(room != null) {
			LiveDialogUtil.showUserDialog(getActivity(), user, room);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == com.kuaiyuhudong.djshow.R.id.head_back) {
			pop();
		} else if (id == com.kuaiyuhudong.djshow.R.id.head_right || id == R.id.head_right_margin) {
			if(getActivity() == null) {
				return;
			}
			
			// Sharing needs a finished response with a rank of at least 0. A rank of 0 passes this
			// check and is shared with the room_rank_50 text.
			if(null == mRoomRank || null == mRoomRank.mUser || mRoomRank.mUser.mRank < 0) {
				Toaster.showLongAtCenter(getActivity(), getString(R.string.no_room_rank));
				return;
			} 
			
			if(room != null) {

				// The room_rank_layout is captured under the name "room_share_pic", and the
				// returned path becomes the share picture.
				String pickPath = CameraUtil.getCurrentDecorView(mCurrentView.findViewById(R.id.room_rank_layout), "room_share_pic");
				
				String rankString = mRoomRank.mUser.mRankString;
				if (TextUtils.isEmpty(rankString)) {
					// Unlike the panel text, the shared rank is the bare number, so rank 7 becomes
					// "7".
					if (mRoomRank.mUser.mRank > 0) {
						rankString = "" + mRoomRank.mUser.mRank;
					}else {
						rankString = getString(R.string.room_rank_50);
					}
				}
				
				ShareObject shareObject = new ShareObject(room, ThirdConfig.ThirdInfoType.RoomRank, getString(R.string.share_rank_sina), null, rankString);
				shareObject.picPath = pickPath;
				ShareRoomActivity.launch(getActivity(), shareObject);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside the adapter's range are ignored.
		if(position < 0 || position >= mRoomRankAdapter.getCount()) {
			return;
		}
		
		showUserDialog((User)mRoomRankAdapter.getItem(position));
	}

	@Override
	public boolean onBackPressed() {
		pop();
		return true;
	}
	
	/**
	 * Used by both the header back button and the system back key, so both post the same UIEvent
	 * after popping.
	 */
	private void pop() {
		 KShareUtil.pop(this, getFragmentManager());
		 EventBus.getDefault().post(new UIEvent(1));
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Consumes every touch on the own-rank panel.
		return true;
	}
	
}
