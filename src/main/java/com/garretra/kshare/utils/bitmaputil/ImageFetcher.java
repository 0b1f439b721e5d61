package com.garretra.kshare.utils.bitmaputil;

import android.content.Context;

/**
 * The ImageResizer for images fetched by address.
 */
public class ImageFetcher extends ImageResizer {

	/**
	 * imageWidth and imageHeight are the target size passed on to ImageResizer.
	 */
	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
	}
}
