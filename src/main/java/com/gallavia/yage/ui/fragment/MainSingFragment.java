/*
 * Shows a paged list of recommended accompaniment tracks with pull-to-refresh, load-more, a retry
 * action and header buttons that open other screens. initView connects the adapter and listeners,
 * then fills the list from the cached first page, if one exists. Refresh, retry and onResume (when
 * the page is visible) reset pageNum to 1 and request the first page. Load-more raises pageNum and
 * requests the next page. Replies arrive on the main thread. A first-page reply replaces both the
 * list and the cache, and later pages append to the list. Visibility also depends on the parent
 * MainSingPagerFragment, so onResume only reloads when both are visible.
 */
package com.gallavia.yage.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KBanZou;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.Resp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.CacheUtil;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.GsonUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.BanZouDetailActivity;
import com.gallavia.yage.ui.BanZouDownloadPagerActivity;
import com.gallavia.yage.ui.MyRecordActivity;
import com.gallavia.yage.ui.adapter.AccompanyRecomandRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;
import com.google.gson.Gson;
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

public class MainSingFragment extends RefreshBaseFragment implements View.OnClickListener {

    private OnFragmentInteractionListener mListener;

    /**
     * Page size sent as pageCount on every list request, for both refresh and load-more.
     */
    private static final int PAGE_COUNT = 20;

    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * 1-based page index. Refresh, retry and resume set it to 1, and each load-more raises it
     * before requesting. The subscriber reads the page number passed into the request, not this
     * field.
     */
    private int pageNum = 1;
    private AccompanyRecomandRecyclerAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so changing it and then calling
     * notifyDataSetChanged updates the rows. It is cleared only when the cache is restored or a
     * first page succeeds.
     */
    private List<KBanZou> banzouList = new ArrayList<>();


    public MainSingFragment() {
        // Required empty public constructor
    }

    public static MainSingFragment newInstance() {
        MainSingFragment fragment = new MainSingFragment();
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Having no network only shows a toast. initView still runs, so cached data can still be
        // shown offline.
        boolean networkAvailable = SystemUtil.isNetworkReachable(getActivity());
        if (!networkAvailable) {
            ToastUtil.toast(getActivity(), "当前网络不可用");
        }
        initView();
    }

    private void initView() {
        adapter = new AccompanyRecomandRecyclerAdapter(banzouList);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new AccompanyRecomandRecyclerAdapter.OnClickListener() {
            @Override
            public void onSing(KBanZou kBanZou) {
            }

            @Override
            public void onHeaderButtonClick(View view) {
                // Header buttons are told apart by view id; any other id is ignored.
                switch (view.getId()) {
                    case R.id.eazy_sing_btn:
                        openEasySing();
                        break;
                    case R.id.accompany_download_btn:
                        BanZouDownloadPagerActivity.open(getActivity(), BanZouDownloadPagerActivity.class);
                        break;
                    case R.id.local_btn:
                        MyRecordActivity.open(getActivity(), MyRecordActivity.class);
                        break;
                }
            }

            @Override
            public void onItemClick(KBanZou kBanZou) {
                BanZouDetailActivity.open(getActivity(), kBanZou);
            }
        });

