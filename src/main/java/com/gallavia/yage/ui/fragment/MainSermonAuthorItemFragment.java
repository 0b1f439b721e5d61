/*
 * Shows a paged three-column grid of users from the endpoint stored under "hot_hot_postor", and
 * tapping a user opens UserActivity for that user. Pull-to-refresh and load-more gestures on
 * refreshLayout call refresh, which resets pageNum to 1, and loadMore, which increments it; both
 * then call loadAlbum. A successful response goes to updateAuthorData, which replaces the list on
 * page 1, appends on later pages and records in isLoadAll whether the server reported the last
 * page. The onRefresh overrides scroll to the top and call autoRefresh, so a reload from outside
 * runs through the same gesture path.
 */
package com.gallavia.yage.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.adapter.MainSermonAuthorRecyclerAdapter;
import com.gallavia.yage.ui.view.GridSpacingItemDecoration;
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

public class MainSermonAuthorItemFragment extends RefreshBaseFragment {
    /**
     * Once set, the next load-more response is discarded with a toast instead of being appended; a
     * refresh that returns a page whose next page differs clears it again.
     */
    private boolean isLoadAll = false;

    private MainSermonAuthorRecyclerAdapter mainRecommendRecyclerAdapter;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Set to 1 by refresh and raised by each load-more; it stays raised even if the request fails,
     * so two load-mores after a refresh request page 3.
     */
    private int pageNum;

    private List<KUser> albumList = new ArrayList<>();
    /**
     * Called after every onNext, whether the page is the first or a later one; onError does not
     * call it.
     */
    private OnRefreshEventListener onRefreshListener;

    public static MainSermonAuthorItemFragment newInstance() {
        Bundle args = new Bundle();
        MainSermonAuthorItemFragment fragment = new MainSermonAuthorItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainRecommendRecyclerAdapter = new MainSermonAuthorRecyclerAdapter(albumList);
        mainRv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mainRv.setHasFixedSize(true);
        mainRecommendRecyclerAdapter.setOnClickListener(new MainSermonAuthorRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(View v, KUser model) {
                UserActivity.open(getActivity(), model);
            }
        });
        // Three columns with 4 dp spacing, converted to pixels for this screen.
        mainRv.addItemDecoration(new GridSpacingItemDecoration(3, DisplayUtil.dp2px(getActivity(), 4.0F), false, false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        mainRv.setAdapter(mainRecommendRecyclerAdapter);

        // First load goes straight to page 1 without the pull animation.
        refresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        if (getActivity() == null || refreshLayout == null) {
            return;
        }

        if (refreshLayout != null) {
            mainRv.scrollToPosition(0);
            // autoRefresh shows the spinner and fires the OnRefreshListener registered above,
            // which calls refresh().
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onRefresh(OnRefreshEventListener listener) {
        super.onRefresh(listener);

        if (getActivity() == null || refreshLayout == null) {
            return;
        }

        if (refreshLayout != null) {
            mainRv.scrollToPosition(0);
            // Stored before autoRefresh so that the resulting response can call its onFinish.
            this.onRefreshListener = listener;
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_fragment_main_sermon_author_item;
    }

    /**
     * Does nothing without a users list, so a success response with no users leaves the list and
     * the indicator unchanged.
     */
    private void updateAuthorData(RespBody.HotSermonPostor result, int page) {
        if (getActivity() == null || refreshLayout == null) {
            return;
        }
        if (result != null
                && result.getResult() != null
                && result.getResult().getUsers() != null) {
            // Page 1 replaces the list and closes the pull-to-refresh spinner.
            if (page == 1) {
                albumList.clear();
                refreshLayout.finishRefresh(100);
            } else {
                refreshLayout.finishLoadMore(100);
                // On later pages, an empty result or a last page reached earlier keeps the current
                // list and only shows a toast.
                if (isLoadAll || result.getResult().getUsers().size() == 0) {
                    ToastUtil.toast(getActivity(), "没有更多数据");
                    return;
                }
            }

            // the server repeats the current page as next page once the last page is reached
            if (result.getResult().getPage() == result.getResult().getPage_next()) {
                // For example, a response with page 3 and page_next 3 marks the end, while page 3
                // with page_next 4 does not.
                isLoadAll = true;
            } else {
                isLoadAll = false;
            }
            albumList.addAll(result.getResult().getUsers());
            mainRecommendRecyclerAdapter.notifyDataSetChanged();
        }
    }

    private void loadMore() {
        // Increments pageNum before the request, so the page number reflects what was requested.
        pageNum++;
        loadAlbum(pageNum);
    }

    private void refresh() {
        if (getActivity() == null || refreshLayout == null) {
            return;
        }

        pageNum = 1;
        // Re-enables the load-more gesture on each refresh.
        refreshLayout.setEnableLoadMore(true);
        loadAlbum(pageNum);
    }

    /**
     * On a failed request, or one whose result isSuccess rejects, the list is unchanged and only
     * the indicator for this page is finished.
     */
    private void loadAlbum(final int page) {
        String url = UrlManager.get().getUrlByKey("hot_hot_postor");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        Subscription subscription = NetClient.getApi()
                .hotSermonPostor(url, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.HotSermonPostor>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null || refreshLayout == null) {
                            return;
                        }
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // The spinner's type follows the page: page 1 was a refresh, any other
                        // page a load-more.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (page == 1) {
                                    refreshLayout.finishRefresh(100);
                                } else {
                                    refreshLayout.finishLoadMore(100);
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.HotSermonPostor resp) {
                        if (getActivity() == null || refreshLayout == null) {
                            return;
                        }
                        // When isSuccess returns false the spinner is finished here;
                        // onRefreshListener is told either way.
                        if (BaseResp.isSuccess(getActivity(), resp)) {
                            updateAuthorData(resp, page);
                        } else if (page == 1) {
                            refreshLayout.finishRefresh(100);
                        } else {
                            refreshLayout.finishLoadMore(100);
                        }

                        if (onRefreshListener != null) {
                            onRefreshListener.onFinish();
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

}
