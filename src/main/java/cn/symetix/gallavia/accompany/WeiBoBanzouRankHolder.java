/*
 * Holds the views of one rank row. With isContainer true, the item view is kept as container and
 * the @BindView fields are bound from it. Otherwise every field stays null, while the adapter's
 * onBindViewHolder reads these fields, so rows it fills need a holder built with true.
 */
package cn.symetix.gallavia.accompany;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

public class WeiBoBanzouRankHolder extends RecyclerView.ViewHolder {
    /**
     * The row's root view. The item layout's root must be a ViewGroup, or the cast throws
     * ClassCastException.
     */
    public ViewGroup container;
    @BindView(R.id.iv_rank)
    ImageView iv_rank;
    @BindView(R.id.tv_rank)
    TextView tv_rank;
    @BindView(R.id.ll_title)
    LinearLayout ll_title;
    @BindView(R.id.weibo_user_head)
    ImageView mWeiboUserImage;
    @BindView(R.id.weibo_song_like_num)
    TextView mLike;
    @BindView(R.id.weibo_song_listen_num)
    TextView mListen;
    @BindView(R.id.weibo_song_reply_num)
    TextView mReply;

    public WeiBoBanzouRankHolder(View itemView,boolean isContainer) {
        super(itemView);
        if (itemView == null)
            return;
        if (isContainer) {
            container = (ViewGroup) itemView;
            ButterKnife.bind(this,itemView);
        }
    }
}
