/*
 * Asks the user once to enable notifications and records the answer in the NOTIFICATION_ALERT
 * preference. Confirming the first dialog opens push settings and sets the flag. Cancelling it
 * schedules a retry dialog three seconds later without setting the flag. Either button on the
 * retry dialog sets the flag, so the prompt is not shown again.
 */
package com.gallavia.yage.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;

import cn.gallavia.requestpermission.NotificationsUtils;
import cn.symetix.gallavia.R;

import com.gallavia.base.utils.SPUtils;

public class NotificationUtils {
    private static final int UP_MIC_NOTIFY_ID = 10001;
    private static final int UPDATE_NOTIFY_ID = 10001;

    public static void showNotificationDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Defaults to false, so the prompt shows until a choice sets the flag.
        Boolean alreadyShow = (Boolean) SPUtils.get(activity, "NOTIFICATION_ALERT", false);
        if (alreadyShow) {
            return;
        }
        DialogUtil.showConfirm(activity, R.layout.dialog_dj_notification_confirm, new DialogUtil.OnSubmitListener() {
            @Override
            public void onCancel(Dialog dialog) {
                // new Handler() uses the current thread's looper, so the retry runs on that
                // thread. The retry checks the activity again because it may have finished during
                // the delay.
                new Handler().postDelayed(() -> showNotificationRetryDialog(activity), 3000);
                dialog.dismiss();
            }

            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                NotificationsUtils.openPush(activity);
                SPUtils.put(activity, "NOTIFICATION_ALERT", true);
            }
        });
    }

    public static void showNotificationRetryDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogUtil.showConfirm(activity, R.layout.dialog_dj_notification_retry, new DialogUtil.OnSubmitListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
                SPUtils.put(activity, "NOTIFICATION_ALERT", true);
            }

            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                NotificationsUtils.openPush(activity);
                SPUtils.put(activity, "NOTIFICATION_ALERT", true);

            }
        });
    }
}
