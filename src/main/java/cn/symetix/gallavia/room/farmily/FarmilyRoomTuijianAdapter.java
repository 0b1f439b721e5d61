/*
 * Binds GuangChang.Item entries into rows of a club layout, showing each item's description,
 * title, image and member count. Inflated rows are reused through a holder kept in the view tag.
 * Item lookups go through a bounds-checked getItem, so out-of-range positions yield an unbound
 * row.
 */
package cn.symetix.gallavia.room.farmily;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.utils.ImageUtil;

public class FarmilyRoomTuijianAdapter extends ArrayListAdapter<GuangChang.Item> {

	DisplayImageOptions options = ImageUtil.getDefaultOption();

	private ImageLoader imgLoader;

	public FarmilyRoomTuijianAdapter(Activity context) {
		super(context);
		imgLoader = ImageLoaderUtil.getInstance();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		GuangChang.Item item = (GuangChang.Item) getItem(position);

		ViewHolder holder = null;
		// A recycled view without a holder tag is replaced by a fresh inflate, so the cast below
		// only sees tags set by createHolder.
		if (view == null || view.getTag() == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_farmily_room_tuijian, null);
			holder = createHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// getItem returns null for positions at or past the list size, and such rows are returned
		// without binding.
		if (item == null) {
			return view;
		}
		
			holder.mTvRoomNotice.setText(item.description);
			holder.mTvClubName.setText(item.title);
			imgLoader.displayImage(item.image, holder.mImgUserPortrait, options);

			// Records the position the portrait currently shows, since recycled views change
			// position.
			holder.mImgUserPortrait.setTag(position);

			// For example, members 30 gives "30成员".
			String num = item.members + "成员";
			holder.mTvRoomUserNum.setText(num);

		// Only the row at position 2 (the third row) hides its divider; every other row sets it
		// visible again, so a recycled third row doesn't pass a hidden divider on.
		if (position == 2) {
			holder.divider_line.setVisibility(View.GONE);
		} else {
			holder.divider_line.setVisibility(View.VISIBLE);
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
		holder.divider_line = root.findViewById(R.id.divider_line);

		return holder;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past mList's size yield null instead of throwing.
		if (mList != null && mList.size() > position) {
			return mList.get(position);
		}
		return null;
	}

	private static class ViewHolder {
		public ImageView mRoomIsNeedPassword;
		ImageView mImgUserPortrait;
		TextView mTvRoomNotice;
		TextView mTvClubName;
		TextView mTvRoomUserNum;
		public View divider_line;
	}
}
