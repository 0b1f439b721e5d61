/*
 * Shows one song sheet, fetched from the server by its id, in a RecyclerView whose adapter also
 * draws the sheet's header. onCreate reads the id and the owner flag from the saved state or the
 * intent, wires the adapter's listener and starts loadSongSheetDetail. Pull-to-refresh, retry and
 * a RESULT_OK from the song picker all reload through that same method. The data list is cleared
 * and refilled on each successful load, and it is the list the adapter shows and the manage picker
 * receives. Taps on rows go to playOrOpen, which plays audio through AudioPlayer or opens
 * DJVideoPlayActivity for videos.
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

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KSongSheet;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.adapter.SongSheetSongListRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;
import com.solrovel.djshow.mananger.DJSongSheetManager;
import com.solrovel.djshow.ui.DJVideoPlayActivity;
import com.solrovel.djshow.ui.listener.ListItemListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌单详情: the songs of a song sheet under a header with its picture, name, owner and description.
 * The sheet's owner (isMe) can add songs to it and manage (remove) its songs.
 */
public class SongSheetDetialActivity extends BaseActivity {
    private static final String PARAM_SHEET_ID = "PARAM_SHEET_ID";
    private static final String PARAM_IS_ME = "PARAM_IS_ME";
    /**
     * Both the manage and the add picker are started with this code, so a RESULT_OK from either
     * one reloads the sheet.
     */
    private static final int REQUEST_CODE_MANAGE = 3001;
    /**
     * All the songs of a sheet come in one page.
     */
    private static final int PAGE_SIZE = 2000;

    MultiStateView multiStateView;
    RecyclerView mainRv;
    SmartRefreshLayout refreshLayout;

    private String sheetId;
    private boolean isMe;
    private KSongSheet songSheet;
    /**
     * The adapter is given this same list object, so each load changes it in place and then
     * notifies the adapter.
     */
    private final List<KSong> data = new ArrayList<>();
    private SongSheetSongListRecyclerAdapter adapter;

