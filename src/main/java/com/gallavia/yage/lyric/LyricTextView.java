/*
 * Text view that draws a lyric line and then overdraws its first mRealScrollX pixels, measured
 * from the icon offset, in red to show progress.
 */
package com.gallavia.yage.lyric;

import android.content.Context;
import android.graphics.Canvas;

import androidx.appcompat.widget.AppCompatTextView;

import com.gallavia.base.R;

public class LyricTextView extends AppCompatTextView {

    public float mRealScrollX;
    public int iconPixcel;
    public Sentence.Position mPosition = Sentence.Position.RIGHT;

    public LyricTextView(Context context) {
        super(context);
    }

    public void setUserIconWidth(int UserIconWidth,int MicWidth) {
        iconPixcel = UserIconWidth + MicWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // The highlight is drawn only while progress lies strictly inside the view width. The clip
        // is saved and restored so later drawing is not clipped.
        if (mRealScrollX > 0 && mRealScrollX < getWidth()) {
            getPaint().setColor(getContext().getResources().getColor(R.color.dj_base_default_red));

            canvas.save();
            canvas.clipRect(iconPixcel, 0, iconPixcel + mRealScrollX, getHeight());

            canvas.drawText(getText().toString(), iconPixcel, getBaseline(), getPaint());

            canvas.restore();

        }
    }

}
