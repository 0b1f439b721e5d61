/*
 * Builds the rows of a friends room list whose backing list mixes real users with marker entries
 * whose mUid begins with "!splitter!". Marker entries become section headers or a load-more row
 * that asks the owning FriendsRoomFragment for the next page, while user entries reuse a tagged
 * row through ViewHolder. For a user, getView fills the title block, then, if the user has a room,
 * derives the room line, online count, lock icon and a media-type icon from the Room and its mic
 * user, and finally applies per-source and password overrides in that order. The message button
 * routes through onClick, which reads the list index stored in the button's tag.
 */
package cn.symetix.gallavia.main;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.garretra.kshare.utils.ULog;

public class FriendsHomeRoomAdapter extends ArrayListAdapter<User> implements View.OnClickListener
{
    /**
     * Oval display options applied to every portrait load.
     */
    DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
    
    DisplayImageOptions levelOptions = ImageUtil.getDefaultLevelOption();
    
    /**
     * Drawable shown on password rooms; the constructor replaces this default with the theme's
     * value.
     */
    private int       lockIcon = R.drawable.bb_icon_lock;
    
    int               i        = 0;
    
    /**
     * Held so the load-more row can request the next page from the fragment.
     */
    FriendsRoomFragment fragment;
    
    private ImageLoader imgLoader;
    
    public FriendsHomeRoomAdapter(Activity activity, FriendsRoomFragment fragment)
    {
        super(activity);
        this.fragment = fragment;
        imgLoader = ImageLoaderUtil.getInstance();
        // Resolves the lock drawable from the activity theme's icon_lock attribute, passing
        // bb_icon_lock as the default.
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
        // Ids are plain positions, so an item's id changes when the list is reordered or refilled.
        return index;
    }
    