    @Override
    public int getContentView() {
        return R.layout.dj_activity_song_sheet_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        multiStateView = findViewById(R.id.mult_state_view);
        mainRv = findViewById(R.id.main_rv);
        // This id is taken from a different R class than the other views.
        refreshLayout = findViewById(com.kuaiyuhudong.djshow.R.id.refresh_layout);
        findViewById(R.id.iv_back).setOnClickListener(this);

        // The keys match the ones written in onSaveInstanceState, so a restored activity finds the
        // same sheet and owner flag.
        sheetId = getIntentBundleString(savedInstanceState, PARAM_SHEET_ID);
        isMe = getIntentBundleBoolean(savedInstanceState, PARAM_IS_ME, false);
        // Without an id the screen closes before the adapter or any listener is set up.
        if (TextUtils.isEmpty(sheetId)) {
            ToastUtil.toast(this, "歌单不存在");
            finish();
            return;
        }

        adapter = new SongSheetSongListRecyclerAdapter(data, null, isMe);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new ListItemListener<KSong>() {
            @Override
            public void onItemClick(View v, List<KSong> songs, int pos) {
                playOrOpen(songs, pos, 0);
            }

            @Override
            public void onItemClick(View v, List<KSong> songs, int pos, long value) {
                playOrOpen(songs, pos, value);
            }

            @Override
            public void onHeaderClick(View v, List<KSong> songs) {
                // The header button plays from the first audio item and never from a video.
                List<KSong> playList = onlySongs(songs);
                if (playList.isEmpty()) {
                    ToastUtil.toast(getActivity(), "暂无可播放的歌曲");
                    return;
                }
                AudioPlayer.getInstance().addAndPlayList(playList, 0);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onViewClick(View v) {
                switch (v.getId()) {
                    case R.id.singer_name_tv:
                    case R.id.singer_icon_iv:
                        if (songSheet != null && !TextUtils.isEmpty(songSheet.getUid())) {
                            UserActivity.open(SongSheetDetialActivity.this, songSheet.getUid());
                        }
                        break;
                    case R.id.manager_song_iv:
                        // An empty sheet has nothing to remove, so the picker is not opened.
                        if (data.isEmpty()) {
                            ToastUtil.toast(getActivity(), "歌单暂无歌曲");
                            return;
                        }
                        // A new ArrayList is passed, so the picker works on its own list rather
                        // than on this activity's data.
                        SongSheetSongSelectActivity.openForSheet(SongSheetDetialActivity.this,
                                new ArrayList<>(data), sheetId, REQUEST_CODE_MANAGE);
                        break;
                    case R.id.add_song_iv:
                        // Songs are added from the play list: the picker adds the chosen ones
                        // to this sheet.
                        SongSheetSongSelectActivity.openAddToSheet(SongSheetDetialActivity.this,
                                new ArrayList<>(DBManager.get().querySongPlayListToKSong()), sheetId, REQUEST_CODE_MANAGE);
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
                loadSongSheetDetail();
            }
        });
        multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry shows the same state that the first load uses before the request starts
                // again.
                multiStateView.setViewState(3);
                loadSongSheetDetail();
            }
        });
        multiStateView.setViewState(3);
        loadSongSheetDetail();
    }

    private void playOrOpen(List<KSong> songs, int pos, long startTime) {
        // Null lists and positions outside the list are ignored.
        if (songs == null || pos < 0 || pos >= songs.size()) return;
        KSong item = songs.get(pos);
        // An item with no dtype is treated as audio, and that default is written back onto the
        // item.
        if (item.getDtype() == null) {
            item.setDtype("song");
        }
        if (item.getDtype().equals("song")) {
            // Videos are dropped, so the index is looked up again in the audio-only list: for
            // [song A, video B, song C] with pos 2, playList is [A, C] and index is 1.
            List<KSong> playList = onlySongs(songs);
            int index = playList.indexOf(item);
            // A start time of 0 comes from the first onItemClick overload and uses the call
            // without a start time.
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
            // This uses the same rule as playOrOpen, where a null dtype counts as a song; null
            // entries are dropped.
            if (song != null && (song.getDtype() == null || song.getDtype().equals("song"))) {
                list.add(song);
            }
        }
        return list;
    }

    private void loadSongSheetDetail() {
        // With no network the refresh animation is stopped and the error message is set, and no
        // request is made.
        if (!SystemUtil.isNetworkReachable(this, false)) {
            ToastUtil.toast(this, "没有网络");
            refreshLayout.finishRefresh(100);
            multiStateView.setStateMessage(1, "网络错误，点击重试");
            return;
        }
        DJSongSheetManager.getInstance().loadSongSheetDetialFromServer(mSubscriptions, sheetId, 0, PAGE_SIZE,
                new DJSongSheetManager.LoadSongSheetDetialListener() {
                    @Override
                    public void onSuccess(KSongSheet result) {
                        // A callback can arrive after the activity has started finishing, and then
                        // the views are left untouched.
                        if (isFinishing()) return;
                        refreshLayout.finishRefresh(100);
                        songSheet = result;
                        data.clear();
                        // If the sheet has no song details, the list stays empty after the clear.
                        if (result.getSong_details() != null) {
                            data.addAll(result.getSong_details());
                        }
                        // The adapter receives the whole sheet so it can fill the header's
                        // picture, name, owner and description.
                        adapter.setSongSheet(result);
                        adapter.notifyDataSetChanged();
                        // The owner keeps the header (with its add button) even for an empty
                        // sheet.
                        if (data.isEmpty() && !isMe) {
                            multiStateView.setViewState(2);
                            multiStateView.setStateMessage("歌单暂无歌曲");
                        } else {
                            multiStateView.setViewState(0);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        if (isFinishing()) return;
                        refreshLayout.finishRefresh(100);
                        ToastUtil.toast(getActivity(), msg);
                        // On failure the previously loaded songs stay in the list.
                        multiStateView.setStateMessage(1, "网络错误，点击重试");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results from other request codes and cancelled pickers are ignored.
        if (requestCode == REQUEST_CODE_MANAGE && resultCode == RESULT_OK) {
            loadSongSheetDetail();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PARAM_SHEET_ID, sheetId);
        outState.putBoolean(PARAM_IS_ME, isMe);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    /**
     * @param isMe whether the sheet is the logged-in user's, who may then edit it
     */
    public static void open(Context context, String sheetId, boolean isMe) {
        Intent intent = new Intent(context, SongSheetDetialActivity.class);
        intent.putExtra(PARAM_SHEET_ID, sheetId);
        intent.putExtra(PARAM_IS_ME, isMe);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
