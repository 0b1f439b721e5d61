/*
 * Shows a pull-to-refresh list of rooms fetched by a RoomList request, and opens a tapped room
 * through LiveRoomShareObject. onCreateView builds the views in initView, then initData binds the
 * adapter and posts the first refreshPage call 100 ms later; pulling down calls refreshPage again.
 * Results come back through requestListen, which rebuilds the adapter contents and then calls
 * comRequestEnd to stop the refresh indicator and show or hide the empty-state view. mAdapter and
 * mUserList are created once and reused if the view is rebuilt, while the ListView is bound to the
 * adapter on every initData call.
 */
package cn.symetix.gallavia.songstudio;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.main.BaseCheckLoginFragment;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

public class FamilyMicRoomFragment extends BaseCheckLoginFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	public static final String USERLIST = "userlist";
	private static final String TAG = FamilyMicRoomFragment.class.getName();
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;

	private FamilyMicRoomAdapter mAdapter;
	private RoomList mUserList;
	private View noResultView;

	public static FamilyMicRoomFragment newInstance() {
        return new FamilyMicRoomFragment();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_listening_live_v4, null);
		initView(view);
		initData();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	protected void initView(View v) {
		v.findViewById(R.id.public_header_layout).setVisibility(View.VISIBLE);
		((TextView) v.findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText("热门家族");
		v.findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);

		mRefreshListView = (PullToRefreshListView) v.findViewById(R.id.public_items_listview);
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mRefreshListView.setOnRefreshListener(this);
		// Starts the refresh indicator before any data is requested; comRequestEnd stops it when
		// the request finishes, fails or is cancelled.
		mRefreshListView.setRefreshing(true);
		mListView = mRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(listener);

		noResultView = v.findViewById(R.id.no_result_layout);
	}

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
		// The adapter and request object survive view recreation and only the ListView is new, so
		// the adapter is rebound below on every call.
		if (mAdapter == null) {
			mAdapter = new FamilyMicRoomAdapter(getActivity());
			if (mUserList == null) {
				mUserList = new RoomList(RoomList.RoomListType.GetFaymilyMicRoomList);
			}
			mUserList.setListener(requestListen);
		}
		mListView.setAdapter(mAdapter);
		Handler handler = new Handler();
		// The first page load is posted to a Handler on the thread running onCreateView and fires
		// 100 ms later, not inside onCreateView itself.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mUserList.refreshPage();
			}
		}, 100);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == com.kuaiyuhudong.djshow.R.id.head_back) {
			getActivity().finish();
		}
	}

	private void comRequestEnd() {
		mRefreshListView.onRefreshComplete();
		isNoResult();
	}

	private SimpleRequestListener requestListen = new SimpleRequestListener() {
		// Remembers whether the previous result came from the cache, so the next result replaces
		// those cached rows instead of being appended after them.
		private boolean useCache = false;

		@Override
		public void onRequestFinished(RequestObj obj) {
			mRefreshListView.onRefreshComplete();
			if (mRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH) {
				mAdapter.clearItem();
			}
			if (useCache) {// 如果是缓存，则清除旧数据
				mAdapter.clearItem();
			}
			useCache = obj.isCache();
			// The whole of getList is added after the clears above, so a refresh replaces the rows
			// rather than stacking a second copy.
			mAdapter.addItem(mUserList.getList());
			comRequestEnd();
		}

		@Override
		public void onRequestFailed(RequestObj obj) {
			comRequestEnd();
			KShareUtil.showToastJsonStatus(getActivity(), obj);
		}

		@Override
		public void onRequestCancel(RequestObj obj) {
			comRequestEnd();
		}
	};

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ULog.d("luoleiitemclick", "position: " + position + "; count: " + mAdapter.getCount());

			// the list has a header row, so shift to the adapter position
			position--;
			// Rejects a tap on the header row, which becomes -1 after the shift, and any position
			// past the adapter's end.
			if (position > -1 && position < mAdapter.getCount()) {
				Room msgInfo = (Room) mAdapter.getItem(position);
				LiveRoomShareObject.launch(getActivity(), msgInfo);
			}

		}
	};

	private void isNoResult() {
		// In a release build with an anonymous account the empty-state tip is not shown; control
		// falls through and hides the view instead.
		if (!ULog.debug && Session.getCurrentAccount().isAnonymous()) {
		} else {
			if (mAdapter != null && mAdapter.getCount() == 0) {
				noResultView.setVisibility(View.VISIBLE);
				((TextView)noResultView.findViewById(R.id.no_result_text_tip)).setText("暂无歌友在线，去发现感兴趣的人。");
				return;
			}
		}
		
		if (noResultView != null) {
			noResultView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPullDownToRefresh() {
		mUserList.refreshPage();
	}

	@Override
	public void onPullUpToRefresh() {
		// When no further page exists the indicator is stopped here, because no request is made
		// that would reach comRequestEnd.
		if (mUserList.canDoNext()) {
			mUserList.getNextPage();
		} else {
			mRefreshListView.onRefreshComplete();
		}
	}
}
