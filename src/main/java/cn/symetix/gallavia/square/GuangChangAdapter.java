/*
 * Adapts GuangChang items to grid cells and handles clicks on them. The constructor sizes each
 * cell to half the screen width, less 12 dp of spacing, and gives it a height in the 285:306 image
 * ratio. Each cell shows its title, and its image is loaded through the shared universal image
 * loader. The owning activity sets the header-row offset, which onItemClick uses to turn a grid
 * position into an index into mList. The activity's header cell reuses adapterDate so it is bound
 * the same way as the grid cells.
 */
package cn.symetix.gallavia.square;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

public class GuangChangAdapter extends ArrayListAdapter<GuangChang.Item> implements AdapterView.OnItemClickListener {

	private static final String TAG = "GuangChangAdapter";
	private LayoutInflater inflater;
	private List<View> mViews = new ArrayList<View>();

	/**
	 * These are only defaults. initLayout overwrites WIDTH and HEIGHT from the screen metrics in
	 * the constructor.
	 */
	int WIDTH = 300;
	int HEIGHT = 284;

	float IMAGE_WIDTH = 306;
	float IMAGE_HEIGHT = 285;

	DisplayImageOptions options = ImageUtil.getDefaultOption();

	ImageLoader imgLoader;

	public GuangChangAdapter(Activity c) {
		super(c);
		inflater = LayoutInflater.from(c);
		imgLoader = ImageLoaderUtil.getInstance();
		initLayout();
	}

	private void initLayout() {
		float density = UIUtil.getInstance().getDensity();
		int screenWidth = UIUtil.getInstance().getmScreenWidth();
		// For example, with a screen width of 1080 and a density of 3, (1080 - 36) / 2 gives 522.
		// HEIGHT is then (285 / 306) * 522, about 486.18, which truncates to 486.
		WIDTH = (screenWidth - (int) (6 * 2 * density)) / 2;
		HEIGHT = (int) ((IMAGE_HEIGHT / IMAGE_WIDTH) * (WIDTH));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a tag has no ViewHolder, so it is inflated again rather than
		// cast.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.guangchang_item, null);
			// AbsListView.LayoutParams fixes every cell to the computed size, whatever the sizes
			// in the layout file.
			convertView.setLayoutParams(new AbsListView.LayoutParams(WIDTH, HEIGHT));
			holder = new ViewHolder();

			holder.image = (ImageView) convertView.findViewById(R.id.guangchang_item_image);
			holder.text = (TextView) convertView.findViewById(R.id.guangchang_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GuangChang.Item item = (GuangChang.Item) getItem(position);

		ULog.d(TAG, "getView position " + item.title + "; position: " + position);

		adapterDate(holder.text, holder.image, item);

		return convertView;
	}

	/**
	 * Both grid cells and the activity's header call this, so title and image binding stays the
	 * same everywhere.
	 */
	public void adapterDate(TextView text, ImageView image, GuangChang.Item ent) {
		text.setText(ent.title);
		imgLoader.displayImage(ent.image, image, options);
	}

	public void cleanImageView() {
		for (View tmp : mViews) {
			if (tmp == null || tmp.getTag() == null)
				continue;
			Object obj = tmp.getTag();
			if (obj.getClass() == ViewHolder.class) {
				ViewHolder holder = (ViewHolder) obj;
				holder.image.setImageDrawable(null);
			}
			ULog.d(TAG, "cleanImageView size = " + mViews.size());
		}
	}

	private int offset;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ULog.d("luolei", "position: " + position + "; offset: " + offset);
		// Subtracts the header cells (a full row per header) before indexing mList. Positions that
		// fall outside the list are ignored.
		int index = position - offset * ((GridView) parent).getNumColumns();
		// For example, with 2 columns and offset 1, position 3 gives index 1. Position 1, which is
		// in the header row, gives -1 and is ignored.
		if (index > -1 && index < mList.size()) {
			GuangChang.Item item = mList.get(index);
			UIUtils.GuangChangItemEntry(view.getContext(), item, true);
		}
	}

	private class ViewHolder {
		TextView text;
		ImageView image;
	}

	/**
	 * This replaces the whole content rather than appending to it.
	 */
	public void addItems(List<GuangChang.Item> items) {
		this.clearItem();
		this.addItem(items);
	}

	@Override
	public int getOffset() {
		return offset;
	}

	@Override
	public void setOffset(int offset) {
		this.offset = offset;
	}

}
