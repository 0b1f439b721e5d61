/*
 * List adapter that shows each Room as an item_search_room_new row. Each row holds the room name,
 * an owner label, the room id, a portrait loaded with the room image options and a lock icon for
 * password rooms, and its video icon is always hidden. Rows are recycled through a ViewHolder kept
 * in the view's tag. Each portrait is tagged with its position and given this adapter as its click
 * listener.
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

public class SearchRoomAdapter extends ArrayListAdapter<Room> implements AdapterView.OnItemClickListener,View.OnClickListener{

	private final static String TAG="PeopleAdapter";
	/**
	 * Uses the second room image option set rather than the default option set.
	 */
	DisplayImageOptions options = ImageUtil.getDefaultRoomOption2();
	private int lockIcon = R.drawable.bb_icon_lock;
	
	public SearchRoomAdapter(Activity act) {
		super(act);
		// Takes the lock icon from the theme's icon_lock attribute, falling back to bb_icon_lock.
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
		return position;
	}
	int i = 0;
	private ImageLoader imgLoader = ImageLoaderUtil.getInstance();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Room mRoom = (Room) getItem(position);
		// Only a row that already holds a holder tag is reused; any other view is replaced by a
		// fresh inflation.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.item_search_room_new, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		}
		holder.mTvRoomName.setText(mRoom.name);
		
		// With a null owner the creator text is not set, so a recycled row keeps the previous
		// room's owner label.
		if (mRoom.owner != null) {
			holder.mTvRoomCreator.setText("房主: " + mRoom.owner.getFullName());
		}
		
		this.imgLoader.displayImage(mRoom.pic_mid, holder.mImgUserPortrait,
				options);

		// The position tag lets a portrait click be traced back to its room in mList.
		holder.mImgUserPortrait.setTag(position);
		holder.mImgUserPortrait.setOnClickListener(this);
		// String concatenation turns rid into text, so rid 1024 is shown as "房间ID: 1024".
		holder.mTvRoomId.setText("房间ID: " + mRoom.rid + "");
		
		// Cleared explicitly so that a recycled row does not keep the lock from an earlier room.
		if (mRoom.needpwd) {
			holder.mRoomIsNeedPassword.setImageResource(lockIcon);
		} else {
			holder.mRoomIsNeedPassword.setImageDrawable(null);
		}
		
		
		// Hidden for every row, whatever the room holds.
		holder.videoIcon.setVisibility(View.GONE);

		return convertView;
	}

	private ViewHolder createHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.mImgUserPortrait = (ImageView) view
				.findViewById(R.id.room_img_usericon);
		holder.mRoomIsNeedPassword = (ImageView) view
				.findViewById(R.id.room_is_need_password);
		// In this layout the room name goes into room_user_name and the owner label goes into
		// room_user_sysadmin.
		holder.mTvRoomName = (TextView) view
				.findViewById(R.id.room_user_name);
		holder.mTvRoomId = (TextView) view
				.findViewById(R.id.room_tv_id);
		holder.mTvRoomCreator = (TextView) view
				.findViewById(R.id.room_user_sysadmin);
		holder.videoIcon = (ImageView) view.findViewById(R.id.icon_video);
		return holder;
	}

	private static class ViewHolder {
		public ImageView mImgUserPortrait; // 房间图像
		public ImageView mRoomIsNeedPassword; // 是否需要密码
		public TextView mTvRoomName;// 名称
		public TextView mTvRoomCreator;// 创建者
		public TextView mTvRoomId;// id
		public ImageView videoIcon;// 视屏图标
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
