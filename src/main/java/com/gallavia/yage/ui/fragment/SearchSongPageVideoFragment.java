/*
 * Shows video search results by reusing the list, adapter, refresh layout and page counter
 * inherited from CommonMvListFragment, with its query replaced by a search on the search_mv
 * endpoint. firstQueryData pauses the shared video player, records the query in local history,
 * resets currentPage and calls queryMvList. Responses go through updateSearchData, which clears or
 * appends the inherited mvList, while a "user" response opens that user's profile instead. The
 * host must implement SearchSongPageSongFragment.OnFragmentInteractionListener, an interface this
 * class also implements itself with an empty clearFocus.
 */
package com.gallavia.yage.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.gles.videoplayer.IjkVideoPlayer;
import com.gallavia.yage.App;
import com.gallavia.yage.listener.SearchSongFragmentEventListener;
import com.gallavia.yage.ui.H5Activity;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.view.MultiStateView;
import com.solrovel.djshow.mananger.CommonDataManager;
import com.solrovel.djshow.utils.CheckUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchSongPageVideoFragment extends CommonMvListFragment implements SearchSongFragmentEventListener, SearchSongPageSongFragment.OnFragmentInteractionListener {
    @BindView(R.id.mult_state_view)
    MultiStateView mult_state_view;
    /**
     * Set from the host in onAttach and cleared in onDetach.
     */
    private SearchSongPageSongFragment.OnFragmentInteractionListener mListener;
    private String mQuery;
    // 用于区别是否点击进来的大家都在唱界面点击的
    private Object fromHot = null;

    public SearchSongPageVideoFragment() {
    }

    /**
     * Returns false so the inherited list screen does not show its title.
     */
    @Override
    protected boolean showTitle() {
        return false;
    }

    public static SearchSongPageVideoFragment newInstance() {
        Bundle args = new Bundle();
        SearchSongPageVideoFragment fragment = new SearchSongPageVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void setCustomData(Object data) {
        fromHot = data;
    }

    @Override
    public void firstQueryData(String query) {
        // Pauses the shared IjkVideoPlayer so a playing video stops before the results are
        // replaced.
        IjkVideoPlayer.getInstance().pause();

        CommonDataManager.getInstance().addOrReplaceLocalSearch(query);
        mQuery = query;
        // currentPage is the inherited page counter; at 0, queryMvList shows state 3 and the
        // response replaces mvList.
        currentPage = 0;
        queryMvList();
    }

    /**
     * Drops the hot flag, pauses playback and sends page 0 with no results through
     * updateSearchData, which clears mvList and shows state 2.
     */
    @Override
    public void clearQueryData() {
        fromHot = null;
        IjkVideoPlayer.getInstance().pause();
        updateSearchData(0, null);
    }

    /**
     * Uses the same searchSong API call as the song tab on the search_mv endpoint, with page size
     * 20, "hot" while fromHot is set and the user's uid or an empty string, reading the inherited
     * currentPage.
     */
    @Override
    protected void queryMvList() {
        if (TextUtils.isEmpty(mQuery)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("search_mv");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            mult_state_view.setViewState(1);
            mult_state_view.setOnRetryListener(null);
            return;
        }
        if (currentPage == 0) {
            mult_state_view.setViewState(3);
        }
        KUser user = SessionUtil.getSession(App.getInstance());
        Subscription subscription = NetClient.getApi().searchSong(url, mQuery, currentPage, 20, fromHot != null ? "hot" : null, null == user ? "" : user.getUid()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody.SearchSong>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                DialogUtils.hideLoadingDialogM();
                if (e != null) {
                    ToastUtil.toast(getActivity(), "网络访问错误");
                    LogUtil.exception(e);
                }

                // Both refresh and load-more are finished after a 100 ms delay, whichever of them
                // started the request.
                refreshLayout.finishRefresh(100);
                refreshLayout.finishLoadMore(100);
                if (currentPage == 0) {
                    mult_state_view.setViewState(1);
                }
            }

            @Override
            public void onNext(RespBody.SearchSong songsSearch) {
                refreshLayout.finishRefresh(100);
                refreshLayout.finishLoadMore(100);

                if (null != songsSearch && songsSearch.isSuccess(getActivity())) {
                    if ("user".equals(songsSearch.getData_type()) && !CheckUtil.isEmpty(songsSearch.getUser()) && !CheckUtil.isEmpty(songsSearch.getUser().uid)) {
                        // Same user redirect as the song tab, using the UserActivity.open overload
                        // that takes an extra argument.
                        UserActivity.open(getActivity(), songsSearch.getUser().uid, 2);
                        mult_state_view.setViewState(0);
                        return;
                    }
                    // A missing song block or song list sets state 2 and leaves mvList unchanged.
                    if (songsSearch.getSong() == null || null == songsSearch.getSong().getSongs()) {
                        mult_state_view.setViewState(2);
                        return;
                    }
                    mult_state_view.setViewState(0);

                    List<KSong> songs = songsSearch.getSong().getSongs();
                    updateSearchData(currentPage, songs);
                } else if (currentPage == 0) {
                    mult_state_view.setViewState(1);
                }
            }
        });
        mSubscriptions.add(subscription);
    }

    /**
     * Page 0 clears mvList and enables load-more only for at least 20 items, but non-empty results
     * then re-enable load-more and clear the no-more-data flag before combineAdData appends them.
     * Example: page 0 with 12 videos first disables load-more, then the non-empty branch enables
     * it again. An empty later page sets no-more-data and shows a toast.
     */
    public void updateSearchData(int curPage, List<KSong> songs) {

        if (curPage == 0) {
            mvList.clear();
            if (songs != null && songs.size() >= 20) {
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.setEnableLoadMore(false);
            }
        } else {
            refreshLayout.finishLoadMore();
        }
        if ((songs != null && songs.size() != 0) || curPage != 0) {
            if (songs.size() > 0) {
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setNoMoreData(true);
                ToastUtil.toast(getActivity(), "没有更多数据");
            }
            combineAdData(songs);
        } else {
            // Only a null or empty page 0 gets here: state 2, with the feedback page as its retry
            // action.
            mult_state_view.setViewState(2);
            mult_state_view.setOnRetryListener(new MultiStateView.OnRetryListener() {
                @Override
                public void onRetry() {
                    H5Activity.openFeedback(getActivity());
                }
            });
            mult_state_view.setStateMessage("未找到相关内容,点击反馈");
            adapter.notifyDataSetChanged();

        }
        if (curPage == 0) {
            // rv_mv_list is the inherited list; a new first page scrolls back to the top.
            rv_mv_list.scrollToPosition(0);
        }

    }


    @Override
    public void notifyDataChange() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Searches again only when no query is set, the query changed or mvList is empty; otherwise
     * the current results stay.
     */
    @Override
    public void pageChange(String query) {
        if (TextUtils.isEmpty(mQuery) || !mQuery.equals(query) || mvList == null || mvList.size() <= 0) {
            firstQueryData(query);
        }
    }

    /**
     * The host context must implement the song fragment's OnFragmentInteractionListener, or
     * attaching throws a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SearchSongPageSongFragment.OnFragmentInteractionListener) {
            mListener = (SearchSongPageSongFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void clearFocus() {

    }

    /**
     * Unregisters from the default EventBus before the base class tears down the view.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Drops the host reference once the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_search_video_list;
    }
}
