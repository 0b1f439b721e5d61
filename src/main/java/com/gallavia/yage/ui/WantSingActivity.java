/*
 * Shows a paged list of hot accompaniments from "hot_hot_banzou", PAGE_COUNT rows per request. The
 * list sits in a SmartRefreshLayout, with a MultiStateView for the loading, error, empty and
 * content states. The first load, pull-to-refresh and retry all request page 1, which replaces
 * banzouList; load-more requests pageNum + 1, which appends. Every request path in loadHotBanZou
 * calls finishLoading to stop the matching animation, and the state view is set from whether the
 * list is empty. A row tap or its sing action opens BanZouDetailActivity; the toolbar search opens
 * SearchBanZouActivity.
 */
package com.gallavia.yage.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KBanZou;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.adapter.SearchBanZouListRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;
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
 * 我要唱: picks an accompaniment to sing. Lists the hot accompaniments page by page (the same
 * "hot_hot_banzou" list as the sing tab) with a search entry on top; a row opens its detail
 * screen, where it is downloaded and sung.
 */
public class WantSingActivity extends BaseSwipeBackActivity {

    /**
     * Both the page size sent to the server and the threshold for a full page: a shorter page
     * turns load-more off.
     */
    private static final int PAGE_COUNT = 20;

    SmartRefreshLayout refreshLayout;
    RecyclerView mainRv;
    MultiStateView multiStateView;

    private SearchBanZouListRecyclerAdapter adapter;
    /**
     * Shared with the adapter; it is changed in place and followed by notifyDataSetChanged.
     */
    private final List<KBanZou> banzouList = new ArrayList<>();
    /**
     * One-based page of the hot list; 1 replaces the list, higher pages append.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("我要唱");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.toolbar_search_tv).setOnClickListener(this);
        refreshLayout = findViewById(R.id.refresh_layout);
        mainRv = findViewById(R.id.main_rv);
        multiStateView = findViewById(R.id.mult_state_view);

        adapter = new SearchBanZouListRecyclerAdapter(banzouList);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        // Both the row tap and the sing action open the same detail screen.
        adapter.setOnClickListener(new SearchBanZouListRecyclerAdapter.OnClickListener() {
            @Override
            public void onItemClick(KBanZou item) {
                BanZouDetailActivity.open(WantSingActivity.this, item);
            }

            @Override
            public void onSing(KBanZou item) {
                BanZouDetailActivity.open(WantSingActivity.this, item);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                loadHotBanZou(1);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // With pages 1 and 2 loaded, pageNum is 2 and this asks for page 3. If page 3
                // brings no rows, pageNum stays 2, and a later load-more asks for page 3 again.
                loadHotBanZou(pageNum + 1);
            }
        });
        multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadHotBanZou(1);
            }
        });
        // The loading state is set only for the first load; later refreshes keep the current state
        // until a response arrives.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        loadHotBanZou(1);
    }

    private void loadHotBanZou(final int page) {
        String url = UrlManager.get().getUrlByKey("hot_hot_banzou");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            // With no URL configured the error state is shown even if rows are already on screen.
            multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            finishLoading(page);
            return;
        }
        Subscription subscription = NetClient.getApi().hotBanZou(url, page, PAGE_COUNT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.HotBanZou>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(WantSingActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // Rows already loaded stay visible after a failure; the error state
                        // appears only when there is nothing to show.
                        if (banzouList.isEmpty()) {
                            multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                        }
                        finishLoading(page);
                    }

                    @Override
                    public void onNext(RespBody.HotBanZou resp) {
                        // Called first, so the animation stops even when the response below is
                        // rejected.
                        finishLoading(page);
                        if (!BaseResp.isSuccess(WantSingActivity.this, resp) || resp.getResult() == null) {
                            if (banzouList.isEmpty()) {
                                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                            }
                            return;
                        }
                        List<KBanZou> songs = resp.getResult().getSongs();
                        // Page 1 clears the list even if it then brings no rows, which leads to
                        // the empty state below.
                        if (page == 1) {
                            banzouList.clear();
                        }
                        if (songs != null && !songs.isEmpty()) {
                            // The page counter moves only when the page brought rows.
                            pageNum = page;
                            banzouList.addAll(songs);
                        } else if (page > 1) {
                            // An empty page 1 gives no toast; the empty state covers that case.
                            ToastUtil.toast(WantSingActivity.this, "没有更多内容");
                        }
                        // 20 rows keeps load-more enabled, while 13 rows or a null list turns it
                        // off, since a short page is taken as the last one.
                        refreshLayout.setEnableLoadMore(songs != null && songs.size() >= PAGE_COUNT);
                        adapter.notifyDataSetChanged();
                        // The state is chosen from the whole list, not only from this page.
                        if (banzouList.isEmpty()) {
                            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                            multiStateView.setStateMessage("暂无伴奏");
                        } else {
                            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Page 1 is always started by the first load, a refresh or a retry, so it ends the refresh
     * animation; higher pages end load-more, each after 100 ms.
     */
    private void finishLoading(int page) {
        if (page == 1) {
            refreshLayout.finishRefresh(100);
        } else {
            refreshLayout.finishLoadMore(100);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.toolbar_search_tv:
                SearchBanZouActivity.open(this);
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_want_sing;
    }
}
