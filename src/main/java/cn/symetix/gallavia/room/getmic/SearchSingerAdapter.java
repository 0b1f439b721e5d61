/*
 * List adapter that shows each SingerList.Singer as a face image and a name, reusing row views
 * through a ViewHolder stored in the view tag.
 */
package cn.symetix.gallavia.room.getmic;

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
import com.garretra.kshare.requestobjs.SingerList;
import com.garretra.kshare.utils.ImageUtil;

public class SearchSingerAdapter extends ArrayListAdapter<SingerList.Singer>{
	
	/**
	 * The image is requested on every getView call, so a reused row's ImageView gets the current
	 * singer's picture with these display options.
	 */
	private ImageLoader imgLoader = ImageLoaderUtil.getInstance();

	private DisplayImageOptions options = ImageUtil.getDefaultScaleAnimationOption();
	
	public SearchSingerAdapter(Activity activity) {
		super(activity);
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new row is inflated when there is nothing to reuse or when a recycled view carries no
		// holder tag.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.search_singer_item_v3, null);
			holder.face = (ImageView) convertView.findViewById(R.id.singer_face);
			holder.name = (TextView) convertView.findViewById(R.id.singer_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//加载头像
		imgLoader.displayImage(((SingerList.Singer) getItem(position)).picURL, holder.face, options);
		holder.name.setText(((SingerList.Singer) getItem(position)).name);
		return convertView;
	}

	class ViewHolder {
		ImageView face;
		TextView name;
	}
}
