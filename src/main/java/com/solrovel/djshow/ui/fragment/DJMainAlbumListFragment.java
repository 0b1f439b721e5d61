/*
 * Loads albums page by page from the URL registered under the key, requesting on a new thread and
 * handling results on the main thread, and fills a list the grid adapter reads. Page 1 comes from
 * the first load and from pull-to-refresh and replaces the list, while load-more asks for pageNum
 * + 1. The error and result callbacks first check that the activity is still there, so a late
 * response does nothing. Each request's subscription is added to mSubscriptions.
 */
package com.solrovel.djshow.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.AlbumDetialActivity;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.adapter.MainSermonPagerVideoRecyclerAdapter;
import com.gallavia.yage.ui.fragment.RefreshBaseFragment;
import com.gallavia.yage.ui.view.GridSpacingItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Two-column grid of the DJ albums ("songlist_get_albumlist", 20 a page), with pull-to-refresh
 * and load-more; tapping an album opens its detail, its author opens the user page. The views are
 * bound by DJMainAlbumListFragment_ViewBinding.
 */
public class DJMainAlbumListFragment extends RefreshBaseFragment implements View.OnClickListener {

    SmartRefreshLayout refreshLayout;
    RecyclerView mainRv;

    /**
     * The adapter reads this same list object, so updateData changes it in place and then calls
     * notifyDataSetChanged.
     */
    private final List<KAlbum> albums = new ArrayList<>();
    private MainSermonPagerVideoRecyclerAdapter adapter;
    /**
     * Number of the last page merged into albums; it starts at 0, and a page-1 response with an
     * album list sets it to 1.
     */
    private int pageNum;

    public static DJMainAlbumListFragment newInstance() {
        DJMainAlbumListFragment fragment = new DJMainAlbumListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_dj_rank_album;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new MainSermonPagerVideoRecyclerAdapter(albums);
        mainRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The decoration's column count of 2 must match the layout manager's span count, with 4 dp
        // between cells.
        mainRv.addItemDecoration(new GridSpacingItemDecoration(2, DisplayUtil.dp2px(getActivity(), 4), false, false));
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new MainSermonPagerVideoRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KAlbum album) {
                // A tap on a null album, or on one with an empty mid, opens nothing.
                if (album != null && !TextUtils.isEmpty(album.getMid())) {
                    AlbumDetialActivity.open(getActivity(), album);
                }
            }

            @Override
            public void openUser(View v, String uid) {
                UserActivity.open(getActivity(), uid);
            }
        });
        refreshLayout.setOnRefreshListener(layout -> loadRequest());
        // A failed or empty load-more leaves pageNum where it was, so the next pull asks for the
        // same page again.
        refreshLayout.setOnLoadMoreListener(layout -> loadData(pageNum + 1));
        loadRequest();
    }

    private void loadRequest() {
        loadData(1);
    }

    private void loadData(final int page) {
        // Without the bound refresh layout there is no spinner to finish, so no request is made.
        if (refreshLayout == null) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("songlist_get_albumlist");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        // The page size is fixed at 20; results arrive on the main thread so the callbacks can
        // touch views.
        Subscription subscription = NetClient.getApi().DJAlbumList(url, page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.HotAlbumsCategory>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null) {
                            return;
                        }
                        ToastUtil.toast(getActivity(), "网络访问错误");
                        LogUtil.exception(e);
                        // Ends whichever spinner this page's kind of load started, even though the
                        // request failed.
                        finishLoading(page);
                    }

                    @Override
                    public void onNext(RespBody.HotAlbumsCategory resp) {
                        if (getActivity() == null) {
                            return;
                        }
                        // The spinner stops before the success check, so a non-success response
                        // still ends loading but leaves the list as it was.
                        finishLoading(page);
                        if (BaseResp.isSuccess(getActivity(), resp)) {
                            updateData(resp, page);
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    private void finishLoading(int page) {
        if (refreshLayout == null) {
            return;
        }
        // Page 1 came from a refresh, so that spinner ends; any other page came from load-more.
        // Both close after 100 ms.
        if (page == 1) {
            refreshLayout.finishRefresh(100);
        } else {
            refreshLayout.finishLoadMore(100);
        }
    }

    /** Page 1 replaces the albums, later pages are added; an empty later page just says so. */
    private void updateData(RespBody.HotAlbumsCategory resp, int page) {
        // A response with no result or no album list leaves both the list and pageNum untouched.
        if (resp.getResult() == null || resp.getResult().getAlbums() == null) {
            return;
        }
        List<KAlbum> list = resp.getResult().getAlbums();
        if (page == 1) {
            albums.clear();
        } else if (list.isEmpty()) {
            ToastUtil.toast(getActivity(), "没有更多数据");
            return;
        }
        pageNum = page;
        albums.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (refreshLayout != null) {
            // Jumps back to the top, then autoRefresh fires the refresh listener, which loads page
            // 1.
            mainRv.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Does nothing here; DJMainAlbumListFragmentXiaomi overrides it for its toolbar's taps.
     */
    @Override
    public void onClick(View v) {
    }
}
