/*
 * Shows song search results for one query in a paged list with pull-up loading. A host passes the
 * query through firstQueryData or pageChange, and querySong requests 20 items per page from the
 * search_song endpoint. On the main thread the response either opens a user profile, sets an error
 * or empty view state, or goes to updateSearchData, which resets or appends the shared songList
 * and drives the refresh layout's load-more. Item clicks play the tapped song among the song-typed
 * items, open video items or forward ad clicks. The host activity must implement
 * OnFragmentInteractionListener, and it is asked to clear focus whenever the list's scroll state
 * changes.
 */
package com.gallavia.yage.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.App;
import com.gallavia.yage.listener.SearchSongFragmentEventListener;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.H5Activity;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.view.MultiStateView;
import com.baidu.mobad.feeds.NativeResponse;
import com.solrovel.djshow.mananger.CommonDataManager;
import com.solrovel.djshow.ui.DJVideoPlayActivity;
import com.solrovel.djshow.ui.adapter.DJMainSongListRecycleAdapter;
import com.solrovel.djshow.ui.eventbus.MessageEvent;
import com.solrovel.djshow.ui.listener.ListItemListener;
import com.solrovel.djshow.ui.view.ScurryRecycleView;
import com.solrovel.djshow.utils.CheckUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchSongPageSongFragment extends BaseFragment implements SearchSongFragmentEventListener {

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    /**
     * This id comes from the com.kuaiyuhudong.djshow R class, while the other views use
     * cn.symetix.gallavia R; the binding class must use the same ids.
     */
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.search_content_rv)
    ScurryRecycleView searchContentRv;

    /**
     * Created in onActivityCreated over the same songList instance, so changes to songList show
     * after notifyDataSetChanged.
     */
    private DJMainSongListRecycleAdapter searchSongListRecyclerAdapter;
    // 列表项目列表
    private List<KSong> songList = new ArrayList<>();
    /**
     * Zero-based page index sent to the server; firstQueryData resets it to 0 and each load-more
     * increments it before the request.
     */
    private int pageNum = 0;
    /**
     * Current query text; querySong sends nothing while it is null or empty.
     */
    private String mQuery;
    // 用于区别是否点击进来的大家都在唱界面点击的
    private Object fromHot = null;
    /**
     * Host activity cast in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    public SearchSongPageSongFragment() {

    }

    /**
     * The arguments bundle is empty; the query and the hot flag arrive later through
     * firstQueryData and setCustomData.
     */
    public static SearchSongPageSongFragment newInstance() {
        Bundle args = new Bundle();
        SearchSongPageSongFragment fragment = new SearchSongPageSongFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the default EventBus so onEvent receives MessageEvent posts;
        // unregistration is in onDestroyView.
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread; events that CheckUtil treats as empty are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (CheckUtil.isEmpty(messageEvent)) {
            return;
        }
        int eventType = messageEvent.event_type;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter and the ScurryRecycleView both get songList, so the list, the adapter and
        // the view share one backing list.
        searchSongListRecyclerAdapter = new DJMainSongListRecycleAdapter(songList, true);
        searchContentRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchContentRv.setAdapter(searchSongListRecyclerAdapter);
        searchContentRv.init(songList, searchSongListRecyclerAdapter);

        searchSongListRecyclerAdapter.setOnClickListener(new ListItemListener<KSong>() {
            @Override
            public void onHeaderClick(View view, List<KSong> songs) {

            }

            @Override
            public void onViewClick(View view) {

            }


            // Plays only among song entries: a null dtype is set to "song", items with any other
            // non-null dtype are skipped, and the tapped item's index in the filtered list is the
            // start position. Example: for [song A, video V, song B] and a tap at position 2, temp
            // is [A, B] and pos is 1. Taps on non-song items do nothing in this overload.
            @Override
            public void onItemClick(View view, List<KSong> songs, int position, long itemId) {
                UmengManager.get().onSongSearchClickEvent();
                if (songs != null && songs.size() > 0) {
                    KSong currentSong = songs.get(position);
                    if (currentSong.getDtype() == null) {
                        currentSong.setDtype("song");
                    }
                    if (currentSong.getDtype().equals("song")) {
                        List<KSong> temp = new ArrayList<>();
                        for (KSong song : songs) {
                            if (song.getDtype() != null && !song.getDtype().equals("song")) {
                                continue;
                            }
                            temp.add(song);
                        }
                        // The tapped song is always in temp because it passed the same dtype test;
                        // indexOf returns the first element equal to it.
                        int pos = temp.indexOf(currentSong);
                        AudioPlayer.getInstance().addAndPlayList(temp, pos, itemId);
                    }


                }
            }

            // Same song filtering as the overload above, without itemId; video items open the
            // video player, and ad items whose nativeResponseAd is a NativeResponse pass the
            // clicked view to its handleClick.
            @Override
            public void onItemClick(View view, List<KSong> songs, int position) {
                UmengManager.get().onSongSearchClickEvent();
                if (songs != null && songs.size() > 0) {
                    KSong currentSong = songs.get(position);
                    if (currentSong.getDtype() == null) {
                        currentSong.setDtype("song");
                    }
                    if (currentSong.getDtype().equals("song")) {
                        List<KSong> temp = new ArrayList<>();
                        for (KSong song : songs) {
                            if (song.getDtype() != null && !song.getDtype().equals("song")) {
                                continue;
                            }
                            temp.add(song);
                        }
                        int pos = temp.indexOf(currentSong);
                        AudioPlayer.getInstance().addAndPlayList(temp, pos);
                    } else if (currentSong.getDtype().equals("video")) {
                        DJVideoPlayActivity.open(getActivity(), currentSong);
                    } else if (currentSong.getDtype().equals("ad") && currentSong.nativeResponseAd instanceof NativeResponse) {
                        ((NativeResponse) currentSong.nativeResponseAd).handleClick(view);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, KSong song, int position) {

            }
        });


        // pageNum is not decremented when a page fails, so the next load-more asks for the page
        // after the failed one.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNum++;
                querySong(pageNum);
            }
        });

        // Every scroll state change, including settling and idle, asks the host to clear focus.
        searchContentRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mListener != null) {
                    mListener.clearFocus();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    /**
     * Any non-null value makes later requests send "hot" until clearQueryData resets it.
     */
    @Override
    public void setCustomData(Object data) {
        fromHot = data;
    }

    /**
     * Records the query in local search history, then restarts paging at page 0, which shows state
     * 3 and replaces the list when results arrive.
     */
    @Override
    public void firstQueryData(String query) {

        CommonDataManager.getInstance().addOrReplaceLocalSearch(query);
        mQuery = query;
        pageNum = 0;
        querySong(pageNum);
    }

    @Override
    public void clearQueryData() {
        // Setting null means later queries no longer send "hot".
        fromHot = null;
        // Page 0 with null songs clears songList, disables load-more and shows state 2 with the
        // feedback retry action.
        updateSearchData(0, null);
    }

    private void querySong(final int curPage) {
        // No request goes out without a query, for example before firstQueryData has run.
        if (TextUtils.isEmpty(mQuery)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("search_song");
        // Without an endpoint the view shows state 1 with no retry listener.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            multiStateView.setViewState(1);
            multiStateView.setOnRetryListener(null);
            return;
        }
        // Only the first page switches the whole view to state 3; later pages leave the view state
        // as it is.
        if (curPage == 0) {
            multiStateView.setViewState(3);
        }
        KUser user = SessionUtil.getSession(App.getInstance());
        // The request carries page size 20, "hot" only while fromHot is set, and the session
        // user's uid or an empty string when there is no session; it runs on a new thread and its
        // callbacks on the main thread.
        Subscription subscription = NetClient.getApi().searchSong(url, mQuery, curPage, 20, fromHot != null ? "hot" : null, null == user ? "" : user.getUid()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody.SearchSong>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed first page sets state 1, while a failed later page only finishes
                // load-more and keeps the rows already shown.
                DialogUtils.hideLoadingDialogM();
                if (curPage == 0) {
                    multiStateView.setViewState(1);
                } else {
                    refreshLayout.finishLoadMore();
                }
                if (e != null) {
                    ToastUtil.toast(getActivity(), "网络访问错误");
                    LogUtil.exception(e);
                }

            }

            @Override
            public void onNext(RespBody.SearchSong songsSearch) {
                if (null != songsSearch && songsSearch.isSuccess(getActivity())) {
                    // A "user" result with a non-empty user and uid opens that user's profile
                    // instead of listing songs.
                    if ("user".equals(songsSearch.getData_type()) && !CheckUtil.isEmpty(songsSearch.getUser()) && !CheckUtil.isEmpty(songsSearch.getUser().uid)) {
                        UserActivity.open(getActivity(), songsSearch.getUser().uid);
                        multiStateView.setViewState(0);
                        return;
                    }
                    // A response with no song block or no song list sets state 2 and leaves
                    // songList and load-more unchanged.
                    if (songsSearch.getSong() == null || null == songsSearch.getSong().getSongs()) {
                        multiStateView.setViewState(2);
                        return;
                    }
                    multiStateView.setViewState(0);

                    List<KSong> songs = songsSearch.getSong().getSongs();
                    if (null != songs && !songs.isEmpty()) {
                        UmengManager.get().onSongSearchOkEvent();
                    } else {
                        UmengManager.get().onSongSearchEmptyEvent();
                    }
                    updateSearchData(curPage, songs);
                } else if (curPage == 0) {
                    multiStateView.setViewState(1);
                }
            }
        });
        // Kept in the mSubscriptions collection inherited from BaseFragment together with the
        // fragment's other requests.
        mSubscriptions.add(subscription);
    }

    /**
     * Appends to songList only song-typed items (a null dtype becomes "song"), each followed by
     * what MainHymnSongItemFragment.plain returns for it, and drops other types. Example: [A song,
     * V video, B null] appends A, plain(A), B, plain(B).
     */
    private void combineAdData(List<KSong> songs) {
        List<KSong> mTemp = new ArrayList<>();

        for (KSong song : songs) {
            if (song.getDtype() == null) {
                song.setDtype("song");
            }
            if (song.getDtype().equals("song")) {
                mTemp.add(song);
                mTemp.addAll(MainHymnSongItemFragment.plain(song));
            }
        }
        songList.addAll(mTemp);
        searchSongListRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Page 0 replaces songList and enables load-more only for a full page of at least 20; later
     * pages finish the pending load-more. Example: 20 songs on page 0 enable load-more and 7
     * disable it; an empty later page shows a no-more-content toast and returns with the list
     * unchanged.
     */
    public void updateSearchData(int curPage, List<KSong> songs) {

        if (curPage == 0) {
            songList.clear();
            if (songs != null && songs.size() >= 20) {
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.setEnableLoadMore(false);
            }
        } else {
            refreshLayout.finishLoadMore();
        }

        // Rows are appended whenever songs is non-empty; a null or empty page 0 is the only case
        // that shows the empty state.
        if ((songs != null && songs.size() != 0) || curPage != 0) {
            if (songs == null || songs.size() == 0) {
                ToastUtil.toast(getActivity(), "没有更多内容");
                // Returning here also skips the notify and the scroll below.
                return;
            }
            combineAdData(songs);
        } else {
            multiStateView.setViewState(2);
            // The retry action opens the feedback page instead of searching again.
            multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
                @Override
                public void onRetry() {
                    H5Activity.openFeedback(getActivity());
                }
            });
            multiStateView.setStateMessage("未找到相关内容,点击反馈");

        }
        searchSongListRecyclerAdapter.notifyDataSetChanged();
        if (curPage == 0) {
            // A new first page scrolls the list back to the top.
            searchContentRv.scrollToPosition(0);
        }

    }

    /**
     * Redraws the current rows without a new request.
     */
    @Override
    public void notifyDataChange() {
        searchSongListRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Searches again only when no query is set, the query changed or no rows are loaded; a repeat
     * call with the same query and loaded rows keeps the current results.
     */
    @Override
    public void pageChange(String query) {
        if (TextUtils.isEmpty(mQuery) || !mQuery.equals(query) || songList == null || songList.size() <= 0) {
            firstQueryData(query);
        }
    }

    /**
     * The host context must implement OnFragmentInteractionListener, or attaching throws a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Stops EventBus delivery to onEvent before the view is torn down.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Dropping the host here means scroll callbacks after detach skip clearFocus.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public int getContentView() {
        return R.layout.dj_fragment_search_song_page_song;
    }

    /**
     * Implemented by the host activity; clearFocus runs on each scroll state change of the result
     * list.
     */
    public interface OnFragmentInteractionListener {
        void clearFocus();
    }

}
