/*
 * Feeds a ListView with a mix of placeholder rows and friend rows. Placeholders are users whose
 * uid starts with "!splitter!". They become the section headers "在线好友" and "为您推荐", or a "more" row
 * that asks the fragment for the next page of friend rooms. Regular rows show the user's title
 * block and avatar, then the room's online count, lock, status line and mic media type icon. The
 * user's APIKey tag switches between friend and recommended styling, and a password-protected room
 * overrides both. The adapter is also the click listener for the send-message views; onClick
 * requires a non-anonymous account and opens MessageActivity for the row's user.
 */
package cn.gallavia.blackbeauty.main.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gallavia.blackbeauty.main.ui.FriendRoomFragment;
import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.dynamic.MessageActivity;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.TitleController;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

public class FriendHomeRoomAdapter extends ArrayListAdapter<User> implements View.OnClickListener {
    DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
    DisplayImageOptions levelOptions = ImageUtil.getDefaultLevelOption();
    private int lockIcon = R.drawable.bb_icon_lock;
    private ImageLoader imgLoader;
    int index = 0;
    FriendRoomFragment fragment;

    public FriendHomeRoomAdapter(Activity context, FriendRoomFragment fragment) {
        super(context);
        this.fragment = fragment;
        imgLoader = ImageLoaderUtil.getInstance();
        // Resolves the theme's icon_lock attribute, falling back to the default lock drawable.
        lockIcon = AttrsUtils.getValueOfResourceIdAttr(context, R.attr.icon_lock, R.drawable.bb_icon_lock);
    }

    @Override
    public int getCount() {
        // The count includes placeholder rows, because they live in mList alongside real users.
        int sumCount = mList.size();
        return sumCount;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final User user = (User) getItem(position);
        // Placeholder rows are inflated fresh and never tagged with a holder, so when one is
        // recycled as convertView it fails the getTag check below and is replaced.
        if (user.mUid.startsWith("!splitter!")) {

            // Only the exact uids "!splitter!-online" and "!splitter!-recommed" (spelled as such)
            // produce headers; any other "!splitter!" uid produces the load-more row.
            if (user.mUid.equals("!splitter!-online") || user.mUid.equals("!splitter!-recommed")) {
                ViewGroup headView = (ViewGroup) mInflater.inflate(R.layout.bb_item_room_head, null);
                TextView nameView = (TextView) headView.findViewById(R.id.tv_name);
                if (user.mUid.equals("!splitter!-online")) {
                    nameView.setText("在线好友");
                } else if (user.mUid.equals("!splitter!-recommed")) {
                    nameView.setText("为您推荐");
                }

                // Every header except one at the very top gets a 10dp top margin on its first
                // child, separating it from the rows above.
                if (position != 0) {
                    LinearLayout layout = (LinearLayout) headView.getChildAt(0);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                    params.setMargins(0, DisplayUtils.dip2px(mContext, 10), 0, 0);
                }

                return headView;
            }
            else{
                ViewGroup moreView = (ViewGroup) mInflater.inflate(R.layout.item_room_more, null);

                // Each tap on the more row asks the fragment to load the next friend rooms.
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.getNextFriendRoom();
                    }
                });

