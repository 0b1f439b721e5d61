/*
 * Draws a circular dial control: a 240-degree track starting at 150 degrees, a coloured arc for
 * the current value, an inner disc, a draggable dot placed at the value's angle, and minus and
 * plus marks. Two values are kept in step: progress is a 0–100 percentage that drives drawing and
 * listener callbacks, and realShowProgress is the same position mapped into [minProgress,
 * maxProgress]. A value can come from setProgress, from the add and reduce steps, or from a drag,
 * which updateProgress turns into an angle and then a percentage. Each path ends in invalidate, so
 * onDraw repaints from the updated fields.
 */
package com.solrovel.djshow.ui.soundeffect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.symetix.gallavia.R;

import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.ImageUtils;

public class DJDashboardView extends View {
    /**
     * 滑动条背景画笔
     */
    Paint ringBgPaint;
    /**
     * 滑动的圆环画笔
     */
    Paint slideRingPaint;
    /**
     * 中间圆画笔
     */
    Paint withinPaint,withinRoundPaint;
    /**
     * 滑动圆点画笔
     */
    Paint mBitmapPaint;
    /**
     * + - 文字画笔
     */
    Paint mTextPaint;
    /**
     * 滑动圆点Bitmap
     */
    Bitmap mDragBitmap;
    /**
     * 圆半径
     */
    int radius;
    /**
     * 中间圆半径
     */
    int within_radius;
    /**
     * 滑动环背景宽度
     */
    float ringWidth;
    /**
     * 中间圆宽度
     */
    float within_width;

    /**
     * 滑动圆点Bitmap宽度
     */
    int bitmapWidth;
    /**
     * 滑动圆点Bitmap长度
     */
    int bitmapHight;

    /**
     * 环形最大进度
     */
    int maxProgress;
    /**
     * 环形最小进度
     */
    int minProgress;
    /**
     * 环形进度
     */
    int progress;

    /**
     * 环形进度（真实显示）
     */
    double realShowProgress;
    /**
     * 环形开始位置
     */
    int beginLocation;

    /**
     * 增减步进
     */
    double addOrReduce = 1.0;

    /**
     * + - 文字大小
     */
    float textSize;

    /**
     * Reused by onDraw for both the outer arc bounds and the inner circle bounds, so no rectangle
     * is allocated per frame.
     */
    private RectF rectF = new RectF();
    /**
     * Listener of this class's own nested interface type; it stays null until set, and every
     * callback site checks for null first.
     */
    private OnTouchListener mOnTouchListener;

    public DJDashboardView(Context context) {
        this(context, null);
    }

