// Stand-in for the Samsung mobile SDK base: tells whether the device is made by Samsung (from the
// build's brand and manufacturer).
package com.samsung.android.sdk;

import android.os.Build;

public class SsdkVendorCheck {
    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.BRAND) || "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
