/*
 * Toast helpers in several flavours. Activity-based methods post their work to the UI thread and
 * build the toast from the application context. The ...Toast methods use the KShareApplication
 * instance directly, on the caller's thread. String messages passed to showLong or showShort go
 * through ToastUtil.toast instead. showAtCenter and cancelToast share the static centerTotast, so
 * that only one center toast is shown at a time.
 */
package com.gallavia.ksing.utils;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.symetix.gallavia.R;

import com.gallavia.base.utils.ToastUtil;
import com.garretra.kshare.KShareApplication;

import java.text.MessageFormat;

public class Toaster {

    /**
     * Holds the most recent toast from showAtCenter, which cancels it before replacing it.
     */
    static Toast centerTotast;
    static Toast normalToast;
    private static final int SHORT_SHORT_DELAY = 1000;
    private static final int SHORT_DELAY = 2000;
    private static final int LONG_DELAY = 3500;

    /**
     * Resource-id variant behind showShort(Activity, int): the toast is built on the UI thread
     * with the application context and centered.
     */
    private static void show(final Activity activity, final int msgtext, final int timl) {
        if (activity == null)
            return;
        final Context context = activity.getApplication();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast toast = Toast.makeText(context, msgtext, timl);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * These four methods do not post to the UI thread, so the caller must already be on a Looper
     * thread, normally the main thread, for Toast.makeText to work.
     */
    public static void showShortToast(int msgtext) {
        Toast toast = Toast.makeText(KShareApplication.getInstance(), msgtext, SHORT_SHORT_DELAY);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showShortToast(String msgtext) {
        Toast toast = Toast.makeText(KShareApplication.getInstance(), msgtext, SHORT_SHORT_DELAY);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showLongToast(String msgtext) {
        Toast toast = Toast.makeText(KShareApplication.getInstance(), msgtext, LONG_DELAY);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showLongToast(int msgtext) {
        Toast toast = Toast.makeText(KShareApplication.getInstance(), msgtext, LONG_DELAY);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Places the toast 50 dp below the top edge and colours its view. It then shows it again on
     * every tick of a 7-second countdown with 1-second ticks, and once more at the end, so it
     * stays on screen past its normal duration.
     */
    private static void showAtTop(final Activity activity, final int msgtext, final int timl, final int middle) {
        if (activity == null)
            return;
        final Context context = activity.getApplication();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final Toast toast = Toast.makeText(activity, msgtext, timl);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, CommonUtil.dipToPixel(50));

                toast.getView().setBackgroundResource(R.color.dj_ksing_photo_selected);
                toast.show();

                new CountDownTimer(7000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        toast.show();
                    }

                    @Override
                    public void onFinish() {
                        toast.show();
                    }
                }.start();
            }
        });
    }

    /**
     * Shows a caller-supplied view as a toast, anchored top-right at a 12 px by 40 px offset.
     */
    private static void showLayout(Activity activity, final int timl,
                                   final View layout) {
        if (activity == null)
            return;
        final Context context = activity.getApplication();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast toast = new Toast(context);
                toast.setGravity(Gravity.RIGHT | Gravity.TOP, 12, 40);
                toast.setDuration(timl);
                toast.setView(layout);
                toast.show();

            }
        });
    }

    /**
     * Only the activity and message are passed to ToastUtil.toast, so every String and formatted
     * showLong or showShort call ends up in the same call whatever timl is.
     */
    private static void show(Activity activity, String msg, int timl) {
        ToastUtil.toast(activity, msg);
        return;
    }

    /**
     * Cancels whichever of the two shared toasts is set; a toast that was never created is
     * skipped.
     */
    public static void cancelToast() {
        if (centerTotast != null) {
            centerTotast.cancel();
        }
        if (normalToast != null) {
            normalToast.cancel();
        }

    }

    private static void showAtCenter(Activity activity, final String msg, final int timl) {
        if (activity == null)
            return;
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        final Context context = activity.getApplication();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Cancelling the previous one first means a quick run of calls shows only the
                // latest message instead of queueing them.
                if (centerTotast != null) {
                    centerTotast.cancel();
                }
                centerTotast = Toast.makeText(context, msg, timl);
                centerTotast.setGravity(Gravity.CENTER, 0, 0);
                centerTotast.show();
            }
        });
    }

    /**
     * Unlike showLong(Activity, String), this resource-id form goes through showAtCenter via
     * showLongAtCenter.
     */
    public static void showLong(Activity activity, int resId) {
        showLongAtCenter(activity, resId);
    }

    public static void showLongAtCenter(final Activity activity, final String msg) {
        showAtCenter(activity, msg, Toast.LENGTH_LONG);
    }

    /**
     * The null check has to come before getResources; showAtCenter repeats it only for the String
     * form.
     */
    public static void showLongAtCenter(final Activity activity, final int msgtext) {
        if (activity == null)
            return;
        showAtCenter(activity, activity.getResources().getString(msgtext), Toast.LENGTH_LONG);
    }

    public static void showShortAtCenter(Activity activity, final String msg) {
        showAtCenter(activity, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongAtTop(Activity activity, final int msgtext, final int timl, final int middle) {
        showAtTop(activity, msgtext, timl, middle);
    }

    public static void showLayoutLong(Activity activity, View layout) {
        showLayout(activity, Toast.LENGTH_LONG, layout);
    }

    public static void showLayoutShort(Activity activity, View layout) {
        showLayout(activity, Toast.LENGTH_SHORT, layout);
    }

    public static void showShort(Activity activity, int id) {
        show(activity, id, Toast.LENGTH_SHORT);
    }

    public static void showLong(Activity activity, String msg) {
        show(activity, msg, Toast.LENGTH_LONG);
    }

    public static void showShort(Activity activity, String msg) {
        show(activity, msg, Toast.LENGTH_SHORT);
    }

    /**
     * MessageFormat fills {0}, {1}, … from param, e.g. "{0} songs" with 3 gives "3 songs". A
     * single apostrophe in msg starts a quoted section, so a literal one must be written as two.
     */
    public static void showLong(Activity activity, String msg, Object... param) {
        show(activity, MessageFormat.format(msg, param), Toast.LENGTH_LONG);
    }

    public static void showShort(Activity activity, String msg, Object... param) {
        show(activity, MessageFormat.format(msg, param), Toast.LENGTH_SHORT);
    }

    /**
     * Resolves the resource string first; the null check stops getString from being called on a
     * null activity.
     */
    public static void showLong(Activity activity, int msgId, Object... param) {
        if (activity == null)
            return;
        showLong(activity, activity.getString(msgId), param);
    }

    public static void showShort(Activity activity, int msgId, Object... param) {
        if (activity == null)
            return;
        showShort(activity, activity.getString(msgId), param);
    }
}
