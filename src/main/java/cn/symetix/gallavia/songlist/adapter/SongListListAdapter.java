/*
 * Binds song lists to a refreshable RecyclerView, showing the cover, name and song count in each
 * row. What a tap does depends on isAddSong. In pick mode the tapped list's slid is returned to
 * whoever started the hosting activity and that activity closes; otherwise the list's detail
 * screen opens. addAll and clear change the backing list and refresh the view.
 */
package cn.symetix.gallavia.songlist.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.songlist.activity.SongListDetailActivity;
import cn.symetix.gallavia.songlist.activity.SongListListActivity;
import cn.symetix.gallavia.songlist.holder.SongListListHolder;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.SongList;

import java.util.ArrayList;
import java.util.List;

public class SongListListAdapter extends BaseRecyclerAdapter<SongListListHolder> {
    protected List<SongList> mSongListList;
    /**
     * Public, so the mode can change after construction; each tap reads the current value.
     */
    public boolean isAddSong;

    public SongListListAdapter(boolean isAddSong) {
        super();
        mSongListList = new ArrayList<SongList>();
        this.isAddSong = isAddSong;
    }

    /**
     * Appends without de-duplicating; a null page only triggers a refresh.
     */
    public void addAll(List<SongList> songListList) {
        if (songListList != null) {
            mSongListList.addAll(songListList);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mSongListList.clear();
        notifyDataSetChanged();
    }

    @Override
    public SongListListHolder getViewHolder(View itemView) {

        return new SongListListHolder(itemView, false);
    }

    @Override
    public SongListListHolder onCreateViewHolder(ViewGroup viewgroup, int position, boolean isItem) {
        return new SongListListHolder(View.inflate(viewgroup.getContext(), R.layout.item_songlist, null), true);
    }

    @Override
    public void onBindViewHolder(final SongListListHolder holder, int position, boolean isItem) {
        SongList songList = mSongListList.get(position);
        // A failed load sets the default bg_songlist image, so a recycled row does not keep the
        // previous list's cover.
        GlideApp.with(holder.iv_songlist_pic.getContext()).load(songList.pic).into(new DrawableImageViewTarget(holder.iv_songlist_pic) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                holder.iv_songlist_pic.setImageDrawable(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                holder.iv_songlist_pic.setImageResource(R.drawable.bg_songlist);
            }
        });
        holder.tv_songlist_name.setText(songList.name);
        // A list without songsArr counts as zero songs, e.g. null shows 0 and a three-entry array
        // shows 3.
        int songCount = songList.songsArr == null ? 0 : songList.songsArr.size();
        holder.tv_song_count.setText("歌曲数量 " + songCount);
        holder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's context is cast to Activity because setResult and finish need one, so
                // rows must be inflated from an Activity context.
                Activity context = (Activity) holder.mContainer.getContext();
                if (isAddSong) {
                    // The result code is REQUEST_CODE_ADD_SONG rather than RESULT_OK, so the
                    // receiving onActivityResult must compare resultCode with that constant. The
                    // chosen list id is in the slid extra.
                    context.setResult(SongListListActivity.REQUEST_CODE_ADD_SONG, new Intent().putExtra("slid", songList.slid));
                    context.finish();
                } else {
                    SongListDetailActivity.launch(context, songList.slid);
                }
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        return mSongListList == null ? 0 : mSongListList.size();
    }

}