    public DJDashboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init must run before initPaint because the paints take their stroke widths and text size
     * from fields that init sets.
     */
    public DJDashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
        initPaint(context);
    }

    /**
     * Takes a value in real units; anything outside [minProgress, maxProgress] is ignored apart
     * from a repaint. With range 0..10, 2.5 gives progress (2.5 - 0) * 100 / 10 = 25, truncated to
     * int.
     */
    public void setProgress(double toProgress){
        if (toProgress > maxProgress || toProgress < minProgress) {
            invalidate();
            return ;
        }
        realShowProgress = toProgress;
        progress = (int) (((realShowProgress - minProgress) * 100) / (maxProgress - minProgress));
        invalidate();
    }

    /**
     * Steps the real value up by addOrReduce and recomputes the percentage; with range 0..10 and
     * 9.5 shown, the result is 10 and progress 100.
     */
    public void addProgress(){
        // The bound is checked before the step, and the stepped value is clamped to maxProgress.
        if (realShowProgress >= maxProgress)
            return;
        // The lock is the class object, so it is shared by every instance of this view, while
        // onTouchEvent synchronizes on the instance instead.
        synchronized (DJDashboardView.class) {
            realShowProgress = Math.min(realShowProgress + addOrReduce, maxProgress);
            progress = (int) (((realShowProgress - minProgress) * 100) / (maxProgress - minProgress));
        }
        invalidate();
    }

    /**
     * With range 0..10 and 0.5 shown, one step gives 0 and progress 0.
     */
    public void reduceProgress(){
        // As in addProgress, the stepped value is clamped, here to minProgress.
        if (realShowProgress <= minProgress)
            return;
        synchronized (DJDashboardView.class) {
            realShowProgress = Math.max(realShowProgress - addOrReduce, minProgress);
            progress = (int) (((realShowProgress - minProgress) * 100) / (maxProgress - minProgress));
        }
        invalidate();
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // The dot image is decoded and then scaled to a 25dp square; onDraw uses its size to
        // centre it on the arc point.
        bitmapWidth = DisplayUtil.dp2px(context, 25);
        bitmapHight = DisplayUtil.dp2px(context, 25);
        mDragBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dj_dashboard_ring_dot);
        mDragBitmap = ImageUtils.resizeImage(mDragBitmap, bitmapWidth, bitmapHight);

        TypedArray tArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DJDashboardView,
                defStyleAttr, 0);
        ringWidth = DisplayUtil.dp2px(context, 2);
        within_width = DisplayUtil.dp2px(context, 8);
        textSize = DisplayUtil.dp2px(context, 20);

        // Attributes are read by index within the DJDashboardView styleable; both radii default to
        // 100 px and the range defaults to 0..100.
        radius = (int) tArray.getDimension(0, 100);
        within_radius = (int) tArray.getDimension(4, 100);
        maxProgress = tArray.getInt(1, 100);
        minProgress = tArray.getInt(2, 0);
        // The styled progress is a percentage; realShowProgress is derived from it at the end,
        // once the range is known.
        progress = tArray.getInt(3, 0);
        beginLocation = 150;//弧列表开始的角度(正右方为0)
        tArray.recycle();

        realShowProgress = getShowProgress(progress);
    }

    private void initPaint(Context context) {

        ringBgPaint = new Paint();
        ringBgPaint.setColor(0xff343743);
        ringBgPaint.setAntiAlias(true);
        ringBgPaint.setStyle(Paint.Style.STROKE);
        ringBgPaint.setStrokeWidth(ringWidth);
        ringBgPaint.setStrokeCap(Paint.Cap.ROUND);

        slideRingPaint = new Paint();
        slideRingPaint.setAntiAlias(true);
        slideRingPaint.setStyle(Paint.Style.STROKE);
        slideRingPaint.setColor(0xffEC2D64);
        slideRingPaint.setStrokeWidth(ringWidth);
        slideRingPaint.setStrokeCap(Paint.Cap.ROUND);

        withinPaint = new Paint();
        withinPaint.setAntiAlias(true);
        withinPaint.setStyle(Paint.Style.STROKE);
        withinPaint.setColor(0xff0D1120);
        withinPaint.setStrokeWidth(within_width);
        withinPaint.setStrokeCap(Paint.Cap.ROUND);

        withinRoundPaint = new Paint();
        withinRoundPaint.setAntiAlias(true);
        withinRoundPaint.setStyle(Paint.Style.FILL);
        withinRoundPaint.setStrokeWidth(DisplayUtil.dp2px(context, 1));
        withinRoundPaint.setColor(0xff232632);

        mBitmapPaint = new Paint();
        mBitmapPaint.setDither(true);
        mBitmapPaint.setFilterBitmap(true);
        mBitmapPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(0xff343743);
        mTextPaint.setTextSize(textSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int sizeW = MeasureSpec.getSize(widthMeasureSpec);

        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        int sizeH = MeasureSpec.getSize(heightMeasureSpec);

        // wrap_content or no constraint yields a square of the outer diameter; an exact size is
        // kept as given, though onDraw always draws inside the 2 * radius square at the top left.
        if (modeW == MeasureSpec.AT_MOST || modeW == MeasureSpec.UNSPECIFIED) {
            sizeW = radius * 2;
        }
        if (modeH == MeasureSpec.AT_MOST || modeH == MeasureSpec.UNSPECIFIED) {
            sizeH = radius * 2;
        }
        setMeasuredDimension(sizeW, sizeH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke width keeps the stroked ring inside the 2 * radius square.
        rectF.set(ringWidth / 2, ringWidth / 2, radius * 2 - ringWidth / 2, radius * 2 - ringWidth / 2);
        canvas.drawArc(rectF, beginLocation, 240, false, ringBgPaint);
        // The sweep scales the percentage onto 240 degrees: progress 50 draws 120 degrees, ending
        // at 270, straight up.
        canvas.drawArc(rectF, beginLocation, progress * 240 / 100f, false, slideRingPaint);

        // The inner bounds are inset by half of within_width so that the outer edge of the stroke
        // lands at within_radius from the centre.
        rectF.set(radius - within_radius + within_width / 2,
                radius - within_radius + within_width / 2,
                radius + within_radius - within_width / 2,
                radius + within_radius - within_width / 2
        );
        canvas.drawArc(rectF, 0, 360, false, withinPaint);
        // With useCenter true and a full sweep, this second call fills the disc inside the stroked
        // ring.
        canvas.drawArc(rectF, 0, 360, true, withinRoundPaint);

        /*绘制滑动圆点*/
        PointF point = ImageUtils.calcArcEndPointXY(radius, radius, within_radius - within_width/4, progress * 240 / 100f, beginLocation);
        // The point is requested for centre (radius, radius), distance within_radius -
        // within_width / 4, and the same sweep and start as the value arc; subtracting half the
        // bitmap size centres the image on it.
        int offSetX = (int) point.x - mDragBitmap.getWidth() / 2;
        int offSetY = (int) point.y - mDragBitmap.getHeight() / 2;
        canvas.drawBitmap(mDragBitmap, offSetX, offSetY, mBitmapPaint);

        /*绘制 -  +文字*/
        canvas.drawText("_", (radius - within_radius) / 2f, radius * 2f - within_radius / 6f, mTextPaint);
        // The minus and plus marks sit near the bottom left and bottom right of the square, on
        // either side of the arc's gap.
        canvas.drawText("+", radius * 2 - within_radius / 2f, radius * 2, mTextPaint);
    }

    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        // Requested on every event so a scrolling parent does not take over the drag; only
        // ACTION_CANCEL hands control back.
        getParent().requestDisallowInterceptTouchEvent(true);
        int action = event.getAction();
        int mLastX = (int) event.getX();
        int mLastY = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Consuming DOWN is what makes the later MOVE and UP events reach this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Listeners receive the 0–100 percentage, not realShowProgress.
                updateProgress(mLastX, mLastY);
                if (mOnTouchListener != null ){
                    mOnTouchListener.onTouchMoveListener(progress);
                }
                return true;
            case MotionEvent.ACTION_UP:
                invalidate();
                if (mOnTouchListener != null ){
                    mOnTouchListener.onTouchUPListener(progress);
                }
                // After notifying, UP falls through to the superclass handler.
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void updateProgress(int mLastX, int mLastY) {
        //极坐标中，横坐标轴为极轴
        double tx = mLastX - radius;
        double ty = mLastY - radius;
        // atan2 in screen coordinates (y down) gives an angle from the right that grows clockwise,
        // from -180 to 180 degrees, the same convention the canvas arcs use.
        double mRound = Math.atan2(ty, tx);
        //把弧度转换为角度
        double mAngle = mRound * 180 / Math.PI;
        double rotation = 0;
        // Lower-left angles already lie between 90 and 180, so only the start is subtracted (160
        // gives 10); elsewhere a full turn is added first (straight up, -90, gives 120; lower
        // right at 30 gives 240).
        if (mLastX < radius && mLastY > radius) {
            rotation = mAngle - beginLocation;
        } else {
            rotation = mAngle + 180 + 180 - beginLocation;
        }
        // Touches in the middle of the gap below the centre, angles strictly between 75 and 105
        // degrees, give rotations under -45 or over 285 and are dropped. The rest of the gap snaps
        // to the nearer end: angle 60 gives 270, clamped to 240.
        if (rotation < -45)
            return;
        if (rotation > 285) {
            return;
        }
        if (rotation > 240) {
            rotation = 240;
        }
        if (rotation < 0) {
            rotation = 0;
        }

        // A rotation of 120 rounds to progress 50.
        progress = (int) Math.round((rotation / 240) * (100));
        Log.e("DJDashboardView","rotation   " + rotation);
        Log.e("DJDashboardView","progress   " + progress);

        realShowProgress = getShowProgress(progress);
        invalidate();
    }

    /*根据百分比进度换算成真实对应的显示的进度*/
    private double getShowProgress(int progress) {
        // With range 0..10, progress 25 gives 25 * 10 / 100 + 0 = 2.5.
        double showProgress = (double) progress * (maxProgress - minProgress) / 100.0 + minProgress;
        return showProgress;
    }

    /**
     * 触摸监听
     */
    public interface OnTouchListener {
        /**
         * Both callbacks get the 0–100 percentage; move fires on each drag step and up fires on
         * release.
         */
        void onTouchMoveListener(int progress);
        void onTouchUPListener(int progress);
    }
    /**
     * This is a separate overload taking the nested interface; it only stores the listener that
     * onTouchEvent calls.
     */
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.mOnTouchListener = onTouchListener;
    }
}
