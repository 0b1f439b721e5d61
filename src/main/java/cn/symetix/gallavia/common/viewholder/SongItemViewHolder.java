/*
 * A single song row's views are held here, and each optional badge starts hidden. createViewHolder
 * fills the annotated fields from a row view through ButterKnife, then calls initHolder to reset
 * them to a known starting state.
 */
package cn.symetix.gallavia.common.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

/**
 * 公共song holder
 */
public class SongItemViewHolder {
    @BindView(R.id.song_item_btn_layout)
    public View song_item_btn_layout;
    @BindView(R.id.song_have_downloeded)
    public View song_has_downloaded;
    @BindView(R.id.song_item_layout)
    public RelativeLayout layout;
    @BindView(R.id.song_item_image)
    public ImageView song_pic;
    @BindView(R.id.song_item_singer)
    public TextView singer_name;
    @BindView(R.id.song_item_name)
    public TextView song_name;
    @BindView(R.id.song_item_btn)
    public Button download_button;
    @BindView(R.id.song_has_pitch)
    public TextView song_has_pitch;
    @BindView(R.id.song_grade)
    public TextView tv_grade;
    @BindView(R.id.tv_ismv)
    public TextView tv_ismv;
    @BindView(R.id.tv_song_type)
    public TextView tv_song_type;
    @BindView(R.id.song_item_hechang_count)
    public TextView mHeChangCount;
    //时间
    @BindView(R.id.song_item_add_time)
    public TextView song_addtime;
    //录音时长
    @BindView(R.id.song_record_duration)
    public TextView song_record_duration;
    @BindView(R.id.song_playing_anim)
    public ImageView song_playing_anim;

    /**
     * Nothing in this class sets this field, so it stays null until a caller assigns it.
     */
    public String id;


    /**
     * Returns null for a null root instead of throwing. Binding has to run before initHolder,
     * because initHolder dereferences the bound fields and would throw a NullPointerException if
     * they were still unset.
     */
    public static SongItemViewHolder createViewHolder(View rootView) {
        if (null == rootView) {
            return null;
        }
        SongItemViewHolder viewHolder = new SongItemViewHolder();
        ButterKnife.bind(viewHolder, rootView);
        viewHolder.initHolder();
        return viewHolder;
    }

    //初始化设置
    public void initHolder() {
        // Only the picture is forced visible and the optional labels are forced to GONE. The
        // layout, the names, the button, the button layout and song_playing_anim keep their
        // layout-defined state.
        song_pic.setVisibility(View.VISIBLE);
        song_has_downloaded.setVisibility(View.GONE);
        mHeChangCount.setVisibility(View.GONE);
        song_has_pitch.setVisibility(View.GONE);
        tv_grade.setVisibility(View.GONE);
        tv_ismv.setVisibility(View.GONE);
        tv_song_type.setVisibility(View.GONE);
        song_addtime.setVisibility(View.GONE);
        song_record_duration.setVisibility(View.GONE);
    }
}
