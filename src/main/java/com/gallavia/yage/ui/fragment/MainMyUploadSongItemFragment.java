/*
 * Shows one user's topics in a three-column grid whose full-width header row carries the user's
 * topic total, loading them from the endpoint stored under "topic_user_topic" and paging by topic
 * id. newInstance puts the user id in the arguments, and onActivityCreated reads it back, builds
 * the adapter over the shared data list, wires load-more to queryTopics(true) and starts the first
 * load. Both onRefresh variants scroll to the top and call queryTopics(false), which replaces the
 * list, while load-more appends to it. Each request's subscription is added to mSubscriptions from
 * the base class, and while the fragment is attached, a result or an error finishes the refresh or
 * load-more indicator that the request started.
 */
package com.gallavia.yage.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.adapter.MyUploadSongItemRecyclerAdapter;
import com.gallavia.yage.ui.view.KGridSpacingItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainMyUploadSongItemFragment extends RefreshBaseFragment implements View.OnClickListener {
    /**
     * Key under which newInstance stores the user id and onActivityCreated reads it back.
     */
    private static final String PARAM_UID = "PARAM_UID";

    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Same list instance the adapter was built with; queryTopics clears or appends to it and then
     * notifies the adapter, and the tid of its last element sets the next load-more page.
     */
    private List<KTopic> data = new ArrayList<>();
    private MyUploadSongItemRecyclerAdapter adapter;
    /**
     * Set only by onRefresh(listener) and never cleared, so every later non-load-more request also
     * calls its onFinish, including those from plain onRefresh.
     */
    private OnRefreshEventListener onRefreshListener;
    /**
     * When empty or null, queryTopics finishes the indicator and sends no request.
     */
    private String uid;

    /**
     * The uid travels in the arguments Bundle, which Android restores when it recreates the
     * fragment, rather than in a field.
     */
    public static MainMyUploadSongItemFragment newInstance(String uid) {
        MainMyUploadSongItemFragment fragment = new MainMyUploadSongItemFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_UID, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Assumes non-null arguments, which newInstance always provides.
        uid = getArguments().getString(PARAM_UID);

        adapter = new MyUploadSongItemRecyclerAdapter(data);
        GridLayoutManager mgr = new GridLayoutManager(getActivity(), 3);
        mgr.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Other view types take one span each, so items fill three per row beneath the
                // header.
                int type = adapter.getItemViewType(position);
                // the header row (view type 1) spans the full width
                if (type == 1) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        mainRv.setLayoutManager(mgr);

        adapter.setOnClickListener(new MyUploadSongItemRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

            @Override
            public void onClick(View v, KTopic topic) {
            }
        });
        mainRv.addItemDecoration(new KGridSpacingItemDecoration(getActivity()));
        mainRv.setAdapter(adapter);
        // Load-more appends the next page; it is the only listener this fragment registers on
        // refreshLayout.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryTopics(true);
            }
        });

        // Initial load replaces the list, with page -1.
        queryTopics(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (mainRv != null) {
            // Returns to the top so the replaced first page is shown from its start.
            mainRv.scrollToPosition(0);
        }
        queryTopics(false);
    }

    @Override
    public void onRefresh(OnRefreshEventListener onRefreshListener) {
        super.onRefresh(onRefreshListener);
        // Stored before the query so the response can call its onFinish.
        this.onRefreshListener = onRefreshListener;
        if (mainRv != null) {
            mainRv.scrollToPosition(0);
        }
        queryTopics(false);
    }

    @Override
    public int getContentView() {
        return R.layout.dj_fragment_main_my_sermon_item;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * With isLoadMore false, requests page -1, replaces data and updates the header total; with
     * true, requests topics below the last loaded tid and appends them.
     */
    private void queryTopics(final boolean isLoadMore) {
        // Null while views are not bound; there is then no indicator to finish, so no request is
        // sent.
        if (refreshLayout == null) {
            return;
        }

        if (TextUtils.isEmpty(uid)) {
            if (!isLoadMore) {
                // Closes the indicator after a 100 ms delay, so the spinner does not stay open
                // when there is no user to query.
                refreshLayout.finishRefresh(100);
            } else {
                refreshLayout.finishLoadMore(100);
            }
            return;
        }

        String url = UrlManager.get().getUrlByKey("topic_user_topic");
        if (TextUtils.isEmpty(url)) {
            if (!isLoadMore) {
                refreshLayout.finishRefresh(100);
            } else {
                refreshLayout.finishLoadMore(100);
            }
            // Also tells the user, since no request can be built without the endpoint.
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(getActivity());
        // Without a session the request still goes out, with an empty sig.
        String sig = "";
        if (null != user && !TextUtils.isEmpty(user.getSig())) {
            sig = user.getSig();
        }
        // load more continues from the tid just below the last loaded topic
        long page = -1;
        if (isLoadMore && data != null && data.size() > 0 && null != data.get(data.size()-1)) {
            // For example, if the last loaded topic has tid 120, the request asks for page 119;
            // with no data or a null last element, page stays -1, as on a refresh.
            page = data.get(data.size()-1).getTid() - 1;
        }
        // The request runs on a new thread and its callbacks arrive on the main thread.
        Subscription subscription = NetClient.getApi()
                .queryUserTopic(url, uid, page, 0, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryUserTopic>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Detached fragment: skip all UI work, leaving the indicator as it is.
                        if (getActivity() == null) {
                            return;
                        }

                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }

                        // A refresh also tells onRefreshListener it is done; a failed load-more
                        // only closes the load-more indicator.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isLoadMore) {
                                    if(refreshLayout != null)
                                        refreshLayout.finishRefresh(100);
                                    if (onRefreshListener != null)
                                        onRefreshListener.onFinish();
                                } else {
                                    if(refreshLayout != null)
                                        refreshLayout.finishLoadMore(100);
                                }
                            }
                        });

                    }

                    @Override
                    public void onNext(RespBody.QueryUserTopic resp) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Every response finishes the indicator that started this request.
                        if (!isLoadMore) {
                            if(refreshLayout != null)
                                refreshLayout.finishRefresh(100);
                            if (onRefreshListener != null)
                                onRefreshListener.onFinish();
                        } else {
                            if(refreshLayout != null)
                                refreshLayout.finishLoadMore(100);
                        }
                        if (resp != null
                                && resp.getResult() != null
                                && resp.getResult().getTopics() != null) {

                            // Only a refresh drops the old items, and the server total feeds the
                            // header count.
                            if (!isLoadMore) {
                                data.clear();

                                adapter.setUserTopicCount(resp.getResult().getTotal());
                            }

                            // An empty page adds nothing: after a refresh the list stays cleared,
                            // and a load-more leaves it as it was.
                            if(resp.getResult().getTopics() == null || resp.getResult().getTopics().size() == 0) {
                                return;
                            }

                            data.addAll(resp.getResult().getTopics());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
        // Kept in the base class's collection with the fragment's other subscriptions.
        mSubscriptions.add(subscription);
    }

    /**
     * Fetches one topic by tid from "topic_show_topic" and passes the result to
     * adapter.refreshItem; an empty tid or URL returns silently, and errors are ignored.
     */
    private void queryTopicInfo(String tid) {
        if (TextUtils.isEmpty(tid)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("topic_show_topic");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        KUser user = SessionUtil.getSession(getActivity());
        String sig = "";
        if (null != user && !TextUtils.isEmpty(user.getSig())) {
            sig = user.getSig();
        }
        Subscription subscription = NetClient.getApi()
                .queryTopicOwner(url, tid, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryTopic>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RespBody.QueryTopic resp) {
                        if (resp != null
                                && resp.getResult() != null) {
                            adapter.refreshItem(resp.getResult());
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
