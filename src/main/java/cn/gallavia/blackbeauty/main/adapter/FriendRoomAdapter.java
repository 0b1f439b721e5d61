/*
 * Feeds a ListView with one row per friend who is in a room. Each row shows the room name and
 * online count, the user's name, gender, level badge and avatar, a lock icon for password rooms,
 * and an auth badge. getView reuses tagged rows through a ViewHolder; a user without a room gets a
 * blank, freshly inflated row. Tapping the send-message view goes through onClick, which prompts
 * anonymous accounts to log in and otherwise opens MessageActivity for the row's user.
 */
package cn.gallavia.blackbeauty.main.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.dynamic.MessageActivity;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;

public class FriendRoomAdapter extends ArrayListAdapter<User> implements View.OnClickListener {
    DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
    DisplayImageOptions levelOptions = ImageUtil.getDefaultLevelOption();
    private ImageLoader imgLoader;
    private int lockIcon = R.drawable.bb_icon_lock;
    int index = 0;

    public FriendRoomAdapter(Activity context) {
        super(context);
        imgLoader = ImageLoaderUtil.getInstance();
        // Resolves the theme's icon_lock attribute, falling back to the default lock drawable.
        lockIcon = AttrsUtils.getValueOfResourceIdAttr(context, R.attr.icon_lock, R.drawable.bb_icon_lock);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final User user = (User) getItem(position);

        // Views without a holder tag are inflated and tagged; tagged views are reused with their
        // cached holder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.item_room_friend, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Room room = user.mRoom;
        // With no room, a freshly inflated row is returned so nothing from a recycled row remains.
        if(user.mRoom == null){
            convertView = mInflater.inflate(R.layout.item_room_friend, null);
            convertView.setTag(createHolder(convertView));
            return convertView;
        }

        // The video icon is hidden on every bind and is not turned on anywhere in this adapter.
        holder.mVideoIcon.setVisibility(View.GONE);
        holder.mTvRoomName.setText(room.name);
        holder.mTvUserName.setText(user.getFullName());

        // A gender of 1 shows the boy image; any other value, including an unset 0, shows the girl
        // image.
        if (user.mGender == 1) {
            holder.mImgGender.setImageResource(R.drawable.zone_image_boy);
        } else {
            holder.mImgGender.setImageResource(R.drawable.zone_image_girl);
        }

        // The level badge is the static small-size (SIM) image for the user's level, loaded with
        // the level display options.
        imgLoader.displayImage(Level.getLevelStaticImage(Level.ImageSize.SIM, user.mLevel), holder.mImgGrade, this.levelOptions);

        imgLoader.displayImage(user.getFace(null), holder.mImgUserPortrait, this.options);
        holder.mImgUserPortrait.setTag(position);
        holder.mTvRoomUserNum.setText("" + room.onlineusers + "人");
        if(room.needpwd){
            holder.mRoomIsNeedPassword.setImageResource(lockIcon);
        }
        else{
            holder.mRoomIsNeedPassword.setImageDrawable(null);
        }

        // Whether the badge shows depends on auth_info being non-empty, but its image is loaded
        // from authIcon.
        if (!TextUtils.isEmpty(user.auth_info)) {
            ImageLoaderUtil.displayImageBg(holder.authIcon, user.authIcon, levelOptions);
            holder.authIcon.setVisibility(View.VISIBLE);
        } else {
            holder.authIcon.setVisibility(View.GONE);
        }
        // onClick reads this tag to find the row's user; it is refreshed on each bind because rows
        // are recycled.
        holder.mSendMessage.setTag(position);
        holder.mSendMessage.setOnClickListener(this);

        return convertView;
    }

    private ViewHolder createHolder(View convertView) {

        ViewHolder holder = new ViewHolder();

        holder.mImgUserPortrait = (ImageView) convertView.findViewById(R.id.room_img_usericon);
        holder.mRoomIsNeedPassword = (ImageView) convertView.findViewById(R.id.room_is_need_password);
        holder.mRoomIsNeedPassword.setVisibility(View.VISIBLE);
        holder.mImgGender = (ImageView) convertView.findViewById(R.id.room_img_gender);
        holder.mTvRoomName = (TextView) convertView.findViewById(R.id.room_tv_room_name);
        holder.mTvUserName = (TextView) convertView.findViewById(R.id.room_user_name);
        holder.mImgGrade = (ImageView) convertView.findViewById(R.id.room_img_grade);
        holder.mTvRoomUserNum = (TextView) convertView.findViewById(R.id.room_tv_user_num);
        holder.authIcon = (ImageView) convertView.findViewById(R.id.room_img_auth);

        holder.mSendMessage = convertView.findViewById(R.id.room_tv_send_message);
        holder.mVideoIcon = convertView.findViewById(R.id.icon_video);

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
        // Ids are positions, so they change whenever rows shift.
        return position;
    }

    private static class ViewHolder {
        public ImageView mImgUserPortrait;
        public ImageView authIcon;

        public ImageView mRoomIsNeedPassword;

        public TextView mTvRoomName;

        public ImageView mImgGrade;

        public TextView mTvUserName;

        public ImageView mImgGender;

        public TextView mTvRoomUserNum;

        public View mSendMessage;

        public View mVideoIcon;
    }

}
