// Stand-in for the shaohui ShareUtil library's sign-in: no QQ/WeChat/Weibo app or service is
// available, so a sign-in reports loginFailure on the main looper.
package me.shaohui.shareutil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import me.shaohui.shareutil.login.LoginListener;

public class LoginUtil {
    /**
     * The library opens the platform sign-in.
     */
    public static void login(Context context, int platform, LoginListener listener, boolean fetchUserInfo) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(
                () -> listener.loginFailure(new Exception("sign-in platform " + platform + " is not available")));
    }
}
