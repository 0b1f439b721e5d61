/*
 * Shows the signed-in user's recharge orders in a pull-to-refresh list, fetched twenty per page
 * from an address looked up in the URL registry. refresh resets paging and loads page 1, which
 * replaces the list; loadMore requests pageNum, which the last response set from page_next, and
 * appends. pageNum and curPageNum hold the server's next and current page, and when they are equal
 * loadMore stops with a toast. The spinner is closed by finishLoading on early exits, and by
 * onCompleted or onError once a request runs; isNoResult then switches between the list and the
 * empty layout.
 */
package com.solrovel.djshow.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.DJChargeOrderListResultBean;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.fragment.RefreshBaseFragment;
import com.gallavia.yage.utils.LoginUtil;
import com.solrovel.djshow.ui.adapter.DJChargeOrderListAdapter;
import com.solrovel.djshow.utils.CheckUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DjChargeOrderListFragment extends RefreshBaseFragment {
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.no_result_layout)
    LinearLayout noResultLayout;

    /**
     * pageNum is the next page to request and curPageNum the page last received; both come from
     * the server's response.
     */
    private int pageNum;
    private int curPageNum;
    private Activity mContext;
    private DJChargeOrderListAdapter adapter;
    /**
     * Shared with the adapter and only cleared or appended to, never reassigned.
     */
    private List<DJChargeOrderListResultBean.ResultBean.OrdersBean> ordersLists = new ArrayList<>();



    @Override
    public int getContentView() {
        return R.layout.dj_fragment_charge_order_list;
    }

    public static DjChargeOrderListFragment newInstance() {
        return new DjChargeOrderListFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();

        adapter = new DJChargeOrderListAdapter(ordersLists);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        // First load as soon as the views and listeners are ready.
        refresh();
    }

    private void refresh() {
        pageNum = 1;
        // curPageNum is set to 0 so a load-more check cannot match before the first response
        // arrives.
        curPageNum = 0;

        loadOrderlList(pageNum);
    }

    private void loadMore() {
        // If the server answers page 3 with page_next 3, the two values are equal and no further
        // request is made.
        if (pageNum == curPageNum) {
            ToastUtil.toast(getActivity(), "没有更多数据");
            refreshLayout.finishLoadMore();
        } else {
            loadOrderlList(pageNum);
        }
    }

    /**
     * 获取充值订单列表
     */
    private void loadOrderlList(final int page) {
        // Each early return below closes the refresh or load-more spinner itself, because no
        // request follows to finish it.
        if (!SystemUtil.isNetworkReachable(mContext, false)) {
            finishLoading(page);
            return;
        }

        KUser user = SessionUtil.getSession(mContext);
        if (!LoginUtil.isLogin(mContext, true)) {
            finishLoading(page);
            return;
        }
        // The user's sig is sent with the request, so a missing sig ends the load before any call.
        if (null == user || CheckUtil.isEmpty(user.getSig())) {
            finishLoading(page);
            return;
        }

        String url = UrlManager.get().getUrlByKey("trade_trade_get_user_order");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(mContext, "接口地址错误");
            finishLoading(page);
            return;
        }

        // The request runs on a new thread and its callbacks run on the main thread, where the
        // views may be touched.
        Subscription subscription = NetClient.getApi()
                .DJGetChargeOrderList(url, user.getSig(), page, 20, "YOUR_APP_KEY", "YOUR_APP_ID")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<DJChargeOrderListResultBean>() {
                    @Override
                    public void onCompleted() {
                        // The requested page tells which spinner to close: page 1 always comes
                        // from refresh, any other page from load more.
                        if (page == 1) {
                            refreshLayout.finishRefresh(100);
                        } else {
                            refreshLayout.finishLoadMore(100);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the spinner closes and rows already shown stay; the empty
                        // layout appears only if there are none.
                        finishLoading(page);
                        isNoResult();
                    }
                    @Override
                    public void onNext(DJChargeOrderListResultBean liveListBean) {
                        // If the fragment is no longer attached, the response is dropped.
                        if (getActivity() == null){
                            isNoResult();
                            return;
                        }

                        if (!BaseResp.isSuccess(mContext, liveListBean)) {
                            isNoResult();
                            return;
                        }
                        // A missing or empty result leaves the list and the paging numbers
                        // unchanged, so the next load-more asks for the same page again.
                        if (null == liveListBean.getResult() || CheckUtil.isEmpty(liveListBean.getResult().orders)) {
                            isNoResult();
                            return;
                        }

                        // The paging fields change only after a page that holds orders.
                        curPageNum = liveListBean.getResult().page;
                        pageNum = liveListBean.getResult().page_next;

                        // Page 1 replaces the rows; any later page is appended.
                        if (page == 1){
                            ordersLists.clear();
                            ordersLists.addAll(liveListBean.getResult().orders);
                        }else{
                            refreshLayout.finishLoadMore();
                            if (liveListBean.getResult().orders.size() == 0){
                                ToastUtil.toast(getActivity(), "没有更多数据");
                                return;
                            }
                            ordersLists.addAll(liveListBean.getResult().orders);
                        }


                        isNoResult();

                        adapter.notifyDataSetChanged();

                    }
                });

        // The subscription is kept in the base class's mSubscriptions when that set exists.
        if (mSubscriptions != null) {
            mSubscriptions.add(subscription);
        }
    }


    private void finishLoading(int page) {
        // The refresh layout can be null once the views are unbound, and then there is no spinner
        // to close.
        if (refreshLayout == null) {
            return;
        }
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Shows the list when the adapter has items and the empty layout when it has none; nothing
     * changes if the adapter or layout is not set yet.
     */
    private void isNoResult() {
        if (adapter != null && noResultLayout != null) {
            if (adapter.getItemCount() == 0) {
                mainRv.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
            } else {
                mainRv.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
            }
        }
    }
}
