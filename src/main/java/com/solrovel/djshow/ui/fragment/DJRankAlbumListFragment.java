/*
 * Shows a two-column grid of ranked song sheets fetched from one ranking endpoint, inside a
 * pull-to-refresh layout. onActivityCreated sets up the grid and refresh listeners, starts a
 * network load, then fills the grid from the cached copy of the last successful first page. The
 * reply arrives on the main thread afterwards, so a successful one replaces the cached rows.
 * loadRequest, loadMore and loadData share the pageNum and pageNext counters. Replies and the
 * cache both pass through updateData, which stops the refresh indicators and rewrites topicdata,
 * the list the adapter shows.
 */
package com.solrovel.djshow.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSongSheet;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.CacheUtil;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.SongSheetDetialActivity;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.fragment.RefreshBaseFragment;
import com.gallavia.yage.ui.view.GridSpacingItemDecoration;
import com.solrovel.djshow.ui.adapter.DJRankAlbumListRecycleAdapter;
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

public class DJRankAlbumListFragment extends RefreshBaseFragment implements View.OnClickListener{

    /**
     * 专辑列表
     */
    private List<KSongSheet> topicdata = new ArrayList<>();
    private DJRankAlbumListRecycleAdapter adapter;
    private View rootView;

    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    /**
     * Only ever set to 1, by loadRequest and by each updateData call that has a result; loadMore
     * compares pageNum against it.
     */
    private int pageNext;

    /**
     * Page last requested, reset to 1 by loadRequest and raised by loadMore.
     */
    private int pageNum;

    /**
     * Attaches an empty argument bundle, so getArguments returns non-null even though no values
     * are passed.
     */
    public static DJRankAlbumListFragment newInstance() {
        DJRankAlbumListFragment fragment = new DJRankAlbumListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new DJRankAlbumListRecycleAdapter(topicdata);
        // Two columns; the spacing decoration below gets the same span count and an 8dp gap
        // converted to pixels for this screen.
        mainRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mainRv.setHasFixedSize(true);
        mainRv.addItemDecoration(new GridSpacingItemDecoration(2, DisplayUtil.dp2px(getActivity(),8), false,false));
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new DJRankAlbumListRecycleAdapter.OnClickListener() {
            @Override
            public void onClick(KSongSheet KSongSheet) {
                // Taps on rows without an id are ignored, because the detail screen is opened by
                // id.
                if (KSongSheet == null || TextUtils.isEmpty(KSongSheet.getId())) return;
                SongSheetDetialActivity.open(getActivity(), KSongSheet.getId(), false);
            }

            @Override
            public void openUser(View v, String uid) {
                UserActivity.open(getActivity(), uid);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadRequest();
            }
        });
        // While this stays false the layout does not fire the load-more listener above, so only
        // pull-to-refresh, onRefresh and the initial call below start requests.
        refreshLayout.setEnableLoadMore(false);
        loadRequest();
        loadCategoryFromCache();
    }

    /**
     * When pageNum equals pageNext, no request is made and updateData(null, ...) only ends both
     * indicators after 1000 ms. For example, after loadRequest both are 1, so the call stops here;
     * page pageNum + 1 is requested only when the two differ.
     */
    private void loadMore() {
        if(pageNum == pageNext) {
            updateData(null,pageNum);
            return;
        }
        ++pageNum;
        loadData(pageNum);
    }
    /**
     * Resets both counters to 1 before fetching, so a refresh always starts from the first page
     * and updateData clears the old rows.
     */
    private void loadRequest() {
        pageNext = 1;
        pageNum = 1;
        loadData(pageNum);
    }

    /**
     * page is not sent with the request. It only chooses which indicator to close on error and, on
     * success, whether the list is cleared and the reply cached. Returns without a request when
     * the view is gone, or with a toast when the ranking URL key has no value.
     */
    private void loadData(final int page) {
        if (null == refreshLayout) return;
        String url = UrlManager.get().getUrlByKey("songlist_get_rankinglist_v2");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        // The request runs on a new thread and results come back on the main thread; the
        // subscription goes into the inherited mSubscriptions.
        Subscription subscription = NetClient.getApi().DJRankListV2(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.MusicLibRankSongSheets>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stops when the fragment has no activity, since the toast and the
                        // indicator calls need it.
                        if (null == getActivity()) return;
                        if (null != e) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A first-page failure ends the refresh header, later pages the
                                // load-more footer, each after 100 ms.
                                if (page == 1) {
                                    if (null != refreshLayout) refreshLayout.finishRefresh(100);
                                } else {
                                    if (null != refreshLayout) refreshLayout.finishLoadMore(100);
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(final RespBody.MusicLibRankSongSheets musicLibSongSheets) {
                        if (null == getActivity()) return;
                        // updateData runs before the success check, so the indicators stop
                        // whatever the response says; rows change only when the reply carries a
                        // result list.
                        updateData(musicLibSongSheets,page);

                        if (!BaseResp.isSuccess(getActivity(), musicLibSongSheets)) return;
                        // Only first-page replies that pass the success check are cached, under
                        // the key loadCategoryFromCache reads.
                        if (page == 1) CacheUtil.putCache(getActivity(), musicLibSongSheets, "CACHE_ALBUM_RANK_V2");
                    }
                });
        mSubscriptions.add(subscription);
    }
    /**
     * Shows the cached first page as page 1, which clears the list first; a missing cache or a
     * cached reply without a result leaves the grid unchanged.
     */
    public void loadCategoryFromCache() {
        RespBody.MusicLibRankSongSheets rankSongSheets = CacheUtil.getCache(getActivity(), "CACHE_ALBUM_RANK_V2", RespBody.MusicLibRankSongSheets.class);
        if(rankSongSheets!=null && rankSongSheets.getResult()!=null){
            updateData(rankSongSheets, 1);
        }
    }
    /**
     * Both indicators are finished on every call, after 1000 ms for a null reply and 100 ms
     * otherwise. Page 1 replaces the list. For later pages an empty result shows a toast and keeps
     * the list, and any other result is appended.
     */
    private void updateData(RespBody.MusicLibRankSongSheets rankSongSheets,int page) {
        if (null != refreshLayout) refreshLayout.finishRefresh(null == rankSongSheets ? 1000 : 100);
        if (null != refreshLayout) refreshLayout.finishLoadMore(null == rankSongSheets ? 1000 : 100);
        if(rankSongSheets == null ) return;
        if(rankSongSheets.getResult() ==null ) return;
        if(null == refreshLayout) return;
        pageNext = 1;
        if(page == 1) topicdata.clear();
        else if(rankSongSheets.getResult().size() == 0){
            ToastUtil.toast(getActivity(),"没有更多数据");
            return;
        }
        topicdata.addAll(rankSongSheets.getResult());
        adapter.notifyDataSetChanged();

    }
    /**
     * autoRefresh plays the refresh animation and fires the refresh listener set in
     * onActivityCreated, which reloads from page 1; scrolling first brings the top of the grid
     * into view.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if(null != refreshLayout) {
            mainRv.scrollToPosition(0);
            refreshLayout.autoRefresh();

        }
    }
    @Override
    public void onClick(View v) {
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_dj_rank_album;
    }
}
