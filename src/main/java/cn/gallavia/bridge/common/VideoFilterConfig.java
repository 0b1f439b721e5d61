/*
 * Records a filter override folder and tests whether a named filter directory exists inside it.
 */
package cn.gallavia.bridge.common;

import android.text.TextUtils;

import java.io.File;

public class VideoFilterConfig {
    private static boolean OVER_FILTER = false;
    private static String OVER_PATH = "";

    /**
     * A null or empty path is ignored, and nothing here clears the flag once it is set.
     */
    public static void setOverFilterPath(String path) {

        if (!TextUtils.isEmpty(path)) {
            OVER_FILTER = true;
            OVER_PATH = path;
        }
    }

    public static boolean isOverFilter() {
        return OVER_FILTER;
    }

    public static String getFilterPath() {
        return OVER_PATH;
    }

    /**
     * True only when the override is on and path names an existing directory under OVER_PATH.
     */
    public static boolean checkFilter(String path) {

        if (OVER_FILTER) {
            File f = new File(OVER_PATH, path);
            if (f.exists() && f.isDirectory()) {
                return true;
            }
        }

        return false;
    }
}
