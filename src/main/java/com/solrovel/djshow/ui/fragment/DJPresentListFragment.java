/*
 * Paged list of the logged-in user's gift-giving records. Pull-to-refresh resets the paging state
 * and loads page 1, and load-more asks for pageNum, the next page reported by the server.
 * loadOrderlList checks the network, login and endpoint, then requests 20 records; page 1 replaces
 * the list and later pages append to it. isNoResult switches between the list and the empty layout
 * based on the adapter's item count. pageNum and curPageNum are shared paging state, and when they
 * are equal there is no further page.
 */
package com.solrovel.djshow.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.DJPresentListResultBean;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.fragment.RefreshBaseFragment;
import com.gallavia.yage.utils.LoginUtil;
import com.solrovel.djshow.ui.adapter.DJPresentListAdapter;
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

/**
 * 赠送记录
 */
public class DJPresentListFragment extends RefreshBaseFragment {

    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.no_result_layout)
    LinearLayout noResultLayout;

    /**
     * Page to request next: 1 after a refresh, then the server's page_next.
     */
    private int pageNum;
    /**
     * Page last loaded; reset to 0 by refresh so it never equals pageNum before the first load.
     * E.g. a response with page 2 and page_next 2 makes the next loadMore stop with a toast, while
     * page_next 3 requests page 3.
     */
    private int curPageNum;
    private Activity mContext;
    private DJPresentListAdapter adapter;
    /**
     * Same list instance the adapter shows, so it is only cleared and appended to.
     */
    private List<DJPresentListResultBean.ResultBean.PresentBean> ordersLists = new ArrayList<>();

    public static DJPresentListFragment newInstance() {
        return new DJPresentListFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getActivity();
        adapter = new DJPresentListAdapter(ordersLists);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMore();
            }
        });
        // First load when the view is ready, with no pull gesture needed.
        refresh();
    }

    private void refresh(){
        pageNum = 1;
        curPageNum = 0;
        loadOrderlList(pageNum);
    }

    private void loadMore() {
        // When the last response reported no newer page, the load-more indicator is closed and no
        // request is sent.
        if(pageNum == curPageNum) {
            ToastUtil.toast(getActivity(), "没有更多数据");
            refreshLayout.finishLoadMore();
            return ;
        }
        loadOrderlList(pageNum);
    }

    /**
     * 分页加载赠送记录，每页20条
     */
    private void loadOrderlList(int page) {
        // An offline or logged-out check closes the matching indicator before returning.
        if (!SystemUtil.isNetworkReachable(mContext, false)) {
            finishLoading(page);
            return;
        }
        KUser user = SessionUtil.getSession(mContext);
        // Needs a login, a session user and a non-empty sig; if any is missing, the open indicator
        // is closed and nothing is sent.
        if (!LoginUtil.isLogin(mContext, true) || user == null || CheckUtil.isEmpty(user.getSig())) {
            finishLoading(page);
            return;
        }
        String subUrl = UrlManager.get().getUrlByKey("gift_trade_get_user_present");
        if (TextUtils.isEmpty(subUrl)) {
            ToastUtil.toast(mContext, "接口地址错误");
            finishLoading(page);
            return;
        }

        // Requests the given page with 20 records per page.
        Subscription subscribe = NetClient.getApi().DJGetPresentList(subUrl,
                user.getSig(),page, 20, "YOUR_PRESENT_MD5", "YOUR_PRESENT_HASH")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<DJPresentListResultBean>() {
                    @Override
                    public void onCompleted() {
                        // Called only after a normal finish, not after an error, so onError closes
                        // its indicator through finishLoading.
                        if(page == 1) {
                            refreshLayout.finishRefresh(100);
                        }else{
                            refreshLayout.finishLoadMore(100);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        finishLoading(page);
                        ToastUtil.toast(mContext, "加载失败");
                        isNoResult();
                    }

                    @Override
                    public void onNext(DJPresentListResultBean djPresentListBean) {
                        // A detached fragment only updates the empty-state views and skips the
                        // data.
                        if (getActivity() == null) {
                            isNoResult();
                            return;
                        }
                        if (BaseResp.isSuccess(mContext, djPresentListBean)) {
                            // A failed response or an empty present list changes neither data nor
                            // paging, so the previous items and page numbers stay.
                            if(djPresentListBean.getResult() != null && !CheckUtil.isEmpty(djPresentListBean.getResult().present)) {
                                curPageNum = djPresentListBean.getResult().page;
                                pageNum = djPresentListBean.getResult().page_next;
                                if(page == 1) {
                                    // Page 1 replaces everything, so a refresh never keeps stale
                                    // records.
                                    ordersLists.clear();
                                    ordersLists.addAll(djPresentListBean.getResult().present);
                                }else{
                                    // Closes the load-more indicator right away; onCompleted later
                                    // closes it again with a 100 ms delay.
                                    refreshLayout.finishLoadMore();
                                    if(djPresentListBean.getResult().present.size() == 0) {
                                        ToastUtil.toast(getActivity(), "没有更多数据");
                                        return ;
                                    }else{
                                        ordersLists.addAll(djPresentListBean.getResult().present);
                                    }
                                }
                                isNoResult();
                                adapter.notifyDataSetChanged();
                                return;
                            }
                        }
                        isNoResult();
                    }
                });
        // The subscription is kept only when the base fragment's set exists.
        if (mSubscriptions != null) {
            mSubscriptions.add(subscribe);
        }
    }

    /**
     * Maps the page to its indicator: page 1 belongs to pull-to-refresh, any other page to
     * load-more.
     */
    private void finishLoading(int page) {
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Does nothing while the views or adapter are not set; otherwise an item count of 0 hides the
     * list and shows the empty layout.
     */
    private void isNoResult() {
        if (adapter == null || noResultLayout == null) return;
        if (adapter.getItemCount() == 0) {
            mainRv.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
        } else {
            mainRv.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_fragment_charge_order_list;
    }
}
