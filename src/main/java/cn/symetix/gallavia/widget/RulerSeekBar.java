/*
 * SeekBar subclass that only forwards its three constructors, so it behaves as a plain SeekBar.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class RulerSeekBar extends SeekBar {
    public RulerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This is the constructor used when inflating from XML.
     */
    public RulerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RulerSeekBar(Context context) {
        super(context);
    }
}
