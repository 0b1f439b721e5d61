/*
 * Lists the current account's consumption records in a pull-to-refresh list. onCreateView builds
 * the list and adapter, then creates a ConsumeRecordList for the session uid and requests the
 * first page. Pull-down reloads that page and pull-up fetches the next one, and both report to the
 * same listener. The listener pushes results into the adapter, allows pull-up only while more
 * pages exist, and ends the spinner and updates the empty view on both success and failure.
 */
package cn.symetix.gallavia.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.R;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.ConsumeRecordList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

public class ConsumeRecordsFrament extends Fragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2 {
	
	private String TAG = "UserAllOrdersFrament";
	private View noResultView;

	private PullToRefreshBase<ListView> mRefreshListView;
	private ListView mListView;
	private ConsumeRecordAdapter adapter;
	/**
	 * Shared by the first load, refreshes and next-page loads; it returns early once the hosting
	 * activity is gone or finishing.
	 */
	private SimpleRequestListener listener = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj response) {
			if (ConsumeRecordsFrament.this == null
					|| ConsumeRecordsFrament.this.getActivity() == null)
				return;
			if (getActivity().isFinishing()) {// 当前Activity处于finish状态
				return;
			}
			switch (response.getAPIKey()) {

			case APIKey_GetConsumeList:
				// An empty result leaves the rows already shown untouched.
				if (consumeRecordList.getList().size() > 0) {
					adapter.refreshUI(consumeRecordList.getList());
				}
				ULog.d(TAG, consumeRecordList.toString());
				break;
			default:
				break;
			}
			// Pull-up stays enabled only while canDoNext reports another page; otherwise only
			// pull-down refresh is offered.
			if (! consumeRecordList.canDoNext() ) {
				mRefreshListView
						.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			} else {
				mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			comRequestEnd();
		}

		@Override
		public void onRequestFailed(RequestObj response) {
			comRequestEnd();
		}
	};
	/**
	 * Created in initDate; it holds the paging state that the listener and both pull handlers use.
	 */
	protected ConsumeRecordList consumeRecordList;
	
	
	public static ConsumeRecordsFrament newInstance() {
		ConsumeRecordsFrament fragment = new ConsumeRecordsFrament();
		return fragment;
	}

	public ConsumeRecordsFrament() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup container_v = (ViewGroup) inflater.inflate(R.layout.public_pulllistview_v3, null);
		initView(container_v);
		// initDate must follow initView because its responses use the adapter and
		// mRefreshListView.
		initDate();
		return container_v;
	}
	private void initView(View v) {

		mRefreshListView = (PullToRefreshListView) v.findViewById(R.id.public_items_listview);
		mRefreshListView.setOnRefreshListener(this);
		// The spinner shows from the start and is stopped by comRequestEnd once the first request
		// ends.
		mRefreshListView.setRefreshing(true);
		mListView = mRefreshListView.getRefreshableView();
		adapter = new ConsumeRecordAdapter(getActivity());
		mListView.setAdapter(adapter);
		noResultView = v.findViewById(R.id.no_result_layout);
	}

	private void initDate() {
		// Records are fetched for the uid of the session's current account.
		consumeRecordList = new ConsumeRecordList(Session.getCurrentAccount().uid);
		consumeRecordList.setListener(listener);
		consumeRecordList.refreshPage();

	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		default:
			break;
		}

	}
	
	/**
	 * Called at the end of every request, whether it succeeds or fails.
	 */
	private void comRequestEnd() {
		mRefreshListView.onRefreshComplete();
		isNoResult();
	}

	private void isNoResult() {

		// The empty hint appears only when the adapter has no rows; for example, a failed first
		// load shows it, while a failed next-page load keeps the rows.
		if (adapter != null && adapter.getCount() == 0) {
			noResultView.setVisibility(View.VISIBLE);
			TextView textView = (TextView) noResultView
					.findViewById(R.id.no_result_text_tip);
			textView.setText("您还没有消费过哦，快去送礼物吧");

		} else {
			if (noResultView != null) {
				noResultView.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh() {
		// Reloads from the first page.
		consumeRecordList.refreshPage();
	}

	@Override
	public void onPullUpToRefresh() {
		// Reached only while the mode is BOTH, meaning canDoNext was true on the last response.
		consumeRecordList.getNextPage();
	}

}
