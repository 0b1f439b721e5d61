/*
 * A RecyclerView adapter that shows a list of WeiBo records as song rows in a read-only preview.
 * The records are kept in mWeibos, and addAll, removeAll and clear each change that list and then
 * refresh the whole view. onBindViewHolder fills each row with cover, name, singer, grade, listen
 * count, private state, video mark and duet or invite label, and it hides the checkbox, sing
 * button and move handle. A tap on the row opens the player with the tapped record and the full
 * list. Subclasses call this bind first and then override visibility and click behaviour.
 */
package cn.symetix.gallavia.songlist.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.player.PlayerFragmentActivity;
import cn.symetix.gallavia.songlist.holder.SongListDetailHolder;
import cn.symetix.gallavia.utils.RoomUtil;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SongListSongsForPreviewAdapter extends BaseRecyclerAdapter<SongListDetailHolder> {
    /**
     * Subclasses read, swap and remove entries in this list directly. getList hands out this same
     * instance, so changes made through it skip the notify calls.
     */
    protected List<WeiBo> mWeibos = new ArrayList<WeiBo>();

    /**
     * A null argument adds nothing but still triggers a full refresh.
     */
    public void addAll(List<WeiBo> weibos) {
        if (weibos != null) {
            mWeibos.addAll(weibos);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes every entry equal to any element of the argument, so the result depends on how WeiBo
     * defines equality.
     */
    public void removeAll(List<WeiBo> weibos) {
        if (weibos != null) {
            mWeibos.removeAll(weibos);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mWeibos.clear();
        notifyDataSetChanged();
    }

    public List<WeiBo> getList() {
        return mWeibos;
    }

    @Override
    public SongListDetailHolder getViewHolder(View view) {
        return new SongListDetailHolder(view, false);
    }

    @Override
    public SongListDetailHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return new SongListDetailHolder(View.inflate(parent.getContext(), R.layout.item_songlist_song, null), true);
    }

    @Override
    public void onBindViewHolder(final SongListDetailHolder holder, int position, boolean isItem) {
        // The position indexes mWeibos directly, so it must stay below getAdapterItemCount.
        WeiBo item = mWeibos.get(position);

        Context context = holder.mContainer.getContext();
        // Holders are recycled, so every bind resets these views rather than relying on earlier
        // state.
        holder.ll_checkbox.setVisibility(View.GONE);
        holder.btn_sing.setVisibility(View.GONE);
        holder.ll_move.setVisibility(View.GONE);

        GlideApp.with(context).load(item.getCoverImageUrl()).into(holder.song_item_image);
        holder.song_item_name.setText(item.song_name);
        holder.song_item_singer.setText(item.song_singer);
        holder.tv_grade.setText(item.grade);
        holder.tv_listen_count.setText(item.listend_count);
        // For a private record, the owning account sees the private label and no cover. Any other
        // account gets the cover shown, with a tap that only displays a toast.
        if (item.is_private == 1) {
            if (Session.getCurrentAccount().uid.equalsIgnoreCase(item.getFanchangWeibo().uid)) {
                holder.v_cover.setVisibility(View.GONE);
                holder.tv_private.setVisibility(View.VISIBLE);
                // The listener is cleared so a recycled holder does not keep the toast from a
                // previous private row.
                holder.v_cover.setOnClickListener(null);
            }else {
                holder.v_cover.setVisibility(View.VISIBLE);
                holder.tv_private.setVisibility(View.GONE);
                holder.v_cover.setOnClickListener(v->{
                    ToastUtil.showLong(context.getString(R.string.song_have_private2));
                });
            }
        }else {
            holder.v_cover.setVisibility(View.GONE);
            holder.tv_private.setVisibility(View.GONE);
            holder.v_cover.setOnClickListener(null);
        }

        // The video mark is hidden first and then shown only when the media type is Video.
        holder.tv_ismv.setVisibility(View.GONE);
        WeiBo.FanchangType type = item.getFanChangType();
        if (item.getMediaType() == WeiBo.MediaType.Video) {
            holder.tv_ismv.setVisibility(View.VISIBLE);
        } else {
            holder.tv_ismv.setVisibility(View.GONE);
        }
        // Only HECHANG and INVITE show a type label. Every other type hides it, so recycled rows
        // do not keep a stale label.
        switch (type) {
            case HECHANG:
                holder.tv_song_type.setVisibility(View.VISIBLE);
                holder.tv_song_type.setText(R.string.songtype_hechang);
                break;
            case INVITE:
                holder.tv_song_type.setVisibility(View.VISIBLE);
                holder.tv_song_type.setText(R.string.songtype_invite);
                break;
            default:
                holder.tv_song_type.setVisibility(View.GONE);
                break;
        }
        holder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player receives the tapped record together with the whole list, not just one
                // song.
                PlayerFragmentActivity.launch(holder.mContainer.getContext(), item, mWeibos);
            }
        });
        holder.btn_sing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The downloaded song with the same uid is used when Channel has one; otherwise
                // the song from the record is used. The cast requires the button's context to be
                // an Activity.
                Song fanchangSong = item.getFanchangData();
                Song realSong = Channel.getDownloadSong(fanchangSong.uid);
                realSong = realSong != null ? realSong : fanchangSong;
                RoomUtil.getMicAndRecord((Activity) holder.btn_sing.getContext(), realSong);
            }
        });
        holder.ll_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the checkbox area forwards the tap to the checkbox itself.
                holder.checkBox.performClick();
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        return mWeibos.size();
    }
}
