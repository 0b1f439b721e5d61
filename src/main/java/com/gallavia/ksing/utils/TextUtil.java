/*
 * Text helpers: a UTF-8 encode-and-decode round trip, and formatting a duration in milliseconds as
 * a clock string.
 */
package com.gallavia.ksing.utils;

import java.io.UnsupportedEncodingException;

public class TextUtil {
    /**
     * Encodes and decodes with the same charset, so for ordinary text the result equals the input;
     * a null str throws.
     */
    public static String getUTF8String(String str) {
        try {
            byte[] b = str.getBytes("UTF-8");
            String retString = new String(b, "UTF-8");
            return retString;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 容许用户输入的字符
     */
    public static String editAbleString = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#%'&*?()-_:;/<>+=÷^'[]\\|\"$￥{},.";

    /**
     * The time is in milliseconds and seconds are truncated. For example, 3725000 gives 3725 s,
     * i.e. 1 h, 2 min and 5 s, so "01:02:05", while 59999 gives "00:59". The hour field appears
     * only when it is nonzero.
     */
    public static String toTime(long time) {
        long allsec = time / 1000;
        long sec = allsec % 60;
        long min = allsec / 60;
        long hour = min / 60;
        min = min % 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, min, sec);
        } else
            return String.format("%02d:%02d", min, sec);
    }
}
