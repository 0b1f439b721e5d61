/*
 * Shows album search results in a paged list. firstQueryData stores the query and restarts at page
 * 0. querySong then fetches 20 albums per page from the configured search_album address and hands
 * them to updateSearchData, which replaces the list on page 0 and appends on later pages.
 * Load-more advances pageNum and fetches the next page. The host activity must implement
 * OnFragmentInteractionListener; its clearFocus is called whenever the list's scroll state
 * changes.
 */
package com.gallavia.yage.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.listener.SearchSongFragmentEventListener;
import com.gallavia.yage.ui.AlbumDetialActivity;
import com.gallavia.yage.ui.H5Activity;
import com.gallavia.yage.ui.adapter.SearchSongPageAlbumRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchSongPageAlbumFragment extends BaseFragment implements SearchSongFragmentEventListener {

    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;

    /**
     * Set in onAttach from the host context and cleared in onDetach, so the scroll callback checks
     * it for null.
     */
    private SearchSongPageSongFragment.OnFragmentInteractionListener mListener;

    /**
     * The adapter holds this same list, so updateSearchData changes it in place and then notifies;
     * reassigning the field would disconnect the adapter.
     */
    private List<KAlbum> songList = new ArrayList<>();

    private SearchSongPageAlbumRecyclerAdapter searchSongListRecyclerAdapter;

    private String mQuery;
    /**
     * Zero-based index of the most recently requested page.
     */
    private int pageNum = 0;
    @BindView(R.id.search_content_rv)
    RecyclerView searchContentRv;

    @Override
    public int getContentView() {
        return R.layout.dj_fragment_search_song_page_song;
    }

    public SearchSongPageAlbumFragment() {
        // Required empty public constructor
    }


    public static SearchSongPageAlbumFragment newInstance() {
        Bundle args = new Bundle();
        SearchSongPageAlbumFragment fragment = new SearchSongPageAlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        searchSongListRecyclerAdapter = new SearchSongPageAlbumRecyclerAdapter(songList);
        searchContentRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchContentRv.setAdapter(searchSongListRecyclerAdapter);

        searchSongListRecyclerAdapter.setOnClickListener(new SearchSongPageAlbumRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KAlbum song) {
                if(song != null){
                        AlbumDetialActivity.open(getActivity(), song);

                }
            }
        });

        // pageNum is incremented before querying, so the first load-more after page 0 requests
        // page 1.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            pageNum++;
            querySong(pageNum);
        });

        searchContentRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(mListener != null){
                     mListener.clearFocus();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }




    @Override
    public void setCustomData(Object customData) {


    }

    @Override
    public void firstQueryData(String query) {
            // querySong reads mQuery rather than taking the query as a parameter, so it must be
            // stored first; restarting at page 0 makes the result replace the current list.
            mQuery = query;
            pageNum = 0;
            querySong(pageNum);

    }

    @Override
    public void clearQueryData() {
        // Page 0 with a null list clears songList, disables load-more and shows the no-results
        // state with the feedback retry.
        updateSearchData(0, null);
    }

    /**
     * Returns without any request when there is no query. A missing address shows a toast and view
     * state 1 with no retry listener. The page size of 20 must match the full-page threshold in
     * updateSearchData.
     */
    private void querySong(int page){
        if(TextUtils.isEmpty(mQuery)){
            return;
        }
        String interface_address = UrlManager.get().getUrlByKey("search_album");
        if(TextUtils.isEmpty(interface_address)){
            ToastUtil.toast(getActivity(), "接口地址错误");
            multiStateView.setViewState(1);
            multiStateView.setOnRetryListener(null);
            return ;
        }
        // The request runs on a new thread and is observed on the main thread, because every
        // callback touches views; the subscription is kept in mSubscriptions.
        Subscription subscribe = NetClient.getApi().searchAlbum(interface_address,mQuery, page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SearchAlbum>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtils.hideLoadingDialogM();
                        // Only load-more requests (page above 0) started a load-more indicator, so
                        // only they finish it; a failed page 0 leaves the list unchanged.
                        if(page > 0){
                            refreshLayout.finishLoadMore();
                        }
                        if(e != null){
                            ToastUtil.toast(getActivity(),"网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.SearchAlbum resp) {
                        if (resp != null && resp.isSuccess(getActivity())) {
                            // The body was successful but carries no album list. On page 0 the
                            // empty state is shown; a later page is handled as an empty page.
                            if(resp.getAlbum() != null && resp.getAlbum().getAlbums()  != null){
                                multiStateView.setViewState(0);
                                List<KAlbum> list =  resp.getAlbum().getAlbums() ;
                                updateSearchData(page, list);
                            } else if (page > 0) {
                                updateSearchData(page, null);
                            } else {
                                multiStateView.setViewState(2);
                            }

                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }


    /**
     * Page 0 decides whether more pages exist. For example, 20 albums enable load-more, while 7
     * albums, or none, disable it because a short page is taken as the last. A later page only
     * finishes the load-more indicator.
     */
    public void updateSearchData(int page, List<KAlbum> list){
        if(page == 0){
            songList.clear();
            if(list == null || list.size() < 20){
                refreshLayout.setEnableLoadMore(false);
            }else{
                refreshLayout.setEnableLoadMore(true);
            }
        }else{
            refreshLayout.finishLoadMore();
        }
        // With an empty first page, the cleared list is still refreshed at the end, and retry
        // opens the feedback page instead of searching again.
        if((list == null || list.size() == 0) && page == 0){
            multiStateView.setViewState(2);
            multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
                @Override
                public void onRetry() {
                    H5Activity.openFeedback(getActivity());
                }
            });
            multiStateView.setStateMessage("没有搜索到专辑,点击反馈");
        }else{
            if(list != null &&  list.size() != 0 ){
                songList.addAll(list);
            }else{
                // An empty later page leaves songList unchanged, so it shows a toast and returns
                // without notifying the adapter.
                ToastUtil.toast(getActivity(),"没有更多内容");
                return;
            }
        }
        searchSongListRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataChange() {
        searchSongListRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void pageChange(String query) {
        // A new search is issued only when the query differs or nothing is loaded yet; the same
        // query with existing results keeps the list and pageNum.
        if(!TextUtils.isEmpty(mQuery) && mQuery.equals(query) && songList != null && songList.size() > 0 ){

        }else{
            firstQueryData(query);
        }
    }




    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the listener fails immediately with a
        // RuntimeException.
        if (context instanceof SearchSongPageSongFragment.OnFragmentInteractionListener) {
            mListener = (SearchSongPageSongFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

}
