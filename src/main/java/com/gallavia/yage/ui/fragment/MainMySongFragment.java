/*
 * Shows one user's accompaniments (KBanZou items) in a RecyclerView backed by a list that the
 * adapter and the network callback share. newInstance puts the uid in the fragment arguments, and
 * onCreate reads it back. onActivityCreated then wires up the list, item clicks and
 * pull-to-refresh, and starts the first request. Each load resets to page 1 and fetches up to
 * PAGE_COUNT items for the uid from a URL looked up by key. On the main thread it then replaces
 * the list contents, updates the empty view and ends the refresh animation. onResume reloads
 * whenever the fragment, and its MainSingPagerFragment parent if there is one, is marked visible.
 */
package com.gallavia.yage.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.BanZouDetailActivity;
import com.gallavia.yage.ui.adapter.MainMySongRecyclerAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 玩家， 拥有的伴奏
 */
public class MainMySongFragment extends RefreshBaseFragment implements View.OnClickListener {

    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String PARAM_UID = "PARAM_UID";

    private OnFragmentInteractionListener mListener;
    private static final int PAGE_COUNT = 20;//首页拿20条数据
    /**
     * Only ever set to 1 in this class. The page actually sent comes from the parameter of the
     * two-argument load, which shadows this field.
     */
    private int pageNum = 1;
    private String uid;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.empty_tv)
    TextView emptyTv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * Passed to the adapter in initView. The fragment changes it only in main-thread callbacks and
     * calls notifyDataSetChanged after each change.
     */
    private List<KBanZou> banzouList = new ArrayList<>();
    private MainMySongRecyclerAdapter adapter;

    public MainMySongFragment() {
        // Required empty public constructor
    }


    /**
     * Use this instead of the constructor so the uid travels in the arguments Bundle and survives
     * fragment re-creation; a null uid is stored as it is.
     */
    public static MainMySongFragment newInstance(String uid) {
        MainMySongFragment fragment = new MainMySongFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_UID, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, uid stays null and is sent in the request as null.
        if (getArguments() != null) {
            uid = getArguments().getString(PARAM_UID);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only warns the user; the view is still set up and the request is still attempted.
        if (!SystemUtil.isNetworkReachable(getActivity())) {
            ToastUtil.toast(getActivity(), "当前网络不可用");
        }
        initView();
    }

    private void initView() {
        adapter = new MainMySongRecyclerAdapter(banzouList);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(adapter);
        // Tapping an item opens its detail screen; onSing does nothing.
        adapter.setOnClickListener(new MainMySongRecyclerAdapter.OnClickListener() {
            @Override
            public void onItemClick(KBanZou banZou) {
                BanZouDetailActivity.open(getActivity(), banZou);
            }

            @Override
            public void onSing(KBanZou banZou) {
            }
        });
        // Pull-to-refresh always reloads page 1.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadAccompanyRecomandData();
            }
        });

        loadAccompanyRecomandData();

    }

    /**
     * Resets the page counter before requesting, so every caller in this class loads the first 20
     * items.
     */
    private void loadAccompanyRecomandData() {
        pageNum = 1;
        loadAccompanyRecomandData(pageNum, PAGE_COUNT);
    }

    /**
     * pageNum is final so the subscriber can tell a first-page load from later pages.
     */
    private void loadAccompanyRecomandData(final int pageNum, int pageSize) {

        String mVjUrl = UrlManager.get().getUrlByKey("user_userbanzou");
        // When no URL is configured for the key, it shows a toast and sends no request.
        if (TextUtils.isEmpty(mVjUrl)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        // The request runs on a new thread and its callbacks run on the main thread, so the
        // subscriber can touch the views and the list directly.
        Subscription subscription = NetClient.getApi().myBanZou(mVjUrl, uid, pageNum, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody.MyBanZou>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The fragment may have been detached while the request ran; in that case
                        // there is no Activity to show the toast.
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
                                // Both animations end after a 100 ms delay, so the indicator does
                                // not keep spinning after a failure.
                                refreshLayout.finishRefresh(100);
                                refreshLayout.finishLoadMore(100);
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.MyBanZou mvEntity) {

                        // A failed response is treated like an empty result: the indicator stops
                        // and the empty text shows, while the current list is left as it is.
                        if (getActivity() == null || !Resp.isSuccess(getActivity(), mvEntity)) {
                            refreshLayout.finishRefresh(100);
                            refreshLayout.finishLoadMore(100);
                            emptyTv.setVisibility(View.VISIBLE);
                            return;
                        }

                        if (mvEntity != null && mvEntity.getResult() != null) {

                            // A first-page load clears the old items before adding the new ones.
                            // For example, a refresh that returns 3 items shows those 3, not the
                            // previous 20 plus 3.
                            if (pageNum == 1) {
                                banzouList.clear();
                                adapter.notifyDataSetChanged();
                            }

                            if (mvEntity.getResult() == null || mvEntity.getResult().size() == 0) {
                                // Only later pages report that there is nothing more; an empty
                                // first page is handled by the empty view below.
                                if (pageNum != 1) {
                                    ToastUtil.toast(getActivity(), "没有更多内容");
                                }
                            } else {
                                banzouList.addAll(mvEntity.getResult());
                                // The adapter is notified again once the new items are added.
                                adapter.notifyDataSetChanged();
                            }

                        }
                        refreshLayout.finishRefresh(100);
                        refreshLayout.finishLoadMore(100);
                        // The empty text shows only when page 1 came back with no items; otherwise
                        // it is hidden.
                        if (pageNum == 1 && banzouList.size() == 0) {
                            emptyTv.setVisibility(View.VISIBLE);
                        } else {
                            emptyTv.setVisibility(View.GONE);
                        }
                    }
                });

        // Stored in the inherited mSubscriptions collection alongside the fragment's other
        // subscriptions.
        mSubscriptions.add(subscription);
    }


    /**
     * Scrolls to the top and starts the refresh layout's own refresh, which reaches the listener
     * set in initView and reloads page 1.
     */
    public void onRefresh() {
        super.onRefresh();
        mainRv.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefreshNotScroll() {

    }


    /**
     * When the parent is a MainSingPagerFragment, this fragment counts as visible only if the
     * parent is visible too, so the children of a hidden parent report false.
     */
    @Override
    public boolean getUserVisibleHint() {
        Fragment pFragmentment = getParentFragment();
        if (pFragmentment != null && (pFragmentment instanceof MainSingPagerFragment)) {
            return pFragmentment.getUserVisibleHint() && super.getUserVisibleHint();
        }
        return super.getUserVisibleHint();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume while the fragment is visible.
        if (getUserVisibleHint()) {
            loadAccompanyRecomandData();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener is set only when the host implements the interface; otherwise it stays null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Layout resource id for this fragment's content.
     */
    @Override
    public int getContentView() {
        return R.layout.dj_fragment_main_my_song;
    }


    @Override
    public void onClick(View view) {
    }

    public interface OnFragmentInteractionListener {

    }
}
