/*
 * Feeds banner items to a list-style widget, inflating a banner view sized to the screen width and
 * loading each item's image with a shared ImageLoader. With circulation on, the count becomes
 * Integer.MAX_VALUE and each position is reduced modulo the real list size, so the banners repeat
 * without end. A click arrives either through onItemClick or, when touch handling is turned off,
 * through a listener on each image. Both paths end in entryBanner, which sets the charge source
 * and opens the item's URL through SchemeUtil.
 */
package com.solrovel.djaichang.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.umeng.ChargeRecoder;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.gallavia.base.net.resp.RespBody;
import com.gallavia.yage.utils.SchemeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class DJGuangChangADVItemAdapter extends ArrayListAdapter<RespBody.DJBannerListBean.DJItem> implements AdapterView.OnItemClickListener {

    public static final String TAG = "BBGuangChangADVItemAdapter";

    public static final int viewNum = 3;
    public List<View> galleryViewList;
    DisplayImageOptions options = ImageUtil.getDefaultOptionForBanner();
    public boolean isNeedPaimaiToast;

    /**
     * Reference banner width and height. Only their ratio is used, to derive the view height from
     * the screen width.
     */
    private float width = 320f;
    private float height = 140f;
    ImageLoader imgLoader;

    private boolean isCirculation = false;// 是否支持循环滚动
    private boolean isCanOnTouchEvent = true;// 为 false 时由图片自身处理点击
    public boolean showTitle = false;

    private boolean isTongjiOnclick = false;

    public DJGuangChangADVItemAdapter(Activity activity, float bwidth, float bheight, boolean isTongjiOnclick) {
        super(activity);
        initLoader();
        width = bwidth;
        height = bheight;

        this.isTongjiOnclick = isTongjiOnclick;

    }

    private void initLoader() {
        imgLoader = ImageLoaderUtil.getInstance();
        ImageLoaderConfiguration config = ImageUtil.getScreenDipConfig();
        // Runs from the constructor, so the loader is configured before any getView call displays
        // an image.
        imgLoader.init(config);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A view without a holder tag is treated as new, so it is inflated and sized here. Reused
        // views keep the size they were given earlier.
        if (null == convertView || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.bb_item_adv_view, null);
            viewHolder = new ViewHolder();

            viewHolder.mImage = (ImageView) convertView
                    .findViewById(R.id.head_banner_image);
            viewHolder.mImageBg = convertView
                    .findViewById(R.id.head_banner_image_bg);
            viewHolder.mTitle = (TextView) convertView.findViewById(R.id.head_banner_title);

            View bannerLayout = convertView.findViewById(R.id.head_banner_layout);
            int mWidth = (int) (UIUtil.getInstance().getmScreenWidth() - UIUtil
                    .getInstance().getDensity() * (16 * 2));
            // For example, a 1080 px screen at density 3 gives mWidth = 1080 - 96 = 984. With
            // width 320 and height 140, the height is 984 / 320 * 140 = 430.5, truncated to 430.
            int mHeight = (int) (mWidth / width * height);
            ViewGroup.LayoutParams param = bannerLayout.getLayoutParams();
            param.height = mHeight;
            param.width = mWidth;
            bannerLayout.setLayoutParams(param);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // With no items there is nothing for the position to wrap onto, so the view is returned
        // unfilled.
        if (mList.size() == 0) {
            return convertView;
        }
        updateView(position, viewHolder);
        return convertView;
    }

    private void updateView(final int position, ViewHolder viewHolder)
            throws OutOfMemoryError {
        if (mList.size() > 0) {
            // With three banners, position 7 maps to 7 % 3 = 1, the second banner.
            RespBody.DJBannerListBean.DJItem imgbody = mList.get(position
                    % mList.size());
            if (showTitle) {
                viewHolder.mTitle.setText(imgbody.getTitle());
                viewHolder.mImageBg.setVisibility(View.VISIBLE);
            }
            // An OutOfMemoryError while loading is caught, and only a garbage collection is
            // requested. The image is left as it was.
            try {
                imgLoader.displayImage(imgbody.getImage(),
                        viewHolder.mImage, options);
            } catch (OutOfMemoryError e) {
                System.gc();
            }
            if (!isCanOnTouchEvent) {
                // The raw position is stored here, and the listener reduces it modulo the list
                // size again at click time.
                viewHolder.mImage.setTag(position);
                viewHolder.mImage
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RespBody.DJBannerListBean.DJItem value = mList.get((int) v.getTag() % mList.size());
                                entryBanner(value);

                            }
                        });

            }
        }
    }

    private static class ViewHolder {
        ImageView mImage;
        public View mImageBg;
        public TextView mTitle;
    }

    @Override
    public int getCount() {
        if (isCirculation) {
            // Effectively unbounded, so scrolling never reaches an end. getRealCount gives the
            // true number of items.
            return Integer.MAX_VALUE;
        }
        return mList.size();
    }

    public int getRealCount() {
        return mList.size();
    }

    public void setCirculation(boolean isCirculation) {
        this.isCirculation = isCirculation;
    }

    public void setCanOnTouchEvent(boolean flag) {
        isCanOnTouchEvent = flag;
    }

    @Override
    public Object getItem(int postion) {
        if (mList.size() > 0) {
            return mList.get(postion % mList.size());
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (isTongjiOnclick) {
            // The analytics event is sent before the checks below, so a click is counted even when
            // it is then blocked or the list is empty.
            MobclickAgent.onEvent(mContext, "UISongBanner");
        }
        // While this flag is set, clicks only show a toast and never open a banner.
        if (isNeedPaimaiToast) {
            Toaster.showLong(mContext, R.string.toast_not_inmic);
            return;
        }
        if (mList == null || mList.size() == 0) {
            return;
        }

        RespBody.DJBannerListBean.DJItem value = mList.get(position
                % mList.size());

        entryBanner(value);
    }


    public void entryBanner(RespBody.DJBannerListBean.DJItem data) {
        if(data ==null){
            return;
        }
        // The charge source is written into a shared static field before the URL is parsed as a
        // scheme.
        ChargeRecoder.from = ChargeRecoder.FROM.JINGXUAN_BANNER;

        SchemeUtil.parseScheme(mContext, data.getUrl(), null);
    }

}
