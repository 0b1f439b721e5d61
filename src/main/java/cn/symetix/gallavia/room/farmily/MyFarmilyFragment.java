/*
 * Shows one club's page: a header with club details, an activity banner and a pull-to-refresh list
 * of posts drawn by MultiItemAdapter. onCreate inflates the whole view tree once, reads the
 * arguments and builds three request objects: Club, WeiBoList and FamilyActivitiesResponse. doAPI
 * then starts the club and first-page requests. Replies come back through the listener fields, and
 * mSimpleMessageListener dispatches on the API key to chain club info into relation, room info and
 * notification-count requests. A context-registered broadcast receiver (from onCreateView to
 * onDestroy) and an EventBus subscription (from onStart to onStop) update the application badge
 * and refresh gift counts after a gift is sent.
 */
package cn.symetix.gallavia.room.farmily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.aichangkey.ACkey;
import cn.symetix.gallavia.dynamic.MultiItemAdapter;
import cn.symetix.gallavia.input.input.WeiboInputFragment;
import cn.symetix.gallavia.input.input.WeiboInputWrapperFragment;
import cn.symetix.gallavia.listener.NoDoubleOnCLickWeiboliuAdapterListener;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.livehall.BaseFragment;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.share.OnekeyShare;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.utils.DialogUtil;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.RoomUtil;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;
import cn.symetix.gallavia.utils.URLUtils;

import com.andview.refreshview.XRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.FamilyActivitiesResponse;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.NetWorkUtil;
import com.garretra.kshare.utils.QueryEnCode;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.LoadingLayoutRecycle;
import com.garretra.kshare.widget.LoadingMoreLayoutRecycle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener itself, so the header buttons, the title bar buttons and the
 * activity banner all send their clicks to the single onClick switch below.
 */
