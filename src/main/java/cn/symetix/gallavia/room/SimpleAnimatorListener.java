package cn.symetix.gallavia.room;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener whose callbacks do nothing, so callers override only the ones
 * they need.
 */
public class SimpleAnimatorListener implements Animation.AnimationListener {

    /**
     * Overrides need not call super, since every callback here is empty.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
