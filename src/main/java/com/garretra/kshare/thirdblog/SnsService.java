/*
 * Static helpers that sit between the app's account and share screens and the platform SDKs.
 * Sign-in chooses a path by an account type number and answers through OauthCallbackListener;
 * every failure passes through loginFailed, so it is logged before onError is called. Stored
 * third-party tokens are read from AccessTokenKeeper, with the caller's object as the fallback,
 * and a QQ sign-in is written back there before the listener hears of it. The share entry points
 * ignore their arguments: the Weibo-style ones answer their listener at once through the two fail
 * overloads, and the QQ and WeChat ones log and return false.
 */
package com.garretra.kshare.thirdblog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.symetix.gallavia.share.OnekeyShare;
import cn.symetix.gallavia.share.ShareObject;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SongList;
import com.garretra.kshare.requestobjs.ThirdConfig;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.ULog;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.AccountAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.weibo.sdk.android.api.UserAPI;
import com.tencent.weibo.sdk.android.model.AccountModel;

import org.json.JSONObject;

/**
 * Third-party sign-in and sharing (QQ, QQ Weibo, Sina Weibo, WeChat). Sign-in is handed on to the
 * platforms' SDKs; the share SDKs are not part of this build, so every share reports failure to
 * its listener; what the app keeps itself (stored third-party tokens, share links) works.
 */
public class SnsService {
    private static final String TAG = "SnsService";
    /**
     * Message carried by every failed share, both in the WeiboException built by fail and in the
     * log lines.
     */
    private static final String NO_SDK = "third-party sign-in and sharing are not available";

    // Set by the application at start.
    public static String QQ_APP_KEY = "";
    public static String WEIXIN_APP_ID = "";
    public static String WEIXIN_APPSECRET = "";
    public static String SINA_APP_KEY = "";
    public static String SINA_REDIRECT_URL = "";

    /** Result of a third-party sign-in; type is the account type asked for. */
    public interface OauthCallbackListener {
        void onComplete(OAuthUserInfo info, int type);

        void onError(String msg, int type);
    }

