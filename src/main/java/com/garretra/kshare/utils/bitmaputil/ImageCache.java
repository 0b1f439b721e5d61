package com.garretra.kshare.utils.bitmaputil;

import android.graphics.Bitmap;
import android.util.LruCache;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory bitmap cache sized in bytes. findOrCreateCache hands out one cache per unique name,
 * so the workers of a screen that is created again keep the bitmaps already decoded.
 */
public class ImageCache {

	/**
	 * Caches live for the whole process, keyed by uniqueName. The first params given for a name
	 * decide its size, and later params for that name are ignored.
	 */
	private static final Map<String, ImageCache> sCaches = new HashMap<String, ImageCache>();

	private final LruCache<String, Bitmap> mMemoryCache;

	/** Settings of one cache: its unique name and its memory size in bytes. */
	public static class ImageCacheParams {
		public String uniqueName;
		public int memCacheSize = 1024 * 1024 * 5;

		public ImageCacheParams(String uniqueName) {
			this.uniqueName = uniqueName;
		}
	}

	private ImageCache(ImageCacheParams params) {
		// The size is forced to at least 1, because LruCache rejects a maxSize of zero or less.
		int size = Math.max(1, params.memCacheSize);
		mMemoryCache = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Entries are measured in bytes, to match memCacheSize. A 1000x1000 ARGB_8888
				// bitmap takes 4,000,000 bytes, most of the default 5 MB.
				return bitmap.getByteCount();
			}
		};
	}

	public static synchronized ImageCache findOrCreateCache(FragmentActivity activity, ImageCacheParams params) {
		ImageCache cache = sCaches.get(params.uniqueName);
		if (cache == null) {
			cache = new ImageCache(params);
			sCaches.put(params.uniqueName, cache);
		}
		return cache;
	}
}
