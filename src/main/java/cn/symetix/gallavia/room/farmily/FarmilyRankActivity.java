/*
 * Shows a pull-to-refresh list of clubs loaded by a getMyClub request; tapping a row opens that
 * club's room. initView wires the list and turns on the refresh indicator, then initData creates
 * the adapter and the Club request whose listener fills the adapter. Pull-down repeats the
 * request, while pull-up only ends the refresh. A finished, failed or cancelled request each ends
 * in comRequestEnd, which stops the indicator and toggles the empty view.
 */
package cn.symetix.gallavia.room.farmily;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

public class FarmilyRankActivity extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
	private ListView mListView;
	private View noResultView;
	private PullToRefreshListView mRefreshListView;
	private FarmilyRankAdapter mAdapter;
	private Club mClub;

	public static void launch(Context context) {
		Intent intent = new Intent(context, FarmilyRankActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_rank_v4);
		initView();
		initData();
	}

	protected void initView() {
		findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);


		TextView mTextView = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
		mTextView.setText(R.string.farmily_rank);

		mRefreshListView = (PullToRefreshListView) findViewById(R.id.public_items_listview);
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnRefreshListener(this);
		// Shows the indicator for the first load, which initData starts right after this method.
		mRefreshListView.setRefreshing(true);
		mListView = mRefreshListView.getRefreshableView();
		// The click listener is a field initializer, so it already exists when onCreate runs.
		mListView.setOnItemClickListener(listener);
		noResultView = findViewById(R.id.no_result_layout);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initData() {
		mAdapter = new FarmilyRankAdapter(this);
		mClub = new Club(Club.ClubType.MyClub);
		// The listener is set before the request so that its result reaches requestListen.
		mClub.setListener(requestListen);
		mClub.getMyClub(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.kuaiyuhudong.djshow.R.id.head_back:
			finish();
			break;

		case com.kuaiyuhudong.djshow.R.id.head_right:
			FarmilyRankActivity.launch(FarmilyRankActivity.this);
			break;

		default:
			break;
		}
	}

	private void comRequestEnd() {
		mRefreshListView.onRefreshComplete();
		isNoResult();
	}

	private SimpleRequestListener requestListen = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj robj) {
			mRefreshListView.onRefreshComplete();
			// Rows are cleared only when the current mode is pull-down; in any other mode, new
			// clubs are appended after the existing rows.
			if (mRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH) {
				mAdapter.clearItem();
			}
			if (mClub.mTuijianClubs != null) {
				mAdapter.getList().addAll(mClub.mTuijianClubs.mClubs);
			}
			// Resetting the adapter on each result makes the list redraw from the updated rows.
			mListView.setAdapter(mAdapter);
			comRequestEnd();
		}

		@Override
		public void onRequestFailed(RequestObj robj) {
			comRequestEnd();
		}

		@Override
		public void onRequestCancel(RequestObj robj) {
			comRequestEnd();
		}
	};

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions are shifted down by one before indexing the adapter. For example, a tap at
			// position 1 reads item 0, while position 0 becomes -1 and is ignored.
			position = position - 1;
			if (position > -1 && position < mAdapter.getCount()
					&& mAdapter.getItem(position) != null) {
				Club info = (Club) mAdapter.getItem(position);
				if (info.mRoom != null) {
					LiveRoomShareObject.launch(FarmilyRankActivity.this, info.mRoom);
				}
			}
		}

	};

	/**
	 * Decides the empty view after each request: it is shown only when the adapter has no rows.
	 */
	private void isNoResult() {
		// For an anonymous account outside debug mode, the empty view is always hidden.
		if (!ULog.debug && Session.getCurrentAccount().isAnonymous()) {
			if (noResultView != null) {
				noResultView.setVisibility(View.GONE);
			}
			return;
		}
		if (mAdapter != null && mAdapter.getCount() == 0) {
			noResultView.setVisibility(View.VISIBLE);
			((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText("暂无歌友在线，去发现感兴趣的人。");
		} else {
			if (noResultView != null) {
				noResultView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPullDownToRefresh() {
		mClub.getMyClub(true);
	}

	@Override
	public void onPullUpToRefresh() {
		// Pull-up loads nothing; it only dismisses the indicator.
		mRefreshListView.onRefreshComplete();
	}

}
