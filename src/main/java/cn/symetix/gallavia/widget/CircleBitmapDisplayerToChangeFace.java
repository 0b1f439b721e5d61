/*
 * Crops each loaded bitmap to its centred square, masks it with a circle and hands the result to
 * the image view. If the new bitmap cannot be allocated, the uncut bitmap is shown.
 */
package cn.symetix.gallavia.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Image loader displayer for the change-face item icons: the middle square of the loaded bitmap
 * cut to a circle.
 */
public class CircleBitmapDisplayerToChangeFace implements BitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		try {
			bitmap = toCircle(bitmap);
		} catch (OutOfMemoryError oom) {
			// the bitmap is shown as loaded
		}
		imageAware.setImageBitmap(bitmap);
	}

	private static Bitmap toCircle(Bitmap source) {
		// The square side is the shorter edge, centred on the longer one. Example: 300x200 gives
		// size 200, left 50, top 0.
		int size = Math.min(source.getWidth(), source.getHeight());
		int left = (source.getWidth() - size) / 2;
		int top = (source.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xff000000);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps source pixels only where the opaque black circle was drawn; the circle's
		// colour itself never shows.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
