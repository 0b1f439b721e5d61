/*
 * Binds Club items to rows of item_farmily_room_hot, showing club name, picture, member count,
 * level and lock state. View lookups are cached in a ViewHolder kept as the row's tag. Every bound
 * row shows layout1 and hides layout2.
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

public class FarmilyRoomAdapter extends ArrayListAdapter<Club> {
	DisplayImageOptions options = ImageUtil.getDefaultOption();

	private ImageLoader imgLoader;
	private boolean mShowOnline = false;

	private int lockIcon = R.drawable.bb_icon_lock;


	public FarmilyRoomAdapter(Activity activity, boolean showOnline) {
		super(activity);
		this.mShowOnline = showOnline;
		imgLoader = ImageLoaderUtil.getInstance();
		lockIcon = AttrsUtils.getValueOfResourceIdAttr(activity, R.attr.icon_lock, R.drawable.bb_icon_lock);
	}

	int index = 0;

	/**
	 * Rows with no club or no room are returned without rebinding, so a recycled view keeps the
	 * content of its previous row.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		Club info = (Club) getItem(position);
		ViewHolder holder;
		if (view != null && view.getTag() != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_farmily_room_hot, null);
			holder = createHolder(view);
			view.setTag(holder);
		}
		if (null == info || null == info.mRoom) {
			return view;
		}
		// Visibility is set on each bind because a recycled view can arrive in any state.
		holder.layout2.setVisibility(View.GONE);
		holder.layout1.setVisibility(View.VISIBLE);

		Room room = info.mRoom;

		holder.mTvClubName.setText(info.mName);
		imgLoader.displayImage(info.mRoom.pic_mid, holder.mImgUserPortrait, options);
		holder.mImgUserPortrait.setTag(position);
		holder.mTvRoomUserNum.setText("成员" + info.mCount);
		// For example, level_num 3 with a level name gives "3级 · " followed by that name.
		holder.room_tv_rank.setText(info.level_num + "级 · " + info.level_name);
		// Clearing the image for open rooms stops a recycled row from keeping a lock icon.
		if (room.needpwd)
			holder.mRoomIsNeedPassword.setImageResource(lockIcon);
		else
			holder.mRoomIsNeedPassword.setImageDrawable(null);

		return view;
	}

	@Override
	public Object getItem(int position) {
		if (mList != null && mList.size() > position) {
			return mList.get(position);
		} else {
			return null;
		}
	}

	private ViewHolder createHolder(View itemView) {
		ViewHolder holder = new ViewHolder();
		holder.mImgUserPortrait = (ImageView) itemView.findViewById(R.id.room_img_usericon);
		holder.mRoomIsNeedPassword = (ImageView) itemView.findViewById(R.id.room_is_need_password);
		holder.mTvClubName = (TextView) itemView.findViewById(R.id.room_user_name);
		holder.mTvRoomUserNum = (TextView) itemView.findViewById(R.id.room_tv_user_num);
		holder.room_tv_rank = (TextView) itemView.findViewById(R.id.room_tv_rank);

		holder.layout1 = itemView.findViewById(R.id.item_layout1);
		holder.layout2 = itemView.findViewById(R.id.item_layout2);
		return holder;
	}

	private static class ViewHolder {
		public ImageView mImgUserPortrait;

		public ImageView mRoomIsNeedPassword;
		public TextView mTvClubName, room_tv_rank, mTvRoomUserNum;
		public View layout1, layout2;
	}
}
