package com.garretra.kshare.utils.bitmaputil;

import android.content.Context;

/**
 * Image worker that scales images down to a target size, keeping them in an ImageCache.
 */
public class ImageResizer {

	protected final Context mContext;
	protected int mImageWidth;
	protected int mImageHeight;
	/**
	 * This is null until setImageCache is called. It may be shared with other workers through
	 * findOrCreateCache.
	 */
	protected ImageCache mImageCache;

	public ImageResizer(Context context, int imageWidth, int imageHeight) {
		this.mContext = context;
		this.mImageWidth = imageWidth;
		this.mImageHeight = imageHeight;
	}

	public void setImageCache(ImageCache imageCache) {
		this.mImageCache = imageCache;
	}
}
