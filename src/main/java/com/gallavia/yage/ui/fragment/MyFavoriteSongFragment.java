/*
 * The signed-in user's favourite songs, fetched from the server on each resume. The list comes
 * through DJSongSheetManager, which receives the fragment's mSubscriptions and the session sig.
 * The single data list feeds the adapter, the play action and the removal, and a removal edits
 * that list locally once the server confirms it. Playback events from the player, heard through
 * BaseFragment, only trigger a redraw of the rows.
 */
package com.gallavia.yage.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.storage.db.sheets.SongSetSheet;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.adapter.MyFavoriteRecyclerAdapter;
import com.solrovel.djshow.mananger.DJSongSheetManager;
import com.solrovel.djshow.ui.listener.ListItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's liked songs, read from their favourite sheet on the server each time the
 * page shows. Tapping one plays the list from there; a long press removes it from the likes.
 */
public class MyFavoriteSongFragment extends BaseFragment {

    private final List<KSong> data = new ArrayList<>();
    private MyFavoriteRecyclerAdapter adapter;

    public static MyFavoriteSongFragment newInstance() {
        return new MyFavoriteSongFragment();
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_dj_song_sheet_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView mainRv = view.findViewById(R.id.main_rv);
        adapter = new MyFavoriteRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new ListItemListener<KSong>() {
            @Override
            public void onItemClick(View v, List<KSong> list, int pos) {
                // A copy of data is handed to the player, so later clears and refills of data by
                // load do not change the list passed here. pos indexes data, and the adapter's
                // list argument is not used.
                AudioPlayer.getInstance().addAndPlayList(new ArrayList<>(data), pos);
            }

            @Override
            public void onItemClick(View v, List<KSong> list, int pos, long value) {
                // The variant carrying an extra value ignores it and behaves like a plain tap.
                onItemClick(v, list, pos);
            }

            @Override
            public void onHeaderClick(View v, List<KSong> list) {
            }

            @Override
            public void onViewClick(View v) {
            }

            @Override
            public void onItemLongClick(View v, final KSong item, int pos) {
                // Nothing changes until the user confirms; the negative button just dismisses the
                // dialog.
                new AlertDialog.Builder(getContext()).setMessage("取消喜欢这首歌？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", (dialog, which) -> removeFavorite(item))
                        .create().show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up likes changed elsewhere while the page was hidden.
        load();
    }

    private void load() {
        KUser user = SessionUtil.getSession(getContext());
        // Without a session nothing is requested, so the list keeps whatever it last showed.
        if (user == null) {
            return;
        }
        DJSongSheetManager.getInstance().loadFavoriteSheetFromServer(mSubscriptions, user.getSig(),
                new DJSongSheetManager.LoadFavoriteListener() {
                    @Override
                    public void onSuccess(SongSetSheet result) {
                        // The list is replaced wholesale, and a sheet with no song list leaves it
                        // empty. The adapter check covers a response that arrives when no adapter
                        // has been created.
                        data.clear();
                        List<KSong> songs = result.getSongDetailsList();
                        if (songs != null) {
                            data.addAll(songs);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // Failures leave the current list untouched; a toast appears only if the
                        // fragment is attached and the message is non-empty.
                        if (getContext() != null && !TextUtils.isEmpty(msg)) {
                            ToastUtil.toast(getContext(), msg);
                        }
                    }
                });
    }

    private void removeFavorite(final KSong song) {
        KUser user = SessionUtil.getSession(getContext());
        if (user == null) {
            return;
        }
        // The manager takes a list, so the single song is wrapped in a one-element list.
        ArrayList<KSong> removes = new ArrayList<>();
        removes.add(song);
        DJSongSheetManager.getInstance().removeFavorite(mSubscriptions, user.getSig(), removes,
                new DJSongSheetManager.SongSheetNetWorkListener() {
                    @Override
                    public void onSuccess() {
                        // The local copy is updated only after the server confirms. remove drops
                        // the first element equal to song.
                        data.remove(song);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(String msg) {
                        if (getContext() != null && !TextUtils.isEmpty(msg)) {
                            ToastUtil.toast(getContext(), msg);
                        }
                    }
                });
    }

    @Override
    public void onAudioChange(KSong music) {
        // All rows are rebound whenever the playing song changes.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
