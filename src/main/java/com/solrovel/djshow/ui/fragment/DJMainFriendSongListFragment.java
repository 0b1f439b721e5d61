/*
 * Shows a paged list of friends' songs and videos. onActivityCreated reads sig and uid from the
 * arguments, wires the adapter and the pull callbacks, and shows any cached first page, which is
 * read off the main thread. refresh and loadMore both go through loadAlbum. Its network result
 * lands in updateHotAlbums, which rebuilds or extends the shared songs list and updates idmax, the
 * cursor the next page request sends. Player callbacks registered in onResume and removed in
 * onPause keep the adapter's current-song highlight and progress in step.
 */
package com.solrovel.djshow.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.Resp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.CacheUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.MessageCenterService;
import com.gallavia.yage.ui.AlbumDetialActivity;
import com.gallavia.yage.ui.fragment.MainHymnSongItemFragment;
import com.gallavia.yage.ui.fragment.RefreshBaseFragment;
import com.gallavia.yage.ui.view.MultiStateView;
import com.solrovel.djshow.ui.DJVideoPlayActivity;
import com.solrovel.djshow.ui.adapter.DJFriendSongListRecyclerAdapter;
import com.solrovel.djshow.ui.listener.ListItemListener;
import com.solrovel.djshow.ui.view.ScurryRecycleView;
import com.solrovel.djshow.utils.CheckUtil;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.RoomUserList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DJMainFriendSongListFragment extends MainHymnSongItemFragment {
    @BindView(R.id.main_rv)
    ScurryRecycleView mainRv;

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;

    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Read from the arguments in onActivityCreated. sig is sent with each friend-songs request,
     * and uid keys the cache.
     */
    String sig, uid;
    static final String PARAM_SIG = "PARAM_SIG";
    static final String PARAM_UID = "PARAM_UID";

    /**
     * Created on the first refresh and then reused, so its listener is attached only once.
     */
    private RoomUserList mUserList;

    /**
     * Both values are stored as arguments so they come back when the system recreates the
     * fragment.
     */
    public static DJMainFriendSongListFragment newInstance(String sig, String uid) {
        Bundle args = new Bundle();
        args.putString(PARAM_SIG, sig);
        args.putString(PARAM_UID, uid);
        DJMainFriendSongListFragment fragment = new DJMainFriendSongListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A value of 1 means the next response replaces the list. loadMore raises it and refresh
     * resets it.
     */
    private int pageNum = 1;
    /**
     * Cursor for the next page: one below the id of the last loaded song. null asks for the newest
     * songs.
     */
    String idmax;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getArguments() != null){
            sig = getArguments().getString(PARAM_SIG);
            uid = getArguments().getString(PARAM_UID);
        }

        // The adapter shares the songs list with the fragment, so changes made in updateHotAlbums
        // show up after notifyDataSetChanged.
        adapter = new DJFriendSongListRecyclerAdapter(songs);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setOnClickListener(new ListItemListener<KSong>() {
            @Override
            public void onHeaderClick(View view, List<KSong> songs) {

            }

            @Override
            public void onItemClick(View view, List<KSong> datas, int adapterPosition) {
                // A list that CheckUtil reports as empty ignores the tap.
                if(CheckUtil.isEmpty(datas))
                    return;
                // A song with no type is treated as audio, and that default is written back to the
                // item.
                KSong ksong = datas.get(adapterPosition);
                if(ksong.getDtype() == null){
                    ksong.setDtype("song");
                }
                // An audio item plays the whole list starting at the tapped position. A video item
                // opens the player screen for that item alone. Any other type is ignored.
                if(datas.get(adapterPosition).getDtype().equals("song")){
                    AudioPlayer.getInstance().addAndPlayList(datas, adapterPosition);
                }else if(datas.get(adapterPosition).getDtype().equals("video")){
                    DJVideoPlayActivity.open(getActivity(), datas.get(adapterPosition));
                }
            }

            // Works like the tap above but starts audio at playPositoin. A video item does nothing
            // here.
            @Override
            public void onItemClick(View v, List<KSong> datas, int adapterPosition, long playPositoin) {
                KSong ksong = datas.get(adapterPosition);
                if(ksong.getDtype() == null){
                    ksong.setDtype("song");
                }
                if(datas.get(adapterPosition).getDtype().equals("song")){
                    AudioPlayer.getInstance().addAndPlayList(datas, adapterPosition, playPositoin);
                }


            }

            @Override
            public void onViewClick(View view) {
                // The view carries its song as its tag. The album screen opens only when the song
                // has a non-empty album mid.
                KSong ksong = (KSong) view.getTag();

                if(ksong.getAlbum_mid() != null && ksong.getAlbum_mid().length() != 0){
                    KAlbum album = new KAlbum();
                    album.setMid(ksong.getAlbum_mid());
                    album.setCover(ksong.getAlbum_cover());
                    album.setNickname(ksong.getNickname());
                    AlbumDetialActivity.openUser(getActivity(), album, ksong.getUid());
                }
            }
            @Override
            public void onItemLongClick(View view, KSong ksong, int pos) {

            }
        });

        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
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
        // init receives the same songs list and adapter that the list view shows.
        mainRv.setAdapter(adapter);
        mainRv.init(songs, adapter);
        // Reads this uid's cached first page on an io thread and shows it on the main thread with
        // saveCache false, so it is not written back. A null cache leaves the list empty until the
        // network answers.
        Single.create(new Single.OnSubscribe<RespBody.QueryDJClassSongList>() {
            @Override
            public void call(SingleSubscriber<? super RespBody.QueryDJClassSongList> singleSubscriber) {
                RespBody.QueryDJClassSongList data = (RespBody.QueryDJClassSongList) CacheUtil.getCache(getActivity(),"CACHE_MY_FRIEND_SONGS" + uid, RespBody.QueryDJClassSongList.class);
                singleSubscriber.onSuccess(data);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<RespBody.QueryDJClassSongList>() {
            @Override
            public void call(RespBody.QueryDJClassSongList hotAlbums) {
                if(hotAlbums != null)
                    updateHotAlbums(hotAlbums, 1, false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so the adapter follows the player only while the
        // fragment is visible. notifyCurrentPlayID catches up on any track change missed while
        // paused.
        AudioPlayer.getInstance().addOnPlayEventListener(this);
        adapter.notifyCurrentPlayID();
    }

    @Override
    public void onAudioProgress(long progress, long duration) {
        super.onAudioProgress(progress, duration);
        // Passes each progress tick to the adapter so it can move the playing item's progress
        // indicator.
        adapter.notifyScurryPosition(progress, duration);
    }

    @Override
    public void onPause() {
        AudioPlayer.getInstance().removeOnPlayEventListener(this);
        super.onPause();
    }

    @Override
    public void onAudioChange(KSong music) {
        super.onAudioChange(music);
        adapter.notifyCurrentPlayID();
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_dj_friend_songlist;
    }

    /**
     * Set by onRefresh and given onFinish after each load succeeds, fails or is rejected. It stays
     * set for later loads.
     */
    private RefreshBaseFragment.OnRefreshEventListener onRefreshEventListener;

    @Override
    public void onRefresh(RefreshBaseFragment.OnRefreshEventListener event) {
        mainRv.scrollToPosition(0);
        this.onRefreshEventListener = event;
        refresh();
    }

    private MainHymnSongItemFragment.OnRefreshListener onRefreshListener;
    @Override
    public void setOnRefreshListener(MainHymnSongItemFragment.OnRefreshListener l) {
        this.onRefreshListener = l;
    }

    private List<KSong> songs = new ArrayList<>();
    private DJFriendSongListRecyclerAdapter adapter;

    /**
     * Page 1 replaces the list and later pages append to it; a null response or result changes
     * nothing. With saveCache set, a page-1 response is written to the uid-keyed cache on an io
     * thread. An empty page 1 shows state 2 with a message and returns. An empty later page shows
     * a toast and returns.
     */
    private void updateHotAlbums(RespBody.QueryDJClassSongList respQueryImage, int page, boolean saveCache) {
        if (respQueryImage == null || respQueryImage.getResult() == null)
            return;
        List<KSong> data = respQueryImage.getResult().getSongs();
        if (page == 1) {
            if(saveCache)
                Single.create(new Single.OnSubscribe<Object>() {
                    @Override
                    public void call(SingleSubscriber<? super Object> singleSubscriber) {
                        CacheUtil.putCache(getActivity(), respQueryImage,"CACHE_MY_FRIEND_SONGS" + uid);
                        singleSubscriber.onSuccess(null);
                    }
                }).subscribeOn(Schedulers.io()).subscribe();

            songs.clear();

            // When the state view is null, this empty-state handling is skipped and the code falls
            // through to the update below.
            if(multiStateView != null)
                if (data == null || data.size() == 0) {
                    multiStateView.setViewState(2);
                    multiStateView.setStateMessage("快去查看最新歌曲，添加关注吧~");
                    return;
                }  else {
                    multiStateView.setViewState(0);
                }
        } else {
            // null data on a later page falls through and only notifies the adapter.
            if(data != null){
                if(data.size() == 0){
                    ToastUtil.toast(getActivity(), "没有更多数据");
                    return;
                }
            }
        }
        // Example: a last id of "1050" gives idmax "1049", so the next request starts below what
        // is already shown. A last id of "1" gives 0, and idmax becomes null.
        if (data != null && data.size() > 0){
            String maxTidstr = data.get(data.size() - 1).getId();
            long maxTid = Long.valueOf(maxTidstr);
            maxTid = maxTid - 1;
            if(maxTid > 0)
                idmax = maxTid + "";
            else
                idmax = null;
            songs.addAll(data);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadMore() {
       // pageNum only decides between replacing and appending. The server-side position comes from
       // idmax.
       pageNum++;
       loadAlbum(pageNum, idmax);
    }

    @Override
    public void refresh() {
        // Resetting both values makes the next response replace the list starting from the newest
        // songs. Load more is switched back on here as well.
        pageNum = 1;
        idmax = null;
        refreshLayout.setEnableLoadMore(true);
        // The first page is requested 100 ms later on the main thread, through the refresh
        // layout's post queue.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAlbum(pageNum, null);
            }
        }, 100);
        // The followed-room user list is reloaded on every refresh, alongside the songs.
        refreshFollowHongUser();
    }

    private void refreshFollowHongUser() {
        if(mUserList == null){
            mUserList = new RoomUserList(RoomUserList.UserListType.GetLiveFollowHongRoom);
            mUserList.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj request) {
                    super.onRequestFinished(request);
                    // On success the adapter gets the fetched user list; on failure it gets null.
                    adapter.setUserList(mUserList.getList());
                }
                @Override
                public void onRequestFailed(RequestObj request) {
                    super.onRequestFailed(request);
                    adapter.setUserList(null);
                }
            });
        }
        mUserList.refreshPage();

    }

    private void loadAlbum(final int page, String idmax) {
        // The request URL is looked up by key. An empty URL shows a toast and returns before any
        // request is made.
        String url = UrlManager.get().getUrlByKey("postor_myfriend_topics");
        if(TextUtils.isEmpty(url)){
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        // Asks for 20 items below idmax, sending the user's sig. The result is observed on the
        // main thread.
        Subscription subscription = NetClient.getApi().queryMyFriendSongs(url, sig, idmax, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryDJClassSongList>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A fragment no longer attached to an activity ignores the failure.
                        if (getActivity() == null)
                            return;
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // Notifies the listener and finishes the matching spinner. On page 1, the
                        // error state shows only when no songs at all are on screen, counting
                        // cached ones too.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (onRefreshEventListener != null) {
                                    onRefreshEventListener.onFinish();
                                }

                                if (page == 1) {
                                    if(songs.size() == 0) {
                                        multiStateView.setViewState(1);
                                        multiStateView.setStateMessage("网络出现问题，请下拉重试");
                                    }
                                    refreshLayout.finishRefresh(100);
                                } else {
                                    refreshLayout.finishLoadMore(100);
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.QueryDJClassSongList respQueryImage) {
                        // A fragment no longer attached to an activity drops the response.
                        if (getActivity() == null)
                            return;

                        // An unsuccessful response finishes the refresh or load-more spinner and
                        // returns without updating the list.
                        if (!Resp.isSuccess(getActivity(), respQueryImage))
                        {
                            if (page == 1) {
                                refreshLayout.finishRefresh(100);
                            } else {
                                refreshLayout.finishLoadMore(100);
                            }
                            if (onRefreshEventListener != null) {
                                onRefreshEventListener.onFinish();
                            }
                            return;
                        }

                        // A page-1 success also saves the server's max tid under LATELY_FRIEND_TID
                        // and sends ACTION_NOTIFY_REFRESH to MessageCenterService.
                        updateHotAlbums(respQueryImage, page, true);
                        if (page == 1) {
                            String tid = respQueryImage.getResult().getMax_tid();
                            SPUtils.put(getActivity(), "LATELY_FRIEND_TID", tid);

                            MessageCenterService.startCommand(getActivity(), "ACTION_NOTIFY_REFRESH");

                            refreshLayout.finishRefresh(100);
                        } else {

                            refreshLayout.finishLoadMore(100);
                        }
                        if (onRefreshEventListener != null) {
                            onRefreshEventListener.onFinish();
                        }



                    }
                });
        // The subscription is added to mSubscriptions, which the parent class holds.
        mSubscriptions.add(subscription);
    }

    @Override
    public void scrollTopAndRefresh() {
        mainRv.scrollToPosition(0);
        // autoRefresh shows the spinner and fires the refresh listener set in onActivityCreated,
        // which calls refresh.
        refreshLayout.autoRefresh();
    }
}
