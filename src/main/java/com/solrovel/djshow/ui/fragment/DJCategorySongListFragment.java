/*
 * Lists the songs of one DJ category, fetched page by page from either the hot or the new
 * endpoint, as chosen by the API type argument. Each successful page is filtered to song items,
 * expanded through MainHymnSongItemFragment.plain and appended to songList, which the adapter and
 * the recycler view share. Page 1 clears the list first, so refresh, retry, pull-down and the
 * EventBus type-4 event all replace the content, while pageNum tracks the page last requested for
 * load-more. Taps play songs through AudioPlayer, open videos or forward ad clicks, and playback
 * or visibility changes refresh the highlighted row.
 */
package com.solrovel.djshow.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KDJClass;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.Resp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.fragment.MainHymnSongItemFragment;
import com.gallavia.yage.ui.fragment.RefreshBaseFragment;
import com.gallavia.yage.ui.view.MultiStateView;
import com.baidu.mobad.feeds.NativeResponse;
import com.solrovel.djshow.ui.DJVideoPlayActivity;
import com.solrovel.djshow.ui.adapter.DJMainSongListRecycleAdapter;
import com.solrovel.djshow.ui.eventbus.MessageEvent;
import com.solrovel.djshow.ui.listener.ListItemListener;
import com.solrovel.djshow.ui.view.ScurryRecycleView;
import com.solrovel.djshow.utils.CheckUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DJCategorySongListFragment extends RefreshBaseFragment {


    private static final String PARAM_ALBUM = "PARAM_ALBUM";
    private KDJClass album;
    private static final String PARAM_API_TYPE = "PARAM_API_TYPE";
    public static final int API_GET_HOT = 0;
    public static final int API_GET_NEW = 1;
    /**
     * Selects the endpoint: API_GET_NEW uses the new-list URL key, and any other value uses the
     * hot-list key.
     */
    private int type;
    /**
     * Page size sent with every request.
     */
    private static final int PAGE_COUNT = 50;

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.main_rv)
    ScurryRecycleView mainRv;

    private DJMainSongListRecycleAdapter albumSongListRecyclerAdapter;
    /**
     * Last page requested; refreshSong resets it to 1, and it is increased before each load-more
     * request.
     */
    private int pageNum = 1;

    /**
     * Shared by reference with the adapter and mainRv.init, so it is changed in place (cleared and
     * appended) and never replaced.
     */
    private List<KSong> songList = new ArrayList<>();

    public static DJCategorySongListFragment newInstance(KDJClass album, int apiType) {

        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_ALBUM, album);
        bundle.putInt(PARAM_API_TYPE, apiType);
        DJCategorySongListFragment fragment = new DJCategorySongListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_dj_category_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (CheckUtil.isEmpty(event)) {
            return;
        }
        // Only event type 4 is handled: it scrolls to the top and reloads from page 1. Other types
        // are ignored.
        switch (event.event_type) {
            case 4:
                mainRv.scrollToPosition(0);
                refreshSong();
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The arguments come from newInstance; the album may be null, and in that case initView
        // builds nothing.
        album = getArguments().getParcelable(PARAM_ALBUM);
        type = getArguments().getInt(PARAM_API_TYPE);
        initView();

    }

    private void initView() {

        // With no album the adapter stays null and no request is made; onAudioChange and onResume
        // check for this.
        if (album == null) {
            return;
        }


        albumSongListRecyclerAdapter = new DJMainSongListRecycleAdapter(songList);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(this.albumSongListRecyclerAdapter);
        mainRv.init(songList, this.albumSongListRecyclerAdapter);
        albumSongListRecyclerAdapter.setOnClickListener(new ListItemListener<KSong>() {
            @Override
            public void onHeaderClick(View v, List<KSong> objs) {

            }

            @Override
            public void onItemClick(View view, List<KSong> objs, int idx, long id) {
                KSong item = objs.get(idx);
                // Items without a dtype are treated as songs, and the item itself is changed to
                // say so.
                if (item.getDtype() == null) {
                    item.setDtype("song");
                }
                if (item.getDtype().equals("song")) {
                    List<KSong> ss = new ArrayList<>();

                    // Builds the play queue from song items only, so the clicked position has to
                    // be mapped into it: for [song A, ad, song B] and idx 2, the queue is [A, B]
                    // and idx_i is 1.
                    for (KSong song : objs) {
                        if (song.getDtype() == null || song.getDtype().equals("song")) {
                            ss.add(song);
                        }
                    }
                    // indexOf finds the first equal entry in the filtered list.
                    int idx_i = ss.indexOf(item);
                    AudioPlayer.getInstance().addAndPlayList(ss, idx_i, id);

                }
            }

            @Override
            public void onItemClick(View view, List<KSong> objs, int idx) {
                KSong item = objs.get(idx);

                if (item.getDtype() == null) {
                    item.setDtype("song");
                }

                if (item.getDtype().equals("song")) {
                    List<KSong> ss = new ArrayList<>();

                    for (KSong song : objs) {
                        if (song.getDtype() == null || song.getDtype().equals("song")) {
                            ss.add(song);
                        }
                    }
                    int idx_i = ss.indexOf(item);
                    // Clears the previously highlighted row before marking the tapped view as
                    // selected.
                    albumSongListRecyclerAdapter.deselectCurrentPlayID(mainRv);
                    view.setSelected(true);
                    AudioPlayer.getInstance().addAndPlayList(ss, idx_i);
                } else if(item.getDtype().equals("video")) {
                    DJVideoPlayActivity.open(getActivity(), item);
                } else if(item.getDtype().equals("ad")) {

                    // Ad items are clicked through the NativeResponse they carry; any other object
                    // in that field is ignored.
                    if(item.nativeResponseAd instanceof NativeResponse) {
                        ((NativeResponse)item.nativeResponseAd).handleClick(view);

                    }
                }
            }

            @Override
            public void onItemLongClick(View view, KSong songBase, int idx) {

            }

            @Override
            public void onViewClick(View v) {

            }
        });

        // The first page is requested here, before the retry, refresh and load-more listeners are
        // attached.
        this.refreshSong();

        multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
            @Override
            public void onRetry() {
                refreshSong();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshSong();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is raised before the request, so the first load-more asks for
                // page 2.
                pageNum++;
                loadSongsMore(pageNum, PAGE_COUNT);
            }
        });
    }

    private void loadSongsMore(int pageNum, int pageCount) {

        loadAlbumDetial(album.getId(), pageNum, PAGE_COUNT);
    }


    private void refreshSong() {

        pageNum = 1;
        // Resets the counter so that a later load-more continues from page 2.
        loadAlbumDetial(album.getId(), 1, PAGE_COUNT);
    }

    private void loadAlbumDetial(String albumId, int pageNum, int pageSize) {
        String url = UrlManager.get().getUrlByKey("songlist_get_categorydjs_hot");

        // Any type other than API_GET_NEW keeps the hot-list URL.
        if (type == API_GET_NEW) {
            url = UrlManager.get().getUrlByKey("songlist_get_categorydjs_new");
        }

        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            // State 1 is the same state that network errors set; onNext sets state 0 after a
            // successful page.
            multiStateView.setViewState(1);
            return;
        }


        if (TextUtils.isEmpty(albumId)) {
            ToastUtil.toast(getActivity(), "专辑ID为空");
            multiStateView.setViewState(1);
            return;
        }
        // Runs on a new thread and delivers results on the main thread. Inside the callbacks,
        // pageNum is this method's parameter, meaning the page this request asked for, not the
        // field.
        Subscription subscriber = NetClient.getApi().DJClassSongList(url, albumId, pageNum, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryDJClassSongList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getContext(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // Nothing is shown once the fragment has been detached.
                        if (getActivity() == null) {
                            return;
                        }
                        // Both indicators are stopped because the failed request may have been
                        // either a refresh or a load-more.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                multiStateView.setViewState(1);
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.QueryDJClassSongList listResp) {
                        // When the response is not a success, both the refresh and the
                        // load-more indicator are stopped.
                        if (Resp.isSuccess(getActivity(), listResp) == false) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            return;
                        }

                        if (listResp != null) {
                            if (listResp.isSuccess(getActivity())) {
                                if (listResp.getResult() != null) {
                                    // Page 1 replaces the content: the list is emptied before the
                                    // new songs are appended, and the pull-down indicator ends
                                    // after 100 ms.
                                    if (pageNum == 1) {
                                        refreshLayout.finishRefresh(100);
                                        songList.clear();
                                    }
                                    // An empty page only shows a toast and redraws; for page 1
                                    // this displays the now empty list.
                                    if (listResp.getResult().getSongs().size() == 0) {
                                        ToastUtil.toast(getActivity(), "没有更多内容");

                                        albumSongListRecyclerAdapter.notifyDataSetChanged();
                                    } else {
                                        combineAdData(listResp.getResult().getSongs());

                                    }
                                }

                                // Later pages end the load-more indicator instead.
                                if (pageNum != 1) {
                                    refreshLayout.finishLoadMore(100);
                                }

                                // Set after any successful response, even one with an empty page.
                                multiStateView.setViewState(0);
                            }


                        }
                    }
                });
        mSubscriptions.add(subscriber);
    }

    /**
     * Keeps only song items (a null dtype counts as song) and places after each one the items that
     * MainHymnSongItemFragment.plain returns for it. For [A song, V video, B null] the result is
     * A, plain(A), B, plain(B), and V is dropped. The batch is appended in one step and redrawn
     * once.
     */
    private void combineAdData(List<KSong> songList) {
        List<KSong> tmp = new ArrayList<>();
        for(KSong item : songList){
            if (item.getDtype() == null) {
                item.setDtype("song");
            }

            if (item.getDtype().equals("song")) {
                tmp.add(item);
                tmp.addAll(MainHymnSongItemFragment.plain(item));
            }
        }

        // this.songList is the shared field; the parameter with the same name holds only the
        // incoming page.
        this.songList.addAll(tmp);
        albumSongListRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAudioChange(KSong songBase) {
        super.onAudioChange(songBase);
        if (albumSongListRecyclerAdapter != null) {
            // Redraws the playing highlight when the current track changes.
            albumSongListRecyclerAdapter.notifyCurrentPlayID();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (albumSongListRecyclerAdapter != null) {
            albumSongListRecyclerAdapter.notifyCurrentPlayID();
        }
    }

    @Override
    public void onRefresh(RefreshBaseFragment.OnRefreshEventListener listener) {
        super.onRefresh(listener);
        if (refreshLayout != null) {
            mainRv.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
        // Reloads from page 1 whether or not the refresh layout is bound.
        refreshSong();
    }

    @Override
    public void onDestroyView() {
        // Undoes the register call made in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes are routed to onResume and onPause, so a page that is shown again
        // refreshes its playing highlight.
        if (isVisibleToUser) {
            onResume();
        } else {
            onPause();
        }
    }


}
