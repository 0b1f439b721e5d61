/*
 * Lists the songs of one local folder, which open passes in through the Intent together with a
 * title (defaulting to 本地目录) and a path shown as headers. The songs are copied into songList. The
 * adapter binds each KSong to a row with its 1-based number, name, reply count, singer and a
 * bit-rate quality badge. The row of the playing song is marked by comparing local paths. Tapping
 * a row hands the whole list and the tapped position to AudioPlayer, and each track change rebinds
 * every row so the mark follows playback.
 */
package com.solrovel.djshow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.BaseSwipeBackActivity;

import java.util.ArrayList;

/**
 * The songs of one local folder, opened from the add-folder screen: the folder's name as title,
 * its path below, and the songs in the local-song row style; tapping a song plays the folder from
 * there.
 */
public class DJCatalogSongActivity extends BaseSwipeBackActivity {

    private static final String PARAM_SONGS = "PARAM_SONGS";
    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_PATH = "PARAM_PATH";

    RecyclerView mainRv;

    private final ArrayList<KSong> songList = new ArrayList<>();
    private Adapter adapter;

    /**
     * The songs travel as a Parcelable list, so the activity works on the unparcelled copy rather
     * than the caller's objects.
     */
    public static void open(Activity activity, ArrayList<KSong> songs, String title, String parentPath) {
        Intent intent = new Intent(activity, DJCatalogSongActivity.class);
        intent.putParcelableArrayListExtra(PARAM_SONGS, songs);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_PATH, parentPath);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<KSong> songs = getIntent().getParcelableArrayListExtra(PARAM_SONGS);
        // A missing extra leaves the list empty, so only the headers show.
        if (songs != null) {
            songList.addAll(songs);
        }
        String title = getIntent().getStringExtra(PARAM_TITLE);
        String path = getIntent().getStringExtra(PARAM_PATH);
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "本地目录" : title);
        ((TextView) findViewById(R.id.tv_path)).setText(path == null ? "" : path);
        // onClick only reacts to iv_back; no other view registers this listener.
        findViewById(R.id.iv_back).setOnClickListener(this);
        mainRv = findViewById(R.id.main_rv);
        adapter = new Adapter();
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
    }

    /** Redrawn on each track change so the playing song stands out. */
    @Override
    public void onAudioChange(KSong song) {
        super.onAudioChange(song);
        // Rebinding every row recomputes isPlaying, which moves the selected state to the new
        // track.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_catalog_song;
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dj_local_song_list, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            KSong song = songList.get(position);
            viewHolder.indexTv.setText(String.valueOf(position + 1));
            viewHolder.titleTv.setText(song.getName());
            viewHolder.commentTv.setText(String.valueOf(song.getReply_count()));
            viewHolder.userNameTv.setText(song.getSinger());
            viewHolder.userNameTv.setVisibility(TextUtils.isEmpty(song.getSinger()) ? View.GONE : View.VISIBLE);

            // Every branch sets the badge visibility because reused ViewHolders would otherwise
            // keep the previous row's badge. Example: 320000 gives HQ, 500000 gives SQ, and 300000
            // or null hides it.
            Long bitRate = song.getBitRate();
            if (bitRate != null && bitRate >= 500000L) {
                viewHolder.localSongQualityIv.setVisibility(View.VISIBLE);
                viewHolder.localSongQualityIv.setImageResource(R.drawable.dj_ic_quality_sq);
            } else if (bitRate != null && bitRate > 300000L) {
                viewHolder.localSongQualityIv.setVisibility(View.VISIBLE);
                viewHolder.localSongQualityIv.setImageResource(R.drawable.dj_ic_quality_hq);
            } else {
                viewHolder.localSongQualityIv.setVisibility(View.GONE);
            }

            KSong playing = AudioPlayer.getInstance().getCurrentMusic();
            // A playing song without a local path marks no row.
            boolean isPlaying = playing != null && playing.getLocalpath() != null
                    && playing.getLocalpath().equals(song.getLocalpath());
            viewHolder.titleTv.setSelected(isPlaying);
            viewHolder.commentTv.setSelected(isPlaying);
            viewHolder.userNameTv.setSelected(isPlaying);

            // position is captured at bind time; songList is not changed after onCreate, so it
            // still points at the same song when tapped.
            viewHolder.itemView.setOnClickListener(v -> AudioPlayer.getInstance().addAndPlayList(songList, position));
        }

        @Override
        public int getItemCount() {
            return songList.size();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView indexTv;
        TextView titleTv;
        TextView commentTv;
        TextView userNameTv;
        ImageView localSongQualityIv;

        ViewHolder(View itemView) {
            super(itemView);
            indexTv = itemView.findViewById(R.id.item_index_tv);
            titleTv = itemView.findViewById(R.id.item_title_tv);
            commentTv = itemView.findViewById(R.id.item_song_comment_tv);
            userNameTv = itemView.findViewById(R.id.item_user_name_tv);
            localSongQualityIv = itemView.findViewById(R.id.local_song_quality_iv);
        }
    }
}
