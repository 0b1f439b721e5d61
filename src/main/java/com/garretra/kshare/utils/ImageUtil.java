/*
 * Static helpers for Android bitmaps: decoding with a size limit from resources, files, byte
 * arrays and content URIs; scaling and cropping; blurring; reflections; rounded or oval masks; PNG
 * or JPEG encoding; and NV21 camera-frame conversion. Most decoders use two passes. A bounds-only
 * pass fills BitmapFactory.Options, calculateSampleSize turns that size into inSampleSize, and a
 * second pass decodes. createScaledBitmap then uses calculateSrcRect and calculateDstRect with the
 * same ScalingLogic to reach the exact size. A second group builds Universal Image Loader
 * configurations and DisplayImageOptions presets, and the setImage overloads load through Glide.
 * cropAndScale, scaleImg and, on request, bmpToByteArray recycle the bitmap passed in, so callers
 * must drop it.
 */
package com.garretra.kshare.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.aichangkey.ACkey;
import cn.symetix.gallavia.filter.RawResourceReader;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.widget.CircleBitmapDisplayerToChangeFace;
import cn.symetix.gallavia.widget.OvaledBitmapDisplayer;
import cn.symetix.gallavia.widget.OvaledCornerBitmapDisplayer;
import cn.symetix.gallavia.widget.OvaledCornerBitmapDisplayerBackground;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.log.SystemDevice;
import com.garretra.kshare.utils.bitmaputil.ImageCache;
import com.garretra.kshare.utils.bitmaputil.ImageCache.ImageCacheParams;
import com.garretra.kshare.utils.bitmaputil.ImageFetcher;
import com.garretra.kshare.utils.bitmaputil.ImageResizer;
import com.garretra.kshare.utils.bitmaputil.PlayerImageAminDisplayer;
import com.garretra.kshare.utils.bitmaputil.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {
	/**
	 * Side length in pixels of the square avatar that cropAndScale produces; USER_PHOTO_HEIGHT is
	 * its vertical counterpart.
	 */
	public static final int USER_PHOTO_WIDTH = 96;
	public static final int USER_PHOTO_HEIGHT = 96;

	private static final int MAX_IMAGE_CACHE_COUNT = 10;
	/**
	 * Maximum disk-cache file age in seconds, used by getOneDayLimitConfig: 86400 seconds per day
	 * times 5 gives 432000 seconds, which is five days.
	 */
	private static final int DISC_ONE_DAY_IMAGE_MODIFIED = 86400 * 5;
	private static final int DISC_IMAGE_MODIFIED = 86400 * 7;
	/**
	 * Thread pool size for every image loader configuration here: twice the core count that
	 * SystemDevice reports, computed once when the class loads.
	 */
	private static final int CPU_NUMBERS = SystemDevice.getNumCores() * 2;
	/**
	 * Gates the extra size and scale logging in the decode, compress and crop helpers.
	 */
	private static boolean DEBUG = true;
	private static String TAG = ImageUtil.class.getSimpleName();

	/**
	 * Chooses how a source maps onto a target box: CROP fills the whole box and cuts off the
	 * overflow, while FIT keeps the whole source and may leave part of the box unused.
	 */
	public static enum ScalingLogic {
		CROP, FIT
	}

	/**
	 * Two-pass decode: the bounds-only pass sets outWidth/outHeight without allocating pixels,
	 * then the same Options object, now carrying inSampleSize, decodes for real. The result is
	 * only roughly dstWidth x dstHeight; pass it to createScaledBitmap for the exact size.
	 */
	public static Bitmap decodeResource(Resources resources, int imgResource, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) {
		Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, imgResource, options);
		// Must be cleared before the second pass; otherwise that pass would again fill in only the
		// bounds and return no bitmap.
		options.inJustDecodeBounds = false;
		options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight,
				scalingLogic);
		return BitmapFactory.decodeResource(resources, imgResource, options);
	}

	/**
	 * Same two-pass scheme as decodeResource; the file at the path is read once per pass.
	 */
	public static Bitmap decodeFile(String filename, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight,
				scalingLogic);

		return BitmapFactory.decodeFile(filename, options);
	}

	/**
	 * Byte-array variant of the same two-pass decode; data must be non-null, since its length is
	 * read before either pass.
	 */
	public static Bitmap decodeFile(byte[] data, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight,
				scalingLogic);
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * Produces the exact output size. calculateSrcRect picks the part of the source to keep,
	 * calculateDstRect picks the size to draw it at, and the filtered canvas draw scales one into
	 * the other. Example, 4000x3000 to 400x400: CROP keeps the source rect (500,0,3500,3000) and
	 * draws it into a 400x400 result, while FIT keeps the whole source and yields 400x300. The
	 * input is not recycled.
	 */
	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) {
		Rect srcRect = calculateSrcRect(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), dstWidth, dstHeight,
				scalingLogic);
		Rect dstRect = calculateDstRect(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), dstWidth, dstHeight,
				scalingLogic);
		// The output takes its size from dstRect, so with FIT it can be smaller than requested
		// along one axis.
		Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Config.ARGB_8888);
		Canvas canvas = new Canvas(scaledBitmap);
		canvas.drawBitmap(unscaledBitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaledBitmap;

	}

	/**
	 * Decodes at full resolution with no sampling. Returns null when the file is missing, when
	 * BitmapFactory cannot decode it, or when anything throws.
	 */
	public static Bitmap loadFromFile(String path) {
		try {
			File f = new File(path);
			if (!f.exists()) {
				return null;
			}
			return BitmapFactory.decodeFile(path);
		} catch (final Exception e) {
			return null;
		}
	}

	/**
	 * Integer ratio of source to target along one axis, used as inSampleSize. FIT divides along
	 * the axis where the source is relatively longer, so the whole image fits; CROP uses the other
	 * axis, so the short side still covers the target. Example 4000x3000 to 400x400: FIT gives
	 * 4000/400 = 10 and CROP gives 3000/400 = 7. A source smaller than the target gives 0, which
	 * BitmapFactory treats as 1. dstWidth and dstHeight must be non-zero, or the integer division
	 * throws.
	 */
	public static int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) {
		if (scalingLogic == ScalingLogic.FIT) {
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float dstAspect = (float) dstWidth / (float) dstHeight;

			if (srcAspect > dstAspect) {
				return srcWidth / dstWidth;
			} else {
				return srcHeight / dstHeight;
			}
		} else {
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float dstAspect = (float) dstWidth / (float) dstHeight;

			if (srcAspect > dstAspect) {
				return srcHeight / dstHeight;
			} else {
				return srcWidth / dstWidth;
			}
		}
	}

	/**
	 * For CROP, returns the largest centered region of the source that has the target's aspect
	 * ratio; for FIT, returns the whole source. Example, a taller 3000x4000 source to 400x400: the
	 * region height is 3000/1 = 3000 and top = (4000-3000)/2 = 500, giving (0,500,3000,3500).
	 */
	public static Rect calculateSrcRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) {
		if (scalingLogic == ScalingLogic.CROP) {
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float dstAspect = (float) dstWidth / (float) dstHeight;

			if (srcAspect > dstAspect) {
				final int srcRectWidth = (int) (srcHeight * dstAspect);
				final int srcRectLeft = (srcWidth - srcRectWidth) / 2;
				return new Rect(srcRectLeft, 0, srcRectLeft + srcRectWidth, srcHeight);
			} else {
				final int srcRectHeight = (int) (srcWidth / dstAspect);
				final int scrRectTop = (srcHeight - srcRectHeight) / 2;
				return new Rect(0, scrRectTop, srcWidth, scrRectTop + srcRectHeight);
			}
		} else {
			return new Rect(0, 0, srcWidth, srcHeight);
		}
	}

	/**
	 * For FIT, fits the source aspect ratio into the target box, pinned at the origin: 4000x3000
	 * into 400x400 gives (0,0,400,300), and 3000x4000 gives (0,0,300,400). For CROP the whole
	 * target box is used.
	 */
	public static Rect calculateDstRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) {

		if (scalingLogic == ScalingLogic.FIT) {
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float dstAspect = (float) dstWidth / (float) dstHeight;

			if (srcAspect > dstAspect) {
				return new Rect(0, 0, dstWidth, (int) (dstWidth / srcAspect));
			} else {
				return new Rect(0, 0, (int) (dstHeight * srcAspect), dstHeight);
			}
		} else {
			return new Rect(0, 0, dstWidth, dstHeight);
		}
	}

	/**
	 * Width threshold for decodeFile(File): halving stops once one more halving would take the
	 * width below this value.
	 */
	private static final int IMAGE_MAX_SIZE = 2046;
	private static final int MEMORY_LIMIT = 6 * 1024 * 1024;

	/**
	 * 3x3 box blur: each output pixel is the plain average of itself and its eight neighbours,
	 * read with getPixel from the source, which is left untouched. Only interior pixels are
	 * written, so the outermost row and column on each side of the RGB_565 result keep the new
	 * bitmap's initial content. The image must be at least 3x3 for any pixel to be written. The
	 * elapsed milliseconds are logged.
	 */
	public static Bitmap blurImage(Bitmap bmp) {
		long st = System.currentTimeMillis();
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		Bitmap resultBitmap = Bitmap.createBitmap(w, h, Config.RGB_565);
		final int BOX_SIZE = 9;
		int[][] sourceColor = new int[BOX_SIZE][3];
		for (int i = 1, length = w - 1; i < length; i++) {
			for (int j = 1, len = h - 1; j < len; j++) {
				for (int k = 0; k < BOX_SIZE; k++) {
					int x;
					int y;
					// Maps k to one neighbour offset, walking clockwise from the top-left corner
					// and ending at the centre (k = 8). The default branch is never reached,
					// because k stays below BOX_SIZE.
					switch (k) {
					case 0:
						x = i - 1;
						y = j - 1;
						break;
					case 1:
						x = i;
						y = j - 1;
						break;
					case 2:
						x = i + 1;
						y = j - 1;
						break;
					case 3:
						x = i + 1;
						y = j;
						break;
					case 4:
						x = i + 1;
						y = j + 1;
						break;
					case 5:
						x = i;
						y = j + 1;
						break;
					case 6:
						x = i - 1;
						y = j + 1;
						break;
					case 7:
						x = i - 1;
						y = j;
						break;
					case 8:
						x = i;
						y = j;
						break;
					default:
						x = 0;
						y = 0;
					}

					int color = bmp.getPixel(x, y);
					sourceColor[k][0] = Color.red(color);
					sourceColor[k][1] = Color.green(color);
					sourceColor[k][2] = Color.blue(color);

				}

				int sumR = 0, sumG = 0, sumB = 0;
				for (int k = 0; k < BOX_SIZE; k++) {
					sumR += sourceColor[k][0];
					sumG += sourceColor[k][1];
					sumB += sourceColor[k][2];
				}

				// A sum of nine channel values is at most 9*255, so dividing by 9 already stays
				// within 0..255; the clamp makes that range explicit.
				int resultColor = Color.argb(0xff, Math.min(0xff, Math.max(0x00, (int) (sumR / 9f))),
						Math.min(0xff, Math.max(0x00, (int) (sumG / 9f))),
						Math.min(0xff, Math.max(0x00, (int) (sumB / 9f))));
				resultBitmap.setPixel(i, j, resultColor);

			}
		}
		long et = System.currentTimeMillis();
		ULog.d("may", "used time=" + (et - st));
		return resultBitmap;
	}

	/**
	 * Weighted 3x3 blur with the kernel 1-2-1 / 2-4-2 / 1-2-1, whose weights sum to 16 (delta), so
	 * a flat area keeps its colour. The image is copied into an int array once, and each result is
	 * written back into that same array. A pixel computed later therefore reads already blurred
	 * values for the neighbours above it and to its left. Border pixels pass through unchanged.
	 * Example: a centre of red 160 with all neighbours at 0 gives 160*4/16 = 40.
	 */
	public static Bitmap blurImageAmeliorate(Bitmap bmp, int radius) {
		long st = System.currentTimeMillis();
		int[] gauss = new int[] { 1, 2, 1, 2, 4, 2, 1, 2, 1 };
		int w = bmp.getWidth();
		int h = bmp.getHeight();

		Bitmap resultBitmap = Bitmap.createBitmap(w, h, Config.RGB_565);

		int pixR = 0;
		int pixG = 0;
		int pixB = 0;

		int pixColor = 0;

		int newR = 0;
		int newG = 0;
		int newB = 0;

		int delta = 16;
		int idx = 0;
		int[] pixels = new int[w * h];
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);

		// i walks rows and k walks columns, both skipping the first and last, so the m/n offsets
		// of -1..1 never leave the array.
		for (int i = 1, length = h - 1; i < length; i++) {
			for (int k = 1, len = w - 1; k < len; k++) {
				idx = 0;
				for (int m = -1; m <= 1; m++) {
					for (int n = -1; n <= 1; n++) {
						pixColor = pixels[(i + m) * w + k + n];
						pixR = Color.red(pixColor);
						pixG = Color.green(pixColor);
						pixB = Color.blue(pixColor);

						newR = newR + (int) (pixR * gauss[idx]);
						newG = newG + (int) (pixG * gauss[idx]);
						newB = newB + (int) (pixB * gauss[idx]);
						idx++;
					}

				}

				newR /= delta;
				newG /= delta;
				newB /= delta;

				newR = Math.min(255, Math.max(0, newR));
				newG = Math.min(255, Math.max(0, newG));
				newB = Math.min(255, Math.max(0, newB));

				pixels[i * w + k] = Color.argb(0xff, newR, newG, newB);

				// The accumulators are shared across pixels, so they must be zeroed here before
				// the next position.
				newR = 0;
				newG = 0;
				newB = 0;
			}
		}
		resultBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		long et = System.currentTimeMillis();
		ULog.d("may", "used time=" + (et - st));
		return resultBitmap;

	}

	/**
	 * Returns a band of height originalHeight / reflectionGap that starts half that height from
	 * the top. Example: 300 px tall with reflectionGap 3 gives rows 50 to 149. reflectionGap must
	 * be 2 or more: 1 asks for rows past the bottom, and 0 divides by zero.
	 */
	public static Bitmap cutReflectImage(Bitmap originalImage, int reflectionGap) {
		final int reflectionWidth = originalImage.getWidth();
		final int reflectionHeight = originalImage.getHeight() / reflectionGap;
		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, reflectionHeight / 2, reflectionWidth,
				reflectionHeight);
		return reflectionImage;
	}

	/**
	 * Appends a vertically mirrored copy of the bottom 1/scale of the image below the original and
	 * fades it out. Example: an image 300 px high with scale 3 mirrors its lowest 100 rows into a
	 * 400 px tall ARGB_8888 result.
	 */
	public static Bitmap getReflectedImage(Bitmap originalImage, int scale) {

		final int reflectionGap = 0;

		final int width = originalImage.getWidth();
		final int height = originalImage.getHeight();

		final Matrix matrix = new Matrix();
		// Flips vertically, so the bottom row of the copied band becomes the reflection's first
		// row, right against the original's bottom edge.
		matrix.preScale(1, -1);

		final int reflectionWidth = width;
		final int reflectionHeight = originalImage.getHeight() / scale;
		final Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height - reflectionHeight,
				reflectionWidth, reflectionHeight, matrix, false);

		final Bitmap bitmapWithReflection = Bitmap.createBitmap(reflectionWidth, (height + reflectionHeight
				+ reflectionGap), Config.ARGB_8888);

		final Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(originalImage, 0, 0, null);
		Paint defaultPaint = new Paint();
		// With reflectionGap 0 this rectangle has no height, so the reflection sits directly under
		// the original.
		canvas.drawRect(0, height, reflectionWidth, height + reflectionGap, defaultPaint);

		canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

		Paint paint = new Paint();
		// With DST_IN the pixels already drawn keep their colour and have their alpha multiplied
		// by the gradient. The reflection starts at alpha 0x70 under the original and fades to
		// fully transparent at the bottom. The original lies above the rectangle and stays opaque.
		LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0, bitmapWithReflection.getHeight()
				+ reflectionGap, 0x70ffffff, 0x00ffffff, TileMode.MIRROR);
		paint.setShader(shader);
		paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
		canvas.drawRect(0, height, reflectionWidth, bitmapWithReflection.getHeight() + reflectionGap, paint);

		return bitmapWithReflection;
	}

	/**
	 * Rounds the drawable's bitmap through getRoundedCornerBitmap and wraps the new bitmap; the
	 * source drawable is not modified.
	 */
	public static BitmapDrawable toRoundCorner(BitmapDrawable source, int roundPix) {
		Bitmap sourceBitmap;
		sourceBitmap = source.getBitmap();
		BitmapDrawable result = new BitmapDrawable(getRoundedCornerBitmap(sourceBitmap, roundPix));
		return result;
	}

	/**
	 * Masks the bitmap to a rounded rectangle. An opaque white rounded rect is drawn on a
	 * transparent canvas, then SRC_IN draws the bitmap only where that mask has alpha. pixels is
	 * the corner radius in pixels, used on both axes.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {

		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xffffffff);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Cuts a circle from the top-left square of the bitmap, whose side is the shorter edge, with
	 * an inset margin of width_dp converted to pixels. Example: a 200x300 bitmap with width_dp 5
	 * at density 2 gives line_width 10, a square of 200, and a 210x210 output with the oval in
	 * (10,10,200,200). The square (0,0,side,side) is scaled into that oval rectangle rather than
	 * clipped.
	 */
	public static Bitmap getOvaledCornerBitmap(Bitmap bitmap, int width_dp, int im_width, int im_height) {
		int line_width;
		line_width = (int) ((float) width_dp * UIUtil.getInstance().getDensity());
		int width, height;

		ULog.d(TAG, "im_width: " + im_width + "; im_height: " + im_height + "; width: " + bitmap.getWidth());
		if (bitmap.getWidth() > bitmap.getHeight()) {
			width = bitmap.getHeight();
			height = bitmap.getHeight();
		} else {
			width = bitmap.getWidth();
			height = bitmap.getWidth();
		}

        // stretch small bitmaps up to the requested width before drawing
        boolean stretchScale = false;
		if ((im_width > 0) && (width < im_width)) {
			width = im_width;
			height = im_width;
            stretchScale = true;
		}
		ULog.d(TAG, "height: " + height + "; width: " + width + "; line_width: " + line_width);
		Bitmap output = Bitmap.createBitmap(width + line_width, height + line_width, Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		Rect origin_rect = new Rect(0, 0, width, height);
		final Rect rect = new Rect(line_width, line_width, width, height);
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff000000);
		// An opaque black oval serves as the mask. With SRC_IN the following bitmap draw keeps
		// only pixels inside it, so the margin stays transparent.
		canvas.drawOval(rectF, paint);
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        if (stretchScale) {
            // The whole bitmap, not just its square, is scaled to im_width on both axes, so a
            // non-square source is stretched into a square.
            Bitmap scale = Bitmap.createScaledBitmap(bitmap, width, height, true);
            canvas.drawBitmap(scale, origin_rect, rect, paint);
        } else {
            canvas.drawBitmap(bitmap, origin_rect, rect, paint);
        }
		return output;
	}

	/**
	 * Shortcut with a fixed margin of 5 dp.
	 */
	public static Bitmap getOvaledCornerBitmap(Bitmap bitmap, int im_width, int im_height) {
		return getOvaledCornerBitmap(bitmap, 5, im_width, im_height);
	}

	/**
	 * Picks the largest power-of-two inSampleSize that keeps the decoded width at or above WIDTH,
	 * judged by width alone. Example: 3000 px wide with WIDTH 700 goes 3000 to 1500 to 750, giving
	 * scale 4, since the next step, 375, would fall below 700. Returns null only for a missing
	 * file; each pass opens its own FileInputStream.
	 */
	public static Bitmap decodeFile(File f, int WIDTH) {
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			final int REQUIRED_SIZE = WIDTH;
			int width_tmp = o.outWidth;
			int height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			if (DEBUG) {
				ULog.d(TAG, "decodefile: scale: " + scale);
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same power-of-two search as decodeFile(File, int), with IMAGE_MAX_SIZE as the width
	 * threshold, so images narrower than 4092 px decode at full size.
	 */
	public static Bitmap decodeFile(File f) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			final int REQUIRED_SIZE = IMAGE_MAX_SIZE;
			int width_tmp = o.outWidth;
			int height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			if (DEBUG) {
				ULog.d(TAG, "decodefile: scale: " + scale);
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * PNG is lossless, so the quality value 70 has no effect on the output; toByteArray returns a
	 * fresh copy of the encoded bytes.
	 */
	public static byte[] pngCompress(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 70, baos);
		byte[] buffer_bitmap = baos.toByteArray();
		if (DEBUG) {
			ULog.d("BitmapToBytes", buffer_bitmap.length + "");
		}
		return buffer_bitmap;
	}

	/**
	 * Encodes at JPEG quality 70, which drops any alpha channel.
	 */
	public static byte[] jpegCompress(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
		byte[] buffer_bitmap = baos.toByteArray();
		if (DEBUG) {
			ULog.d("BitmapToBytes", buffer_bitmap.length + "");
		}
		return buffer_bitmap;
	}

	/**
	 * Takes the centered square of the shorter side and scales it, with filtering, to
	 * USER_PHOTO_WIDTH x USER_PHOTO_HEIGHT. Example 300x200: origX = 50, the square is 200, the
	 * scale is 96/200 = 0.48, and the result is 96x96. The input bitmap is recycled, so the caller
	 * must drop its reference.
	 */
	public static Bitmap cropAndScale(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int origX = 0, origY = 0, origW = 0, origH = 0;
		if (width > height) {
			// Shifting right by 1 halves the overhang so the crop is centered; an odd overhang
			// leaves the extra pixel on the right or bottom.
			origX = (width - height) >> 1;
			origY = 0;
			origW = height;
			origH = height;
		} else if (width < height) {
			origX = 0;
			origY = (height - width) >> 1;
			origW = width;
			origH = width;
		} else {
			origX = origY = 0;
			origW = height;
			origH = height;
		}

		float sx = (float) USER_PHOTO_WIDTH / (float) origW;
		float sy = (float) USER_PHOTO_HEIGHT / (float) origH;
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		Bitmap result = Bitmap.createBitmap(bmp, origX, origY, origW, origH, matrix, true);
		if (DEBUG) {
			ULog.d("CropAndScale", result.getWidth() + ", " + result.getHeight());
		}
		bmp.recycle();
		return result;
	}

	/**
	 * Copies bmp into a new ARGB_8888 bitmap of the same size and draws init_or over its top-left
	 * corner at the overlay's own size. Returns null for a null bmp; init_or must be non-null. An
	 * overlay larger than bmp is cut off at the edges.
	 */
	public static Bitmap createWaterBitmap(Bitmap bmp, Bitmap init_or) {
		if (bmp == null) {
			return null;
		}
		Bitmap or;
		or = init_or;
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int ww = or.getWidth();
		int wh = or.getHeight();
		if (DEBUG) {
			ULog.d(TAG, "createWaterBitmap " + "w = " + w + "; h = " + h + "; ww = " + ww + "; wh = " + wh);
		}
		Bitmap newb = Bitmap.createBitmap(w, h, Config.ARGB_8888); // 创建一个新的和SRC长度宽度一样的位图
		Canvas cv = new Canvas(newb);
		cv.drawBitmap(bmp, 0, 0, null);// 在 0，0坐标开始画入
		Paint p = new Paint();
		p.setAntiAlias(true);
		Rect srcRect = new Rect();
		srcRect.left = 0;
		srcRect.right = ww;
		srcRect.top = 0;
		srcRect.bottom = wh;

		// A null source rect means the whole overlay. srcRect is in fact the destination, sized to
		// the overlay, so the overlay is not scaled.
		cv.drawBitmap(or, null, srcRect, p);// 在 0，0坐标开始画入水印

		cv.save();// 保存

		cv.restore();
		return newb;
	}

	/**
	 * Scales to exactly w x h, each axis on its own, so the aspect ratio is not kept: 400x300 to
	 * 100x100 uses factors 0.25 and 0.333. Returns null for a null bitmap; the input is not
	 * recycled.
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		if (bitmap == null) {
			return null;
		}
		Bitmap BitmapOrg = bitmap;

		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();

		int newWidth = w;

		int newHeight = h;

		float scaleWidth = ((float) newWidth) / width;

		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();

		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);

		return resizedBitmap;

	}

	/**
	 * Caps each dimension at imgWidth independently; the two countdown loops amount to min(side,
	 * imgWidth). Example: 800x600 with 500 gives 500x500, changing the aspect ratio, while 300x200
	 * stays 300x200. The input is recycled whenever a different bitmap comes back.
	 */
	public static final Bitmap scaleImg(Bitmap bitmap, int imgWidth) {

		int dst_width = bitmap.getWidth();

		int dst_height = bitmap.getHeight();
		while (dst_width > imgWidth) {
			dst_width--;
		}
		while (dst_height > imgWidth) {
			dst_height--;
		}

		int src_width = bitmap.getWidth();
		int src_height = bitmap.getHeight();

		float scale_width = ((float) dst_width) / src_width;
		float scale_height = ((float) dst_height) / src_height;

		Matrix matrix = new Matrix();
		matrix.postScale(scale_width, scale_height);

		Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, src_width, src_height, matrix, true);

		// createBitmap may return the source itself when nothing changes, and recycling it then
		// would destroy the result.
		if (bitmap != null && dstbmp != bitmap) {
			bitmap.recycle();
		}
		return dstbmp;
	}

	/**
	 * 将Drawable转化为Bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Draws the drawable at its intrinsic size. Non-opaque drawables get ARGB_8888 so
		// transparency is kept; opaque ones get the smaller RGB_565. A drawable without an
		// intrinsic size reports -1, and createBitmap then throws.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Renders a view into a fixed 320x320 bitmap on black, whatever the view's size. The view is
	 * laid out from its LayoutParams width and height, so those must be exact pixel values;
	 * content beyond 320 is clipped.
	 */
	public static Bitmap convertViewToBitmap(View mStickView) {

		Bitmap bitmap = Bitmap.createBitmap(320, 320, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(0xff000000);

		mStickView.setDrawingCacheEnabled(false);
		mStickView.layout(0, 0, mStickView.getLayoutParams().width, mStickView.getLayoutParams().height);
		// 将 给定的视图 渲染到 给定的位图 和画布 上
		mStickView.draw(canvas);

		return bitmap;

	}

	/**
	 * @param approve
	 *            需要保存的位图文件
	 * @param fileName
	 *            文件保存路径,要包含文件名.
	 * @return 返回结果
	 */
	public static boolean saveBitmap(Bitmap approve, String fileName) {
		// Writes JPEG at quality 70, replacing any existing file. Returns false for a null or
		// recycled bitmap, a path that cannot be opened, or a write failure.
		if (approve == null || approve.isRecycled()) {
			return false;
		}

		File destFile = new File(fileName);

		try {
			FileOutputStream out = new FileOutputStream(destFile);
			if (approve.compress(Bitmap.CompressFormat.JPEG, 70, out)) {
				out.flush();
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Returns the picture directory named by CommonUtil, creating it if needed. Returns null when
	 * external storage is not mounted or the directory cannot be created.
	 */
	public static File getSavePath() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File fpath = null;
			fpath = new File(CommonUtil.getSavePicPath());

			if (!fpath.isDirectory()) {
				// mkdirs also creates missing parents; only its failure matters here, so the
				// success branch is empty.
				if (fpath.mkdirs()) {

				} else {

					return null;
				}
			}

			return fpath;
		}

		else {
			return null;
		}
	}

	public static ImageResizer getImageWorker(FragmentActivity context, ImageCacheParams cacheParams, int imageWidth,
			int imageHeight) {
		// The fetcher is built for the requested size and given the cache that
		// ImageCache.findOrCreateCache returns for cacheParams.
		final ImageResizer worker = new ImageFetcher(context, imageWidth, imageHeight);
		worker.setImageCache(ImageCache.findOrCreateCache(context, cacheParams));
		return worker;
	}

	/**
	 * Returns cache parameters with the memory cache sized from the device memory class.
	 */
	public static ImageCacheParams getDefaultCacheParams(Context context) {
		ImageCacheParams cacheParams = new ImageCacheParams("DEFAULT_CACHE");
		// Example: a memory class of 64 MB gives 64*1024*1024/50 = 1342177 bytes, about 1.3 MB.
		cacheParams.memCacheSize = Utils.getMemoryClass(context) * 1024 * 1024 / 50;
		return cacheParams;
	}

	/**
	 * The stream is opened twice, because the bounds pass consumes the first one. The output is a
	 * centered square at screen width, whatever maxWidth and maxHeight are. If
	 * decodeBitmapOptionsInfo returns null, the method returns null.
	 */
	public static Bitmap getResizedImageData(Context context, Uri srcImage, int maxWidth, int maxHeight) {

		BitmapFactory.Options options = decodeBitmapOptionsInfo(context, srcImage);
		if (options == null) {
			return null;
		}

		options.inJustDecodeBounds = false;

		// CROP keeps the short side of the decoded image at or above the matching max dimension.
		// Example: 4000x3000 with 750x750 gives 3000/750 = 4, which decodes at 1000x750 before the
		// square step.
		options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight,
				ScalingLogic.CROP);

		InputStream is = null;
		Bitmap scaledBitmap = null;

		try {
			is = context.getContentResolver().openInputStream(srcImage);

			// If decoding fails, unscaledBitmap is null and the next call throws; the catch turns
			// that into a null result.
			Bitmap unscaledBitmap = BitmapFactory.decodeStream(is, null, options);

			final int screenWidth = UIUtil.getInstance().getmScreenWidth();
			scaledBitmap = ImageUtil.createScaledBitmap(unscaledBitmap, screenWidth, screenWidth, ScalingLogic.CROP);
			// The intermediate decode is freed at once; only the square copy is returned.
			unscaledBitmap.recycle();
		} catch (Exception e) {
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		return scaledBitmap;
	}

	/**
	 * Same path as the Bitmap overload, then encodes the square as JPEG at the given quality and
	 * recycles it, returning only the bytes. Any exception, including a failed decode, yields
	 * null.
	 */
	public static byte[] getResizedImageData(Context context, Uri srcImage, int quality, int maxWidth, int maxHeight) {

		BitmapFactory.Options options = decodeBitmapOptionsInfo(context, srcImage);
		if (options == null) {
			return null;
		}

		options.inJustDecodeBounds = false;

		options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight,
				ScalingLogic.CROP);

		InputStream is = null;
		Bitmap scaledBitmap = null;

		ByteArrayOutputStream baos = null;
		try {
			is = context.getContentResolver().openInputStream(srcImage);

			Bitmap unscaledBitmap = BitmapFactory.decodeStream(is, null, options);

			final int screenWidth = UIUtil.getInstance().getmScreenWidth();
			scaledBitmap = ImageUtil.createScaledBitmap(unscaledBitmap, screenWidth, screenWidth, ScalingLogic.CROP);
			unscaledBitmap.recycle();

			baos = new ByteArrayOutputStream();
			scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

			scaledBitmap.recycle();
		} catch (Exception e) {
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		return baos.toByteArray();
	}

	// Reads only the bounds of the image behind the uri
	private static BitmapFactory.Options decodeBitmapOptionsInfo(Context context, Uri srcImage) {
		// Returns null only when opening the uri throws FileNotFoundException. An unreadable image
		// still returns the options, with outWidth and outHeight set to -1 as BitmapFactory
		// reports errors. The inPreferredConfig set here carries over, because callers reuse this
		// object for the full decode.
		InputStream is = null;
		Options options = new BitmapFactory.Options();

		try {
			is = context.getContentResolver().openInputStream(srcImage);

			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			BitmapFactory.decodeStream(is, null, options);

		} catch (FileNotFoundException e) {
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return options;
	}

	/**
	 * Shrinks proportionally when either side reaches its limit: the longer side is set to its max
	 * and the other is derived from it. Example: 1000x500 with 400x400 gives a height of
	 * 500*400/1000 = 200, so the result is 400x200. With unequal limits the derived side can still
	 * exceed its own max. Smaller bitmaps are returned as given.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
		if (bitmap.getWidth() >= maxWidth || bitmap.getHeight() >= maxHeight) {
			if (bitmap.getWidth() > bitmap.getHeight()) {
				maxHeight = (bitmap.getHeight() * maxWidth / bitmap.getWidth());
			} else {
				maxWidth = (bitmap.getWidth() * maxHeight / bitmap.getHeight());
			}
			bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, false);
		}

		return bitmap;
	}

	/**
	 * Universal Image Loader setup that caps decoded images at 200 dp square in memory and saves
	 * disk copies at that size as JPEG quality 75. It shares the settings common to the configs
	 * here: CPU_NUMBERS threads at one below normal priority, a weak-reference memory cache
	 * holding one size per image, and an unlimited disk cache under CommonUtil.getImageCacheDir
	 * named by ImageSaveNameGenerator.
	 */
	public static ImageLoaderConfiguration get200DipConfig() {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(KShareApplication.getInstance())
				.memoryCacheExtraOptions((int) (200 * UIUtil.getInstance().getDensity()),
						(int) (200 * UIUtil.getInstance().getDensity()))
				.discCacheExtraOptions((int) (200 * UIUtil.getInstance().getDensity()),
						(int) (200 * UIUtil.getInstance().getDensity()), Bitmap.CompressFormat.JPEG, 75, null)
				.threadPoolSize(CPU_NUMBERS).threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
				.discCache(new UnlimitedDiscCache(new File(CommonUtil.getImageCacheDir()), new ImageSaveNameGenerator()))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
		// Library debug logging follows the app's ULog.debug switch.
		if (ULog.debug) {
			config.writeDebugLogs();
		}
		return config.build();
	}

	/**
	 * Same shared settings as get200DipConfig, but memory-cache decodes are limited to the screen
	 * size and no disk-cache size options are set.
	 */
	public static ImageLoaderConfiguration getScreenDipConfig() {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(KShareApplication.getInstance())
				.threadPoolSize(CPU_NUMBERS).threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
				.memoryCacheExtraOptions(UIUtil.getInstance().getmScreenWidth(),
						UIUtil.getInstance().getmScreenHeight())
				.discCache(new UnlimitedDiscCache(new File(CommonUtil.getImageCacheDir()), new ImageSaveNameGenerator()))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
		if (ULog.debug) {
			config.writeDebugLogs();
		}
		return config.build();
	}

	/**
	 * Screen-size config whose disk cache treats files older than DISC_ONE_DAY_IMAGE_MODIFIED
	 * (432000 seconds) as expired instead of keeping them without limit.
	 */
	public static ImageLoaderConfiguration getOneDayLimitConfig() {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(KShareApplication.getInstance())
				.threadPoolSize(CPU_NUMBERS).threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
				.memoryCacheExtraOptions(UIUtil.getInstance().getmScreenWidth(),
						UIUtil.getInstance().getmScreenHeight())
				.discCache(new LimitedAgeDiscCache((new File(
						CommonUtil.getImageCacheDir())), new ImageSaveNameGenerator(),
						DISC_ONE_DAY_IMAGE_MODIFIED))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
		if (ULog.debug) {
			config.writeDebugLogs();
		}
		return config.build();
	}

	/**
	 * Maps an image URI to a relative disk-cache path spread over two directory levels of up to
	 * 100 entries each.
	 */
	public static class ImageSaveNameGenerator implements FileNameGenerator {
		public ImageSaveNameGenerator() {
		}

		@Override
		public String generate(String url) {
			return getFileName(url);
		}

		/**
		 * Derived only from String.hashCode, so two URIs with equal hash codes share one file.
		 * Example, hash -123456: subDir is 123456 % 100 = 56 and dir is |-1234| % 100 = 34, giving
		 * "56/34/-123456" with the platform separator. For Integer.MIN_VALUE, Math.abs stays
		 * negative and subDir becomes -48.
		 */
		public static String getFileName(String imageUri) {
			int hashCode = imageUri.hashCode();
			String fileName = String.valueOf(hashCode);
			String dir = String.valueOf(Math.abs(hashCode / 100) % 100);
			String subDir = String.valueOf(Math.abs(hashCode) % 100);
			return subDir + File.separator + dir + File.separator + fileName;
		}
	}

	/**
	 * @param pic_url
	 *            link
	 * @return always false
	 */
	public static boolean removeImageCacheFromMemoryDisk(String pic_url) {
		// Removes the URL from both the memory cache and the disk cache of the shared
		// ImageLoaderUtil instance.
		MemoryCacheUtil.removeFromCache(pic_url, ImageLoaderUtil.getInstance().getMemoryCache());
		DiscCacheUtil.removeFromCache(pic_url, ImageLoaderUtil.getInstance().getDiscCache());
		return false;
	}

	/**
	 * Neither cache gets size options here; the builder chain is identical to getDefaultDipConfig.
	 */
	public static ImageLoaderConfiguration get106DipConfig() {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(KShareApplication.getInstance())
				.threadPoolSize(CPU_NUMBERS).threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
				.discCache(new UnlimitedDiscCache(new File(CommonUtil.getImageCacheDir()), new ImageSaveNameGenerator()))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
		if (ULog.debug) {
			config.writeDebugLogs();
		}
		return config.build();
	}

	/**
	 * Same settings as get106DipConfig: the shared thread pool, a weak memory cache, an unlimited
	 * disk cache and no size caps.
	 */
	public static ImageLoaderConfiguration getDefaultDipConfig() {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(KShareApplication.getInstance())
				.threadPoolSize(CPU_NUMBERS).threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
				.discCache(new UnlimitedDiscCache(new File(CommonUtil.getImageCacheDir()), new ImageSaveNameGenerator()))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
		if (ULog.debug) {
			config.writeDebugLogs();
		}
		return config.build();
	}

	/**
	 * default_ovaled shows while loading and for an empty URI; the result is cached in memory and
	 * on disk, and OvaledCornerBitmapDisplayer receives width_dp.
	 */
	public static DisplayImageOptions getOvaledCornerDefaultOption(int width_dp) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_ovaled)
				.showImageForEmptyUri(R.drawable.default_ovaled).cacheInMemory().cacheOnDisc()
				.displayer(new OvaledCornerBitmapDisplayer(width_dp)).build();
		return options;
	}

	/**
	 * Unlike the width variant, the placeholder appears on load failure and for an empty URI, but
	 * not while loading.
	 */
	public static DisplayImageOptions getOvaledCornerDefaultOption() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.default_ovaled)
				.showImageForEmptyUri(R.drawable.default_ovaled).cacheInMemory().cacheOnDisc()
				.displayer(new OvaledCornerBitmapDisplayer()).build();
		return options;
	}

	/**
	 * Sets a placeholder only for an empty URI, so these options show nothing while loading or
	 * after a failure.
	 */
	public static DisplayImageOptions getOvaledCornerDefaultOptionBackground() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_ovaled)
				.cacheInMemory().cacheOnDisc().displayer(new OvaledCornerBitmapDisplayerBackground()).build();
		return options;
	}

	public static DisplayImageOptions getOvaledCornerDefaultOptionNew() {
		// Uses the boolean builder calls: a placeholder while loading, for an empty URI and on
		// failure; memory caching only, with no disk caching set; EXIF orientation ignored;
		// ARGB_8888 decoding; and no reset of the view before loading.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ovaled)
				.showImageForEmptyUri(R.drawable.default_ovaled)
				.showImageOnFail(R.drawable.default_ovaled)
				.resetViewBeforeLoading(false)
				.cacheInMemory(true)
				.considerExifParams(false)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new OvaledCornerBitmapDisplayer())
				.build();
		return options;
	}

	/**
	 * Same placeholders and caching as getOvaledCornerDefaultOption(int), but displayed through
	 * OvaledBitmapDisplayer.
	 */
	public static DisplayImageOptions getOvalDefaultOption() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_ovaled)
				.showImageForEmptyUri(R.drawable.default_ovaled).cacheInMemory().cacheOnDisc()
				.displayer(new OvaledBitmapDisplayer()).build();
		return options;
	}

	/**
	 * cornerRadiusPixels goes to the library's RoundedBitmapDisplayer as a radius in pixels, not
	 * dp.
	 */
	public static DisplayImageOptions getRoundDefaultOption(int cornerRadiusPixels) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_my)
				.showImageForEmptyUri(R.drawable.default_my).cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(cornerRadiusPixels)).build();
		return options;
	}

	/**
	 * No displayer is set, so the library's default display is used; default_my shows while
	 * loading and for an empty URI.
	 */
	public static DisplayImageOptions getDefaultScaleAnimationOption() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_my)
				.showImageForEmptyUri(R.drawable.default_my).cacheInMemory().cacheOnDisc()
				.build();
		return options;
	}

	/**
	 * Caching only, with no placeholders and no displayer; getNoDefaultOption and
	 * getDefaultLevelOption build the same options.
	 */
	public static DisplayImageOptions getDefaultChangeFaceButtonsOption() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		return options;
	}

	/**
	 * Shows change_face_def_icon for an empty URI and displays through
	 * CircleBitmapDisplayerToChangeFace.
	 */
	public static DisplayImageOptions getDefaultChangeFaceItemOption() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.change_face_def_icon).cacheInMemory().cacheOnDisc()
				.displayer(new CircleBitmapDisplayerToChangeFace()).build();
		return options;
	}

	/**
	 * animaDirection is passed to PlayerImageAminDisplayer, and no placeholders are set.
	 * getNoDefaultPlayerImageAminOption builds the same options with the two cache calls in the
	 * other order.
	 */
	public static DisplayImageOptions getDefaultPlayerImageAminOption(int animaDirection) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.displayer(new PlayerImageAminDisplayer(animaDirection)).build();
		return options;
	}

	public static DisplayImageOptions getNoDefaultOption() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		return options;

	}

	public static DisplayImageOptions getNoDefaultPlayerImageAminOption(int animaDirection) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc().cacheInMemory()
				.displayer(new PlayerImageAminDisplayer(animaDirection)).build();
		return options;
	}

	/**
	 * gift_default appears only for an empty URI.
	 */
	public static DisplayImageOptions getDefaultOptionForGift() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.gift_default)
		.cacheInMemory()
		.cacheOnDisc()
				.build();
		return options;

	}

	/**
	 * zone_bg_top appears on failure and for an empty URI, but nothing is shown while loading.
	 */
	public static DisplayImageOptions getDefaultOptionForZoneBg() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.zone_bg_top)
				.showImageForEmptyUri(R.drawable.zone_bg_top).cacheInMemory()
				.cacheOnDisc()
				.build();
		return options;

	}

	/**
	 * Uses default_room_touxiang as stub and empty-URI image; getDefaultRoomOption builds
	 * identical options.
	 */
	public static DisplayImageOptions getDefaultOptionForBanner() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_room_touxiang)
				.showImageForEmptyUri(R.drawable.default_room_touxiang).cacheInMemory().cacheOnDisc().build();
		return options;

	}

	/**
	 * General preset showing default_my while loading and for an empty URI, cached in memory and
	 * on disk.
	 */
	public static DisplayImageOptions getDefaultOption() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_my)
				.showImageForEmptyUri(R.drawable.default_my)
				.cacheInMemory().cacheOnDisc().build();
		return options;
	}

	public static DisplayImageOptions getDefaultOptionForMyZone() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_ovaled)
				.showImageForEmptyUri(R.drawable.default_ovaled).cacheInMemory().cacheOnDisc().build();
		return options;
	}

	public static DisplayImageOptions getDefaultRoomOption() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_room_touxiang)
				.showImageForEmptyUri(R.drawable.default_room_touxiang)
				.cacheInMemory().cacheOnDisc().build();
		return options;
	}

	/**
	 * Same shape as getDefaultRoomOption with search_room_def_icon as the placeholder.
	 */
	public static DisplayImageOptions getDefaultRoomOption2() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.search_room_def_icon)
				.showImageForEmptyUri(R.drawable.search_room_def_icon)
				.cacheInMemory().cacheOnDisc().build();
		return options;
	}

	/**
	 * Same shape with default_my_icon_fang as the placeholder.
	 */
	public static DisplayImageOptions getDefaultStarOption() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_my_icon_fang)
				.showImageForEmptyUri(R.drawable.default_my_icon_fang).cacheInMemory().cacheOnDisc().build();
		return options;
	}

	public static DisplayImageOptions getDefaultLevelOption() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory().cacheOnDisc().build();
		return options;
	}

	/**
	 * Glide.with binds the request to the activity's lifecycle, so the load is paused and cleared
	 * along with the activity.
	 */
	static public void setImage(final Activity context, final ImageView image, final String urlString) {
		ULog.d(TAG, "setImage: " + urlString);

		GlideApp.with(context).load(urlString).into(image);
	}

	/**
	 * Fragment overload: the request follows the fragment's lifecycle rather than its activity's.
	 */
	static public void setImage(final Fragment context, final ImageView image, final String urlString) {
		ULog.d(TAG, "setImage: " + urlString);
		GlideApp.with(context).load(urlString).into(image);
	}

	/**
	 * Java overload resolution picks this version for any FragmentActivity argument, since
	 * FragmentActivity is more specific than Activity.
	 */
	static public void setImage(final FragmentActivity context, final ImageView image, final String urlString) {
		ULog.d(TAG, "setImage: " + urlString);

		GlideApp.with(context).load(urlString).into(image);
	}

	/**
	 * 裁剪图片
	 */
	public static void cropImage(Object obj, int requestCode, Uri sourceUri, Uri destUri) {
		// Asks the system crop activity for a 1:1 crop saved at 600x600 into destUri; the result
		// reaches the caller's onActivityResult under requestCode. obj must be an Activity or an
		// androidx Fragment; anything else starts nothing. If starting throws, for example when no
		// app handles the action, a toast is shown instead.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(sourceUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, destUri);
		try {
			if (obj instanceof Activity) {
				((Activity) obj).startActivityForResult(intent, requestCode);
			} else if (obj instanceof Fragment) {
				((Fragment) obj).startActivityForResult(intent, requestCode);
			}
		} catch (Exception e) {
			if (obj instanceof Activity) {
				ToastUtils.show((Activity) obj, "系统图片程序异常");
			} else if (obj instanceof Fragment) {
				ToastUtils.show(((Fragment) obj).getActivity(), "系统图片程序异常");
			}
		}
	}

	/**
	 * Bytes held by the pixel rows, row stride times height: 100x50 ARGB_8888 is 400*50 = 20000.
	 * Returns 0 for null.
	 */
	public static final int getBitmapByteCount(Bitmap bitmap) {
		int bytes = 0;
		if (bitmap != null) {
			bytes = bitmap.getRowBytes() * bitmap.getHeight();
		}
		return bytes;
	}

	/**
	 * PNG ignores the quality value of 80. When needRecycle is true the bitmap is recycled after
	 * compression, so the caller must not use it afterwards.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(CompressFormat.PNG, 80, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads the whole raw resource into memory through RawResourceReader and decodes it with the
	 * caller's options, which may be null.
	 */
	public static Bitmap decodeFromRaw(int srcId, BitmapFactory.Options opt) {
		byte[] buffer = RawResourceReader.readFileFromRawResource(srcId);
		Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, opt);
		return bitmap;
	}

	/**
	 * Like decodeFromRaw, but the raw bytes first pass through ACkey.decodebyte2, and the bytes it
	 * returns are what gets decoded.
	 */
	public static Bitmap decodeFromRawDecode(int srcId, BitmapFactory.Options opt) {
		byte[] buffer = RawResourceReader.readFileFromRawResource(srcId);
		byte[] decode_buffer = ACkey.decodebyte2(buffer, buffer.length);
		Bitmap bitmap = BitmapFactory.decodeByteArray(decode_buffer, 0, decode_buffer.length, opt);
		return bitmap;
	}

	/**
	 * Converts an NV21 camera frame by encoding it to JPEG at quality 80 and decoding that back,
	 * so the result carries JPEG loss. Returns null on an IOException; nv21 must hold a full width
	 * x height frame.
	 */
	public static Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
		Bitmap bitmap = null;
		try {
			YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			image.compressToJpeg(new Rect(0, 0, width, height), 80, stream);
			bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static byte[] nv21ToJpgData(byte[] nv21, int width, int height) {
		return nv21ToJpgData(nv21, width, height, null);
	}

	/**
	 * rect selects the area to encode and defaults to the whole frame; quality is fixed at 70. An
	 * IOException yields null with nothing logged.
	 */
	public static byte[] nv21ToJpgData(byte[] nv21, int width, int height, Rect rect) {
		byte[] data = null;
		try {
			YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			if (rect == null) {
				rect = new Rect(0, 0, width, height);
			}
			image.compressToJpeg(rect, 70, stream);
			data = stream.toByteArray();
			stream.close();
		} catch (IOException e) {
		}
		return data;
	}
}
