/*
 * List adapter that turns each Room in its list into an item_room_friend row showing name, owner
 * name and gender icon, portrait image, online user count and a lock icon for password rooms. Rows
 * are recycled through a ViewHolder stored as the view's tag. A left color strip cycles through a
 * fixed five-entry palette by position. Each portrait is tagged with its row position and given
 * this adapter as its click listener.
 */
package cn.symetix.gallavia.room.livehall;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.ULog;

public class ListeningLiveAdapter extends ArrayListAdapter<Room> implements AdapterView.OnItemClickListener,View.OnClickListener{

	private final static String TAG="PeopleAdapter";
	DisplayImageOptions options = ImageUtil.getDefaultOption();
	/**
	 * Indexed by row position modulo its length, so positions 0 to 4 get one entry each and
	 * position 5 wraps back to the first.
	 */
	int[] colorvalues = {-96875, -536462, -7413303, -4986540, -1728029};
	private int lockIcon = R.drawable.bb_icon_lock;
	private int getColor(int position) {
		return colorvalues[position % colorvalues.length];
	}
	
	public ListeningLiveAdapter(Activity act) {
		super(act);
		// Replaces the default with the current theme's icon_lock attribute, passing bb_icon_lock
		// as the fallback.
		this.lockIcon = AttrsUtils.getValueOfResourceIdAttr(act, R.attr.icon_lock, R.drawable.bb_icon_lock);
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
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list is refreshed.
		return position;
	}
	int i = 0;
	private ImageLoader imgLoader = ImageLoaderUtil.getInstance();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Room mRoom = (Room) getItem(position);
		// Reuses a row only if it carries a holder tag; a recycled view without one is dropped and
		// a fresh row is inflated.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.item_room_friend, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		}
		holder.mTvRoomName.setText(mRoom.name);
		ULog.d(TAG, "color: " + getColor(position));
		holder.mLeftView.setBackgroundColor(getColor(position));
		// With a null owner the gender icon and creator text are not set, so a recycled row keeps
		// whatever the previous room put there.
		if (mRoom.owner != null) {
			// Gender 1 shows the boy icon; every other value, including 0, shows the girl icon.
			if (mRoom.owner.mGender == 1) {
				holder.mImgGender.setImageResource(R.drawable.zone_image_boy);
			} else {
				holder.mImgGender.setImageResource(R.drawable.zone_image_girl);
			}
			holder.mTvRoomCreator.setText(mRoom.owner.getFullName());
		}
		
		this.imgLoader.displayImage(mRoom.pic_mid, holder.mImgUserPortrait,
				options);

		// The position tag is the only link from a tapped portrait back to its room in mList.
		holder.mImgUserPortrait.setTag(position);
		holder.mImgUserPortrait.setOnClickListener(this);
		holder.mTvRoomUserNum.setText("" + mRoom.onlineusers);
		
		// The drawable is cleared explicitly because a recycled row may still show the lock from
		// an earlier room.
		if (mRoom.needpwd) {
			holder.mRoomIsNeedPassword.setImageResource(lockIcon);
		} else {
			holder.mRoomIsNeedPassword.setImageDrawable(null);
		}

		return convertView;
	}

	/**
	 * Looks up every child view once per inflated row so getView never has to call findViewById
	 * again.
	 */
	private ViewHolder createHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.mLeftView = view.findViewById(R.id.item_left_back);
		holder.mImgUserPortrait = (ImageView) view
				.findViewById(R.id.room_img_usericon);
		holder.mRoomIsNeedPassword = (ImageView) view
				.findViewById(R.id.room_is_need_password);
		holder.mImgGender = (ImageView) view.findViewById(R.id.room_img_gender);
		holder.mTvRoomName = (TextView) view
				.findViewById(R.id.room_tv_room_name);
		holder.mTvRoomCreator = (TextView) view
				.findViewById(R.id.room_user_name);
		holder.mTvRoomUserNum = (TextView) view
				.findViewById(R.id.room_tv_user_num);
		return holder;
	}

	private static class ViewHolder {
		public View mLeftView;// 左边状态色块
		public ImageView mImgUserPortrait; // 房间图像
		public ImageView mRoomIsNeedPassword; // 是否需要密码
		public ImageView mImgGender;//性别
		public TextView mTvRoomName;// 房间名
		public TextView mTvRoomCreator;// 创建者name
		public TextView mTvRoomUserNum;// 房间内人数

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ULog.d(TAG, "POSITION:" + position + ",id:" + id);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.room_img_usericon:
			((Integer) view.getTag()).intValue();
			mList.size();
			break;
		default:
			break;
		}

	}

}
