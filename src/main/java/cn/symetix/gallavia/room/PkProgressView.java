/*
 * Draws a horizontal score-comparison bar for two sides, with the left gradient as the background
 * and the right gradient clipped in from a split point. Both setScore overloads record the label
 * text and pass the raw scores to setScoreActual. setScoreActual turns them into the left side's
 * share and animates the shared field percent, which onDraw reads to place the split. Geometry and
 * paints are built lazily inside onDraw because they need the view's measured size. Colors, corner
 * radius and text size come from styleable attributes, falling back to color resources.
 */
package cn.symetix.gallavia.room;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.message.McPkMessage;

public class PkProgressView extends View {

    //范围[0，1]
    float percentRemain = 0.246f; //保留区宽度所占比例
    /**
     * Current animated left share; onDraw reads it each frame and only the animator's update
     * listener writes it.
     */
    float percent = 0.5f; //[0,1]
    /**
     * Target of the last animation and start of the next one, so each new score animates onward
     * from the previous target.
     */
    float startPersent = percent;
    RectF outterRect = null;
    RectF innerRect = null;
    int innerRectPadding = dp2px(0);
    float textMargin = dp2px(8);

    int s1Color = Color.parseColor("#FFFFFF");
    int s2Color = Color.parseColor("#FFFFFF");
    Paint paintOutterRect;
    Paint paintInnerRect;
    Paint paintScore;

    int s1;
    int s2;
    int total;
    private String s1Str = "0";
    private String s2Str = "0";
    float s1TextX;
    float s2TextX;
    float s1s2TextY;

    /**
     * Read as a plain integer and treated as dp; initScoreTextPaint converts it with dp2px.
     */
    private int mTextSize = 14;
    private int mLeftColorStart;
    private int mLeftColorEnd;
    private int mRightColorStart;
    private int mRightColorEnd;
    private float mRoundCorner;

    public PkProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLeftColorStart = ContextCompat.getColor(getContext(), R.color.color_e7394b);
        mLeftColorEnd = ContextCompat.getColor(getContext(), R.color.color_e037a5);
        mRightColorStart = ContextCompat.getColor(getContext(), R.color.color_17bfe6);
        mRightColorEnd = ContextCompat.getColor(getContext(), R.color.color_7e82e7);

