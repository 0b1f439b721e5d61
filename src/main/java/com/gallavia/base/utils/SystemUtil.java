/*
 * Static queries of the Android system: network availability, the Umeng channel, the app's version
 * code and name, whether a package is installed, and copying text to the clipboard. Each takes the
 * caller's context and keeps no state.
 */
package com.gallavia.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;

public class SystemUtil {

    public static Boolean
    isNetworkReachable(Context context, boolean silent) {
        // A null context counts as unreachable, with no toast.
        if (context == null) return false;
        boolean flag = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Reachable means an active network exists and reports isAvailable(); when it doesn't and
        // silent is false, a short toast tells the user.
        if (info != null && info.isAvailable()) {
            flag = true;
        }
        if (!flag && !silent)
            ToastUtil.toast(context, "当前网络不可用");
        return flag;
    }

    /**
     * Silent variant: never shows a toast.
     */
    public static Boolean isNetworkReachable(Context context) {
        return isNetworkReachable(context, true);
    }

    /**
     * 判断当前是否是Goole渠道。
     */
    public static boolean isGoogleChannel(Context context) {
        String channel = getUmengChannel(context);
        // Exact, case-sensitive comparison with "google".
        return !TextUtils.isEmpty(channel) && channel.equals("google");
    }

    public static String getUmengChannel(Context context) {
        return AnalyticsConfig.getChannel(context);
    }

    /**
     * 获取当前版本号
     */

    public static String getVersionCode(Context context) {

        // Returns "" when the package lookup fails, otherwise versionCode as text, e.g. 42 becomes
        // "42".
        PackageManager manager = context.getPackageManager();
        String version = "";
        try {
            int v = manager.getPackageInfo(context.getPackageName(), 0).versionCode;
            version = v + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String version = "";
        try {
            version = manager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * @param context 系统上下文
     * @param mText   要复制的内容
     * @description 复制内容
     */

    public static void setClipboardData(Context context, String mText) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Plain-text clip with a null label; it replaces the current primary clip.
        ClipData clipData = ClipData.newPlainText(null, mText);
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clipData);
        }
    }

    /**
     * Any exception from the lookup, including NameNotFoundException for an absent package, gives
     * false.
     */
    public static boolean isClientAvailable(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
        }

        return false;
    }

    public static String getInstallApp(Context context) {
        return "";
    }
}
