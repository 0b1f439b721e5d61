/*
 * Shows a pull-to-refresh, paged feed of WeiBo posts for one WeiBoListType, with a header strip of
 * upload-progress rows for songs being uploaded. onCreate inflates the container once, builds the
 * WeiBoList and adapter, and starts the first request. onCreateView returns that same container,
 * and onDestroyView detaches it so it can be returned again. Every WeiBoList request reports to
 * likeListener, which merges pages into mAdapter and then lets isNoResult choose the empty state,
 * possibly swapping in a TodaySelected list. A 500 ms Timer drives refreshHandler to redraw the
 * upload rows on the main thread, and logout or share-success broadcasts rebuild the list for the
 * current account.
 */
package cn.symetix.gallavia.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.adapter.WeiBoAdapterV6;
import cn.symetix.gallavia.adapter.WeiBoAdapterV7;
import cn.symetix.gallavia.main.BaseCheckLoginFragment;
import cn.symetix.gallavia.player.PlayerFragmentActivity;
import cn.symetix.gallavia.ui.SendMessageActivity;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;

import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.http.KHttpRequest.HttpCachePolicy;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.Song.SongActionType;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBo.WeiBoType;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.requestobjs.WeiBoList.WeiBoListType;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.NetWorkUtil;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshBase.OnLastItemVisibleListener;
import com.garretra.kshare.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class DynamicFragmentItem extends BaseCheckLoginFragment implements OnClickListener {

	private static final String TAG = "DynamicFragmentItem";
	/**
	 * The feed type is stored under this key by onSaveInstanceState and read back in onCreate, so
	 * a recreated fragment keeps its type.
	 */
	private static final String KEY_CONTENT = "Fragment:Content";
	/**
	 * Set by newInstance or restored from saved state; onCreate falls back to MyFriends when it is
	 * still null.
	 */
	private WeiBoList.WeiBoListType type;
	private boolean showTitle;
	private View mHeader;
    private View noResultView;
    
	private PullToRefreshListView mPullToRefreshListView;
	private ListView listView;
	private WeiBoList mWeiBoList;
	/**
	 * Points at either adapter or mSimpleAdapter, depending on type, so the shared refresh and
	 * result code can work without knowing which one is in use.
	 */
	private ArrayListAdapter<WeiBo> mAdapter;
	private WeiBoAdapterV6 adapter;
	private WeiBoAdapterV7 mSimpleAdapter;
	private Timer mTimer;
	/**
	 * Inflated once in onCreate with no parent; every onCreateView returns this same view instead
	 * of inflating a new one.
	 */
	private ViewGroup container;
	/**
	 * Makes getNewData send only one request per account; onStop and onResume clear it so the next
	 * call fetches again.
	 */
	private boolean isHaveRequest = false;
	private UpdateUIReceiver mUpdateUIReceiver;

	/**
	 * Pull-down reloads from the first page and rebuilds the upload rows; pull-up asks WeiBoList
	 * for its next page.
	 */
	private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh() {

			fefresh();
			addChildView();
		}

		@Override
		public void onPullUpToRefresh() {
			// When there is nothing more to load no request is sent, so the spinner has to be
			// stopped here, because no listener callback will stop it.
			if (mWeiBoList.hasMoreData()) {
				mWeiBoList.setCachePolicy(HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
				mWeiBoList.getNextPage();
			} else {
				Toaster.showShort(getActivity(), R.string.listview_no_more);
				mPullToRefreshListView.onRefreshComplete();
			}
		}

	};
	
	/**
	 * Handles the notification-count reply that likeListener triggers for the MyFriends feed, and
	 * broadcasts "update_notify_broadcast" when the count test passes.
	 */
	private SimpleRequestListener mListener_updata_tixin = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj req) {
			switch (req.getAPIKey()) {
			case APIKey_AccountUpdateNotify:
				// An errno of -1000 is treated as success here, as in the delete callback in
				// showChangAlert.
				if (req.getErrno() == -1000) {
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
							|| Session.getSharedSession().getNotifyNum().notifyClubApply >= 0
							) {
						Intent intent = new Intent("update_notify_broadcast");
						getActivity().sendBroadcast(intent);
					}
				}
				break;

			default:
				break;
			}
		}
		
	};
	
	/**
	 * The type is put straight into a field rather than into fragment arguments, so
	 * onSaveInstanceState is what carries it across recreation.
	 */
	public static DynamicFragmentItem newInstance(WeiBoListType type) {
        DynamicFragmentItem f = new DynamicFragmentItem();
        f.type = type;
        ULog.d(TAG, "type = " + type);
        return f;
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_CONTENT, type);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved type overrides the one given to newInstance.
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
			type = (WeiBoListType) savedInstanceState.getSerializable(KEY_CONTENT);
		}
		// Inflated without a parent so the view can later be handed to whatever container the
		// fragment is attached to.
		container = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.fragment_dynamic_item_v3, null);
		if (type == null) {
    		type = WeiBoListType.MyFriends;
    	}
		
		// An anonymous account always gets the TodaySelected feed, whatever type was requested.
		if (Session.getCurrentAccount().isAnonymous()) {
			mWeiBoList = new WeiBoList(WeiBoListType.TodaySelected);
		}else {
			mWeiBoList = new WeiBoList(type);
		}

		// The owning uid is stored so that onCreateView, getNewData and RefreshList can detect a
		// switch of account by comparing it with the current session.
		mWeiBoList.uid = Session.getCurrentAccount().uid;
		mWeiBoList.setListener(likeListener);
		isHaveRequest = false;
		// initView must come before initData, because initData uses mPullToRefreshListView, which
		// initView looks up.
		initView(container);
		registerUpdateUIReceiver(getActivity());
		if (type == WeiBoListType.CommentMe) {
			initHeadView(container, R.string.comment);
		}
		if (type == WeiBoListType.AtMe) {
			initHeadView(container, R.string.message_atme);
		}
		// initData creates mAdapter, which the result listener needs before getNewData sends the
		// first request.
		initData();
		getNewData();
	}
	/**
	 * The given inflater and container are not used; this starts the tip timer, rebuilds the
	 * upload rows, shows a no-network retry placeholder when offline, and rebuilds the list if the
	 * account changed while the view was gone.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ULog.d(TAG, "onCreateView begin");
		timerStart();
		addChildView();
		if (!NetWorkUtil.isNetworkState(getActivity())) {
			noResultView.setVisibility(View.VISIBLE);
			noResultView.findViewById(R.id.no_result_layout).setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                	mPullToRefreshListView.setRefreshing(true);
                	fefresh();
                }
            });
			((ImageView) noResultView.findViewById(R.id.no_result_icon)).setImageResource(R.drawable.btn_no_network);
			((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText("网络出问题了，点击重连");
			// The offline placeholder is hidden again when items from an earlier load are still on
			// screen.
			if (null!=mAdapter&&mAdapter.getCount()!=0) {
				noResultView.setVisibility(View.GONE);
			}
		}
		// If the list belongs to another uid (for example after a logout), the shown items are
		// dropped and a fresh list for the current account is requested.
		if (mWeiBoList!=null&&!mWeiBoList.uid.equals(Session.getCurrentAccount().uid)) {
			mAdapter.clearItem();
			if (Session.getCurrentAccount().isAnonymous()) {
				mWeiBoList = new WeiBoList(WeiBoListType.TodaySelected);
			}else {
				mWeiBoList = new WeiBoList(type);
			}
			mWeiBoList.uid = Session.getCurrentAccount().uid;
			mWeiBoList.setListener(likeListener);
			mWeiBoList.getNew();
		}
		ULog.d(TAG, "onCreateView end");
		return this.container;
	}

	/**
	 * Shows the title bar with the given text; its back button is routed to onClick, which
	 * finishes the activity.
	 */
	private void initHeadView(View v, int id) {
		v.findViewById(R.id.head_layout).setVisibility(View.VISIBLE);
		((TextView) v.findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText(id);
		v.findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
	}

	/**
	 * Clearing the flag makes the next getNewData call request fresh data.
	 */
	public void onStop() {
		super.onStop();
		isHaveRequest = false;
	};
    
    public void onPause() {
    	super.onPause();
    };
	/**
	 * Replaces the list only when its type no longer fits the login state, and does not fetch.
	 * Clearing isHaveRequest lets the next getNewData call load the new list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ULog.d(TAG, "onResume");
		if (Session.getCurrentAccount().isAnonymous()) {
			if (mWeiBoList != null && mWeiBoList.type != WeiBoListType.TodaySelected) {
				mWeiBoList = new WeiBoList(WeiBoListType.TodaySelected);
				mWeiBoList.setListener(likeListener);
				isHaveRequest = false;
			}
		}else {
			if (mWeiBoList != null && mWeiBoList.type != type) {
				mWeiBoList = new WeiBoList(type);
				mWeiBoList.uid = Session.getCurrentAccount().uid;
				mWeiBoList.setListener(likeListener);
				isHaveRequest = false;
			}
		}
		ULog.d(TAG, "onResume end");
	
	}

	/**
	 * tv_no_login is a field of the base class; here it is bound to this layout's login prompt.
	 */
	protected void initView(ViewGroup v) {
		tv_no_login = v.findViewById(R.id.to_login_view);
		mPullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.public_items_listview);
		noResultView = v.findViewById(R.id.no_result_layout);
		((TextView)v.findViewById(R.id.to_login_tip_text1)).setText("查看关注好友发歌动态");
	}

	/**
	 * The header is added before setAdapter, which older ListView versions require. The header
	 * count is passed to the adapter as an offset so list positions can be mapped to items.
	 */
	public void initData() {
		mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.head_dynamic, null);
		listView = mPullToRefreshListView.getRefreshableView();
		listView.addHeaderView(mHeader);

		mPullToRefreshListView.setOnRefreshListener(mOnRefreshListener);

		// Scrolling to the last row behaves the same as a pull-up, so paging also works without a
		// gesture.
		mPullToRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onPullUpToRefresh();
				}
			}

		});

		// The comment feed uses WeiBoAdapterV7 with its own click handler that opens the action
		// menu. Every other type uses WeiBoAdapterV6, which also serves as the click listener.
		if (type == WeiBoListType.CommentMe) {
			mSimpleAdapter = new WeiBoAdapterV7(getActivity());
			listView.setOnItemClickListener(new CommentListViewOnItemClick());
			listView.setAdapter(mSimpleAdapter);
			mAdapter = mSimpleAdapter;
		}else {
			adapter = new WeiBoAdapterV6(getActivity());
			listView.setOnItemClickListener(adapter);
			listView.setAdapter(adapter);
			mAdapter = adapter;
		}
		// With pauseOnScroll false and pauseOnFling true, image loading pauses only during a
		// fling.
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoaderUtil.getInstance(), false, true);
		listView.setOnScrollListener(listener);
		mAdapter.setOffset(listView.getHeaderViewsCount());
	}

	/**
	 * Rebuilds the header strip from the upload songs: one row for each song whose tip is on and
	 * whose upload is loading or paused. Anonymous users get an empty strip. Each button is tagged
	 * with the song uid so onClick and refeshDowningTip can find the song again.
	 */
	private void addChildView() {
		List<Song> songs = Channel.getUploadSongs();
		LinearLayout ll_head_layout = (LinearLayout) mHeader.findViewById(R.id.head_layout);
		ll_head_layout.removeAllViews();
		
		if (Session.getCurrentAccount().isAnonymous()) return;
		
		for (Song s : songs) {
			if (s.isTip && (s.isLoading() || s.isPaused())) {
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_downing_tip, null);
				updateView(view, s);
				view.findViewById(R.id.song_tip_state_btn).setOnClickListener(this);
				view.findViewById(R.id.song_tip_close_btn).setOnClickListener(this);
				view.findViewById(R.id.song_tip_cancel_btn).setOnClickListener(this);
				view.findViewById(R.id.song_tip_state_btn).setTag(s.uid);
				view.findViewById(R.id.song_tip_close_btn).setTag(s.uid);
				view.findViewById(R.id.song_tip_cancel_btn).setTag(s.uid);
				ll_head_layout.addView(view);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The back button is handled first because its tag is not a song uid.
		if (v.getId() == com.kuaiyuhudong.djshow.R.id.head_back) {
			getActivity().finish();
			return;
		}
		Song mSong;
		// The remaining clickable views are buttons in the upload rows, tagged with a song uid in
		// addChildView.
		mSong = Channel.getUploadSong((String) v.getTag());
		switch (v.getId()) {
		// Retry upload: this needs a logged-in account and a network connection, and shows a login
		// dialog or a toast otherwise.
		case R.id.song_tip_state_btn:
			if (Session.getCurrentAccount().isAnonymous()) {
				KShareUtil.tipLoginDialog(getActivity());
				break;
			}
			if(!NetWorkUtil.isNetworkState(getActivity())){
				Toaster.showLong(getActivity(), R.string.neterror);
				break;
			}
			mSong.upload();
			break;
		// Close: turns the tip off and pushes the song back to Channel, so the next refresh tick
		// drops its row.
		case R.id.song_tip_close_btn:
			mSong.isTip = false;
			Channel.pushUploadSong(mSong);
			break;
		// Cancel: turns the tip off, marks the action as Upload and pauses the transfer.
		case R.id.song_tip_cancel_btn:
			mSong.isTip = false;
			mSong.mAction = SongActionType.Upload;
			mSong.pauseLoad();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on each timer tick through refreshHandler. Rows whose song is gone or whose tip is off
	 * are removed. A song finished more than 3000 ms ago also loses its row, and the feed is
	 * reloaded. For example, if updateView stamps uploadedTime at t, the first tick after t+3000
	 * removes the row and calls getNew. Every other row is redrawn.
	 */
	public void refeshDowningTip() {
		LinearLayout ll_head_layout = (LinearLayout) mHeader.findViewById(R.id.head_layout);
		for (int i = 0; i < ll_head_layout.getChildCount(); i++) {

			Song mSong = Channel.getUploadSong((String) ll_head_layout.getChildAt(i).findViewById(R.id.song_tip_state_btn)
					.getTag());
			if (mSong == null || !mSong.isTip) {
				ll_head_layout.removeViewAt(i);
			} else if (mSong.uploadedTime > 0 && System.currentTimeMillis() - mSong.uploadedTime > 3000) {
				ll_head_layout.removeViewAt(i);
				
				mPullToRefreshListView.setRefreshing(true);
				// The result listener is set again before getNew, because isNoResult may have left
				// a different listener on the list.
				mWeiBoList.setListener(likeListener);
				mWeiBoList.getNew();
				
			} else {
				updateView(ll_head_layout.getChildAt(i), mSong);
			}
		}
	}

	/**
	 * Redraws one upload row in one of three states: uploading, failed, or published. Progress is
	 * the session fraction times 100, truncated; for example 0.437 shows as 43%.
	 */
	public void updateView(View v, Song s) {
		if (null != v) {
			TextView song_name = (TextView) v.findViewById(R.id.song_name);
			song_name.setText(s.name);
			TextView song_progress_tv = (TextView) v.findViewById(R.id.song_down_progressbar);
			if (s.isLoading()) {
				// 上传中
				song_name.setTextColor(getResources().getColor(R.color.color_4c4c4c));
				song_progress_tv.setText("-上传中" + (int)(Session.getSharedSession().getUploadProgress(s.uid) * 100) + "%");
				song_progress_tv.setTextColor(getResources().getColor(R.color.color_4c4c4c));

				v.findViewById(R.id.song_tip_state_btn).setVisibility(View.GONE);
				v.findViewById(R.id.song_tip_close_btn).setVisibility(View.GONE);
				v.findViewById(R.id.song_tip_cancel_btn).setVisibility(View.VISIBLE);
				song_name.setCompoundDrawables(null, null, null, null);
			} else if (s.isPaused()) {
				// 上传失败
				song_name.setTextColor(getResources().getColor(R.color.color_fd466e));
				song_progress_tv.setText("-上传失败");
				song_progress_tv.setTextColor(getResources().getColor(R.color.color_fd466e));

				v.findViewById(R.id.song_tip_state_btn).setVisibility(View.VISIBLE);
				v.findViewById(R.id.song_tip_close_btn).setVisibility(View.GONE);
				v.findViewById(R.id.song_tip_cancel_btn).setVisibility(View.VISIBLE);
				setUpdateStatusIcon(song_name, getResources().getDrawable(R.drawable.song_update_fail));
			} else {
				// 上传成功
				song_name.setTextColor(getResources().getColor(R.color.color_5FCB0C));
				song_progress_tv.setText("-发布成功");
				song_progress_tv.setTextColor(getResources().getColor(R.color.color_5FCB0C));
				// The finish time is stamped only once, on the first redraw after success;
				// refeshDowningTip uses it to remove the row 3000 ms later.
				if (s.uploadedTime == 0 && mPullToRefreshListView != null) {
					s.uploadedTime = System.currentTimeMillis();
				}
				Channel.pushUploadSong(s);
				v.findViewById(R.id.song_tip_state_btn).setVisibility(View.GONE);
				v.findViewById(R.id.song_tip_close_btn).setVisibility(View.VISIBLE);
				v.findViewById(R.id.song_tip_cancel_btn).setVisibility(View.GONE);
				setUpdateStatusIcon(song_name, getResources().getDrawable(R.drawable.song_update_succed));
			}
		}
	}
	
	/**
	 * setCompoundDrawables draws using the drawable's existing bounds, so they are set to its
	 * minimum size first. A null drawable clears the icon.
	 */
	private void setUpdateStatusIcon(TextView tv, Drawable drawableRes) {
		if (drawableRes != null) {
			drawableRes.setBounds(0, 0, drawableRes.getMinimumWidth(), drawableRes.getMinimumHeight());
		}
		tv.setCompoundDrawables(drawableRes, null, null, null);
	}

	/**
	 * Receives every result of the main feed requests.
	 */
	private SimpleRequestListener likeListener = new SimpleRequestListener() {

		private boolean useCache = false;
		
		@Override
		public void onRequestFinished(RequestObj reqObj) {
			// The recommendation banner that isNoResult may have shown is hidden on each result
			// and shown again only if the list is still empty.
			mPullToRefreshListView.onRefreshComplete();
			container.findViewById(R.id.rl_no_result).setVisibility(View.GONE);
			if(!NetWorkUtil.isNetworkState(KShareApplication.getInstance().getApplicationContext())){
				Toaster.showShort(getActivity(), R.string.neterror);
			}
			// A next-page result is appended. A first-page result goes to the top, and the old
			// items are cleared only when the new list is at least as long. For example, 20 new
			// against 15 shown clears and inserts 20, while 5 new against 15 shown puts the 5
			// above the existing 15.
			if (mWeiBoList.isMore) {
				mAdapter.addItem(mWeiBoList.getList());
			} else {
				if(mWeiBoList.getList().size() >= mAdapter.getList().size()){
					mAdapter.clearItem();
				}
				mAdapter.addItem(0, mWeiBoList.getList());
			}

			useCache = reqObj.isCache();
			isNoResult();
			// For the friends feed of a logged-in account, the notification counts are requested
			// after each load and handled by mListener_updata_tixin.
			if (type == WeiBoList.WeiBoListType.MyFriends) {
				Account mAccount = Session.getCurrentAccount();
				if(mAccount!= null && !mAccount.isAnonymous()){
					Account account = Session.getCurrentAccount();
					account.setListener(mListener_updata_tixin);
					account.updateNotifyNum();
				}
			}
		}

		// Failures and cancels only stop the spinner and warn when offline; the adapter is left as
		// it was.
		@Override
		public void onRequestFailed(RequestObj reqObj) {
			mPullToRefreshListView.onRefreshComplete();
			if(!NetWorkUtil.isNetworkState(KShareApplication.getInstance().getApplicationContext())){
				Toaster.showShort(getActivity(), R.string.neterror);
			}
			processToken(reqObj);
		}

		@Override
		public void onRequestCancel(RequestObj reqObj) {
			
			mPullToRefreshListView.onRefreshComplete();
			if(!NetWorkUtil.isNetworkState(KShareApplication.getInstance().getApplicationContext())){
				Toaster.showShort(getActivity(), R.string.neterror);
			}
		}

	};
	
	/**
	 * Does nothing while detached. A change of account forces a new request; otherwise only the
	 * first call after a reset sends one.
	 */
	public void getNewData() {
		if(getActivity() == null){
			return;
		}
		
		if (!Session.getCurrentAccount().uid.equalsIgnoreCase(mWeiBoList.uid)) {
			isHaveRequest = false;
		}
		if (!isHaveRequest) {
			mPullToRefreshListView.setRefreshing(true);
			mWeiBoList.getNew();
			isHaveRequest = true;
			ULog.d(TAG, "onPageSelected ID = getNewData");
		}
	}
	
	/**
	 * Stops the tip timer and detaches the reused container from its parent, since a view can have
	 * only one parent and the next onCreateView returns it again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		timerStop();
		ViewGroup vg = (ViewGroup) container.getParent();
		if (vg != null) {
			vg.removeView(container);
		}
	}

	public void processToken(RequestObj reqObj) {

	}

	/**
	 * When the list has no uid or belongs to another account, the cache policy is forced to
	 * Cache_Policy_UseALL and the list is reset, re-owned and emptied on screen. In every case
	 * getNew then loads the first page.
	 */
	private void RefreshList() {
		if (TextUtils.isEmpty(mWeiBoList.uid) || !mWeiBoList.uid.equals(Session.getCurrentAccount().uid)) {
			mWeiBoList.setCachePolicy(HttpCachePolicy.Cache_Policy_UseALL);
			mWeiBoList.reset();
			mWeiBoList.uid = Session.getCurrentAccount().uid;
			mAdapter.clearItem();
		}
		mWeiBoList.getNew();
	}

	 /**
	  * With items on screen the cache is used only when the network fails; with an empty screen
	  * any cache is accepted. RefreshList may override this after an account change.
	  */
	 public void fefresh() {
		 if (mAdapter.getCount() > 0) {
			 mWeiBoList.setCachePolicy(HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
		 } else {
			 mWeiBoList.setCachePolicy(HttpCachePolicy.Cache_Policy_UseALL);
		 }
		 RefreshList();
	 }
	
	/**
	 * Called after each main-feed result. When the adapter is empty, offline shows a retry
	 * placeholder; online, CommentMe and AtMe show a type-specific placeholder, and the other
	 * types show a banner and load TodaySelected instead. When items are present, the newest
	 * first-page tid is stored as fri_tid.
	 */
	private void isNoResult() {

		if (mAdapter != null && mAdapter.getCount() == 0) {
			// The stored fri_tid is copied back to the account when nothing could be shown.
			String fri_tid = SharedPreferencesUtil.getSimpleString(getActivity(), "fri_tid");
			if (!TextUtils.isEmpty(fri_tid)) {
				Session.getCurrentAccount().fri_tid = fri_tid;
			}
			noResultView.setVisibility(View.VISIBLE);
			if (!NetWorkUtil.isNetworkState(getActivity())) {
				noResultView.findViewById(R.id.no_result_layout).setOnClickListener(new OnClickListener() {
	                
	                @Override
	                public void onClick(View v) {
	                	mPullToRefreshListView.setRefreshing(true);
	                	fefresh();
	                }
	            });
				((ImageView) noResultView.findViewById(R.id.no_result_icon)).setImageResource(R.drawable.btn_no_network);
				((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText(R.string.neterror_tip_retry);
			} else {
				// The placeholder is hidden at first; its text is still set because the comment
				// and at-me types show it again just below.
				noResultView.setVisibility(View.GONE);
				
				((ImageView) noResultView.findViewById(R.id.no_result_icon)).setImageResource(R.drawable.default_no_result_tip);
				switch (type) {
				case MyFriends_Original:
					((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText("暂无作品动态，快去关注吧");
					break;
				case MyFriends:
					((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText("还没有朋友发新歌，去找个朋友吧");
					break;
				case AtMe:
					((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText("还没有人@你哦，去找个朋友吧");
					break;
				case CommentMe:
					((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText("还没有人评论你哦，去找个朋友吧");
					break;

				default:
					((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText("");
					break;
				}
				if (type == WeiBoListType.CommentMe || type == WeiBoListType.AtMe) {
					noResultView.setVisibility(View.VISIBLE);
					return;
				}
				
				((TextView) container.findViewById(R.id.tv_close_no_result)).setText(R.string.tip_no_friend_postsong);
				container.findViewById(R.id.rl_no_result).setVisibility(View.VISIBLE);;
				container.findViewById(R.id.iv_close_no_result).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						container.findViewById(R.id.rl_no_result).setVisibility(View.GONE);
					}
				});
				// The fallback list gets its own listener, which fills the adapter with the same
				// merge rules but does not call isNoResult again.
				mWeiBoList = new WeiBoList(WeiBoListType.TodaySelected);
				mWeiBoList.uid = Session.getCurrentAccount().uid;
				mWeiBoList.getNew();
				mAdapter.clearItem();
				mWeiBoList.setListener(new SimpleRequestListener() {

					@Override
					public void onRequestFinished(RequestObj req) {
						mPullToRefreshListView.onRefreshComplete();
						if (mWeiBoList.isMore) {
							mAdapter.addItem(mWeiBoList.getList());
						} else {
							
							if(mWeiBoList.getList().size() >= mAdapter.getList().size()){
								mAdapter.clearItem();
							}
							mAdapter.addItem(0, mWeiBoList.getList());
						}
					}

					@Override
					public void onRequestFailed(RequestObj req) {
						mPullToRefreshListView.onRefreshComplete();
						processToken(req);
					}

					@Override
					public void onRequestCancel(RequestObj req) {
						mPullToRefreshListView.onRefreshComplete();
					}

				});
			}

		} else {
			
			if(null!=noResultView){
				noResultView.setVisibility(View.GONE);
			}

			// Only a first-page result (not isMore) updates fri_tid, in both the account and
			// shared preferences.
			if (mWeiBoList.tids.size() > 0 && !mWeiBoList.isMore) {
				Session.getCurrentAccount().fri_tid = mWeiBoList.tids.get(0);
				SharedPreferencesUtil.setSimpleString(getActivity(), "fri_tid", mWeiBoList.tids.get(0));
			}
		}
	}

	/**
	 * Header rows shift positions, so the header count is subtracted; a click on the header gives
	 * a negative index and is ignored.
	 */
	private class CommentListViewOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, final View v, int position, final long id) {
			int actualPos = position - listView.getHeaderViewsCount();
			if (actualPos >= 0 && actualPos < mSimpleAdapter.getList().size()) {
				final WeiBo weibo = (WeiBo) mSimpleAdapter.getList().get(actualPos);
				showChangAlert(weibo);
			}
		}

	}

	/**
	 * TimerTask runs on the timer's own thread, so its ticks come through this Handler to update
	 * views on the main thread. Message 0 means refresh the upload rows.
	 */
	Handler refreshHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				refeshDowningTip();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Only one timer exists at a time; it ticks at once and then every 500 ms until timerStop
	 * cancels it.
	 */
	private void timerStart() {
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.scheduleAtFixedRate(new TimerTask() {

				@Override
				public void run() {
					refreshHandler.sendEmptyMessage(0);
				}
			}, 0, 500L);
		}
	}

	/**
	 * Switching to pull-down mode for the refreshing call shows the top spinner; mode BOTH is then
	 * restored. The reload runs 800 ms later through refreshHandler.
	 */
	@Override
	public void refreshData() {
		MobclickAgent.onEvent(getActivity(), "UIdongTaiToAttentionUser");
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			mPullToRefreshListView.setRefreshingInternal(true);
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			refreshHandler.postDelayed(new Runnable() {
				public void run() {
					fefresh();
					addChildView();
				}
			}, 800);
		}
	}
	
	private void timerStop() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	/**
	 * Records the start of this page for analytics; endUmeng records its end under the same page
	 * name.
	 */
	@Override
	public void startUmeng() {
		super.startUmeng();
		MobclickAgent.onPageStart("关注的人的动态列表界面");
	}

	@Override
	public void endUmeng() {
		super.endUmeng();
		MobclickAgent.onPageEnd("关注的人的动态列表界面");
	}

	@Override
	public void startUmengEvent() {
		super.startUmengEvent();
		//用户观察到关注的人的动态列表界面
		MobclickAgent.onEvent(getActivity(), "UIdongTaiToAttentionUser");
	}
	
	/**
	 * Anonymous users go straight to the player. Otherwise a menu opens only when the item has an
	 * undeleted cover weibo or a root topic; if it has neither, a toast says the original work was
	 * deleted. The owner of the comment or of the root topic gets comment, open and delete; others
	 * get comment and open.
	 */
	private void showChangAlert(final WeiBo weibo) {

		WeiBo chweibo = weibo.getFanchangWeibo();

		if (Session.getCurrentAccount().isAnonymous()) {
			PlayerFragmentActivity.launch(getActivity(), weibo);
		} else if ((chweibo != null && !chweibo.isDeleted()) || weibo.root_topic != null) {

			if ((weibo.root_topic != null && Session.getCurrentAccount().uid.equals(weibo.root_topic.uid)) || Session.getCurrentAccount().uid.equals(weibo.uid)) {
				String[] items = getResources().getStringArray(R.array.comment_reply_item_new);
				MMAlert.showAlertListView(getActivity(), getResources().getString(R.string.please_select), items, null, true,
						new MMAlert.OnAlertSelectId() {
							@Override
							public void onClick(int whichButton) {
								switch (whichButton) {
								case 0:
									SendMessageActivity.launch(getActivity(), weibo, WeiBoType.WriteComment, null);
									break;
								case 1:
									// The root topic's tid is replaced with its roottid before
									// launching. A reply opens its replyTo target, and anything
									// else opens itself; in each case the comment's tid is passed
									// along.
									if (weibo.root_topic != null) {
										weibo.root_topic.tid = weibo.root_topic.roottid;
										PlayerFragmentActivity.launch(getActivity(), weibo.root_topic, weibo.tid);
									} else {
										if (weibo.type.equalsIgnoreCase("reply")) {
											PlayerFragmentActivity.launch(getActivity(), weibo.replyTo, weibo.tid);
										} else {
											PlayerFragmentActivity.launch(getActivity(), weibo, weibo.tid);
										}
									}
									break;
								case 2:
									// After a successful delete (errno -1000) the item is removed
									// from mSimpleAdapter. On error the server text is shown,
									// unless it is the generic unknown-error text, in which case a
									// resource message is used.
									weibo.setListener(new SimpleRequestListener() {

										@Override
										public void onRequestFinished(RequestObj req) {
											if (req.getErrno() == -1000) {
												Toaster.showLong(getActivity(), R.string.delete_weibo_ok);
												mSimpleAdapter.getList().remove(weibo);
												mSimpleAdapter.notifyDataSetChanged();
											} else {
												failToast(req);
											}

										}

										@Override
										public void onRequestFailed(RequestObj req) {
											failToast(req);
										}

										private void failToast(RequestObj req) {
											if ("未知错误".equals(ContextError.getErrorString(req.getErrno(), req.getErrObj()))) {
												Toaster.showLong(getActivity(), R.string.delete_weibo_fail);
											} else {
												Toaster.showLong(getActivity(), ContextError.getErrorString(req.getErrno(), req.getErrObj()));
											}
										}
									});
									weibo.deleteWeibo();
									break;
								}
							}
						});
			} else {
				String[] items = getResources().getStringArray(R.array.comment_reply_no_me_item);
				MMAlert.showAlertListView(getActivity(), getResources().getString(R.string.please_select), items, null, true,
						new MMAlert.OnAlertSelectId() {
							@Override
							public void onClick(int whichButton) {
								switch (whichButton) {
								case 0:
									SendMessageActivity.launch(getActivity(), weibo, WeiBoType.WriteComment, null);
									break;
								case 1:
									if (weibo.root_topic != null) {
										weibo.root_topic.tid = weibo.root_topic.roottid;
										PlayerFragmentActivity.launch(getActivity(), weibo.root_topic, weibo.tid);
									} else {
										if (weibo.type.equalsIgnoreCase("reply")) {
											PlayerFragmentActivity.launch(getActivity(), weibo.replyTo, weibo.tid);
										} else {
											PlayerFragmentActivity.launch(getActivity(), weibo, weibo.tid);
										}
									}
									break;
								default:
									break;
								}
							}
						});
			}
		} else {

			getResources().getStringArray(R.array.reply_and_delete_item);
			ToastUtils.show(getActivity(), "原作品已删除");
		}

	}
	
	/**
	 * Any earlier receiver is unregistered first, so at most one is registered. It is registered
	 * on the activity context, and onDestroy unregisters it with the same context.
	 */
	public void registerUpdateUIReceiver(Context context){
		if (null!=mUpdateUIReceiver) {
			unregisterUpdateUIReceiver(context);
		}
		mUpdateUIReceiver = new UpdateUIReceiver();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("tuichuzhanghao");// 退出帐号
		mIntentFilter.addAction("share_chenggong");// 分享成功
		context.registerReceiver(mUpdateUIReceiver, mIntentFilter);
	};
	
	public void unregisterUpdateUIReceiver(Context context){
		if (null!=mUpdateUIReceiver) {
			context.unregisterReceiver(mUpdateUIReceiver);
			mUpdateUIReceiver = null;
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterUpdateUIReceiver(getActivity());
	}
	
	/**
	 * On logout the feed is rebuilt only if the list's uid differs from the current account. On
	 * share success it is always rebuilt, with the spinner shown.
	 */
	private class UpdateUIReceiver extends BroadcastReceiver  {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				if ("tuichuzhanghao".equals(action)) {
					if (null!=mWeiBoList&&!mWeiBoList.uid.equals(Session.getCurrentAccount().uid)) {
						mAdapter.clearItem();
						if (Session.getCurrentAccount().isAnonymous()) {
							mWeiBoList = new WeiBoList(WeiBoListType.TodaySelected);
						}else {
							mWeiBoList = new WeiBoList(type);
						}
						mWeiBoList.uid = Session.getCurrentAccount().uid;
						mWeiBoList.setListener(likeListener);
						mWeiBoList.getNew();
					}
				}else if ("share_chenggong".equals(action)) {
					if (null != mWeiBoList) {
						mAdapter.clearItem();
						if (Session.getCurrentAccount().isAnonymous()) {
							mWeiBoList = new WeiBoList(WeiBoListType.TodaySelected);
						}else {
							mWeiBoList = new WeiBoList(type);
						}
						mWeiBoList.uid = Session.getCurrentAccount().uid;
						mWeiBoList.setListener(likeListener);
						mPullToRefreshListView.setRefreshingInternal(true);
						mWeiBoList.getNew();
					}
				}
			}
		}
		
	}
}
