/*
 * Holds the views of one song ranking row in a RecyclerView. The constructor binds the eleven
 * @BindView fields through ButterKnife and keeps the root as a ViewGroup, but only when the root
 * is non-null and isAll is true. Otherwise the holder is an empty shell whose view fields and
 * container stay null, so callers must check before using them.
 */
package cn.symetix.gallavia.sing.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

/**
 * 唱歌榜 视图holder
 */
public class HotSongHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.song_item_image)
    public ImageView song_item_image;

    @BindView(R.id.song_item_name)
    public TextView song_item_name;

    @BindView(R.id.tv_ismv)
    public TextView tv_ismv;

    /**
     * The field name differs from its id (tv_song_type), and tv_grade below is bound from
     * song_grade; the binding maps them by id, not by name.
     */
    @BindView(R.id.tv_song_type)
    public TextView tv_songtype;

    @BindView(R.id.song_grade)
    public TextView tv_grade;

    @BindView(R.id.song_has_pitch)
    public TextView song_has_pitch;

    @BindView(R.id.song_have_downloeded)
    public ImageView song_have_downloeded;

    @BindView(R.id.song_item_singer)
    public TextView song_item_singer;

    @BindView(R.id.song_item_hechang_count)
    public TextView song_item_hechang_count;

    @BindView(R.id.song_item_btn)
    public Button song_item_btn;

    @BindView(R.id.song_item_btn_layout)
    public View song_item_btn_layout;

    public ViewGroup container;

    /**
     * super runs even for a null root or isAll false, so RecyclerView still gets a holder; only
     * the binding is skipped.
     */
    public HotSongHolder(View rootView, boolean isAll) {
        super(rootView);
        if (rootView == null || !isAll) {
            return;
        }

        // The cast throws ClassCastException if the row root is not a ViewGroup. That happens
        // before any view is bound.
        this.container = (ViewGroup)rootView;

        ButterKnife.bind(this, rootView);


    }
}
