/*
 * Shows one account's received gifts in a pull-to-refresh grid with an empty-state view.
 * newInstance stores the account in the arguments, onCreate reads it back, and onCreateView builds
 * the grid and starts the first load through initData. All loading goes through the single
 * GiftList held in mGift. Pull down calls getNew and pull up calls getNextPage. Each result either
 * appends to or replaces the adapter's items, sets which pull directions are allowed, and toggles
 * the empty layout.
 */
package cn.symetix.gallavia.room.gift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.R;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshGridView;

public class GiftFragment extends Fragment {

    private GiftList mGift;

    private GridView mGridView;
    private GiftAdapter giftAdapter;
    private Account account;

    private PullToRefreshGridView mRefreshGridView;
    private View no_result_layout;

    /**
     * The account must be serializable to travel in the arguments bundle; it is read back in
     * onCreate.
     */
    public static Fragment newInstance(Account account) {
        GiftFragment newFragment = new GiftFragment();
        Bundle args = new Bundle();
        args.putSerializable("account", account);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            account = (Account) args.getSerializable("account");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs before no_result_layout is looked up, and it already starts the request,
        // so isNoResult checks that view for null.
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.fragment_gift_classify_v3, null);
        initView(contentView);
        no_result_layout = contentView.findViewById(R.id.no_result_layout);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void initView(ViewGroup contentView) {
        mRefreshGridView = (PullToRefreshGridView)contentView.findViewById(R.id.public_items_gridview);
        mRefreshGridView.setOnRefreshListener(mOnRefreshListener);
        mGridView = mRefreshGridView.getRefreshableView();

        giftAdapter = new GiftAdapter(getActivity());
        mGridView.setAdapter(giftAdapter);

        initData();
    }

    private void initData() {
        // With no account, uid and fcid are left unset and the list is requested without them.
        mGift = new GiftList(GiftList.GiftListType.UserGiftListGroup);
        if (account != null) {
            mGift.uid = account.uid;
            mGift.fcid = account.mFcid;
        }
        mGift.setListener(mSimpleRequestListener);
        mGift.refresh();
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // 下面几个跟列表加载有关的监听：
    // 下拉刷新和上拉加载的监听Listener;
    // 请求结果的回调
    //
    ///////////////////////////////////////////////////////////////////////////
    private SimpleRequestListener mSimpleRequestListener = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj response) {
            super.onRequestFinished(response);
            // The refresh spinner is stopped first on every outcome: finished, failed or
            // cancelled.
            mRefreshGridView.onRefreshComplete();
            if (response instanceof GiftList) {
                GiftList dynamicList = (GiftList) response;
                // When isMore is set, the page is appended; otherwise the list replaces the
                // adapter's contents, as after a first load or pull-down.
                if (dynamicList.isMore) {
                    giftAdapter.addItem(dynamicList.getList());
                } else {
                    giftAdapter.refreshUI(dynamicList.getList());
                }
                // Pull-up is turned off once the list reports no more data and turned back on when
                // it does.
                if (!dynamicList.hasMoreData()) {
                    mRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                } else {
                    mRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
            isNoResult();
        }

        @Override
        public void onRequestFailed(RequestObj obj) {
            mRefreshGridView.onRefreshComplete();
            super.onRequestFailed(obj);
            isNoResult();
        }

        @Override
        public void onRequestCancel(RequestObj obj) {
            mRefreshGridView.onRefreshComplete();
            super.onRequestCancel(obj);
            isNoResult();
        }

    };

    /**
     * Both callbacks go through the same mGift. They do nothing while it is null, which it is
     * until initData has run.
     */
    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh() {
            // 下拉刷新
            if (null != mGift) {
                mGift.getNew();
            }
        }

        @Override
        public void onPullUpToRefresh() {
            if (null != mGift) {
                mGift.getNextPage();
            }
        }
    };

    /**
     * Shows the empty layout when the adapter holds zero items and hides it otherwise; it skips
     * the check if either view piece is not built yet.
     */
    private void isNoResult() {
        if (null != giftAdapter && null != no_result_layout) {
            if (giftAdapter.getCount() == 0) {
                no_result_layout.setVisibility(View.VISIBLE);
            } else {
                no_result_layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
