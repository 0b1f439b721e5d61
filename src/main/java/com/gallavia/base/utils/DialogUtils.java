/*
 * Static helpers that show the app's dialogs from an Activity or Context. The loading dialog uses
 * a single static slot: showing a new one first dismisses the old one, so at most one tracked
 * loading dialog is open at a time. hideLoadingDialog clears the slot before dismissing, and
 * hideLoadingDialogM moves that call onto the main thread. The share choosers map the position the
 * user taps to a platform number through parallel arrays, then hand that number to KShareManager.
 * showImageUrl builds a full-screen dialog with an ImageView and lets Glide load the picture into
 * it.
 */
package com.gallavia.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.ShareObject;
import com.gallavia.base.manager.KShareManager;

/**
 * The app's common dialogs: one loading dialog at a time, the share choosers and a full-screen
 * picture.
 */
public class DialogUtils {

    /**
     * Share platform numbers, as KShareManager and the share events count them.
     */
    private static final int PLATFORM_QQ = 1;
    private static final int PLATFORM_QZONE = 2;
    private static final int PLATFORM_WX = 3;
    private static final int PLATFORM_WX_TIMELINE = 4;
    private static final int PLATFORM_WEIBO = 5;

    /**
     * The only reference to the current loading dialog. It holds the dialog, and through it the
     * Context it was built with, until the dialog is hidden or replaced.
     */
    private static Dialog loadingDialog;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showLoadingDialog(Context context) {
        // Uses the default loading message and allows closing with back.
        showLoadingDialog(context, "加载中...");
    }

    /**
     * A loading dialog the user may close with back.
     */
    public static void showLoadingDialog(Context context, String msg) {
        showLoading(context, msg, true);
    }

    /**
     * A loading dialog that only hideLoadingDialog() closes.
     */
    public static void showLoadingDialogForever(Context context, String msg) {
        showLoading(context, msg, false);
    }

    private static void showLoading(Context context, String msg, boolean cancelable) {
        // A null context shows nothing, and the slot keeps whatever it held.
        if (context == null) {
            return;
        }
        // A finishing Activity cannot take a new window, so nothing is shown and the current
        // dialog stays.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Closes any earlier dialog before replacing the slot, so the previous one is not left
        // open with no reference to it.
        hideLoadingDialog();
        try {
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage(msg);
            dialog.setIndeterminate(true);
            dialog.setCancelable(cancelable);
            // A touch outside never closes the dialog, even when it can be cancelled. Only back,
            // when allowed, or hideLoadingDialog closes it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Stored only after show succeeds; if show throws, the slot stays null because it was
            // already cleared above.
            loadingDialog = dialog;
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    public static void hideLoadingDialog() {
        // Takes the dialog out of the slot before dismissing it, so a second call, or a dismiss
        // that throws, still leaves the slot empty.
        Dialog dialog = loadingDialog;
        loadingDialog = null;
        // Dismisses only a dialog that is still showing; one the user closed with back is just
        // dropped from the slot.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
    }

    /**
     * hideLoadingDialog() from any thread: it runs on the main thread.
     */
    public static void hideLoadingDialogM() {
        // On the main thread it hides at once. From any other thread it posts the hide, which then
        // closes whichever dialog is in the slot when the post runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            hideLoadingDialog();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideLoadingDialog();
                }
            });
        }
    }

    /**
     * Lets the user pick where to share a song, then shares it there.
     */
    public static void showShareDialog(final Activity activity, final KSong song) {
        if (activity == null || activity.isFinishing() || song == null) {
            return;
        }
        final String[] names = {"微信好友", "微信朋友圈", "QQ好友", "QQ空间", "新浪微博"};
        // Parallel to names: the tapped position indexes both arrays. For example, tapping the
        // second entry gives which 1 and PLATFORM_WX_TIMELINE (4). Both arrays must keep the same
        // length and order.
        final int[] platforms = {PLATFORM_WX, PLATFORM_WX_TIMELINE, PLATFORM_QQ, PLATFORM_QZONE, PLATFORM_WEIBO};
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KShareManager.get().shareSong(activity, song, platforms[which]);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Lets the user pick a WeChat friend or the moments, then shares the page there.
     */
    public static void showShareWxDialog(final Activity activity, final ShareObject object) {
        if (activity == null || activity.isFinishing() || object == null) {
            return;
        }
        final String[] names = {"微信好友", "微信朋友圈"};
        // The same mapping with two entries: which 0 gives PLATFORM_WX (3), and which 1 gives
        // PLATFORM_WX_TIMELINE (4).
        final int[] platforms = {PLATFORM_WX, PLATFORM_WX_TIMELINE};
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KShareManager.get().shareShareObject(activity, object, platforms[which]);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Shows the picture at the address full screen; a tap closes it.
     */
    public static void showImageUrl(Activity activity, String url) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Uses the platform's full-screen, no-title theme, so the picture covers the status bar
        // area.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // getWindow can be null, so the black background is set only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
        // Glide loads asynchronously and is tied to the Activity's lifecycle. The dialog shows at
        // once with a black view, and the picture appears when the load finishes.
        Glide.with(activity).load(url).into(imageView);
        dialog.show();
    }
}
