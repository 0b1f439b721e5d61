/*
 * Builds the in-room song-picking screen: a pull-to-refresh list of hot backing tracks below a
 * header with shortcut buttons and an auto-sliding banner. Two requests feed it. The Channel
 * reports to this fragment's own RequestListener methods, which fill the song adapter. The
 * GuangChangList home-page request reports to vodHomePageListener, which picks the "adv" entry for
 * the banner. When isNeedPaimaiToast is set, the shortcuts and search show a toast and do nothing,
 * and the queue fields are read when the view is built, so callers must set them before
 * onCreateView.
 */
package cn.symetix.gallavia.room.getmic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.adapter.GuangChangADVItemAdapter;
import cn.symetix.gallavia.adapter.SongLoadingListAdapter;
import cn.symetix.gallavia.main.BanzouCategoryActivity;
import cn.symetix.gallavia.songstudio.DownloadedSongFragmentActivity;
import cn.symetix.gallavia.songstudio.HeChangFragmentActivity;
import cn.symetix.gallavia.songstudio.SearchSongActivity;
import cn.symetix.gallavia.utils.RoomUtil;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.GuangChangList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.AutoSlideGallery;
import com.garretra.kshare.widget.FlowIndicator;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VodFragment2 extends Fragment implements PullToRefreshBase.OnRefreshListener2, RequestObj.RequestListener, View.OnClickListener {
	private static final String TAG = "VodFragment";
	public static final int ITEM_WIDTH = 308;
	public static final int ITEM_HEIGHT = 160;
	public static final int TOP_ITEM_WIDTH = 90;
	public static final int ONE_ITEM_WIDTH = 960;
	public static final int ONE_ITEM_HEIGHT = 142;
	public static final int SCREEN_WIDTH = 640;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private View mHeadView;
	private View mHeadBannerLayout = null;
	private View mListViewHeadTitle;
	private View mFooterView;
	private SongLoadingListAdapter mSongAdapter;
	private List<Song> mSongList = new ArrayList<Song>();
	private Channel mChannel;

	/**
	 * Filled by updateVodHome from "square" entries: view type "0" goes to mTopCategorys and any
	 * other value to mCategorys, with a later entry of the same kind replacing an earlier one.
	 */
	private GuangChangList mVodGuangChangList = null;
	private GuangChang mCategorys = null;
	private GuangChang mTopCategorys = null;
	
	/**
	 * Copied into both adapters only once, in initHeadADVView and initData. Later changes reach
	 * isNeedPaimaiToast() but not the adapters.
	 */
	public boolean isNeedPaimaiToast = false;
	
	// 排麦属性
	public boolean iscanPaimai = false;		// 是普通麦
	public boolean iscanVideoPaimai = false;	// 是视频麦
	/**
	 * Read only in initView, to show or hide the queue button.
	 */
	public boolean isPaimaiRoom = false;		// 是排麦房间
	public String forbidreason = "";			// 排麦失败提示
	
	/**
	 * Banner item size passed to GuangChangADVItemAdapter.
	 */
	private static final float WIDTH = 320;
	private static final float HEIGHT = 124;
	
	private AutoSlideGallery advSlideGallery = null;
	private FlowIndicator indicator;
	/**
	 * Starts at 0, so the indicator has no dots until initADV receives banner items.
	 */
	private int indicatorCount = 0;
	private GuangChangADVItemAdapter advItemsAdapter = null;
	/**
	 * Badge buttons that onResume, retDowningNotify and retWorksNotify update only when they are
	 * not null.
	 */
	private Button works_notify_count;
	public Button downing_notify_count;
	private View paimaiBtn;
	public VodFragment2(){
		
	}
	
	public static VodFragment2 newInstance() {
		return new VodFragment2();
	}
	    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Analytics event sent once per fragment creation.
        MobclickAgent.onEvent(getActivity(), "UIsimpleLiveRoomActivitySong");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // Written on every view creation, not only the first.
        PreferencesUtils.savePrefBooleanWriteable(getActivity(), "is_paimai", true);

        // Inflated with no parent and kept in a field so onDestroyView can detach it.
        container = (ViewGroup)LayoutInflater.from(getActivity()).inflate(R.layout.frag_room_diange, null);
		// initView must come first, because initData uses mRefreshListView, mListView and
		// mHeadView, which initView assigns.
		initView(container);
		initData();
		return container;
	}

	private ViewGroup container;
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the container from its current parent, if it has one. A fresh container is
		// inflated on each onCreateView.
		ViewGroup parent = (ViewGroup) container.getParent();
		if (null != parent) {
			parent.removeView(container);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The counts are static fields on KShareApplication, so the badges are re-read on each
		// resume.
		if(downing_notify_count != null) {
			KShareUtil.setNumUpIcon(KShareApplication.downingSongCount, downing_notify_count);
		}
		if(works_notify_count != null) {
	        KShareUtil.setNumUpIcon(KShareApplication.recordedSongCount, works_notify_count);
		}
		// Redraws existing rows on return; an empty adapter is left alone.
		if(mSongAdapter !=null && mSongAdapter.getCount()>0) { 
			mSongAdapter.notifyDataSetChanged();
		}
		// Paired with onPageEnd in onPause to time this page in analytics.
		MobclickAgent.onPageStart("房间点歌界面"); //统计页面
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("房间点歌界面"); //统计页面
	}	
	/**
	 * Keeps the banner hidden until initADV gets ad items. The adapter also handles item clicks,
	 * and the selection listener moves the indicator.
	 */
	private void initHeadADVView(View view){
		mHeadBannerLayout = view.findViewById(R.id.headbanner_top_layout);
		mHeadBannerLayout.setVisibility(View.GONE);
		advSlideGallery = (AutoSlideGallery) view.findViewById(R.id.advs_gallery);
		indicator = (FlowIndicator) view.findViewById(R.id.advs_pos_fi);
		indicator.setCount(indicatorCount);
		advItemsAdapter = new GuangChangADVItemAdapter(getActivity(), WIDTH, HEIGHT, false);
		advItemsAdapter.isNeedPaimaiToast = this.isNeedPaimaiToast;
		advSlideGallery.setAdapter(advItemsAdapter);
		advSlideGallery.setOnItemClickListener(advItemsAdapter);
		advSlideGallery.setOnItemSelectedListener(new GalleryOnItemSelectedListener());
	}
	private final int[] headItemIds = {R.id.head_item_01, R.id.head_item_02, R.id.head_item_03,
			R.id.head_item_04, R.id.head_item_05};
	protected void initView(View v) {

		TextView headtile = (TextView) v.findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
		headtile.setText(R.string.head_findsong);
		v.findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
		ULog.d(TAG, "initView");
		LayoutInflater mLayoutInflate = LayoutInflater.from(getActivity());
		// Inflated without a parent; initData adds it as the first list header.
		mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.vod_head_view_v9, null);
		initTopButtons();

		// Attached only while the Channel reports no more pages; see onRequestFinished.
		mFooterView = View.inflate(getContext(), R.layout.layout_no_more_data, null);
		mListViewHeadTitle = mLayoutInflate.inflate(R.layout.vod_item_title, null);
		mListViewHeadTitle.findViewById(R.id.vod_item_head_more).setVisibility(View.GONE);
		initHeadADVView(mHeadView);
		mRefreshListView = (PullToRefreshListView) v.findViewById(R.id.public_items_listview);
		mRefreshListView.setOnRefreshListener(this);
		// BOTH enables pull down, which maps to onPullDownToRefresh, and pull up, which maps to
		// onPullUpToRefresh.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = mRefreshListView.getRefreshableView();
		v.findViewById(R.id.vod_search_layout).setOnClickListener(this);

		paimaiBtn = v.findViewById(R.id.room_paimai_button);
		if(isPaimaiRoom){
			paimaiBtn.setVisibility(View.VISIBLE);
			paimaiBtn.setOnClickListener(this);
		}else{
			paimaiBtn.setVisibility(View.GONE);
		}
	}
	/**
	 * Sets each header item found to a quarter of the screen width and skips ids not present in
	 * the layout. For example, on a 1080 px wide screen each item becomes 270 px. Then it wires
	 * the four shortcuts, each of which first calls isNeedPaimaiToast() and stops if that returns
	 * true.
	 */
	private void initTopButtons() {
		int w = UIUtil.getInstance().getmScreenWidth() / 4;
		for (int i = 0; i < headItemIds.length; i++) {
			View v = mHeadView.findViewById(headItemIds[i]);
			if (v != null) {
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				lp.width = w;
				v.setLayoutParams(lp);
			}
		}
		mHeadView.findViewById(R.id.ll_geshou_parent).setOnClickListener(v -> {
			if (isNeedPaimaiToast()) {
				return;
			}
			MobclickAgent.onEvent(getActivity(), "UIuserSong");
			// Builds a category entry by hand, with a fixed URL and a title, for the singer screen
			// to load.
			GuangChang chang = new GuangChang(true);
			chang.mItem = new GuangChang.Item();
			chang.mItem.url = "http://api.karaoke.example/apiv5/category/addup.php?id=0&url=http%3A%2F%2Fapi.karaoke.example%2Fapiv5%2Fcategory%2Fsub.php";
			chang.mTitle = "歌手";
			cn.symetix.gallavia.songstudio.VodCategorySingerClassActivity.launch(getActivity(), chang);
		});
        mHeadView.findViewById(R.id.ll_category_parent).setOnClickListener(v -> {
			if (isNeedPaimaiToast()) {
				return;
			}
			BanzouCategoryActivity.launch(getContext());
        });
        mHeadView.findViewById(R.id.ll_yidian_parent).setOnClickListener(v -> {
			if (isNeedPaimaiToast()) {
				return;
			}
            MobclickAgent.onEvent(getActivity(), "UIyidianBanzou");
            // 更新  KShare 提示通知
            if (KShareApplication.downingSongCount > 0 && getActivity() != null) {
                KShareApplication.downingSongCount = 0;
                KShareUtil.setNumUpIcon(KShareApplication.downingSongCount,
                        (TextView) mHeadView.findViewById(R.id.notify_count_middle_2));
                getActivity().sendBroadcast(new Intent("update_download_notify_broadcast"));
            }
            DownloadedSongFragmentActivity.launch(getActivity());
        });
        mHeadView.findViewById(R.id.ll_hechang_parent).setOnClickListener(v ->  {
			if (isNeedPaimaiToast()) {
				return;
			}
            MobclickAgent.onEvent(getActivity(), "UIaddHechang");
            HeChangFragmentActivity.launch(getActivity());
        });
	}
	protected void initData() {
		// Starts the hot-track Channel at once, spins the refresh indicator and attaches the
		// headers. It delays the home-page request by 500 ms on a Handler bound to the calling
		// thread's looper.
		mSongAdapter = new SongLoadingListAdapter(getActivity(),Channel.ChannelType.Search, true);
		mSongAdapter.isNeedPaimaiToast = this.isNeedPaimaiToast;
		mChannel = new Channel(Channel.ChannelType.Search, Channel.ChannelSearchType.ByHotBanzou2);
		mChannel.setListener(this);
		mChannel.refresh();
		mVodGuangChangList = new GuangChangList(GuangChangList.GuangChangListType.VOD_HOME_PAGE_LIVE);
		mVodGuangChangList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
		mVodGuangChangList.setListener(vodHomePageListener);
		mRefreshListView.setRefreshing(true);
		// Headers are added before setAdapter, which ListView requires on Android versions before
		// API 19.
		mListView.addHeaderView(mHeadView);
		mListView.addHeaderView(mListViewHeadTitle);
		mListView.setAdapter(mSongAdapter);
	
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mVodGuangChangList.refresh();			
			}
		}, 500);

	}
	/**
	 * A null or empty entry hides the banner. One item turns auto-slide off and hides the
	 * indicator. For example, three items turn auto-slide on and show three dots with the first
	 * selected. Sliding is cancelled before the items are replaced and restarted afterward.
	 */
	private void initADV(GuangChang guangchang) {
		if(guangchang == null || guangchang.itemList.size() == 0) {
			mHeadBannerLayout.setVisibility(View.GONE);
			return ;
		}
		
		if(guangchang.itemList.size() == 1) {
			advSlideGallery.setAutoSlide(false);
		}else {
			advSlideGallery.setAutoSlide(true);
		}
		advSlideGallery.cancelAutoSlide();
		mHeadBannerLayout.setVisibility(View.VISIBLE);
		advItemsAdapter.clearItem();
		advItemsAdapter.addItem(guangchang.itemList);
		indicatorCount = guangchang.itemList.size();

		if (indicatorCount == 1) {
			indicator.setVisibility(View.GONE);
		} else {
			indicator.setVisibility(View.VISIBLE);
		}
		indicator.setCount(indicatorCount);
		indicator.setSeletion(0);

		advSlideGallery.startAutoSlide();

	}
	/**
	 * On finish, stops the refresh spinner and updates the banner. On failure or cancel it does
	 * nothing, so the spinner then relies on the Channel callbacks to stop.
	 */
	private SimpleRequestListener vodHomePageListener = new SimpleRequestListener() {

		@Override
		public void onRequestStarted(RequestObj obj) {
		}

		@Override
		public void onRequestFinished(RequestObj obj) {
			mRefreshListView.onRefreshComplete();
			updateVodHome((GuangChangList) obj);
		}

		@Override
		public void onRequestFailed(RequestObj obj) {
		}

		@Override
		public void onRequestCancel(RequestObj obj) {
		}
	};

	/**
	 * Only errno -1000 is treated as success; any other code leaves the banner as it was. If
	 * several "adv" entries arrive, the last one wins. If none arrives, initADV(null) hides the
	 * banner.
	 */
	private void updateVodHome(GuangChangList list) {
		if(list.getErrno() != -1000)
			return;
		GuangChang adv = null;
		for(int i=0; i<list.mGuangChangs.size(); i++) {
			GuangChang c = list.mGuangChangs.get(i);
			if(c.mType.equalsIgnoreCase("adv")) {
				adv = c;
			}else if(c.mType.equalsIgnoreCase("square")) {
				if(c.mViewType.equalsIgnoreCase("0"))
					mTopCategorys = c;
				else
					mCategorys = c;
			}
		}
		initADV(adv);
	}

	@Override
	public void onClick(View v) {
		// The back and queue buttons act without the toast check. Any other id passes through
		// isNeedPaimaiToast() first, and only the search layout is handled after that.
		int id = v.getId();
		if (id == com.kuaiyuhudong.djshow.R.id.head_back) {
			getActivity().finish();
		} else if (id == R.id.room_paimai_button) {
			// Passes the three queue fields set by the caller to RoomUtil, which decides what
			// happens.
			RoomUtil.iscanPaimai(getActivity(), iscanPaimai, iscanVideoPaimai,
					forbidreason);
		} else {
			if (this.isNeedPaimaiToast())
				return;
			if (v.getId() == R.id.vod_search_layout) {
				SearchSongActivity.launch(getActivity(), Boolean.valueOf(true));
			}
		}
	}

	@Override
	public void onRequestStarted(RequestObj obj) {

	}

	private void comRefreshComplate() {
		mRefreshListView.onRefreshComplete();
	}

	/**
	 * Completion callback for mChannel.
	 */
	@Override
	public void onRequestFinished(RequestObj obj) {
		comRefreshComplate();
		// A non-empty result replaces the adapter's rows with getList(). An empty result appends
		// nothing and keeps the current rows.
		if (mChannel.getList().size() > 0) {
			mSongList.clear();
			mSongAdapter.clearItem();
		}
		mSongList.addAll(mChannel.getList());
		mSongAdapter.addItem(mChannel.getList());
		if (!mChannel.hasMore) {
			// The footer is removed before it is added so that repeated finishes never attach it
			// twice.
			mListView.removeFooterView(mFooterView);
			mListView.addFooterView(mFooterView);
		} else {
			mListView.removeFooterView(mFooterView);
		}
	}

	/**
	 * Returns the flag and shows the not-on-mic toast when it is true, so callers only need to
	 * return early.
	 */
	public boolean isNeedPaimaiToast(){
		if(this.isNeedPaimaiToast){
			Toaster.showLong(getActivity(), R.string.toast_not_inmic);
			return true;
		}
		return false;
	}
	
	@Override
	public void onRequestFailed(RequestObj obj) {
		// Failure and cancel only stop the spinner; the list keeps its rows.
		comRefreshComplate();
	}

	@Override
	public void onRequestCancel(RequestObj obj) {
		comRefreshComplate();
	}

	@Override
	public void onPullDownToRefresh() {			
		// Pull down reloads both the banner data and the first page of songs.
		mVodGuangChangList.refresh();
		mChannel.refresh();		
	}

	@Override
	public void onPullUpToRefresh() {
		// With no more pages, the spinner is stopped at once because no request will arrive to
		// stop it.
		if (mChannel.hasMore) {
			mChannel.more();
		} else {
			mRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onRequesting(RequestObj obj) {
		// Stops the spinner while a request is still in progress.
		comRefreshComplate();
	}
	
	private class GalleryOnItemSelectedListener implements AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) { 
			// The indicator follows the gallery position, and an empty adapter resets it to 0.
			if(advItemsAdapter.getCount() != 0)
				indicator.setSeletion(position);
			else
				indicator.setSeletion(0);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
	/**
	 * 清零下载中提示数并发送更新广播
	 */
	public void retDowningNotify(){
		// Acts only when the count is positive, the fragment is attached and the badge is set.
		if(KShareApplication.downingSongCount > 0 && getActivity() != null && downing_notify_count != null){
			KShareApplication.downingSongCount = 0;
            KShareUtil.setNumUpIcon(KShareApplication.downingSongCount,downing_notify_count);
            getActivity().sendBroadcast(new Intent("update_download_notify_broadcast"));
        }
	}
	/**
	 * 清零作品提示数并发送更新广播
	 */
	public void retWorksNotify(){
		// Sends the same broadcast action as retDowningNotify, so the receivers cannot tell the
		// two apart.
		if(KShareApplication.recordedSongCount > 0 && getActivity() != null && works_notify_count != null){
			KShareApplication.recordedSongCount = 0;
        	KShareUtil.setNumUpIcon(KShareApplication.recordedSongCount, works_notify_count);
            getActivity().sendBroadcast(new Intent("update_download_notify_broadcast"));
        }
	}
}
