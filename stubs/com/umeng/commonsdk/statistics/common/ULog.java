// Stand-in for the Umeng common SDK's logger: writes to android.util.Log.
package com.umeng.commonsdk.statistics.common;

import android.util.Log;

public class ULog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
