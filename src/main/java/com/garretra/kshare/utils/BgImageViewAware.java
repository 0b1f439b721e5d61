/*
 * Image-loader target that puts a loaded bitmap into the ImageView's background instead of its
 * foreground image. Drawables still go to the parent unchanged.
 */
package com.garretra.kshare.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class BgImageViewAware extends ImageViewAware {

    public BgImageViewAware(ImageView imageView) {
        this(imageView, true);
    }

    public BgImageViewAware(ImageView imageView, boolean checkActualViewSize) {
        super(imageView, checkActualViewSize);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean setImageBitmap(Bitmap bitmap) {
        // Only on the main thread. On any other thread the method returns false without touching
        // the view.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The view is held by a reference that can come back null. In that case the method
            // reports false.
            ImageView view = imageViewRef.get();
            if (view != null) {
                view.setBackground(new BitmapDrawable(bitmap));
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean setImageDrawable(Drawable drawable) {
        return super.setImageDrawable(drawable);
    }
}
