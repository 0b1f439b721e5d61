package com.gallavia.yage.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The user page's avatar: an AnimationImageView, ringed while the user is live.
 */
public class ZoneAnimationImageView extends AnimationImageView {

    /**
     * This class adds nothing to AnimationImageView here; each constructor only passes its
     * arguments on.
     */
    public ZoneAnimationImageView(Context context) {
        super(context);
    }

    public ZoneAnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoneAnimationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
