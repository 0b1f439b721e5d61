/*
 * Holds the views of one rank list row that offers an invite area and a song button; ButterKnife
 * fills the annotated fields from the row view during construction.
 */
package cn.symetix.gallavia.accompany;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

public class WeiBoBanzouRankInviteHolder extends RecyclerView.ViewHolder {

    /**
     * Set only when isItem is true; otherwise it and every bound field stay null.
     */
    public ViewGroup container;

    @BindView(R.id.weibo_user_head)
    ImageView mWeiboUserImage;

    @BindView(R.id.ll_invite_info)
    ViewGroup llInviteSong;

    @BindView(R.id.song_item_btn_layout)
    ViewGroup llSongBtn;

    @BindView(R.id.song_item_btn)
    Button song_item_btn;

    @BindView(R.id.song_item_hechang_count)
    TextView song_item_hechang_count;

    @BindView(R.id.ll_title)
    LinearLayout ll_title;

    public WeiBoBanzouRankInviteHolder(View itemView, boolean isItem) {
        super(itemView);
        if (itemView != null) {
            if (isItem) {
                container = (ViewGroup) itemView;
                // The row layout must contain all six annotated ids, or binding throws.
                ButterKnife.bind(this,itemView);
            }

        }
    }


}
