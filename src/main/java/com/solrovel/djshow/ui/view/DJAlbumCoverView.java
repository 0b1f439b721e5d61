/*
 * Shows a round album cover centred in a square fitted inside the view, and can spin the whole
 * view with an endless rotation animation. onMeasure picks the view size and derives the square
 * side `width`. Layout and each draw then recompute the centred positions and rescale both bitmaps
 * to that side. init() must run first: it creates the animator and decodes both bitmaps, and until
 * then the animation methods return early and onDraw draws nothing. setShowOpacity lays a
 * half-transparent black disc over the cover.
 */
package com.solrovel.djshow.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.symetix.gallavia.R;

import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.ImageUtils;

public class DJAlbumCoverView extends View {
    /**
     * Margins in dp that onMeasure takes off the height (48) and the width (64) before choosing
     * the square side.
     */
    private static final float MY_MIN_MARGIN_UP_AND_BOTTOM = 48;
    private static final float MY_MIN_MARGIN_LEFT_AND_RIGHT = 64;
    private Point mDiscPoint = new Point();
    private Point mCoverPoint = new Point();

    private Bitmap mDiscBitmap;
    private Bitmap mCoverBitmap;

    private ObjectAnimator mRotationanimator;

    private int mVieWidth;
    private int mViewHeight;

    /**
     * Side in px of the square disc area, set by onMeasure; zero or below stops both layout and
     * drawing.
     */
    int width;
    private Paint paint;
    private boolean showOpacity = false;

    public DJAlbumCoverView(Context context) {
        this(context,null);
    }

    public DJAlbumCoverView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    /**
     * Diameter of the cover circle: the square shrunk by 5 dp, the same size initOnLayout scales
     * the cover to.
     */
    public int getFixWidth() {
     return width - dp2px(5);
    }

    public int getCoverBitmapWidth() {
        return  mCoverBitmap == null ? 0 : mCoverBitmap.getWidth();
    }

    public Point getCoverPoint() {
        return mCoverPoint;
    }

    public DJAlbumCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Black at half alpha, used for the mask circle.
        paint.setColor(0x80000000);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setShowOpacity(boolean showOpacity) {
        this.showOpacity = showOpacity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // UNSPECIFIED keeps the previous value, which is 0 on a first measure, so `width` comes
        // out negative and nothing is drawn.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        switch (widthMode){
            case MeasureSpec.AT_MOST:
                mVieWidth = DisplayUtil.getScreenWidth(getContext());
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.EXACTLY:
                mVieWidth = MeasureSpec.getSize(widthMeasureSpec);
                break;
            default:
                break;
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        switch (heightMode){
            case MeasureSpec.AT_MOST:
                // The height is also taken from the screen width, so wrap_content on both sides
                // gives a square as wide as the screen.
                mViewHeight = DisplayUtil.getScreenWidth(getContext());
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.EXACTLY:
                mViewHeight = MeasureSpec.getSize(heightMeasureSpec);
                break;
            default:
                break;
        }
        // Worked example: an exact 1080x1080 view at density 3 gives min(1080-192, 1080-144) = 888
        // px.
        width = Math.min(mVieWidth - dp2px(MY_MIN_MARGIN_LEFT_AND_RIGHT),mViewHeight - dp2px(MY_MIN_MARGIN_UP_AND_BOTTOM));
        setMeasuredDimension(mVieWidth,mViewHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(changed){
            initOnLayout();
        }
    }

    public void init(){
        // Guard so repeated calls neither make a second animator nor decode the bitmaps again.
        if(mRotationanimator != null){
            return;
        }
        // Animates the View's own rotation property, so the whole view spins, one linear turn
        // every 30 s, repeating forever.
        mRotationanimator = ObjectAnimator.ofFloat(this,"rotation",0f,360f);
        mRotationanimator.setInterpolator(new LinearInterpolator());
        // 循环次数
        mRotationanimator.setRepeatCount(ObjectAnimator.INFINITE);
        // 时间长度
        mRotationanimator.setDuration(30*1000);

        //解码CD张
        mDiscBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dj_ic_cd);
        //创建圆形封面
        mCoverBitmap = ImageUtils.createCircleImage(BitmapFactory.decodeResource(getResources(), R.drawable.dj_ic_disc));
    }

    /**
     * 根据尺寸计算绘制位置并缩放图片
     */
    private void initOnLayout(){

        if (width<=0) {
            return;
        }

        // The position is in view-local coordinates, centred within the view's own size.
        mDiscPoint.x = (mVieWidth - width)/2;
        mDiscPoint.y = (mViewHeight - width)/2;

        // Adding 5 dp before halving shifts the smaller cover by half of that, so it sits centred
        // inside the disc square: with 1080, 888 and 15 px it lands at (1080-888+15)/2 = 103.
        mCoverPoint.x = (mVieWidth - width + dp2px(5))/2;
        mCoverPoint.y = (mViewHeight - width + dp2px(5))/2;

        if(mDiscBitmap != null && mCoverBitmap != null){

            // Rescales from the last rescaled bitmap, and runs on each changed layout and on every
            // draw.
            mDiscBitmap = ImageUtils.resizeImage(mDiscBitmap,width,width);
            mCoverBitmap = ImageUtils.resizeImage(mCoverBitmap,width - dp2px(5),width - dp2px(5));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (width <= 0) return;
        if(mDiscBitmap != null && mCoverBitmap != null){
            // Rerun on each draw so a bitmap handed to setCoverBitmap is scaled and placed before
            // it is drawn.
            initOnLayout();
            canvas.drawBitmap(mCoverBitmap,mCoverPoint.x,mCoverPoint.y,null);
            // The mask circle matches the cover: at width 300 and 5 dp = 10 px, its centre is 145
            // px in from the cover's corner and its radius is 145.
            if (showOpacity) {
                //绘制遮罩
                canvas.drawCircle(mCoverPoint.x + width / 2 - dp2px(5) / 2, mCoverPoint.y + width / 2 - dp2px(5) / 2, width / 2 - dp2px(5) / 2, paint);
            }
        }
    }

    public void setCoverBitmap(Bitmap bitmap){

        // Empty bitmaps are ignored; otherwise the new cover is scaled at the next draw, and only
        // after init() has loaded the disc bitmap.
        if(bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0)
            return;

        mCoverBitmap = bitmap;
        requestLayout();
        invalidate();
    }

    public void startAnimation()
    {
        if(mRotationanimator == null)
            return;
        mRotationanimator.start();
    }

    public void pauseAnimation()
    {
        if(mRotationanimator == null)
            return;

        // Pauses only a running animator, so pausing before a start does nothing.
        if(mRotationanimator.isStarted() && mRotationanimator.isRunning()){
            mRotationanimator.pause();
        }
    }

    public boolean isStartingOrRuning(){
        return mRotationanimator != null && (mRotationanimator.isStarted() || mRotationanimator.isRunning());
    }

    public void resumeAnimation()
    {
        if(mRotationanimator == null)
            return;
        // Resumes a paused animator, or starts it if it was never started, so this also serves as
        // the first start.
        if(mRotationanimator.isStarted()){
            mRotationanimator.resume();
        }else{
            mRotationanimator.start();
        }
    }

    private int dp2px(float dpVal) {
        // Rounds to the nearest pixel: 5 dp at density 2.75 gives 13.75 + 0.5, truncated to 14.
        return (int) (dpVal * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
