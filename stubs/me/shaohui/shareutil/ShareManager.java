// Stand-in for the shaohui ShareUtil library: holds the configuration given at start-up.
package me.shaohui.shareutil;

public class ShareManager {
    static ShareConfig config;

    public static void init(ShareConfig shareConfig) {
        config = shareConfig;
    }
}
