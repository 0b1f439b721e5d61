/*
 * Binds Gift objects to item views and hands clicked gifts to an optional listener. getView reuses
 * a convertView only when it carries a tag; otherwise it inflates item_gift_v3 and tags it with a
 * ViewHolder. It then sets the name, price text, a type badge and the icon loaded by the shared
 * image loader. onItemClick fetches the gift at the clicked position and passes it to the
 * OnGiftItemClick set by setOnGiftItemClick.
 */
package cn.symetix.gallavia.room;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.utils.ImageUtil;

/**
 * 礼物适配器.
 * 
 */
public class GiftAdapter extends ArrayListAdapter<Gift> implements AdapterView.OnItemClickListener
{
	private Activity context;
	DisplayImageOptions options = ImageUtil.getDefaultOptionForGift();
	private ImageLoader imgLoader;
	public GiftAdapter(Activity context) {
		super(context);
		this.context = context;
		imgLoader = ImageLoaderUtil.getInstance();
	}
	
	public static interface OnGiftItemClick{
		public void OnGiftClick(Gift gift);
	}
	
	private OnGiftItemClick onGiftItemClick = null;
	public void setOnGiftItemClick(OnGiftItemClick listener) {
		this.onGiftItemClick = listener;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = null;
		ViewHolder holder = null;
		if (convertView == null || convertView.getTag() == null)
		{
			v = mInflater.inflate(R.layout.item_gift_v3, null);
			holder = createHolder(v);
			v.setTag(holder);
		} else
		{
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}

		Gift gift = (Gift) getItem(position);
		holder.mGiftName.setText(gift.name);
		String yueBiText = null;
		// Price text prefers mShowValue over price, both followed by 金币; e.g. price 10 with an
		// empty mShowValue shows 10金币.
		if (TextUtils.isEmpty(gift.mShowValue)) {
			yueBiText = gift.price + "金币";
		} else {
			yueBiText = gift.mShowValue +"金币";
		}
		
		holder.mGiftValue.setText(yueBiText);
		// Badge order: mGlobal equal to "1" in any case shows the all-room icon, else a non-empty
		// sound path shows the sound icon, else the badge is hidden; each branch sets visibility,
		// so a recycled row does not keep a stale badge.
		if ("1".equalsIgnoreCase(gift.mGlobal))
		{
		    holder.mGiftSoundIcon.setImageResource(R.drawable.all_room_gift);
		    holder.mGiftSoundIcon.setVisibility(View.VISIBLE);
		}
		else if (!TextUtils.isEmpty(gift.mSoundPath))
		{
			holder.mGiftSoundIcon.setImageResource(R.drawable.gift_sound_tip_white);
			holder.mGiftSoundIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.mGiftSoundIcon.setVisibility(View.GONE);
		}
		// A VIP gift of vehicle type A to D overrides the badge chosen above with the VIP car icon
		// and makes it visible.
		if (gift.mPrivilegeType == Gift.GiftPrivilegeType.VIP
		        && (gift.mType == Gift.GiftType.Vehicle_A
		        || gift.mType == Gift.GiftType.Vehicle_B
		        || gift.mType == Gift.GiftType.Vehicle_C
		        || gift.mType == Gift.GiftType.Vehicle_D))
        {
            holder.mGiftSoundIcon.setImageResource(R.drawable.gift_car_vip);
            holder.mGiftSoundIcon.setVisibility(View.VISIBLE);
        }
		imgLoader.displayImage(gift.icon, holder.mGiftIcon, options);
		return v;
	}

	private ViewHolder createHolder(View v)
	{
		ViewHolder holder = new ViewHolder();
		holder.mGiftIcon = (ImageView) v.findViewById(R.id.gift_item_image);
		holder.mGiftName = (TextView) v.findViewById(R.id.gift_item_name);
		holder.mGiftValue = (TextView) v.findViewById(R.id.gift_item_value);
		holder.mGiftSoundIcon = (ImageView) v.findViewById(R.id.gift_type_icon);
		return holder;
	}

	private static class ViewHolder
	{
		public TextView mGiftName;
		public TextView mGiftValue;
		public ImageView mGiftIcon;
		public ImageView mGiftSoundIcon;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Positions at or past getCount are ignored, and without a listener the click does
		// nothing.
		if (position < this.getCount()) {
			if (null != onGiftItemClick) {
				Gift gift = (Gift) getItem(position);
				onGiftItemClick.OnGiftClick(gift);
			}
		}
	}

}
