/*
 * Draws a two-sided score bar. A first gradient fills the whole view, and a second one covers it
 * from a split point to the right edge. The two scores are drawn near the left and right ends.
 * setScore works out the left side's share of the total and animates the split from the last share
 * to the new one over 300 ms, redrawing on every frame. The paint and rect are set up on the first
 * onDraw, from the view's size at that moment.
 */
package cn.symetix.gallavia.room.savemic;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.garretra.kshare.utils.UIUtil;

import java.text.DecimalFormat;

public class SaveMicProgressView extends View {
    public SaveMicProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    Paint paintInnerRect,paintScore;
    /**
     * This fraction of the width is kept as end margin, half on each side, so the split never
     * reaches either edge (see the startX formula in onDraw).
     */
    float percentRemain = 0.289f;
    /**
     * The current animated left share, from 0 to 1; 0.5 puts the split in the middle.
     */
    float percent = 0.50f;
    /**
     * The start value of the next animation, which is the share set by the last setScore call.
     */
    float startPersent = percent;
    RectF innerRect = null;

    float leftTextX,rightTextX;
    float textY;
    float textMargin = UIUtil.getInstance().dp2px(10);

    int leftScore;
    int rightScore;
    int total;

    int s1Color = Color.WHITE;
    int s2Color = Color.WHITE;

    private void initRectPaint(){
        paintInnerRect = new Paint();
        paintInnerRect.setAntiAlias(true);
        paintInnerRect.setStyle(Paint.Style.FILL);

        // Built once from the size at the first draw, so it reflects that size.
        innerRect = new RectF(0, 0, getWidth(), getHeight());
    }

    public void setScore(int left,int right){
        this.leftScore = left;
        this.rightScore = right;
        this.total = left + right;
        float newPersent;
        // With no points the split goes in the middle; otherwise, for example, left 30 and right
        // 10 give 30 / 40 = 0.75.
        if (total == 0){
            newPersent = 0.5f;
        }else{
            newPersent = left * 1.0f / total;
        }

        ValueAnimator anim = ValueAnimator.ofFloat(startPersent, newPersent);
        anim.setDuration(300);
        anim.start();
        // The next call animates from this target even if the current animation is still running.
        startPersent = newPersent;

        anim.addUpdateListener(mAnimatorUpdateListener);
    }
    ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener(){
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            percent = (float) animation.getAnimatedValue();
            invalidate();
        }
    };
    private void initScoreTextPaint(){
        paintScore = new Paint();
        paintScore.setTextSize(UIUtil.getInstance().dp2px(10));
        paintScore.setStrokeWidth(5f);
        paintScore.setAntiAlias(true);
        paintScore.setStyle(Paint.Style.FILL);
        paintScore.setTextAlign(Paint.Align.LEFT);
        leftTextX = innerRect.left + textMargin;
        // The right score is right-aligned by measuring its text, ending textMargin before the
        // right edge.
        rightTextX = innerRect.right - paintScore.measureText(String.valueOf(rightScore)) - textMargin;

        Paint.FontMetricsInt fontMetrics = paintScore.getFontMetricsInt();
        // This centres the text vertically: top is negative and bottom positive. For example,
        // height 40 with top -10 and bottom 3 gives (40 - (-7)) / 2 = 23 in integer arithmetic.
        textY = (getHeight() - (fontMetrics.bottom + fontMetrics.top)) / 2;

        Log.i("SaveMicProgressView", "innerRect=" + innerRect);
        Log.i("SaveMicProgressView", "s1TextX=" + leftTextX);
        Log.i("SaveMicProgressView", "s2TextX=" + rightTextX);
        Log.i("SaveMicProgressView", "fontMetrics=" + fontMetrics);
        Log.i("SaveMicProgressView", "getHeight()=" + getHeight());
        Log.i("SaveMicProgressView", "s1s2TextY=" + textY);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(paintInnerRect == null){
            initRectPaint();
        }

        canvas.save();
        // The first gradient covers the whole rect, and the second pass paints over its right
        // part.
        canvas.clipRect(innerRect.left, innerRect.top, innerRect.right, innerRect.bottom);

        LinearGradient linearGradient = new LinearGradient(0, 0, innerRect.right, 0,
                new int[] {Color.parseColor("#FFA65E"), Color.parseColor("#FAC400")}, null, Shader.TileMode.CLAMP);
        paintInnerRect.setShader(linearGradient);

        canvas.drawRect(innerRect,paintInnerRect);

        canvas.restore();

        canvas.save();
        // For example, width 200, percentRemain 0.289 and percent 0.75 give 0.1445 * 200 + 200 *
        // 0.711 * 0.75 = 28.9 + 106.65 = 135.55. Percent 0 gives 28.9 and percent 1 gives 171.1,
        // leaving 28.9 at each end.
        float startX = percentRemain / 2 * innerRect.width() + innerRect.width() * (1 - percentRemain) * percent;
        // Clipping to the right of the split makes the second gradient show only on the right
        // side's part.
        canvas.clipRect(innerRect.left + startX, innerRect.top, innerRect.right, innerRect.bottom);

        linearGradient = new LinearGradient(0, 0, innerRect.right, 0,
                new int[] {Color.parseColor("#69FFD7"), Color.parseColor("#00C2E0")}, null, Shader.TileMode.CLAMP);
        paintInnerRect.setShader(linearGradient);

        canvas.drawRect(innerRect,paintInnerRect);

        canvas.restore();

        // This runs on every draw, so the text positions follow the current rect and the width of
        // the right score.
        initScoreTextPaint();
        paintScore.setColor(s1Color);

        String s1 = String.valueOf(leftScore);
        String s2 = String.valueOf(rightScore);

        // Scores of 10000 or more are shown in units of 10000 with one decimal; for example, 12345
        // becomes 1.2345 and prints as "1.2万".
        DecimalFormat format = new DecimalFormat("#.0万");
        if (leftScore >= 10000){
            s1 = format.format(leftScore * 1.0f / 10000);
        }

        if (rightScore >= 10000){
            s2 = format.format(rightScore * 1.0f / 10000);
        }

        canvas.drawText(s1, leftTextX, textY, paintScore);
        paintScore.setColor(s2Color);
        canvas.drawText(s2, rightTextX, textY, paintScore);
    }
}
