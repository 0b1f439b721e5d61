/*
 * Shows a pull-to-refresh list of rooms, using either a RoomList passed in by launch or a new
 * hot-rooms list fetched page by page, and opens a room when a row is tapped. The activity is the
 * RoomList's request listener. Pulling down calls refreshPage and pulling up calls getNextPage.
 * onRequestFinished ends the refresh animation and reloads the adapter from the list, and useCache
 * lets fresh rows replace rows that came from cache.
 */
package cn.symetix.gallavia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.livehall.ListeningLiveAdapter;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class SimpleRoomListActivity extends BaseFragmentActivity implements
        PullToRefreshBase.OnRefreshListener2, RequestObj.RequestListener, View.OnClickListener {

    private final static String TAG = "HotRoomActivity";
    private TextView mTitle;
    private View mHeadBack;
    private ListeningLiveAdapter mAdapter;
    private PullToRefreshListView mHotRefreshListView;
    private ListView mHotListView;

    private RoomList mRoomList;

    public static void launch(Context context, RoomList room_list) {
	ULog.d(TAG, "launch");
	Intent intent = new Intent(context, SimpleRoomListActivity.class);
	intent.putExtra("room_list", room_list);
	context.startActivity(intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.frag_simplebanzou_list_v3);
	// Records an analytics event each time this screen is created.
	MobclickAgent.onEvent(this, "UIsimpleLiveRoomActivity");
	initView();
	initData();
    }

    protected void initView() {
    	mTitle = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
    	mHeadBack = findViewById(com.kuaiyuhudong.djshow.R.id.head_back);
    	mHeadBack.setOnClickListener(this);
    	mHotRefreshListView = (PullToRefreshListView)
    	findViewById(R.id.public_items_listview);
    	mHotRefreshListView.setOnRefreshListener(this);
    	mHotListView = mHotRefreshListView.getRefreshableView();
    	// Image loading keeps running during normal scrolling and pauses only while the list is
    	// flung.
    	PauseOnScrollListener listener = new
    	PauseOnScrollListener(ImageLoaderUtil.getInstance(), false, true);
    	mHotListView.setOnScrollListener(listener);
    	mHotListView.setOnItemClickListener(roomItemClick);
    }

    protected void initData() {
    	if (getIntent().getSerializableExtra("room_list") != null)
    		mRoomList = (RoomList) getIntent().getSerializableExtra("room_list");
    	// The adapter is built only once. A list that arrives with items is shown as is, and an
    	// empty one fetches its next page, whose result reaches onRequestFinished.
    	if (mAdapter == null) {
    		mAdapter = new ListeningLiveAdapter(this);
    		if (mRoomList == null)
    			mRoomList = new RoomList(RoomList.RoomListType.HOT);
    		mRoomList.setListener(this);
    		if (mRoomList.getList().size() > 0) {
	    		mAdapter.addItem(mRoomList.getList());
    		} else {
        		mRoomList.getNextPage();
    		}
    	}
    	mHotListView.setAdapter(mAdapter);
    	// The title is set only when the list carries an item; otherwise the header keeps its
    	// layout text.
    	if (mRoomList.item != null) {
    		mTitle.setText(mRoomList.item.title);
    	}
    }

    // The list has a header row, so item positions are shifted by one.
    private AdapterView.OnItemClickListener roomItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Example: the first room at position 1 maps to index 0. The header at position 0
            // gives -1, and it is ignored, as is any position past the adapter's rows.
            int join_position = position - 1;
            if (join_position > -1 && join_position < mAdapter.getCount()) {
            	Room item = (Room) mAdapter.getItem(join_position);
            	LiveRoomShareObject.launch(SimpleRoomListActivity.this, item);
            }
        }
    };

    @Override
    public void onPullDownToRefresh() {
	mRoomList.refreshPage();
    }

    @Override
    public void onPullUpToRefresh() {
	// With no further page, no request is sent, so the refresh animation is stopped here.
	// Otherwise the cache is bypassed so the next page comes from the network.
	if (mRoomList.canDoNext()) {
	    mRoomList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_NeverUseCache);
	    mRoomList.getNextPage();
	} else {
	    Toaster.showShort(SimpleRoomListActivity.this, R.string.listview_no_more);
	    mHotRefreshListView.onRefreshComplete();
	}
    }

    @Override
    public void onRequestFinished(RequestObj req) {
	mHotRefreshListView.onRefreshComplete();
	// A pull-down that returns rooms replaces the rows shown instead of appending to them.
	if (mHotRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH
		&& mRoomList.getList().size() > 0) {
	    mAdapter.clearItem();
	}
	// If the previous result came from cache, its rows are dropped so this response replaces them
	// instead of adding to them.
	if (useCache) {
		mAdapter.clearItem();
	}
	useCache = req.isCache();
	mAdapter.addItem(mRoomList.getList());
    }

    @Override
    public void onRequestStarted(RequestObj req) {
    }

    @Override
    public void onRequesting(RequestObj req) {
    }

    @Override
    public void onRequestFailed(RequestObj req) {
	mHotRefreshListView.onRefreshComplete();
	KShareUtil.showToastJsonStatus(SimpleRoomListActivity.this, req);
    }

    @Override
    public void onRequestCancel(RequestObj req) {

    }

    /**
     * Whether the last result delivered to onRequestFinished came from cache; false until the
     * first result arrives.
     */
    private boolean useCache = false;

	@Override
	public void onClick(View v) {
		if (v.getId() == com.kuaiyuhudong.djshow.R.id.head_back) {
			finish();
		}
	}
}
