package com.gallavia.yage.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Page dots under the home banner: the app's shared page indicator
 * (com.garretra.kshare.widget.FlowIndicator) under the name the song pages use.
 */
public class FlowIndicator extends com.garretra.kshare.widget.FlowIndicator {

    /**
     * Only the constructor used for inflating from XML is provided.
     */
    public FlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
