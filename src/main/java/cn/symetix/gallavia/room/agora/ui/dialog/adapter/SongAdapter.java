/*
 * Shows a song queue in which each User carries a backing track: row 0 is the current song and the
 * later rows are waiting. Row 0 replaces its number with an animated singing icon. It also shows a
 * change-song button to an admin or to the singer whose uid matches the current Session account.
 * Row taps report the user and position to the listener, and the change-song button reports
 * onSongCancel with the user. The isAdminUser flag is fixed at construction.
 */
package cn.symetix.gallavia.room.agora.ui.dialog.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.mv.NoDoubleClickListener;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.widget.BaseRecyclerAdapter;
import cn.symetix.gallavia.widget.RecyclerViewHolder;

import com.garretra.kshare.GlideApp;
import com.garretra.kshare.Session;

import java.util.ArrayList;

public class SongAdapter extends BaseRecyclerAdapter<User> {

    private boolean isAdminUser;

    public void setOnSongClickListener(OnSongClickListener onSongClickListener) {
        this.onSongClickListener = onSongClickListener;
    }

    private OnSongClickListener onSongClickListener;

    public SongAdapter(Context context, int layoutId, boolean isAdminUser) {
        super(context, layoutId);
        mDataList = new ArrayList<User>();
        this.isAdminUser = isAdminUser;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, final User user, final int position) {
        if (position == 0) {
            holder.getView(R.id.ivSinging).setVisibility(View.VISIBLE);
            holder.getView(R.id.tvOrder).setVisibility(View.GONE);
            ImageView imageView = holder.getView(R.id.ivSinging);

            // The ivSinging drawable in the layout must be an AnimationDrawable or this cast
            // throws. start() runs the animation each time row 0 is bound.
            AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
            drawable.start();
        } else {
            holder.getView(R.id.ivSinging).setVisibility(View.GONE);
            holder.getView(R.id.tvOrder).setVisibility(View.VISIBLE);
            // Waiting rows are numbered from the current song, so position 1 shows "1" and
            // position 2 shows "2".
            holder.setText(R.id.tvOrder, String.valueOf(position));
        }
        GlideApp.with(mContext)
                .load(user.getFace(null))
                .circleCrop()
                .placeholder(R.drawable.default_ovaled)
                .into((ImageView) holder.getView(R.id.avatar));
        // Every user in this list needs a non-null mBanzou, since its name is read without a
        // check.
        holder.setText(R.id.songName, user.mBanzou.name);
        holder.setText(R.id.userName, user.getFullName());

        if (position == 0) {
            // mUid must be non-null here. An admin sees the button for any singer.
            if (user.mUid.equals(Session.getCurrentAccount().uid) || isAdminUser) {
                holder.setVisible(R.id.tvChangeSong, true);
            } else {
                holder.setVisible(R.id.tvChangeSong, false);
            }
        } else {
            holder.setVisible(R.id.tvChangeSong, false);
        }


        holder.getView(R.id.rootLayout).setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View v) {
                if (null != onSongClickListener) {
                    onSongClickListener.onSongClick(user, position);
                }
            }
        });

        holder.getView(R.id.tvChangeSong).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (null != onSongClickListener) {
                    onSongClickListener.onSongCancel(user);
                }
            }
        });
    }

    public interface OnSongClickListener {

        void onSongClick(User user, int position);

        void onSongCancel(User user);
    }
}
