/*
 * Binds a list of users into fixed-width horizontal cards, each showing a nickname, an optional
 * label, an avatar and a status line about the user's room. onBindViewHolder builds the status
 * text and its left icon from the room's anchor. When the user is that anchor, it shows the
 * accompaniment name or a chat or phone-accompaniment text; otherwise it shows "正在" plus the room
 * name. Card and avatar sizes are computed from the screen width on the first bind and cached in
 * fields for later binds. Tapping a card converts the room and opens it through
 * LiveRoomShareObject.
 */
package cn.gallavia.blackbeauty.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.gallavia.blackbeauty.base.bean.Room;
import cn.gallavia.blackbeauty.base.bean.User;
import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.requestobjs.ConvertClass;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.util.List;

public class CardUserRecyclerAdapter extends RecyclerView.Adapter<CardUserRecyclerAdapter.ViewHolder> {
    private Context context;
    private List<User> datas;
    private ImageLoader loader = ImageLoaderUtil.getInstance();
    private DisplayImageOptions options = ImageUtil.getDefaultOption();
    /**
     * itemWidth, imageWidth and mergeItem are filled on the first bind; itemWidth still being 0 is
     * the signal that they have not been computed yet.
     */
    private int itemWidth = 0;
    private int imageWidth = 0;
    private float mergeItem = 0;

    private int musicIcon = R.drawable.bb_music_icon;

    public CardUserRecyclerAdapter(Context context, List<User> datas) {
        this.context = context;
        this.datas = datas;
        // Resolves the theme's icon_music attribute to a drawable id, falling back to the default
        // music icon when the theme does not set it.
        musicIcon = AttrsUtils.getValueOfResourceIdAttr(context, R.attr.icon_music, R.drawable.bb_music_icon);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's own XML layout params are not applied and
        // RecyclerView supplies defaults when it attaches the view.
        return new ViewHolder(View.inflate(parent.getContext(), R.layout.bb_item_user_card_item, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        User user = datas.get(position);
        holder.tv_name.setText(user.getNickname());
        if (TextUtils.isEmpty(user.getLabel())) {
            // INVISIBLE rather than GONE keeps the label's space, so cards with and without a
            // label line up.
            holder.tv_label.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_label.setVisibility(View.VISIBLE);
            holder.tv_label.setText(user.getLabel());
        }
        loader.displayImage(user.getFace(), holder.iv_icon, options);
        // Holders are recycled, so the video marker is reset on every bind and only turned on
        // below for a video anchor.
        holder.iv_online_video.setVisibility(View.INVISIBLE);
        Room room = user.getRoom();
        // A drawable id of 0 passed to setCompoundDrawablesWithIntrinsicBounds means no icon, so
        // each chat or non-anchor case clears the icon by setting this to 0.
        int icon = musicIcon;
        // The user counts as the anchor only when their uid equals the room anchor's uid;
        // getRoom() is dereferenced here without a null check.
        if (user.getRoom().getAnchor() != null && user.getUid().equals(user.getRoom().getAnchor().getUid())) {
            if (room.getAnchor() != null && room.getAnchor().getBanzou() != null) {
                ULog.d("OkHttp", "anchor: " + room.getAnchor().getBanzou().getName());
                holder.tv_song_name.setText(room.getAnchor().getBanzou().getName());
                // An accompaniment named "直播中", or one with an empty name, is shown as "聊天中" with
                // no icon; "未知" is shown as "手机伴奏" and keeps the music icon.
                if ("直播中".equals(room.getAnchor().getBanzou().getName()) || TextUtils.isEmpty(room.getAnchor().getBanzou().getName())) {
                    holder.tv_song_name.setText("聊天中");
                    icon = 0;
                }
                if ("未知".equals(room.getAnchor().getBanzou().getName())) {
                    holder.tv_song_name.setText("手机伴奏");
                }
            } else {
                holder.tv_song_name.setText("聊天中");
                icon = 0;
            }
            // Any exception here, such as a null media type, is swallowed, which leaves the video
            // marker hidden.
            try {
                if (room.getAnchor().getMediaType().equalsIgnoreCase("video")) {
                    holder.iv_online_video.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        } else {
            holder.tv_song_name.setText("正在 " + room.getName());
            icon = 0;
        }
        holder.tv_song_name.setCompoundDrawablePadding((int) UIUtil.getInstance().dp2px(4));
        holder.tv_song_name.setCompoundDrawablesWithIntrinsicBounds(icon,0,0,0);

        if (itemWidth == 0) {
            // Example: a 1080px screen gives 1080 / 3.5 = 308.57, truncated to 308. At 3x density
            // (20dp = 60px) with mergeItem 24, imageWidth = 308 - 120 - 24 = 164.
            itemWidth =(int) (UIUtil.getInstance().getmScreenWidth() / 3.5f);
            mergeItem = context.getResources().getDimension(R.dimen.bb_all_medium_merge);
            imageWidth =(int) (itemWidth - UIUtil.getInstance().dp2px(20) * 2 - mergeItem);// 上一层pading20dp
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.ll_content.getLayoutParams();
        layoutParams.width = itemWidth;
        holder.ll_content.setLayoutParams(layoutParams);
        // Half the merge gap on each side makes adjacent cards mergeItem apart.
        holder.ll_content.setPadding((int)mergeItem / 2, 0, (int)mergeItem / 2, 0);

        ViewGroup.LayoutParams cllp = holder.iv_icon.getLayoutParams();
        // Width and height are set to the same value, so the avatar is square.
        cllp.width = cllp.height = imageWidth;

        holder.iv_icon.setLayoutParams(cllp);
        holder.tv_name.setText(user.getNickname());

        ULog.d("AcApi", "width: " + imageWidth + "; itemWidth: " + itemWidth + "; height: " + mergeItem);

        // The lambda captures this position's room, so a rebound holder gets a new listener for
        // its new room.
        holder.container.setOnClickListener(v -> LiveRoomShareObject.launch(context, ConvertClass.convertRoomObj(room)));
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private View container;
        private View ll_content;
        private ImageView iv_icon;
        private TextView tv_name;
        private TextView tv_song_name;
        private ImageView iv_online_video;
        private TextView tv_label;

        public ViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                this.container = itemView;
                ll_content = itemView.findViewById(R.id.ll_content);
                iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                iv_online_video = (ImageView) itemView.findViewById(R.id.iv_online_video);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_song_name = (TextView) itemView.findViewById(R.id.tv_song_name);
                tv_label = (TextView) itemView.findViewById(R.id.tv_label);
            }
        }
    }
}
