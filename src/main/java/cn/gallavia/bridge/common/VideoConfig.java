/*
 * Holds one process-wide flag, false until setUseNewface is called, and read through isUseNewface.
 */
package cn.gallavia.bridge.common;

public class VideoConfig {
    private static boolean USE_NEWFACE;

    public static void setUseNewface(boolean use) {
        USE_NEWFACE = use;
    }

    public static boolean isUseNewface() {
        return USE_NEWFACE;
    }
}
