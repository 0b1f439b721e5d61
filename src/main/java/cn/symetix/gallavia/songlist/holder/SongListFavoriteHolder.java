/*
 * Holds the views of one song-list entry in a RecyclerView, covering the user's avatar, level and
 * name, a time label, three cover image views, the title and description, and a play icon. When
 * fromBind is true, ButterKnife fills the fields via SongListFavoriteHolder_ViewBinding. When it
 * is false, they stay null until the caller sets them.
 */
package cn.symetix.gallavia.songlist.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

public class SongListFavoriteHolder extends RecyclerView.ViewHolder
{

    /**
     * Declared as a plain View, so the layout may use any view class for this id.
     */
    @BindView(R.id.rl_user_info)
    public View rl_user_info;
    @BindView(R.id.iv_face)
    public ImageView iv_face;
    @BindView(R.id.iv_level)
    public ImageView iv_level;
    @BindView(R.id.tv_username)
    public TextView tv_username;
    @BindView(R.id.tv_time)
    public TextView tv_time;
    @BindView(R.id.iv_songlist_pic3)
    public ImageView iv_songlist_pic3;
    @BindView(R.id.iv_songlist_pic2)
    public ImageView iv_songlist_pic2;
    @BindView(R.id.iv_songlist_pic)
    public ImageView iv_songlist_pic;
    @BindView(R.id.tv_songlist_name)
    public TextView tv_songlist_name;
    @BindView(R.id.tv_song_desc)
    public TextView tv_song_desc;
    @BindView(R.id.iv_play)
    public ImageView iv_play;

    public View mContainer;

    public SongListFavoriteHolder(View itemView, boolean fromBind)
    {
        super(itemView);
        // The same object as the inherited itemView.
        mContainer = itemView;
        if (fromBind)
            ButterKnife.bind(this, itemView);
    }
}
