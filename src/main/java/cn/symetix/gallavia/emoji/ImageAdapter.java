/*
 * Gives a grid one ImageView cell per drawable resource id in the list it was given. getView
 * reuses any ImageView handed back for recycling and otherwise builds a cell of fixed height, then
 * sets the picture for the position.
 */
package cn.symetix.gallavia.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Grid cells of emoji pictures; each item is the picture's drawable resource id.
 */
public class ImageAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<Integer> mResIds;

	public ImageAdapter(Context context, List<Integer> resIds) {
		mContext = context;
		mResIds = resIds;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		return mResIds == null ? 0 : mResIds.size();
	}

	@Override
	public Object getItem(int position) {
		return mResIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(mContext);
			// 36dp turned into px, with +0.5f rounding to nearest; e.g. density 2 gives 72 px,
			// density 1.5 gives 54 px.
			int size = (int) (36 * mContext.getResources().getDisplayMetrics().density + 0.5f);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		imageView.setImageResource(mResIds.get(position));
		return imageView;
	}
}
