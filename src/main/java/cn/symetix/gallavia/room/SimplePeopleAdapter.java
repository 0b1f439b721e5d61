/*
 * Shows Account rows with nickname, avatar and a gender icon. showProcess sets a busy flag that
 * getView reads: while it is set, rows get a placeholder image instead of starting a load. The
 * flag affects only rows bound after it changes. Each holder also records the flag and the face
 * URL, and loadImageView loads an image with the same display options.
 */
package cn.symetix.gallavia.room;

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
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.utils.ImageUtil;

public class SimplePeopleAdapter extends ArrayListAdapter<Account> {

	private static final String TAG = "SimplePeopleAdapter";
	
	DisplayImageOptions options = ImageUtil.getDefaultOption();

	/**
	 * When true, getView shows the default_my placeholder instead of loading avatars.
	 */
	private boolean mBusy = false;
	
	int i = 0;

	private ImageLoader imgLoader = ImageLoaderUtil.getInstance();

	public void showProcess(boolean b) {
		mBusy = b;
	}

	public SimplePeopleAdapter(Activity activity) {
		super(activity);
	}

	/**
	 * Loads a URL into any image view using this adapter's display options.
	 */
	public void loadImageView(ImageView view, String url) {
		imgLoader.displayImage(url, view, options);
	}

	@Override
	public int getCount() {
		// Count and items come straight from the inherited mList.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Account item = (Account) getItem(position);
		ViewHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(
					R.layout.item_simple_user_v3, null);
			holder = new ViewHolder();
			holder.mImgUserPortrait = (ImageView) convertView
					.findViewById(R.id.useritem_img_usericon);
			holder.mTvNickname = (TextView) convertView
					.findViewById(R.id.useritem_tv_username);
			holder.mImgGender = (ImageView) convertView
					.findViewById(R.id.useritem_img_gender);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTvNickname.setText(item.getFullName());
		// The busy flag and face URL are stored on the public holder, so code holding a row can
		// tell which URL was not loaded.
		holder.mBusy = mBusy;
		holder.mImageUrl = item.getFace();
		if (holder.mBusy) {
			holder.mImgUserPortrait.setImageResource(R.drawable.default_my);
		}else
			imgLoader.displayImage(item.getFace(), holder.mImgUserPortrait,
					options);
		// Gender 1 gets the boy icon; every other value, including unset, gets the girl icon.
		if (item.gender == 1) {
			holder.mImgGender.setImageResource(R.drawable.zone_image_boy);
		} else {
			holder.mImgGender.setImageResource(R.drawable.zone_image_girl);
		}
		return convertView;
	}

	public static class ViewHolder {
		public ImageView mImgUserPortrait;
		public TextView  mTvNickname;
		public ImageView mImgGender;
		public boolean mBusy; 
		public String mImageUrl;
	}

}
