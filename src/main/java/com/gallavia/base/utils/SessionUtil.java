/*
 * Keeps the logged-in user in a static field backed by a Gson JSON string under KEY.USER_SESSION.
 * The user is loaded lazily from SPUtils on first access, and logout clears both the field and the
 * stored entry. isLogin also opens the login screen when no user is found.
 */
package com.gallavia.base.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gallavia.base.bean.KUser;
import com.google.gson.Gson;

public class SessionUtil {
    /**
     * Single shared holder of unread counters, created once and returned by getStaticInfo; it is
     * never persisted.
     */
    private static StaticInfo staticInfo = new StaticInfo();
    public static KUser memoryCahce = null;

    /**
     * Stamps the new-user flag, the signature and the login method onto the user before caching
     * and storing it; a null user is ignored.
     */
    public static void save(Context context, KUser user, int isNew, String sig, boolean isCodeLogin) {
        if (user != null) {
            user.setNew(isNew);
            user.setSig(sig);
            user.setIs_code_login(isCodeLogin);
            save(context, user);
        }
    }

    public static void save(Context context, KUser user) {
        if (user != null) {
            memoryCahce = user;
            SPUtils.put(context, SPUtils.KEY.USER_SESSION, new Gson().toJson(memoryCahce));
        }
    }

    public static void remove(Context context) {
        memoryCahce = null;
        SPUtils.remove(context, SPUtils.KEY.USER_SESSION);
    }

    public static KUser getSession(Context context) {
        if (memoryCahce == null) {
            read(context);
        }
        return memoryCahce;
    }

    public static KUser read(Context context) {
        String str = (String) SPUtils.get(context, SPUtils.KEY.USER_SESSION, "");
        if (!TextUtils.isEmpty(str)) {
            // The cache is replaced only when something is stored, so with an empty entry the
            // previous in-memory user, possibly null, is returned.
            memoryCahce = new Gson().fromJson(str, KUser.class);
        }
        return memoryCahce;
    }
    public static boolean isLogin(Context context, boolean toast) {
        if (memoryCahce == null) {
            read(context);
        }
        if (memoryCahce == null) {
            if (toast) {
                ToastUtil.toast(context, "用户未登录");
                try {
                    // The login activity is looked up by class name at run time. NEW_TASK is set
                    // so the start works from a non-activity context, and a missing class is
                    // printed rather than thrown.
                    Intent intent = new Intent(context, Class.forName("com.gallavia.yage.ui.LoginActivity"));
                    intent.putExtra("PARAM_LOGIN_GO_MAIN", false);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
        return true;
    }

    public static boolean isLogin(Context context){
        return isLogin(context,true);
    }

    public static void logout(Context context) {
        remove(context);
    }

    public static StaticInfo getStaticInfo() {
        return staticInfo;
    }

    public static class StaticInfo {
        public int reply;        //回复小红点
        public int friend_topic; //关注回复小红点
        public int song_reply;   //抢唱回复数
        public int notifyZanUnRead; //赞未读数
        public int notifyLixian;    //点歌未唱数目
        public int fans;        // 新粉丝数目
        public int notifyGiftUnRead; //未读礼物数
        public int notifyRecevingGift;        // 最新收到的礼物id
        public int notifyMessage;
    }
}
