/*
 * Image-loading callback that shows a toast in the given activity describing why a load failed;
 * start, complete and cancel events do nothing.
 */
package cn.symetix.gallavia.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.symetix.gallavia.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.KShareUtil;

public class ImageViewLoadingListener implements ImageLoadingListener {

	ImageView img;
	Activity context;
	/**
	 * The activity serves as the toast's context; the image view is only stored.
	 */
	public ImageViewLoadingListener(Activity context, ImageView img) {
		this.context = context;
		this.img = img;
	}
	
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason reason) {
		// Only I/O, out-of-memory and unknown failures show a toast, each with its own string
		// resource; any other failure type shows nothing.
		switch (reason.getType()) {
		case IO_ERROR:
			KShareUtil.showToast(context,
					KShareApplication.getInstance().getString(R.string.public_error_io));
			break;
		case OUT_OF_MEMORY:
			KShareUtil.showToast(context,
					KShareApplication.getInstance().getString(R.string.public_error_oom));
			break;
		case UNKNOWN:
			KShareUtil.showToast(context,
					KShareApplication.getInstance().getString(R.string.public_error_unkonw));
			break;
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}

}
