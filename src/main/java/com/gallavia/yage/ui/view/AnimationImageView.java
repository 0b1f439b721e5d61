/*
 * An avatar in a FrameLayout with a CircleImageView child, over which a fading, growing ring is
 * drawn while enablePlay is true. The ring is painted in dispatchDraw after the child, and each
 * drawn frame schedules the next through postInvalidateDelayed while the view is shown.
 * setEnablePlay resets the pulse and pads the avatar inward to leave room for the ring.
 */
package com.gallavia.yage.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Round avatar that, while its user is live (enablePlay), is circled by a pulsing ring telling
 * that a tap opens the live room.
 */
public class AnimationImageView extends FrameLayout {
    /**
     * With a 40 ms delay and 25 frames per pulse, one pulse lasts about one second.
     */
    private static final long FRAME_DELAY = 40L;
    private static final int PULSE_FRAMES = 25;

    private final CircleImageView imageView;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean enablePlay = false;
    private int frame = 0;

    public AnimationImageView(Context context) {
        this(context, null);
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#FF4A6B"));
        imageView = new CircleImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public boolean isEnablePlay() {
        return enablePlay;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
        // Restarting at frame 0 makes every enable begin a fresh pulse.
        frame = 0;
        // The avatar shrinks a little while live to leave room for the ring.
        int inset = enablePlay ? Math.max(getWidth(), getHeight()) / 12 : 0;
        imageView.setPadding(inset, inset, inset, inset);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // When disabled, no redraw is posted, which ends the animation loop.
        if (!enablePlay) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 24f;
        // For a 96 px view at frame 10: progress 0.4, stroke 4, alpha 255 * 0.6 = 153, radius 48 -
        // 4 - 8 * 0.6 = 39.2. The ring grows from 36 toward 44 px while fading out.
        float progress = (frame % PULSE_FRAMES) / (float) PULSE_FRAMES;
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setAlpha((int) (255 * (1 - progress)));
        float radius = size / 2f - stroke - (size / 12f) * (1 - progress);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, ringPaint);
        // Frames advance only while the view is shown; once hidden the loop stops and resumes on
        // the next draw.
        if (isShown()) {
            frame++;
            postInvalidateDelayed(FRAME_DELAY);
        }
    }
}
