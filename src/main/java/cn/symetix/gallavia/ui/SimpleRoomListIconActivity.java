/*
 * Shows a pull-to-refresh list of rooms backed by a RoomList request object, which either arrives
 * in the launching Intent or is created as a new hot-room list. launch stores the RoomList as an
 * extra. initData reads it back, registers the activity as its listener, and either shows the
 * items it already holds or asks for the first page. Pulling down refreshes and pulling up fetches
 * the next page while canDoNext allows. Each finished request feeds the list's current contents
 * into the adapter. Image loading is paused during flings.
 */
package cn.symetix.gallavia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.main.HotRoomAdapter;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.RoomList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

/**
 * 简单的房间列表
 */
public class SimpleRoomListIconActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2, RequestObj.RequestListener, View.OnClickListener {

	private static final String TAG = "HotRoomActivity";
	
	private PullToRefreshListView mHotRefreshListView;
	private ListView mHotListView;
	private RoomList mRoomList;
	private HotRoomAdapter mAdapter;
	/**
	 * Records whether the previous finished request was served from cache; when it was, the next
	 * finished request clears the adapter first, so cached rows are replaced instead of kept
	 * beside the fresh ones.
	 */
	private boolean useCache = false;
	private TextView mTitle;
	private View mHeadBack;

	public static void launch(Context context, RoomList roomList) {		
		ULog.d("HotRoomActivity",  "launch");
		Intent intent = new Intent(context, SimpleRoomListIconActivity.class);
		// The RoomList travels as a Serializable extra under "room_list", the same key initData
		// reads back.
		intent.putExtra("room_list", roomList);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_simplebanzou_list_v3);
		initView();
		initData();
	}

	protected void initView() {
		mTitle = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
		mHeadBack = findViewById(com.kuaiyuhudong.djshow.R.id.head_back);
		mHeadBack.setOnClickListener(this);
		mHotRefreshListView = (PullToRefreshListView) this.findViewById(R.id.public_items_listview);
		mHotRefreshListView.setOnRefreshListener(this);
		mHotListView = mHotRefreshListView.getRefreshableView();

		// The flags mean no pause while the finger drags the list, but a pause while it flings.
		PauseOnScrollListener scrollListener = new PauseOnScrollListener(
				ImageLoaderUtil.getInstance(), false, true);
		mHotListView.setOnScrollListener(scrollListener);

	}

	protected void initData() {
		

		if (getIntent().getSerializableExtra("room_list") != null) {
			mRoomList = (RoomList) getIntent().getSerializableExtra("room_list");
		}

		// Only the first call builds the adapter and triggers loading; a later call just
		// reattaches the existing adapter.
		if (mAdapter == null) {
			mAdapter = new HotRoomAdapter(this, null, false);

			if (mRoomList == null) {
				mRoomList = new RoomList(RoomList.RoomListType.HOT);
			}

			// The listener is set before any request so that the results reach onRequestFinished
			// and onRequestFailed here.
			mRoomList.setListener(this);

			// A list passed in with items is shown without a network call; an empty one requests
			// its first page, which fills the adapter in onRequestFinished.
			if (mRoomList.getList().size() > 0) {
				mAdapter.addItem(mRoomList.getList());
			} else {
				mRoomList.getNextPage();
			}

		}

		mHotListView.setAdapter(mAdapter);

		if (mRoomList.item != null) {
			mTitle.setText(mRoomList.item.title);
		}
	}

	@Override
	public void onPullDownToRefresh() {
		mRoomList.refreshPage();
	}

	@Override
	public void onPullUpToRefresh() {
		if (mRoomList.canDoNext()) {
			// Loading more always bypasses the cache.
			mRoomList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_NeverUseCache);
			mRoomList.getNextPage();
		} else {
			Toaster.showShort(this, R.string.listview_no_more);
			// No request will finish here, so the footer indicator must be closed by hand.
			mHotRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onRequestCancel(RequestObj requestObj) {
	}

	@Override
	public void onRequestStarted(RequestObj requestObj) {
	}

	@Override
	public void onRequesting(RequestObj requestObj) {
	}

	@Override
	public void onRequestFinished(RequestObj requestObj) {
		mHotRefreshListView.onRefreshComplete();
		// After a pull-down refresh that returned items, the old rows are dropped so the adapter
		// is rebuilt from the list.
		if (mHotRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH
				&& mRoomList.getList().size() > 0) {
			mAdapter.clearItem();
		}

		if (useCache == true)
			mAdapter.clearItem();
		// Remembered for the next response, as described at the field.
		useCache = requestObj.isCache();

		mAdapter.addItem(mRoomList.getList());
	}

	@Override
	public void onRequestFailed(RequestObj requestObj) {
		mHotRefreshListView.onRefreshComplete();
		// A failure still stops the refresh indicator, then shows a toast built from the request's
		// status.
		KShareUtil.showToastJsonStatus(this, requestObj);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == com.kuaiyuhudong.djshow.R.id.head_back){
			finish();
		}
	}

}
