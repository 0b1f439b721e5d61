/*
 * Binds each User in a recycler list to a row whose only filled-in view is a round avatar, loaded
 * by Glide from the user's face image.
 */
package cn.symetix.gallavia.room.game.tibao.adapter;

import android.content.Context;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.gift.CircleImageView;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.widget.BaseRecyclerAdapter;
import cn.symetix.gallavia.widget.RecyclerViewHolder;

import com.garretra.kshare.GlideApp;

/**
 * 游戏观众头像列表
 */
public class TiBaoAdapter extends BaseRecyclerAdapter<User> {
    public TiBaoAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void bindData(RecyclerViewHolder holder, final User user, final int position) {
        CircleImageView ivAvatar = (CircleImageView) holder.getView(R.id.ivAvatar);
        // Glide is tied to the adapter's context here, so the load follows that context's
        // lifecycle; getFace is called with null as it stands.
        GlideApp.with(getContext()).load(user.getFace(null)).into(ivAvatar);
    }
}
