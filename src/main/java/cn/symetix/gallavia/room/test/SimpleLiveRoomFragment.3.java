package cn.symetix.gallavia.room.test;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import cn.gallavia.blackbeauty.room.game.fans.views.RoomFloatGameViewContainer;
import cn.gallavia.blackbeauty.widgets.DragFloatingButton;
import cn.gallavia.blackbeauty.widgets.TabPageIndicator;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.phiz.game.RoomGameHelper;
import cn.symetix.gallavia.mv.NoDoubleClickListener;
import cn.symetix.gallavia.room.LiveDialogUtil;
import cn.symetix.gallavia.room.RoomMessageAdapter;
import cn.symetix.gallavia.room.SessionFragmentAdapter;
import cn.symetix.gallavia.room.gift.LockableScrollView;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageController;
import cn.symetix.gallavia.room.widget.FloatActivitiesViewContainer;
import cn.symetix.gallavia.room.widget.FlyMessageViewContainer;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.utils.NotificationUtils;
import cn.symetix.gallavia.widget.FloatEnterRoomAnimView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.view.RxView;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.TimeEvent;
import com.garretra.kshare.requestobjs.TimeEventList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class SimpleLiveRoomFragment extends BaseRoomFragment implements
View.OnClickListener, ISimpleDialogListener
{
	public SessionFragmentAdapter mAdapter;
	public ArrayList<Song> upMicSongList;
	private RoomGameHelper gameHelper;

	private String hanhuaMsg;
	private Gift mGift_HanHua;
	private LiveMessageController messageController;

	private LiveObjectController mLiveObjectController = null;
	public LiveController       mController           = null;
	private LiveGameController  mGameController       = null;
	public Club              mGetRelation = null;
	private int mMessageLayoutMarTop = 0;
	private static String       TAG                   = SimpleLiveRoomFragment.class
			.getSimpleName( );
	private View                  mView                = null;
	private View shadeView = null;
	private FrameLayout           mHeadVideoView       = null;
	private FrameLayout           mRightVideoView       = null;
	private FrameLayout           mHostShowView = null;
	private ViewGroup             mLiveControlLayout   = null;
	private FrameLayout           mLiveControlBottomLayout   = null;
	private ViewGroup             mLiveGiftLayout      = null;

	private ViewGroup             mVehicleLayout       = null;

	private ViewGroup             mGameLayout          = null;
	private DragFloatingButton mFloatLaugh;

	private ViewPager             mPager;
	private TabPageIndicator tabPageIndicator;

	RoomFloatGameViewContainer  floatGameViewContainer = null;
	FloatActivitiesViewContainer floatActivitiesViewContainer = null;
	private List<ArrayListAdapter<BaseMessage>> liveMessageAdapters = new ArrayList<ArrayListAdapter<BaseMessage>>( );
	private LiveGiftView         mGiftView            = null;
	private LiveCenterGiftView   mCenterGiftView      = null;
	private SimpleDraweeView     mTopGiftAnimalView  = null;
	private ViewGroup     mFullVehicleView  = null;
	private InitViewTask          mInitViewTask        = null;
	private TimeEventList         mTimeEventList       = new TimeEventList( );
	private FloatEnterRoomAnimView floatEnterRoomAnimView;
	private boolean exitClean = false;

	private void initView( )
	{
		if ( getActivity( ) != null )
		{
			mView.findViewById(R.id.status_bar).getLayoutParams().height = DisplayUtils.getStatusBarHeight(getActivity());
		}
		initSmartScaleUI();

		 // A full-size overlay added on top of the container. The null click listener still makes
		 // the view clickable, so it takes touches that would otherwise reach the views below.
		 shadeView = new View(getActivity());
		 shadeView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		((ViewGroup) findViewById(R.id.container)).addView(shadeView);
		shadeView.setOnClickListener(null);

		  mLiveControlLayout = (ViewGroup)findViewById(R.id.room_live_control_layout);
		  mLiveControlBottomLayout = (FrameLayout) findViewById(R.id.room_activity_layout);
		  mLiveGiftLayout = (ViewGroup)findViewById(R.id.room_live_gift_layout);
		  mVehicleLayout = (ViewGroup) findViewById(R.id.fl_vehicle);
		  mHeadVideoView = (FrameLayout)findViewById(R.id.room_video_show_layout);
		  mRightVideoView = (FrameLayout)findViewById(R.id.room_video_show_layout_right);
		  mHostShowView = (FrameLayout)findViewById(R.id.room_host_show_layout);
		  mRightVideoView.setVisibility(View.GONE);
		  mGameLayout = (ViewGroup)findViewById(R.id.game_layout);

		  floatGameViewContainer = (RoomFloatGameViewContainer) findViewById(R.id.float_game_icon_container);
		  floatGameViewContainer.setVisibility(View.GONE);

		flyMessageViewContainer = (FlyMessageViewContainer) findViewById(R.id.fly_message_container);
		flyMessageViewContainer.setVisibility(View.GONE);

		  floatActivitiesViewContainer = (FloatActivitiesViewContainer) findViewById(R.id.float_activities_container);
		  floatActivitiesViewContainer.setVisibility(View.GONE);

		mPager = (ViewPager) findViewById(R.id.pager);

		tabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);

		floatEnterRoomAnimView = (FloatEnterRoomAnimView) findViewById(R.id.enter_room_float_anim_container_ll);
		floatEnterRoomAnimView.setMaxWidth(UIUtil.getInstance().getmScreenWidth() - UIUtil.getInstance().dp2px(24));
		floatEnterRoomAnimView.setPausePosi(UIUtil.getInstance().dp2px(14));

		/**底部消息区域整体高度*/
		mLiveGiftLayout.getLayoutParams().height = mMessageLayoutMarTop;

		View videoLayout = findViewById(R.id.room_video_layout);
		ViewGroup.LayoutParams videoParams = videoLayout.getLayoutParams();
		int realVideoHeight = 0;
		// The video area is square (height equals screen width) for TypeOne and TypeTwo and 4:3
		// for TypeThree, e.g. 1080 px wide gives 810 px. Any other type leaves the height at 0.
		switch (UIUtil.getInstance().getmVideoSmartScaleType()){
			case TypeOne:
			case TypeTwo:
				realVideoHeight = UIUtil.getInstance().getmScreenWidth();
				break;
			case TypeThree:
				realVideoHeight = UIUtil.getInstance().getmScreenWidth() * 3 /4;
				break;
		}

		videoParams.height = realVideoHeight;
		videoLayout.setLayoutParams(videoParams);

		// The control layer and gift layer take the same height as the video area, so they cover
		// it exactly. The gift layer height set from mMessageLayoutMarTop above is replaced here.
		ViewGroup.LayoutParams mLiveControlParams = mLiveControlLayout.getLayoutParams();
		mLiveControlParams.height = realVideoHeight;
		mLiveControlLayout.setLayoutParams(mLiveControlParams);

		ViewGroup.LayoutParams layoutParams = mLiveGiftLayout.getLayoutParams();
		layoutParams.height = realVideoHeight;
		mLiveGiftLayout.setLayoutParams(layoutParams);

		findViewById(R.id.room_sendmessage_btn).setOnClickListener(this);
		// Taps on the gift button are throttled to the first one per second, so fast repeated taps
		// open a single send-gift flow. Anonymous accounts get the login prompt instead.
		RxView.clicks(findViewById(R.id.room_gift_btn))
				.throttleFirst(1,TimeUnit.SECONDS)
				.subscribe(new Observer<Object>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(Object o) {
                        if(Session.getCurrentAccount().isAnonymous()){
                            KShareUtil.tipLoginDialog(getActivity(), TAG);
                            return;
                        }
						sendGift(LiveRoomShareObject.getInstance().mMicUser);
					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onComplete() {

					}
				});

		findViewById(R.id.room_getmic_btn)
		.setOnClickListener(new NoDoubleClickListener( ) {
				@Override
				protected void onNoDoubleClick(View view) {
				findViewById(R.id.room_diange_tip).setVisibility(View.GONE);
				// Records the start of the mic request and resets the pending request count before
				// asking whether the mic can be taken in this room.
				mTimeEventList.addEvent(new TimeEvent("rm_mic", "begin", ""));
				setMultiReqNum(0);
				isCangetmic(getRoom( ).rid);

			}

		});

		findViewById(R.id.room_hostmic_btn).setOnClickListener(this);
		findViewById(R.id.room_viewers_btn).setOnClickListener(this);
		findViewById(R.id.room_share_btn).setOnClickListener(this);
		setMultiReqNum(0);


		// The long-mic tip is shown only on the first room entry ever. The flag is saved as false
		// before the toast is shown, so it does not appear again.
		if (PreferencesUtils.loadPrefBoolean(getActivity(),
				"isFirstEnterRoom", true)) {
			PreferencesUtils.savePrefBoolean(getActivity(),
					"isFirstEnterRoom", false);
			toastTip(getString(R.string.no_people_long_on_mic_tips), 5000);
		}

		mTopGiftAnimalView = (SimpleDraweeView) findViewById(R.id.room_giftmsg_img_top);
		mFullVehicleView = (ViewGroup) findViewById(R.id.room_full_vehicle_layout);


		mInitViewTask = new InitViewTask();
		mInitViewTask.execute();

		showOrHideMessage(false);
		setGetMicBtnStatus(1);

		((LockableScrollView) findViewById(R.id.scrollView)).setScrollingEnabled(false);

		mFloatLaugh = (DragFloatingButton) findViewById(R.id.float_btn_laugh);
		mFloatLaugh.setOnClickListener(this);
		showOrHideLaugh(false, null);

	}

	/**
	 * Height of the bottom message area from the video scale type. Screen width is converted from
	 * px to dp and 40 is subtracted for TypeTwo and TypeThree. TypeThree uses three quarters of
	 * the width: a 1080 px width gives 1080/4*3 = 810 px before conversion. Any other type leaves
	 * the value at 0.
	 */
	private void initSmartScaleUI() {
		switch (UIUtil.getInstance().getmVideoSmartScaleType()){
			case TypeOne:
				mMessageLayoutMarTop = (int) UIUtil.getInstance().pxTodp(UIUtil.getInstance().getmScreenWidth());
				break;
			case TypeTwo:
				mMessageLayoutMarTop = (int)UIUtil.getInstance().pxTodp(UIUtil.getInstance().getmScreenWidth()) - 40;
				break;
			case TypeThree:
				mMessageLayoutMarTop = (int)UIUtil.getInstance().pxTodp(UIUtil.getInstance().getmScreenWidth()/4*3) - 40;
				break;
		}
		ULog.d(TAG, "----------计算结果dp----"+mMessageLayoutMarTop);
	}

	/**
	 * Looks up views in this fragment's own inflated layout. Returns null before mView is set, so
	 * the callers that cast and dereference the result need mView to be inflated first.
	 */
	public View findViewById(int id) {
		if (mView != null) {
			return mView.findViewById(id);
		}
		return null;
	}

	/**
	 * Red dot on tab 2 reflects pNum. A positive count is shown only while tab 2 is not the
	 * current page; zero or a negative value is always applied, which clears the dot.
	 */
	private void setMultiReqNum(int pNum) {
		if (pNum > 0) {
			if (mPager.getCurrentItem() != 2) {
				KShareUtil.setTip(pNum, tabPageIndicator.getChildRedDot(2));
			}
		}
		else {
			KShareUtil.setTip(pNum, tabPageIndicator.getChildRedDot(2));
		}
		if (mAdapter != null && mAdapter.mUserListFragment != null) {
			mAdapter.mUserListFragment.updateLianMianNum(pNum);
		}
	}

	/**
	 * Shows the vehicle layout and adds the centre gift view's content at full width with wrapped
	 * height. Calling this more than once adds the same content view again.
	 */
	private void initVehicleView() {
		mVehicleLayout.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mVehicleLayout.addView(mCenterGiftView.getContentView(), params);
	}

	/**
	 * Order matters here. The message adapters are built from mAdapter.getCount(), so mAdapter
	 * must exist first. The pager adapter must be set before the indicator is bound to the pager.
	 */
	private void initData( )
	{
		upMicSongList = new ArrayList<Song>( );
		mAdapter = new SessionFragmentAdapter(getChildFragmentManager( ),
				getRoom( ));
		initGiftList( );
		initMessageAdapters();
		mAdapter.setAdapters(liveMessageAdapters);

		mPager.setAdapter(mAdapter);

		mPager.addOnPageChangeListener(mOnPageChangeListener);

		tabPageIndicator.setViewPager(mPager);
		// Selecting a tab clears its badge: the count on tab 1 and the red dots on tabs 2 and 3.
		// Tab 0 has no badge.
		tabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int state) {
				ULog.d(TAG + "Page", "onPageSelected: " + state);
				switch (state) {
					case 0:
						break;
					case 1:
						KShareUtil.setNumUpIcon(-1, (TextView) (tabPageIndicator.getChildCountRedDot(1)));
						break;
					case 2:
						KShareUtil.setTip(-1, tabPageIndicator.getChildRedDot(2));
						break;
					case 3:
						KShareUtil.setTip(-1, tabPageIndicator.getChildRedDot(3));
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

		});
	}

	/**
	 * Cancels only the queued message with what = 6. Other handler messages are left alone.
	 */
	public void removeSendGiftTipMsg() {
		mHandler.removeMessages(6);
	}

    private SendGiftBottomDialog mSendGiftBottomDialog = null;

	/**
	 * The gift dialog, game helper, message controller, mic receiver and EventBus subscription are
	 * released here, then exitClean runs, which does nothing if the leave dialog already ran it;
	 * the shared mic users are cleared only while an activity is attached.
	 */
	@Override
	public void onDestroyView( )
	{
		super.onDestroyView( );
		if ( this.mSendGiftBottomDialog != null ){
			this.mSendGiftBottomDialog.destroy();
		}
		if ( this.gameHelper != null ) { this.gameHelper.onDestory(); }
		unregisterMessageController( );
		unregisterGetMicReceiver(getActivity( ));
		ULog.d(TAG, "onDestroyView");
		EventBus.getDefault().unregister(this);
		exitClean();
		if (getActivity()!=null) {
			((LiveRoomActivity)getActivity()).setFragmentDestroyed(true);
			LiveRoomShareObject.getInstance().setMicUser(null);
			LiveRoomShareObject.getInstance().setMicRightUser(null);
		}
	}

	@Override
	public void onDestroy( )
	{
		super.onDestroy( );
	}

	/**
	 * Runs at most once per instance: the exitClean flag is set before any teardown, so the call
	 * from onPositiveButtonClicked followed by the one from onDestroyView tears down controllers,
	 * views and adapters only the first time.
	 */
	public void exitClean() {
		if (exitClean) return;
		exitClean = true;
		// Pending handler messages and callbacks are dropped before the controllers and views are
		// released and nulled, so a queued message cannot reach fields this method sets to null.
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
		downMic( );
		if ( mLiveObjectController != null )
		{
			mLiveObjectController.destory( );
		}
		mLiveObjectController = null;
		mLiveControlLayout = null;
		// 释放view
		if ( mController != null )
		{
			mController.clean( );
		}
		mController = null;
		if ( mGiftView != null )
		{
			mGiftView.destory( );
		}
		if ( mGameController != null )
		{
			mGameController.clean( );
		}
		mGameController = null;
		mGiftView = null;
		mLiveGiftLayout = null;
		 if ( mCenterGiftView != null ) {
			 mCenterGiftView.destory( );
		 }
		mCenterGiftView = null;

		 if (flyMessageViewContainer != null) {
			 flyMessageViewContainer.onDestroy();
		 }
		 if ( mAdapter != null ) {
			 mAdapter.destory( );
		 }
		destoryMessageAdapters();
		 if (mPager != null)
		{
			mPager.clearOnPageChangeListeners( );
		}
		((MarqueeText) findViewById(R.id.room_notice_layout)).stopScroll();
		mHeadVideoView = null;
		mRightVideoView = null;
		LiveDialogUtil.dismissUserDialog( );
		KShareApplication.getInstance( ).onDestroy( );
		LiveRoomShareObject.getInstance( ).setMicUser(null);
		 tiBaoDispose( );
		 actionsDispose( );
	}

	@Override
	public void onPause( )
	{
		super.onPause( );
		if (mGiftView != null)
		{
			mGiftView.onPause( );
		}

		onPauseLifeCircle = true;
	}

	private boolean onPauseLifeCircle = false;
	private Account mUser = null;
	@Override
	public void onResume( )
	{
		super.onResume( );
		onPauseLifeCircle = false;
		// An anonymous account is refreshed first, so the uid comparison below uses the updated
		// account.
		if ( Session.getCurrentAccount( ).isAnonymous( ) )
		{
			Session.getSharedSession( ).updateAccount( );
		}
		Account currentAccount = Session.getCurrentAccount();
		if (mUser == null) {
			mUser = currentAccount;
		}
		// Compares the account seen on the previous resume with the current one; the relation is
		// fetched again only when the uid changed while the fragment was away. On the first resume
		// mUser is set just above, so the uids match and nothing is fetched.
		if (!currentAccount.uid.equalsIgnoreCase(mUser.uid)) {
			if (mGetRelation != null)
				mGetRelation.getRelation();
		}
		mUser = currentAccount;
		if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
			NotificationUtils.cancelNotifcation(getActivity());
		}

		if (mGiftView != null)
		{
			mGiftView.onResume( );
		}

		startShowInnerADTimer();
	}
	private void backAffirm()
	{
		if (getActivity( ) != null) {
			MyDialogFragment.createBuilder(getActivity( ),
					getChildFragmentManager( ))
					.setTitle(getResources().getString(R.string.tip))
					.setMessage(R.string.room_leave_dialog_tip)
					.setNegativeButtonText(R.string.cancel).setRequestCode(101)
					.setPositiveButtonText(R.string.ok).show();
		}

	}

	public void sendSocketMessage(LiveMessage msg)
	{
		if ( messageController != null )
		{
			messageController.sendMessage( msg ,false);
		}
	}

	/**
	 * Compares uids ignoring case. A null user is never the current account.
	 */
	private boolean isMe(User user) {
		return ( user != null
				&& user.mUid.equalsIgnoreCase(Session.getCurrentAccount( ).uid) );
	}

	/**
	 * 101 is the leave-room dialog from backAffirm. Its message controller is cleaned and the
	 * fragment torn down before the activity finishes. 104 sends the pending hanhua message.
	 */
	@Override
	public void onPositiveButtonClicked(int requestCode) {
		switch (requestCode) {
			case 101:
				if (getActivity() != null){
                    ((LiveRoomActivity)getActivity()).cleanMessageController();
					exitClean();
					getActivity()
							.finish();
				}
				break;
			case 104:
				mGift_HanHua.Hanhua(getRoom().rid, hanhuaMsg);
				mGift_HanHua.setListener(mGiftListener);
				break;

			default:
				break;
		}
	}

	private FlyMessageViewContainer flyMessageViewContainer = null;

	/**
	 * Builds one message adapter per pager page, in page order. Pages 0 and 1 keep 100 items and
	 * use the scroll buffer. All other pages keep 500.
	 */
	private void initMessageAdapters() {
		for (int i = 0; i < mAdapter.getCount(); ++i) {
			RoomMessageAdapter mRoomMessageAdapter = new RoomMessageAdapter(getActivity(), i, getRoom());
			switch (i) {
				case 0:
				case 1:
					mRoomMessageAdapter.setLimit(100, false);
					mRoomMessageAdapter.setUseBufferForScorll(true);
					break;
				default:
					mRoomMessageAdapter.setLimit(500, false);
					break;
			}
			mRoomMessageAdapter.setListener( roomMessageClickListener );
			mRoomMessageAdapter.setOnRoomMessageLongClickListener(new RoomMessageAdapter.OnRoomMessageLongClickListener() {
				@Override
				public void onRoomMessageLongClick(LiveMessage msg, CharSequence copyText) {
					popLongClickDialog(msg,copyText);
				}
			});
			liveMessageAdapters.add( mRoomMessageAdapter );
		}
	}

	/**
	 * Each adapter's listener is detached and its items cleared before the list is emptied. The
	 * cast holds because initMessageAdapters adds only RoomMessageAdapter instances.
	 */
	private void destoryMessageAdapters() {
		for (int i = 0; i < liveMessageAdapters.size(); ++i) {
			RoomMessageAdapter adapter = (RoomMessageAdapter)liveMessageAdapters.get(i);
			adapter.setListener( null );
			adapter.clearItem();
		}
		liveMessageAdapters.clear();
	}
}
