/*
 * Shows a ranked list of rooms, with the first room also drawn in a large header above the rows.
 * One RoomList feeds the adapter through requestListen. It either arrives with data from
 * newInstance or is created as a Rank list, and 100 ms after setup it is refreshed once. The view
 * is inflated once in onCreate, returned by every onCreateView and detached from its old parent in
 * onDestroyView so it can be attached again. Pull-down reloads the list, while pull-up only
 * reports that nothing more is left.
 */
package cn.symetix.gallavia.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.livehall.BaseFragment;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.NetWorkUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

public class HotItemRoomListFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	public static final String USERLIST = "userlist";
	private static final String TAG = HotItemRoomListFragment.class.getName();

	private PullToRefreshListView mRefreshListView;

	private HotRoomAdapter mAdapter;

	private ListView mListView;
	private View noResultView;
	private View headView;
	private View room_img_layout;

	private RoomList mRoomList;

	/**
	 * The list is stored on the instance and not in arguments, so a fragment recreated by the
	 * system starts with null and initData falls back to a Rank list.
	 */
	public static HotItemRoomListFragment newInstance(RoomList mRoomList) {
		HotItemRoomListFragment fragment = new HotItemRoomListFragment();
		fragment.mRoomList = mRoomList;
		return fragment;
	}

	private ViewGroup container;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		container = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.public_pulllistview_v3, null);
		initView(container);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return this.container;

	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onCreateView returns the same view each time, and Android refuses to add a view that
		// still has a parent, so it is removed from the old one here.
		ViewGroup container=(ViewGroup)this.container.getParent();
		if (container!=null) {
			container.removeView(this.container);
		}
	}

	protected void initView(ViewGroup contentView) {
		mRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.public_items_listview);
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnRefreshListener(this);

		mListView = mRefreshListView.getRefreshableView();
		mListView.setDividerHeight(0);
		mListView.setOnItemClickListener(listener);

		noResultView = contentView.findViewById(R.id.no_result_layout);
		
		addHeadView();

	}
	
	/**
	 * mListView must already be set, and the header is added in initView before initData calls
	 * setAdapter. The top image is five-eighths of the screen width tall; for example, 1080 px
	 * wide gives 675 px. The header stays hidden until a result supplies a first room.
	 */
	public void addHeadView() {
		headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_hot_room_first, null);
		headView.setVisibility(View.GONE);
		/*显示麦序*/
		headView.findViewById(R.id.tv_micnt_num_01).setVisibility(View.VISIBLE);
		room_img_layout = headView.findViewById(R.id.hot_item_layout_top); 
		room_img_layout.setOnClickListener(this);
		ViewGroup.LayoutParams lp = room_img_layout.getLayoutParams();
		lp.height = UIUtil.getInstance().getmScreenWidth() * 5 / 8;
		room_img_layout.setLayoutParams(lp);
		mListView.addHeaderView(headView);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initData() {
		if (mAdapter == null) {
			mAdapter = new HotRoomAdapter(getActivity(), null, true);

			if (mRoomList == null) {
				mRoomList = new RoomList(RoomList.RoomListType.Rank);
			}

			mRoomList.setListener(requestListen);

			// Rooms already loaded in the passed list are shown at once; otherwise the next page
			// is requested.
			if (mRoomList.getList().size() > 0) {
				mAdapter.addItem(mRoomList.getList());
			} else {
				mRoomList.getNextPage();
			}
		}
		
		mListView.setAdapter(mAdapter);
		// Whatever happened above, a refresh with Cache_Policy_UseALL runs 100 ms later.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mRoomList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
				mRoomList.refreshPage();
			}
		}, 100);
		
	}

	private SimpleRequestListener requestListen = new SimpleRequestListener() {
		// Whether the previous result came from cache.
		private boolean useCache = false;

		@Override
		public void onRequestFinished(RequestObj obj) {
			if(!NetWorkUtil.isNetworkState(KShareApplication.getInstance().getApplicationContext())) {
				Toaster.showLong(HotItemRoomListFragment.this.getActivity(), R.string.neterror);
			}
			mRefreshListView.onRefreshComplete();

			// A pull-down result replaces all rows.
			if (mRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH) {
				mAdapter.clearItem();
			}
			
			// Rows from a cached result are replaced by the next result rather than followed by
			// it. For example, a cached page followed by a network page leaves only the network
			// page.
			if (useCache) {
				mAdapter.clearItem();
			}
			useCache = obj.isCache();
			mAdapter.addItem(mRoomList.getList());
			
			comRequestEnd();
			
			// The header mirrors the adapter's first room and hides when the adapter is empty.
			if(mAdapter.getList().size()>0){
				adapterHeaderView((Room) mAdapter.getList().get(0));
			}else {
				adapterHeaderView(null);
			}
		}

		@Override
		public void onRequestFailed(RequestObj obj) {
			comRequestEnd();
						
			KShareUtil.showToastJsonStatus(HotItemRoomListFragment.this.getActivity(), obj);
		}

		@Override
		public void onRequestCancel(RequestObj request) {
			comRequestEnd();
		}

	};

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			//减去列表头部占用的位置
			position -= 2;
			if (position > -1 && position < mAdapter.getCount()) {
				Room room = (Room) mAdapter.getItem(position);
				LiveRoomShareObject.launch(getActivity(), room);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.kuaiyuhudong.djshow.R.id.head_back:
			getActivity().finish();
			break;
		case R.id.hot_item_layout_top:
			// Tapping the header opens adapter item 0, the same room the header shows.
			if (mAdapter != null && mAdapter.getCount() > 0) {
				LiveRoomShareObject.launch(getActivity(), (Room) mAdapter.getItem(0));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the header through the adapter's own holder code so it looks like a row. A null room
	 * hides it, and nothing happens before addHeadView has run.
	 */
	private void adapterHeaderView(Room room) {
		if (headView == null) {
			return;
		}
		if (room != null) {
			headView.setVisibility(View.VISIBLE);
			mAdapter.showRoom(mAdapter.createHolder(headView, false), room);
		} else {
			headView.setVisibility(View.GONE);
		}
	}

	private void comRequestEnd() {
		mRefreshListView.onRefreshComplete();
		isNoResult();
	}
	
	/**
	 * An empty adapter shows the network-error layout, and tapping it starts a pull-down reload;
	 * any rows hide it.
	 */
	private void isNoResult() {
		if (mAdapter != null && mAdapter.getCount() == 0) {
			container.findViewById(R.id.no_result_layout).setVisibility(View.VISIBLE);
			container.findViewById(R.id.no_result_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mRefreshListView.setRefreshing(true);
					onPullDownToRefresh();
				}
			});
			((ImageView) container.findViewById(R.id.no_result_icon)).setImageResource(R.drawable.btn_no_network);
			((TextView) container.findViewById(R.id.no_result_text_tip)).setText("网络出问题了，点击重连");
		} else {
			container.findViewById(R.id.no_result_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Forcing pull-down mode makes onRequestFinished clear old rows when the result arrives.
	 */
	@Override
	public void refreshData() {
		if (mRefreshListView != null) {
			mRefreshListView.mCurrentMode = PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH;
			mRefreshListView.setRefreshingInternal(true);
			onPullDownToRefresh();
		}
	}

	@Override
	public void onPullDownToRefresh() {
		// A pull-down sets Cache_Policy_UseCacheWhenFailed, replacing the policy the delayed first
		// load set.
		if (mRoomList != null) {
			mRoomList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
			mRoomList.refreshPage();
		}
	}

	/**
	 * Never loads more; it only shows the no-more toast and ends the refresh.
	 */
	@Override
	public void onPullUpToRefresh() {
		Toaster.showShort(getActivity(), R.string.listview_no_more);
		mRefreshListView.onRefreshComplete();
	}


}
