/*
 * Binds Song items into song list rows: a Glide-loaded singer picture, name, singer, pitch and
 * downloaded badges, and a button label chosen by accompaniment type. Tapping the button or its
 * surrounding layout opens the record dialog. For segment songs, that tap also logs a search or a
 * recommend event, depending on isSearchClimax. Tapping anywhere else on the row opens
 * SimpleAccompanyActivity for that song.
 */
package cn.symetix.gallavia.climax.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.accompany.SimpleAccompanyActivity;
import cn.symetix.gallavia.umeng.ClimaxRecoder;
import cn.symetix.gallavia.utils.DialogUtil;
import cn.symetix.gallavia.widget.BaseRecyclerAdapter;
import cn.symetix.gallavia.widget.RecyclerViewHolder;

import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.Song;

public class ClimaxSongAdapter extends BaseRecyclerAdapter<Song> {

    /**
     * Set by the owner after construction and read only when a button is tapped, so it decides
     * which event a segment-song tap logs.
     */
    public boolean isSearchClimax;

    public ClimaxSongAdapter(final Context context) {
        super(context, R.layout.songlist_song_item);
    }

    @Override
    public void bindData(RecyclerViewHolder holder, Song song, int position) {
        ImageView head = (ImageView) holder.getView(R.id.song_item_image);
        GlideApp.with(getContext()).load(song.getSingerPic()).into(head);
        holder.setText(R.id.song_item_name,song.name);
        holder.setText(R.id.song_item_singer,song.singer);
        holder.setVisible(R.id.song_has_pitch,song.hasPitch);
        holder.setVisible(R.id.song_have_downloeded, Song.isDownloaded(song.uid));
        // Normal songs get the whole-song label and Segment songs the segment label.
        switch (song.bztype) {
            case Normal:
                holder.setText(R.id.song_item_btn, getContext().getString(R.string.climax_sing_whole));
                break;
            case Segment:
                holder.setText(R.id.song_item_btn, getContext().getString(R.string.climax_sing));
                break;
        }

        // One listener serves both the button and its wrapping layout, so either hit area behaves
        // the same.
        View.OnClickListener lisnter = v -> {
                // The cast requires the adapter to have been built with an Activity context.
                DialogUtil.showRecordDialog(song, (Activity) getContext(), true,false,song.mClimaxInfo);
                if (song.bztype == Song.BanzouType.Segment) {
                    if (isSearchClimax) {
                        ClimaxRecoder.on_search_sing_climax(getContext());
                    } else {
                        ClimaxRecoder.on_recommend_sing_climax(getContext());
                    }
                }
        };
        holder.setOnClickListener(R.id.song_item_btn, lisnter);
        holder.setOnClickListener(R.id.song_item_btn_layout,lisnter);

        holder.setOnClickListener(R.id.song_item_layout, v -> SimpleAccompanyActivity.launch(getContext(),song));


    }

}
