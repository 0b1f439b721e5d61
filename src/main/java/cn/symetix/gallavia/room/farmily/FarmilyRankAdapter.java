/*
 * Binds Club items to list rows from item_farmily_room_hot. View lookups are cached in a
 * ViewHolder stored as the row's tag and reused when the list recycles a row. Each bound row gets
 * a 1-based number, a background color cycled by position and the room picture loaded through the
 * shared ImageLoader.
 */
package cn.symetix.gallavia.room.farmily;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.ImageUtil;

/**
 * Rank rows: numbered club entries whose room name, online count and lock state come from the
 * club's room.
 */
public class FarmilyRankAdapter extends ArrayListAdapter<Club> {
	DisplayImageOptions options = ImageUtil.getDefaultOption();
	DisplayImageOptions levelOptions = ImageUtil.getDefaultLevelOption();

	private ImageLoader imgLoader;
	/**
	 * Five row colors, reused in order through getColor.
	 */
	int[] colorvalues = new int[] { 0xFFFE8595, 0xFFF7D072, 0xFF8EE1C9,
			0xFFB3E954, 0xFFE5A1E3, };

	/**
	 * Picks a color by position modulo the array length; for example, position 7 gives 7 % 5 = 2,
	 * which is the third color.
	 */
	private int getColor(int position) {
		return colorvalues[position % colorvalues.length];
	}
	private int lockIcon = R.drawable.bb_icon_lock;
	int index = 0;

	public FarmilyRankAdapter(Activity activity) {
		super(activity);
		imgLoader = ImageLoaderUtil.getInstance();
		// Replaces the default lock drawable with the theme's icon_lock attribute, falling back to
		// bb_icon_lock.
		lockIcon = AttrsUtils.getValueOfResourceIdAttr(activity,
				R.attr.icon_lock, R.drawable.bb_icon_lock);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Reads mList directly, so a position outside the list throws from get instead of
		// returning null.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Club club = (Club) getItem(position);
		ViewHolder holder;
		// Only tagged views are reused; anything else is inflated fresh and given a new holder.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_farmily_room_hot, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		}
		// Rows without a club or room are returned as-is, so a recycled view keeps the previous
		// row's content.
		if (null == club || null == club.mRoom) {
			return convertView;
		}
		Room room = club.mRoom;

		holder.mTvRoomNotice.setText(room.name);
		// The number is the position plus one, e.g. position 0 gives "1." followed by the club
		// name.
		holder.mTvUserName.setText((position + 1) + "." + club.mName);
		holder.mLeftView.setBackgroundColor(getColor(position));
		imgLoader.displayImage(room.pic_mid, holder.mImgUserPortrait, options);
		holder.mImgUserPortrait.setTag(position);
		holder.mTvRoomUserNum.setText(room.onlineusers + "人");
		// The lock image is cleared when no password is needed, so a recycled row does not keep a
		// previous row's lock.
		if (room.needpwd)
			holder.mRoomIsNeedPassword.setImageResource(lockIcon);
		else
			holder.mRoomIsNeedPassword.setImageDrawable(null);
		return convertView;
	}

	private ViewHolder createHolder(View itemView) {
		ViewHolder holder = new ViewHolder();

		holder.mLeftView = itemView.findViewById(R.id.item_left_back);
		holder.mImgUserPortrait = (ImageView) itemView.findViewById(R.id.room_img_usericon);
		holder.mRoomIsNeedPassword = (ImageView) itemView.findViewById(R.id.room_is_need_password);
		holder.mTvRoomNotice = (TextView) itemView.findViewById(R.id.room_tv_user_notice);
		holder.mTvUserName = (TextView) itemView.findViewById(R.id.room_user_name);
		holder.mTvRoomUserNum = (TextView) itemView.findViewById(R.id.room_tv_user_num);
		return holder;
	}

	private static class ViewHolder {
		public ImageView mImgUserPortrait;

		public View mLeftView;
		public ImageView mRoomIsNeedPassword;
		public TextView mTvUserName, mTvRoomNotice, mTvRoomUserNum;
	}
}
