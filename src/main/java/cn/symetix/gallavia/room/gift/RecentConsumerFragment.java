/*
 * Shows a pull-to-refresh list of the gifts a user has received, loaded through a GiftList request
 * object. onCreateView calls initView, which creates the adapter and then initData; initData
 * points the GiftList at the account and starts the first refresh. Pulling down asks for new items
 * and pulling up asks for the next page. Every reply comes back to mSimpleRequestListener, which
 * merges the items into the adapter, sets the pull mode and shows or hides the empty view. The
 * account survives recreation through saved state.
 */
package cn.symetix.gallavia.room.gift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.R;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

public class RecentConsumerFragment extends Fragment implements View.OnClickListener {

    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private GiftList mGift;

    private RecentConsumerAdapter recentConsumerAdapter;
    private static final String KEY_CONTENT = "Fragment:Content";
    private static final String TAG = "DownloadedSongFragment";

    private FrameLayout searchResultLayout;
    
    private View no_result_layout;
    boolean fromPlayer;

    /**
     * fromPlayer is set only on the instance and is not saved, so a fragment recreated by the
     * system starts with it false.
     */
    public static RecentConsumerFragment newInstance(Account account, boolean fromPlayer) {
        RecentConsumerFragment f = new RecentConsumerFragment(account);
        f.fromPlayer = fromPlayer;
        return f;
    }
    
    public RecentConsumerFragment() {

    }

    public RecentConsumerFragment(Account account) {
        super();
        this.account = account;

    }
    private Account account;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The account is saved only when present; onCreate restores it under the same "account"
        // key.
        if (account != null)
            outState.putSerializable("account", account);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.containsKey("account")) {
            account = (Account) savedInstanceState.getSerializable("account");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The adapter is built here, so fromPlayer must be set before the view is created, as
        // newInstance does.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_download_song_v3, null);
        initView(rootView);
        // This is looked up after initView has already started the first request; isNoResult
        // returns early while it is still null.
        no_result_layout = rootView.findViewById(R.id.no_result_layout);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the adapter when the view is torn down; onCreateView builds a new adapter and
        // starts a new load.
        if (recentConsumerAdapter != null)
            recentConsumerAdapter.clearItem();
    }

    protected void initView(ViewGroup rootView) {
        mRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.public_items_listview);
        PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
            public void onPullDownToRefresh() {
                if (mGift != null) {
                    mGift.getNew();
                }
            }

            public void onPullUpToRefresh() {
                if (mGift != null) {
                    mGift.getNextPage();
                }
            }
        };
        mRefreshListView.setOnRefreshListener(mOnRefreshListener);
        mListView = mRefreshListView.getRefreshableView();
        mListView.setDividerHeight(0);
        // fromPlayer is read at this point, so the adapter keeps the value it had when the view
        // was created.
        recentConsumerAdapter = new RecentConsumerAdapter(getActivity(), fromPlayer);
        mListView.setAdapter(recentConsumerAdapter);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null)
            return;
    }
    
    /**
     * Shows the empty layout when the adapter holds zero gifts and hides it otherwise.
     */
    private void isNoResult() {
        if (null == recentConsumerAdapter || null == no_result_layout)
            return;
        if (recentConsumerAdapter.getCount() == 0) {
            no_result_layout.setVisibility(View.VISIBLE);
        } else {
            no_result_layout.setVisibility(View.GONE);
        }
    }

    private SimpleRequestListener mSimpleRequestListener = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj obj) {
            super.onRequestFinished(obj);
            // Ends the pull indicator before the results are merged, for both pull directions.
            mRefreshListView.onRefreshComplete();
            if (obj instanceof GiftList) {
                // This local variable hides the mGift field; only the returned request object is
                // read here.
                GiftList mGift = (GiftList) obj;
                // Paged results are appended at the end. Any other reply, such as a refresh or
                // getNew, is inserted at index 0, so newer gifts appear above those already shown.
                if (mGift.isMore) {
                    recentConsumerAdapter.addItem(mGift.getList());
                } else {
                    recentConsumerAdapter.addItem(0, mGift.getList());
                }
                // With no more data, only pull-down stays enabled; otherwise both directions are
                // enabled again.
                if (!mGift.hasMoreData()) {
                    mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                } else {
                    mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
            isNoResult();
        }

        @Override
        public void onRequestFailed(RequestObj obj) {
            mRefreshListView.onRefreshComplete();
            super.onRequestFailed(obj);
            isNoResult();
        };

        @Override
        public void onRequestCancel(RequestObj obj) {
            mRefreshListView.onRefreshComplete();
            super.onRequestCancel(obj);
            isNoResult();
        };
    };

    /**
     * Without an account, uid and fcid stay unset on the request. The listener must be attached
     * before refresh so the first reply reaches the adapter.
     */
    private void initData() {
        mGift = new GiftList(GiftList.GiftListType.UserGiftList);
        if (null != account) {
            mGift.uid = account.uid;
            mGift.fcid = account.mFcid;
        }
        mGift.setListener(mSimpleRequestListener);
        mGift.refresh();
    }

    @Override
    public void onClick(View v) {
        // Reacts only to the search close button: it hides the keyboard, pops this fragment and
        // hides the search result layout.
        if (v.getId() == R.id.search_close_btn) {
            KShareUtil.hideSoftInputFromActivity(getActivity());
            KShareUtil.pop(this);
            searchResultLayout.setVisibility(View.GONE);
        }
    }
}
