/*
 * Lists users waiting for a mic slot, numbering the rows from 1, loading each avatar as a circular
 * image, and showing a media indicator and an agree button. The isAdmin flag, fixed at
 * construction, decides whether the agree button is visible on every row. Two kinds of tap go to
 * one listener: a row tap passes the user with its zero-based position, and an agree tap passes
 * only the user. Either tap is ignored while no listener is set.
 */
package cn.symetix.gallavia.room.agora.ui.dialog.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.mv.NoDoubleClickListener;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.widget.BaseRecyclerAdapter;
import cn.symetix.gallavia.widget.RecyclerViewHolder;

import com.garretra.kshare.GlideApp;

import java.util.ArrayList;

public class RequestMicAdapter extends BaseRecyclerAdapter<User> {

    private boolean isAdmin;

    public void setOnMicRequestClickListener(OnMicRequestClickListener onMicRequestClickListener) {
        this.onMicRequestClickListener = onMicRequestClickListener;
    }

    private OnMicRequestClickListener onMicRequestClickListener;

    public RequestMicAdapter(Context context, int layoutId, boolean isAdmin) {
        super(context, layoutId);
        mDataList = new ArrayList<User>();
        this.isAdmin = isAdmin;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, final User user, final int position) {
        // The displayed order is one-based, so the row at position 0 shows "1".
        holder.setText(R.id.tvOrder, String.valueOf(position + 1));
        GlideApp.with(mContext)
                .load(user.getFace(null))
                .circleCrop()
                .placeholder(R.drawable.default_ovaled)
                .into((ImageView) holder.getView(R.id.avatar));
        holder.setText(R.id.userName, user.mNickname);

        // The indicator shows only for the media value "video". "audio", null or any other value
        // hides it, and comparing from the literal side keeps a null mMedia from throwing.
        if ("audio".equals(user.mMedia)) {
            holder.setVisible(R.id.ivAudioOrVideo, false);
        } else if ("video".equals(user.mMedia)) {
            holder.setVisible(R.id.ivAudioOrVideo, true);
        } else {
            holder.setVisible(R.id.ivAudioOrVideo, false);
        }

        if (isAdmin) {
            holder.setVisible(R.id.tvAgree, true);
        } else {
            holder.setVisible(R.id.tvAgree, false);
        }


        holder.getView(R.id.rootLayout).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (null != onMicRequestClickListener) {
                    // The position passed here is the one captured at bind time.
                    onMicRequestClickListener.onMicRequestClick(user, position);
                }
            }
        });

        holder.getView(R.id.tvAgree).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (null != onMicRequestClickListener) {
                    onMicRequestClickListener.onAgree(user);
                }
            }
        });
    }

    public interface OnMicRequestClickListener {

        void onMicRequestClick(User user, int order);

        void onAgree(User user);
    }
}