                return moreView;
            }
        }

        ViewHolder holder = null;
        // A null tag covers both a fresh list and a recycled placeholder row, since placeholders
        // are never tagged.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.bb_item_home_room_friend, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The title block (name, level, auth icon, low-key flags and pendant) is bound before the
        // room check, so users without a room still get it.
        TitleController.getInstance("首页在线", convertView.findViewById(R.id.ll_test))
                .lowKey(user.getExtension().lowkey, user.getExtension().peerage_lowkey)
                .title(user.getFullName(), R.style.bb_medium_medium_sp_text_view).level(user.mLevel).auth(user.authIcon)
                .pendant(convertView.findViewById(R.id.pv), user.getExtension());

        imgLoader.displayImage(user.getFace(null), holder.mImgUserPortrait, this.options);
        // The position is stored on the avatar so onClick's avatar branch can read it back.
        holder.mImgUserPortrait.setTag(position);

        Room room = user.mRoom;
        // With no room, the room fields of a recycled holder are cleared.
        if(user.mRoom == null){
            holder.mTvRoomName.setText("");
            holder.mTvRoomUserNum.setText("");
            holder.mRoomIsNeedPassword.setImageDrawable(null);
            holder.iv_music_icon.setVisibility(View.GONE);
            holder.iv_type.setVisibility(View.GONE);
            holder.mSendMessage.setVisibility(View.GONE);
            return convertView;
        }
        // Example: onlineusers 12 shows as "12人".
        holder.mTvRoomUserNum.setText("" + room.onlineusers + "人");
        if(room.needpwd){
            holder.mRoomIsNeedPassword.setImageResource(lockIcon);
        }
        else{
            holder.mRoomIsNeedPassword.setImageDrawable(null);
        }
        // onClick reads this tag to find the row's user; it is refreshed on each bind because
        // holders move between positions.
        holder.mSendMessage.setTag(position);
        holder.mSendMessage.setOnClickListener(this);

        // Same anchor rule as the card adapter: the status shows the song only when this user is
        // the room's mic user.
        if(user.mRoom.micUser != null && user.mUid.equals(user.mRoom.micUser.mUid)){
            ULog.out("******************1");
            if (room.micUser != null && room.micUser.mBanzou != null) {
                ULog.out("******************3");
                holder.iv_music_icon.setVisibility(View.VISIBLE);
                holder.mTvRoomName.setText(room.micUser.mBanzou.name);
                // "直播中" or an empty name means chatting, with no music icon; "未知" is shown as
                // "手机伴奏".
                if ("直播中".equals(room.micUser.mBanzou.name) || TextUtils.isEmpty(room.micUser.mBanzou.name)) {
                    holder.iv_music_icon.setVisibility(View.GONE);
                    holder.mTvRoomName.setText("聊天中");
                }
                if ("未知".equals(room.micUser.mBanzou.name)) {
                    holder.mTvRoomName.setText("手机伴奏");
                }
            } else {

                ULog.out("******************4");
                holder.iv_music_icon.setVisibility(View.GONE);
                holder.mTvRoomName.setText("聊天中");
            }
        }
        else{
            ULog.out("******************2");
            holder.iv_music_icon.setVisibility(View.GONE);
            holder.mTvRoomName.setText("正在 " + room.name);
        }

        // The type is chosen in order, and the last match wins. Audio or video comes from the mic
        // user's media, then more than one mic gives Multi_Mic, then a multi room gives
        // Multi_Call. Example: a video mic user with two mics in a multi room ends as Multi_Call.
        // The result is written back onto the Room object itself. Any exception, such as a null
        // micUser or mMedia, hides the type icon.
        try {
            if (room.micUser.mMedia.equalsIgnoreCase("audio")) {
                room.mOnMicMediaType = Room.RoomOnMicMediaType.Audio;
            } else {
                room.mOnMicMediaType = Room.RoomOnMicMediaType.Video;
            }
            if (room.mics != null && room.mics.size() > 1) {
                room.mOnMicMediaType = Room.RoomOnMicMediaType.Multi_Mic;
            }
            if (room.isMultiRoom()) {
                room.mOnMicMediaType = Room.RoomOnMicMediaType.Multi_Call;
            }
            switch (room.mOnMicMediaType) {
                case Audio:
                    holder.iv_type.setVisibility(View.GONE);
                    break;
                case Multi_Mic:
                    holder.iv_type.setVisibility(View.VISIBLE);
                    holder.iv_type.setImageResource(R.drawable.icon_online_mic);
                    break;
                case Video:
                    holder.iv_type.setVisibility(View.VISIBLE);
                    holder.iv_type.setImageResource(R.drawable.icon_online_video);
                    break;
                case Multi_Call:
                    holder.iv_type.setVisibility(View.VISIBLE);
                    holder.iv_type.setImageResource(R.drawable.multi_call);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            holder.iv_type.setVisibility(View.GONE);
        }

        // user.tag is cast to the APIKey of the list the user came from. Friends rows hide the
        // label and show the count; recommended rows hide the count and show the label only when
        // it is non-empty. Any other key leaves these views as the previous binding left them.
        if(user.tag != null) {
            APIKey tagKey = (APIKey)user.tag;
            switch (tagKey) {
                case APIKey_Friends_ROOM:
                    holder.ll_label.setVisibility(View.GONE);
                    holder.mSendMessage.setVisibility(View.VISIBLE);
                    holder.mTvRoomUserNum.setVisibility(View.VISIBLE);
                    break;
                case APIKey_Friends_Recommend_ROOM:
                    holder.mSendMessage.setVisibility(View.GONE);
                    holder.mTvRoomUserNum.setVisibility(View.GONE);
                    if(TextUtils.isEmpty(user.label)){
                        holder.ll_label.setVisibility(View.GONE);
                    }
                    else{
                        holder.ll_label.setVisibility(View.VISIBLE);
                        holder.tv_label.setText(user.label);
                    }
                    break;
            }
        }

        // This runs last, so it overrides the steps above. A locked room hides the music, type and
        // count views and shows "正在 私密房间". An unlocked room always hides the send-message button,
        // so in the end that button is visible only for locked rooms.
        if(room.needpwd){
            holder.iv_music_icon.setVisibility(View.GONE);
            holder.mTvRoomName.setText("正在 私密房间");
            holder.mTvRoomUserNum.setVisibility(View.GONE);
            holder.mSendMessage.setVisibility(View.VISIBLE);
            holder.iv_type.setVisibility(View.GONE);
        }
        else{
            holder.mSendMessage.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views in a holder. The room name is capped at screen width minus
     * 186dp, e.g. 1080 - 558 = 522px at 3x density.
     */
    private ViewHolder createHolder(View convertView) {

        ViewHolder holder = new ViewHolder();

        holder.mImgUserPortrait = (ImageView) convertView.findViewById(R.id.room_img_usericon);
        holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
        holder.mRoomIsNeedPassword = (ImageView) convertView.findViewById(R.id.room_is_need_password);
        // The lock view stays visible; getView switches its image between the lock icon and none
        // instead.
        holder.mRoomIsNeedPassword.setVisibility(View.VISIBLE);
        holder.mTvRoomName = (TextView) convertView.findViewById(R.id.room_tv_room_name);
        holder.mTvRoomName.setMaxWidth(UIUtil.getInstance().getmScreenWidth() - UIUtil.getInstance().dp2px(186));
        holder.mTvRoomUserNum = (TextView) convertView.findViewById(R.id.room_tv_user_num);
        holder.mSendMessage = convertView.findViewById(R.id.room_tv_send_message);
        holder.ll_label = (LinearLayout) convertView.findViewById(R.id.ll_label);
        holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label); //标签
        holder.iv_music_icon = (ImageView) convertView.findViewById(R.id.iv_music_icon);
        return holder;
    }

    @Override
    public void onClick(View v) {
        int position;

        switch (v.getId()) {
            case R.id.room_img_usericon:
                position = (Integer) v.getTag();
                break;
            case R.id.room_tv_send_message:
                if(Session.getCurrentAccount().isAnonymous()){
                    KShareUtil.tipLoginDialog(mContext);
                    return;
                }
                position = (Integer) v.getTag();
                if (position < mList.size() && position > -1) {
                    User user = this.mList.get(position);
                    MessageActivity.launch(mContext, user.getAccount());
                }
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when rows are inserted or removed.
        return position;
    }

    /**
     * Holds the row's child views, found once in createHolder and reused while the row view is
     * recycled.
     */
    private static class ViewHolder {
        public ImageView mImgUserPortrait;

        public ImageView iv_type;

        public ImageView mRoomIsNeedPassword;

        public TextView mTvRoomName;


        public TextView mTvRoomUserNum;

        public View mSendMessage;

        public LinearLayout ll_label;
        public TextView tv_label;

        public ImageView iv_music_icon;
    }

}
