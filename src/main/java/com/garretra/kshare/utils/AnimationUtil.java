/*
 * Builds view animations: a layout animation that fades and slides each child in from above, an
 * endlessly reversing blink, and frame-by-frame AnimationDrawables made from drawable resource ids
 * or from images loaded through ImageLoaderUtil. Each call builds fresh animation objects and
 * shares no state.
 */
package com.garretra.kshare.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class AnimationUtil {

	public static LayoutAnimationController getlayoutAnima() {

		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(250);
		set.addAnimation(animation);

		// Y runs from -1.0 of the view's own height to 0, so each child drops in from one full
		// height above its slot while the 250 ms fade finishes early.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(1200);
		set.addAnimation(animation);

		// The 0.5 delay is a fraction of the set's duration, which is its longest child here (1200
		// ms), so each child starts 600 ms after the one before it.
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		return controller;
	}

	/**
	 * With INFINITE repeats in REVERSE mode, each leg lasts `duration` ms, alternating 0→1 and
	 * 1→0. The view is made visible first so the fade can be seen.
	 */
	public static void setBlinkAnima(final View v, long duration) {
		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(duration);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		v.setVisibility(View.VISIBLE);
		v.setAnimation(anim);
		anim.start();
	}

	/* 手动帧动画：逐帧动画，传入资源id,每帧时间，是否一直执行 */
	public static AnimationDrawable getAnimationDrawableByRes(Context context,
			int[] imageResources, int time, boolean auto) {
		AnimationDrawable animationDrawable = new AnimationDrawable();

		for (Integer item : imageResources) {
			animationDrawable.addFrame(
					context.getResources().getDrawable(item), time);
		}
		// auto true loops the frames; false plays them once and stops on the last frame.
		animationDrawable.setOneShot(!auto);// false 一直执行

		return animationDrawable;
	}

	/* 手动帧动画：逐帧动画，传入本地资源路径或者网络URI,每帧时间，是否一直执行 */
	public static AnimationDrawable getAnimationDrawableByUri(Context context,
			ArrayList<String> list, int time, boolean auto, DisplayImageOptions options) {

		AnimationDrawable animationDrawable = new AnimationDrawable();

		for (String uri : list) {
			// loadImageSync blocks the calling thread for each URI in turn. Every frame shows for
			// `time` ms.
			Drawable drawable = new BitmapDrawable(ImageLoaderUtil.getInstance().loadImageSync(uri, options));
			animationDrawable.addFrame(drawable, time);
		}
		animationDrawable.setOneShot(!auto);

		return animationDrawable;
	}

}
