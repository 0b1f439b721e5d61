/*
 * Shows the songs of one album under a header and plays them through the shared AudioPlayer.
 * onCreate takes the album from saved state or the intent, ends the screen when it has no mid, and
 * works out whether it is a user album and whether the viewer owns it. It then builds the adapter
 * over the shared data list and calls loadAlbumSongs. loadAlbumSongs runs again on
 * pull-to-refresh, on retry and on return from another activity. Item clicks go through
 * playOrOpen: songs are queued in AudioPlayer and videos open the video screen.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.adapter.AlbumSongListRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;
import com.solrovel.djshow.ui.DJUserAlbumManagerActivity;
import com.solrovel.djshow.ui.DJUserSongImportActivity;
import com.solrovel.djshow.ui.DJVideoPlayActivity;
import com.solrovel.djshow.ui.listener.ListItemListener;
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
 * 专辑详情: the songs of an album under a header with its cover, name and singer. An album opened
 * with its owner's uid (openUser) is a user album, read from the user-album endpoint; its owner
 * also gets the manage and add-song buttons of the header.
 */
public class AlbumDetialActivity extends BaseActivity {
    /**
     * Keys used both for the intent extras and for the saved-state bundle, so onCreate can read
     * either with the same name.
     */
    private static final String PARAM_ALBUM = "PARAM_ALBUM";
    private static final String PARAM_UID = "PARAM_UID";
    /**
     * All the songs of an album come in one request.
     */
    private static final int PAGE_COUNT = 2000;

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    private KAlbum album;
    /**
     * Owner of a user album; null for a plain album.
     */
    private String uid;
    /**
     * True when uid is non-empty; it picks the endpoint in loadAlbumSongs and is passed to the
     * adapter.
     */
    private boolean isUserAlbum;
    /**
     * True only for a user album whose owner uid equals the logged-in uid: owner "42" with session
     * uid "42" gives true, and no session gives false.
     */
    private boolean isMe;
    /**
     * The adapter holds this same list object; loadAlbumSongs clears and refills it in place, then
     * notifies the adapter.
     */
    private final List<KSong> data = new ArrayList<>();
    private AlbumSongListRecyclerAdapter adapter;

