/*
 * The user's play history, read straight from the local greenDAO table SongRecentPlaySheet on each
 * resume and after every deletion. Rows stay as sheet records in data and become KSong objects
 * only when one is tapped for playback. A deletion removes the row from the database first, then
 * reloads the whole list from it, so the screen always mirrors the table.
 */
package com.gallavia.yage.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SongRecentPlaySheetDao;
import com.gallavia.base.storage.db.sheets.SongRecentPlaySheet;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.adapter.SongRecentRecyclerAdapter;
import com.solrovel.djshow.ui.listener.ListItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The recently played songs (the player keeps the last 100 in the database), newest first.
 * Tapping one plays the list from there; a long press removes it from the history.
 */
public class RecentPlaySongFragment extends BaseFragment {

    private final List<SongRecentPlaySheet> data = new ArrayList<>();
    private SongRecentRecyclerAdapter adapter;

    public static RecentPlaySongFragment newInstance() {
        return new RecentPlaySongFragment();
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_dj_song_sheet_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView mainRv = view.findViewById(R.id.main_rv);
        adapter = new SongRecentRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new ListItemListener<SongRecentPlaySheet>() {
            @Override
            public void onItemClick(View v, List<SongRecentPlaySheet> list, int pos) {
                List<KSong> songs = new ArrayList<>();
                // Every row is converted in display order, so pos picks the same song in the
                // player's list that was tapped in the adapter.
                for (SongRecentPlaySheet sheet : data) {
                    songs.add(sheet.toKSong());
                }
                AudioPlayer.getInstance().addAndPlayList(songs, pos);
            }

            @Override
            public void onItemClick(View v, List<SongRecentPlaySheet> list, int pos, long value) {
                // The extra value is ignored; the tap is treated like a plain one.
                onItemClick(v, list, pos);
            }

            @Override
            public void onHeaderClick(View v, List<SongRecentPlaySheet> list) {
            }

            @Override
            public void onViewClick(View v) {
            }

            @Override
            public void onItemLongClick(View v, final SongRecentPlaySheet item, int pos) {
                new AlertDialog.Builder(getContext()).setMessage("从最近播放中删除？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", (dialog, which) -> {
                            // The row is deleted from the database and the list is rebuilt from
                            // the table, not edited in memory, so order and contents stay as
                            // stored.
                            DBManager.get().getSongRecentPlaySheetDao().delete(item);
                            load();
                        }).create().show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    private void load() {
        // The query runs synchronously on the calling thread, which is the main thread from
        // onResume and from the dialog.
        data.clear();
        data.addAll(DBManager.get().getSongRecentPlaySheetDao().queryBuilder()
                .orderDesc(SongRecentPlaySheetDao.Properties.CreateAt).build().list());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAudioChange(KSong music) {
        // All rows are rebound whenever the playing song changes.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
