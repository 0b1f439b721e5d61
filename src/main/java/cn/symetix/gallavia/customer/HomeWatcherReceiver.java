/*
 * Home-key style events are turned into listener callbacks by reading the reason extra of the
 * system close-dialogs broadcast. A "homekey" reason and an "assist" reason both call onHomeClick,
 * and "recentapps" calls onSwitchApp. A "lock" reason and any other value are only logged. The
 * listener is optional, and a null listener just means events are logged.
 */
package cn.symetix.gallavia.customer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garretra.kshare.utils.ULog;

/**
 * 监测Home键
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    /**
     * This is the extra name read from the broadcast. The four constants after it are the reason
     * values compared against.
     */
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
    private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

    private HomeListener homeListener;

    public HomeWatcherReceiver(HomeListener listener) {
        this.homeListener = listener;
    }

    public interface HomeListener {
        /**
         * 按下Home键
         */
        void onHomeClick();

        /**
         * 长按Home键
         */
        void onSwitchApp();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        ULog.out("HomeWatcherReceiver: action: " + action);
        // Every other action is logged and then ignored.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            ULog.out("HomeWatcherReceiver: reason: " + reason);

            // Calling equals on the constant side means a missing (null) reason matches no branch
            // and falls through quietly.
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                //短按Home键
                ULog.out("HomeWatcherReceiver: homekey");
                if (null != homeListener) {
                    homeListener.onHomeClick();
                }
            }
            else if(SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                //长按Home键或者activity切换键
                ULog.out("HomeWatcherReceiver: long press home key or activity switch");
                if (null != homeListener) {
                    homeListener.onSwitchApp();
                }
            }
            else if(SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
                //锁屏
                ULog.out("HomeWatcherReceiver: lock");
            }
            else if(SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
                // The assist reason is reported the same way as a short Home press, through
                // onHomeClick.
                ULog.out("HomeWatcherReceiver: assist");
                if (null != homeListener) {
                    homeListener.onHomeClick();
                }
            }
        }
    }
}
