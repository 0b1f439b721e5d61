/*
 * Holder for a shared preferences key string.
 */
package cn.gallavia.blackbeauty.common;

public class Constants {
    /**
     * sp key
     */
    public static final String APLICATION_RUNNING = "aplication_running";
}