    @Override
    public int getContentView() {
        return R.layout.dj_activity_album_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the album comes from the bundle written in onSaveInstanceState rather than
        // from the intent.
        if (savedInstanceState != null) {
            album = savedInstanceState.getParcelable(PARAM_ALBUM);
        } else {
            album = getIntent().getParcelableExtra(PARAM_ALBUM);
        }
        uid = getIntentBundleString(savedInstanceState, PARAM_UID);
        // A null album or an empty mid ends the screen before any view is set up; the return keeps
        // the rest of onCreate from running.
        if (album == null || TextUtils.isEmpty(album.getMid())) {
            ToastUtil.toast(this, "专辑不存在");
            finish();
            return;
        }
        isUserAlbum = !TextUtils.isEmpty(uid);
        KUser user = SessionUtil.getSession(this);
        isMe = isUserAlbum && user != null && uid.equals(user.getUid());

        View back = findViewById(R.id.iv_back);
        // The back view is null-checked before its listener is set.
        if (back != null) back.setOnClickListener(this);

        adapter = new AlbumSongListRecyclerAdapter(data, album, isMe, isUserAlbum);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new ListItemListener<KSong>() {
            @Override
            public void onItemClick(View v, List<KSong> songs, int pos) {
                // A plain click starts the song from the beginning; the overload below passes a
                // start time.
                playOrOpen(songs, pos, 0);
            }

            @Override
            public void onItemClick(View v, List<KSong> songs, int pos, long value) {
                playOrOpen(songs, pos, value);
            }

            @Override
            public void onHeaderClick(View v, List<KSong> songs) {
                // 播放全部: the songs of the list, from the first one.
                List<KSong> playList = onlySongs(songs);
                // A list holding only videos or ads gives an empty queue, so a toast is shown
                // instead.
                if (playList.isEmpty()) {
                    ToastUtil.toast(getActivity(), "暂无可播放的歌曲");
                    return;
                }
                AudioPlayer.getInstance().addAndPlayList(playList, 0);
                // The list is redrawn after the player's queue is replaced.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onViewClick(View v) {
                switch (v.getId()) {
                    case R.id.manager_song_iv:
                        DJUserAlbumManagerActivity.open(AlbumDetialActivity.this, album);
                        break;
                    case R.id.add_song_iv:
                    // The empty-list button shares the add-song action.
                    case R.id.item_empty_btn:
                        DJUserSongImportActivity.open(AlbumDetialActivity.this, album);
                        break;
                    case R.id.info_parent_v:
                        // The owner's page opens only when an owner uid was given, that is for a
                        // user album.
                        if (!TextUtils.isEmpty(uid)) {
                            UserActivity.open(AlbumDetialActivity.this, uid);
                        }
                        break;
                }
            }

            @Override
            public void onItemLongClick(View v, KSong item, int pos) {
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                loadAlbumSongs();
            }
        });
        multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry sets the same view state as the first load, then fetches again.
                multiStateView.setViewState(3);
                loadAlbumSongs();
            }
        });
        multiStateView.setViewState(3);
        loadAlbumSongs();
    }

    /**
     * Items without a dtype are songs. A song plays in a queue of the list's songs only (videos and
     * ads left out); a video opens the video screen.
     */
    private void playOrOpen(List<KSong> songs, int pos, long startTime) {
        if (songs == null || pos < 0 || pos >= songs.size()) return;
        KSong item = songs.get(pos);
        // A missing dtype is written back onto the item as "song", so the equals calls below never
        // see null.
        if (item.getDtype() == null) {
            item.setDtype("song");
        }
        if (item.getDtype().equals("song")) {
            List<KSong> playList = onlySongs(songs);
            // The index is looked up in the filtered queue, not taken from pos: for [video, songA,
            // songB] and pos 2 the queue is [songA, songB] and the index is 1.
            int index = playList.indexOf(item);
            // A positive start time selects the overload that begins mid-song; plain clicks pass
            // 0.
            if (startTime > 0) {
                AudioPlayer.getInstance().addAndPlayList(playList, index, startTime);
            } else {
                AudioPlayer.getInstance().addAndPlayList(playList, index);
            }
            adapter.notifyDataSetChanged();
        } else if (item.getDtype().equals("video")) {
            DJVideoPlayActivity.open(this, item);
        }
    }

    private static List<KSong> onlySongs(List<KSong> songs) {
        List<KSong> list = new ArrayList<>();
        if (songs == null) return list;
        for (KSong song : songs) {
            // Null entries are skipped, and a null dtype counts as a song, matching playOrOpen.
            if (song != null && (song.getDtype() == null || song.getDtype().equals("song"))) {
                list.add(song);
            }
        }
        return list;
    }

    /**
     * 加载专辑的歌曲
     */
    private void loadAlbumSongs() {
        // Each failure path ends the pull-refresh animation after 100 ms and sets the retry
        // message, so the user can try again.
        if (!SystemUtil.isNetworkReachable(this, false)) {
            ToastUtil.toast(this, "没有网络");
            refreshLayout.finishRefresh(100);
            multiStateView.setStateMessage(1, "网络错误，点击重试");
            return;
        }
        // The endpoint is chosen by isUserAlbum and resolved through UrlManager; an empty result
        // is treated as a failure.
        String url = UrlManager.get().getUrlByKey(isUserAlbum ? "postor_album_detail" : "songlist_get_albumsonglist");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            refreshLayout.finishRefresh(100);
            multiStateView.setStateMessage(1, "网络错误，点击重试");
            return;
        }
        KUser user = SessionUtil.getSession(this);
        // Offset 0 with PAGE_COUNT fetches every song in one page. The logged-in uid is sent, or
        // "" when there is no session.
        Subscription subscription = NetClient.getApi().DJAlbumSongList(url, album.getMid(), 0, PAGE_COUNT, user != null ? user.getUid() : "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.AlbumDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Results arriving after the screen has begun finishing are dropped, so no
                        // views are touched.
                        if (isFinishing()) return;
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        refreshLayout.finishRefresh(100);
                        multiStateView.setStateMessage(1, "网络错误，点击重试");
                    }

                    @Override
                    public void onNext(RespBody.AlbumDetail albumDetail) {
                        if (isFinishing()) return;
                        refreshLayout.finishRefresh(100);
                        if (albumDetail == null || !albumDetail.isSuccess(getActivity()) || albumDetail.getResult() == null) {
                            multiStateView.setStateMessage(1, "网络错误，点击重试");
                            return;
                        }
                        // The album's count is updated from the reported total before the album is
                        // handed back to the adapter for its header.
                        album.setCount(albumDetail.getResult().getTotal());
                        data.clear();
                        if (albumDetail.getResult().getSongs() != null) {
                            data.addAll(albumDetail.getResult().getSongs());
                        }
                        adapter.setAlbum(album);
                        // The adapter is marked ready with the new album before the redraw.
                        adapter.setReady(true);
                        adapter.notifyDataSetChanged();
                        // The header stays on screen for an empty album; the owner's header shows
                        // its empty layout.
                        if (data.isEmpty() && !isMe) {
                            multiStateView.setViewState(2);
                            multiStateView.setStateMessage("专辑暂无歌曲");
                        } else {
                            multiStateView.setViewState(0);
                        }
                    }
                });
        // The subscription is kept in mSubscriptions, inherited from BaseActivity.
        mSubscriptions.add(subscription);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Back from managing or adding songs: the album's songs may have changed.
        if (album != null && adapter != null) {
            loadAlbumSongs();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the album and owner uid so onCreate's restore branch finds them after recreation.
        outState.putParcelable(PARAM_ALBUM, album);
        outState.putString(PARAM_UID, uid);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    public static void open(Context context, KAlbum album) {
        Intent intent = new Intent(context, AlbumDetialActivity.class);
        intent.putExtra(PARAM_ALBUM, album);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens a user's album; uid is the album's owner.
     */
    public static void openUser(Context context, KAlbum album, String uid) {
        Intent intent = new Intent(context, AlbumDetialActivity.class);
        intent.putExtra(PARAM_ALBUM, album);
        // The uid extra makes onCreate treat the album as a user album.
        intent.putExtra(PARAM_UID, uid);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
