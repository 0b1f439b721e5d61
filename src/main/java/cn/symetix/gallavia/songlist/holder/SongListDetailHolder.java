/*
 * Holds the views of one song row in a RecyclerView list, from its selection checkbox to its move
 * controls. When it is built with fromBind true, ButterKnife fills the annotated fields through
 * SongListDetailHolder_ViewBinding. Otherwise the fields stay null until the caller sets them.
 */
package cn.symetix.gallavia.songlist.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

public class SongListDetailHolder extends RecyclerView.ViewHolder
{
    @BindView(R.id.ll_checkbox)
    public ViewGroup ll_checkbox;
    @BindView(R.id.checkBox)
    public CheckBox checkBox;
    @BindView(R.id.song_item_image)
    public ImageView song_item_image;
    /**
     * The field name and the id differ here: tv_grade is read from song_grade.
     */
    @BindView(R.id.song_grade)
    public TextView tv_grade;
    @BindView(R.id.tv_ismv)
    public TextView tv_ismv;
    @BindView(R.id.tv_song_type)
    public TextView tv_song_type;
    @BindView(R.id.song_item_name)
    public TextView song_item_name;
    @BindView(R.id.song_item_singer)
    public TextView song_item_singer;
    @BindView(R.id.tv_private)
    public TextView tv_private;
    @BindView(R.id.tv_listen_count)
    public TextView tv_listen_count;
    @BindView(R.id.btn_sing)
    public Button btn_sing;
    @BindView(R.id.ll_move)
    public ViewGroup ll_move;
    @BindView(R.id.iv_move)
    public ImageView iv_move;

    @BindView(R.id.v_cover)
    public View v_cover;

    /**
     * Refers to the same object as the inherited itemView.
     */
    public View mContainer;

    public SongListDetailHolder(View itemView, boolean fromBind)
    {
        super(itemView);
        mContainer = itemView;
        // The Unbinder returned by bind is not kept, so it never clears these fields.
        if (fromBind)
            ButterKnife.bind(this, itemView);
    }
}
