/*
 * Receives I420 frames through drawFrame on the caller's thread and converts each to ARGB pixels
 * in a reused bitmap under a lock. It then posts an invalidate. onDraw draws the latest bitmap
 * scaled to fit the view while keeping its aspect ratio, centred, with empty bands on the sides
 * that do not fill. The lock guards the bitmap and the pixel buffer, which both threads use.
 */
package cn.symetix.gallavia.rtmpclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the frames of a played video stream. Frames come as YUV420 planar (I420) bytes from the
 * channel's thread; each is turned into a bitmap and drawn scaled to fit the view.
 */
public class GLVideoPlayView extends View implements VideoPlayerInterface {

	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect mDst = new Rect();
	/**
	 * Held while writing and while drawing, so onDraw never shows a half-converted bitmap.
	 */
	private final Object mLock = new Object();
	private Bitmap mFrame;
	private int[] mPixels;

	public GLVideoPlayView(Context context) {
		super(context);
	}

	public GLVideoPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void drawFrame(int width, int height, byte[] data) {
		// Needs a full 4:2:0 frame; for 320x240 that is 115200 bytes, and shorter data is dropped
		// without a redraw.
		if (width <= 0 || height <= 0 || data == null || data.length < width * height * 3 / 2) {
			return;
		}
		synchronized (mLock) {
			// The bitmap and pixel array are reallocated only when the frame size changes.
			if (mFrame == null || mFrame.getWidth() != width || mFrame.getHeight() != height) {
				mFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				mPixels = new int[width * height];
			}
			i420ToArgb(data, width, height, mPixels);
			mFrame.setPixels(mPixels, 0, width, 0, 0, width, height);
		}
		// postInvalidate is used because drawFrame runs off the UI thread.
		postInvalidate();
	}

	@Override
	public int getwidth() {
		return getWidth();
	}

	@Override
	public int getheight() {
		return getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		synchronized (mLock) {
			if (mFrame == null || getWidth() == 0 || getHeight() == 0) {
				return;
			}
			// The smaller ratio keeps the whole frame visible: for a 1080x1920 view and a 640x480
			// frame the scale is 1.6875, giving 1080x810 with top 555.
			float scale = Math.min((float) getWidth() / mFrame.getWidth(), (float) getHeight() / mFrame.getHeight());
			int w = (int) (mFrame.getWidth() * scale);
			int h = (int) (mFrame.getHeight() * scale);
			int left = (getWidth() - w) / 2;
			int top = (getHeight() - h) / 2;
			mDst.set(left, top, left + w, top + h);
			canvas.drawBitmap(mFrame, null, mDst, mPaint);
		}
	}

	private static void i420ToArgb(byte[] yuv, int width, int height, int[] out) {
		int frameSize = width * height;
		int chromaWidth = width / 2;
		// Plane offsets: Y fills width * height bytes, then U and V each take a quarter of that;
		// for 4x2 the U plane starts at 8 and the V plane at 10.
		int uStart = frameSize;
		int vStart = frameSize + frameSize / 4;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int Y = (yuv[y * width + x] & 0xff) - 16;
				// Each chroma sample serves a 2x2 block of pixels, hence the halved row and
				// column.
				int c = (y / 2) * chromaWidth + x / 2;
				int U = (yuv[uStart + c] & 0xff) - 128;
				int V = (yuv[vStart + c] & 0xff) - 128;
				if (Y < 0) {
					Y = 0;
				}
				// Fixed-point arithmetic: the products are scaled by 1024, and the shift by 10
				// divides that back out.
				int r = (1192 * Y + 1634 * V) >> 10;
				int g = (1192 * Y - 833 * V - 400 * U) >> 10;
				int b = (1192 * Y + 2066 * U) >> 10;
				r = r < 0 ? 0 : (r > 255 ? 255 : r);
				g = g < 0 ? 0 : (g > 255 ? 255 : g);
				b = b < 0 ? 0 : (b > 255 ? 255 : b);
				// Packs an opaque pixel with alpha 0xff, then red, green and blue.
				out[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
	}
}
