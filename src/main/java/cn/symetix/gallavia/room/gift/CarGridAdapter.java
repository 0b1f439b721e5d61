/*
 * Renders each Gift as a grid cell with an icon, a name, an end-date line and a tag image, and
 * recycles cells through a ViewHolder kept in the view tag. A gift whose gid equals the
 * "_un_use_car_id" marker is drawn as a local unset-car entry instead of a loaded icon.
 * setShowInUseSelect decides whether getView marks a cell whose gift has inuse equal to 1 as
 * selected. The change shows on the next getView pass, because nothing here calls for a redraw.
 */
package cn.symetix.gallavia.room.gift;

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
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.UIUtil;

/**
 * 座驾网格适配器
 */
public class CarGridAdapter extends ArrayListAdapter<Gift> {
	Activity context;
	private ImageLoader imgLoader;
	DisplayImageOptions options = ImageUtil.getDefaultOptionForGift();
	/**
	 * Defaults to true. When false, getView clears the selected state of every cell.
	 */
	private boolean showInUse = true;

	public CarGridAdapter(Activity context) {
		super(context);
		this.context = context;
		this.imgLoader = ImageLoaderUtil.getInstance();
	}
	
	public void setShowInUseSelect(boolean show) {
		this.showInUse = show;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view without a tag is inflated fresh, so the holder cast below only runs on
		// views this adapter has tagged.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_car_grid, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Gift gift = (Gift) getItem(position);
		if(gift.gid.equals("_un_use_car_id")){
			// Size, text and tag visibility are set in both branches because cells are recycled. A
			// cell may still carry the 64dp size or a visible tag from a normal gift, or the
			// wrap-content size from the marker entry.
			ViewGroup.LayoutParams lp= holder.mGiftIcon.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.mGiftIcon.setLayoutParams(lp);
			holder.mGiftIcon.setImageResource(R.drawable.unset_car_icon);
			holder.mGiftName.setText(R.string.unset_car);
			holder.mGiftValue.setText("");
			holder.gift_item_tag.setVisibility(View.GONE);
		} else {
			holder.mGiftName.setText(gift.name);
			setForTime(holder.mGiftValue, gift);
			
			ViewGroup.LayoutParams lp= holder.mGiftIcon.getLayoutParams();
			lp.width = UIUtil.getInstance().dp2px(64);
			lp.height = UIUtil.getInstance().dp2px(64);
			holder.mGiftIcon.setLayoutParams(lp);

			imgLoader.displayImage(gift.icon, holder.mGiftIcon, options);
			if (gift.mPrivilegeType == Gift.GiftPrivilegeType.PEERAGE) {
				holder.gift_item_tag.setVisibility(View.VISIBLE);
			} else {
				holder.gift_item_tag.setVisibility(View.GONE);
			}
		}
		
		if(showInUse) {
			// Only a gift whose inuse value is exactly 1 is shown selected.
			holder.mLayout.setSelected(gift.inuse == 1);
		} else {
			holder.mLayout.setSelected(false);
		}
		return convertView;
	}

	/**
	 * Parses endTime as seconds. A null or non-numeric value leaves end at 0 and shows the expired
	 * text, and so does a literal 0. Any other value is multiplied by 1000 to get milliseconds, so
	 * 60 becomes 60000, and is then formatted as yyyy.MM.dd.
	 */
	private void setForTime(TextView txt, Gift gift) {
		long end = 0;
		try {
			end = Long.parseLong(gift.endTime);
		} catch (Exception e) {
		}
		String endStr = "";

		if (end == 0) {
			endStr = "已过期";
		} else {
			endStr = DateUtil.getTime(end * 1000, "yyyy.MM.dd");
		}
		txt.setText(endStr);
	}

	private ViewHolder createHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.mLayout = view.findViewById(R.id.car_gitf_layout);
		holder.mGiftIcon = (ImageView) view.findViewById(R.id.gift_item_image);
		holder.mGiftName = (TextView) view.findViewById(R.id.gift_item_name);
		holder.mGiftValue = (TextView) view.findViewById(R.id.gift_item_value);
		holder.gift_item_tag = (ImageView) view.findViewById(R.id.gift_item_tag);
		return holder;
	}

	private static class ViewHolder {
		public View mLayout;
		public ImageView mGiftIcon;
		public TextView mGiftName;
		public TextView mGiftValue;
		public ImageView gift_item_tag;
	}
}
