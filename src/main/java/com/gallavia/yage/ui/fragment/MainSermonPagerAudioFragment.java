/*
 * Shows a paged list of audio sermon topics fetched from the URL stored under the key
 * hot_hot_postor_audio, with pull-to-refresh and load-more handled by a SmartRefreshLayout.
 * onActivityCreated wires the adapter and both gesture listeners, then loadRequest fetches page 1;
 * loadMore fetches the next page. Each response passes through the RxJava subscriber in loadData
 * on the main thread. updateData then either replaces or appends to the shared data list that
 * backs the adapter, and notifies the adapter. The page counter pageNum and the data list are the
 * state these steps share, and errors and successful topic responses finish the indicator that
 * matches their page.
 */
package com.gallavia.yage.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.adapter.MainSermonPagerAudioRecyclerAdapter;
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
 * 语音讲道首页 fragment
 */

public class MainSermonPagerAudioFragment extends RefreshBaseFragment implements View.OnClickListener {
    private View rootView;
    /**
     * Adapter built over the data list itself, so changes to data become visible only after
     * notifyDataSetChanged.
     */
    private MainSermonPagerAudioRecyclerAdapter adapter;

    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.main_video_rv)
    RecyclerView mainRv;
    /**
     * Single list instance shared with the adapter; it is cleared and refilled in place rather
     * than replaced, so the adapter keeps seeing it.
     */
    private List<KTopic> data = new ArrayList<>();

    /**
     * Page last requested: 1 after loadRequest and raised by each loadMore; pages are numbered
     * from 1, and page 1 is the one that clears the list.
     */
    private int pageNum;

    /**
     * Factory creating the fragment with an empty argument bundle.
     */
    public static MainSermonPagerAudioFragment newInstance() {
        MainSermonPagerAudioFragment fragment = new MainSermonPagerAudioFragment();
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
        // Keeps the view returned by the base class implementation.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before any loadData response reaches updateData, which calls
        // adapter.notifyDataSetChanged.
        adapter = new MainSermonPagerAudioRecyclerAdapter(data);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());

        mainRv.setLayoutManager(manager);
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new MainSermonPagerAudioRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KTopic topic) {
                if (topic != null && !TextUtils.isEmpty(topic.getTid() + ""))
                    if (!TextUtils.isEmpty(topic.getAlbumid())) {
                    }

            }

            @Override
            public void openUser(String uid) {
                // Opens the user page only for a non-empty uid.
                if (!TextUtils.isEmpty(uid)) {
                    UserActivity.open(getActivity(), uid);
                }
            }
        });
        // Pulling down restarts from page 1; the load-more gesture asks for the next page.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadRequest();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        // Initial load of page 1, once both listeners are in place.
        loadRequest();
    }

    private void loadMore() {
        // Advances the counter before the request, so with pageNum at 3 this asks for page 4.
        pageNum++;
        loadData(pageNum);
    }

    private void loadRequest() {
        // Resets paging and re-enables load more so a fresh list can be paged again.
        pageNum = 1;
        refreshLayout.setEnableLoadMore(true);
        loadData(pageNum);
    }

    private void loadData(final int page) {
        // The endpoint comes from UrlManager by key; with no URL configured the user is told and
        // nothing is requested, so no indicator is finished on this path.
        String url = UrlManager.get().getUrlByKey("hot_hot_postor_audio");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        // The request runs on a new thread and results arrive on the main thread; the subscription
        // is registered in mSubscriptions.
        Subscription subscribe = NetClient.getApi().getHotSermon(url, page)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.GetHotSermon>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Skips all UI work when the fragment is no longer attached to an
                        // activity.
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
                                // Page 1 came from a refresh and any other page from load more, so
                                // the matching indicator is closed after 100 ms.
                                if (page == 1) {
                                    if(refreshLayout!=null){
                                        refreshLayout.finishRefresh(100);
                                    }
                                }else {
                                    if(refreshLayout!=null){
                                        refreshLayout.finishLoadMore(100);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.GetHotSermon hotTopic) {
                        if (getActivity() == null) {
                            return;
                        }
                        // On a failed response, updateData is not called, so the indicator for
                        // this page is finished here.
                        if (!BaseResp.isSuccess(getActivity(), hotTopic)) {
                            if (refreshLayout != null) {
                                if (page == 1) {
                                    refreshLayout.finishRefresh(100);
                                } else {
                                    refreshLayout.finishLoadMore(100);
                                }
                            }
                            return;
                        }
                        // Success hands the body and the requested page to updateData.
                        updateData(hotTopic, page);
                    }
                });
        mSubscriptions.add(subscribe);
    }

    private void updateData(RespBody.GetHotSermon result, int pageNum) {
        // A body without a topic list is ignored entirely; the list and the indicators are left as
        // they are.
        if (result == null || result.getResult() == null || result.getResult().getTopics() == null) {
            return;
        }
        // Page 1 replaces the list: a refresh returning 10 topics leaves exactly those 10 in data.
        if (pageNum == 1) {
            data.clear();
            if(refreshLayout!=null){
                refreshLayout.finishRefresh(100);
            }
        } else {
            if(refreshLayout!=null){
                refreshLayout.finishLoadMore(100);
            }
            // An empty later page means the end was reached: a toast is shown and the list is not
            // redrawn.
            if (result.getResult().getTopics().size() == 0) {
                ToastUtil.toast(getActivity(), "没有更多数据");
                return;
            }
        }
        // Topics are appended in server order after any earlier pages.
        data.addAll(result.getResult().getTopics());
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        // Clears the backing list before reloading page 1; the screen updates when the response
        // reaches updateData.
        data.clear();
        loadRequest();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (refreshLayout != null) {
            // Scrolls to the top and starts the refresh animation, which calls the
            // OnRefreshListener set above and so runs loadRequest.
            mainRv.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public int getContentView() {
        // The layout must contain refresh_layout and main_video_rv, since the generated binding
        // requires both views.
        return R.layout.dj_fragment_main_sermon_pager_audio;
    }
}
