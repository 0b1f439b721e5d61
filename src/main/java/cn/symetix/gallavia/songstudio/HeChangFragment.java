/*
 * Shows one WeiBoList as a pull-to-refresh list that can be extended in both directions.
 * newInstance stores the list object directly in a field; initData attaches requestListen, marks
 * the load as a pull-down and calls getNew, and later pulls call getNew or getNextPage.
 * requestListen uses isPullDown to decide whether results are prepended, after a possible clear,
 * or appended, and comRequestEnd then resets isPullDown and stops the indicator. For a list whose
 * title passes the check in initData, a long press offers to cancel the favorite, and the favorite
 * listener drops the row once the returned item is no longer favorited.
 */
package cn.symetix.gallavia.songstudio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.adapter.SimpleWeiBoBanzouAdapter;

import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

public class HeChangFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2 {
	private static final String TAG = "WeiBoListSimpleActivity";

	private PullToRefreshListView mRefreshListView;
	private ListView mListView;

	private View container;

	private ArrayListAdapter<WeiBo> mWeiBoAdapter;
	private WeiBoList mWeiBoList;
	private SimpleWeiBoBanzouAdapter mWeiBoSongAdapter;
	
	private SimpleRequestListener requestListen = new SimpleRequestListener() {
		public void onRequestFinished(RequestObj obj) {
			// On a pull-down, a full page (size at least wList.limit, e.g. 20 of 20) clears the
			// old rows first, and a smaller non-empty page clears them only if isPageGet is true;
			// either way the new rows are inserted at index 0. A pull-up appends them at the end.
			if (obj instanceof WeiBoList) {
				WeiBoList wList = (WeiBoList) obj;
				if (isPullDown) {
					if (wList.getList().size() >= wList.limit) {
						ULog.d(TAG, "onRequestFinished 02");
						mWeiBoAdapter.clearItem();
					}
					else if (wList.getList().size() > 0) {
						if (wList.isPageGet()) {
							mWeiBoAdapter.clearItem();
						}
					}
					mWeiBoAdapter.addItem(0, wList.getList());
				} else {
					mWeiBoAdapter.addItem(wList.getList());
				}
			}
			comRequestEnd();
		};

		public void onRequestFailed(RequestObj obj) {
			comRequestEnd();
		}
		
		public void onRequestCancel(RequestObj obj) {
			comRequestEnd();
		};
	};
	
    private AdapterView.OnItemLongClickListener listener = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            MMAlert.showMyAlertDialog(getActivity(), getString(R.string.alert),
                    getString(R.string.weibo_cancel_favorites), R.string.ok, R.string.cancel, new MMAlert.OnAlertSelectId() {
                        @Override
                        public void onClick(int whichButton) {
                            switch (whichButton) {
                                case 103:
                                    break;
                                case 102:
                                    // Subtracts the list's header rows to turn the ListView
                                    // position into an adapter index; button value 102 sends the
                                    // cancel request, while 103 and any other value leave the item
                                    // alone.
                                    WeiBo item = (WeiBo) mWeiBoAdapter.getItem(position - mListView.getHeaderViewsCount());
                                    item.setListener(favorite);
                                    item.cancelStoreWeibo();
                                    break;

                                default:
                                    break;
                            }
                        }
                    });
            return true;
        }
    };

    private SimpleRequestListener favorite = new SimpleRequestListener() {
		public void onRequestFinished(RequestObj obj) {
			WeiBo mWeibo = (WeiBo) obj;
			// The row is removed only if the returned WeiBo is no longer favorited, and the
			// adapter is then told to redraw.
			if (!mWeibo.isfavorited && mWeiBoAdapter != null) {
				mWeiBoAdapter.getList().remove(mWeibo);
				mWeiBoAdapter.notifyDataSetChanged();
			}
		};
	};

	public static HeChangFragment newInstance(WeiBoList mWeiBoList) {
		HeChangFragment fragment = new HeChangFragment();
		// The list is kept only in this field and not in the fragment arguments; a fragment
		// created without newInstance has a null list, which initData and both pull handlers
		// handle by just ending the refresh.
		fragment.mWeiBoList = mWeiBoList;
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.container = inflater.inflate(R.layout.frag_simplebanzou_list_v3, null);
		initView();
		initData();
		
		return this.container;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the existing rows from the adapter's current data each time the page resumes;
		// the adapter is still null if initData returned early.
		if (mWeiBoSongAdapter != null) {
			mWeiBoSongAdapter.notifyDataSetChanged();
		}
	}

	protected void initView() {
		container.findViewById(R.id.head_layout_back).setVisibility(View.GONE);
		mRefreshListView = (PullToRefreshListView) container.findViewById(R.id.public_items_listview);
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnRefreshListener(this);
		mRefreshListView.setRefreshing(true);
		mListView = mRefreshListView.getRefreshableView();
	}

	protected void initData() {
		if (mWeiBoList == null) {
			mRefreshListView.onRefreshComplete();
			return;
		}
		mWeiBoList.setListener(requestListen);
		// Set before getNew so that the first result is treated as a pull-down and inserted at the
		// top.
		isPullDown = true;
		mWeiBoList.getNew();
		mWeiBoSongAdapter = new SimpleWeiBoBanzouAdapter(getActivity(), false);
		mListView.setAdapter(mWeiBoSongAdapter);
		// Both adapter fields now refer to the same adapter object, and requestListen works
		// through mWeiBoAdapter.
		mWeiBoAdapter = mWeiBoSongAdapter;
		if ("收藏".endsWith(mWeiBoList.mTitle)) {
			mListView.setOnItemLongClickListener(listener);
		}

		// Passes the ListView's header-row count to the adapter as its offset.
		mWeiBoAdapter.setOffset(mListView.getHeaderViewsCount());
	}

	private void comRequestEnd() {
		// Clearing the flag here means any later result that was not started by a pull-down is
		// appended at the end.
		isPullDown = false;
		mRefreshListView.onRefreshComplete();
		isNoResult();
	}
	
	private void isNoResult() {
		if (mWeiBoAdapter != null) {
			if (getActivity() != null)
				if (getActivity().isFinishing()) {
			}
		}
	}

	boolean isPullDown = false;
	@Override
	public void onPullDownToRefresh() {
		if (mWeiBoList == null) {
			mRefreshListView.onRefreshComplete();
			return;
		}
		isPullDown = true;
		mWeiBoList.getNew();
	}

	@Override
	public void onPullUpToRefresh() {
		if (mWeiBoList == null) {
			mRefreshListView.onRefreshComplete();
			return;
		}
		// Without more data the indicator is stopped directly, since no request is made that would
		// end it.
		boolean is = mWeiBoList.hasMoreData();
		if (!is) {
			mRefreshListView.onRefreshComplete();
		} else {
			mWeiBoList.getNextPage();
		}
	}
}
