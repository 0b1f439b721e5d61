/*
 * Device helper whose IMEI lookup ignores the context and returns a fixed value.
 */
package com.zenrodor.client.core;

import android.content.Context;

public class SystemUtil {

    public static String getIMEI(Context context) {
        String value = "";
        return value;
    }

}
