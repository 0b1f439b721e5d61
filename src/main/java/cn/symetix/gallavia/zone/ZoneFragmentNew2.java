/*
 * Shows a user's profile page as a fragment. A header view holds the avatar, counts, follow button
 * and message button, and it is the adapter's header inside a RecyclerView of that user's posts; a
 * floating copy of the tabs appears once the list scrolls past them. onResume refreshes the
 * account and album data through doAPI, and the listeners then fill the header and query the
 * follow relationship, whose results drive the follow button, the reminder bell and the black-list
 * state. Three touch listeners swap each other in on the RecyclerView, sending a drag either to
 * normal scrolling or to a pull-to-refresh that stretches the header and drives a Lottie progress
 * animation. Post-row clicks open comment input, sharing, gift sending and a join-duet recording
 * flow.
 */
package cn.symetix.gallavia.zone;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.gallavia.blackbeauty.utils.LottieAnimationUtils;
import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.dynamic.MessageActivity;
import cn.symetix.gallavia.dynamic.MultiItemAdapterForZone;
import cn.symetix.gallavia.input.input.WeiboInputFragment;
import cn.symetix.gallavia.input.input.WeiboInputWrapperFragment;
import cn.symetix.gallavia.listener.NoDoubleOnCLickWeiboliuAdapterListener;
import cn.symetix.gallavia.pay.ChargeVipActivity;
import cn.symetix.gallavia.room.agora.ui.dialog.UserInfoDialog;
import cn.symetix.gallavia.room.farmily.FarmilyRoomActivity;
import cn.symetix.gallavia.room.farmily.MyFarmilyFragmentActivity;
import cn.symetix.gallavia.room.gift.CarGiftActivity;
import cn.symetix.gallavia.room.gift.GiftActivity;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.share.OnekeyShare;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.ui.UserListSimpleActivity;
import cn.symetix.gallavia.utils.DialogManager;
import cn.symetix.gallavia.utils.DialogUtil;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.RecyclerViewUtil;
import cn.symetix.gallavia.utils.ReportUtil;
import cn.symetix.gallavia.utils.TitleController;
import cn.symetix.gallavia.widget.IdentityView;
import cn.symetix.gallavia.widget.ImageViewPlus;
import cn.symetix.gallavia.widget.NoResultView;
import cn.symetix.gallavia.widget.UserStateView;

