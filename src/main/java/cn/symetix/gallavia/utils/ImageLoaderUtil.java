/*
 * Wraps the Universal Image Loader singleton: it is initialized lazily on first use with a
 * configuration chosen by network type, and images can be loaded straight into a view's
 * background.
 */
package cn.symetix.gallavia.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.NetWorkUtil;

public class ImageLoaderUtil {

	public static void initImageLoader() {
		// init runs only once, so later calls keep the first configuration: the screen-dip one if
		// the device was on 3G then, otherwise the one-day-limit one.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config;
			if (NetWorkUtil.is3GNetwork(KShareApplication.getInstance())) {
				config = ImageUtil.getScreenDipConfig();
			} else {
				config = ImageUtil.getOneDayLimitConfig();
			}
			
			ImageLoader.getInstance().init(config);
		}
	}

	public static ImageLoader getInstance() {
		initImageLoader();
		return ImageLoader.getInstance();
	}

	public static void displayImageBg(final View view, String imageUri, DisplayImageOptions options) {
		// loadImage has no target view, so the outer view is captured and receives the bitmap as
		// its background; a failed or cancelled load leaves the background unchanged.
		getInstance().loadImage(imageUri, options, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view2, Bitmap loadedImage) {
				BitmapDrawable bd = new BitmapDrawable(loadedImage);
				view.setBackgroundDrawable(bd);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

		});

	}
}
