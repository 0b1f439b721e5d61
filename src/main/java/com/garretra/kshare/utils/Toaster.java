/*
 * Shows toasts centered, at the top, at the bottom or as a custom view, built from a plain string,
 * a string resource or a MessageFormat pattern. The private helpers that take an Activity return
 * early on a null activity, post their work through runOnUiThread and mostly build on the
 * application context. The public methods without an Activity build on
 * KShareApplication.getInstance() and show on the calling thread. Three static fields keep the
 * last center, bottom and normal toast, so the next toast in the same slot cancels its predecessor
 * first.
 */
package com.garretra.kshare.utils;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.symetix.gallavia.R;

import com.garretra.kshare.KShareApplication;

import java.text.MessageFormat;

public class Toaster {
	private static final int SHORT_DELAY = 2 * 1000;
	/**
	 * SHORT_SHORT_DELAY (1000) and LONG_DELAY (7 × 500 = 3500) are handed to Toast.makeText as the
	 * duration in place of LENGTH_SHORT or LENGTH_LONG.
	 */
	private static final int SHORT_SHORT_DELAY = 1 * 1000;
	private static final int LONG_DELAY = 7 * 500;
	
	/**
	 * Each field holds the last toast from showAtCenter, showAtBottom or the String show helper,
	 * and is reassigned only inside their UI-thread runnables.
	 */
	static Toast centerTotast;
	static Toast bottomTotast;
	static Toast normalToast;


	/**
	 * Makes a new centered toast on every call and keeps no reference to it, so cancelToast cannot
	 * remove it.
	 */
	private static void show(Activity activity, final int strResId, final int status) {
		if (activity == null)
			return;
		final Context context = activity.getApplication();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(context, strResId, status);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	public static void showShortToastOnTop(int strResId){
		Toast toast = Toast.makeText(KShareApplication.getInstance(), strResId,
				Toast.LENGTH_SHORT);
		// The toast sits at the top, horizontally centered, and is pushed down by the y offset
		// that CommonUtil.dipToPixel(70) returns.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, CommonUtil.dipToPixel(70));
		toast.show();
	}

	public static void showLongToastOnTop(int strResId){
		Toast toast = Toast.makeText(KShareApplication.getInstance(), strResId,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, CommonUtil.dipToPixel(70));
		toast.show();
	}

	/**
	 * 短时间显示Toast
	 *
	 * @param resId
	 */
	public static void showShortToast(int resId) {
		// There is no runOnUiThread wrapper here, so the caller must be on a thread that can show
		// toasts, normally the main thread.
		Toast toast = Toast.makeText(KShareApplication.getInstance(), resId,
				SHORT_SHORT_DELAY);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 短时间显示Toast
	 *
	 * @param msg
	 */
	public static void showShortToast(String msg) {
		Toast toast = Toast.makeText(KShareApplication.getInstance(), msg,
				SHORT_SHORT_DELAY);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showLongToast(String msg) {
		Toast toast = Toast
				.makeText(KShareApplication.getInstance(), msg, LONG_DELAY);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public static void showLongToast(int res) {
		Toast toast = Toast
				.makeText(KShareApplication.getInstance(), res, LONG_DELAY);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Shows a resource string near the top over the photo_selected color, then keeps calling show
	 * on the same toast from a CountDownTimer.
	 */
	private static void showAtTop(Activity activity, final int strResId, final int status, final int arg) {
		if (activity == null) {
			return;
		}

		final Context context = activity.getApplication();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Unlike the other helpers, this toast is built on the activity itself rather than
				// the application context.
				final Toast toast = Toast.makeText(activity, strResId, status);
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, CommonUtil.dipToPixel(50));
				toast.getView().setBackgroundResource(R.color.photo_selected);
				toast.show();
				
				// keep re-showing the toast so it stays visible for 7 seconds
				CountDownTimer timer = new CountDownTimer(7000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						// CountDownTimer(7000, 1000) ticks about once per second until 7000 ms
						// have passed, and each tick calls show again.
						toast.show();
					}

					@Override
					public void onFinish() {
						toast.show();
					}
				};
				// The timer is created and started inside the UI runnable, so its callbacks arrive
				// on the UI thread.
				timer.start();

			}
		});
	}