    @Override
    public View getView(final int index, View convertView, ViewGroup parent)
    {
        final User room = (User) getItem(index);
        
        // Splitter entries render either a section header or a "load more" row
        if (room.mUid.startsWith("!splitter!"))
        {
            // Only these two markers produce a header, each with its own fixed label; any other
            // splitter uid falls through to the load-more row.
            if (room.mUid.equals("!splitter!-online") || room.mUid.equals("!splitter!-recommed"))
            {
                ViewGroup view = (ViewGroup) mInflater.inflate(R.layout.item_room_head, null);
                TextView name = (TextView) view.findViewById(R.id.tv_name);
                if(room.mUid.equals("!splitter!-online"))
                    name.setText("在线好友");
                else if(room.mUid.equals("!splitter!-recommed"))
                    name.setText("为您推荐");
                // Headers after the first get a 10dp top margin, converted to pixels for the
                // device density, so a header in mid-list is spaced from the rows above while the
                // first one stays flush with the top.
                if (index != 0)
                {
                    LinearLayout child = (LinearLayout) view.getChildAt(0);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
                    params.setMargins(0, DisplayUtils.dip2px(mContext, 10.0f), 0, 0);
                }
                
                return view;
                
            }
            else
            {
                // The load-more row is inflated anew on each call and never recycled; a tap calls
                // getNextFriendRoom on the fragment.
                ViewGroup view = (ViewGroup) mInflater.inflate(R.layout.item_room_more, null);
                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        fragment.getNextFriendRoom();
                    }
                });
                return view;
            }
            
        }
        
        ViewHolder holder = null;
        
        // Splitter rows carry no tag, so when one comes back as convertView this check inflates a
        // fresh user row instead of casting a null tag to ViewHolder.
        if (convertView == null || convertView.getTag() == null)
        {
            convertView = mInflater.inflate(R.layout.item_home_room_friend, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // The title, level, badge and pendant are applied before the room check, so a user with no
        // room still shows a title. Its portrait, tags, lock icon, room name and count are reset
        // below.
        TitleController.getInstance("首页在线", convertView.findViewById(R.id.ll_test))
        .lowKey(room.getExtension().lowkey,room.getExtension().peerage_lowkey)
        .title(room.getFullName(),R.style.bb_medium_medium_dp_text_view)
        .level(room.mLevel)
        .auth(room.authIcon)
        .pendant(convertView.findViewById(R.id.pv),room.getExtension());
        Room live = room.mRoom;
        if (room.mRoom == null)
        {
            imgLoader.displayImage(room.getFace(null), holder.mImgUserPortrait, options);
            holder.mImgUserPortrait.setTag(index);
            holder.mSendMessage.setTag(index);
            holder.mTvRoomName.setText("");
            holder.mTvRoomUserNum.setText("");
            holder.mRoomIsNeedPassword.setImageDrawable(null);
            // Returning here skips the media icon, tag and password rules below.
            return convertView;
        }
        
        String url = room.getFace(null);
        imgLoader.displayImage(url, holder.mImgUserPortrait, options);
        
        holder.mImgUserPortrait.setTag(index);
        // The online count gets a fixed suffix, e.g. 12 becomes "12人".
        holder.mTvRoomUserNum.setText(live.onlineusers + "人");
        if (live.needpwd)
        {
            holder.mRoomIsNeedPassword.setImageResource(lockIcon);
        }
        else
        {
            holder.mRoomIsNeedPassword.setImageDrawable(null);
        }
        
        holder.mSendMessage.setTag(index);
        // The index tag set above is what onClick uses to find the user to message.
        holder.mSendMessage.setOnClickListener(this);
        // The room line depends on whether this user holds the mic: if micUser's uid matches the
        // user's uid, the mBanzou name is shown with the sing label, otherwise the room name is
        // shown after a fixed prefix.
        if ((room.mRoom.micUser != null && room.mUid.equals(room.mRoom.micUser.mUid)))
        {
            ULog.out("******************1");
            if (live.micUser != null && live.micUser.mBanzou != null)
            {
                ULog.out("******************3");
                holder.tv_sing_label.setVisibility(View.VISIBLE);
                holder.mTvRoomName.setText(live.micUser.mBanzou.name);
                
                // An empty mBanzou name, or this particular literal, hides the sing label and
                // shows a fixed chatting text instead.
                if ("直播中".equals(live.micUser.mBanzou.name) || TextUtils.isEmpty(live.micUser.mBanzou.name))
                {
                    holder.tv_sing_label.setVisibility(View.GONE);
                    holder.mTvRoomName.setText("聊天中");
                }
                
                // This literal is swapped for a fixed substitute while the sing label stays
                // visible.
                if ("未知".equals(live.micUser.mBanzou.name))
                {
                    holder.mTvRoomName.setText("手机伴奏");
                }
                
                // 多人视频房间直播的时候，有可能无歌名
                if (live.isMultiRoom() && TextUtils.isEmpty(live.micUser.mBanzou.name))
                {
                    holder.tv_sing_label.setVisibility(View.GONE);
                    holder.mTvRoomName.setText("聊天中");
                }
            }
            else
            {
                ULog.out("******************4");
                holder.tv_sing_label.setVisibility(View.GONE);
                holder.mTvRoomName.setText("聊天中");
            }
        }
        else
        {
            ULog.out("******************2");
            
            holder.tv_sing_label.setVisibility(View.GONE);
            holder.mTvRoomName.setText("正在 " + live.name);
        }
        
        ULog.out("-----------------------------------------:" + live.name);
        try
        {
            // The media type is written onto the shared Room object. It starts as Audio, and later
            // checks override earlier ones, so Multi_Mic beats Multi_Call, which beats Video or
            // Audio; e.g. a multi room with two mics ends as Multi_Mic.
            live.mOnMicMediaType = Room.RoomOnMicMediaType.Audio;
            if (live.micUser != null)
            {
                // The comparison ignores case, and any value other than "audio" counts as Video.
                if (live.micUser.mMedia.equalsIgnoreCase("audio"))
                {
                    live.mOnMicMediaType = Room.RoomOnMicMediaType.Audio;
                }
                else
                {
                    live.mOnMicMediaType = Room.RoomOnMicMediaType.Video;
                }
            }
            if (live.isMultiRoom())
                live.mOnMicMediaType = Room.RoomOnMicMediaType.Multi_Call;
            if (live.mics != null && live.mics.size() > 1)
            {
                live.mOnMicMediaType = Room.RoomOnMicMediaType.Multi_Mic;
            }
            switch (live.mOnMicMediaType)
            {
                case Audio:
                    holder.iv_type.setVisibility(View.GONE);
                    holder.iv_type.setImageDrawable(null);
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
        }
        catch (Exception e)
        {
            // Any exception in the block, such as a null mMedia making equalsIgnoreCase throw,
            // leaves the type icon hidden.
            holder.iv_type.setVisibility(View.GONE);
        }
        // The tag holds the APIKey of the request that produced this user; with a null tag the
        // label, send button and count keep whatever visibility the recycled row had.
        if (room.tag != null)
        {
            APIKey key = (APIKey) room.tag;
            switch (key)
            {
                
                case APIKey_Friends_ROOM:
                    holder.ll_label.setVisibility(View.GONE);
                    holder.mSendMessage.setVisibility(View.VISIBLE);
                    holder.mTvRoomUserNum.setVisibility(View.VISIBLE);
                    break;
                // Recommended users hide the send button and count and show their label only when
                // it is non-empty.
                case APIKey_Friends_Recommend_ROOM:
                    holder.mSendMessage.setVisibility(View.GONE);
                    holder.mTvRoomUserNum.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(room.label))
                        holder.ll_label.setVisibility(View.GONE);
                    else
                    {
                        holder.ll_label.setVisibility(View.VISIBLE);
                        holder.tv_label.setText(room.label);
                    }
                    
                    break;
                
                default:
                    break;
            }
            
        }
        
        // This step runs last, so it overrides the steps above: a password room replaces the room
        // line, hides the count and type icon and shows the send button, while an open room always
        // hides the send button, even after APIKey_Friends_ROOM made it visible.
        if (live.needpwd)
        {
            holder.tv_sing_label.setVisibility(View.GONE);
            holder.mTvRoomName.setText("正在 私密房间");
            
            holder.mTvRoomUserNum.setVisibility(View.GONE);
            holder.mSendMessage.setVisibility(View.VISIBLE);
            holder.iv_type.setVisibility(View.GONE);
        }
        else
            holder.mSendMessage.setVisibility(View.GONE);
        
        return convertView;
    }
    
    /**
     * Finds each child view once per inflated row; the lock image is forced visible here because
     * getView toggles its drawable rather than its visibility.
     */
    private ViewHolder createHolder(View v)
    {
        ViewHolder holder = new ViewHolder();
        holder.mImgUserPortrait = (ImageView) v.findViewById(R.id.room_img_usericon);
        holder.iv_type = (ImageView) v.findViewById(R.id.iv_type);
        holder.mRoomIsNeedPassword = (ImageView) v.findViewById(R.id.room_is_need_password);
        holder.mRoomIsNeedPassword.setVisibility(View.VISIBLE);
        holder.mTvRoomName = (TextView) v.findViewById(R.id.room_tv_room_name);
        
        holder.mTvRoomUserNum = (TextView) v.findViewById(R.id.room_tv_user_num);
        
        holder.mSendMessage = v.findViewById(R.id.room_tv_send_message);

	    holder.ll_label = (LinearLayout) v.findViewById(R.id.ll_label);
	    holder.tv_label = (TextView) v.findViewById(R.id.tv_label);
	    holder.tv_sing_label=(TextView) v.findViewById(R.id.tv_sing_label);
        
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
        public TextView  mTvRoomUserNum, tv_label, tv_sing_label;
        public View      mSendMessage;
        public LinearLayout ll_label;
        public ImageView iv_type;
    }
    
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
            case R.id.room_img_usericon:
                int index = (Integer) v.getTag();
                if (index >= mList.size())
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
                    // The tag is the position set in getView; the bounds check drops a tap whose
                    // index no longer fits the list, e.g. tag 5 after the list shrank to 3 items.
                    int tag = (Integer) v.getTag();
                    if (tag >= mList.size() || tag <= -1)
                        break;
                    User u = mList.get(tag);
                    // Opens a chat with the account of the user in that row.
                    MessageActivity.launch(mContext, u.getAccount());
                }
                break;
            
            default:
                break;
        }
    }
    
}
