/*
 * Shows the DJ category list in a one-column grid. On creation it first fills the grid from the
 * locally cached category response, then requests the list from the server. A successful reply is
 * written back under the same cache key and replaces the adapter data. The cached path and the
 * network path both go through setDatas, which gives the adapter the categories and the
 * recommended list. Pull-to-refresh and both onRefresh overrides restart the same request, and
 * tapping a category opens its detail screen.
 */
package com.solrovel.djshow.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KDJClass;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.CacheUtil;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.fragment.RefreshBaseFragment;
import com.gallavia.yage.ui.view.GridSpacingItemDecoration;
import com.solrovel.djshow.ui.DJCategoryDetailActivity;
import com.solrovel.djshow.ui.adapter.DJCategoryListRecycleAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DJCategoryListFragment extends RefreshBaseFragment {


    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;


    /**
     * Created in onActivityCreated; setDatas and the request callbacks need it to be set already.
     */
    private DJCategoryListRecycleAdapter adapter;

    public static DJCategoryListFragment newInstance() {

        Bundle bundle = new Bundle();
        DJCategoryListFragment fragment = new DJCategoryListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_dj_category;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts with two empty lists so the grid is bound before any data arrives; setDatas later
        // supplies the categories and the recommended entries.
        adapter = new DJCategoryListRecycleAdapter(new ArrayList<>(), new ArrayList<>());
        mainRv.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // Item spacing is 8dp converted to pixels for the current display.
        mainRv.addItemDecoration(new GridSpacingItemDecoration(2, DisplayUtil.dp2px(getActivity(), 8.0F), false, false));
        mainRv.setHasFixedSize(true);
        mainRv.setAdapter(adapter);

        adapter.setOnClickListener(new DJCategoryListRecycleAdapter.OnClickListener() {
            @Override
            public void onClick(KDJClass kdjc) {
                DJCategoryDetailActivity.open(getActivity(), kdjc);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        // Cache first, then network: the cached list appears at once, and a successful server
        // reply overwrites it.
        loadCategoryFromCache();
        //从网络获取音乐分类
        loadAlbumCategroy();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The bound views are null when the fragment has no view, so the scroll and the refresh
        // animation are skipped in that case.
        if (refreshLayout != null) {
            mainRv.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshBaseFragment.OnRefreshEventListener listener) {
        super.onRefresh(listener);
        if (refreshLayout != null) {
            mainRv.scrollToPosition(0);
            refreshLayout.autoRefresh();

        }
        // Unlike the no-argument override, this one also calls refresh() directly, so the request
        // starts even when the refresh layout is not bound.
        refresh();
    }

    public void loadCategoryFromCache() {
        // Reads the response that a successful request stored under the CACHE_ALBUM_CATEGORY key;
        // a missing cache or a null result leaves the adapter unchanged.
        RespBody.DJClassResp resp = CacheUtil.getCache(getActivity(), "CACHE_ALBUM_CATEGORY", RespBody.DJClassResp.class);
        if (resp != null && resp.getResult() != null) {
            this.setDatas(resp.getResult(), resp.getRecommand());
        }

    }


    private void refresh() {
        loadAlbumCategroy();
    }

    /**
     * Replaces both adapter lists and redraws the whole grid; it must not run before
     * onActivityCreated has created the adapter.
     */
    public void setDatas(List<KDJClass> categories, List<KDJClass> recommanFloder) {

        adapter.setDatas(categories);
        adapter.setRecommandDatas(recommanFloder);
        adapter.notifyDataSetChanged();

    }


    private void loadAlbumCategroy() {
        String url = UrlManager.get().getUrlByKey("songlist_get_categorylist");

        // Without a configured URL only a toast is shown and no request is made.
        if (TextUtils.isEmpty(url)) {

            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        // The call runs on a new thread and its callbacks arrive on the main thread, so onNext can
        // touch the views directly.
        Subscription subscriber = NetClient.getApi().DJClassList(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.DJClassResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A detached fragment has no activity; the callback then does nothing, not
                        // even ending the refresh animation.
                        if (getActivity() == null) {
                            return;
                        }
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (refreshLayout != null) {
                                    // finishRefresh(100) ends the pull-to-refresh animation after
                                    // a 100 ms delay.
                                    refreshLayout.finishRefresh(100);
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.DJClassResp baseRespListResp) {
                        if (getActivity() == null) {
                            return;
                        }

                        // Only a successful response with a non-null result is cached and shown;
                        // any other reply keeps the current data, but the refresh indicator below
                        // is still finished.
                        if (BaseResp.isSuccess(getActivity(), baseRespListResp) && baseRespListResp.getResult() != null) {
                            CacheUtil.putCache(getActivity(), baseRespListResp, "CACHE_ALBUM_CATEGORY");
                            setDatas(baseRespListResp.getResult(), baseRespListResp.getRecommand());
                        }

                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh(100);
                        }
                    }
                });
        // Stored in the base fragment's mSubscriptions together with the other requests.
        mSubscriptions.add(subscriber);
    }
}