	/**
	 * Shows a caller-built view as the toast body, anchored top-right with pixel offsets of 12 and
	 * 40; showLayoutLong or showLayoutShort supply the duration.
	 */
	private static void showLayout(Activity activity, final int status, final View layout) {
		if (activity == null) {
			return;
		}
		final Context context = activity.getApplication();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A bare Toast has no view of its own, so setView must run before show.
				Toast toast = new Toast(context);
				toast.setGravity(Gravity.RIGHT | Gravity.TOP, 12, 40);
				toast.setDuration(status);
				toast.setView(layout);
				toast.show();
			}
		});
	}

	/**
	 * Null or empty text is dropped without showing anything. Every public String and
	 * MessageFormat variant of showShort and showLong ends here, in the normalToast slot.
	 */
	private static void show(Activity activity, final String strResId, final int status) {
		if (activity == null)
			return;
		if (TextUtils.isEmpty(strResId)) {
			return;
		}
		final Context context = activity.getApplication();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Cancelling the previous toast from this slot means that a burst of calls leaves
				// only the newest message on screen.
				if (null != normalToast) {
					normalToast.cancel();
				}
				normalToast = Toast.makeText(context, strResId, status);
				normalToast.setGravity(Gravity.CENTER, 0, 0);
				normalToast.show();
			}
		});
	}

	/**
	 * Only the center and normal slots are cancelled; bottomTotast and toasts made by the other
	 * methods are left as they are.
	 */
	public static void cancelToast() {
		if (null != centerTotast)
			centerTotast.cancel();

		if (null != normalToast)
			normalToast.cancel();
	}

	/**
	 * Same pattern as the String show helper, but with its own centerTotast slot, so center
	 * messages replace each other without touching normalToast.
	 */
	private static void showAtCenter(Activity activity, final String strResId, final int status) {
		if (activity == null)
			return;
		if (TextUtils.isEmpty(strResId)) {
			return;
		}
		final Context context = activity.getApplication();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != centerTotast) {
					centerTotast.cancel();
				}
				centerTotast = Toast.makeText(context, strResId, status);
				centerTotast.setGravity(Gravity.CENTER, 0, 0);
				centerTotast.show();
			}
		});
	}

	/**
	 * Bottom-anchored counterpart with its own bottomTotast slot; the offsets are zero, so
	 * placement rests on Gravity.BOTTOM alone.
	 */
	private static void showAtBottom(Activity activity, final String strResId, final int status) {
		if (activity == null)
			return;
		if (TextUtils.isEmpty(strResId)) {
			return;
		}
		final Context context = activity.getApplication();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != bottomTotast) {
					bottomTotast.cancel();
				}
				bottomTotast = Toast.makeText(context, strResId, status);
				bottomTotast.setGravity(Gravity.BOTTOM, 0, 0);
				bottomTotast.show();
			}
		});
	}

	/**
	 * @param activity
	 * @param strResId
	 */
	public static void showLong(Activity activity, int strResId) {
		// The two-argument int overload is chosen over the varargs one, so this runs through the
		// center slot with LENGTH_LONG.
		showLongAtCenter(activity, strResId);
	}

	public static void showLongAtCenter(Activity activity, String content) {
		showAtCenter(activity, content, Toast.LENGTH_LONG);
	}

	public static void showLongAtCenter(Activity activity, int strResId) {
		if (activity == null)
			return;
		// The null check must come first because resolving the resource needs the activity.
		showAtCenter(activity, activity.getResources().getString(strResId),
				Toast.LENGTH_LONG);
	}

	public static void showShortAtCenter(Activity activity, String content) {
		showAtCenter(activity, content, Toast.LENGTH_SHORT);
	}

	public static void showLongAtBottom(Activity activity, String content) {
		showAtBottom(activity, content, Toast.LENGTH_LONG);
	}

	public static void showLongAtBottom(Activity activity, int strResId) {
		if (activity == null)
			return;
		showAtBottom(activity,
				activity.getResources().getString(strResId),
				Toast.LENGTH_LONG);
	}

	public static void showShortAtBottom(Activity activity, String content) {
		showAtBottom(activity, content, Toast.LENGTH_SHORT);
	}

	public static void showLongAtTop(Activity activity, final int strResId, final int status, final int arg) {
		showAtTop(activity, strResId, status, arg);
	}

	public static void showLayoutLong(Activity activity, View layout) {
		showLayout(activity, Toast.LENGTH_LONG, layout);
	}

	public static void showLayoutShort(Activity activity, View layout) {
		showLayout(activity, Toast.LENGTH_SHORT, layout);
	}


	/**
	 * Integer resources take the private int helper, which makes a fresh toast each time and has
	 * no slot to cancel.
	 */
	public static void showShort(Activity activity, int strResId) {
		show(activity, strResId, Toast.LENGTH_SHORT);
	}

	public static void showLong(Activity activity, String strResId) {
		show(activity, strResId, Toast.LENGTH_LONG);
	}

	public static void showShort(Activity activity, String strResId) {
		show(activity, strResId, Toast.LENGTH_SHORT);
	}

	/**
	 * text is a MessageFormat pattern: "Saved {0} of {1}" with args 3 and 5 shows "Saved 3 of 5".
	 * A single quote opens a quoted section, so literal apostrophes must be doubled.
	 */
	public static void showLong(Activity activity, String text, Object... args) {
		show(activity, MessageFormat.format(text, args), Toast.LENGTH_LONG);
	}

	public static void showShort(Activity activity, String text, Object... args) {
		show(activity, MessageFormat.format(text, args), Toast.LENGTH_SHORT);
	}

	/**
	 * Resolves the resource first, then goes through the String varargs overload, so the resource
	 * text is also read as a MessageFormat pattern.
	 */
	public static void showLong(Activity activity, int textId, Object... args) {
		if (activity == null)
			return;
		showLong(activity, activity.getString(textId), args);
	}

	public static void showShort(Activity activity, int textId, Object... args) {
		if (activity == null)
			return;
		showShort(activity, activity.getString(textId), args);
	}
}
