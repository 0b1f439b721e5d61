/*
 * Feeds a banner gallery from a list of GuangChang.Item. In circular mode it reports
 * Integer.MAX_VALUE items and maps every position back with position % size, so the banner wraps
 * endlessly. getView builds and sizes a view only when no tagged view can be reused. updateView
 * then loads the image and, if enabled, the title. Clicks arrive through onItemClick when this
 * adapter is the gallery's listener, or through a per-image listener when touch events are
 * disabled. Both paths end in entryBanner, which records the banner source and opens the item.
 */
package cn.symetix.gallavia.adapter;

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

public class GuangChangADVItemAdapter extends ArrayListAdapter<GuangChang.Item> implements AdapterView.OnItemClickListener {
	public static final String TAG = "ActivityGallyAdapter";
	public static final int viewNum = 3;
	public List<View> galleryViewList;
	ImageLoader imgLoader;
	DisplayImageOptions options = ImageUtil.getDefaultOptionForBanner();
	public boolean isNeedPaimaiToast;
	/**
	 * Only the ratio of width to height matters, because getView scales the banner to screen
	 * width; the constructor replaces these 320 by 140 defaults.
	 */
	private float width = 320;
	private float height = 140;
	/**
	 * When true, callers receive positions far beyond the list size, so every lookup must reduce
	 * them modulo mList.size().
	 */
	private boolean isCirculation = false; // 标记是否是无限循环模式
	private boolean isCanOnTouchEvent = true;// 是否能在touch事件
	public boolean showTitle = false;
	private boolean isTongjiOnclick = false;
	public GuangChangADVItemAdapter(Activity context, float width, float height,boolean isTongjiOnclick) {
		super(context);
		// The shared loader is re-initialised with the screen configuration each time an adapter
		// is built, before the ratio fields are stored.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// 如果NULL == convertView，代表没有任何缓存数据，需要手动初始化
		ViewHolder holder;
		if (convertView != null && convertView.getTag() != null) {
			// 缓存机制，获取convertView中设置的标签对象，省却了每次都需要初始化各个子view去匹配ui界面上的view
			holder = (ViewHolder) convertView.getTag();
		} else {
			// 当缓存中不存在，也就是第一次运行的时候，初始化各个子View，并放入父view（convertView）Tag对象中
			convertView = mInflater.inflate(R.layout.item_adv_view, null);
			holder = new ViewHolder();

			holder.mImage = (ImageView) convertView.findViewById(R.id.head_banner_image);
			holder.mImageBg = convertView.findViewById(R.id.head_banner_image_bg);
			holder.mTitle = (TextView) convertView.findViewById(R.id.head_banner_title);
			View mHeadBannerLayout = convertView.findViewById(R.id.head_banner_layout);

			// Banner width is the full screen width. Height keeps the width:height ratio; for
			// example 1080 px wide at 320:140 gives 1080/320*140 = 472.5, truncated to 472.
			// Division is in float because width is a float.
			int imgWidth = (int) (UIUtil.getInstance().getmScreenWidth() - 0 * UIUtil.getInstance().getDensity());
			int imgHeight = (int) (imgWidth / width * height);
			ViewGroup.LayoutParams mLayouSerParams = mHeadBannerLayout.getLayoutParams();
			mLayouSerParams.height = imgHeight;
			mLayouSerParams.width = imgWidth;
			mHeadBannerLayout.setLayoutParams(mLayouSerParams);

			convertView.setTag(holder);
		}

		// 如果因数据没有拉取过来，则返回缓存视图
		if (mList.size() == 0){
			return convertView;
		}
		// 更新数据
		updateView(position, holder);
		return convertView;
	}

	private void updateView(int position, ViewHolder holder) throws OutOfMemoryError {
		if (mList.size() > 0) {
			// Reduces a virtual position to a real item; position 7 with 3 items shows item 1.
			GuangChang.Item item = mList.get(position % mList.size());
			// Title and its background are only set when showTitle is true, and are never reset
			// when it is false.
			if (showTitle){
				holder.mTitle.setText(item.title);	
				holder.mImageBg.setVisibility(View.VISIBLE);
			}
			try {
				imgLoader.displayImage(item.image, holder.mImage, options);
			} catch (OutOfMemoryError o) {
				System.gc();
			}

			// With touch events disabled, the image handles its own clicks. Its tag is refreshed
			// on each bind, so a reused view reports its current position.
			if(!isCanOnTouchEvent){
				holder.mImage.setTag(position);
				holder.mImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GuangChang.Item data = mList.get((Integer)v.getTag()% mList.size());
						entryBanner(data);
					}
				});
			}
		}
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE lets the gallery scroll practically forever in circular mode;
		// getRealCount gives the true number of items.
		return isCirculation ? Integer.MAX_VALUE : mList.size();
	}

	public int getRealCount() {
		return mList.size();
	}

	public void setCirculation(boolean isCirculation) {
		this.isCirculation = isCirculation;
	}

	public void setCanOnTouchEvent(boolean isCanOnTouchEvent) {
		this.isCanOnTouchEvent = isCanOnTouchEvent;
	}

	@Override
	public Object getItem(int position) {
		// Returns null while the list is empty, instead of dividing by zero.
		if (mList.size() > 0)
			return mList.get(position % mList.size());
		else
			return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(isTongjiOnclick){
			// Sends the "UISongBanner" analytics event only for adapters constructed with
			// isTongjiOnclick true.
			MobclickAgent.onEvent(mContext, "UISongBanner");
		}
		if (isNeedPaimaiToast) {
			// While isNeedPaimaiToast is set, a tap only shows the toast and never opens the
			// banner.
			Toaster.showLong(mContext, R.string.toast_not_inmic);
		} else {
			GuangChang.Item data = mList.get(position % mList.size());
			entryBanner(data);
		}
	}
	/**
	 * Ignores null items. Otherwise it sets the static ChargeRecoder.from to JINGXUAN_BANNER
	 * before UIUtils.GuangChangItemEntry opens the item.
	 */
	public void entryBanner(GuangChang.Item item){
		if(null==item){
			return;
		}
		// 统计
		ChargeRecoder.from = ChargeRecoder.FROM.JINGXUAN_BANNER;
		UIUtils.GuangChangItemEntry(mContext, item, true);
	}

	/**
	 * Stored in each inflated view's tag, so getView looks up the child views only once per view.
	 */
	private static class ViewHolder {
		ImageView mImage;
		public TextView mTitle;
		public View mImageBg;
	}

}
