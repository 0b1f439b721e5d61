package com.garretra.kshare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garretra.kshare.lyric.LyricRender;

/**
 * A view that draws the lyric LyricController feeds it; it can show an error text in place of the
 * lyric.
 */
public abstract class BaseLyricView extends View implements LyricRender {

    /**
     * Only the inflation constructor exists, so subclasses are built from layouts or with explicit
     * attrs.
     */
    public BaseLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Text shown instead of the lyric; empty to show the lyric again. */
    public abstract void setError(String error);
}
