/*
 * Universal Image Loader displayer that puts the loaded bitmap into the wrapped ImageView and then
 * plays the bitmap_displaer_anim animation on that view.
 */
package com.garretra.kshare.utils.bitmaputil;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.symetix.gallavia.R;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class LargeScaleBitmapDisplayer implements BitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		ImageView ivV = (ImageView) imageAware.getWrappedView();
		ivV.setImageBitmap(bitmap);
		// The animation is loaded from resources on every call and started after the bitmap is
		// set, so it runs on the new image.
		Animation anim = AnimationUtils.loadAnimation(ivV.getContext(), R.anim.bitmap_displaer_anim);
		ivV.startAnimation(anim);
	}

}
