/*
 * Shows toasts from any thread by posting to the main looper, plus an image toast and a bitmap
 * dialog. Text toasts share sToast, which is cancelled before each new one so only the latest
 * message is visible; image toasts reuse one sImageToast whose view is built once and then
 * updated. Both kinds are built with the application context, and an Activity that is finishing
 * gets no toast.
 */
package com.gallavia.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallavia.base.Const;
import com.gallavia.base.R;

public class ToastUtil {

    private static Toast sToast;

    /**
     * 以下是Toast的封装，请尽可能使用次封装。
     */

    public static void toast(final Context context, int resId) {
        String msg = context.getResources().getString(resId);
        toast(context, msg, false);
    }

    public static void toast(final Context context, final String msg) {
        toast(context, msg, false);
    }

    public static void toast(final Context context, final String msg, final boolean lengthLong) {
        // The toast is shown on the main thread whatever thread calls this; the null checks run
        // there too, so a null context or message is dropped without notice.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (context == null || msg == null) return;
                show(context, msg, lengthLong);
            }
        });
    }

    public static void toastD(final Context context, final String msg) {
        // Only when the Const.D flag is on; the message is also logged, right away rather than
        // when the toast shows.
        if (!Const.D) return;
        if (context == null || TextUtils.isEmpty(msg)) return;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (context == null || TextUtils.isEmpty(msg)) return;
                show(context, "" + msg, false);
            }
        });
        LogUtil.d(msg);
    }

    private static void show(Context context, String msg, boolean lengthLong) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        try {
            if (sToast != null) sToast.cancel();
            // LENGTH_LONG needs both lengthLong and more than 4 characters; otherwise the toast is
            // short.
            sToast = Toast.makeText(context.getApplicationContext(), msg, (msg.length() > 4 && lengthLong) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            sToast.setGravity(Gravity.CENTER, 0, 0);
            sToast.setText(msg);
            sToast.show();
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    private static Toast sImageToast;
    private final static String TOAST_IMAGE_TAG = "TOAST_IMAGE_TAG";

    private static void showImageToast(Context context, String msg, int resId, boolean lengthLong) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        // The first call builds the decorated view; later calls only swap the tagged image and the
        // text, so the background, padding and image slot are set up once per process.
        if (sImageToast == null) {
            sImageToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            sImageToast.setGravity(Gravity.CENTER, 0, 0);
            // The default toast view (a LinearLayout) is decorated where the platform gives one;
            // a text toast of an app targeting Android 11 or later has none and shows as text.
            LinearLayout toastLayout = (LinearLayout) sImageToast.getView();
            if (toastLayout != null) {
                toastLayout.setBackgroundResource(R.drawable.dj_base_ic_toast_bg);
                TextView toastTV = (TextView) toastLayout.findViewById(android.R.id.message);
                if (toastTV != null) {
                    toastTV.setTextColor(Color.WHITE);
                }
                int dp_12 = DisplayUtil.dp2px(context.getApplicationContext(), 12);
                toastLayout.setPadding(dp_12, dp_12, dp_12, dp_12);
                ImageView imageView = new ImageView(context.getApplicationContext());
                // The tag lets later calls find this ImageView with findViewWithTag.
                imageView.setTag(TOAST_IMAGE_TAG);
                imageView.setImageResource(resId);
                // Index 0 places the image before the message text in the layout.
                toastLayout.addView(imageView, 0);
            }
            sImageToast.show();
        } else {
            View view = sImageToast.getView();
            if (view != null) {
                ImageView imageView = (ImageView) view.findViewWithTag(TOAST_IMAGE_TAG);
                if (imageView != null)
                    imageView.setImageResource(resId);
            }
            sImageToast.setText(msg);
        }
        sImageToast.show();
    }

    /**
     * A null context or empty message is ignored before posting; showImageToast runs on the main
     * thread and always uses the short duration.
     */
    public static void imageToast(final Context context, final String msg, final int imageResource) {
        if (context == null || TextUtils.isEmpty(msg)) return;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (context == null || TextUtils.isEmpty(msg)) return;
                showImageToast(context, msg, imageResource, false);
            }
        });
        LogUtil.d(msg);
    }


    public static void showBitmap(Context context, Bitmap bitmap) {
        // The dialog needs a context that can host a window, such as an Activity, and must be
        // shown from the main thread; the 20 px padding frames the bitmap on a transparent window
        // background.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        imageView.setPadding(20, 20, 20, 20);
        builder.setView(imageView);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
