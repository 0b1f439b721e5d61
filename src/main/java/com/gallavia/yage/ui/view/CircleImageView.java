/*
 * Draws the image cropped into a circle inside the padding, with an optional ring along the edge.
 * onDraw replaces the ImageView's normal drawing, so it always center-crops and the scale type has
 * no effect. getBitmap turns any drawable into a Bitmap for a BitmapShader, whose matrix scales
 * and centres the image on the circle. The border setters only invalidate when their value
 * changes, and onDraw reads both values on every pass.
 */
package com.gallavia.yage.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image cut to a circle (center-cropped), with an optional ring of borderWidth pixels in
 * borderColor around it. Used for avatars and covers.
 */
public class CircleImageView extends AppCompatImageView {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private int borderColor = Color.BLACK;
    private int borderWidth = 0;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderColor(int borderColor) {
        // Setting the same colour again skips the redraw.
        if (this.borderColor == borderColor) {
            return;
        }
        this.borderColor = borderColor;
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderWidth(int borderWidth) {
        // Setting the same width again skips the redraw. Zero turns the border off in onDraw.
        if (this.borderWidth == borderWidth) {
            return;
        }
        this.borderWidth = borderWidth;
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A ColorDrawable is rendered as 2 x 2 pixels, which is enough since it is one colour. A
        // drawable without an intrinsic size gets the view's size instead, at least 1 x 1, so
        // createBitmap never receives zero.
        int w = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicWidth();
        int h = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            w = Math.max(getWidth(), 1);
            h = Math.max(getHeight(), 1);
        }
        // Non-bitmap drawables are rendered into a new bitmap on every draw.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        // Padding shrinks the circle. A view with no room left after padding draws nothing.
        float diameter = Math.min(contentW, contentH);
        if (diameter <= 0) {
            return;
        }
        float cx = getPaddingLeft() + contentW / 2f;
        float cy = getPaddingTop() + contentH / 2f;
        float radius = diameter / 2f;
        Bitmap bitmap = getBitmap(getDrawable());
        if (bitmap != null) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Center crop: the shorter side of the image fills the circle.
            float scale = diameter / Math.min(bitmap.getWidth(), bitmap.getHeight());
            shaderMatrix.reset();
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            shader.setLocalMatrix(shaderMatrix);
            bitmapPaint.setShader(shader);
            // The image circle ends where the border's inner edge begins.
            canvas.drawCircle(cx, cy, radius - borderWidth, bitmapPaint);
        }
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // The stroke is centred half its width inside the edge, so it spans from radius -
            // borderWidth to radius. With radius 40 and width 4 that is 36 to 40, exactly outside
            // the image.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
