/*
 * Animates gift images through grow, hold and shrink phases in two lists painted each frame; the
 * second list also draws a title per image and clears the background when it empties. A
 * ValueAnimator repeating indefinitely invalidates the view on every update, driving onDraw, which
 * advances each Flake via drawLayer. Resizing restarts the animator without touching either list.
 * addFlake and addToSecondLayerFlake append, and flakes leave only when their scale drops to zero
 * or below.
 */
package cn.symetix.gallavia.room;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import cn.symetix.gallavia.room.test.LiveGiftView;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

public class FlakeView2 extends View {

	ArrayList<Flake> flakes = new ArrayList<Flake>();
	ArrayList<Flake> secondLayerflakes = new ArrayList<Flake>();
	// 驱动重绘的动画
	ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

	float fps = 0;
	Matrix m = new Matrix();

	public FlakeView2(Context context) {
		super(context);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(24);

		// Make the animator repeat infinitely; the duration value is irrelevant.
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// 重绘
				invalidate();
			}
		});
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(3000);
	}

	public void addFlake(Flake flake) {
		flakes.add(flake);
	}

	public void addToSecondLayerFlake(Flake flake) {
		secondLayerflakes.add(flake);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		animator.cancel();
		animator.start();
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);

		// Both layers share this frame time, which starts and ends each flake's hold.
		long startNoScaleTime = System.currentTimeMillis();
		drawLayer(flakes, c, startNoScaleTime, false);

		drawLayer(secondLayerflakes, c, startNoScaleTime, true);
	}

	private void drawLayer(ArrayList<Flake> flakes, Canvas c,
			long startNoScaleTime, boolean isSecondLayer) {
		// draw flakes
		for (int i = 0; i < flakes.size();) {
			Flake flake = flakes.get(i);
			// Growth stops once scale exceeds scaleMaxValue: it is pinned there and the hold time
			// stamped. After noScaleTotalTime ms, scaleSpeed becomes the negative step, so with
			// the default 3000 ms and a step of max/7 the flake holds three seconds and then
			// shrinks back to zero in roughly seven frames.
			flake.scaleValue += flake.scaleSpeed;
			if (flake.scaleValue > flake.scaleMaxValue
					&& flake.scaleSpeed > 0.0f) {
				flake.startNoScaleTime = startNoScaleTime;
				flake.scaleSpeed = 0;
				flake.scaleValue = flake.scaleMaxValue;
			}
			if (flake.startNoScaleTime > 0
					&& (startNoScaleTime - flake.startNoScaleTime) >= flake.noScaleTotalTime) {
				flake.scaleSpeed = -flake.SCALE_SPEED_VALULE;
			}

			if (flake.scaleValue <= 0.0f) {
				// remove flake
				flake.bitmap = null;
				// Removing at i shifts the next flake into i, and the removed one is not drawn
				// this frame.
				flakes.remove(i);

				if (isSecondLayer && flakes.size() == 0) {
					// 去掉背景
					setBackgroundDrawable(null);
				}
				// i不要自增
				continue;
			} else {

				i++;
			}

			if (isSecondLayer) {
				// Title size is 30 times the scale, e.g. 15 at scale 0.5, and the title is centred
				// horizontally on the bitmap, then kept between 0 and LiveGiftView.playAnimWidth.
				textPaint.setTextSize(maxTextSize * flake.scaleValue);
				float widthDrawText = textPaint.measureText(flake.title);

				float textDrawY;
				{ // 文字位置在图片中心下方
					textDrawY = flake.bitmap.getHeight() / 2
							+ 20 + flake.bitmap.getHeight() / 2
							* Math.abs(flake.scaleValue);
				}
				float textDrawX = flake.x + flake.bitmap.getWidth() / 2
						- widthDrawText / 2;
				if (textDrawX < 0) {
					textDrawX = 0;
				}

				if (textDrawX > (LiveGiftView.playAnimWidth - widthDrawText)) {
					textDrawX = LiveGiftView.playAnimWidth - widthDrawText;
				}

				c.drawText(flake.title, textDrawX, flake.y + textDrawY, textPaint);
			}
			m.setTranslate(flake.x, flake.y);
			m.preScale(flake.scaleValue, flake.scaleValue, flake.bitmap
					.getWidth() / 2, flake.bitmap.getHeight() / 2);
			c.drawBitmap(flake.bitmap, m, null);

		}
	}

	public void pause() {
		animator.cancel();
	}

	public void resume() {
		animator.start();
	}

	private int maxTextSize = 30;
	Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

}
