// Stand-in for the Umeng analytics SDK: the channel is read from the manifest's UMENG_CHANNEL
// meta-data (null when absent).
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AnalyticsConfig {
    public static String getChannel(Context context) {
        if (context == null) return null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) return null;
            Object channel = info.metaData.get("UMENG_CHANNEL");
            return channel == null ? null : String.valueOf(channel);
        } catch (Exception e) {
            return null;
        }
    }
}
