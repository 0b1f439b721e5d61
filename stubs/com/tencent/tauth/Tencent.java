// Stand-in for the Tencent QQ connect SDK: the entry to a QQ sign-in. The QQ app is never installed
// here, so a sign-in reports an error to its listener on the main looper.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.onError(new UiError(-1, "QQ is not installed", null)));
        }
        return -1;
    }
}
