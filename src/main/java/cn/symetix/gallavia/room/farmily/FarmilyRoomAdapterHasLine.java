/*
 * Binds a list of Club entries into rows of a room-list layout, reusing inflated rows through a
 * holder kept in each row's tag. getView fetches the club through the bounds-checked getItem, then
 * fills in the club name, the room's welcome text, the room picture (through the shared image
 * loader) and a count line. It hides the password and video icons on every bound row.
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

public class FarmilyRoomAdapterHasLine extends ArrayListAdapter<Club> {

	DisplayImageOptions options = ImageUtil.getDefaultOption();
	private boolean mShowOnline = false;

	private int lockIcon = R.drawable.bb_icon_lock;

	int i = 0;

	private ImageLoader imgLoader;

	public FarmilyRoomAdapterHasLine(Activity context) {
		super(context);
		imgLoader = ImageLoaderUtil.getInstance();
		this.mShowOnline = false;
		// Resolves the lock icon from the current theme's icon_lock attribute, falling back to
		// bb_icon_lock when the theme gives no value.
		lockIcon = AttrsUtils.getValueOfResourceIdAttr(context,
				R.attr.icon_lock, R.drawable.bb_icon_lock);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		Club item = (Club) getItem(position);

		ViewHolder holder = null;
		// A recycled view without a tag was not built by createHolder, so a fresh row is inflated
		// rather than casting a null tag to ViewHolder.
		if (view == null || view.getTag() == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_farmily_room_hot_has_line, null);
			holder = createHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Only clubs with a room are bound; a null item (position at or past the list end) or a
		// club without a room returns the view untouched, so a recycled row keeps what it last
		// showed.
		if (item != null && item.mRoom != null) {
			// Every bound row switches to the layout1 variant and hides layout2.
			holder.layout2.setVisibility(View.GONE);
			holder.layout1.setVisibility(View.VISIBLE);
			Room room = item.mRoom;
			holder.mTvRoomNotice.setText(room.welcome);
			holder.mTvClubName.setText(item.mName);
			imgLoader.displayImage(item.mRoom.pic_mid,
					holder.mImgUserPortrait, options);

			// The portrait is tagged with the position it currently shows, since recycled views
			// move between positions.
			holder.mImgUserPortrait.setTag(position);

			String num = null;

			// With mShowOnline the line shows the room's online users, otherwise the club's member
			// count; for example, mCount 12 gives "12 成员".
			if (mShowOnline) {
				num = room.onlineusers + "人";
			} else {
				num = item.mCount + " 成员";
			}
			holder.mTvRoomUserNum.setText(num);
			holder.mRoomIsNeedPassword.setVisibility(View.GONE);
			holder.videoIcon.setVisibility(View.GONE);
		}

		return view;
	}

	private ViewHolder createHolder(View root) {
		ViewHolder holder = new ViewHolder();
		holder.mImgUserPortrait = (ImageView) root
				.findViewById(R.id.room_img_usericon);
		holder.mRoomIsNeedPassword = (ImageView) root
				.findViewById(R.id.room_is_need_password);
		holder.mTvRoomNotice = (TextView) root
				.findViewById(R.id.room_tv_user_notice);
		holder.mTvClubName = (TextView) root
				.findViewById(R.id.room_user_name);
		holder.mTvRoomUserNum = (TextView) root
				.findViewById(R.id.room_tv_user_num);
		holder.videoIcon = (ImageView) root
				.findViewById(R.id.icon_video);
		holder.layout1 = root.findViewById(R.id.item_layout1);
		holder.layout2 = root.findViewById(R.id.item_layout2);

		return holder;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past mList's size yield null instead of throwing, and getView treats
		// null as nothing to bind.
		if (mList != null && mList.size() > position) {
			return mList.get(position);
		}
		return null;
	}

	/**
	 * Holds the child views found once in createHolder, so rebinding a recycled row skips
	 * findViewById.
	 */
	private static class ViewHolder {
		public ImageView mRoomIsNeedPassword;
		ImageView mImgUserPortrait;
		TextView mTvRoomNotice;
		TextView mTvClubName;
		TextView mTvRoomUserNum;
		public ImageView videoIcon;
		public View layout1;
		public View layout2;
	}
}
