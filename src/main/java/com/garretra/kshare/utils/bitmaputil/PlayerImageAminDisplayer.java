/*
 * Serves two image loaders. As a Glide BitmapTransformation it centre-crops the bitmap, and as a
 * Universal Image Loader BitmapDisplayer it sets the bitmap and then animates the wrapped view.
 * The direction given at construction is its only state. Direction also feeds equals, hashCode and
 * the disk cache key, so Glide keeps separate cache entries for displayers with different
 * directions.
 */
package com.garretra.kshare.utils.bitmaputil;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Cover pictures of played works and rooms. With Glide it crops the picture to fill its place;
 * with the older image loader it shows a freshly loaded picture sliding in (direction 1 from the
 * right, otherwise from the bottom) while fading in.
 */
public class PlayerImageAminDisplayer extends BitmapTransformation implements BitmapDisplayer {
    /**
     * Joined with direction, this string forms both the hash source and the disk cache key.
     */
    private static final String ID = "com.garretra.kshare.utils.bitmaputil.PlayerImageAminDisplayer";
    private static final int DURATION = 300;

    private final int direction;

    public PlayerImageAminDisplayer() {
        this(0);
    }

    public PlayerImageAminDisplayer(int direction) {
        this.direction = direction;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Scales the picture to cover outWidth by outHeight and cuts off what overflows.
        return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // The bitmap is set before the early return, so memory-cache hits and views that are gone
        // still get the picture, just without animation.
        imageAware.setImageBitmap(bitmap);
        View view = imageAware.getWrappedView();
        // Pictures from the memory cache were seen a moment ago: they appear at once.
        if (view == null || loadedFrom == LoadedFrom.MEMORY_CACHE) {
            return;
        }
        // true makes the set's interpolator apply to both child animations, and the duration set
        // below also applies to both.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(0f, 1f));
        if (direction == 1) {
            // RELATIVE_TO_SELF 1f starts the view one own width to the right: a 200 px wide view
            // slides from offset 200 to 0.
            set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f));
        } else {
            // Starts one own height below and slides up to its place.
            set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f));
        }
        set.setDuration(DURATION);
        view.startAnimation(set);
    }

    @Override
    public boolean equals(Object o) {
        // Only direction decides equality, so new PlayerImageAminDisplayer() equals new
        // PlayerImageAminDisplayer(0).
        return o instanceof PlayerImageAminDisplayer && ((PlayerImageAminDisplayer) o).direction == direction;
    }

    @Override
    public int hashCode() {
        return (ID + direction).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + direction).getBytes(Charset.forName("UTF-8")));
    }
}
