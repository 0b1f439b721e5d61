/*
 * Lists KSong items as rows showing name, time string and album name. Every tap is handed to one
 * OnClickListener together with the whole list and the tapped index. The adapter keeps the
 * caller's list by reference and draws whatever it holds. It has no selection or removal logic of
 * its own, and a null list yields zero rows.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;

import java.util.List;

public class SongRecomandRecyclerAdapter extends RecyclerView.Adapter<SongRecomandRecyclerAdapter.MainViewHolder> {


    private List<KSong> data;

    private OnClickListener onClickListener;

    public SongRecomandRecyclerAdapter(List<KSong> data) {
        super();
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_song_recomand, null);
        return new MainViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, final int position) {
        KSong songSheet = data.get(position);
        if (songSheet == null) {
            return;
        }

        holder.titleTv.setText(songSheet.getName());
        // The singer line shows the song's time string rather than a singer.
        holder.singerTv.setText(songSheet.getSongtimeString());
        holder.albumNameTv.setText(songSheet.getAlbum_name());

        // The listener receives the full list rather than the single song, so it can index into it
        // with pos. While no listener is set, taps are ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(data, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }

    /**
     * Holds the bound text views plus the parent Context. ButterKnife.bind fills the annotated
     * fields from itemView in the constructor.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        public Context context;


        @BindView(R.id.item_title_tv)
        TextView titleTv;

        @BindView(R.id.item_singer_tv)
        TextView singerTv;

        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;

        public MainViewHolder(final View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);

        }

    }

    public interface OnClickListener {
        void onClick(List<KSong> data, int pos);
    }
}
