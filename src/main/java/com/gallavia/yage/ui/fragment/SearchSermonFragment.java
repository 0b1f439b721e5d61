/*
 * Runs sermon album searches for a query handed in by the host screen and shows the results in a
 * paged list, with a MultiStateView for error and empty states. The host drives it through the
 * SearchSongFragmentEventListener methods: pageChange and firstQueryData start a query at page 0,
 * clearQueryData empties the list, and the load-more gesture fetches the next page. querySong
 * sends the request with the stored mQuery. Its subscriber passes the albums to updateSearchData,
 * which replaces or appends to songList, the list backing the adapter. The host activity must
 * implement SearchSongPageSongFragment.OnFragmentInteractionListener; onAttach enforces this, and
 * the host is asked to clear focus when the list scrolls.
 */
package com.gallavia.yage.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KTopicAlbum;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.listener.SearchSongFragmentEventListener;
import com.gallavia.yage.ui.H5Activity;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.adapter.SearchSermonRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 搜索讲道Fragment
 */

public class SearchSermonFragment extends BaseFragment implements SearchSongFragmentEventListener {

    /**
     * Host activity, set in onAttach and cleared in onDetach; it is null while detached.
     */
    private SearchSongPageSongFragment.OnFragmentInteractionListener mListener;


    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;

    @BindView(R.id.search_content_rv)
    RecyclerView searchContentRv;

    private SearchSermonRecyclerAdapter searchSongListRecyclerAdapter;

    /**
     * Single list shared with the adapter and changed in place.
     */
    private List<KTopicAlbum> songList = new ArrayList<>();
    /**
     * Page index: it starts at 0 for each new query and is raised by load more.
     */
    private int pageNum = 0;


    public static SearchSermonFragment newInstance() {
        Bundle args = new Bundle();
        SearchSermonFragment fragment = new SearchSermonFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter wraps songList, so later clear and addAll calls show only after
        // notifyDataSetChanged.
        searchSongListRecyclerAdapter = new SearchSermonRecyclerAdapter(songList);
        searchContentRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchContentRv.setAdapter(searchSongListRecyclerAdapter);
        searchSongListRecyclerAdapter.setOnClickListener(new SearchSermonRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KTopicAlbum songData) {

            }

            @Override
            public void openUser(String id) {
                if(!TextUtils.isEmpty(id)){
                    UserActivity.open(getActivity(),id);
                }
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The counter is raised before the request; after pages 0 and 1 the next gesture
                // requests page 2.
                pageNum++;
                querySong(pageNum);
            }
        });

        searchContentRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any scroll state change asks the host to clear focus, if a host is attached.
                if (mListener != null) {
                    mListener.clearFocus();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Query of the current search; querySong does nothing while it is null or empty.
     */
    private String mQuery;

    @Override
    public void firstQueryData(String query) {
        // A new query always restarts from page 0, whose response clears the old results.
        this.mQuery = query;
        pageNum = 0;
        querySong(pageNum);
    }

    @Override
    public void clearQueryData() {
        // Passing page 0 with no list clears songList, disables load more and shows the empty
        // state with the feedback retry; mQuery is kept.
        updateSearchData(0,null);
    }

    private void querySong(final int pageIndex) {
        if (TextUtils.isEmpty(mQuery)) {
            return;
        }

        // When the endpoint is missing, the user is told, the view switches to state 1 and any
        // retry listener is removed.
        String searchChorusNoPage = UrlManager.get().getUrlByKey("search_postoralbum");
        if (TextUtils.isEmpty(searchChorusNoPage)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            multiStateView.setViewState(1);
            multiStateView.setOnRetryListener(null);
            return;
        }
        // Runs on a new thread with results on the main thread, and is registered in
        // mSubscriptions.
        Subscription subscribe = NetClient.getApi().searchSermonAlbum(searchChorusNoPage, mQuery, pageIndex)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SearchSermonAlbum>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the load-more footer is finished so loading can continue.
                        DialogUtils.hideLoadingDialogM();
                        // Page 0 has no footer to close, since only load more requests pages above
                        // 0.
                        if (pageIndex > 0) {
                            refreshLayout.finishLoadMore();
                        }
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.SearchSermonAlbum result) {
                        // A null or unsuccessful body returns without changing the list or the
                        // view state.
                        if (null == result) return;
                        if (!result.isSuccess(getActivity())) return;
                        if (result.getResult() != null && result.getResult().getAlbum() != null && result.getResult().getAlbum().getAlbums() != null) {
                            // State 0 is set before the list update, so an empty but non-null
                            // album list still reaches updateSearchData, which switches to state 2
                            // on page 0.
                            multiStateView.setViewState(0);
                            List<KTopicAlbum> res = result.getResult().getAlbum().getAlbums();
                            updateSearchData(pageIndex,res);
                        } else {
                            // A response with no album list shows state 2 on page 0; a later
                            // page keeps the results and closes the footer.
                            if (pageIndex == 0) {
                                multiStateView.setViewState(2);
                            } else {
                                updateSearchData(pageIndex, null);
                            }
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }


    public void updateSearchData(int pageIndex,List<KTopicAlbum> list) {
        if(pageIndex==0){
            songList.clear();
            // On page 0, load more is enabled only for a full first page: 20 results enable it, 19
            // disable it.
            if(list!=null&&list.size() >= 20){
                refreshLayout.setEnableLoadMore(true);
            }else {
                refreshLayout.setEnableLoadMore(false);
            }
        }else {
            // Later pages close the load-more footer first, so it stops even when nothing new is
            // added.
            refreshLayout.finishLoadMore();
        }
        if (list == null || list.size() == 0) {
            if(pageIndex == 0){
                // With no first-page results, the empty state offers feedback as its retry action.
                multiStateView.setViewState(2);
                multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        H5Activity.openFeedback(getActivity());
                    }
                });
                multiStateView.setStateMessage("没有搜索到讲道,点击反馈");
            }else {
                // An empty later page keeps the existing list unchanged and skips the redraw.
                ToastUtil.toast(getActivity(), "没有更多内容");
                return;
            }
        } else {
            songList.addAll(list);
        }

        searchSongListRecyclerAdapter.notifyDataSetChanged();
    }


    @Override
    public void notifyDataChange() {
        searchSongListRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void pageChange(String query) {
        // Skips a new request when the same non-empty query already has results shown.
        if(!TextUtils.isEmpty(mQuery)
                &&mQuery.equals(query)
                &&songList!=null&&songList.size()>0){
            return;
        }
        firstQueryData(query);
    }

    @Override
    public void setCustomData(Object object) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any host that does not implement the listener fails immediately.
        if (context instanceof SearchSongPageSongFragment.OnFragmentInteractionListener) {
            mListener = (SearchSongPageSongFragment.OnFragmentInteractionListener) context;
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
        // The layout must contain refresh_layout, mult_state_view and search_content_rv for the
        // required bindings.
        return R.layout.dj_fragment_search_sermon;
    }


}
