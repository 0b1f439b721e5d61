/*
 * Shows the clubs from a Club request's mTuijianClubs in a pull-to-refresh list and handles the
 * back and create buttons. onCreateView inflates the layout and runs initView before initData,
 * because the request listener set up in initData uses the list views. One mClub object carries
 * every request. Its listener clears the adapter on pull-down, appends the returned clubs, then
 * stops the spinner and updates the empty view. Pull-down and refreshData reissue getMyClub(true)
 * on that same mClub, and the click handler reads its fields.
 */
package cn.symetix.gallavia.room.farmily;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.livehall.BaseFragment;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;

import com.garretra.kshare.Session;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase.Mode;
import com.garretra.kshare.widget.PullToRefreshBase.OnRefreshListener2;
import com.garretra.kshare.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class FarmilyRoomFragment extends BaseFragment implements
		View.OnClickListener, OnRefreshListener2 {
	private FarmilyRoomAdapter mAdapter;
	private ListView mListView;
	private PullToRefreshListView mRefreshListView;
	private ViewGroup container;
	public static final String USERLIST = "userlist";
	public boolean isShowHead = false;
	private View noResultView;
	private Club mClub;

	public static FarmilyRoomFragment newInstance() {

		FarmilyRoomFragment f = new FarmilyRoomFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.container = (ViewGroup) inflater.inflate(
				R.layout.activity_family_room_v4, null);
		initView(this.container);
		initData();
		return this.container;
	}

	protected void initView(ViewGroup container) {
		// The header bar shows only if isShowHead was set to true before the view is created;
		// newInstance leaves it false.
		View head = container.findViewById(R.id.head_layout_back);
		if (isShowHead) {
			head.setVisibility(View.VISIBLE);
		} else {
			head.setVisibility(View.GONE);
		}
		container.findViewById(R.id.farmily_creat_btn)
				.setOnClickListener(this);
		container.findViewById(com.kuaiyuhudong.djshow.R.id.head_back)
				.setOnClickListener(this);
		((TextView) container.findViewById(com.kuaiyuhudong.djshow.R.id.head_title))
				.setText(R.string.farmily);
		mRefreshListView = ((PullToRefreshListView) container
				.findViewById(R.id.public_items_listview));
		mRefreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		mRefreshListView.setOnRefreshListener(this);
		// The spinner starts at once because initData sends the first request right after initView
		// returns.
		mRefreshListView.setRefreshing(true);

		mListView = mRefreshListView.getRefreshableView();
		mListView.setDividerHeight(0);
		mListView.setOnItemClickListener(listener);

		noResultView = container.findViewById(R.id.no_result_layout);

	}

	/**
	 * Shared by the first load and every refresh; all three outcomes end in comRequestEnd, so the
	 * spinner stops and the empty view is rechecked even on failure or cancel.
	 */
	private SimpleRequestListener requestListen = new SimpleRequestListener() {
		public void onRequestFinished(RequestObj request) {
			mRefreshListView.onRefreshComplete();
			// In pull-down mode the old rows are dropped before appending, so a refresh replaces
			// the list instead of duplicating it.
			if (mRefreshListView.getCurrentMode() == Mode.PULL_DOWN_TO_REFRESH) {
				mAdapter.clearItem();
			}
			addItem();
			mListView.setAdapter(mAdapter);
			comRequestEnd();
		}

		public void onRequestFailed(RequestObj request) {
			comRequestEnd();
			KShareUtil.showToastJsonStatus(getActivity(), request);
		}

		public void onRequestCancel(RequestObj request) {
			comRequestEnd();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initData() {
		mAdapter = new FarmilyRoomAdapter(getActivity(), true);
		mClub = new Club(Club.ClubType.MyClub);
		// Each load goes to the network under the never-use-cache policy, so refreshes reflect
		// current server data.
		mClub.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_NeverUseCache);
		mClub.setListener(requestListen);
		// Only sends the request; the results arrive later in requestListen.
		mClub.getMyClub(true);
	}



	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.kuaiyuhudong.djshow.R.id.head_back) {
			getActivity().finish();
		} else if (id == R.id.farmily_creat_btn) {
			// When processAnonymous returns true, the click stops here.
			if (KShareUtil.processAnonymous(getActivity()))
				return;
			// Without a club: if mAllow is false, the server's mAllowReason is shown (or the
			// default condition text when it is empty); otherwise the editor opens with null. With
			// a club, the share screen opens only if it has a room.
			if (!mClub.hasClub()) {
				if (!mClub.mAllow) {
					Toaster.showLong(getActivity(), TextUtils.isEmpty(mClub.mAllowReason) ? getString(R.string.farmily_creat_condition) : mClub.mAllowReason);
					return;
				}
				EditFarmilyRoomActivity.launch(getActivity(), null);
			} else if (mClub.mRoom != null) {
				LiveRoomShareObject.launch(getActivity(), mClub.mRoom);
			}
		}
	}

	public void addItem() {
		// Appends only a non-empty result; an empty or missing list leaves the adapter as it is,
		// and isNoResult then decides about the empty view.
		if (mClub.mTuijianClubs != null && mClub.mTuijianClubs.mClubs.size() > 0) {
			mAdapter.getList().addAll(mClub.mTuijianClubs.mClubs);
			mAdapter.notifyDataSetChanged();
		}
	}

	private OnItemClickListener listener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// List positions are shifted by one for the pull-to-refresh header
			int adapterPos = position - 1;
			// For example, a tap on the header at position 0 gives -1 and is ignored, while
			// position 1 opens adapter row 0.
			if (adapterPos > -1
					&& adapterPos < mAdapter.getCount()
					&& mAdapter.getItem(adapterPos) != null) {
				com.garretra.kshare.requestobjs.Club item = (com.garretra.kshare.requestobjs.Club) mAdapter
						.getItem(adapterPos);
				// Clubs with an empty id are not opened.
				if (!TextUtils.isEmpty(item.mId)) {
					MyFarmilyFragmentActivity.launch(getActivity(), item.mId);
				}
			}
		}

	};

	private void comRequestEnd() {
		mRefreshListView.onRefreshComplete();
		isNoResult();
	}

	private void isNoResult() {
		// The empty view is hidden for an anonymous account (unless ULog.debug is set), a missing
		// adapter or a non-empty list; it is shown only for an empty list otherwise.
		if ((!ULog.debug && Session.getCurrentAccount().isAnonymous())
				|| mAdapter == null || mAdapter.getCount() > 0) {
			if (noResultView != null) {
				noResultView.setVisibility(View.GONE);
			}
			return;
		}
		noResultView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPullDownToRefresh() {
		// Reusing mClub means the new results overwrite its fields and return through
		// requestListen.
		mClub.getMyClub(true);
	}

	@Override
	public void onPullUpToRefresh() {

	}

	@Override
	public void refreshData() {
		MobclickAgent.onEvent(getActivity(), "UIfamilyTuijianActivity");
		// Puts the list into the refreshing state in code, then sends the same request a manual
		// pull-down would.
		mRefreshListView.setRefreshingInternal(true);
		this.onPullDownToRefresh();
	}

	@Override
	public void startUmeng() {
		super.startUmeng();
		// Uses the same page name as endUmeng so the page start and end pair up.
		MobclickAgent.onPageStart("推荐家族界面");
	}

	@Override
	public void endUmeng() {
		super.endUmeng();
		MobclickAgent.onPageEnd("推荐家族界面");
	}

	@Override
	public void startUmengEvent() {
		super.startUmengEvent();
		MobclickAgent.onEvent(getActivity(), "UIfamilyTuijianActivity");
	}
}
