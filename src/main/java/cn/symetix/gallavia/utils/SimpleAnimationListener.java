package cn.symetix.gallavia.utils;

import android.view.animation.Animation;

/**
 * Animation listener whose callbacks do nothing, so a caller overrides only the ones it needs.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

	/**
	 * Not abstract, so it can also be passed as is where a listener is required and nothing should
	 * happen.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		// no default action
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// no default action
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// no default action
	}
}
