// Stand-in for the shaohui ShareUtil library's sharing: no platform app is installed here, so
// isInstalled is false and every share reports shareFailure on the main looper.
package me.shaohui.shareutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import me.shaohui.shareutil.share.ShareListener;

public class ShareUtil {
    public static boolean isInstalled(int platform, Context context) {
        return false;
    }

    public static void shareMedia(Context context, int platform, String title, String summary, String targetUrl,
                                  String thumbUrl, ShareListener listener) {
        fail(platform, listener);
    }

    public static void shareMedia(Context context, int platform, String title, String summary, String targetUrl,
                                  Bitmap thumb, ShareListener listener) {
        fail(platform, listener);
    }

    public static void shareAudio(Context context, int platform, String title, String summary, String qrUrl,
                                  String targetUrl, String thumbUrl, ShareListener listener) {
        fail(platform, listener);
    }

    /**
     * Every argument but platform is ignored here, unlike the library, which shares that content.
     * The failure is posted, so it arrives only after the caller returns.
     */
    private static void fail(int platform, ShareListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(
                () -> listener.shareFailure(new Exception("share platform " + platform + " is not available")));
    }
}
