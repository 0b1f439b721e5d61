/*
 * Shows a ranked row of users, each with an avatar and a 1-based order badge. The badge background
 * depends on the isTi flag fixed at construction. Tapping a row passes the bound user and the
 * current score total to an optional listener. The score total is read at tap time, not bind time,
 * so setScoreTotal affects rows already on screen without rebinding them.
 */
package cn.symetix.gallavia.room.game.tibao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.mv.NoDoubleClickListener;
import cn.symetix.gallavia.room.gift.CircleImageView;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.widget.BaseRecyclerAdapter;
import cn.symetix.gallavia.widget.RecyclerViewHolder;

import com.garretra.kshare.GlideApp;

/**
 * 最高分取游戏的观众
 */
public class TiBaoHighestAdapter extends BaseRecyclerAdapter<User> {

    /**
     * Set once in the constructor: true gives every badge bg_ti_order, false gives bg_bao_order.
     */
    private boolean isTi;

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    private OnUserClickListener onUserClickListener;

    public TiBaoHighestAdapter(Context context, int layoutId, boolean isTi) {
        super(context, layoutId);
        this.isTi = isTi;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, final User user, final int position) {
        CircleImageView ivAvatar = (CircleImageView) holder.getView(R.id.ivAvatar);
        // default_ovaled is drawn while the avatar loads.
        GlideApp.with(getContext()).load(user.getFace(null)).placeholder(R.drawable.default_ovaled).into(ivAvatar);
        TextView tvOrder = (TextView) holder.getView(R.id.tvOrder);
        if (isTi) {
            tvOrder.setBackgroundResource(R.drawable.bg_ti_order);
        } else {
            tvOrder.setBackgroundResource(R.drawable.bg_bao_order);
        }
        // The position is 0-based, so the first row shows 1 and the third row shows 3.
        tvOrder.setText(String.valueOf(position + 1));
        holder.getView(R.id.rootView).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // With no listener set, the tap does nothing.
                if (onUserClickListener != null) {
                    onUserClickListener.onClick(user, mScoreTotal);
                }
            }
        });
    }

    /**
     * One value shared by all rows; it is read when a row is tapped.
     */
    private int mScoreTotal;

    public void setScoreTotal(int scoreTotal) {
        this.mScoreTotal = scoreTotal;
    }

    public interface OnUserClickListener {
        void onClick(User user, int scoreTotal);
    }
}