        // 属性下标：0 左结束色，1 左起始色，2 右结束色，3 右起始色，4 圆角，5 字号
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PkProgressView);
        mRoundCorner = a.getDimension(4, 0);
        mLeftColorStart = a.getColor(1, mLeftColorStart);
        mLeftColorEnd = a.getColor(0, mLeftColorEnd);
        mRightColorStart = a.getColor(3, mRightColorStart);
        mRightColorEnd = a.getColor(2, mRightColorEnd);
        mTextSize = a.getInteger(5, mTextSize);
        a.recycle();
    }

    /**
     * A null side counts as 0, and its label shows that number.
     */
    public void setScore(McPkMessage.PK.Score left, McPkMessage.PK.Score right) {
        final int Left = left == null ? 0 : left.score;
        final int Right = right == null ? 0 : right.score;
        s1Str = String.valueOf(Left);
        s2Str = String.valueOf(Right);
        setScoreActual(Left, Right);
    }

    /**
     * Lets the caller show labels that differ from the numeric scores used for the split.
     */
    public void setScore(final int Left, final int Right, String lStr, String rStr) {
        s1Str = lStr;
        s2Str = rStr;
        setScoreActual(Left, Right);
    }

    private void setScoreActual(final int Left, final int Right) {
        s1 = Left;
        s2 = Right;
        total = s2 + s1;

        // The left share is s1/total, and a total of 0 falls back to an even split instead of
        // dividing by zero; for example 30 and 10 give 0.75.
        final float tmp = total == 0 ? 0.5f : ((float) s1 / (float) total);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startPersent, tmp);
        valueAnimator.setDuration(300);
        valueAnimator.start();
        // Updated at once rather than on animation end, so a second call within 300 ms starts from
        // this target, not from the in-flight value.
        startPersent = tmp;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                percent = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    /**
     * Rounds to the nearest pixel; at density 3, 8 dp gives 24.5, truncated to 24.
     */
    public int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void initRectPaint() {
        //外圈边宽
        final int ring_width = dp2px(0);
        //外圈颜色
        int color_ring = Color.parseColor("#88ffffff");
        paintOutterRect = new Paint() {
            {
                setAntiAlias(true);
                setStyle(Style.STROKE);
                setStrokeWidth(ring_width);
                setColor(color_ring);
            }
        };

        //去掉画笔宽度
        outterRect = new RectF(ring_width / 2, ring_width / 2, getWidth() - ring_width / 2, getHeight() - ring_width / 2);

        paintInnerRect = new Paint() {
            {
                setAntiAlias(true);
                setStyle(Style.FILL);
            }
        };

        // Inset by the stroke half-width plus innerRectPadding; both are 0 here, so it matches the
        // view bounds.
        innerRect = new RectF(ring_width / 2 + innerRectPadding, ring_width / 2 + innerRectPadding, getWidth() - ring_width / 2 - innerRectPadding, getHeight() - ring_width / 2 - innerRectPadding);
    }

    private void initScoreTextPaint() {
        paintScore = new Paint() {
            {
                setTextSize(dp2px(mTextSize));
                setStrokeWidth(0x05);
                setAntiAlias(true);
                setStyle(Style.FILL);
                setTextAlign(Align.LEFT);
            }
        };

        s1TextX = innerRect.left + textMargin;
        // The right label's width is measured so its right edge sits textMargin in from the bar's
        // right end.
        float s2All = TextUtils.isEmpty(s2Str) ? 0 : paintScore.measureText(s2Str);
        s2TextX = innerRect.right - s2All - textMargin;
        Paint.FontMetricsInt fontMetrics = paintScore.getFontMetricsInt();
        //第一行基线中心线
        int s1s2Center = (getHeight() - (fontMetrics.bottom + fontMetrics.top)) / 2;
        // Centers the glyph box vertically, since top is negative; with height 60, top -15 and
        // bottom 4 the baseline is (60+11)/2 = 35.
        s1s2TextY = s1s2Center;

        Log.i("McPkView", "outterRect=" + outterRect);
        Log.i("McPkView", "innerRect=" + innerRect);
        Log.i("McPkView", "s1TextX=" + s1TextX);
        Log.i("McPkView", "s2TextX=" + s2TextX);
        Log.i("McPkView", "fontMetrics=" + fontMetrics);
        Log.i("McPkView", "getHeight()=" + getHeight());
        Log.i("McPkView", "s1s2TextY=" + s1s2TextY);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Geometry is built only on the first draw, because getWidth and getHeight are zero before
        // layout.
        if (paintOutterRect == null) {
            initRectPaint();
        }


        canvas.save();

        canvas.clipRect(innerRect.left, innerRect.top, innerRect.right, innerRect.bottom);
        // The left gradient fills the whole bar; the right side is then painted over part of it.
        Shader stockLeftShader = new LinearGradient(0, 0, innerRect.right, 0, new int[]{mLeftColorStart, mLeftColorEnd}, null, Shader.TileMode.CLAMP);
        paintInnerRect.setShader(stockLeftShader);
        canvas.drawRoundRect(innerRect, mRoundCorner, mRoundCorner, paintInnerRect);
        canvas.restore();

        canvas.save();
        // A fraction percentRemain of the width is kept out of the animated range and split evenly
        // at both ends. With width 400 the split is at 49.2 when percent is 0, at 200 when it is
        // 0.5, and at 350.8 when it is 1, so neither side ever disappears.
        float fakeWidth = innerRect.width() * (1 - percentRemain) * percent + innerRect.width() * percentRemain / 2;

        // Clipping from the split point leaves the right side's rounded corners only at the far
        // end.
        canvas.clipRect(innerRect.left + fakeWidth, innerRect.top, innerRect.right, innerRect.bottom);

        Shader stockRightShader = new LinearGradient(0, 0, innerRect.right, 0, new int[]{mRightColorStart, mRightColorEnd}, null, Shader.TileMode.CLAMP);
        paintInnerRect.setShader(stockRightShader);

        canvas.drawRoundRect(innerRect, mRoundCorner, mRoundCorner, paintInnerRect);
        canvas.restore();

        // Rebuilt on every draw, so label positions follow the current s2Str width.
        initScoreTextPaint();
        paintScore.setColor(s1Color);
        if (!TextUtils.isEmpty(s1Str)) {
            canvas.drawText(s1Str, s1TextX, s1s2TextY, paintScore);
        }

        paintScore.setColor(s2Color);
        if (!TextUtils.isEmpty(s2Str)) {
            canvas.drawText(s2Str, s2TextX, s1s2TextY, paintScore);
        }
    }
}
