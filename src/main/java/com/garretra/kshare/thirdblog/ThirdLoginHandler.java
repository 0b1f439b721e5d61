/*
 * Runs a third-party login or account binding: doLoginByThird starts SnsService's flow with
 * oauthListene as the callback. oauthListene turns the returned OAuthUserInfo into a JSON
 * credential string and passes it to Account.exchange or Account.bindSNS, chosen by handlerType.
 * Sina results (type 1) detour through mHandler before that request. For account type 3, a
 * broadcast receiver is registered first, and it feeds either a code (routed as type 4) or a
 * serialized user info (type 3) back into oauthListene. Failures reach the SimpleRequestListener
 * as a login-failed RequestObj.
 */
package com.garretra.kshare.thirdblog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.ErrorMsg;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.ULog;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginHandler {
    private final String TAG = "ThirdLoginHandler";
    private SimpleRequestListener listener;
    private Activity activity;
    private Account account;
    private int handlerType = ACCOUNT_EXCHANGE;
    private AuthBroadcastReceiver mAuthBroadcastReceiver;

    /** 请求处理类型：账号登录 */
    public static final int ACCOUNT_EXCHANGE = 100010;
    /** 请求处理类型：账号绑定 */
    public static final int ACCOUNT_BIND = 100011;

    /**
     * handlerType should be ACCOUNT_EXCHANGE or ACCOUNT_BIND; any other value makes a successful
     * callback send no request at all.
     */
    public ThirdLoginHandler(Activity activity, Account account, SimpleRequestListener listener, int handlerType) {
        this.activity = activity;
        this.account = account;
        this.listener = listener;
        this.handlerType = handlerType;
    }

    public void doLoginByThird(int accountType) {
        // The receiver is registered before the flow starts so that a broadcast arriving during
        // the flow is not missed.
        if (accountType == 3) {
            registerAuthBroadcastReceiver(activity);
        }
        SnsService.doLoginByThird(activity, accountType, oauthListene);
    }

    /**
     * Queues the work on mHandler; the no-argument Handler is bound to the Looper of the thread
     * that constructed this object.
     */
    private void handleMessage(int what, Object object) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = object;
        mHandler.sendMessage(msg);
    }

    protected static final int SINA_ACCOUNT_EXCHANGE = 1;
    /**
     * For a Sina result it builds JSON keyed "uid" rather than "openId". For example, openId
     * "123", token "abc" and expiry 7200 give {"uid":"123","token":"abc","expire_in":7200}, which
     * is sent with type "sina".
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) { // 在 Handler 线程中处理新浪账号的登录或绑定
            if (msg.what == SINA_ACCOUNT_EXCHANGE) {
                OAuthUserInfo info = (OAuthUserInfo) msg.obj;
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("uid", info.getOpenId());
                    jsonObj.put("token", info.getToken());
                    jsonObj.put("expire_in", info.getExpire_in());
                    String json = jsonObj.toString();
                    if (handlerType == ACCOUNT_EXCHANGE) {
                        account.exchange(info.getOpenId(), json, "sina");

                    } else if (handlerType == ACCOUNT_BIND) {
                        account.bindSNS(info.getOpenId(), json, "sina");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    };

    private SnsService.OauthCallbackListener oauthListene = new SnsService.OauthCallbackListener() {

        @Override
        public void onComplete(OAuthUserInfo mOAuthUserInfo, int type) {
            // Type 4 carries an authorization code in the token field. It goes first, with null
            // JSON and type "weixin_code", and no profile data is copied onto the account.
            if (type == 4) { // 微信授权码登录
                if (handlerType == ACCOUNT_EXCHANGE) {
                    account.exchange(mOAuthUserInfo.getToken(), null, "weixin_code");
                } else if (handlerType == ACCOUNT_BIND) {
                    account.bindSNS(mOAuthUserInfo.getToken(), null, "weixin_code");
                }
            } else {
                try {
                    // For the other types, the profile and any non-empty nickname are copied onto
                    // the account before the request.
                    account.mOAuthUserInfo = mOAuthUserInfo;
                    if (!TextUtils.isEmpty(mOAuthUserInfo.getNickname())) {
                        account.nickname = mOAuthUserInfo.getNickname();
                    }
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("token", mOAuthUserInfo.getToken());
                    jsonObj.put("openId", mOAuthUserInfo.getOpenId());
                    jsonObj.put("expire_in", mOAuthUserInfo.getExpire_in());
                    // unionid is added to the JSON and stored on the account only when it is
                    // non-empty.
                    if (!TextUtils.isEmpty(mOAuthUserInfo.unionid)){
                        jsonObj.put("unionid", mOAuthUserInfo.unionid);
                        account.unionid = mOAuthUserInfo.unionid;
                    }
                    // The JSON is captured here; only case 0 rebuilds it after renaming "openId"
                    // to "openid". For example, open id "42" is sent as
                    // {"token":…,"openid":"42",…}.
                    String json = jsonObj.toString();
                    // "qq_login" is the default, so type 2 and any unlisted type are sent as
                    // "qq_login".
                    String mAccountType = "qq_login";
                    switch (type) {
                        case 0:
                            // 此类型的字段名为 openid
                            jsonObj.remove("openId");
                            jsonObj.put("openid", mOAuthUserInfo.getOpenId());
                            json = jsonObj.toString();
                            mAccountType = "qq";
                            break;
                        case 1:
                            // Returns early: Sina's request is made later by mHandler with its own
                            // JSON layout, and this method's json string is not used.
                            handleMessage(SINA_ACCOUNT_EXCHANGE, mOAuthUserInfo);
                            return;
                        case 2:
                            mAccountType = "qq_login";
                            break;
                        case 3:
                            mAccountType = "weixin";
                            // The type 3 flow is finished here, so its receiver is unregistered
                            // before the request is sent.
                            unregisterAuthBroadcastReceiver(activity);
                            break;
                        default:
                            break;
                    }
                    if (handlerType == ACCOUNT_EXCHANGE) {
                        account.exchange(mOAuthUserInfo.getOpenId(), json, mAccountType);
                    } else if (handlerType == ACCOUNT_BIND) {
                        account.bindSNS(mOAuthUserInfo.getOpenId(), json, mAccountType);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(String msg, int accountType) {
            ULog.d(TAG, "errorMsg=" + msg);
            if(listener != null){
                RequestObj failed = new RequestObj();
                failed.setErrno(ContextError.Error_LoginFailed);
                failed.setErrObj(new ErrorMsg(ContextError.Error_LoginFailed, "登录失败"));
                listener.onRequestFailed(failed);
            }
        }


    };

    /**
     * Translates the "weixin_login_action" broadcast into oauthListene calls on the thread that
     * delivers the broadcast.
     */
    private class AuthBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("weixin_login_action".equals(intent.getAction())) {
                String code = intent.getStringExtra("wx_code");
                // A non-empty "wx_code" takes priority over "user_info"; when both are missing,
                // the result is reported as a cancel through onError.
                if (!TextUtils.isEmpty(code)) {
                    OAuthUserInfo info = new OAuthUserInfo();
                    info.setToken(code);
                    oauthListene.onComplete(info, 4);
                } else {
                    OAuthUserInfo userInfo = (OAuthUserInfo) intent.getSerializableExtra("user_info");
                    if (userInfo != null) {
                        ULog.d("SnsService", "AuthBroadcastReceiver userInfo = " + userInfo.toString());
                        oauthListene.onComplete(userInfo, 3);
                    } else
                        oauthListene.onError("Auth cancel", 3);
                }
            }
        }

    }

    public void registerAuthBroadcastReceiver(Context context) {
        // An existing receiver is unregistered first, so at most one instance is ever registered.
        if (mAuthBroadcastReceiver != null) {
            unregisterAuthBroadcastReceiver(context);
        }
        mAuthBroadcastReceiver = new AuthBroadcastReceiver();
        IntentFilter authFilter = new IntentFilter();
        authFilter.addAction("weixin_login_action");
        // On API 33 and later the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mAuthBroadcastReceiver, authFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mAuthBroadcastReceiver, authFilter);
        }
    }

    public void unregisterAuthBroadcastReceiver(Context context) {
        // Does nothing when no receiver is registered; clearing the field stops a second call from
        // unregistering the same receiver, which Android rejects with IllegalArgumentException.
        if (mAuthBroadcastReceiver != null) {
            context.unregisterReceiver(mAuthBroadcastReceiver);
            mAuthBroadcastReceiver = null;
        }
    }
}
