/*
 * Checks for a stored session. When there is none, it can show a not-logged-in toast and open the
 * login screen, and it returns false.
 */
package com.gallavia.yage.utils;

import android.content.Context;

import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.LoginActivity;

public class LoginUtil {

    public static boolean isLogin(final Context context, boolean gotoLogin, boolean hint) {
        if (SessionUtil.getSession(context) == null) {
            if (hint)
                ToastUtil.toast(context, "用户未登录");
            if (gotoLogin)
                LoginActivity.openAndLogin(context);
            return false;
        }
        return true;
    }

    /**
     * This form always shows the toast.
     */
    public static boolean isLogin(final Context context, boolean gotoLogin) {
        return isLogin(context, gotoLogin, true);
    }
}
