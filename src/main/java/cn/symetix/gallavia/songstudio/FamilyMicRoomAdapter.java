/*
 * Binds Room items from the inherited mList into rows of item_family_room_mic using a view holder.
 * getView reuses convertView when it carries a holder tag, otherwise it inflates a row and tags
 * it. It then shows mic count, name, online user count and the portrait through the shared
 * ImageLoader, and hides the gender, grade, auth and video icons. The portrait view is tagged with
 * its row position, which onClick reads back.
 */
package cn.symetix.gallavia.songstudio;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.ImageUtil;

public class FamilyMicRoomAdapter extends ArrayListAdapter<Room> implements
        View.OnClickListener {
    /**
     * Caches a row's child views so binding doesn't repeat findViewById for each row.
     */
    private static class ViewHolder {
        public ImageView mImgUserPortrait;
        public ImageView mImgGender;
        public ImageView mImgGrade;
        public TextView mTvRoomMicNum;
        public TextView mTvUserName;
        public TextView mTvRoomUserNum;
        public ImageView authIcon;
        public View mVideoIcon;
    }

    DisplayImageOptions options = ImageUtil.getDefaultOption();

    DisplayImageOptions levelOptions = ImageUtil.getDefaultLevelOption();

    int index = 0;

    private ImageLoader imgLoader = ImageLoaderUtil.getInstance();

    public FamilyMicRoomAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Count and items come straight from mList, so changes to it show up on the next layout pass.
     */
    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * The position is the id, so ids are not stable when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Room msg = (Room) getItem(position);
        ViewHolder holder;
        // A recycled view without a tag is treated like no view and inflated anew.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(
                    R.layout.item_family_room_mic, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null item leaves the row unbound.
        if (msg == null)
            return convertView;
        holder.mTvRoomMicNum.setText(msg.micnt);

        holder.mTvUserName.setText(msg.name);
        holder.mVideoIcon.setVisibility(View.GONE);
        holder.mImgGender.setVisibility(View.GONE);
        holder.mImgGrade.setVisibility(View.GONE);
        imgLoader.displayImage(msg.pic_mid, holder.mImgUserPortrait, options);
        // The position stored here is what onClick reads back from the portrait.
        holder.mImgUserPortrait.setTag(position);
        // Appending "" turns the value into a String before it is shown.
        holder.mTvRoomUserNum.setText(msg.onlineusers + "");
        holder.authIcon.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Looks up every child view once per inflated row.
     */
    private ViewHolder createHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.mImgUserPortrait = (ImageView) convertView.findViewById(R.id.room_img_usericon);
        holder.mImgGender = (ImageView) convertView.findViewById(R.id.room_img_gender);
        holder.mTvRoomMicNum = (TextView) convertView.findViewById(R.id.room_tv_mic_num);
        holder.mTvUserName = (TextView) convertView.findViewById(R.id.room_user_name);
        holder.mImgGrade = (ImageView) convertView.findViewById(R.id.room_img_grade);
        holder.mTvRoomUserNum = (TextView) convertView.findViewById(R.id.room_tv_user_num);
        holder.authIcon = (ImageView) convertView.findViewById(R.id.room_img_auth);
        holder.mVideoIcon = convertView.findViewById(R.id.icon_video);
        return holder;
    }

    @Override
    public void onClick(View v) {
        // The stored position is checked against the current list size, which may have changed
        // since the row was bound.
        if (v.getId() == R.id.room_img_usericon) {
            int position = ((Integer) v.getTag()).intValue();

            if (position >= mList.size()) {
                return;
            }
        }
    }


}
