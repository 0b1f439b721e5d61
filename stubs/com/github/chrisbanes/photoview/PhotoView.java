/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview), which Maven Central does not serve.
 * Only the members the app calls; behaviour written from those callers.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view that fits its picture and lets it be pinch-zoomed, dragged and double-tap zoomed. */
public class PhotoView extends AppCompatImageView {

    private static final float MAX_SCALE = 3f;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (mScale > 1f) {
                    // Drags are not clamped here, so a zoomed picture can be moved fully out of
                    // view; PhotoView keeps the image edges against the view bounds.
                    mSuppMatrix.postTranslate(-dx, -dy);
                    apply();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles between 1x and 2x in this stub; PhotoView steps through its
                // minimum, medium and maximum scales, 1, 1.75 and 3 by default.
                if (mScale > 1f) {
                    mSuppMatrix.reset();
                    mScale = 1f;
                    apply();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    private void zoomBy(float factor, float fx, float fy) {
        float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        factor = target / mScale;
        mScale = target;
        mSuppMatrix.postScale(factor, factor, fx, fy);
        apply();
    }

    private void apply() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        mBaseMatrix.reset();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float s = Math.min(vw / (float) d.getIntrinsicWidth(), vh / (float) d.getIntrinsicHeight());
        mBaseMatrix.postScale(s, s);
        mBaseMatrix.postTranslate((vw - d.getIntrinsicWidth() * s) / 2f, (vh - d.getIntrinsicHeight() * s) / 2f);
        mSuppMatrix.reset();
        mScale = 1f;
        apply();
    }

    public float getScale() {
        return mScale;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mScaleDetector.onTouchEvent(event);
        handled |= mGestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(mScale > 1f);
        }
        return handled || super.onTouchEvent(event);
    }
}
