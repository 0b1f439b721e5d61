/*
 * Overlays a highlight colour on a text view to show progress through a line of text.
 * mRealScrollX, a public field set from outside, is the highlighted width in pixels. In lyric mode
 * the whole text is recoloured; otherwise the text is drawn again in the highlight colour, clipped
 * to that width and starting after the user icon's width and margin.
 */
package com.gallavia.ksing.view;

import android.content.Context;
import android.graphics.Canvas;

import androidx.appcompat.widget.AppCompatTextView;

import cn.symetix.gallavia.R;

import com.gallavia.ksing.lyric.Sentence;

public class LyricTextView extends AppCompatTextView {

    //歌词渐变进度
    public float mRealScrollX;

    //歌词显示的位置
    public Sentence.Position mPosition = Sentence.Position.RIGHT;


    //是否是歌词画布（否则是加载画布）
    public boolean isLrc;

    public int iconPixcel;

    public void setUserIconWidth(int widthPixcel, int marginPixcelRight) {
        iconPixcel = widthPixcel + marginPixcelRight;
    }

    public LyricTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //歌词渐变进度不为0的画再改变颜色显示渐变效果
        if (mRealScrollX > 0) {

            //因为歌词分为展示画布和加载画布，所以区分两种画法
            if (isLrc) {
                // setTextColor recolours the entire line at once and requests another draw, rather
                // than clipping.
                setTextColor(getContext().getResources().getColor(R.color.dj_ksing_main_color_all));
            } else {
                getPaint().setColor(getContext().getResources().getColor(R.color.dj_ksing_main_color_all));
                canvas.save();
                // The clip limits the highlight copy to the width reached so far, so the
                // normal-coloured text from super.onDraw still shows past it.
                canvas.clipRect(iconPixcel, 0, iconPixcel + mRealScrollX, getHeight());//根据歌词渐变进度来截取画布
                canvas.drawText(getText().toString(), iconPixcel, getBaseline(), getPaint());//展示
                canvas.restore();
            }
        }
    }


}