        // Pull-to-refresh always starts over from page 1, through the no-argument overload.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                loadAccompanyRecomandData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The page number is raised before the request, so the first load-more after a
                // refresh asks for page 2.
                pageNum += 1;
                loadAccompanyRecomandData(pageNum, PAGE_COUNT);
            }
        });

        multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadAccompanyRecomandData();
            }
        });

        // Restores the last successful first page. A cache with at least one song is shown with
        // view state 0. A cache that exists but holds no songs leaves the state unchanged. No
        // cache sets state 1, the same state used when the list URL is missing.
        RespBody.HotBanZou hotSingerDate = CacheUtil.getCache(getActivity(), "CACHE_RECOMAND_BANZOU", RespBody.HotBanZou.class);

        if (hotSingerDate != null) {
            if (hotSingerDate.getResult() != null && hotSingerDate.getResult().getSongs() != null && hotSingerDate.getResult().getSongs().size() > 0) {
                banzouList.clear();
                banzouList.addAll(hotSingerDate.getResult().getSongs());
                adapter.notifyDataSetChanged();
                multiStateView.setViewState(0);
            }
        } else {
            multiStateView.setViewState(1);
        }
    }

    /**
     * Dec: 打开轻松清唱
     */
    public void openEasySing() {
        // If a stored EASY_SING_JSON entry parses to a non-null KBanZou, the method only pauses
        // the player and returns without a request. An empty value, a null parse or any exception
        // falls through to the network fetch below.
        try {
            Gson gson = GsonUtil.getGson();
            String easSingJson = ParseUtils.parseString(SPUtils.get(getActivity(), "EASY_SING_JSON", ""));
            if (!TextUtils.isEmpty(easSingJson)) {
                KBanZou kBanZou = gson.fromJson(easSingJson, KBanZou.class);
                if (kBanZou != null) {
                    AudioPlayer.getInstance().pause();
                    return;
                }
            }
        } catch (Exception e) {

        }
        // Returns silently when the check reports no network, before any dialog is shown.
        if (!SystemUtil.isNetworkReachable(getActivity(), false)) {
            return;
        }

        // The URL comes from a key lookup. An empty result returns before the loading dialog
        // appears, so no dialog is left open.
        String easySing = UrlManager.get().getUrlByKey("search_banzou_detail");
        if (TextUtils.isEmpty(easySing)) {
            return;
        }
        DialogUtils.showLoadingDialog(getActivity());
        // The request runs on a new thread and the callbacks run on the main thread. The loading
        // dialog is hidden in both onError and onNext.
        NetClient.getApi().banzouDetial(easySing, "7b6f22ac0234b2d6").observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.BanZouDetial>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.toast(getActivity(), "清唱伴奏获取失败");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.BanZouDetial respBody) {
                        DialogUtils.hideLoadingDialog();
                        // A rejected reply returns after the dialog has already been hidden above.
                        if (!respBody.isSuccess(getActivity())) {
                            return;
                        }
                        if (respBody != null && respBody.getResult() != null) {
                            DialogUtils.hideLoadingDialog();
                            // A valid result pauses the player and stores the result as JSON under
                            // EASY_SING_JSON. The check at the top of this method reads that
                            // entry, so later taps take the early return.
                            AudioPlayer.getInstance().pause();
                            try {
                                String easySing = GsonUtil.getGson().toJson(respBody.getResult());
                                if (!TextUtils.isEmpty(easySing)) {
                                    SPUtils.put(getActivity(), "EASY_SING_JSON", easySing);
                                }
                            } catch (Exception e) {

                            }
                        } else {
                            ToastUtil.toast(getActivity(), "清唱伴奏获取失败");
                        }
                    }
                });
    }

    /**
     * Desc: 加载推荐伴奏列表信息
     */
    private void loadAccompanyRecomandData() {
        // Every reload from the top goes through here, so the field and the request agree on page
        // 1.
        pageNum = 1;
        loadAccompanyRecomandData(pageNum, PAGE_COUNT);
    }

    /**
     * Desc: 加载推荐伴奏列表信息
     *
     * @param pageNum   分页
     * @param pageCount 每页返回的数量
     */
    private void loadAccompanyRecomandData(int pageNum, int pageCount) {
        // If the list URL is missing, a toast is shown, the view goes to state 1 and no request is
        // made. Any refresh spinner already started is not finished here.
        String hotBanzou = UrlManager.get().getUrlByKey("hot_hot_banzou");
        if (TextUtils.isEmpty(hotBanzou)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            multiStateView.setViewState(1);
            return;
        }

        // The subscription is added to mSubscriptions, a collection inherited from the base
        // fragment.
        Subscription subscription = NetClient.getApi().hotBanZou(hotBanzou, pageNum, pageCount).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.HotBanZou>() {
                    @Override
                    public void onError(Throwable e) {
                        // A reply that arrives after the fragment has been detached is dropped,
                        // because getActivity returns null then.
                        if (getActivity() == null) return;
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // pageNum here is the request's parameter, so page 1 ends a
                                // refresh and any other page ends a load-more, each after a 100 ms
                                // delay.
                                if (pageNum == 1) {
                                    refreshLayout.finishRefresh(100);
                                } else {
                                    refreshLayout.finishLoadMore(100);
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.HotBanZou respBody) {
                        // The activity check comes first, because Resp.isSuccess and the cache
                        // both need a context.
                        if (getActivity() == null) return;
                        // A rejected reply finishes refresh or load-more and returns before
                        // changing the view state.
                        if (!Resp.isSuccess(getActivity(), respBody)) {
                            if (pageNum == 1) {
                                refreshLayout.finishRefresh(100);
                            } else {
                                refreshLayout.finishLoadMore(100);
                            }
                            return;
                        }
                        // Example: during a refresh the list still shows 20 old rows. A page-1
                        // reply with 20 songs caches the reply, clears the list and adds the 20
                        // new songs. A later page-2 reply with no songs shows the no-more toast
                        // and leaves all 20 rows. Clearing only after success keeps the old rows
                        // if the request fails.
                        if (respBody != null && respBody.getResult() != null) {
                            if (pageNum == 1) {
                                CacheUtil.putCache(getActivity(), respBody, "CACHE_RECOMAND_BANZOU");
                                // 在请求成功后再执行clear操作
                                banzouList.clear();
                            }
                            if (respBody.getResult().getSongs() != null && respBody.getResult().getSongs().size() != 0) {
                                banzouList.addAll(respBody.getResult().getSongs());
                            } else {
                                ToastUtil.toast(getActivity(), "没有更多内容");
                            }
                            adapter.notifyDataSetChanged();
                        }

                        // View state 0 is set after any accepted reply, even one with a null
                        // result.
                        if (pageNum == 1) {
                            refreshLayout.finishRefresh(100);
                        } else {
                            refreshLayout.finishLoadMore(100);
                        }
                        multiStateView.setViewState(0);

                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        mSubscriptions.add(subscription);

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Scrolls to the top, then autoRefresh fires the refresh listener, which reloads page 1.
        mainRv.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    /**
     * Only a parent of type MainSingPagerFragment is combined with this fragment's own hint. Under
     * any other parent, or with no parent, only this fragment's own hint counts.
     */
    @Override
    public boolean getUserVisibleHint() {
        // 有嵌套的情况下, 子fragment的 getUserVisibleHint 是由父fragment的 getUserVisibleHint 和自身的 getUserVisibleHint 共同决定
        Fragment parentFragment = getParentFragment();
        boolean parentVisible = true;
        if (parentFragment != null && parentFragment instanceof MainSingPagerFragment) {
            parentVisible = parentFragment.getUserVisibleHint();
            return parentVisible && super.getUserVisibleHint();
        }
        return super.getUserVisibleHint();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume while visible reloads page 1. On success this replaces whatever pages were
        // loaded before.
        if (getUserVisibleHint()) {
            loadAccompanyRecomandData();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnFragmentInteractionListener; otherwise attaching
        // throws a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public int getContentView() {
        return R.layout.dj_fragment_main_sing;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
    }
}
