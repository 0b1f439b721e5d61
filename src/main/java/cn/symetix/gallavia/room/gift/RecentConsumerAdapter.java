/*
 * Shows the gifts a user has received as list rows, each with the sender's avatar, the gift icon,
 * the receive time and a title block. getView reuses rows through a ViewHolder kept in the row's
 * tag and binds the gift at that position. Avatar and row clicks share one listener that reads the
 * row position from the clicked view's tag and opens ZoneActivity for the sender. fromPlayer
 * selects a shorter title setup with no level, auth badge or pendant.
 */
package cn.symetix.gallavia.room.gift;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.TitleController;
import cn.symetix.gallavia.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.ImageUtil;

public class RecentConsumerAdapter extends ArrayListAdapter<Gift> {

	private ImageLoader imgLoader;
	private Activity context;
	/**
	 * Oval display options are used for sender avatars and the gift options for gift icons.
	 */
	DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
	DisplayImageOptions giftoptions = ImageUtil.getDefaultOptionForGift();
	/**
	 * Set once in the constructor; getView uses it to choose between the two TitleController
	 * setups.
	 */
	boolean fromPlayer;
	public RecentConsumerAdapter(Activity context, boolean fromPlayer) {
		super(context);
		this.context = context;
		this.fromPlayer = fromPlayer;
		imgLoader = ImageLoaderUtil.getInstance();
	}

	class ViewHolder {
		ImageView left;
		ImageView right;
		TextView time;
		View  gift_item_layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Gift mGift = (Gift) getItem(position);
		// A recycled view with no tag is inflated again, so every bound row carries a ViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gift_consumer_v3,
					null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Everything below reads fields of the sender, so a gift with no user gets no avatar,
		// time, icon, title or click listeners.
		if (null == mGift.user) {
			return convertView;
		}
		
		if (!TextUtils.isEmpty(mGift.user.face)) {
			imgLoader.displayImage(mGift.user.face, holder.left, options);
		}
		// The tag holds the position, which the click listener turns back into a Gift with
		// getItem.
		holder.left.setTag(position);
		holder.left.setOnClickListener(itemImageClickListener);
		holder.gift_item_layout.setTag(position);
		holder.gift_item_layout.setOnClickListener(itemImageClickListener);
		// Title text for TitleController; it stays empty when the sender has no full name.
		String lowkey = "";
		if (!TextUtils.isEmpty(mGift.user.getFullName())) {
			imgLoader.displayImage(mGift.user.face, holder.left, options);
			lowkey = mGift.user.getFullName();
		}
		
		setForTime(holder.time, mGift.recvtime);
		imgLoader.displayImage(mGift.icon, holder.right, giftoptions);
		if (fromPlayer) {
			TitleController.getInstance("播放器礼物(明细)", convertView.findViewById(R.id.ll_title))
					.lowKey(mGift.user.getExtension().lowkey, mGift.user.getExtension().peerage_lowkey)
					.title(lowkey, R.style.bb_medium_medium_dp_text_view);
		} else {
			TitleController.getInstance("个人空间礼物(最近)", convertView.findViewById(R.id.ll_title))
					.lowKey(mGift.user.getExtension().lowkey, mGift.user.getExtension().peerage_lowkey)
					.title(lowkey, R.style.bb_medium_medium_dp_text_view)
					.level(mGift.user.level)
					.auth(mGift.user.icon).pendant(convertView.findViewById(R.id.pv), mGift.user.getExtension());
		}
		return convertView;
	}
	
	/**
	 * Parses the time string as a long; a null or non-numeric value throws, is caught, and leaves
	 * 0, which is then passed to DateUtil.converTime.
	 */
	private void setForTime(TextView view, String time) {
		long newTime = 0l;
		try {
			newTime = Long.parseLong(time);
		} catch (Exception  e) {
		}
		view.setText(DateUtil.converTime(newTime));
	}

	/**
	 * Looks up the four child views once per inflated row so getView does not search the layout
	 * again on reuse.
	 */
	private ViewHolder createViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.gift_item_layout = convertView.findViewById(R.id.gift_item_layout);
		holder.left = (ImageView) convertView.findViewById(R.id.gift_item_image_left);
		holder.right = (ImageView) convertView.findViewById(R.id.gift_item_image_right);
		holder.time = (TextView) convertView.findViewById(R.id.gift_item_text);
		
		return holder;
	}
	
	/**
	 * Builds an Account from the clicked row's sender, for example uid, nickname, face and full
	 * name, and opens that user's zone. A row whose sender has an empty uid opens nothing, and
	 * nickname and face are copied only when they are non-empty.
	 */
	View.OnClickListener itemImageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Account a = new Account ();
			int index = (Integer) v.getTag();
			Gift mGift = (Gift)getItem(index);
			if (null != mGift.user) {
				if (TextUtils.isEmpty(mGift.user.uid))
					return;
				
				a.uid = mGift.user.uid;
				if (!TextUtils.isEmpty(mGift.user.nickname))
					a.nickname = mGift.user.nickname;
				if (!TextUtils.isEmpty(mGift.user.face))
					a.setFace(mGift.user.face);
				a.setFullName(mGift.user.getFullName());
				ZoneActivity.launch(context, a);
			}
		}
	};
	
	/**
	 * Returns false, so a long press is not consumed and goes on to normal handling.
	 */
	public android.view.View.OnLongClickListener mOnItemLongClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			return false;
		}
	};
}
