/*
 * Shows a paged, pull-to-refresh list of recommended albums and opens an album's detail screen
 * when one is tapped. onCreate attaches the adapter to albumList and routes refresh, retry and the
 * first load through refreshAlbum, and load-more through loadAlbumMore. loadAlbumMore looks up its
 * URL by key, runs the request on a new thread and handles the reply on the main thread: page 1
 * replaces the list and later pages are appended to it. pageNum is shared by the load-more
 * listener, which raises it, and the error callback, which can lower it.
 */
package com.gallavia.yage.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.adapter.AlbumMoreRecyclerAdapter;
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
 * description：专辑推荐列表
 */
public class AlbumRecommendMoreActivity extends BaseSwipeBackActivity {

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * albumList is never reassigned; it is only cleared and appended to in place, then the adapter
     * is told to redraw with notifyDataSetChanged.
     */
    private AlbumMoreRecyclerAdapter adapter;
    /**
     * pageNum is 1-based and holds the page of the latest request, with PAGE_COUNT items asked for
     * each time. For example, after two load-mores it is 3, and the request is for page 3 with
     * count 10.
     */
    private int pageNum = 1;
    private static final int PAGE_COUNT = 10;
    private List<KAlbum> albumList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter must exist before refreshAlbum runs, because a successful reply calls
        // adapter.notifyDataSetChanged.
        adapter = new AlbumMoreRecyclerAdapter(albumList);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new AlbumMoreRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KAlbum kAlbum) {

                AlbumDetialActivity.open(AlbumRecommendMoreActivity.this, kAlbum);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshAlbum();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page counter is bumped before the request and rolled back only on a network
                // error, so an empty result still moves on to the next page next time.
                pageNum++;
                loadAlbumMore(pageNum, PAGE_COUNT);
            }
        });

        // The initial load starts here with page 1, the same way a pull-down refresh or a retry
        // does.
        refreshAlbum();
        multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
            @Override
            public void onRetry() {
                refreshAlbum();
            }
        });
    }

    /**
     * pageNum is reset before loading, so the next load-more asks for page 2.
     */
    private void refreshAlbum() {
        pageNum = 1;
        loadAlbumMore(pageNum, PAGE_COUNT);
    }


    /**
     * page is final so the callbacks can compare it with the current pageNum and tell whether the
     * reply belongs to a refresh (page 1) or to a load-more.
     */
    private void loadAlbumMore(final int page, int count) {
        String url = UrlManager.get().getUrlByKey("hot_more_album");
        // When no URL is configured for the key, nothing is requested and the view goes to state
        // 1, the state every failure path here uses.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(AlbumRecommendMoreActivity.this, "接口地址错误");
            multiStateView.setViewState(1);
            return;
        }
        // The request is subscribed on a new thread and its results are delivered on the main
        // thread, so onNext can touch the views and albumList directly.
        Subscription subscription = NetClient.getApi().hotAlbumMore(url, page, count)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.HotAlbumsMore>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(AlbumRecommendMoreActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // The counter is rolled back only while this request is still the latest
                        // one. For example, if pageNum is 3 and page 3 fails, pageNum becomes 2
                        // and the next load-more asks for page 3 again. A refresh that has since
                        // reset pageNum to 1 makes page != pageNum, so nothing changes, and page 1
                        // is never rolled back.
                        if (page > 1 && pageNum == page) {
                            pageNum = page - 1;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // page decides which indicator to close: the refresh header for
                                // page 1, the load-more footer otherwise.
                                if (page == 1) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                multiStateView.setViewState(1);
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.HotAlbumsMore hotAlbumsMore) {
                        // An unsuccessful or null reply returns early after closing the header or
                        // footer, and a failed first page shows the error state.
                        if (hotAlbumsMore == null || !hotAlbumsMore.isSuccess(getActivity())) {
                            if (page == 1) {
                                refreshLayout.finishRefresh();
                                multiStateView.setViewState(1);
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            return;
                        }
                        // A successful reply with a null result leaves the list untouched but
                        // still closes the indicator and sets state 0.
                        if (hotAlbumsMore.getResult() != null) {
                            if (page == 1) {
                                // Page 1 clears the old items first, so a refresh replaces the
                                // list instead of adding to it.
                                albumList.clear();
                            }
                            if (hotAlbumsMore.getResult().getAlbums() == null
                                    || hotAlbumsMore.getResult().getAlbums().size() == 0) {
                                ToastUtil.toast(AlbumRecommendMoreActivity.this, "没有更多内容");
                            } else {
                                albumList.addAll(hotAlbumsMore.getResult().getAlbums());
                                adapter.notifyDataSetChanged();
                            }

                        }
                        if (page == 1) {
                            // The indicator is closed with a 100 ms delay.
                            refreshLayout.finishRefresh(100);
                        } else {
                            refreshLayout.finishLoadMore(100);
                        }

                        // State 0 is set on every successful reply, including one that returns no
                        // albums.
                        multiStateView.setViewState(0);
                    }
                });
        // The subscription is stored in the inherited mSubscriptions collection together with the
        // activity's other requests.
        mSubscriptions.add(subscription);
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_album_recommend_more;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated before super is called, so its items are added to whatever the
        // superclass adds.
        getMenuInflater().inflate(R.menu.dj_menu_global_current_play, menu);

        return super.onCreateOptionsMenu(menu);
    }
}
