/*
 * Shows downloaded songs from the database, newest first, and plays them through AudioPlayer from
 * row clicks, download-row clicks or the play-all button. Download events from DownloadManagerUtil
 * update the matching row's status, then go to the per-row listener the adapter keeps in its
 * listeners map, keyed by song mid. songDownloadSheetList is shared by the adapter, the list view,
 * every click handler and every download callback; loadSongDownloadSheet refills it from the
 * database. The download listener is registered under TAG in onActivityCreated and onResume and
 * removed in onPause and onDestroy. A separate recommendation list sits below the download list.
 */
package com.gallavia.yage.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SongDownloadSheetDao;
import com.gallavia.base.storage.db.sheets.SongDownloadSheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.SongDownloadMultSelectActivity;
import com.gallavia.yage.ui.adapter.SongDownloadRecyclerAdapter;
import com.gallavia.yage.ui.adapter.SongRecomandRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;
import com.gallavia.yage.utils.DownloadManagerUtil;
import com.solrovel.djshow.ui.listener.ListItemListener;
import com.solrovel.djshow.ui.view.ScurryRecycleView;

import java.util.ArrayList;
import java.util.List;

public class SongDownloadFragment extends BaseFragment {

    @BindView(R.id.play_all_tv)
    TextView playAllTv;
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.main_rv)
    ScurryRecycleView mainRv;
    @BindView(R.id.recomand_rv)
    RecyclerView recomandRv;
    @BindView(R.id.recomand_ll)
    LinearLayout recomandLL;

    private SongDownloadRecyclerAdapter songDownloadRecyclerAdapter;
    /**
     * Reloaded in place by loadSongDownloadSheet and returned by getSongDownloadSheetList as the
     * same instance.
     */
    private List<SongDownloadSheet> songDownloadSheetList = new ArrayList<>();
    private SongRecomandRecyclerAdapter recomandAdapter;
    private List<KSong> recomandSongList = new ArrayList<>();

    public static SongDownloadFragment newInstance() {
        Bundle args = new Bundle();
        SongDownloadFragment fragment = new SongDownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.dj_fragment_song_download;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        songDownloadRecyclerAdapter = new SongDownloadRecyclerAdapter(songDownloadSheetList);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(songDownloadRecyclerAdapter);
        // The list view is given the same list and adapter that the RecyclerView setup above uses.
        mainRv.init(songDownloadSheetList, songDownloadRecyclerAdapter);
        songDownloadRecyclerAdapter.setOnClickListener(
                new ListItemListener<SongDownloadSheet>() {
                    @Override
                    public void onViewClick(View view) {

                    }

                    @Override
                    public void onItemClick(View v, List<SongDownloadSheet> list, int position) {
                        // The list argument is ignored: songs are rebuilt from the field each
                        // time, skipping null rows, and position is passed through unchanged as an
                        // index into that rebuilt list.
                        List<KSong> songList = new ArrayList<>();
                        for (SongDownloadSheet sheet : songDownloadSheetList) {
                            if (sheet != null) {
                                songList.add(sheet.toKSong());
                            }
                        }
                        AudioPlayer.getInstance().addAndPlayList(songList, position);
                    }

                    @Override
                    public void onItemClick(View v, List<SongDownloadSheet> list, int position, long act) {
                        List<KSong> songList = new ArrayList<>();
                        for (SongDownloadSheet sheet : songDownloadSheetList) {
                            if (sheet != null) {
                                songList.add(sheet.toKSong());
                            }
                        }
                        AudioPlayer.getInstance().addAndPlayList(songList, position, act);
                    }

                    @Override
                    public void onItemLongClick(View v, SongDownloadSheet songDownloadSheet, int position) {
                    }

                    @Override
                    public void onHeaderClick(View v, List<SongDownloadSheet> data) {

                    }
                }
        );
        songDownloadRecyclerAdapter.setOnDownloadClickListener(new SongDownloadRecyclerAdapter.OnDownloadClickListener() {

            @Override
            public void onClick(SongDownloadSheet sheet, int position) {
                // A click on a row's download control plays the list from that row, just like an
                // item click.
                List<KSong> songList = new ArrayList<>();
                for (SongDownloadSheet sheet1 : songDownloadSheetList) {
                    if (sheet1 != null) {
                        songList.add(sheet1.toKSong());
                    }
                }
                AudioPlayer.getInstance().addAndPlayList(songList, position);
            }

            @Override
            public void onPause(SongDownloadSheet sheet, int position) {
                // After pausing, the whole list is reloaded from the database and the row at
                // position is redrawn.
                DownloadManagerUtil.get().pause(getActivity(), sheet.getMid());
                loadSongDownloadSheet();
                songDownloadRecyclerAdapter.notifyItemChanged(position);
            }

            @Override
            public void onReDownload(SongDownloadSheet sheet, int position) {
                KSong song = sheet.toKSong();
                // The sheet's quality is set on the song before the download is requested.
                song.setQuality(sheet.getQuality());
                DownloadManagerUtil.get().downloadSong(getActivity(), song);
                loadSongDownloadSheet();
                songDownloadRecyclerAdapter.notifyItemChanged(position);
            }
        });

        recomandAdapter = new SongRecomandRecyclerAdapter(recomandSongList);
        recomandRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        recomandRv.setAdapter(recomandAdapter);
        recomandAdapter.setOnClickListener(new SongRecomandRecyclerAdapter.OnClickListener() {

            @Override
            public void onClick(List<KSong> songList, int pos) {
                AudioPlayer.getInstance().addAndPlayList(songList, pos);
            }
        });

        setDownloadListener();

        loadSongDownloadSheet();

    }

    /**
     * The key used to add and remove the download listener, so the same registration is replaced
     * or dropped.
     */
    public final static String TAG = SongDownloadFragment.class.getName();

    void setDownloadListener() {
        DownloadManagerUtil.get().addOnDownloadListener(TAG, new DownloadManagerUtil.OnDownloadListener() {
            @Override
            public void onStart(String key) {
                // The first row whose mid equals the key gets its status set; the row's own
                // listener, if the adapter holds one, then receives the event.
                for (SongDownloadSheet sheet : songDownloadSheetList) {
                    if (sheet.getMid().equals(key)) {
                        // downloading
                        sheet.setDownloadStatus(DownloadManagerUtil.DOWNLOAD_STATUS_START);
                        break;
                    }
                }
                if (songDownloadRecyclerAdapter.listeners.containsKey(key)) {
                    songDownloadRecyclerAdapter.listeners.get(key).onStart(key);
                }
            }

            @Override
            public void onProgress(String key, long downloaded, long total) {
                // Progress only goes to the row listener; no row status changes.
                if (songDownloadRecyclerAdapter.listeners.containsKey(key)) {
                    songDownloadRecyclerAdapter.listeners.get(key).onProgress(key, downloaded, total);
                }
            }

            @Override
            public void onFinish(String key) {
                for (SongDownloadSheet sheet : songDownloadSheetList) {
                    if (sheet.getMid().equals(key)) {
                        // downloaded
                        sheet.setDownloadStatus(DownloadManagerUtil.DOWNLOAD_STATUS_SUCCESS);
                        break;
                    }
                }
                if (songDownloadRecyclerAdapter.listeners.containsKey(key)) {
                    songDownloadRecyclerAdapter.listeners.get(key).onFinish(key);
                }
            }

            @Override
            public void onPause(String key) {
                // Pause only goes to the row listener; no row status changes here.
                if (songDownloadRecyclerAdapter.listeners.containsKey(key)) {
                    songDownloadRecyclerAdapter.listeners.get(key).onPause(key);
                }
            }

            @Override
            public void onBandwithCheck(String key, int p) {
                if (songDownloadRecyclerAdapter.listeners.containsKey(key)) {
                    songDownloadRecyclerAdapter.listeners.get(key).onBandwithCheck(key, p);
                }
            }

            @Override
            public void onError(String key) {
                for (SongDownloadSheet sheet : songDownloadSheetList) {
                    if (sheet.getMid().equals(key)) {
                        // download error
                        sheet.setDownloadStatus(DownloadManagerUtil.DOWNLOAD_STATUS_FAIL);
                        break;
                    }
                }
                // After the failing row's status is set, the whole list is reloaded from the
                // database before the row listener gets the error.
                loadSongDownloadSheet();
                if (songDownloadRecyclerAdapter.listeners.containsKey(key)) {
                    songDownloadRecyclerAdapter.listeners.get(key).onError(key);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The listener is removed here too, in case the fragment is destroyed without passing
        // through onPause.
        DownloadManagerUtil.get().removeOnDownloadListener(TAG);
        super.onDestroy();
    }

    /**
     * Shows the loading state, queries every download row ordered by CreateAt descending, then
     * fills the list or shows the empty message.
     */
    private void loadSongDownloadSheet() {
        // loading state
        multiStateView.setViewState(3);
        // Stays null if the query throws, so a database failure takes the same path as an empty
        // result.
        List<SongDownloadSheet> sheets = null;
        try {
            sheets = DBManager.get().getSongDownloadSheetDao().queryBuilder()
                    .orderDesc(SongDownloadSheetDao.Properties.CreateAt)
                    .build().list();
            if (sheets != null && sheets.size() > 0) {
                for (SongDownloadSheet s : new ArrayList<>(sheets)
                        ) {
                }
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        // With 2 rows the label reads "播放全部（2）" and the recommendation block keeps its visibility;
        // with 3 or more it is hidden.
        if (sheets != null && sheets.size() > 0) {
            songDownloadSheetList.clear();
            songDownloadSheetList.addAll(sheets);
            songDownloadRecyclerAdapter.notifyDataSetChanged();
            multiStateView.setViewState(0);
            playAllTv.setText("播放全部（" + sheets.size() + "）");
            // With three or more songs the recommendation block is hidden and the method returns
            // after the play-all count is updated.
            if (songDownloadSheetList.size() >= 3) {
                recomandLL.setVisibility(View.GONE);
                return;
            }
        } else {
            // An empty result does not clear songDownloadSheetList or notify the adapter; only the
            // state view and the label change.
            multiStateView.setViewState(2);
            multiStateView.setStateMessage("您没有缓存的内容");
            playAllTv.setText("播放全部（0）");
        }
    }

    @OnClick({R.id.manager_song_iv, R.id.item_play_all_btn_ll})
    public void onClick(View view) {
        // When the list is empty, both buttons do nothing, including the manage button.
        ArrayList<KSong> kSongs = new ArrayList<>();
        for (SongDownloadSheet sheet : songDownloadSheetList) {
            kSongs.add(sheet.toKSong());
        }
        if (kSongs.size() == 0) {
            return;
        }
        switch (view.getId()) {
            case R.id.item_play_all_btn_ll:
                AudioPlayer.getInstance().addAndPlayList(kSongs, 0);
                break;
            case R.id.manager_song_iv:
                SongDownloadMultSelectActivity.open(getActivity(), false);
                break;
        }
    }

    /**
     * Returns the live list, so callers see later reloads and any change they make affects the
     * adapter's data.
     */
    public List<SongDownloadSheet> getSongDownloadSheetList() {
        return songDownloadSheetList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the listener again, because onPause removes it.
        setDownloadListener();
        loadSongDownloadSheet();
        songDownloadRecyclerAdapter.notifyCurrentPlayID();
    }

    @Override
    public void onPause() {
        super.onPause();
        DownloadManagerUtil.get().removeOnDownloadListener(TAG);
    }

    @Override
    public void onAudioChange(KSong song) {
        super.onAudioChange(song);
        // The adapter is told to refresh its current-play marker when the playing song changes.
        songDownloadRecyclerAdapter.notifyCurrentPlayID();
    }

    @Override
    public void onAudioProgress(long progress, long maxProgress) {
        super.onAudioProgress(progress, maxProgress);
        // Playback progress and its maximum are passed to the adapter unchanged.
        songDownloadRecyclerAdapter.notifyScurryPosition(progress, maxProgress);

    }
}
