/*
 * Binds shop vehicle items into grid cells. Each cell gets the item's name, display value and
 * icon, a badge for PEERAGE privilege, a selected state for the item in use, and a currency icon
 * chosen by gifttype. Cells are recycled through a ViewHolder stored in the tag and built once per
 * inflation.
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
import com.garretra.kshare.utils.ImageUtil;

public class CarGiftAdapter extends ArrayListAdapter<Gift> {

    private ImageLoader imgLoader;
    DisplayImageOptions options = ImageUtil.getDefaultOptionForGift();
    Activity context;

    public CarGiftAdapter(Activity context) {
	super(context);
	this.context = context;
	imgLoader = ImageLoaderUtil.getInstance();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	// Inflates only when the view is missing or has no tag, so the tag read below is always a
	// ViewHolder.
	if (convertView == null || convertView.getTag() == null) {
	    // mInflater is inherited from ArrayListAdapter.
	    convertView = this.mInflater.inflate(R.layout.item_car_gift_shopping, null);
	    ViewHolder holder = createHolder(convertView);
	    convertView.setTag(holder);
	}

	ViewHolder viewHolder = (ViewHolder) convertView.getTag();
	Gift gift = (Gift) getItem(position);
	viewHolder.mGiftName.setText(gift.name);
	// mShowValue is shown as given, with no formatting here.
	viewHolder.mGiftValue.setText(gift.mShowValue);

	// The load starts even when icon is empty.
	imgLoader.displayImage(gift.icon, viewHolder.mGiftIcon, options);

	// Every branch sets the visibility explicitly, so a recycled cell never keeps a previous
	// item's badge.
	if (gift.mPrivilegeType == Gift.GiftPrivilegeType.PEERAGE) {
	    viewHolder.gift_item_tag.setVisibility(View.VISIBLE);
	} else {
	    viewHolder.gift_item_tag.setVisibility(View.GONE);
	}
	// Selected only when inuse is 1 and cleared otherwise, so recycled cells lose an earlier
	// selection.
	viewHolder.mLayout.setSelected(gift.inuse == 1 ? true : false);

	// "0" selects the coin icon and "1" the diamond icon; any other value, including null, reaches
	// the else branch without an exception and clears the icon.
	if ("0".equals(gift.gifttype)) {
	    viewHolder.money_type_tag_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_charge_coin));
	} else if ("1".equals(gift.gifttype)) {
	    viewHolder.money_type_tag_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_diamond));
	} else {
	    viewHolder.money_type_tag_iv.setImageDrawable(null);
	}
	return convertView;
    }

    /**
     * Finds each child once per inflated cell for reuse in getView.
     */
    private ViewHolder createHolder(View view) {
	ViewHolder holder = new ViewHolder();
	holder.mLayout = view.findViewById(R.id.car_gitf_layout);
	holder.mGiftIcon = (ImageView) view.findViewById(R.id.gift_item_image);
	holder.mGiftName = (TextView) view.findViewById(R.id.gift_item_name);
	holder.mGiftValue = (TextView) view.findViewById(R.id.gift_item_value);
	holder.gift_item_tag = (ImageView) view.findViewById(R.id.gift_item_tag);
	holder.money_type_tag_iv = (ImageView) view.findViewById(R.id.money_type_tag_iv);
	return holder;
    }

    private static class ViewHolder {
	public View mLayout;
	public ImageView mGiftIcon;
	public TextView mGiftName;
	public TextView mGiftValue;
	public ImageView gift_item_tag;
	public ImageView money_type_tag_iv;

    }

}
