/*
 * Binds each friend in the list to a row showing the friend's name, gender icon, level image,
 * portrait, room name, online count, lock icon and auth icon. Rows are recycled through a tagged
 * ViewHolder, and users without a room get no binding at all. The message button stores its row
 * index as a tag, and onClick uses that index to open a chat with the user, or shows a login
 * prompt to guest accounts.
 */
package cn.symetix.gallavia.main;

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

public class FriendsRoomAdapter extends ArrayListAdapter<User> implements View.OnClickListener
{
    DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
    
    DisplayImageOptions levelOptions = ImageUtil.getDefaultLevelOption();
    
    /**
     * Drawable shown on password rooms; the constructor replaces this default with the theme's
     * value.
     */
    private int       lockIcon = R.drawable.bb_icon_lock;
    
    int               i        = 0;
    
    private ImageLoader imgLoader;
    
    public FriendsRoomAdapter(Activity activity)
    {
        super(activity);
        imgLoader = ImageLoaderUtil.getInstance();
        // Reads the lock drawable from the theme's icon_lock attribute, passing bb_icon_lock as
        // the default.
        lockIcon = AttrsUtils.getValueOfResourceIdAttr(activity, R.attr.icon_lock, R.drawable.bb_icon_lock);
    }
    
    @Override
    public int getCount()
    {
        return mList.size();
    }
    
    @Override
    public Object getItem(int index)
    {
        return mList.get(index);
    }
    
    @Override
    public long getItemId(int index)
    {
        return index;
    }
    
    @Override
    public View getView(final int index, View convertView, ViewGroup parent)
    {
        final User room = (User) getItem(index);
        
        ViewHolder holder = null;
        
        // Any convertView without a ViewHolder tag is replaced by a newly inflated row.
        if (convertView == null || convertView.getTag() == null)
        {
            convertView = mInflater.inflate(R.layout.item_room_friend, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        Room live = room.mRoom;
        // Users without a room skip all binding below.
        if (room.mRoom == null)
        {
            return convertView;
        }
        
        // The video icon is hidden on every bound row.
        holder.mVideoIcon.setVisibility(View.GONE);
        holder.mTvRoomName.setText(live.name);
        holder.mTvUserName.setText(room.getFullName());
        // A gender value of 1 selects the boy icon; any other value, including 0, selects the girl
        // icon.
        if(room.mGender == 1){
        	holder.mImgGender.setImageResource(R.drawable.zone_image_boy);
        }
        else{
        	holder.mImgGender.setImageResource(R.drawable.zone_image_girl);
        }
		// The level image URL comes from Level for the SIM size and the user's mLevel.
		imgLoader.displayImage(Level.getLevelStaticImage(Level.ImageSize.SIM,room.mLevel),holder.mImgGrade,levelOptions);
        
        String url = room.getFace(null);
        imgLoader.displayImage(url, holder.mImgUserPortrait, options);
        
        holder.mImgUserPortrait.setTag(index);
        // The online count gets a fixed suffix, e.g. 7 becomes "7人".
        holder.mTvRoomUserNum.setText(live.onlineusers + "人");
        if (live.needpwd)
        {
            holder.mRoomIsNeedPassword.setImageResource(lockIcon);
        }
        else
        {
            holder.mRoomIsNeedPassword.setImageDrawable(null);
        }
        
        // The auth icon is shown only when auth_info is non-empty, while the image itself is
        // loaded from authIcon.
        if (!TextUtils.isEmpty(room.auth_info))
        {
            ImageLoaderUtil.displayImageBg(holder.authIcon, room.authIcon, levelOptions);
            
            holder.authIcon.setVisibility(View.VISIBLE);
        }
        else
            holder.authIcon.setVisibility(View.GONE);
        
        // The index tag lets onClick find the user after the row has been recycled.
        holder.mSendMessage.setTag(index);
        holder.mSendMessage.setOnClickListener(this);

        return convertView;
    }
    
    /**
     * Finds each child view once per inflated row; the lock image is forced visible because
     * getView switches its drawable, not its visibility.
     */
    private ViewHolder createHolder(View v)
    {
        ViewHolder holder = new ViewHolder();
        holder.mImgUserPortrait = (ImageView) v.findViewById(R.id.room_img_usericon);
        holder.mRoomIsNeedPassword = (ImageView) v.findViewById(R.id.room_is_need_password);
        holder.mRoomIsNeedPassword.setVisibility(View.VISIBLE);
        holder.mTvRoomName = (TextView) v.findViewById(R.id.room_tv_room_name);
        
        holder.mTvUserName = (TextView) v.findViewById(R.id.room_user_name);
        holder.mImgGrade = (ImageView) v.findViewById(R.id.room_img_grade);
        
        holder.mTvRoomUserNum = (TextView) v.findViewById(R.id.room_tv_user_num);
        holder.authIcon = (ImageView) v.findViewById(R.id.room_img_auth);

        holder.mImgGender = (ImageView) v.findViewById(R.id.room_img_gender);
        holder.mSendMessage = v.findViewById(R.id.room_tv_send_message);
        holder.mVideoIcon = v.findViewById(R.id.icon_video);
        
        return holder;
    }
    
    /**
     * Caches a row's child views so recycled rows skip repeated findViewById lookups.
     */
    private static class ViewHolder
    {
        public ImageView mImgUserPortrait;
        public ImageView mRoomIsNeedPassword;
        public TextView mTvRoomName;
        public TextView mTvUserName;
        public ImageView mImgGrade;
        public TextView  mTvRoomUserNum;
        public ImageView mImgGender;
        public ImageView authIcon;
        public View      mSendMessage;
        public View mVideoIcon;
    }
    
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
        case R.id.room_img_usericon:
            int tag = (Integer) v.getTag();
            if (tag >= mList.size())
                break;
            break;
        
            case R.id.room_tv_send_message:
                // 添加是否为游客的判断
                if (Session.getCurrentAccount().isAnonymous())
                {
                    // Guest accounts get the login prompt instead of opening a chat.
                    KShareUtil.tipLoginDialog(mContext);
                    break;
                }
                else
                {
                    // The tag is the position set in getView; out-of-range values are ignored,
                    // e.g. tag 4 when the list now holds 2 users.
                    int tag1 = (Integer) v.getTag();
                    if (tag1 >= mList.size() || tag1 <= -1)
                        break;
                    User u = mList.get(tag1);
                    MessageActivity.launch(mContext, u.getAccount());
                }
                break;
            
            default:
                break;
        }
    }
    
}
