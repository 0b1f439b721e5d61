package cn.symetix.gallavia.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size and unit conversion helpers.
 */
public class DisplayUtils {

	/** dp to px, rounded to the nearest pixel. */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds instead of cutting off: 10dp at density 2.75 is 27.5,
		// giving 28.
		return (int) (dpValue * scale + 0.5f);
	}

	/** sp to px, rounded to the nearest pixel. */
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// scaledDensity also follows the user's font size setting, so sp values grow with it.
		return (int) (spValue * fontScale + 0.5f);
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Non-positive sizes fall back to 15; the scale is density minus 0.1, so 15 at density 3.0
	 * gives 43.5.
	 */
	public static float getTextSizeAjustDensity(Context context, float textSize) {
		float size = textSize <= 0 ? 15 : textSize;
		return (float) (size * (getDensity(context) - 0.1));
	}

	/** Width of the display area in px, from the resources' metrics. */
	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Height of the display area in px, from the resources' metrics. */
	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** Screen width in px, from the window manager's default display. */
	public static int getScreenWidthPix(Context context) {
		return getScreenMetrics(context).widthPixels;
	}

	/** Screen height in px, from the window manager's default display. */
	public static int getScreenHeightPix(Context context) {
		return getScreenMetrics(context).heightPixels;
	}

	/** Height left to the app: the display height less the status bar. */
	public static int getAppHeight(Context context) {
		return getDisplayHeight(context) - getStatusBarHeight(context);
	}

	/** Status bar height from the system dimension, or 25dp when the system has none. */
	public static int getStatusBarHeight(Context context) {
		// Looked up by name among the platform's resources; an id of 0 means there is no such
		// dimension.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return context.getResources().getDimensionPixelSize(resourceId);
		}
		// The fallback is 25dp, which is 50px at density 2.0.
		return dip2px(context, 25);
	}

	private static DisplayMetrics getScreenMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) {
			// Without a window manager this falls back to the same metrics as getDisplayWidth and
			// getDisplayHeight.
			return context.getResources().getDisplayMetrics();
		}
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
