/*
 * Draws a lyric line normally, then draws the same text again in the highlight color, clipped to a
 * strip mRealScrollX wide that starts after the icon width. This gives a partly filled line whose
 * fill grows as callers raise mRealScrollX.
 */
package com.garretra.kshare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.garretra.kshare.lyric.Sentence;

public class LyricTextView extends TextView{
    public int iconPixcel;
    public float mRealScrollX;
    public Sentence.Position mPosition = Sentence.Position.RIGHT;

    public LyricTextView(Context context) {
        super(context);
    }

    public void setUserIconWidth(int leftPixcel,int rightPixcel){
        // Stores the sum as the x offset for the highlight, e.g. icons of 40 and 20 pixels make it
        // start at x = 60.
        this.iconPixcel=leftPixcel+rightPixcel;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // redraw the already scrolled part of the text in the highlight color
        if(mRealScrollX>0){
            getPaint().setColor(getContext().getResources().getColor(R.color.main_color_all));
            // Save and restore keep the clip to this one redraw.
            canvas.save();
            // With iconPixcel 60 and mRealScrollX 100, only x from 60 to 160 shows the highlighted
            // copy; the full string is drawn on one line at the baseline and the clip trims it.
            canvas.clipRect(iconPixcel, 0, iconPixcel + mRealScrollX, getHeight());
            canvas.drawText(getText().toString(), iconPixcel, getBaseline(), getPaint());
            canvas.restore();
        }


    }
}
