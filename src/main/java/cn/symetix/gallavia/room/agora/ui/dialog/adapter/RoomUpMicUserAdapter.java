/*
 * Binds the states of the seats on the mic into recycler rows: an avatar, a selection border, and
 * either a host marker or a seat number. A seat with a user loads that user's face with a
 * placeholder, while a seat without one shows the icon_sofa drawable and ignores taps. Taps on
 * occupied seats pass the whole RoomUserStatus to the registered OnUserClickListener, if there is
 * one. When CardView.isDebug is set, the row and the avatar get solid debug backgrounds.
 */
package cn.symetix.gallavia.room.agora.ui.dialog.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.core.app.ActivityCompat;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.mv.NoDoubleClickListener;
import cn.symetix.gallavia.room.agora.bean.RoomUserStatus;
import cn.symetix.gallavia.room.agora.listener.OnUserClickListener;
import cn.symetix.gallavia.room.card.view.CardView;
import cn.symetix.gallavia.room.gift.CircleImageView;
import cn.symetix.gallavia.widget.BaseRecyclerAdapter;
import cn.symetix.gallavia.widget.RecyclerViewHolder;

import com.garretra.kshare.GlideApp;

import java.util.ArrayList;

public class RoomUpMicUserAdapter extends BaseRecyclerAdapter<RoomUserStatus> {
    private OnUserClickListener onUserClickListener;

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    public RoomUpMicUserAdapter(Context context, int layoutId) {
        super(context, layoutId);
        mDataList = new ArrayList<RoomUserStatus>();
    }

    @Override
    public void bindData(RecyclerViewHolder holder, final RoomUserStatus userStatus, int position) {
        if (CardView.isDebug) {
            holder.itemView.setBackgroundColor(Color.parseColor("#df58ff"));
        }
        CircleImageView circleImageView = holder.getView(R.id.ivAvatar);
        if (CardView.isDebug) {
            circleImageView.setBackgroundColor(Color.parseColor("#00ff00"));
        }
        if (userStatus.getUser() != null) {
            GlideApp.with(getContext()).load(userStatus.getUser().getFace(null)).placeholder(R.drawable.default_ovaled).into(circleImageView);
        } else {
            GlideApp.with(getContext()).load(R.drawable.icon_sofa).into(circleImageView);
        }

        // Every bind sets the border one way or the other, so a recycled row never keeps the
        // previous seat's highlight.
        if (userStatus.isSelected) {
            circleImageView.setBorderColor(ActivityCompat.getColor(mContext, R.color.color_e037a5));
        } else {
            circleImageView.setBorderColor(ActivityCompat.getColor(mContext, android.R.color.transparent));
        }

        // A pos of -1 marks the host seat and shows the host mic icon instead of a number. Other
        // seats show pos plus one, e.g. pos 0 shows "1".
        if (userStatus.pos == -1) {
            holder.setVisible(R.id.iv_hostmic, true);
            holder.setVisible(R.id.tvOrder, false);
        } else {
            holder.setVisible(R.id.iv_hostmic, false);
            holder.setVisible(R.id.tvOrder, true);
            holder.setText(R.id.tvOrder, String.valueOf(userStatus.pos + 1));
        }

        holder.getView(R.id.rootView).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The user is read at tap time, so a seat whose user was cleared after binding no
                // longer reports clicks.
                if (userStatus.getUser() == null) {
                    return;
                }

                if (null != onUserClickListener) {
                    onUserClickListener.onUserClick(userStatus);
                }
            }
        });

    }
}
