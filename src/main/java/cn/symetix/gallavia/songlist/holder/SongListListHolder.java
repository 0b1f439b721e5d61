/*
 * Holds the cover image, name and song-count label of one song-list row in a RecyclerView. When
 * fromBind is true, ButterKnife fills them through SongListListHolder_ViewBinding; otherwise they
 * stay null.
 */
package cn.symetix.gallavia.songlist.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

public class SongListListHolder extends RecyclerView.ViewHolder
{

    @BindView(R.id.iv_songlist_pic)
    public ImageView iv_songlist_pic;

    @BindView(R.id.tv_songlist_name)
    public TextView tv_songlist_name;

    @BindView(R.id.tv_song_count)
    public TextView tv_song_count;

    /**
     * The same object as the inherited itemView.
     */
    public View mContainer;

    public SongListListHolder(View itemView, boolean fromBind)
    {
        super(itemView);
        mContainer = itemView;
        if (fromBind)
            ButterKnife.bind(this, itemView);
    }
}
