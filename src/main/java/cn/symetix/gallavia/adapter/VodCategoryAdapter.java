/*
 * Adapter that shows one category title per row and also serves as the list's item-click listener.
 * A click on an item whose datatype is "5" opens a rank search built from the item's keywords. Any
 * other item opens a singer list loaded from its access URL, with the item's title and image.
 */
package cn.symetix.gallavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.songstudio.SearchSingerActivity;
import cn.symetix.gallavia.ui.BanzouSimpleActivity;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.SingerList;
import com.garretra.kshare.utils.ImageUtil;

import java.util.List;

public class VodCategoryAdapter extends ArrayAdapter<GuangChang.Item> implements AdapterView.OnItemClickListener{

	private LayoutInflater inflater;
	DisplayImageOptions options = ImageUtil.getDefaultOption();


	class ViewHolder {
		TextView singerClassName;
	}
	ImageLoader imgLoader;

	public VodCategoryAdapter(Context context, List<GuangChang.Item> objects) {
		super(context, 0, 0, objects);
		inflater = LayoutInflater.from(context);
		imgLoader = ImageLoaderUtil.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Only tagged views are reused; any other view is inflated and gets a new holder.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.vod_singer_class_list_v3, null);
			holder = new ViewHolder();
			holder.singerClassName = (TextView) convertView.findViewById(R.id.vod_singer_class_name);
			convertView.setTag(holder);
		}
		GuangChang.Item song = getItem(position);
		holder.singerClassName.setText(song.title);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		GuangChang.Item item = getItem(position);
		// Case-insensitive match on the datatype string "5" selects the rank search; item.datatype
		// must be non-null.
		if (item.datatype.equalsIgnoreCase("5")) {
			Channel channel = new Channel(Channel.ChannelType.Search, Channel.ChannelSearchType.ByRank, item.keywords,item);
			BanzouSimpleActivity.launch(getContext(), channel);
		} else {
			SingerList singerList = new SingerList(item.getAccessUrl());
			singerList.title = item.title;
			singerList.imageUrl = item.image;
			// The singer list starts with a count of zero before SearchSingerActivity is launched
			// with it.
			singerList.count = 0;

			SearchSingerActivity.launch(getContext(), singerList);
		}
	}
}
