package cn.symetix.gallavia.room.gift;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The room's circular avatar view, named so by the room layouts and code. It is the app's
 * com.gallavia.yage.ui.view.CircleImageView (circle crop with an optional border ring) under the
 * room's name.
 */
public class CircleImageView extends com.gallavia.yage.ui.view.CircleImageView {

    /**
     * The three constructors mirror the parent's, so layouts can inflate this view with or without
     * a default style.
     */
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