    /**
     * Sign-in with a third-party account, handed on to the platform's SDK: QQ (2) signs in through
     * the QQ app, Sina Weibo (1) asks the Weibo account API for the uid of the stored token, QQ Weibo
     * (0) checks its stored authorisation, and WeChat (3) signs in through the WeChat app, whose
     * answer comes back by the "weixin_login_action" broadcast. A failure goes to onError.
     */
    public static void doLoginByThird(Activity activity, final int accountType, final OauthCallbackListener listener) {
        ULog.d(TAG, "doLoginByThird " + accountType);
        // Types 0 to 2 have their own cases; every other value, not only 3, takes the WeChat
        // branch.
        switch (accountType) {
            case 0: {
                // Uses the stored QQ Weibo sign-in, or an empty one when nothing is stored, and
                // sends its token to the expiry check.
                OAuthUserInfo info = getWeiBoQQAuthUserInfo(new OAuthUserInfo());
                if (new UserAPI(new AccountModel(info.getToken())).isAuthorizeExpired(activity)) {
                    loginFailed(listener, "QQ weibo authorisation expired", accountType);
                } else if (listener != null) {
                    listener.onComplete(info, accountType);
                }
                break;
            }
            case 1: {
                final OAuthUserInfo info = getSinaAuthUserInfo(new OAuthUserInfo());
                // The stored Sina token and its expiry, converted to a string, make up the access
                // token for the uid request; the answer arrives through the listener below.
                new AccountAPI(activity, SINA_APP_KEY, new Oauth2AccessToken(info.getToken(), String.valueOf(info.getExpire_in())))
                        .getUid(new RequestListener() {
                            @Override
                            public void onComplete(String response) {
                                // optString never throws, so only a response that is not JSON
                                // reaches the catch; a JSON answer without a uid still completes,
                                // with an empty openId.
                                try {
                                    info.setOpenId(new JSONObject(response).optString("uid", ""));
                                } catch (Exception e) {
                                    loginFailed(listener, "no uid in " + response, accountType);
                                    return;
                                }
                                if (listener != null) {
                                    listener.onComplete(info, accountType);
                                }
                            }

                            @Override
                            public void onWeiboException(WeiboException e) {
                                loginFailed(listener, e.getMessage(), accountType);
                            }
                        });
                break;
            }
            case 2:
                // Signs in through the Tencent SDK with the scope "all" and reads the result from
                // the JSON object it hands back.
                Tencent.createInstance(QQ_APP_KEY, activity).login(activity, "all", new QQBaseUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        // Any other kind of result becomes an empty JSON object, so the sign-in
                        // completes with an empty token and openid and an expiry of 0 instead of
                        // failing.
                        JSONObject json = o instanceof JSONObject ? (JSONObject) o : new JSONObject();
                        OAuthUserInfo info = new OAuthUserInfo();
                        info.setToken(json.optString("access_token", ""));
                        info.setOpenId(json.optString("openid", ""));
                        info.setExpire_in(json.optLong("expires_in", 0));
                        // Saved before the listener runs, so a getQQAuthUserInfo call made from
                        // the callback already sees the new token.
                        AccessTokenKeeper.saveQQOAuthUserInfo(KShareApplication.getInstance(), info);
                        if (listener != null) {
                            listener.onComplete(info, accountType);
                        }
                    }

                    @Override
                    public void onError(UiError e) {
                        loginFailed(listener, e.errorMessage, accountType);
                    }

                    @Override
                    public void onCancel() {
                        loginFailed(listener, "Auth cancel", accountType);
                    }
                });
                break;
            default: {
                IWXAPI api = WXAPIFactory.createWXAPI(activity, WEIXIN_APP_ID, true);
                api.registerApp(WEIXIN_APP_ID);
                // Only a missing WeChat app is reported here; when the app is installed, this
                // method does not call the listener.
                if (!api.isWXAppInstalled()) {
                    loginFailed(listener, "WeChat is not installed", accountType);
                }
                break;
            }
        }
    }

    private static void loginFailed(OauthCallbackListener listener, String msg, int accountType) {
        ULog.d(TAG, "doLoginByThird " + accountType + " failed: " + msg);
        if (listener != null) {
            listener.onError(msg, accountType);
        }
    }

    /** SSO results would come back here; without the SDKs there are none to handle. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // Logs only; no result is passed on to any listener.
        ULog.d(TAG, "onActivityResult " + requestCode + "/" + resultCode + ": nothing to hand on");
    }

    /** Reads the third-party token the account was signed in with and the phone it has bound (its auth string) into it. */
    public static void getOAuthUserInfo(Account account) {
        // A missing account or an empty auth string leaves the account unchanged.
        if (account == null || TextUtils.isEmpty(account.auth_string)) {
            return;
        }
        try {
            // Parsing comes first, so text that is not JSON throws before any field of the account
            // changes.
            JSONObject json = new JSONObject(account.auth_string);
            // The phone keeps its old value when the key is absent.
            account.phone = json.optString("phone", account.phone);
            OAuthUserInfo info = new OAuthUserInfo();
            info.setToken(json.optString("token", ""));
            // Accepts both "openId" and "openid", preferring "openId".
            info.setOpenId(json.optString("openId", json.optString("openid", "")));
            info.setExpire_in(json.optLong("expire_in", 0));
            // Unlike the other fields, unionid is left null rather than empty when it is absent.
            info.unionid = json.optString("unionid", null);
            account.mOAuthUserInfo = info;
        } catch (Exception e) {
            ULog.d(TAG, "getOAuthUserInfo: auth string is not JSON");
        }
    }

    private static Context context() {
        // The application instance, which may be null; the getters below check it before calling
        // AccessTokenKeeper.
        return KShareApplication.getInstance();
    }

    /** The stored QQ sign-in, or the given one when none is stored. */
    public static OAuthUserInfo getQQAuthUserInfo(OAuthUserInfo info) {
        // With no application instance or nothing stored, the caller's object is returned
        // unchanged, so passing a fresh one gives empty fields.
        OAuthUserInfo stored = context() == null ? null : AccessTokenKeeper.getQQAuthUserInfo(context());
        return stored != null ? stored : info;
    }

    public static OAuthUserInfo getWeiBoQQAuthUserInfo(OAuthUserInfo info) {
        OAuthUserInfo stored = context() == null ? null : AccessTokenKeeper.getWeiBoQQAuthUserInfo(context());
        return stored != null ? stored : info;
    }

    public static OAuthUserInfo getSinaAuthUserInfo(OAuthUserInfo info) {
        OAuthUserInfo stored = context() == null ? null : AccessTokenKeeper.getSinaAuthUserInfo(context());
        return stored != null ? stored : info;
    }

    /** The page a share of a room (or rank, invite ...) links to, marked with where it was shared. */
    public static String getShareRoomUrl(String id, ThirdConfig.ThirdType type, ThirdConfig.ThirdInfoType infoType) {
        ThirdConfig.ThirdInfo info = ThirdConfig.getThirdInfo(type, infoType);
        // A missing config or an empty url gives a link that is only the query string.
        String base = info == null || TextUtils.isEmpty(info.url) ? "" : info.url;
        String sep = base.contains("?") ? "&" : "?";
        // Example: url p?a=1 and id 7 give p?a=1&rid=7&from= followed by the value of
        // type.valueOf(); with no url the result is ?rid=7&from=... A null id gives an empty rid.
        return base + sep + "rid=" + (id == null ? "" : id) + "&from=" + type.valueOf();
    }

    /** No link shortener is reached; the full link is used. */
    public static String getShortShareRoomUrl(String id, ThirdConfig.ThirdType type, ThirdConfig.ThirdInfoType infoType) {
        return getShareRoomUrl(id, type, infoType);
    }

    private static void fail(RequestListener listener) {
        if (listener != null) {
            // The Weibo listener receives a WeiboException carrying NO_SDK, through the same
            // method a real request error would use.
            listener.onWeiboException(new WeiboException(NO_SDK));
        }
    }

    private static void fail(RequestObj.RequestListener listener) {
        if (listener != null) {
            // The request listener receives an empty RequestObj as the failed request.
            listener.onRequestFailed(new RequestObj());
        }
    }

    public static void doRoomShareToSina(Activity activity, RequestListener listener, ShareObject shareObject, OAuthUserInfo info, String content) {
        // Every Sina and QQ Weibo share answers its listener before returning and does nothing
        // else; with a null listener nothing happens at all.
        fail(listener);
    }

    public static void doRoomShareToQQWeibo(Activity activity, ShareObject shareObject, OAuthUserInfo info, RequestObj.RequestListener listener, String content) {
        fail(listener);
    }

    public static void doWeiBoShareToSina(Context context, RequestListener listener, WeiBo weibo, OAuthUserInfo info, String content, Bitmap image) {
        fail(listener);
    }

    public static void doWebPageShareToSina(Activity activity, RequestListener listener, OnekeyShare.WebPageShareInfo pageInfo, OAuthUserInfo info) {
        fail(listener);
    }

    public static void doSongListShareToSina(Activity activity, SongList songList, RequestListener listener) {
        fail(listener);
    }

    /** QQ shares open the QQ app; returns whether it was opened (never, here). */
    public static boolean doShareShareObjectToQQSso(ShareObject shareObject, Activity activity, int requestCode) {
        // Logs only; the activity and request code are not used, so no result reaches
        // onActivityResult.
        ULog.d(TAG, "QQ share: " + NO_SDK);
        return false;
    }

    public static boolean doShareWeiboToQQSso(WeiBo weibo, Activity activity, int requestCode) {
        ULog.d(TAG, "QQ share: " + NO_SDK);
        return false;
    }

    public static boolean doShareWebPageToQQSso(OnekeyShare.WebPageShareInfo pageInfo, Activity activity, int requestCode) {
        ULog.d(TAG, "QQ share: " + NO_SDK);
        return false;
    }

    public static boolean doShareSongListToQQSso(SongList songList, Activity activity, int requestCode) {
        ULog.d(TAG, "QQ share: " + NO_SDK);
        return false;
    }

    /** WeChat shares go through the WeChat app; returns whether it took the share (never, here). */
    public static boolean doShareRoomToWeiXin(Activity activity, ShareObject shareObject, IWXAPI api, Bitmap image, int type, String content) {
        // Logs only; the api, the image and the share type are not used.
        ULog.d(TAG, "WeChat share: " + NO_SDK);
        return false;
    }

    public static boolean doShareWeiboToWeiXin(Activity activity, WeiBo weibo, IWXAPI api, Bitmap image, int type, String content) {
        ULog.d(TAG, "WeChat share: " + NO_SDK);
        return false;
    }

    public static boolean doShareWebPageToWeiXin(Activity activity, OnekeyShare.WebPageShareInfo pageInfo, IWXAPI api, Bitmap image, int type) {
        ULog.d(TAG, "WeChat share: " + NO_SDK);
        return false;
    }

    public static boolean doShareSongListToWeiXin(Activity activity, SongList songList, IWXAPI api, Bitmap image, int type) {
        ULog.d(TAG, "WeChat share: " + NO_SDK);
        return false;
    }
}
