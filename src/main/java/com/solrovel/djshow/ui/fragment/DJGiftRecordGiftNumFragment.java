/*
 * Shows the logged-in user's gifts grouped by count in a three-column grid, with pull-to-refresh
 * and load-more. refresh() resets paging and loads page 1, and loadMore() loads the next page
 * until the reply's page_next equals its page. loadOrderlList checks network, login, session and
 * endpoint, then fetches 20 groups off the main thread and handles the reply on it. Page 1
 * replaces the shared list and later pages append to it. isNoResult swaps between the grid and an
 * empty-state layout. Grid items have no click handling.
 */
package com.solrovel.djshow.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.DJGiftRecordGiftNumResultBean;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.fragment.RefreshBaseFragment;
import com.gallavia.yage.utils.LoginUtil;
import com.solrovel.djshow.ui.adapter.DJGiftRecordGiftNumAdapter;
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

public class DJGiftRecordGiftNumFragment extends RefreshBaseFragment {

    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.no_result_layout)
    LinearLayout noResultLayout;

    /**
     * Next page to request: 1 after refresh, then the page_next of the last successful reply.
     */
    private int pageNum;
    private List<DJGiftRecordGiftNumResultBean.ResultBean.GiftsNumBean> ordersLists = new ArrayList<>();
    private DJGiftRecordGiftNumAdapter adapter;
    private Activity mContext;

    /**
     * Page of the last successful reply, 0 after refresh; when it equals pageNum, paging is over.
     */
    private int curPageNum;
    @Override
    public int getContentView() {
        // Uses the same layout as the per-user gift record list, which provides the same three
        // view ids.
        return R.layout.dj_fragment_gift_record_byuser;
    }
    public static DJGiftRecordGiftNumFragment newInstance() {
        return new DJGiftRecordGiftNumFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();

        adapter = new DJGiftRecordGiftNumAdapter(getActivity(), ordersLists);
        // Three columns, so a 20-item page fills six full rows plus a seventh row with 2 items.
        GridLayoutManager mLayoutManager=new GridLayoutManager(mContext,3);
        mainRv.setLayoutManager(mLayoutManager);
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

        refresh();
    }

    private void refresh() {
        pageNum = 1;
        curPageNum=0;
        loadOrderlList(pageNum);
    }

    private void loadMore() {
        // For example, a reply with page 4 and page_next 4 sets both fields to 4, so this shows
        // the end toast and stops without a request.
        if(pageNum==curPageNum){
            ToastUtil.toast(getActivity(),"已经到底了");
            refreshLayout.finishLoadMore();
            return;
        }
        loadOrderlList(pageNum);
    }

    /**
     * Page 1 means a refresh spinner; any other page means a load-more spinner.
     */
    private void stopSpinner(int page) {
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Any early return below stops the refresh or load-more spinner first.
     */
    private void loadOrderlList(final int page) {
        // 没网直接返回
        if (!SystemUtil.isNetworkReachable(mContext, false)) {
            stopSpinner(page);
            return;
        }

        KUser session = SessionUtil.getSession(mContext);

        if (!LoginUtil.isLogin(mContext, true)) {
            stopSpinner(page);
            return;
        }
        // Requests need both a non-null session and a non-empty sig, beyond the login check above.
        if (session == null || CheckUtil.isEmpty(session.getSig())) {
            stopSpinner(page);
            return;
        }

        // The grouped-gift endpoint is looked up by key; if it is empty, the user is told and
        // loading stops.
        String url = UrlManager.get().getUrlByKey("gift_getmygiftgroup");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(mContext, "接口地址错误");
            stopSpinner(page);
            return;
        }
        // Sends the session uid, the page, a page size of 20 and two fixed app strings. The work
        // runs on a new thread and callbacks run on the main thread.
        Subscription subscription = NetClient.getApi().DJGetGiftNum(
                url,
                session.getUid(),
                page,20,"APP_SECRET_PLACEHOLDER","APP_ID_PLACEHOLDER")
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<DJGiftRecordGiftNumResultBean>() {
                    @Override
                    public void onCompleted() {
                        if (page == 1) {
                            refreshLayout.finishRefresh(100);
                        } else {
                            refreshLayout.finishLoadMore(100);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures show no message here; the empty state appears only if the
                        // adapter holds no items.
                        isNoResult();
                        if (page == 1) {
                            refreshLayout.finishRefresh(100);
                        } else {
                            refreshLayout.finishLoadMore(100);
                        }
                    }

                    @Override
                    public void onNext(DJGiftRecordGiftNumResultBean resp) {
                        // A null activity means the fragment is detached, so the reply is ignored.
                        if (getActivity() == null) {
                            isNoResult();
                            return;
                        }
                        if (BaseResp.isSuccess(mContext, resp) && resp.getResult() != null && !CheckUtil.isEmpty(resp.getResult().gifts)) {
                            // Only a successful, non-empty reply moves paging forward; otherwise
                            // pageNum stays and the same page is asked for again.
                            curPageNum=resp.getResult().page;
                            pageNum = resp.getResult().page_next;
                            if (page == 1) {
                                refreshLayout.finishRefresh(100);
                                ordersLists.clear();
                                ordersLists.addAll(resp.getResult().gifts);
                            } else {
                                refreshLayout.finishLoadMore();
                                if(resp.getResult().gifts.size()==0){
                                    ToastUtil.toast(getActivity(),"已经到底了");
                                    return;
                                }
                                ordersLists.addAll(resp.getResult().gifts);
                            }
                            isNoResult();
                            adapter.notifyDataSetChanged();
                        } else {
                            if (page == 1) {
                                refreshLayout.finishRefresh(100);
                            } else {
                                refreshLayout.finishLoadMore(100);
                            }
                            isNoResult();
                        }
                    }
                });

        // The subscription is added to the base class's collection only when that collection
        // exists.
        if (mSubscriptions != null) {
            mSubscriptions.add(subscription);
        }
    }
    /**
     * Uses the adapter's item count, so rows from earlier pages stay visible after a failed load.
     */
    private void isNoResult() {
        if(adapter!=null&&noResultLayout!=null) {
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