import com.airbnb.lottie.LottieAnimationView;
import com.boelroy.arrowpopwindows.lib.ArrowPopWindows;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.Pendant;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.requestobjs.UserList;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.NetWorkUtil;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZoneFragmentNew2 extends BaseZoneFragmentNew implements View.OnClickListener {
	public final static String TAG = ZoneFragmentNew2.class.getName();

	/**
	 * Account kept apart from account and used only to fetch the album list through albumListener.
	 * Its uid is copied from account in initView, in onResume and again after each account
	 * refresh, so it follows the profile being shown.
	 */
	public Account accountAlbums;
	/**
	 * Created in showInfToView, which onCreate reaches through initData, with relationlistener
	 * attached. attentionOrCancelAttention, blackOrCancelBlack and showPopupWindow return early
	 * while it is null.
	 */
	protected UserRelationship userRelationship;
	public MyZoneTabsView tabsView;
	public MyZoneTabsFloatView tabsFloatView;
	public SimpleAlbumsViewNew simpleAlbumsView;
	public TextView head_title;
	public ImageView head_back;
	private View headLine;
	private LinearLayoutManager layoutManager;
	private NoResultView noResultView;
	private RelativeLayout bg_parent_view;
	ViewGroup.LayoutParams layoutParams;
	public ProgressLoadingDialog loadingDialog;
	/**
	 * Set by showUser: true when the shown profile's uid equals the logged-in session's uid.
	 */
	public boolean isMyZone;
	private TextView tv_zone_head_follow;
	private View tv_zone_head_follow_bg;
	private TextView tv_zone_head_message;
	private View tv_zone_head_message_bg;
	/**
	 * Lets relationlistener request checkBlackWithMe only on the first relationship result;
	 * nothing shown here sets it back to true.
	 */
	protected boolean isFirst = true;

	/**
	 * Resting height of the header background, used as scrollHeight, the baseline that the
	 * pull-to-refresh stretch grows from and returns to.
	 */
	int headSize = UIUtil.getInstance().dp2px(337);
	/**
	 * Scroll offset at which the floating tabs appear: 337 dp + 124 dp - (50 dp + 24 dp) = 387 dp
	 * while the album strip is visible.
	 */
	int innerNavInWinTop = headSize + UIUtil.getInstance().dp2px(124) - (UIUtil.getInstance().dp2px(50) + UIUtil.getInstance().dp2px(24));
	public TextView authText;
	private TextView signatureText;
	private ViewGroup mZoneHead;
	private RecyclerView mRecyclerView;
	public TextView mUserNick;
	public ImageView mUserHead;
	public ImageView mUserSex;
	public ImageView mAuthIcon;
	private LottieAnimationView mPbLottie;
	public ImageView zone_head_right;
	private PopupWindow popupWindow;
	private MultiItemAdapterForZone mAdapterMulti;
	protected View container;
	private WeiBo selectedWeibo;
	/**
	 * Resting height in pixels of bg_parent_view, set from headSize in initView;
	 * MyDisposeOnTouchListener grows past it and clamps back to it.
	 */
	private float scrollHeight;
	private WeiBo mSendGiftDialogWeibo;
	private WeiBo mSendGiftDialogWeibo_YUAN;
	private Song mSongJoinHechang;
	private WeiBo mWeiBoJoinHechang;
	private WeiBo mInputWeiBoJoinHechang;
	/**
	 * Zero means not yet resolved. updateHeadStatus resolves all six theme icon attributes in one
	 * pass while iconBack is still 0.
	 */
	private int iconBack = 0;
	private int iconSecondBack = 0;
	private int iconTuisong = 0;
	private int iconSecondTuisong = 0;
	private int iconMore = 0;
	private int iconSecondMore = 0;
	public View headBgView;
	/**
	 * Last value passed to updateHeadStatus. switchWarnState reads it so the unsubscribed bell
	 * matches the header's transparent or opaque look.
	 */
	private boolean isTransparent = false;

	private ImageView iv_warn_btn;
	/**
	 * Posted 2500 ms after showPopupwindow creates arrowPopWindows, so the popup exists when this
	 * runs. It is removed in onDestroyView, and the activity check skips the dismiss once the
	 * fragment is detached.
	 */
	private Runnable popupRunnable = new Runnable() {
		@Override
		public void run() {
			if (getActivity() != null) {
				arrowPopWindows.dismiss();
			}
		}
	};


	/**
	 * The whole view tree is built here rather than in onCreateView, so initView and initData run
	 * once per fragment instance. The account fallback has to come first because initView reads
	 * account.uid.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ULog.d(TAG, "onCreate");
		if (account == null) {
			account = Session.getCurrentAccount();
		}

		ULog.d(TAG, "onCreateView");
		container = View.inflate(getContext(), R.layout.frag_simple_zone_new2, null);
		initView();
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns the container built in onCreate; the inflater and parent passed in are not used
		// for inflation.
		super.onCreateView(inflater, container, savedInstanceState);
		return this.container;
	}

	/**
	 * Last finger y shared with MyDisposeOnTouchListener, which turns its change into stretch
	 * distance and resets it to 0 on release.
	 */
	private float lastNumber = 0;
	private Handler mHandler = new Handler();

	@Override
	public void onStart() {
		super.onStart();
		ULog.d(TAG, "onStart");
		// Paired with the unregister in onStop, so refreshGift receives events only between
		// onStart and onStop.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		ULog.d(TAG, "onResume");
		// Fresh touch-listener instances replace the fields. The RecyclerView keeps the instance
		// it currently holds until the next setOnTouchListener call, and every such call reads
		// these fields, so the new instances take over at the next handoff.
		mAdapterMulti.onResume();
		ULog.d("onResume", "  mZoneHead.getY():" + mZoneHead.getY() + " mZoneHead.getTop():" + mZoneHead.getTop());
		if (mOnTouchListener != null) {
			mOnTouchListener = null;
		}
		mOnTouchListener = new ChuShiOnTouchListener();

		if (mOnTouchListener_RecycyleVeiw != null) {
			mOnTouchListener_RecycyleVeiw = null;
		}
		mOnTouchListener_RecycyleVeiw = new RecycleViewOnTouchListener();

		if (mOnTouchListener_MyDispose != null) {
			mOnTouchListener_MyDispose = null;
		}
		mOnTouchListener_MyDispose = new MyDisposeOnTouchListener();

		// Only shows a toast; the requests in doAPI are still sent without a network.
		if (!NetWorkUtil.isNetworkState(getActivity())) {
			Toaster.showLong(getActivity(), R.string.neterror);
		}
		MobclickAgent.onPageStart("个人空间界面");

		// Re-syncs the album uid before the fetch. doAPI can still replace account when its uid is
		// "-1", and accountListener copies the uid again once the refresh returns.
		accountAlbums.uid = account.uid;
		doAPI();
	}

	@Override
	public void onPause() {
		super.onPause();
		ULog.d(TAG, "onPause");
		mAdapterMulti.onPause();
		MobclickAgent.onPageEnd("个人空间界面");
	}

	@Override
	public void onStop() {
		super.onStop();
		ULog.d(TAG, "onStop");
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ULog.d(TAG, "onDestroyView");
		// Drops a pending popup dismiss so it does not run against a torn-down view.
		mHandler.removeCallbacks(popupRunnable);
	}

	@Override
	public void onDestroy() {
		// Releases references held by this fragment. The adapter's click listener is cleared
		// before the adapter is dropped, so the adapter no longer calls back into the fragment,
		// and the gift dialog is destroyed if one was built.
		super.onDestroy();
		ULog.d(TAG, "onDestroy");


		if (downListener != null) {
			downListener = null;
		}
		if (mSimpleMessageListener != null) {
			mSimpleMessageListener = null;
		}
		if (mAdapterOnClickListener != null) {
			mAdapterOnClickListener = null;
		}

		if (mAdapterMulti != null) {
			mAdapterMulti.onDestroy();
			mAdapterMulti.setOnClickWeiboliuAdapterListener(null);
			mAdapterMulti = null;
		}

		if (sendGiftBottomDialog != null) {
			sendGiftBottomDialog.destroy();
		}
		if (mOnTouchListener != null) {
			mOnTouchListener = null;
		}
		if (mOnTouchListener_MyDispose != null) {
			mOnTouchListener = null;
		}
		if (mOnTouchListener_RecycyleVeiw != null) {
			mOnTouchListener_RecycyleVeiw = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. Most actions that change state or open messaging first send an
		// anonymous session to the login prompt.
		switch (v.getId()) {
			case com.kuaiyuhudong.djshow.R.id.head_back:
				getActivity().supportFinishAfterTransition();
				break;
			case R.id.iv_warn_btn:
				if (Session.getCurrentAccount().isAnonymous()) {
					KShareUtil.tipLoginDialog(getActivity());
				} else {
					// The bell does something only while the user follows this profile: it toggles
					// the subscription. The result comes back through relationlistener, which
					// switches the icon and shows the matching toast.
					if (userRelationship.isFollow) {
						if (userRelationship.subscribing) {
							userRelationship.unSubscribe(account.uid);
						} else {
							userRelationship.subscribe(account.uid);
						}
					}
				}
				break;
			case R.id.tv_zone_head_follow:
				if (Session.getCurrentAccount().isAnonymous()) {
					KShareUtil.tipLoginDialog(getActivity());
				} else {
					// Set before the request so relationlistener can offer the reminder popup
					// after this tap. Checks run in this order: a blacked user can only be
					// unblacked here, a followed user gets a confirmation dialog before
					// unfollowing, and anyone else is followed directly.
					isClickFollowBtn = true;
					if (userRelationship.isBlacked) { // 已拉黑
						blackOrCancelBlack();// 解除拉黑
					} else if (userRelationship.isFollow) {// 已关注
						showItemClick();
					} else {// 未关注
						attentionOrCancelAttention();
					}
				}
				break;
			case R.id.tv_zone_head_message:
				if (Session.getCurrentAccount().isAnonymous()) {
					KShareUtil.tipLoginDialog(getActivity());
				} else {
					if (account != null) {
						MessageActivity.launch(getActivity(), account);
					}
				}
				break;
			case R.id.zone_creat_room_btn:
			case R.id.zone_ta_room_btn:
				// Both room buttons open the profile's room, or show a toast when the account has
				// no room.
				if (account.mRoom != null) {
					LiveRoomShareObject.launch(getActivity(), account.mRoom);
				} else {
					Toaster.showLong(getActivity(), "此用户未开启秀场");
				}
				break;
			case R.id.zone_fans_btn:
				UserList fans = new UserList(UserList.UserListType.Fans);
				fans.uid = account.uid;
				fans.mTitle = "粉丝";
				UserListSimpleActivity.launch(getActivity(), fans);
				break;
			case R.id.zone_follow_btn:
				// follow_count is a string: null or "0" shows a toast instead of a list. The
				// user's own profile opens their own follow list, and other profiles get a generic
				// user list titled with the follow label.
				if (account.follow_count == null || account.follow_count.equals("0")) {
					Toaster.showLongAtCenter(getActivity(), "没有关注的用户");
				} else {
					if (Session.getCurrentAccount().uid.equalsIgnoreCase(account.uid)) {
						MyFollowUserListActivity.launch(getActivity());
					} else {
						UserList follow = new UserList(UserList.UserListType.Follows);
						follow.uid = account.uid;
						follow.mTitle = "关注";
						UserListSimpleActivity.launch(getActivity(), follow);
					}
				}
				break;
			case R.id.zone_gift_btn:
				GiftActivity.launch(getActivity(), account);
				break;
			case R.id.zone_head_right:
				showPopupWindow();
				break;
			case R.id.zone_my_farmily:
				if (Session.getCurrentAccount().isAnonymous()) {
					KShareUtil.tipLoginDialog(getActivity());
				} else {
					// On this button an empty clubId opens the family room screen; on the other
					// user's family button below, it shows a toast.
					if (!TextUtils.isEmpty(account.clubId)) {
						MyFarmilyFragmentActivity.launch(getActivity(), account.clubId);
					} else {
						FarmilyRoomActivity.launch(getActivity());//未加入家族
					}
				}
				break;
			case R.id.zone_pic_btn:
				// Checks the profile account, not the session, before opening the album list by
				// accountAlbums.uid.
				if (!account.isAnonymous()) {
					ImageListActivity.launch(getActivity(), accountAlbums.uid);
				}
				break;
			case R.id.zone_ta_baojia_btn:
				CarGiftActivity.launch(getActivity(), account);
				break;
			case R.id.zone_ta_jiazu_btn:
				if (Session.getCurrentAccount().isAnonymous()) {
					KShareUtil.tipLoginDialog(getActivity());
				} else {
					if (!TextUtils.isEmpty(account.clubId)) {
						MyFarmilyFragmentActivity.launch(getActivity(), account.clubId);
					} else {
						Toaster.showLong(getActivity(), "Ta还没有家族");
					}
				}
				break;
			case R.id.zone_tuisong_tip:
				container.findViewById(R.id.zone_tuisong_tip).setVisibility(View.GONE);
				break;
			case R.id.zone_user_login_tip:
			case R.id.zone_userhead_image:
			// The current time is appended as a query so each preview requests a distinct URL.
			IconPreviewActivity.launch(getActivity(), account.face_original + "?" + System.currentTimeMillis());
			break;
		}
	}

	protected void initView() {
		// Order matters here. mZoneHead must be inflated and initHeadView run before
		// bg_parent_view is used below, because initHeadView assigns bg_parent_view from the
		// header. The header is inflated without a parent and handed to the adapter through
		// setHeaderView.
		accountAlbums = new Account();
		accountAlbums.uid = account.uid;
		loadingDialog = new ProgressLoadingDialog(getActivity(), "加载中...");
		mPbLottie = (LottieAnimationView) container.findViewById(R.id.pull_down_animation);
		mPbLottie.setAnimation("lottie/loading/refresh.pulldown.json");
		mPbLottie.setImageAssetsFolder("lottie/loading");
		mPbLottie.setImageAssetDelegate(
				new LottieAnimationUtils.DefaultImageAssetDelegate(getContext(), mPbLottie.getImageAssetsFolder()));

		container.findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
		iv_warn_btn = (ImageView) container.findViewById(R.id.iv_warn_btn);
		iv_warn_btn.setOnClickListener(this);
		// INVISIBLE keeps the bell's space in the layout; relationlistener makes it visible once
		// the user follows this profile.
		iv_warn_btn.setVisibility(View.INVISIBLE);// 0表示显示,4表示占空间,默认隐藏

		headBgView = container.findViewById(R.id.head_bg);
		// mutate gives this view its own drawable state, so the alpha changes made while scrolling
		// do not leak to other views sharing the same background resource.
		headBgView.getBackground().mutate().setAlpha(0);
		zone_head_right = (ImageView) container.findViewById(R.id.zone_head_right);
		zone_head_right.setOnClickListener(this);
		head_back = ((ImageView) container.findViewById(com.kuaiyuhudong.djshow.R.id.head_back));
		head_title = (TextView) container.findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
		headLine = container.findViewById(com.kuaiyuhudong.djshow.R.id.head_line);
		headLine.setVisibility(View.GONE);
		headBgView = container.findViewById(R.id.head_bg);
		headBgView.getBackground().mutate().setAlpha(0);
		mZoneHead = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.view_ta_zone_head2, null);
		initHeadView();
		mRecyclerView = (RecyclerView) container.findViewById(R.id.recycler_view_test_rv);
		mRecyclerView.setHasFixedSize(true);

		layoutParams = bg_parent_view.getLayoutParams();
		scrollHeight = headSize;
		// Sets the header background to its resting height of headSize pixels; the pull-to-refresh
		// stretches from here.
		layoutParams.height = (int) scrollHeight;
		bg_parent_view.setLayoutParams(layoutParams);
		// Touch routing starts with the ChuShiOnTouchListener instance created in the field
		// initializers.
		mRecyclerView.setOnTouchListener(mOnTouchListener);
		noResultView = new NoResultView(getContext());
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				changeColorToHead();
			}
		});
		// Starts with the transparent-header icons, since the list opens at the top.
		updateHeadStatus(true);
		mAdapterMulti = new MultiItemAdapterForZone(new ArrayList<>(), (Activity) getContext(), mRecyclerView, false);
		mAdapterMulti.setHeaderView(mZoneHead, mRecyclerView);
		mAdapterMulti.setCustomLoadMoreView(noResultView);
		layoutManager = new LinearLayoutManager(getContext());
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setAdapter(mAdapterMulti);
		mAdapterMulti.setOnClickWeiboliuAdapterListener(mAdapterOnClickListener);
		tabsView = mZoneHead.findViewById(R.id.tabsView);
		tabsFloatView = (MyZoneTabsFloatView) container.findViewById(R.id.tabsFloatView);
		// The inline tabs get the list, adapter, empty view and floating copy, and the floating
		// copy is then linked back to the inline tabs.
		tabsView.init(this, mRecyclerView, mAdapterMulti, noResultView, tabsFloatView);
		tabsFloatView.init(tabsView);
		tabsView.refreshData(account.uid);
		// Hides the floating tabs and adds the scroll listener that shows them once the list
		// scrolls far enough.
		openFloatNav(container.findViewById(R.id.tabsFloatView), View.INVISIBLE);
		simpleAlbumsView = (SimpleAlbumsViewNew) mZoneHead.findViewById(R.id.simpleAlbumsView);
		simpleAlbumsView.refreshData(account.uid);
	}

	protected void initHeadView() {
		bg_parent_view = (RelativeLayout) mZoneHead.findViewById(R.id.bg_parent_view);
		mZoneHead.findViewById(R.id.zone_user_login_tip).setOnClickListener(this);
		mUserHead = (ImageView) mZoneHead.findViewById(R.id.zone_userhead_image);
		mUserHead.setOnClickListener(this);
		mUserSex = (ImageView) mZoneHead.findViewById(R.id.zone_user_sex);
		mAuthIcon = (ImageView) mZoneHead.findViewById(R.id.auth_icon_big);
		authText = (TextView) mZoneHead.findViewById(R.id.zone_user_auth_info);
		signatureText = (TextView) mZoneHead.findViewById(R.id.zone_user_sign);
		mUserNick = (TextView) mZoneHead.findViewById(R.id.zone_user_nickname);
		// Caps the nickname width at the screen width minus 188 dp. For example, a 1080 px screen
		// at density 3 gives 1080 - 564 = 516 px.
		mUserNick.setMaxWidth(UIUtil.getInstance().getmScreenWidth() - UIUtil.getInstance().dp2px(188));
		mZoneHead.findViewById(R.id.zone_userhead_layout).setOnClickListener(this);
		mZoneHead.findViewById(R.id.zone_gift_btn).setOnClickListener(this);
		mZoneHead.findViewById(R.id.zone_fans_btn).setOnClickListener(this);
		mZoneHead.findViewById(R.id.zone_pic_btn).setOnClickListener(this);
		mZoneHead.findViewById(R.id.zone_follow_btn).setOnClickListener(this);
		tv_zone_head_follow = (TextView) mZoneHead.findViewById(R.id.tv_zone_head_follow);
		tv_zone_head_follow_bg = mZoneHead.findViewById(R.id.tv_zone_head_follow_bg);
		tv_zone_head_follow_bg.setOnClickListener(this);
		tv_zone_head_follow.setOnClickListener(this);
		tv_zone_head_message = (TextView) mZoneHead.findViewById(R.id.tv_zone_head_message);
		tv_zone_head_message_bg = mZoneHead.findViewById(R.id.tv_zone_head_message_bg);
		tv_zone_head_message_bg.setOnClickListener(this);
		tv_zone_head_message.setOnClickListener(this);
	}


	public void openFloatNav(View div, final int defaultV) {
		// Each call adds another scroll listener; initView calls it once.
		div.setVisibility(defaultV);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				floatViewVisibleSet();
			}
		});
	}

	public void floatViewVisibleSet() {//用来设置固定导航出现消失 要和底下的高度一致，
		// The threshold is 387 dp while the album strip is visible and 387 - 75 = 312 dp when it
		// is not. Below the threshold the floating tabs hide and the inline tabs' position record
		// is cleared.
		if (simpleAlbumsView == null) return;//异常返回
		// 相册不可见时，导航出现的位置上移
		int phSize = simpleAlbumsView.getVisibility() == View.VISIBLE ? innerNavInWinTop : innerNavInWinTop - UIUtil.getInstance().dp2px(75);
		if (RecyclerViewUtil.getRecycleViewScrollY(mRecyclerView) >= phSize) {
			tabsFloatView.setVisibility(View.VISIBLE);
		} else {
			tabsFloatView.setVisibility(View.INVISIBLE);
			tabsView.clearPosRecord();
		}
	}


	protected void initData() {
		//账号信息
		showInfToView();
	}


	private void changeColorToHead() {
		// Header opacity grows linearly over the first 50 dp of scroll. At density 2, 50 dp is 100
		// px, so a scroll of 40 px gives 40 / 100 * 255 = 102 and opaque icons, while 3 px gives 7
		// and keeps the transparent icons because 7 < 10. The nickname appears in the title only
		// at 100 px or more, when alpha reaches 255.
		float scrollY = RecyclerViewUtil.getRecycleViewScrollY(mRecyclerView) * 1.0f;
		int bgV = (int) (scrollY / UIUtil.getInstance().dp2px(50) * 255);
		if (bgV > 255) {
			bgV = 255;
		} else if (bgV < 0) {
			bgV = 0;
		}
		if (bgV == 255) {
			head_title.setText(account.nickname);
		} else {
			head_title.setText("");
		}
		updateHeadStatus(bgV < 10);
		ULog.d("OnScrollLinstenr", "   color:" + bgV + " -mZoneHead.getY():" + (-mZoneHead.getY()));
		headBgView.getBackground().mutate().setAlpha(bgV);
	}

	private void updateHeadStatus(boolean isTransparent) {
		// Both branches hide headLine; only the icons differ between the two states.
		this.isTransparent = isTransparent;
		if (iconBack == 0) {
			iconBack = AttrsUtils.getValueOfResourceIdAttr(this.getContext(), R.attr.icon_back, R.drawable.btn_back);
			iconSecondBack = AttrsUtils.getValueOfResourceIdAttr(this.getContext(), R.attr.icon_second_back, R.drawable.btn_back);
			iconMore = AttrsUtils.getValueOfResourceIdAttr(this.getContext(), R.attr.icon_more, R.drawable.btn_more);
			iconSecondMore = AttrsUtils.getValueOfResourceIdAttr(this.getContext(), R.attr.icon_second_more, R.drawable.btn_more);
			iconTuisong = AttrsUtils.getValueOfResourceIdAttr(this.getContext(), R.attr.icon_tuisong_uncan_zone, R.drawable.tuisong_uncan_zone);
			iconSecondTuisong = AttrsUtils.getValueOfResourceIdAttr(this.getContext(), R.attr.icon_second_tuisong_uncan_zone, R.drawable.tuisong_uncan_zone);
		}
		if (isTransparent) {
			head_back.setImageResource(iconSecondBack);
			zone_head_right.setImageResource(iconSecondMore);
			headLine.setVisibility(View.GONE);
		} else {
			head_back.setImageResource(iconBack);
			zone_head_right.setImageResource(iconMore);
			headLine.setVisibility(View.GONE);
		}
		// Repaints the bell only in the followed-but-unsubscribed state. The lit subscribed icon
		// and the not-followed icon are set by switchWarnState and do not change with the header.
		if (userRelationship != null && userRelationship.isFollow && !userRelationship.subscribing) {//已经关注却未订阅
			if (isTransparent) {
				iv_warn_btn.setImageResource(iconSecondTuisong);
			} else {
				iv_warn_btn.setImageResource(iconTuisong);
			}
		}
	}

	private void showInfToView() {
		// Returns without touching any view when there is no account. An OutOfMemoryError while
		// loading the avatar or background is caught and a collection requested, and the rest of
		// the method still runs.
		if (account == null) {
			return;
		}

		showInfoView(account);
		try {
			GlideApp.with(getContext()).load(account.getFace())
					.placeholder(R.drawable.default_ovaled)
					.error(R.drawable.default_ovaled).into(this.mUserHead);

			if (!TextUtils.isEmpty(account.homeImage)) {
				ImageLoaderUtil.getInstance().displayImage(account.homeImage, (ImageView) mZoneHead.findViewById(R.id.zone_top_image),
						ImageUtil.getDefaultOptionForZoneBg());
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		}

		if (account.gift != null) {
			ImageLoaderUtil.getInstance().displayImage(account.gift.icon, (ImageView) mZoneHead.findViewById(R.id.zone_ta_baojia_icon),
					ImageUtil.getDefaultOptionForGift());
		}
		// Created only once, so later account refreshes reuse the same relationship object and
		// listener.
		if (userRelationship == null) {
			userRelationship = new UserRelationship();
			userRelationship.setListener(relationlistener);
		}


		// The on-mic state view is looked up in container, not in the header, and is skipped if
		// absent.
		if (account.is_on_mic == 1) {
			UserStateView mV = (UserStateView) container.findViewById(R.id.usv2);
			if (mV != null) {
				mV.show(account.in_room);
			}
		}


	}

	private void setFollowBtnStatu(UserRelationship relationship) {
		if (tv_zone_head_follow == null) {
			return;
		}

		// Shows a toast based on which request produced this result. A successful unblack also
		// sets isFollow to false locally, so the button falls through to the not-followed state
		// below.
		if (relationship.getAPIKey() == APIKey.APIKey_UserBlack_Add) {
			Toaster.showLong(getActivity(), "拉黑成功");
		}

		if (relationship.getAPIKey() == APIKey.APIKey_UserBlack_Del) {
			Toaster.showLong(getActivity(), "解除拉黑成功");
			relationship.isFollow = false;
		}

		// setCompoundDrawables draws with each drawable's own bounds, unlike the
		// WithIntrinsicBounds variant, so bounds are set to the intrinsic size first.
		Drawable dmsg = getResources().getDrawable(R.drawable.bb_icon_small_withe_msg);
		dmsg.setBounds(0, 0, dmsg.getMinimumWidth(), dmsg.getMinimumHeight());
		Drawable dmsg2 = getResources().getDrawable(R.drawable.bb_icon_small_black_msg);
		dmsg2.setBounds(0, 0, dmsg2.getMinimumWidth(), dmsg2.getMinimumHeight());
		Drawable dplus = getResources().getDrawable(R.drawable.bb_icon_small_plus);
		dplus.setBounds(0, 0, dplus.getMinimumWidth(), dplus.getMinimumHeight());

		// Checks run in order: blacked, mutual follow, not followed, then followed only one way.
		if (relationship.isBlacked) { // 已拉黑
			tv_zone_head_follow.setText(R.string.cancel_blcaked);
			tv_zone_head_follow_bg.setBackgroundResource(R.drawable.bb_medium_light_btn_bg_shape);
			tv_zone_head_follow.setTextColor(getResources().getColor(R.color.bb_text_black));
			tv_zone_head_follow.setCompoundDrawables(null, null, null, null);
			tv_zone_head_message_bg.setBackgroundResource(R.drawable.bb_medium_light_btn_bg_shape);
			tv_zone_head_message.setTextColor(getResources().getColor(R.color.bb_text_black));
			tv_zone_head_message.setCompoundDrawables(dmsg2, null, null, null);
		} else if (relationship.isFollow && relationship.isFollowed) { // 互相关注
			tv_zone_head_follow.setText(R.string.follow_followed);
			tv_zone_head_follow_bg.setBackgroundResource(R.drawable.bb_medium_light_btn_bg_shape);
			tv_zone_head_follow.setTextColor(getResources().getColor(R.color.bb_text_black));
			tv_zone_head_follow.setCompoundDrawables(null, null, null, null);
			tv_zone_head_message_bg.setBackgroundResource(R.drawable.bb_medium_green_btn_bg_shape);
			tv_zone_head_message.setTextColor(getResources().getColor(R.color.bb_text_normal));
			tv_zone_head_message.setCompoundDrawables(dmsg, null, null, null);
		} else if (!relationship.isFollow) { // 未关注
			tv_zone_head_follow.setText(R.string.do_follow);
			tv_zone_head_follow.setCompoundDrawables(dplus, null, null, null);
			tv_zone_head_follow_bg.setBackgroundResource(R.drawable.bb_medium_accent_btn_bg_shape);
			tv_zone_head_follow.setTextColor(getResources().getColor(R.color.bb_text_normal));
			tv_zone_head_message_bg.setBackgroundResource(R.drawable.bb_medium_light_btn_bg_shape);
			tv_zone_head_message.setTextColor(getResources().getColor(R.color.bb_text_black));
			tv_zone_head_message.setCompoundDrawables(dmsg2, null, null, null);
		} else { // 已经关注
			tv_zone_head_follow.setText(R.string.isfollowed);
			tv_zone_head_follow.setTextColor(getResources().getColor(R.color.bb_text_black));
			tv_zone_head_follow_bg.setBackgroundResource(R.drawable.bb_medium_light_btn_bg_shape);
			tv_zone_head_follow.setCompoundDrawables(null, null, null, null);
			tv_zone_head_message_bg.setBackgroundResource(R.drawable.bb_medium_green_btn_bg_shape);
			tv_zone_head_message.setTextColor(getResources().getColor(R.color.bb_text_normal));
			tv_zone_head_message.setCompoundDrawables(dmsg, null, null, null);
		}

	}


	private void switchWarnState(boolean follow, boolean subscribing, boolean isShowToast) {
		// A lit icon means subscribed. An unsubscribed follower gets the themed icon matching
		// isTransparent, and a non-follower gets the plain not-followed icon. Toasts appear only
		// when the caller passes isShowToast, which relationlistener does for subscribe and
		// unsubscribe results.
		if (follow) {
			if (subscribing) {//已经订阅 亮灯
				iv_warn_btn.setImageResource(R.drawable.tuisong_has_zone);
				if (isShowToast) {
					ToastUtils.show(getActivity(), "已开启动态提醒，您将收到该用户的上麦和发新歌通知");
				}
			} else {//未订阅 灭灯 区分透明
				if (isTransparent) {
					iv_warn_btn.setImageResource(iconSecondTuisong);
				} else {
					iv_warn_btn.setImageResource(iconTuisong);
				}
				if (isShowToast) {
					ToastUtils.show(getActivity(), "已关闭动态提醒，不再收到该用户的上麦和发新歌通知");
				}
			}
		} else {//未关注
			iv_warn_btn.setImageResource(R.drawable.tuisong_uncan_zone);
		}
	}

	private ArrowPopWindows arrowPopWindows;

	private void showPopupwindow(String msg) {

		// A new arrow popup is built on each call and anchored to the bell; popupRunnable
		// dismisses it 2500 ms later.
		arrowPopWindows = new ArrowPopWindows(getActivity(), R.layout.popup_window_subscribing_for_zone, new ArrowPopWindows.OnViewCreateListener() {
			@Override
			public void onViewCreate(ViewGroup parent) {

			}
		}, msg, null);

		arrowPopWindows.customerViewByUserZone(R.drawable.arrow_up, R.drawable.arrow_bg, getActivity().getResources().getColor(R.color.white));
		arrowPopWindows.show(iv_warn_btn, 3);
		mHandler.postDelayed(popupRunnable, 2500);
	}

	private void goVip() {
		// vip 0 opens the charge screen. Otherwise the detail URL is signed by UIUtils.addSigToUrl
		// and the uid is appended with "&", which relies on the signed URL already carrying a
		// query.
		if (account.getExtension().vip == 0) {
			ChargeVipActivity.launch(getContext(), account);
		} else {
			String url = UIUtils.addSigToUrl(UrlConfig.urlForApiKey(APIKey.APIKey_Vip_Detail));
			url = url + "&uid=" + account.uid;
			SimpleWebView.launch(getActivity(), new SimpleWebView.SimpleWebViewParams().url(url));
		}
	}


	public void showInfoView(Account account) {

		((TextView) this.mZoneHead.findViewById(R.id.zone_fans_count)).setText(UIUtils.numberChange(account.fans_count));
		((TextView) mZoneHead.findViewById(R.id.zone_follow_count)).setText(UIUtils.numberChange(account.follow_count));
		((TextView) mZoneHead.findViewById(R.id.zone_gift_count)).setText(UIUtils.numberChange(account.gift_count));
		// Counts and nickname come from the parameter, while setSex and showUser read the field
		// account; showInfToView passes the field, so both refer to the same account there.
		mUserNick.setText(account.getFullName());

		setSex(mUserSex);

		showUser();


		IdentityView identityView = new IdentityView(getActivity());
		boolean is = identityView.show(IdentityView.SHOW.SHOW_ALL, User.getUser(account));
		TitleController.getInstance("个人空间标题(别人)", mZoneHead.findViewById(R.id.ll_level_info)).lowKey(account.getExtension().lowkey, account.getExtension().peerage_lowkey).
				iconSize(20).level(account.mLevel).click(view -> gotoLevelPage()).levelStr(account.mLevelName).click(view -> gotoLevelPage()).showIfNeeded(!is).
				vip(account.getExtension(), false).click(view -> goVip()).
				identity(IdentityView.SHOW.SHOW_ALL, User.getUser(account)).
				pendant(mZoneHead.findViewById(R.id.pv_head), account.getExtension());
		//当头像没有框的时候，头像显示边框，否则不显示
		boolean hasFrame = !TextUtils.isEmpty(account.getExtension().face_frame);
		boolean notHidden = account.getExtension().peerage_lowkey == 0;
		boolean isPeerageFrame = Pendant.Privilege.parse(account.getExtension().frame_type) == Pendant.Privilege.Peerage;
		// The plain 4 dp avatar border is dropped only when a face frame exists and is not a
		// hidden peerage frame. For example, a peerage frame with peerage_lowkey 1 makes notHidden
		// false, so showFrame is false and the border is 4 dp; the same frame with peerage_lowkey
		// 0 shows the frame with border 0.
		boolean showFrame = !(isPeerageFrame && !notHidden);
		if (hasFrame && showFrame) {
			((ImageViewPlus) mUserHead).setBorderWidth(0);
		} else {
			((ImageViewPlus) mUserHead).setBorderWidth(UIUtil.getInstance().dp2px(4));
		}

		// Auth info replaces the signature line. The signature text below is still set even while
		// it is hidden.
		if (!TextUtils.isEmpty(account.auth_info)) {
			mZoneHead.findViewById(R.id.ll_auth).setVisibility(View.VISIBLE);
			signatureText.setVisibility(View.GONE);
			ImageLoaderUtil.displayImageBg(this.mAuthIcon, account.authIcon, ImageUtil.getDefaultLevelOption());
			authText.setText(account.auth_info);
			mZoneHead.findViewById(R.id.auth_icon_big).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SimpleWebView.launch(getActivity(), new SimpleWebView.SimpleWebViewParams().title("认证小贴士").url(UrlConfig.urlForApiKey(APIKey.APIKEY_COMMON_AUTHHELP)));
				}
			});
		} else {
			mZoneHead.findViewById(R.id.ll_auth).setVisibility(View.GONE);
			signatureText.setVisibility(View.VISIBLE);
		}
		// If both signatures are empty, the text view keeps whatever it showed before.
		if (!TextUtils.isEmpty(account.signature)) {
			signatureText.setText("签名: " + account.signature);
		} else if (!TextUtils.isEmpty(account.default_signature)) {
			signatureText.setText("签名: " + account.default_signature);
		}

	}

	private void gotoLevelPage() {
		// An empty URL gives an error toast. indexOf("?") > 0 chooses the separator, so
		// "path/level" becomes "path/level?uid=42" and "path/level?a=1" becomes
		// "path/level?a=1&uid=42". The session token is URL-encoded as sig; if encoding throws,
		// the page opens without it.
		String url = UrlConfig.urlForApiKey(APIKey.APIKey_Level_UserDetail);
		if (TextUtils.isEmpty(url)) {
			Toaster.showLongToast(R.string.error);
			return;
		}
		String originUrl;
		if (url.indexOf("?") > 0) {
			originUrl = url + "&uid=" + account.uid;
		} else {
			originUrl = url + "?uid=" + account.uid;
		}
		try {
			originUrl = originUrl + "&sig=" + URLEncoder.encode(Session.getCurrentAccount().mToken, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		SimpleWebView.launch(getActivity(), new SimpleWebView.SimpleWebViewParams().title("TA的等级").url(originUrl));
	}

	private void setSex(ImageView sex) {
		// Only gender 1 gets the boy image; any other value shows the girl image.
		if (account.gender.intValue() == 1) {
			sex.setImageResource(R.drawable.zone_image_boy);
		} else {
			sex.setImageResource(R.drawable.zone_image_girl);
		}
	}

	private void showItemClick() {
		MMAlert.showMyAlertDialog(getActivity(), getActivity().getString(R.string.alert),
				getActivity().getString(R.string.dialog_zone_cancel_attention_title), R.string.ok, R.string.cancel,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						// Only button id 102 goes on to unfollow; any other id closes the dialog
						// without a request.
						if (whichButton == 102) {
							attentionOrCancelAttention();
						}
					}
				});
	}


	private SimpleRequestListener accountListener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj result) {
			// Results are dropped once the activity is gone. Otherwise the header is redrawn,
			// albums are fetched again for the refreshed uid, and the follow relationship is
			// queried for logged-in, non-anonymous sessions.
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}

			showInfToView();

			accountAlbums.uid = account.uid;
			accountAlbums.setListener(albumListener);
			accountAlbums.getUserAlbums();

			ULog.d(TAG, "isCache: " + account.isCache());
			ULog.d(TAG, "account.province: " + account.city);
			if (userRelationship != null && Session.getCurrentAccount() != null && !Session.getCurrentAccount().isAnonymous()) {
				userRelationship.getRelationShipWithMe(account.uid);
			}
		}

		@Override
		public void onRequestFailed(RequestObj result) {
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			Toaster.showLong(getActivity(), ContextError.getErrorString(result.getErrno(), result.getErrObj()));
		}

	};



	/**
	 * True from a follow-button tap until a relationship result arrives that is followed but not
	 * subscribed; that result shows the reminder popup and clears the flag. A result that is not
	 * followed leaves it set.
	 */
	private boolean isClickFollowBtn = false;

	private SimpleRequestListener relationlistener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj result) {
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			dissmissAttentionDialog();
			KShareUtil.dismissAlerDialog(loadingDialog);
			// Only subscribe and unsubscribe results show the reminder toast; every other result
			// just repaints the bell silently.
			if ((result.getAPIKey() == APIKey.APIKey_USER_SUBSCRIBE)
					|| (result.getAPIKey() == APIKey.APIKey_USER_UNSUBSCRIBE)) {
				switchWarnState(userRelationship.isFollow, userRelationship.subscribing, true);
			} else {
				switchWarnState(userRelationship.isFollow, userRelationship.subscribing, false);
			}
			setFollowBtnStatu(userRelationship);
			// The black-list check is requested once, after the first relationship result. Its
			// reply comes back through this same listener and repaints the button.
			if (isFirst && getActivity() != null && !getActivity().isFinishing()) {
				isFirst = false;
				userRelationship.checkBlackWithMe(account.uid);
			}
			ULog.out("*******************************isClickFollowBtn:" + isClickFollowBtn + "-" + "--" + "userRelationship.subscribing" + userRelationship.subscribing);
			// The bell is shown only while following. The reminder popup appears only after a
			// follow tap, when the result is followed and not subscribed.
			if (userRelationship.isFollow) {
				iv_warn_btn.setVisibility(View.VISIBLE);
				if (isClickFollowBtn) {
				    if(!userRelationship.subscribing ){
                        showPopupwindow("开启动态提醒，上麦、发歌不错过");
                        isClickFollowBtn = false;
                    }
				}
			} else {
				iv_warn_btn.setVisibility(View.INVISIBLE);
			}

		}

		@Override
		public void onRequestFailed(RequestObj result) {
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			dissmissAttentionDialog();
			KShareUtil.dismissAlerDialog(loadingDialog);
			// Errno -1000 is dismissed silently; any other failure shows the mapped error text.
			if (result.getErrno() != -1000) {
				ToastUtils.show(getActivity(),
						ContextError.getErrorString(result.getErrno(), result.getErrObj()));
			}
		}
	};

	public SimpleRequestListener albumListener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj result) {
			// Writes the album count, formatted by UIUtils.numberChange, into the header; it
			// returns early if the activity or header is gone.
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			if (mZoneHead == null) {
				return;
			}
			((TextView) mZoneHead.findViewById(R.id.zone_pic_count)).setText(UIUtils.numberChange(String.valueOf(accountAlbums.albums.size())));
		}
	};

	private void showUser() {
		// 判断是否是自己
		if (account.uid.equals(Session.getCurrentAccount().uid)) {
			isMyZone = true;
		} else {
			isMyZone = false;
		}
	}

	/**
	 * Called when a pull-to-refresh is released far enough. It reloads the account, tabs and album
	 * strip.
	 */
	public void refreshView() {
		doAPI(true);
		tabsView.refreshData(account.uid);
		simpleAlbumsView.refreshData(account.uid);
	}

	private void doAPI() {
		// onResume's path, which also refreshes the album strip after the account and album
		// requests.
		doAPI(false);
		simpleAlbumsView.refreshData(account.uid);

	}

	private void doAPI(boolean refresh) {
		ULog.d(TAG, "doAPI");
		// A uid of "-1" on an account not of type InfoItem falls back to the session account, and
		// the tabs reload with the new uid.
		if ("-1".equals(account.uid) && account.mType != Account.AccountType.InfoItem) {
			account = Session.getCurrentAccount();
			tabsView.refreshData(account.uid);
		}
		// The listener is attached again on each call because account may just have been replaced.
		account.setListener(accountListener);
		account.refresh();
		accountAlbums.setListener(albumListener);
		accountAlbums.getUserAlbums();
	}

	private void showFacePopupWindow() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.popup_face_layout, null);
		// The PopupWindow is created once with the first inflated view; the ColorDrawable
		// background lets touches outside the popup dismiss it.
		if (popupWindow == null)
			popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setAnimationStyle(R.style.take_photo_anim);
		popupWindow.showAtLocation((View) container.findViewById(R.id.ll_parent_view), Gravity.BOTTOM, 0, 0);
		v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						popupWindow.dismiss();
					}
				}
		); // 设置一个透明按钮用于点击取消

		ImageView iv_popup_face = v.findViewById(R.id.iv_face_popup);
		ViewGroup.LayoutParams layoutParams = iv_popup_face.getLayoutParams();
		// Makes the preview image a square as wide as the screen.
		layoutParams.height = layoutParams.width = UIUtil.getInstance().getmScreenWidth();

		ImageLoaderUtil.getInstance().displayImage(account.face_original + "?" + System.currentTimeMillis(), iv_popup_face,
				ImageUtil.getDefaultStarOption());
	}

	private Runnable attentionShowRun;

	private void showAttentionDialogIfNeeded(boolean follow) {
		// The loading dialog is shown through a delayed AttentionRun. If the response arrives
		// within 500 ms, dissmissAttentionDialog removes the callback first, so fast follows show
		// no dialog.
		attentionShowRun = new UserInfoDialog.AttentionRun(loadingDialog).setIsFollow(follow);
		mHandler.postDelayed(attentionShowRun, 500);
	}

	private void dissmissAttentionDialog() {
		// Called from both success and failure of relationship requests, so a pending delayed
		// dialog is cancelled and a showing one closed.
		if (mHandler != null) {
			mHandler.removeCallbacks(attentionShowRun);
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	private void attentionOrCancelAttention() {
		// Unfollowing also clears subscribing locally; relationlistener then repaints the bell
		// from the new state.
		if (userRelationship == null) return;
		showAttentionDialogIfNeeded(userRelationship.isFollow);
		if (!userRelationship.isFollow) {
			userRelationship.follow(account.uid, "ownerid", account.uid);
		} else {
			userRelationship.unFollow(account.uid);
			userRelationship.subscribing = false;
		}
	}

	private void blackOrCancelBlack() {
		// Unlike follow, the loading dialog here appears at once; relationlistener dismisses it
		// when the request ends.
		if (userRelationship == null) return;
		if (!userRelationship.isBlacked) { // 未拉黑
			loadingDialog.setTitle("正在处理拉黑");
			loadingDialog.show();
			userRelationship.addBlack(account.uid);
		} else { // 已拉黑
			loadingDialog.setTitle("正在解除拉黑");
			loadingDialog.show();
			userRelationship.delBlack(account.uid);
		}
	}

	public void showPopupWindow() {

		// Needs the relationship, since the second menu item reads "拉黑" or "解除拉黑" depending on
		// isBlacked. Items form two groups: report and black in the first, cancel in the second,
		// and their ids 1 to 3 map to the switch below.
		if (userRelationship == null) return;
		if (items == null) return;

		if (userRelationship.isBlacked) { // 已拉黑
			items[1] = "解除拉黑";
		} else { // 未拉黑
			items[1] = "拉黑";
		}
		List<DialogManager.ItemInfo> list1 = new ArrayList<DialogManager.ItemInfo>();
		list1.add(new DialogManager.ItemInfo(1, items[0]));
		list1.add(new DialogManager.ItemInfo(2, items[1]));

		List<DialogManager.ItemInfo> list2 = new ArrayList<DialogManager.ItemInfo>();
		list2.add(new DialogManager.ItemInfo(3, getString(R.string.cancel)));

		List<List<DialogManager.ItemInfo>> list = new ArrayList<List<DialogManager.ItemInfo>>();
		list.add(list1);
		list.add(list2);

		DialogManager.showSelectGroupsDialog(getActivity(), list, 1, new DialogManager.OnClickListener() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onItemClick(int id, String content) {
				switch (id) {
					case 1: // 举报
						// The report carries both the session uid and the profile uid.
						ReportUtil.goWebReport(getActivity(), null, null, null, Session.getCurrentAccount().uid, account.uid);
						break;
					case 2: // 拉黑
						if (Session.getCurrentAccount().isAnonymous()) {
							KShareUtil.tipLoginDialog(getActivity());
						} else {
							blackOrCancelBlack();
						}
						break;
					case 3:

						break;
				}
			}
		});
	}

	private SimpleRequestListener downListener = new SimpleRequestListener() {

		@Override
		public void onRequesting(RequestObj result) {
		}

		@Override
		public void onRequestFinished(RequestObj result) {
			// Receives the Song refresh started by initSongData. Results are ignored once the
			// activity is gone or no song is set, and failures show a JSON status toast.
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			if (mSongJoinHechang == null) {
				return;
			}

			if (result.getAPIKey() == APIKey.APIKey_FanChang_Info) {
			} else if (result.getAPIKey() == APIKey.APIKey_Song_Info) {
			}
		}

		@Override
		public void onRequestFailed(RequestObj result) {
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			KShareUtil.showToastJsonStatus(getActivity(), result);
		}
	};

	/**
	 * Field initializers create the first three listeners; onResume replaces them with fresh
	 * instances.
	 */
	private View.OnTouchListener mOnTouchListener_RecycyleVeiw = new RecycleViewOnTouchListener();
	private View.OnTouchListener mOnTouchListener_MyDispose = new MyDisposeOnTouchListener();
	private View.OnTouchListener mOnTouchListener = new ChuShiOnTouchListener();


	// RecyclerView 上滑 滑动 下滑
	private class RecycleViewOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			setProgressZero();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ULog.d("OnTouch:", "RecycleView监听  按下:" + mZoneHead.getY());
					break;
				case MotionEvent.ACTION_MOVE:
					ULog.d("OnTouch:", "RecycleView监听  移动:" + mZoneHead.getY());
					break;
				case MotionEvent.ACTION_UP:
					ULog.d("OnTouch:", "RecycleView监听  抬起:" + mZoneHead.getY());
					mRecyclerView.setOnTouchListener(mOnTouchListener);
					break;
			}
			return false;
		}

	}

	/*ACTION_DOWN = 0 手指按下屏幕
	ACTION_UP =1 手指离开屏幕
	ACTION_MOVE = 2 手指在屏幕上移动*/

	//RecyclerView 下拉 滑动 抬起操作
	private class MyDisposeOnTouchListener implements View.OnTouchListener {
		boolean isFirst = true;
		boolean isFirst_2 = false;
		/**
		 * Current stretched height. It starts at scrollHeight and is clamped back up to it after
		 * each event.
		 */
		double mHeight = scrollHeight;
		/**
		 * Holds the fraction of finger movement not yet applied, so only whole pixels change the
		 * height.
		 */
		double sumLingshi = 0.00;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ULog.d("OnTouchMy:", "my按下:");
					lastNumber = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					ULog.d("OnTouchMy:", "my移动:");
					// The first move only records the baseline and consumes the event, so the
					// distance between touch-down and entering this mode is not counted.
					if (isFirst) {
						isFirst = false;
						lastNumber = (int) event.getY();
						ULog.d("OnTouchMy", "---first--   :" + mZoneHead.getMeasuredHeight());
						return true;
					}

					// Movement is halved for resistance. Moves of 0.6 and then 0.7 px give 1.3;
					// the whole part 1 adds 0.5 to mHeight and leaves 0.3. A negative total such
					// as -1.3 gives -0.3 from % 1, so whole is -1.
					sumLingshi += event.getY() - lastNumber;
					double whole = sumLingshi - sumLingshi % 1;

					if (Math.abs(whole) >= 1) {
						double getnum = whole / 2;
						mHeight += getnum;
						sumLingshi -= whole;
					}
					lastNumber = (int) event.getY();
					break;
				case MotionEvent.ACTION_UP:
					ULog.d("OnTouchMy:", "my抬起:");
					// Refreshes when the header was stretched at least 200 px, which takes about
					// 400 px of finger travel because of the halving.
					if (mHeight - scrollHeight >= 200) {
						refreshView();
					}

					sumLingshi = 0;
					lastNumber = 0;
					isFirst = true;
					isFirst_2 = false;
					mHeight = scrollHeight;// 还原
					setInitData();
					mRecyclerView.setOnTouchListener(mOnTouchListener);
					break;
				default:
					ULog.d("OnTonchMy:", "my未知:");
					break;
			}
			// Prevents the header from shrinking below its resting height when the drag reverses.
			if (mHeight < scrollHeight) mHeight = scrollHeight;

			{
				// 下拉progress进度
				int intH = (int) (mHeight - scrollHeight) / 2;
				// Progress is half the stretch over 100. A stretch of 200 px gives (int) 200 / 2 =
				// 100, so the animation reaches full exactly at the refresh threshold.
				setProgress(intH);
			}
			bg_parent_view = (RelativeLayout) mZoneHead.findViewById(R.id.bg_parent_view);
			layoutParams = bg_parent_view.getLayoutParams();
			layoutParams.height = (int) mHeight;
			bg_parent_view.setLayoutParams(layoutParams);

			// After at least one handled event, dragging back to the resting height resets state
			// and hands control to scrolling mode, so the list can scroll up in the same gesture.
			if (((mHeight - scrollHeight) / 2.0 <= 0) && isFirst_2) {
				setInitData();
				mRecyclerView.setOnTouchListener(mOnTouchListener_RecycyleVeiw);
			}
			ULog.d("OnTouchMy:", "scrollHeight:" + scrollHeight + "  mHeight:" + mHeight + " mZoneHead.getY():" + mZoneHead.getY() + "    isFirst_2:" + isFirst_2);
			isFirst_2 = true;
			return true;
		}

		public void setInitData() {
			isFirst = true;
			isFirst_2 = false;
			mHeight = scrollHeight;
			sumLingshi = 0;
		}
	}

	// 初始监听器
	private class ChuShiOnTouchListener implements View.OnTouchListener {
		boolean isFirst = true;
		/**
		 * Y of the touch-down. It is reset to 0 on each switch, and 0 makes the first move take
		 * its place.
		 */
		int lastNumber_yuan = 0;//第一次up 变过 需要重新设置

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ULog.d("OnTouch:", "初始监听器  按下:");
					lastNumber_yuan = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					if (isFirst) {
						ULog.d("OnTouch:", "初始监听器  第一次移动:");
						isFirst = false;
						if (lastNumber_yuan == 0) {
							lastNumber_yuan = (int) event.getY();
						}
						return false;
					}

					ULog.d("OnTouch:", "初始监听器  移动:" + "" + "    event.getY():" + event.getY() + "    mZoneHead.getY():" + mZoneHead.getY() + "   mZoneHead.getTop():" + mZoneHead.getTop());
					// A negative header offset means the list has scrolled, and a positive one
					// means the header is stretched. With the header exactly at the top, direction
					// decides: touch-down at 500 then a move to 480 selects scrolling, while a
					// move to 520 selects pull-down.
					if (mZoneHead.getY() < 0) {
						setInitData();
						mRecyclerView.setOnTouchListener(mOnTouchListener_RecycyleVeiw);
						return false;
					} else if (mZoneHead.getY() > 0) {
						setInitData();
						mRecyclerView.setOnTouchListener(mOnTouchListener_MyDispose);
					} else if (lastNumber_yuan > event.getY()) {
						setInitData();
						mRecyclerView.setOnTouchListener(mOnTouchListener_RecycyleVeiw);

					} else if (lastNumber_yuan < event.getY()) {
						//向下拉
						setInitData();
						mRecyclerView.setOnTouchListener(mOnTouchListener_MyDispose);
					}
					break;
				case MotionEvent.ACTION_UP:
					ULog.d("OnTouch:", "初始监听器  抬起:");
					setProgressZero();
					mRecyclerView.setOnTouchListener(mOnTouchListener);
					break;
			}
			return false;
		}

		private void setInitData() {
			isFirst = true;
			lastNumber_yuan = 0;
		}
	}

	private void setProgress(int i) {
		// Maps the value to Lottie progress on a 0 to 1 scale: 50 gives 0.5, 150 gives 1.5 and is
		// clamped to 1. A value of 0 hides the animation.
		float v = (float) (i / 100.0);
		if (v > 1) {
			v = 1;
		}
		mPbLottie.setProgress(v);
		if (mPbLottie.getVisibility() != View.VISIBLE) {
			mPbLottie.setVisibility(View.VISIBLE);
		}
		if (i == 0) {
			setProgressZero();
		}
	}

	private void setProgressZero() {
		mPbLottie.setProgress(0);
		if (mPbLottie.getVisibility() == View.VISIBLE) {
			mPbLottie.setVisibility(View.GONE);
		}
	}

	public void initWeiBo(WeiBo item) {
		// The duet target is the replied-to post when there is one; the clicked post is kept as
		// input for the invite lookup in downSong.
		mInputWeiBoJoinHechang = item;
		mWeiBoJoinHechang = mInputWeiBoJoinHechang;
		if (mInputWeiBoJoinHechang.replyTo != null) {
			mWeiBoJoinHechang = mInputWeiBoJoinHechang.replyTo;
		}
	}

	public void initSongData(WeiBo weibo) {
		// fileURL is cleared before the refresh; downSong sets it to the local songs path.
		mWeiBoJoinHechang = weibo;
		mSongJoinHechang = mWeiBoJoinHechang.getSong();
		mSongJoinHechang.setListener(downListener);
		mSongJoinHechang.fileURL = null;
		mSongJoinHechang.refresh();
	}

	public void downSong() {
		// Runs straight after initSongData in onClickJoinHechang, using the song fields as they
		// were before the refresh returns. A numeric uid of 0 or less stops with a toast, while a
		// non-numeric uid throws inside the try and the method goes on.
		if (mSongJoinHechang == null) {
			return;
		}
		try {
			if (Integer.parseInt(mSongJoinHechang.uid) <= 0) {
				Toaster.showShortAtCenter(getActivity(), getString(R.string.user_local_song_error));
				return;
			}
		} catch (Exception e) {
		}

		WeiBo joinForwardWeibo = mInputWeiBoJoinHechang.getInviteWeibo();

		if (joinForwardWeibo != null && joinForwardWeibo.isDeleted()) {
			KShareUtil.showToast(getActivity(), "亲，该合唱已被删除了");
			return;
		}

		// Local destination is the songs directory plus the song uid.
		mSongJoinHechang.fileURL = CommonUtil.getSongsDir()
				+ "/" + mSongJoinHechang.uid;

		Song song2 = mSongJoinHechang;
		try {
			// Works on a clone so invite-specific fields do not change the cached song; if cloning
			// fails, the original object is used.
			song2 = (Song) mSongJoinHechang.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		// For invites the duet id, duet flag, user and cut times come from the target post. The
		// media comes from the invite post only when that post exists.
		if (mSongJoinHechang.is_invite) {
			song2.fcid = mSongJoinHechang.fcid;
			song2.is_hechang = true;
			song2.userId = mSongJoinHechang.userId;
			song2.cut_start_time = mWeiBoJoinHechang.cut_start_time;
			song2.cut_end_time = mWeiBoJoinHechang.cut_end_time;
		}

		if (joinForwardWeibo != null && mSongJoinHechang.is_invite) {
			song2.media = joinForwardWeibo.media;
		}

		// The last argument tells the record dialog audio (true) or video (false); video is chosen
		// only when the invite post's media type is Video.
		if (joinForwardWeibo != null && joinForwardWeibo.getMediaType() == WeiBo.MediaType.Video) {
			// 视频合唱
			DialogUtil.showRecordDialog(song2, getActivity(), false);
		} else {
			// 音频合唱
			DialogUtil.showRecordDialog(song2, getActivity(), true);
		}

	}

	private SendGiftBottomDialog sendGiftBottomDialog;

	private Gift getGiftObj(WeiBo weibo) {
		// Addresses the gift to the author and duet ids of the post's cover (fanchang) post, not
		// the clicked post itself.
		Gift gift = new Gift();
		gift.touser = new Gift.SimpleUser();
		gift.touser.uid = weibo.getFanchangWeibo().uid;
		gift.touser.nickname = weibo.getFanchangWeibo().nickname;
		gift.mBzid = weibo.getFanchangWeibo().bzid;
		gift.fcid = weibo.getFanchangWeibo().fcid;
		return gift;
	}

	private void initGiftDialog() {
		// The previous dialog is destroyed before a new one is built for each gift click. The
		// theme follows the app's light or dark setting.
		if (sendGiftBottomDialog != null) {
			sendGiftBottomDialog.destroy();
		}
		sendGiftBottomDialog = new SendGiftBottomDialog.Builder(getActivity()).
				setFrom(SendGiftBottomDialog.FROM.PLAYER).
				setTheme(ThemeUtils.getInstance().isLightTheme() ? SendGiftBottomDialog.Theme.WHITE :
						SendGiftBottomDialog.Theme.BLACK).
				build();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshGift(String str) {
		Log.v(TAG, "refreshGift");
		if (str.equals("refresh_gift")) {
			if (mSendGiftDialogWeibo == null) {
				return;
			}
			mSendGiftDialogWeibo_YUAN = mSendGiftDialogWeibo.getFanchangWeibo();
			mSendGiftDialogWeibo_YUAN.refresh();
			mSendGiftDialogWeibo_YUAN.setListener(mSimpleMessageListener);
		}

	}

	private SimpleRequestListener mSimpleMessageListener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj result) {
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}

			// Handles both the post refresh after a gift and the comment result.
			switch (result.getAPIKey()) {
				case APIKey_Weibo_Refresh:
					ULog.d(TAG, "送礼完成后 0= " + mSendGiftDialogWeibo.getWeiboFanchangType());
					// Fanchang types 0 to 2 replace the held post with the refreshed original, and
					// types 3 to 8 attach it as replyTo. The adapter is then redrawn.
					switch (mSendGiftDialogWeibo.getWeiboFanchangType()) {
						case 0:
						case 1:
						case 2:
							mSendGiftDialogWeibo = mSendGiftDialogWeibo_YUAN; // 翻唱
							break;
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
							mSendGiftDialogWeibo.replyTo = mSendGiftDialogWeibo_YUAN; // 合唱
							break;
					}
					mSendGiftDialogWeibo.datatype = "topic";
					ULog.d(TAG, mSendGiftDialogWeibo.getWeiboFanchangType() + "送礼完成后更新adapter = " + mSendGiftDialogWeibo.tid);
					mAdapterMulti.notifyDataSetChanged();
					break;
				case APIKey_Weibo_Reply:
					// After 100 ms the reply count is incremented on the forwarded post for
					// FORWARD and BOTH types, otherwise on the post itself; for example replys
					// "12" becomes "13".
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Toaster.showShort(getActivity(), "评论成功");
							int i;
							if (selectedWeibo.getWeiBoType() == WeiBo.TypeWeibo.FORWARD
									|| selectedWeibo.getWeiBoType() == WeiBo.TypeWeibo.BOTH) {
								i = Integer.parseInt(selectedWeibo.replyTo.replys) + 1;
								selectedWeibo.replyTo.replys = i + "";
								mAdapterMulti.notifyDataSetChanged();
							} else {
								i = Integer.parseInt(selectedWeibo.replys) + 1;
								selectedWeibo.replys = i + "";
								mAdapterMulti.notifyDataSetChanged();
								selectedWeibo = null;
							}
						}
					}, 100);
					break;
			}

		}

		@Override
		public void onRequestFailed(RequestObj result) {
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			// Errno -1000 and 109 are dismissed silently; other failures show the mapped error.
			if (!(result.getErrno() == -1000) && !(result.getErrno() == 109)) {
				ToastUtils.show(getActivity(),
						ContextError.getErrorString(result.getErrno(), result.getErrObj()));
			}
		}
	};

	private OnMultiItemAdapterClickListener mAdapterOnClickListener = new OnMultiItemAdapterClickListener();

	private void sendMessageDialog(WeiBo weibo) {
		// Comments go to selectedWeibo, which onClickPinglunBtn sets before calling; the weibo
		// argument only supplies the song name for the input.
		WeiboInputWrapperFragment f = WeiboInputWrapperFragment.getInstance(selectedWeibo, WeiboInputFragment.TYPE
				.COMMENT, weibo.song_name);
		f.show(getChildFragmentManager(), "WeiboInputWrapperFragment");
		f.setOnRealFragmentCreated(fr -> {
			// The typed text becomes the post content and is sent as a comment; the result arrives
			// in mSimpleMessageListener.
			fr.setInputListener(string -> {
				selectedWeibo.content = string;
				selectedWeibo.setListener(mSimpleMessageListener);
				selectedWeibo.writeComment();
			});
		});
	}

	// 加载更多,点击项操作监听器
	private class OnMultiItemAdapterClickListener extends NoDoubleOnCLickWeiboliuAdapterListener {

		@Override
		public void onClickJoinHechang(WeiBo item) {
			initWeiBo(item);
			initSongData(mWeiBoJoinHechang);
			downSong();
		}

		@Override
		public void onClickZhuanfaBtn(WeiBo item) {
			OnekeyShare ok = new OnekeyShare(item, getActivity(), true);
			ok.setShowTitle(false);
			ok.setWeiboLiuStyle(true);
			ok.show();
		}

		@Override
		public void onClickPinglunBtn(WeiBo item) {
			if (Session.getCurrentAccount().isAnonymous()) {
				KShareUtil.tipLoginDialog(getActivity());
			} else {
				selectedWeibo = item;
				sendMessageDialog(item);
			}
		}

		@Override
		public void onClickGuzhuanBtn(WeiBo item) {

		}

		@Override
		public void onNoDoubleClick(WeiBo item) {
			ULog.d(TAG, "点击送礼 = " + item.tid);
			// The clicked post is kept so a later "refresh_gift" event can reload its original
			// post after sending.
			mSendGiftDialogWeibo = item;
			initGiftDialog();
			sendGiftBottomDialog.setTid(item.tid);
			sendGiftBottomDialog.setGift(getGiftObj(item));
			sendGiftBottomDialog.show();
		}
	}


	/**
	 * Report and black-list labels for showPopupWindow, which rewrites the second entry to match
	 * the current black-list state.
	 */
	private String[] items = new String[]{"举报", "拉黑"};

}
