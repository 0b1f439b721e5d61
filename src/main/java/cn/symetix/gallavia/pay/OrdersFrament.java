/*
 * Shows the current account's orders in a pull-to-refresh list. onCreateView builds the list and
 * its OrderAdapter, then has a PayOderInfoList request the first page. Results come back through
 * listener, which fills the adapter, picks the pull mode from whether more pages exist, stops the
 * spinner and toggles the empty view. Pull down calls refreshPage and pull up calls getNextPage on
 * that same list, and their results return through the same listener.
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
import com.garretra.kshare.requestobjs.PayOderInfoList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

public class OrdersFrament extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private String TAG = "UserAllOrdersFrament";
    private View  noResultView;
    private ListView mListView;
    private OrderAdapter orderAdapter;
    protected PayOderInfoList payOderInfoList;
    private PullToRefreshBase<ListView> mRefreshListView;

    public static OrdersFrament newInstance() {
        return new OrdersFrament();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.public_pulllistview_v3, null);
        // initView must run before initDate because the request's callbacks use mRefreshListView
        // and orderAdapter.
        initView(layout);
        initDate();
        return layout;
    }

    private void initView(View view) {
        mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.public_items_listview);
        mRefreshListView.setOnRefreshListener(this);
        // The spinner shows at once; comRequestEnd hides it when the first request finishes or
        // fails.
        mRefreshListView.setRefreshing(true);
        mListView = mRefreshListView.getRefreshableView();
        orderAdapter = new OrderAdapter(getActivity());
        mListView.setAdapter(orderAdapter);
        noResultView = view.findViewById(R.id.no_result_layout);
        
        
    }

    private void initDate() {
        // Needs a logged-in account, since uid is read from Session.getCurrentAccount(); every
        // view creation builds a new list object and requests again.
        payOderInfoList = new PayOderInfoList(Session.getCurrentAccount().uid, PayOderInfoList.PayOderInfoListType.Order);
        payOderInfoList.setListener(listener);
        payOderInfoList.refreshPage();
    }

    private SimpleRequestListener listener = new SimpleRequestListener() {

        @Override
        public void onRequestFailed(RequestObj request) {
            comRequestEnd();
        }

        @Override
        public void onRequestFinished(RequestObj request) {
            // Results that arrive after the activity is gone or finishing are dropped, and then
            // the spinner and empty view are left as they are.
            if(null == OrdersFrament.this || null == OrdersFrament.this.getActivity() || OrdersFrament.this.getActivity().isFinishing()
                    ){
                return;
            }
            switch (request.getAPIKey()) {
                case APIKey_GetAllOrders:
                    // An empty result skips refreshUI, so the adapter keeps the rows it already
                    // shows.
                    if (payOderInfoList.getList().size() > 0) {
                        orderAdapter.refreshUI(payOderInfoList.getList());
                    }
                    ULog.d(TAG, payOderInfoList.toString());
                    break;
            }
            // Once no next page remains only pull-down is allowed; otherwise pull-up also triggers
            // onPullUpToRefresh.
            if (!payOderInfoList.canDoNext()) {
                mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            } else {
                mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // 如果菊花还在，停止刷新
            comRequestEnd();
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Called from both the success and failure paths, so the spinner stops and the empty view is
     * rechecked whichever way the request ends.
     */
    private void comRequestEnd() {
        mRefreshListView.onRefreshComplete();
        isNoResult();
    }

    private void isNoResult() {
        // The empty view follows the adapter's row count, which changes only through refreshUI on
        // a non-empty result.
        if (orderAdapter != null && orderAdapter.getCount() == 0) {
            noResultView.setVisibility(View.VISIBLE);
            ((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText("您还没有充值过哦");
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
        // Both pull handlers only start a request; the listener updates the list and ends the
        // refresh.
        payOderInfoList.refreshPage();
    }

    @Override
    public void onPullUpToRefresh() {
        payOderInfoList.getNextPage();
    }

}
