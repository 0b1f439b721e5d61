/*
 * Shows friends as rows with a circular avatar and full name, and opens a friend's room when a row
 * is tapped. setUserList replaces the contents of the adapter's own list and notifies the view,
 * and onBindViewHolder reads that list by position. Each ViewHolder keeps the parent's Context
 * from creation so binding can load images and launch the room.
 */
package com.solrovel.djshow.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.blackbeauty.utils.RxViewUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;

import com.garretra.kshare.GlideApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:正在直播的好友的recyclerView的适配器
 */

public class DJFriendRoomListRecyclerAdapter extends RecyclerView.Adapter<DJFriendRoomListRecyclerAdapter.ViewHolder> {
    /**
     * The adapter owns this list, and it starts empty, so getItemCount is 0 until setUserList is
     * called.
     */
    private List<User> mUserList = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dj_friend_room_item, null);
        ViewHolder viewHolder = new ViewHolder(view,parent.getContext());
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final User user = mUserList.get(position);
        // A null entry returns early, so none of the row's views are set for that position.
        if (user == null) return;
        //get the avatar
        GlideApp.with(holder.context)
                .load(user.getFace(User.FACE_SIZE.MID))
                .placeholder(R.drawable.default_ovaled)
                .circleCrop()
                .into(holder.imageView);
        //get the nick name
        holder.textView.setText(user.getFullName());
        //set the click event for join the live
        RxViewUtils.throttleClick(holder.itemLayout, new RxViewUtils.OnClickListener() {
            @Override
            public void OnClick(View v) {
                // On click, the listener uses the user captured at bind time and the holder's
                // stored context.
                LiveRoomShareObject.launch(holder.context, user.mRoom);
            }
        });
    }

    /**
     * Clears before adding, so the list holds exactly the given users in their order, copied
     * rather than kept by reference; a null argument throws from addAll after the old contents are
     * already gone.
     */
    public void setUserList(List<User> userList){
        mUserList.clear();
        mUserList.addAll(userList);
        // Every row is rebound after the swap.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mUserList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        private Context context;
        @BindView(R.id.item_layout)
        ViewGroup itemLayout;
        @BindView(R.id.image_view)
        ImageView imageView;

        @BindView(R.id.text_view)
        TextView textView;

        public ViewHolder(View itemView,Context context) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.context = context;
        }
    }
}
