/*
 * Lists singers with their picture, name and song count. A section header shows the pinYinKey only
 * on the first row of each run of equal keys, so rows with the same key must be adjacent in mList.
 * The adapter also acts as the list's item-click listener: a tap opens a search channel for that
 * singer's name.
 */
package cn.symetix.gallavia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.BanzouSimpleActivity;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.SingerList;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.ULog;

public class SingerAdapter extends ArrayListAdapter<SingerList.Singer> implements AdapterView.OnItemClickListener {

	public static final String TAG = "SingerAdapter";
	DisplayImageOptions options = ImageUtil.getDefaultOption();
	ImageLoader imgLoader = ImageLoaderUtil.getInstance();
	/**
	 * Incremented on every getView call and used only in the log line.
	 */
	int viewCount = 0;

	public SingerAdapter(Activity aty) {
		super(aty);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ULog.i(TAG, "getView:" + viewCount++);
		View v = null;
		// Views are found and stored in a holder only when a row is inflated; recycled rows reuse
		// the holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.frag_indexsearch_item_v3, null);
			holder.tvIndexkey = (TextView) convertView
					.findViewById(R.id.indexsearch_tv_keyword);
			holder.imgSinger = (ImageView) convertView
					.findViewById(R.id.indexsearch_img_user);
			holder.tvSingerName = (TextView) convertView
					.findViewById(R.id.indexsearch_tv_user);
			holder.tvSongCount = (TextView) convertView
					.findViewById(R.id.indexsearch_tv_count_song);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		v = convertView;

		SingerList.Singer singer = mList.get(position);
		String curPinYinKey = singer.pinYinKey;
		String befPinYinKey;
		// Row 0 is compared against a single space, so its header shows unless its own key is
		// exactly " ".
		if ((position - 1) >= 0) {
			befPinYinKey = mList.get(position - 1).pinYinKey;
		} else {
			befPinYinKey = " ";
		}
		// Compares the key with the previous row's. For example, keys A, A, B show headers on rows
		// 0 and 2 only; the explicit GONE clears headers left on recycled views.
		if (!curPinYinKey.equals(befPinYinKey)) {
			holder.tvIndexkey.setVisibility(View.VISIBLE);
			holder.tvIndexkey.setText(curPinYinKey);
		} else {
			holder.tvIndexkey.setVisibility(View.GONE);
		}
		holder.tvSingerName.setText(singer.name);
		// The count label is the number followed directly by the R.string.shou text.
		holder.tvSongCount.setText(String.valueOf(singer.songCount)
				+ KShareApplication.getInstance().getResources().getString(R.string.shou));
		imgLoader.displayImage(singer.picURL,
				holder.imgSinger, options);
		
		return v;
	}

	private static class ViewHolder {
		TextView tvIndexkey;
		ImageView imgSinger;
		TextView tvSingerName;
		TextView tvSongCount;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Builds a Search channel of type BySinger with the tapped singer's name as both the query
		// and the title.
		Channel channel = new Channel(Channel.ChannelType.Search,
				Channel.ChannelSearchType.BySinger, mList.get(position).name);
		channel.title = mList.get(position).name;
		BanzouSimpleActivity.launch(mContext, channel);
	}
}
