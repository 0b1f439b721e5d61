/*
 * Adapter for a list of songs. Each row shows the singer picture, the song name, the singer, and a
 * pitch label when the song has pitch data. The action button starts the mic and record flow
 * through RoomUtil, using the downloaded copy of the song when Channel has one. Tapping the row
 * opens SimpleAccompanyActivity unless the is_paimai preference is set. The adapter reads the list
 * it was given without copying it, so the owner must call a notify method after changing that
 * list.
 */
package cn.symetix.gallavia.main;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.accompany.SimpleAccompanyActivity;
import cn.symetix.gallavia.utils.RoomUtil;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.PreferencesUtils;

import java.util.List;

public class BanzouCategorySongsAdapter extends BaseRecyclerAdapter<BanzouCategorySongsAdapter.ViewHolder> {

    private Context context;
    private List<Song> datas;

    public BanzouCategorySongsAdapter(Context context, List<Song> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        // Unlike the category adapter, every holder here binds its views, including those created
        // through getViewHolder.
        return new ViewHolder(view);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = View.inflate(context, R.layout.songlist_song_item, null);
        ViewHolder holder= new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, boolean isItem) {
        final Song song = datas.get(position);
        // Glide loads the singer picture URL asynchronously into the row's image view.
        Glide.with(context).load(song.singer_pic).into(holder.song_item_image);
        holder.song_item_name.setText(song.name);
        holder.song_item_singer.setText(song.singer);

        // The pitch label is shown or hidden on every bind, so a recycled row never keeps the
        // previous song's state.
        if (song.hasPitch) {
            holder.song_has_pitch.setVisibility(View.VISIBLE);
        } else {
            holder.song_has_pitch.setVisibility(View.GONE);
        }

        holder.song_item_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The downloaded copy from Channel is used when one exists, otherwise the song
                // from the list.
                Song downloadSong = Channel.getDownloadSong(song.uid);
                // The context is cast to Activity here, so the adapter must be built with an
                // Activity context or this tap throws ClassCastException.
                RoomUtil.getMicAndRecord((Activity) context, downloadSong == null ? song : downloadSong);
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the is_paimai preference is true, taps on the row are ignored and nothing
                // is launched.
                boolean is_paimai = PreferencesUtils.loadPrefBooleanWriteable(
                        context, "is_paimai", false);
                if (is_paimai) {
                    return;
                }
                SimpleAccompanyActivity.launch(context, song);
            }
        });

    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as zero rows.
        return datas == null ? 0 : datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public View container;
        @BindView(R.id.song_item_image)
        public ImageView song_item_image;
        @BindView(R.id.song_item_name)
        public TextView song_item_name;
        @BindView(R.id.song_item_singer)
        public TextView song_item_singer;
        @BindView(R.id.song_has_pitch)
        public TextView song_has_pitch;
        @BindView(R.id.song_item_btn)
        public Button song_item_btn;

        /**
         * A null itemView skips binding, leaving container and every view field null.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            if (itemView != null) {
                container = itemView;
                ButterKnife.bind(this, container);
            }
        }
    }

}
