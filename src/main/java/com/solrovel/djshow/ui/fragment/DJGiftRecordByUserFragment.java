/*
 * Shows the logged-in user's gift records as a paged vertical list, with pull-to-refresh and
 * load-more. refresh() resets paging and requests page 1, and loadMore() requests the next page
 * unless the last response said there is none. loadOrderlList checks network, login, session and
 * endpoint, then fetches 20 records on a new thread and handles the reply on the main thread. Page
 * 1 replaces the shared list and later pages append to it. isNoResult then switches between the
 * list and an empty-state layout. Tapping a row that carries a uid opens that user's page.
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

import com.gallavia.base.bean.DJGiftRecordByuserResultBean;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.fragment.RefreshBaseFragment;
import com.gallavia.yage.utils.LoginUtil;
import com.solrovel.djshow.ui.adapter.DJGiftRecordByuserAdapter;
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

public class DJGiftRecordByUserFragment extends RefreshBaseFragment {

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
    /**
     * Passed to the adapter when it is created; every later change to it is followed by
     * notifyDataSetChanged.
     */
    private List<DJGiftRecordByuserResultBean.ResultBean.GiftsBean> ordersLists = new ArrayList<>();
    private DJGiftRecordByuserAdapter adapter;
    private Activity mContext;

    /**
     * Page number of the last successful reply, or 0 after refresh, so the first load-more check
     * cannot match.
     */
    private int curPageNum;
    @Override
    public int getContentView() {
        return R.layout.dj_fragment_gift_record_byuser;
    }
    public static DJGiftRecordByUserFragment newInstance() {
        return new DJGiftRecordByUserFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();

        adapter = new DJGiftRecordByuserAdapter(getActivity(), ordersLists, new DJGiftRecordByuserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DJGiftRecordByuserResultBean.ResultBean.GiftsBean bean) {
                // Rows with an empty uid do nothing when tapped.
                if (!CheckUtil.isEmpty(bean.uid)) {
                    UserActivity.open(getActivity(), bean.uid);
                }
            }
        });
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

        // Runs the first load as soon as the views and listeners are set up.
        refresh();
    }

    private void refresh() {
        pageNum = 1;
        curPageNum=0;
        loadOrderlList(pageNum);
    }

    private void loadMore() {
        // Reply page 2 with page_next 2 sets both fields to 2, which ends paging here without a
        // request. Page 1 with page_next 2 makes this request page 2.
        if(pageNum==curPageNum){
            ToastUtil.toast(getActivity(),"已经到底了");
            refreshLayout.finishLoadMore();
            return;
        }
        loadOrderlList(pageNum);
    }

    /**
     * Every early return below sends no request and stops the refresh or load-more spinner.
     */
    private void loadOrderlList(final int page) {
        // 没网直接返回
        if (!SystemUtil.isNetworkReachable(mContext, false)) {
            finishLoading(page);
            return;
        }

        // The session is read before the login check, but both must pass: a logged-in state plus a
        // non-null session with a non-empty sig.
        KUser session = SessionUtil.getSession(mContext);

        if (!LoginUtil.isLogin(mContext, true)) {
            finishLoading(page);
            return;
        }
        if (session == null || CheckUtil.isEmpty(session.getSig())) {
            finishLoading(page);
            return;
        }

        // The endpoint comes from UrlManager by key; an empty value means it cannot be reached, so
        // the user is told and loading stops.
        String url = UrlManager.get().getUrlByKey("gift_getgiftbyuser");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(mContext, "接口地址错误");
            finishLoading(page);
            return;
        }
        // Sends the session uid, the page, a page size of 20 and two fixed app strings. The
        // request runs on a new thread and every callback runs on the main thread, where the views
        // are changed.
        Subscription subscription = NetClient.getApi().DJGetGiftbyuser(
                url,
                session.getUid(),
                page,20,"APP_SECRET_PLACEHOLDER","APP_ID_PLACEHOLDER")
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<DJGiftRecordByuserResultBean>() {
                    @Override
                    public void onCompleted() {
                        // Page 1 is always a refresh, so its spinner is the refresh one; any other
                        // page belongs to load-more.
                        if (page == 1) {
                            refreshLayout.finishRefresh(100);
                        } else {
                            refreshLayout.finishLoadMore(100);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(mContext, "网络错误");
                        }
                        // After a failure the empty state shows only if nothing was loaded before,
                        // since isNoResult counts adapter items.
                        isNoResult();
                        if (page == 1) {
                            refreshLayout.finishRefresh(100);
                        } else {
                            refreshLayout.finishLoadMore(100);
                        }
                    }

                    @Override
                    public void onNext(DJGiftRecordByuserResultBean resp) {
                        // A null activity means the fragment is detached, so the reply is dropped
                        // without touching the list.
                        if (getActivity() == null) {
                            isNoResult();
                            return;
                        }
                        if (BaseResp.isSuccess(mContext, resp) && resp.getResult() != null && !CheckUtil.isEmpty(resp.getResult().gifts)) {
                            // Paging advances only on a successful, non-empty reply; a failed or
                            // empty reply leaves pageNum unchanged, so the next load-more retries
                            // the same page.
                            curPageNum=resp.getResult().page;
                            pageNum = resp.getResult().page_next;
                            if (page == 1) {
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

        // The subscription is registered with the base class's collection only when that
        // collection exists.
        if (mSubscriptions != null) {
            mSubscriptions.add(subscription);
        }
    }
    /**
     * Stops the spinner that matches the page: refresh for page 1, load-more for any other.
     */
    private void finishLoading(int page) {
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }
    /**
     * Decides from the adapter's item count, not from the reply, so a failed refresh keeps older
     * rows visible.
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
