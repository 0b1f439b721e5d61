/*
 * Each method checks null first, then the value's own type, then falls back to parsing its trimmed
 * toString.
 */
package com.gallavia.base.utils;

/**
 * Lenient conversions of loosely typed values (view tags, preference values, texts): null or an
 * unreadable value gives 0, false or "".
 */
public class ParseUtils {

    public static int parseInt(Object o) {
        if (o == null) {
            return 0;
        }
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        // A text with a fraction or exponent fails here and is read as a double and truncated:
        // "3.7" gives 3, "-2.5" gives -2, "1e3" gives 1000, and "3000000000" saturates to
        // Integer.MAX_VALUE.
        try {
            return Integer.parseInt(o.toString().trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(o.toString().trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    public static long parseLong(Object o) {
        if (o == null) {
            return 0L;
        }
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        try {
            return Long.parseLong(o.toString().trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(o.toString().trim());
            } catch (NumberFormatException e2) {
                return 0L;
            }
        }
    }

    public static boolean parseBool(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        String s = o.toString().trim();
        // Only "true" in any case or exactly "1" counts, so "yes" and a Double 1.0 (text "1.0")
        // give false.
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    public static String parseString(Object o) {
        return o == null ? "" : o.toString();
    }
}
