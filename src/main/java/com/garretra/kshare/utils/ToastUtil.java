/*
 * Shows a message in one shared toast that is built on the first call and afterwards reused by
 * only changing its text.
 */
package com.garretra.kshare.utils;

import android.widget.Toast;

import com.garretra.kshare.KShareApplication;

public class ToastUtil {
	private static Toast toast; // 全局Toast对象
    /**
     * 短时间显示吐司
     */
    public static void showShort(String msg) {
        if (toast == null) {
            // The first call fixes the duration, so a later showLong reuses a toast built by
            // showShort with the short duration, and the reverse.
            toast = Toast.makeText(KShareApplication.getInstance(), msg, Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }
 
    /**
     * 长时间显示吐司
     */
    public static void showLong(String msg) {
        if (toast == null) {
            toast = Toast.makeText(KShareApplication.getInstance(), msg, Toast.LENGTH_LONG);
        }
        toast.setText(msg);
        toast.show();
    }


}