public class MyFarmilyFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Read from the "isme" argument. It chooses the initial title, decides whether the
	 * pending-application badge may show, and makes the club-info reply store mClub on the current
	 * account.
	 */
	boolean isMe;
	/**
	 * Header images load with this option set, which has no default placeholder, so an image view
	 * keeps its previous content until the load finishes.
	 */
	private DisplayImageOptions options = ImageUtil.getNoDefaultOption();
	FrameLayout mHeadFrame;
	FrameLayout mFootFrame;
	
	/**
	 * Becomes the XRefreshView custom header. onDestroy releases it through onDestoryView before
	 * dropping it.
	 */
	LoadingLayoutRecycle mHeaderLoadingView;
	/**
	 * Becomes the adapter's load-more footer, but only after a first page with at least one post
	 * arrives in weibosListener.
	 */
	LoadingMoreLayoutRecycle mFootLoadingView;
	
	/**
	 * Comes from the arguments. initData can replace it with the current account's club id when it
	 * is empty, or when isMe is set and it differs from the account's club.
	 */
	public String clubid = "";
	/**
	 * Holds the activity banner data. Its url is read by the tv_family_activities_start branch of
	 * onClick, which is reachable only after familyActivitiesListener has seen a non-empty url.
	 */
	private FamilyActivitiesResponse familyActivitiesResponse;
	
	
	public final static String TAG =  MyFarmilyFragment.class.getName();

	/**
	 * The bundle keys here must match those read back in initArguments. A fragment built any other
	 * way has no arguments and fails in onCreate.
	 */
	public static MyFarmilyFragment newInstance(boolean showHead, String clubid, boolean isMe){
		MyFarmilyFragment fragment = new MyFarmilyFragment();
		Bundle bundle = new Bundle();
		bundle.putString("clubid", clubid);
		bundle.putBoolean("showhead", showHead);
		bundle.putBoolean("isme", isMe);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	 /**
	  * Forwards page start to the analytics agent after BaseFragment's own hook runs; endUmeng
	  * below is its closing pair.
	  */
	 @Override
	public void startUmeng() {
		super.startUmeng();
		MobclickAgent.onPageStart("");
	}
	
	@Override
	public void endUmeng() {
		super.endUmeng();
		MobclickAgent.onPageEnd("");
	}
	
	 /**
	  * Records the same event id that refreshData records on every reload.
	  */
	 @Override
	 public void startUmengEvent() {
		super.startUmengEvent();
		MobclickAgent.onEvent(getActivity(), "UIfamilyActivity");
	}

	/**
	 * Starts the refresh animation at once and reloads 800 ms later on the thread that called this
	 * method. Nothing happens if initView has not yet created xRefreshView.
	 */
	@Override
	 public void refreshData() {
		MobclickAgent.onEvent(getActivity(), "UIfamilyActivity");
		if(xRefreshView != null){
			xRefreshView.startRefresh();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					getNewHttpWeiBoLiu();					
				}
				
			}, 800);
		}
	}

	/**
	 * Paged post request. getMySendList holds the page just delivered to weibosListener, and
	 * isMore tells a first page from a next page.
	 */
	private WeiBoList weiBoList;

	/**
	 * Club request object. Its mRoom is created in doAPI and is the gate for most header actions
	 * in onClick.
	 */
	private Club mClub;

	/**
	 * Header inflated from frag_my_farmily_head and registered as the adapter's header view. It
	 * owns every club button, the badge and the banner text views.
	 */
	private ViewGroup mZoneHead;;
	private View noResultView;
	/**
	 * Root view inflated once in onCreate and returned by every onCreateView call. onDestroyView
	 * detaches it so it can be attached again.
	 */
	private ViewGroup container;
	
	private boolean showHead = false;;
	
	
    private TextView tv_family_acticities_name;
    private TextView tv_family_activities_start;
    
    

	
	
	/**
	 * Precondition: the arguments must be non-null, which holds only for instances made by
	 * newInstance.
	 */
	private void initArguments(){
		Bundle bundle = this.getArguments();
		this.clubid = bundle.getString("clubid");
		this.isMe = bundle.getBoolean("isme");
		this.showHead = bundle.getBoolean("showhead");
	}

	/**
	 * The view tree is built here rather than in onCreateView so that it survives view
	 * destruction. Arguments must be read before initView, which uses showHead and isMe, and
	 * initView must run before initData, which uses mAdapterMulti, xRefreshView and mZoneHead.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		container = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.frag_my_farmily, null);
		initArguments();
		initView(container);
		initData();		
    }

	/**
	 * Runs for every view creation, reusing container. registerUpdateUIReceiver drops any earlier
	 * receiver first, so repeated view creation still leaves exactly one registered receiver.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		super.onCreateView(inflater, group, savedInstanceState);
		ULog.d(TAG, "onCreate view 001");
		// With no network, shows the placeholder with a retry handler. findViewById returns the
		// view itself when its own id matches, so the click handler is set on noResultView.
		if(!NetWorkUtil.isNetworkState(getActivity())){
    		noResultView.setVisibility(View.VISIBLE);
    		noResultView.findViewById(R.id.no_result_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					xRefreshView.startRefresh();
					getNewHttpWeiBoLiu();
				}
			});
    		((ImageView)noResultView.findViewById(R.id.no_result_icon)).setImageResource(R.drawable.btn_no_network);
    		((TextView)noResultView.findViewById(R.id.no_result_text_tip)).setText(R.string.neterror_tip_retry);
    	}
		registerUpdateUIReceiver(getActivity());
		ULog.d(TAG, "onCreate view end");
		return container;
	}
	
	/**
	 * Can be called before onCreate has built the adapter, so it returns early then, and in that
	 * case lastVisible is not updated. Otherwise it pauses or resumes the adapter and remembers
	 * the hint for onResume.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		ULog.out("testllt.MyFarmily.setUserVisibleHint:" + isVisibleToUser);
		if(mAdapterMulti == null) return;
		if(!isVisibleToUser){
			mAdapterMulti.onPause();
		}else {
			mAdapterMulti.onResume();
		}
		lastVisible = isVisibleToUser;
	}
	
	/**
	 * Re-applies the last known visibility, so coming back to the foreground resumes the adapter
	 * only if the fragment was visible when last told.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ULog.out("testllt.MyFarmilyFragment.onResume");
		setUserVisibleHint(lastVisible);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		ULog.out("testllt.MyFarmilyFragment.onPause");
		if(mAdapterMulti != null)
		mAdapterMulti.onPause();
	}
	
	/**
	 * container outlives the view, and Android refuses to add a view that still has a parent.
	 * Detaching it here lets the next onCreateView return it again without an
	 * IllegalStateException.
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		ViewGroup parent = (ViewGroup)container.getParent();
        if( parent != null ){
            parent.removeView(container);
        }
	}
	
	/**
	 * Releases the loading views, frames and header, unregisters the receiver through the host
	 * activity, and drops the listener fields and the adapter. The gift dialog is destroyed, but
	 * its field is kept.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mHeaderLoadingView != null){
			mHeaderLoadingView.onDestoryView();
			mHeaderLoadingView.removeAllViews();
			mHeaderLoadingView = null;
		}
		if(mFootLoadingView != null){
			mFootLoadingView.onDestoryView();
			mFootLoadingView.removeAllViews();
			mFootLoadingView = null;
		}
		if(mHeadFrame != null){
			mHeadFrame.removeAllViews();
			mHeadFrame = null;
		}
		if(mFootFrame != null){
			mFootFrame.removeAllViews();
			mFootFrame = null;
		}
		if(mZoneHead != null){
			mZoneHead.removeAllViews();
			mZoneHead = null;
		}
		if(mSimpleXRefreshListener != null){
			mSimpleXRefreshListener = null;
		}
		unregisterUpdateUIReceiver(getActivity());
		
		if(weibosListener != null)
			weibosListener = null;
		if(downListener != null)
			downListener = null;
		if(mSimpleMessageListener != null)
			mSimpleMessageListener = null;
	
		if(familyActivitiesListener != null)
			familyActivitiesListener = null;
		if(mApplyRequestListener != null)
			mApplyRequestListener = null;
		if(mAdapterOnClickListener != null)
			mAdapterOnClickListener = null;
		if(mAdapterMulti != null){
			mAdapterMulti.onDestroy();
			mAdapterMulti.setOnClickWeiboliuAdapterListener(null);
			mAdapterMulti = null;
		}
		
		if(sendGiftBottomDialog != null){
			sendGiftBottomDialog.destroy();
		}
		
	}
	
	/**
	 * Every branch except back, apply and the activity banner checks mClub.mRoom first. mRoom is
	 * null until doAPI has run, so those buttons do nothing before the first load.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.kuaiyuhudong.djshow.R.id.head_back:
			getActivity().finish();
			break;
		case com.kuaiyuhudong.djshow.R.id.head_right:
			if(mClub.mRoom != null){
				OnekeyShare onekeyShare = new OnekeyShare(mClub.mRoom, getActivity());
		    	onekeyShare.show();
			}
			break;
		// Both the club info block and the notice block open the same club-info web page.
		case R.id.farmily_info_layout:
		case R.id.farmily_gonggao_layout:
			if(mClub.mRoom != null)
				enterRoomInfo(mClub.mRoom,mClub, getActivity());
			break;
		case R.id.farmily_room_btn:
			if(mClub.mRoom != null)
				LiveRoomShareObject.launch(getActivity(), mClub.mRoom);
			break;
		// The reply comes back to mSimpleMessageListener as APIKey_Club_Apply_Add, which turns the
		// button into a pending label.
		case R.id.farmily_add_btn:
			farmilyApply();
			break;
		case R.id.farmily_bangdan_btn:
			if(mClub.mRoom != null)
				FarmilyBangdanFragmentActivity.launch(getActivity(), mClub.mId);
			break;
		case R.id.farmily_people_btn:
			if(mClub.mRoom != null)
				FarmilyMemberFragmentActivity.launch(getActivity(), mClub, FamilyMemberListFragment.UserListType.Farmily_Member_list);
			break;
		case R.id.farmily_level_btn:
			if(mClub.mRoom != null)
				enterRoomLevel(mClub.mRoom,mClub, getActivity());
			break;
		// Builds the activity page URL from the banner's url plus query parameters: the session
		// token, encoded with base64_encode_xor when the user is logged in, and the club id. The
		// page then opens with its title shown.
		case R.id.tv_family_activities_start:
			Map<String, String> params = new HashMap<String, String>();
			String mToken = Session.getCurrentAccount().mToken ;
			if (TextUtils.isEmpty(mToken)) {
				params.put("", "");
			} else {
				params.put("", QueryEnCode.base64_encode_xor(mToken, ""));
			}
			params.put("", clubid);
			String str = URLUtils.URLEncode(familyActivitiesResponse.url, params);
			 SimpleWebView.launch(getActivity(), new SimpleWebView.SimpleWebViewParams().url(str).showTitle(true));
			break;
		default:
			break;
		}
	}
	
	/**
	 * The parameter named View hides the View class, so View.VISIBLE and View.GONE in this method
	 * are static fields read through the instance. They still resolve to the same constants.
	 */
	protected void initView(View View) {
		if(showHead){
			View.findViewById(R.id.head_layout).setVisibility(View.VISIBLE);
		}else {
			View.findViewById(R.id.head_layout).setVisibility(View.GONE);
		}
		View.findViewById(com.kuaiyuhudong.djshow.R.id.head_right).setOnClickListener(this);
		this.noResultView = View.findViewById(R.id.no_result_layout);
		mZoneHead = (ViewGroup) LayoutInflater.from(View.getContext()).inflate(R.layout.frag_my_farmily_head, null);

		View.findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
		
		if(isMe)
			((TextView)View.findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText(R.string.farmily_my_home);
		else
			((TextView)View.findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText(R.string.farmily_other_home);

		xRefreshView = (XRefreshView) View.findViewById(R.id.xrefreshview);

		mRecyclerView = (RecyclerView) View.findViewById(R.id.recycler_view_test_rv);
		mRecyclerView.setHasFixedSize(true);
		// Starts with an empty list. The posts arrive later through addListWeibo in
		// weibosListener.
		mAdapterMulti = new MultiItemAdapter(new ArrayList<>(), getActivity(), mRecyclerView, false);
		
		// True only when the host activity is MyFarmilyFragmentActivity. The same value seeds the
		// adapter's onPause field and is what onResume later passes back to setUserVisibleHint.
		lastVisible = getActivity() != null && getActivity() instanceof MyFarmilyFragmentActivity;
		mAdapterMulti.onPause = lastVisible;
		mAdapterMulti.setOnClickWeiboliuAdapterListener(mAdapterOnClickListener);
		layoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setAdapter(mAdapterMulti);

		// The header stays pinned for 800 ms after a refresh ends, which matches the delay
		// refreshData waits before reloading.
		xRefreshView.setPinnedTime(800);
		xRefreshView.setPullLoadEnable(true);
		xRefreshView.setMoveForHorizontal(true);

		mHeadFrame = new FrameLayout(getActivity());
		mHeaderLoadingView = new LoadingLayoutRecycle(getActivity());
		mHeadFrame.addView(mHeaderLoadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mHeaderLoadingView.setVisibility(View.VISIBLE);
		xRefreshView.setCustomHeaderView(mHeaderLoadingView);

		mFootFrame = new FrameLayout(getActivity());
		mFootLoadingView = new LoadingMoreLayoutRecycle(getActivity());
		mFootFrame.addView(mFootLoadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mFootLoadingView.setVisibility(View.VISIBLE);
		
		xRefreshView.setXRefreshViewListener(mSimpleXRefreshListener);

		
		
		// Registering mZoneHead as the adapter header makes the club details scroll as the first
		// row of the list instead of staying fixed above it.
		mAdapterMulti.setHeaderView(mZoneHead, mRecyclerView);
		
		
		// onLoadMore switches pull loading off when the last page is reached. This listener
		// switches it back on whenever scrolling settles, so the user can pull to check for more
		// pages again.
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// 滚动停止时重新允许上拉加载
		         if (newState == RecyclerView.SCROLL_STATE_IDLE) {
		        	 xRefreshView.setPullLoadEnable(true);
		         }	
			}
		});

		// The banner views live inside mZoneHead, not container, so they must be looked up on the
		// header.
		tv_family_acticities_name = (TextView) mZoneHead.findViewById(R.id.tv_family_acticities_name);
		tv_family_activities_start = (TextView) mZoneHead.findViewById(R.id.tv_family_activities_start);

		mZoneHead.findViewById(R.id.farmily_room_btn).setOnClickListener(this);
		mZoneHead.findViewById(R.id.farmily_bangdan_btn).setOnClickListener(this);
		mZoneHead.findViewById(R.id.farmily_people_btn).setOnClickListener(this);
		mZoneHead.findViewById(R.id.farmily_level_btn).setOnClickListener(this);
		mZoneHead.findViewById(R.id.farmily_info_layout).setOnClickListener(this);
		mZoneHead.findViewById(R.id.farmily_gonggao_layout).setOnClickListener(this);
	}
	
	private boolean lastVisible;
	private LinearLayoutManager layoutManager;
	
	/**
	 * Fills the header from mClub after the club-info reply arrives. The level label joins the
	 * level number and level name directly.
	 */
	private void showView(){
	    if(container != null){
			((TextView)mZoneHead.findViewById(R.id.farmily_name)).setText(mClub.mName);
			((TextView)mZoneHead.findViewById(R.id.farmily_level_info)).setText(mClub.level_num + "" + mClub.level_name);
			((TextView)mZoneHead.findViewById(R.id.farmily_people_num)).setText("" + mClub.mCount);
			((TextView)mZoneHead.findViewById(R.id.farmily_works_num)).setText("" + mClub.topic_count);
			
			// Falls back to a greeting built from the club name followed by "!" when the club has
			// no welcome text.
			if(!TextUtils.isEmpty(mClub.welcome)){
				((TextView)mZoneHead.findViewById(R.id.farmily_gonggao_text)).setText(mClub.welcome);
			}else {
				((TextView)mZoneHead.findViewById(R.id.farmily_gonggao_text)).setText( "" + mClub.mName +"!");
			}
			
			
			ImageLoaderUtil.getInstance().displayImage(mClub.familyimg_path_m, (ImageView)mZoneHead.findViewById(R.id.farmily_image), options);
			ImageLoaderUtil.getInstance().displayImage(mClub.level_icon, (ImageView)mZoneHead.findViewById(R.id.farmily_level), options);



		
	    }
	}

	/**
	 * Builds the three request objects and connects each to its listener. The club request never
	 * uses the cache, so the header always comes from the network. The post list uses
	 * Cache_Policy_UseALL, so weibosListener can get a cached page before the network page. The
	 * activity request starts here, before the club id fallback below.
	 */
	protected void initData() {
		this.weiBoList = new WeiBoList(WeiBoList.WeiBoListType.Farmily);
		this.familyActivitiesResponse = new FamilyActivitiesResponse();
		this.mClub = new Club(Club.ClubType.Info);
		mClub.mId = clubid;
		mClub.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_NeverUseCache);
		mClub.setListener(mSimpleMessageListener);
		this.weiBoList.uid = mClub.mId;
		this.weiBoList.setListener(weibosListener);
		weiBoList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
		familyActivitiesResponse.fid = clubid;
		familyActivitiesResponse.getFamilyActivitesHTTP();
		familyActivitiesResponse.setListener(familyActivitiesListener);
		mAdapterMulti.notifyDataSetChanged();
		
		// The badge for pending club applications is shown only on the user's own club and only
		// when the shared session count is above zero.
		if (Session.getSharedSession().getNotifyNum().notifyClubApply > 0 && isMe) {
			if(mZoneHead != null && mZoneHead.findViewById(R.id.menu_item_notify_count) != null)
				mZoneHead.findViewById(R.id.menu_item_notify_count).setVisibility(View.VISIBLE);
		} else {
			if(mZoneHead != null && mZoneHead.findViewById(R.id.menu_item_notify_count) != null)
				mZoneHead.findViewById(R.id.menu_item_notify_count).setVisibility(View.GONE);
		}
		
		// With no club id from the arguments, the account's club is used. If that is also empty,
		// the method returns before any refresh or request, and the list stays empty.
		if(TextUtils.isEmpty(clubid)) clubid = Session.getCurrentAccount().clubId;
		if(TextUtils.isEmpty(clubid)){
			return ;
		}
		
		// Rebuilds the requests when the id changed in the fallback above, or when an own-club
		// page disagrees with the account. For example, newInstance("", isMe true) with account
		// club "42" gives clubid "42" while mClub.mId is still empty, so every request object is
		// recreated for "42".
		if(!clubid.equalsIgnoreCase(mClub.mId) || isMe && !clubid.equalsIgnoreCase(Session.getCurrentAccount().clubId)){
			clubid = Session.getCurrentAccount().clubId;
			this.weiBoList = new WeiBoList(WeiBoList.WeiBoListType.Farmily);
			this.mClub = new Club(Club.ClubType.Info);
			mClub.mId = clubid;
			mClub.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_NeverUseCache);
			mClub.setListener(mSimpleMessageListener);
			this.weiBoList.uid = mClub.mId;
			this.weiBoList.setListener(weibosListener);
			this.familyActivitiesResponse = new FamilyActivitiesResponse();
			familyActivitiesResponse.fid = clubid;
			familyActivitiesResponse.getFamilyActivitesHTTP();
			familyActivitiesResponse.setListener(familyActivitiesListener);
		}
		
		// Shows the refresh header before the requests start, so the user sees loading until
		// weibosListener or a failure callback stops it.
		xRefreshView.startRefresh();
	
		doAPI();
	}
	
	
	
	
	/**
	 * Builds the club-info URL with the club id and, for logged-in users, the XOR/base64-encoded
	 * token. The URL is then passed through ACkey.httpencode; if that throws, the unencoded URL is
	 * opened instead.
	 */
	private void enterRoomInfo(Room room, Club club, FragmentActivity activity) {
		String url = null;
		url = UrlConfig.urlForApiKey(APIKey.APIKey_FAMILY_FAMILYINFO);
		Map<String, String> params = new HashMap<String, String>();
		params.put("", club.mId);
		if ( !Session.getCurrentAccount().isAnonymous()) {
			params.put("", QueryEnCode.base64_encode_xor(Session.getCurrentAccount().mToken, ""));
		}
		String str = URLUtils.URLEncode(url, params);
		try {
			str = ACkey.httpencode(Uri.parse(str));
		} catch (Exception e) {
		}
		FarmilyWebView.launch(activity, activity.getString(R.string.farmily_info), str,club);
	}
	
	/**
	 * Appends the club id to the configured level URL and opens it in a titled SimpleWebView.
	 */
	private void enterRoomLevel(Room room, Club club, FragmentActivity activity) {
		String url = null;
		url = UrlConfig.urlForApiKey(APIKey.APIKey_FAMILY_FAMILYLEVEL);
		
		if(url.indexOf("?") > 0){
			url += "" + club.mId;
		}else {
			url += "" + club.mId;
		}
		SimpleWebView.launch(activity, new SimpleWebView.SimpleWebViewParams().title(activity.getString(R.string.farmily_level)).url(url));
	}

	/**
	 * A pull down starts a full reload through getNewHttpWeiBoLiu. A pull up asks for the next
	 * page; when the list reports no more data, it shows a toast, ends the footer animation and
	 * turns pull loading off until the scroll listener in initView turns it back on.
	 */
	private XRefreshView.SimpleXRefreshListener mSimpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
		@Override
		public void onRefresh(boolean isPullDown) {
			getNewHttpWeiBoLiu();
		}

		@Override
		public void onLoadMore(boolean isSilence) {
			if (weiBoList != null) {
				if (weiBoList.hasMoreData()) {
					weiBoList.getNextPage();
				} else {
					Toaster.showShort(getActivity(), R.string.listview_no_more);
					xRefreshView.stopLoadMore();
					xRefreshView.setPullLoadEnable(false);
				}
			}
		}
	};
	
	
	// 获得微吧流
	private SimpleRequestListener weibosListener = new SimpleRequestListener() {
		// Handles both a first page (isMore false), which replaces the adapter list, and a next
		// page, which is appended. It runs only while the host activity is alive.
		@Override
		public void onRequestFinished(RequestObj robj) {
			
			if(getActivity() != null && !getActivity().isFinishing()){
				if(!NetWorkUtil.isNetworkState(KShareApplication.getInstance().getApplicationContext())){
		    		Toaster.showShort(getActivity(), R.string.neterror);
		    	}
				ULog.d(TAG, "------isCacheTest--boolean--"+robj.isCache());
				ULog.d(TAG, "------isCacheTest--size()--"+mAdapterMulti.getmList().size());
				ULog.d(TAG, "------isCacheTest--weiBoList.getMySendList()--"+weiBoList.getMySendList().size());
				ULog.d(TAG, "------isCacheTest--robj.getMySendList()--"+((WeiBoList)robj).getMySendList().size());
				if (!weiBoList.isMore) {
					// A cached first page leaves the refresh animation running, so only the
					// network reply ends it.
					if (!robj.isCache()) {
						xRefreshView.stopRefresh();					
					}
					if (mAdapterMulti.getmList().size() > 0) {
						mAdapterMulti.getmList().clear();
					}
					mAdapterMulti.addListWeibo(weiBoList.getMySendList());
					// The load-more footer is attached only once there is at least one post, so an
					// empty club shows no footer.
					if (weiBoList.getMySendList().size() >0) {
						mAdapterMulti.setCustomLoadMoreView(mFootLoadingView);
					}
					// After a cached delivery, the list returned by getMySendList is cleared, so
					// the network delivery that follows starts from an empty page buffer.
					if(robj.isCache()){
						weiBoList.getMySendList().clear();
					}
				} else {
					xRefreshView.stopLoadMore();
					if (weiBoList.getMySendList().size() == 0) {
						Toaster.showShort(getActivity(), R.string.listview_no_more);
						xRefreshView.stopLoadMore();
					}
					mAdapterMulti.addListWeibo(weiBoList.getMySendList());
				}
				// Network replies only. The first tid of a non-empty first page is stored on the
				// account as fam_tid and in shared preferences; otherwise a previously stored tid
				// is copied to fri_tid. Then the account's notification counts are requested, and
				// the reply arrives as APIKey_AccountUpdateNotify.
				if(robj != null && !robj.isCache()){				
					if (weiBoList.tids.size() > 0 && !weiBoList.isMore) {
						Account account = Session.getCurrentAccount();
						account.fam_tid = weiBoList.tids.get(0);
						SharedPreferencesUtil.setSimpleString(getActivity(), "", weiBoList.tids.get(0));
					}else {
						String tid = SharedPreferencesUtil.getSimpleString(getActivity(), "");
						if(!TextUtils.isEmpty(tid)){
							Account account = Session.getCurrentAccount();
							account.fri_tid = tid;
						}					
					}
					final Account account = Session.getCurrentAccount();
					if(account != null && !account.isAnonymous()){
						account.setListener(mSimpleMessageListener);
						account.updateNotifyNum();
					}
				}
				// Re-evaluates the empty placeholder after every successful delivery, cached ones
				// included.
				isNoResult();
			}
		}

		// isMore picks which animation to stop, the header for a first page or the footer for a
		// next page, before the error toast appears.
		@Override
		public void onRequestFailed(RequestObj robj) {
			if(getActivity() != null && !getActivity().isFinishing()){
				if (!weiBoList.isMore) {
					xRefreshView.stopRefresh();
				} else {
					xRefreshView.stopLoadMore();
				}
				Toaster.showShort(getActivity(), ContextError.getErrorString( robj.getErrno(), robj.getErrObj()));
			}
		}
		
		
		@Override
		public void onRequestCancel(RequestObj robj) {
			if(getActivity() != null && !getActivity().isFinishing()){
				if (!weiBoList.isMore) {
					xRefreshView.stopRefresh();
				} else {
					xRefreshView.stopLoadMore();
				}
			}
		}
	};
	
	// 合唱歌曲信息请求回调
	private SimpleRequestListener downListener = new SimpleRequestListener() {
		// Receives the reply to the song refresh started in initSongData, and returns at once if
		// no chorus song has been chosen.
		@Override
		public void onRequestFinished(RequestObj robj) {
			if(getActivity() != null && !getActivity().isFinishing()){
				if (mSongJoinHechang == null) {
					return;
				}
				
				if (robj.getAPIKey() == APIKey.APIKey_FanChang_Info) {
				}else if(robj.getAPIKey() == APIKey.APIKey_Song_Info){
	
				}
			}
		}

		// Failures of the song request surface as a status toast built from the request object.
		@Override
		public void onRequestFailed(RequestObj robj) {
			if(getActivity() != null && !getActivity().isFinishing()){
				KShareUtil.showToastJsonStatus(getActivity(), robj);
			}
		}

		@Override
		public void onRequesting(RequestObj robj) {
		}
	};
	
	/**
	 * Receives the room-scoped notification counts requested by the APIKey_Room_Info branch for
	 * room admins. As in the other listeners, errno -1000 is the value this code treats as
	 * success, and on it the pending-application badge is toggled.
	 */
	private SimpleRequestListener mApplyRequestListener = new SimpleRequestListener(){

		@Override
		public void onRequestFinished(RequestObj robj) {
			if(getActivity() != null && !getActivity().isFinishing()){
				Account account = (Account) robj;
				
				if (account.getErrno() == -1000 ) {
					if (Session.getSharedSession().getNotifyNum().notifyClubApply > 0) {
						mZoneHead.findViewById(R.id.menu_item_notify_count).setVisibility(View.VISIBLE);
					} else {
						mZoneHead.findViewById(R.id.menu_item_notify_count).setVisibility(View.GONE);
					}
				}
			}
		}
		
	};
	

	/**
	 * Fills the activity banner. The status text gets a colour chosen by its content, and the
	 * banner becomes clickable only when a url is present, which is what makes the url read in
	 * onClick possible.
	 */
	private SimpleRequestListener familyActivitiesListener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj robj) {
			if(getActivity() != null && !getActivity().isFinishing()){
				
				if (tv_family_activities_start != null && !TextUtils.isEmpty(familyActivitiesResponse.status)) {
					if (familyActivitiesResponse.status.contains("")) {
						tv_family_activities_start.setTextColor(Color.parseColor(""));
					} else if (familyActivitiesResponse.status.contains("")) {
						tv_family_activities_start.setTextColor(Color.parseColor(""));
					} else if (familyActivitiesResponse.status.contains("")) {
						tv_family_activities_start.setTextColor(Color.parseColor(""));
					}
					tv_family_activities_start.setText(familyActivitiesResponse.status);
				}
				if (tv_family_acticities_name != null && !TextUtils.isEmpty(familyActivitiesResponse.title)) {
					tv_family_acticities_name.setText(familyActivitiesResponse.title);
				}
				if (!TextUtils.isEmpty(familyActivitiesResponse.url)) {
					tv_family_activities_start.setOnClickListener(MyFarmilyFragment.this);
				}
			}
		}

		@Override
		public void onRequestFailed(RequestObj robj) {
			if(getActivity() != null && !getActivity().isFinishing()){
				Toaster.showShort(getActivity(), ContextError.getErrorString( robj.getErrno(), robj.getErrObj()));
			}
		}

		@Override
		public void onRequestCancel(RequestObj robj) {

		}
	};
	/**
	 * Sends a join request for the current user. mClub's listener routes the reply to the
	 * APIKey_Club_Apply_Add branch.
	 */
	private void farmilyApply(){
		 mClub.applyAdd(Session.getCurrentAccount().uid);
	}
	/**
	 * Central dispatcher shared by mClub, mClub.mRoom, the account, selectedWeibo and the
	 * refreshed gift post. The club-info reply fills the header, asks for the relation (logged-in
	 * users only) and loads the room. The room reply may in turn request admin notification
	 * counts.
	 */
	private SimpleRequestListener mSimpleMessageListener = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj robj) {
			if(getActivity() != null && !getActivity().isFinishing()){
				ULog.d(TAG, "api action: " + robj.getAPIKey());
				switch (robj.getAPIKey()) {
				case APIKey_Get_Club_Info:
					{		
					showView();					
					if(!Session.getCurrentAccount().isAnonymous())
					mClub.getRelation();
					
					// mRoom was created in doAPI alongside the club request. It takes the club's
					// room id before its own info request starts.
					mClub.mRoom.rid = mClub.rid;
					mClub.mRoom.setListener(mSimpleMessageListener);
					mClub.mRoom.getRoomInfo();
					if(isMe)
						Session.getCurrentAccount().mClub = mClub;
					}
					break;
				case APIKey_AccountUpdateNotify:
					// On success the updated counts are broadcast, which other receivers and this
					// fragment's own UpdateUIReceiver pick up. The badge is also toggled here
					// directly.
					if (((Account) robj).getErrno() == -1000) {
						if (Session.getSharedSession().getNotifyNum().notifyFans > 0
								|| Session.getSharedSession().getNotifyNum().notifyat > 0
								|| Session.getSharedSession().getNotifyNum().notifyReply > 0
								|| Session.getSharedSession().getNotifyNum().notifyFanchang > 0
								|| Session.getSharedSession().getNotifyNum().notifySnsSina > 0
								|| Session.getSharedSession().getNotifyNum().notifySnsQQWeiBo > 0
								|| Session.getSharedSession().getNotifyNum().notifyRecevingGift > 0
								|| Session.getSharedSession().getNotifyNum().friend_topic >= 0
								|| Session.getSharedSession().getNotifyNum().friend_first_topic >= 0
								|| Session.getSharedSession().getNotifyNum().family_topic >= 0
								|| Session.getSharedSession().getNotifyNum().notifyClubApply >= 0) {
							if(getActivity() != null)
								getActivity().sendBroadcast(new Intent("update_notify_broadcast"));
							if (Session.getSharedSession().getNotifyNum().notifyClubApply > 0 && isMe) {
								mZoneHead.findViewById(R.id.menu_item_notify_count)
										.setVisibility(View.VISIBLE);
							} else {
								mZoneHead.findViewById(R.id.menu_item_notify_count)
										.setVisibility(View.GONE);
							}
						}
					}
					break;
				case APIKey_Club_Relation:
					{
						if(container != null && mClub != null){
							// Normal shows a clickable apply button. Apply shows a pending label
							// with no new click handler. Any other relation hides the button.
							if (mClub.mRelation == Club.ClubRelation.Normal) {
								mZoneHead.findViewById(R.id.farmily_add_btn).setVisibility(View.VISIBLE);
								mZoneHead.findViewById(R.id.farmily_add_btn).setOnClickListener(MyFarmilyFragment.this);
								((TextView)mZoneHead.findViewById(R.id.farmily_add_btn)).setText(R.string.farmily_apply);
								
							}else if(mClub.mRelation == Club.ClubRelation.Apply){
								mZoneHead.findViewById(R.id.farmily_add_btn).setVisibility(View.VISIBLE);
								((TextView)mZoneHead.findViewById(R.id.farmily_add_btn)).setText(R.string.farmily_apply_for_ing);
							}else {
								mZoneHead.findViewById(R.id.farmily_add_btn).setVisibility(View.GONE);
							}
							
							// The title follows the server-side relation, so it overrides the
							// isMe-based title set in initView.
							if(mClub.mRelation == Club.ClubRelation.Member){
								((TextView)container.findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText(R.string.farmily_my_home);
							}else {
								((TextView)container.findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText(R.string.farmily_other_home);
							}
						}
					}
					break;
				case APIKey_Club_Apply_Add:
					((TextView)mZoneHead.findViewById(R.id.farmily_add_btn)).setText(R.string.farmily_apply_for_ing);
					// Removing the click handler after a successful application stops the same
					// request from being sent twice.
					mZoneHead.findViewById(R.id.farmily_add_btn).setOnClickListener(null);
					break;
				case APIKey_Room_Info:
					if(RoomUtil.isAdminUser(mClub.mRoom, Session.getCurrentAccount().uid) || RoomUtil.isViceUser(mClub.mRoom, Session.getCurrentAccount().uid)){
						Account account = new Account();
						account.uid = Session.getCurrentAccount().uid;
						account.setListener(mApplyRequestListener);
						account.updateNotifyNum(mClub.mRoom.rid);
					}
					break;
				// After a comment is posted, the reply counter is bumped 100 ms later. The counter
				// is stored as a decimal string and must parse as an integer; for example "7"
				// becomes "8". Forward and both-type posts bump the counter on their replyTo post.
				// Only the other branch clears selectedWeibo.
				case APIKey_Weibo_Reply:
					{
						Handler handler = new Handler();
						Runnable runnable = new Runnable() {

							@Override
							public void run() {
								Toaster.showShort(getActivity(), "");
								if(selectedWeibo.getWeiBoType() == WeiBo.TypeWeibo.FORWARD ||
										selectedWeibo.getWeiBoType() == WeiBo.TypeWeibo.BOTH){
									int replyNum = Integer.parseInt(selectedWeibo.replyTo.replys) + 1;
									selectedWeibo.replyTo.replys = "" + replyNum;
									
									mAdapterMulti.notifyDataSetChanged();
								}else {
									int replyNum = Integer.parseInt(selectedWeibo.replys) + 1;
									selectedWeibo.replys = "" + replyNum;
									mAdapterMulti.notifyDataSetChanged();
									selectedWeibo = null;
								}
							}
						};
						handler.postDelayed(runnable, 100);
					}
					break;
				// Reply to the refresh started in refreshGift. For fanchang types 0 to 2, the
				// refreshed original replaces the gifted post; for types 3 to 8, it becomes the
				// post's replyTo. After that, the post is marked as a topic and the list is
				// redrawn.
				case APIKey_Weibo_Refresh:
					ULog.d(TAG, mSendGiftDialogWeibo.getWeiboFanchangType()+"");
					switch (mSendGiftDialogWeibo.getWeiboFanchangType()) {
						case 0:
						case 1:
						case 2:
							mSendGiftDialogWeibo = mSendGiftDialogWeibo_YUAN;
							break;
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
							mSendGiftDialogWeibo.replyTo = mSendGiftDialogWeibo_YUAN;
							break;
						default:
							break;
					}
					mSendGiftDialogWeibo.datatype = "topic";
					ULog.d(TAG, mSendGiftDialogWeibo.getWeiboFanchangType() + "送礼完成后更新adapter = " + mSendGiftDialogWeibo.tid);
					mAdapterMulti.notifyDataSetChanged();
					break;
				default:
					break;
				}
				}
			}

		// Errors -1000 and 109 pass silently; every other failure from these requests shows a
		// toast.
		@Override
		public void onRequestFailed(RequestObj robj) {
			if(getActivity() != null && !getActivity().isFinishing()){
				if(robj.getErrno() == -1000 || robj.getErrno() == 109){
					return;
				}
				ToastUtils.show(getActivity(), ContextError.getErrorString( robj.getErrno(), robj.getErrObj()));
			}
		}
	};
	
	// 执行网络请求
	private void doAPI() {
		// Does nothing when mClub has no id. Otherwise it refreshes the club, resets the post list
		// and fetches page one when the list has a uid, and makes sure mRoom exists for the
		// club-info reply and the onClick guards.
		ULog.out(TAG, "doAPI");
		if(TextUtils.isEmpty(mClub.mId)) return;
		mClub.refresh();
		if(!TextUtils.isEmpty(weiBoList.uid)){
			this.weiBoList.reset();
			weiBoList.getNew();
		}
		
		if (mClub.mRoom == null) {
			mClub.mRoom = new Room();
		}
	}
	
	/**
	 * One instance is handed to the adapter in initView and detached from it in onDestroy.
	 */
	private OnMultiItemAdapterClickListener mAdapterOnClickListener = new OnMultiItemAdapterClickListener();
	
	
	/**
	 * Ends any running refresh animation and re-enables pull loading before reissuing the club,
	 * post and activity requests. The new network replies then drive the list.
	 */
	private void getNewHttpWeiBoLiu() {
		xRefreshView.stopRefresh();
		xRefreshView.setPullLoadEnable(true);
		doAPI();
		familyActivitiesResponse.fid = clubid;
		familyActivitiesResponse.getFamilyActivitesHTTP();
		familyActivitiesResponse.setListener(familyActivitiesListener);
	}
	
	/**
	 * Registers on the context passed in. unregisterUpdateUIReceiver must get a context the
	 * receiver is registered with, which in this class is the host activity both times.
	 */
	public void registerUpdateUIReceiver(Context context) {
        if (mUpdateUIReceiver != null) {
            unregisterUpdateUIReceiver(context);
        }
        mUpdateUIReceiver = new UpdateUIReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_notify_broadcast");
        context.registerReceiver(mUpdateUIReceiver, filter);
    }

    public void unregisterUpdateUIReceiver(Context context) {
        if (mUpdateUIReceiver != null) {
        	context.unregisterReceiver(mUpdateUIReceiver);
            mUpdateUIReceiver = null;
        }
    }
    
    /**
     * Re-reads the shared session count on every broadcast and shows the badge only for the user's
     * own club.
     */
    private class UpdateUIReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				if (action.equals("update_notify_broadcast")){
					if (Session.getSharedSession().getNotifyNum().notifyClubApply > 0 && isMe) {
						mZoneHead.findViewById(R.id.menu_item_notify_count)
								.setVisibility(View.VISIBLE);
					} else {
						mZoneHead.findViewById(R.id.menu_item_notify_count)
								.setVisibility(View.GONE);
					}
				}
			}
		}
	}
    
    /**
     * The placeholder appears only when the list is empty and the device is offline, with a retry
     * handler. An empty list while online hides it, and so does a non-empty list.
     */
    private void isNoResult(){
    	if (mAdapterMulti != null && mAdapterMulti.getmList().size() == 0) {
    		noResultView.setVisibility(View.VISIBLE);
    		if(!NetWorkUtil.isNetworkState(getActivity())){
    		noResultView.findViewById(R.id.no_result_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					xRefreshView.startRefresh();
					getNewHttpWeiBoLiu();
				}
			});
    		((ImageView)noResultView.findViewById(R.id.no_result_icon)).setImageResource(R.drawable.btn_no_network);
    		((TextView)noResultView.findViewById(R.id.no_result_text_tip)).setText(R.string.neterror_tip_retry);
    		}else {
    			noResultView.setVisibility(View.GONE);
    		}
    	} else {			
			if(noResultView != null){
				noResultView.setVisibility(View.GONE);
			}
		}
    }
    
    
    /**
     * Routes adapter item actions. Repost opens the share sheet. Comment asks anonymous users to
     * log in and otherwise opens the input dialog. Join-chorus starts the song flow. The remaining
     * click opens the gift dialog.
     */
    private class OnMultiItemAdapterClickListener extends NoDoubleOnCLickWeiboliuAdapterListener {
		@Override
		public void onClickZhuanfaBtn(WeiBo weibo) {
			OnekeyShare onekeyShare = new OnekeyShare(weibo, getActivity(), true);
			onekeyShare.setShowTitle(false);
			onekeyShare.setWeiboLiuStyle(true);
			onekeyShare.show();
		}
		@Override
		public void onClickPinglunBtn(WeiBo weibo) {
			if(Session.getCurrentAccount().isAnonymous()){
				KShareUtil.tipLoginDialog(getActivity());
			}else{
				selectedWeibo = weibo;
				sendMessageDialog(weibo);
			}
		}
		
		@Override
		public void onClickJoinHechang(WeiBo weibo) {
			// The order matters: initWeiBo records the tapped post and picks its replyTo when
			// present, initSongData then overrides the target with the given post and refreshes
			// its song, and downSong builds the recording from that song.
			initWeiBo(weibo);
			initSongData(mWeiBoJoinHechang);
			downSong();
		}
		
		@Override
		public void onClickGuzhuanBtn(WeiBo weibo) {
			
		}
		/**
		 * mSendGiftDialogWeibo is set before the dialog opens, so the later refresh_gift event
		 * knows which post's original to refresh.
		 */
		@Override
		public void onNoDoubleClick(WeiBo weibo) {
			ULog.d(TAG, weibo.tid + "");
			mSendGiftDialogWeibo = weibo;
			initGiftDialog();
			sendGiftBottomDialog.setTid(weibo.tid);
			sendGiftBottomDialog.setGift(getGiftObj(weibo));
			sendGiftBottomDialog.show();
		}
	}
    
    
    private WeiBo mInputWeiBoJoinHechang;
	private WeiBo mWeiBoJoinHechang;
	private Song mSongJoinHechang;
	/**
	 * mInputWeiBoJoinHechang keeps the tapped post for the invite check in downSong, while
	 * mWeiBoJoinHechang moves to the reposted original when there is one.
	 */
	public void initWeiBo(WeiBo weiBo){
		mInputWeiBoJoinHechang = weiBo;
		mWeiBoJoinHechang = mInputWeiBoJoinHechang;
		if(mInputWeiBoJoinHechang.replyTo != null){
			mWeiBoJoinHechang = mInputWeiBoJoinHechang.replyTo;
		}
	}
	
	/**
	 * fileURL is cleared before the refresh; downSong sets it again. The refresh reply goes to
	 * downListener.
	 */
	public void initSongData(WeiBo weiBo){
		mWeiBoJoinHechang = weiBo;
		mSongJoinHechang = mWeiBoJoinHechang.getSong();
		mSongJoinHechang.setListener(downListener);
		mSongJoinHechang.fileURL = null;
		mSongJoinHechang.refresh();
	}
    
    /**
     * The song uid must parse as a positive integer. A uid that does not parse falls into the
     * catch and the flow continues.
     */
    public void downSong(){
		if(mSongJoinHechang == null) return;
		try {
			if(Integer.parseInt(mSongJoinHechang.uid) <= 0){
				Toaster.showShortAtCenter(getActivity(), getString(R.string.user_local_song_error));
				return;
			}
		} catch (Exception e) {
		}
		
		// 查看合唱的微博是否存在
		WeiBo mWeiBoJoinHeChang_Forward_YUAN = mInputWeiBoJoinHechang.getInviteWeibo(); // 邀请合唱的微博
		if (mWeiBoJoinHeChang_Forward_YUAN != null) {
			if (mWeiBoJoinHeChang_Forward_YUAN.isDeleted()) {
				KShareUtil.showToast(getActivity(), "亲，该合唱已被删除了");
				return;
			}
		}

		// The local file path is the songs directory plus the uid; for uid "123" it ends in
		// "/123".
		mSongJoinHechang.fileURL = CommonUtil.getSongsDir() + "/" + mSongJoinHechang.uid;
			
		Song mSongRecord = null;
		// The recording gets a clone so that the chorus fields set below leave the list's song
		// object unchanged. If cloning fails, the same object is used and edited directly.
		try {
			mSongRecord = (Song) mSongJoinHechang.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			mSongRecord = mSongJoinHechang;
		}
	
		if(mSongJoinHechang.is_invite){
			mSongRecord.fcid = mSongJoinHechang.fcid;
			mSongRecord.is_hechang = true;
			mSongRecord.userId = mSongJoinHechang.userId;
			mSongRecord.cut_start_time = mWeiBoJoinHechang.cut_start_time;
			mSongRecord.cut_end_time = mWeiBoJoinHechang.cut_end_time;
			}
		
		if(mWeiBoJoinHeChang_Forward_YUAN != null && mSongJoinHechang.is_invite){
			mSongRecord.media = mWeiBoJoinHeChang_Forward_YUAN.media;
		}
		// Only a video invitation passes false as the last argument; every other case passes true.
		if(mWeiBoJoinHeChang_Forward_YUAN != null && mWeiBoJoinHeChang_Forward_YUAN.getMediaType() == WeiBo.MediaType.Video){			
			DialogUtil.showRecordDialog(mSongRecord, getActivity(), false);
		}else {			
			DialogUtil.showRecordDialog(mSongRecord, getActivity(), true);
			}
		}
	
	/**
	 * mSendGiftDialogWeibo is the post a gift was sent from; mSendGiftDialogWeibo_YUAN is its
	 * refreshed original, which the APIKey_Weibo_Refresh branch writes back.
	 */
	private WeiBo mSendGiftDialogWeibo;
	private WeiBo mSendGiftDialogWeibo_YUAN;
	private SendGiftBottomDialog sendGiftBottomDialog;
	
	/**
	 * The gift's recipient, bzid and fcid come from getFanchangWeibo of the post, not from the
	 * post itself.
	 */
	private Gift getGiftObj(WeiBo weibo) {
		Gift mGift = new Gift();
		mGift.touser = new Gift.SimpleUser();
		mGift.touser.uid = weibo.getFanchangWeibo().uid;	
		mGift.touser.nickname = weibo.getFanchangWeibo().nickname;
		mGift.mBzid = weibo.getFanchangWeibo().bzid;
		mGift.fcid = weibo.getFanchangWeibo().fcid;
		
		return mGift;
	}
	
	/**
	 * Destroys any earlier dialog before building a new one, so only one gift dialog is live. Its
	 * theme follows the current light or dark setting.
	 */
	private void initGiftDialog() {
		if(sendGiftBottomDialog != null){
			sendGiftBottomDialog.destroy();
		}
		sendGiftBottomDialog = new SendGiftBottomDialog.Builder(getActivity())
								.setFrom(SendGiftBottomDialog.FROM.PLAYER)
								.setTheme(ThemeUtils.getInstance().isLightTheme() ? SendGiftBottomDialog.Theme.WHITE : 
									SendGiftBottomDialog.Theme.BLACK).build();
	}
	
	/**
	 * EventBus registration lasts only from onStart to onStop, so refreshGift receives gift events
	 * only while the fragment is started.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Log.v(TAG, "onStart");
		EventBus.getDefault().register(this);		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.v(TAG, "onStop");
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Reacts only to the "refresh_gift" string event, and only when a gift post is set. It
	 * refreshes that post's original, and the reply reaches mSimpleMessageListener as
	 * APIKey_Weibo_Refresh.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshGift(String result) {
		Log.v(TAG, "refreshGift");
		if (result.equals("refresh_gift")) {
			if(mSendGiftDialogWeibo == null) return;
			// 给原唱微博刷新数据
			mSendGiftDialogWeibo_YUAN = mSendGiftDialogWeibo.getFanchangWeibo();
			mSendGiftDialogWeibo_YUAN.refresh();
			mSendGiftDialogWeibo_YUAN.setListener(mSimpleMessageListener);
		}	
	}
	
	// 弹出评论输入对话框
	private void sendMessageDialog(WeiBo weibo){
		// The dialog is opened for selectedWeibo, which onClickPinglunBtn set to this same post
		// just before.
		WeiboInputWrapperFragment fragment = WeiboInputWrapperFragment.getInstance(
				selectedWeibo, WeiboInputFragment.TYPE.COMMENT, weibo.song_name);
		fragment.show(getChildFragmentManager(), "WeiboInputWrapperFragment");
		// The input listener is attached only once the inner input fragment exists. Submitted text
		// goes onto selectedWeibo and is posted as a comment, and the result returns as
		// APIKey_Weibo_Reply.
		fragment.setOnRealFragmentCreated(real -> real.setInputListener(content -> {
			selectedWeibo.content = content;
			selectedWeibo.setListener(mSimpleMessageListener);
			selectedWeibo.writeComment();
		}));
	}
	
	private RecyclerView mRecyclerView;
	private MultiItemAdapter mAdapterMulti;
	private XRefreshView xRefreshView;
	/**
	 * Set when a comment is started and read by the delayed counter update after the reply
	 * arrives.
	 */
	private WeiBo selectedWeibo;	
	/**
	 * Non-null only while registered; the unregister method clears it.
	 */
	private UpdateUIReceiver mUpdateUIReceiver;
}
