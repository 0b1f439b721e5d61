/*
 * Binds each ranked User to one list row. The row's position picks the rank badge: a themed icon
 * for the first three places and plain numeric text after that. The avatar loads asynchronously
 * through the shared image loader, and the high score is formatted into a string resource. The
 * title strip (name, level, auth icon, low-key flags) is handed to TitleController. Inflated rows
 * keep their child views in a ViewHolder stored as the view tag, so a recycled row skips the
 * findViewById calls.
 */
package cn.symetix.gallavia.room;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.TitleController;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.utils.ImageUtil;

public class RoomRankAdapter extends ArrayListAdapter<User>{
	
	DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
	DisplayImageOptions levelOptions = ImageUtil.getDefaultLevelOption();

	private ImageLoader imgLoader = ImageLoaderUtil.getInstance();
	
	public RoomRankAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		User item = (User) getItem(position);
		ViewHolder holder = null;
		// A recycled view without a tag is treated like a missing one and inflated fresh, so the
		// tag alone decides whether the holder can be reused.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_roomrank_v3, null);
			
			holder = createHolder(convertView);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String nickName = item.getFullName();
		
		// Background and text are both cleared first because a recycled row may still show a badge
		// or a number from its last position. For example, a row that was at position 0 and is
		// reused for position 5 would otherwise keep the rank-one icon behind the text "6".
		holder.mPinming.setBackgroundDrawable(null);
		holder.mPinming.setText("");
		if (position == 0) {
			holder.mPinming.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(mContext, R.attr.icon_rank_one, R.drawable.bb_rank_small_1_icon));
		} else if (position == 1) {
			holder.mPinming.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(mContext, R.attr.icon_rank_two, R.drawable.bb_rank_small_2_icon));
		} else if (position == 2) {
			holder.mPinming.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(mContext, R.attr.icon_rank_three, R.drawable.bb_rank_small_3_icon));
		} else {
			// Positions are zero-based, so position 3 shows "4".
			holder.mPinming.setText(""+(position + 1)); 
		}
		imgLoader.displayImage(item.getFace(null), holder.mImgUserPortrait, options);
		holder.mScore.setText(mContext.getString(R.string.high_score, item.mHighScore)); 
		// The title strip is looked up inside the row on every bind rather than cached in the
		// holder.
		TitleController.getInstance("房间更多(演唱榜)", convertView.findViewById(R.id.ll_title))
		.lowKey(item.getExtension().lowkey, item.getExtension().peerage_lowkey)
		.title(nickName,R.style.bb_medium_medium_dp_text_view)
		.level(item.mLevel)
		.auth(item.authIcon);
		return convertView;
	}
	
	private ViewHolder createHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.mImgUserPortrait = (ImageView) view.findViewById(R.id.useritem_img_usericon);
		holder.mScore = (TextView) view.findViewById(R.id.useritem_score); 
		holder.mPinming = (TextView) view.findViewById(R.id.useritem_tv_paiming);
		return holder;
	}

	
	/**
	 * Caches the three child views looked up once per inflated row.
	 */
	private static class ViewHolder {
		public ImageView mImgUserPortrait;
		public TextView mPinming;
		public TextView mScore; 
	}
	
	
}
