/*
 * Feeds banner items into a list or gallery view, inflating each banner cell at a size fitted to
 * the screen and loading its image. When circulation is on, getCount reports Integer.MAX_VALUE and
 * every position is wrapped with modulo the list size, so with 3 items position 7 maps to item 1.
 * Taps reach entryBanner in one of two ways: through onItemClick when the adapter is registered as
 * the view's item listener, or through per-image listeners added after setCanOnTouchEvent(false).
 */
package cn.gallavia.blackbeauty.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.umeng.ChargeRecoder;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BBGuangChangADVItemAdapter extends ArrayListAdapter<GuangChang.Item>
		 implements AdapterView.OnItemClickListener {

	public static final String TAG = "BBGuangChangADVItemAdapter";

	public static final int viewNum = 3;

	public List<View> galleryViewList;

	ImageLoader imgLoader;

	public boolean isNeedPaimaiToast;
	
	DisplayImageOptions options = ImageUtil.getDefaultOptionForBanner();
	/**
	 * Design width and height of the banner; getView uses only their ratio to scale the cell.
	 */
	private float width = 320;
	private float height = 140;

	private boolean isCirculation = false;

	private boolean isCanOnTouchEvent = true;

	public boolean showTitle = false;

	private boolean isTongjiOnclick = false;

	/**
	 * The shared image loader is initialised here, before any getView call can use it;
	 * isTongjiOnclick enables the click statistics event.
	 */
	public BBGuangChangADVItemAdapter(Activity context, float width, float height, boolean isTongjiOnclick) {
		super(context);
		initLoader();
		this.width = width;
		this.height = height;
		this.isTongjiOnclick = isTongjiOnclick;
	}

	private void initLoader() {
		imgLoader = ImageLoaderUtil.getInstance();
		ImageLoaderConfiguration configuration = ImageUtil.getScreenDipConfig();
		imgLoader.init(configuration);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// A recycled view without a ViewHolder tag is treated as new and inflated again.
		if (convertView == null || convertView.getTag() == null) {

		
			convertView = mInflater.inflate(R.layout.bb_item_adv_view, null);
			holder = new ViewHolder();
			holder.mImage = (ImageView) convertView.findViewById(R.id.head_banner_image);
			holder.mImageBg = convertView.findViewById(R.id.head_banner_image_bg);
			holder.mTitle = (TextView) convertView.findViewById(R.id.head_banner_title);
			
			View mbannerLayout = convertView.findViewById(R.id.head_banner_layout);
			// Cell width is the screen width minus 32dp, and height keeps the design ratio: a
			// 1080px screen at density 3 gives w = 984, and with 320x140 this gives h =
			// 984/320*140 = 430 after truncation.
			int w = (int)(UIUtil.getInstance().getmScreenWidth()-32*UIUtil.getInstance().getDensity());
			int h = (int)(w/width*height);
			ViewGroup.LayoutParams lps = mbannerLayout.getLayoutParams();
			lps.height = h;
			lps.width = w;
			mbannerLayout.setLayoutParams(lps);

			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		// With no items the inflated cell is returned unbound, so updateView never takes a modulo
		// by zero.
		if (mList.size() == 0) {
			return convertView;
		}
		updateView(position, holder);
		return convertView;
	}

	private void updateView(int position, ViewHolder holder) throws OutOfMemoryError {
		if (mList.size() > 0) {
			final GuangChang.Item item = mList.get(position % mList.size());
			if (showTitle) {
				holder.mTitle.setText(item.title);
				holder.mImageBg.setVisibility(View.VISIBLE);
			}
			
			try {
				imgLoader.displayImage(item.image, holder.mImage, options);
			} catch (OutOfMemoryError e) {
				System.gc();
			}
			if (!isCanOnTouchEvent) {
				// The raw position is stored on the image and wrapped again on click, so it stays
				// valid in circular mode.
				holder.mImage.setTag(Integer.valueOf(position));
				holder.mImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int index = (Integer) v.getTag();
						final GuangChang.Item item = mList.get(index % mList.size());
						entryBanner(item);
					}
				});;
			}
		}
	}

	@Override
	public int getCount() {
		// In circular mode the count is Integer.MAX_VALUE so the view can keep scrolling;
		// getRealCount gives the true item number.
		if (isCirculation) {
			return Integer.MAX_VALUE;
		} 
		return mList.size();
	}

	public int getRealCount() {
		return mList.size();
	}
	
	public void setCirculation(boolean circulation) {
		isCirculation = circulation;
	}
	
	public void setCanOnTouchEvent(boolean value) {
		isCanOnTouchEvent = value;
	}

	@Override
	public Object getItem(int position) {
		if (mList.size() > 0) {
			return mList.get(position % mList.size());
		}
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The statistics event is sent before any check, so it fires even when the toast blocks
		// the click or the list is empty.
		if (isTongjiOnclick) {
			MobclickAgent.onEvent(mContext, "UISongBanner");
		}
		if (isNeedPaimaiToast) {
			Toaster.showLong(mContext, R.string.toast_not_inmic);
			return;
		}
		if (mList == null || mList.size() == 0) {
			return;
		}
		entryBanner(mList.get(position % mList.size()));
	}
	
	public void entryBanner(GuangChang.Item mBanner) {
		// banner
		if (mBanner == null) {
			return;
		}
		// Sets the static charge source to the banner before opening the item.
		ChargeRecoder.from = ChargeRecoder.FROM.JINGXUAN_BANNER;
		UIUtils.GuangChangItemEntry(mContext, mBanner, true);
	}

	private static class ViewHolder {
		ImageView mImage;
		public View mImageBg;
		public TextView mTitle;
	}
}
