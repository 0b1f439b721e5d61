/*
 * Shows a tall image scaled to the view width, decoding it in horizontal strips with
 * BitmapRegionDecoder rather than as one full bitmap. setImage records the image size, builds the
 * decoder and requests layout. onMeasure then computes the scale and the visible source window
 * mRect, and decodes every window-height strip into mBitmaps. Touches go to a GestureDetector:
 * onScroll moves mRect directly, while onFling starts a Scroller that computeScroll reads back
 * into mRect. onMeasure needs a decoder and a nonzero image width, so an image should be set
 * before measuring.
 */
package com.solrovel.djshow.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BigView extends View implements GestureDetector.OnGestureListener,View.OnTouchListener {

    private Rect mRect;
    private BitmapRegionDecoder mDecode;
    /**
     * Strip i covers image rows i*h to (i+1)*h, where h is mRect's height, with the last strip cut
     * at the image bottom.
     */
    private List<Bitmap> mBitmaps = new ArrayList<>();

    private int mImageWidth;
    private int mImageHeight;
    private int mViewHeight;
    private int mViewWidth;
    private BitmapFactory.Options mOption;
    /**
     * View pixels per image pixel across the width; dividing view sizes by it gives sizes in image
     * rows.
     */
    private float mScale;

    //手势检测
    private GestureDetector mGestureDetector;

    //滑动框架
    private Scroller mScroller;


    public BigView(Context context) {
        this(context,null);
    }

    public BigView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public BigView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRect=new Rect();
        mOption = new BitmapFactory.Options();


        mGestureDetector = new GestureDetector(context,this);
        setOnTouchListener(this);
        mScroller = new Scroller(context);

    }

    /**
     * The bitmap is re-encoded in memory so the region decoder has a stream to read; this overload
     * creates the decoder with isShareable set to true.
     */
    public void setImage(Bitmap bitmap) {
        this.mImageWidth = bitmap.getWidth();
        this.mImageHeight = bitmap.getHeight();


        try {
            /**
             * 重用内存
             */
            mOption.inMutable = true;
            /**
             * 一个像素占用两个byte
             */
            mOption.inPreferredConfig = Bitmap.Config.RGB_565;
            mOption.inJustDecodeBounds = false;

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            InputStream inputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            mDecode = BitmapRegionDecoder.newInstance(inputStream, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        requestLayout();
    }


    /**
     * Reads bounds first, then rewinds the buffered stream and builds the decoder from it, so the
     * decoder sees the data from the start.
     */
    public void setImage(InputStream inputStream) {


        inputStream = new BufferedInputStream(inputStream);
        // A mark limit of Integer.MAX_VALUE lets reset work no matter how many bytes the bounds
        // decode reads.
        inputStream.mark(Integer.MAX_VALUE);
        mOption.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no bitmap is produced; only outWidth and outHeight are
        // filled.
        BitmapFactory.decodeStream(inputStream,null,mOption);
        this.mImageWidth = mOption.outWidth;
        this.mImageHeight = mOption.outHeight;

        /**
         * 重用内存
         */
        mOption.inMutable = true;
        /**
         * 一个像素占用两个byte
         */
        mOption.inPreferredConfig = Bitmap.Config.RGB_565;
        // Must be cleared again, or decodeRegion would be affected by the bounds-only flag.
        mOption.inJustDecodeBounds = false;


        try {
            inputStream.reset();
            mDecode = BitmapRegionDecoder.newInstance(inputStream, false);
        } catch (IOException e) {
            e.printStackTrace();
        }

        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewWidth = getMeasuredWidth();
        mViewHeight = getMeasuredHeight();

        //初始状态
        mRect.top = 0;
        mRect.left = 0;
        mRect.right = mImageWidth;

        //计算缩放比例
        mScale = mViewWidth / (float) mImageWidth;
        mRect.bottom = (int) (mViewHeight/mScale);

        //清理之前生成的Bitmap对象
        mBitmaps.clear();

        int index = 0;
        //循环加载
        while (true){
            //加载和绘制区域
            Rect rectTemp = new Rect(0,mRect.top+mRect.height()*index,mRect.right,mRect.bottom+mRect.height()*index);

            if (rectTemp.top>=mImageHeight)
                break;
            if (rectTemp.bottom>mImageHeight)
                rectTemp.bottom = mImageHeight;
            Bitmap bitmap = mDecode.decodeRegion(rectTemp,mOption);
            mBitmaps.add(bitmap);
            index++;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDecode==null||mBitmaps.size()==0)
            return;
        Bitmap bm = null;

        // The canvas is scaled first, so the translation is in image rows; the window's top row
        // lands at the view's top.
        canvas.scale(mScale,mScale);
        canvas.translate(0,-mRect.top);

        // The strip holding the window's top row. Example: top 1500 with h 960 gives 1, so strips
        // 1 and 2 are drawn, since a window can span at most two strips.
        int scrollRegion = Math.abs(mRect.top / mRect.height());
        // 绘制Bitmap对象
        for (int i = scrollRegion; i < mBitmaps.size(); i++) {

            if (i > scrollRegion + 1)
                break;
            bm = mBitmaps.get(i);
            // Strip i sits at image row h*i, matching the rows it was decoded from.
            canvas.drawBitmap(bm, 0, mRect.height() * i, null);
        }

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        //判断滑动有没有结束，用于快速滑动时，强制将其终止。
        if(!mScroller.isFinished()){
            mScroller.forceFinished(true);
        }
        // Returning true is what keeps GestureDetector delivering scroll and fling events for this
        // gesture.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceY is in view pixels; dividing by the scale turns it into image rows. A finger
        // moving up gives a positive distance and moves the window down the image.
        mRect.offset(0,(int) (distanceY/mScale));
        //防止滑到负方向上界
        if(mRect.top<0){
            mRect.top=0;
            mRect.bottom = (int) (mViewHeight/mScale);
        }
        //防止滑到正方向下界
        if (mRect.bottom>mImageHeight){
            mRect.top = mImageHeight-(int) (mViewHeight/mScale);
            mRect.bottom = mImageHeight;
        }
        invalidate();
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The velocity is negated because a finger flung upward means moving down the image; top
        // is limited to 0 through imageHeight minus the window height.
        mScroller.fling(0,mRect.top,0,(int)-velocityY,0,0,0,mImageHeight - (int) (mViewHeight/mScale));
        // Redrawing triggers computeScroll, which advances the fling one frame at a time.
        invalidate();
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.isFinished())
            return;
        if(mScroller.computeScrollOffset()){
            // Only the Scroller's top is used; the bottom is rebuilt from the view height so the
            // window size stays fixed.
            mRect.top = mScroller.getCurrY();
            mRect.bottom = mRect.top+ (int) (mViewHeight/mScale);
            invalidate();
        }

    }
}
