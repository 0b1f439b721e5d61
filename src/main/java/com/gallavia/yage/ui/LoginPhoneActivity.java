/*
 * Runs a login screen that takes an account and a code and sends them to the server. onCreate
 * opens the soft keyboard on the account field. The login button checks that both fields are
 * filled, then calls loginToServer. That method looks up the login URL and runs the request on a
 * new thread, with callbacks on the main thread. On success it saves the session, passes the
 * session JSON to BridgeApplication, sets RESULT_CODE_LOGIN_SUCCESS and finishes. The subscription
 * is added to the inherited mSubscriptions so it is tracked with the screen's other requests.
 */
package com.gallavia.yage.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.Resp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.GsonUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.solrovel.bridge.BridgeApplication;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginPhoneActivity extends BaseSwipeBackActivity {

    @BindView(R.id.phone_et)
    EditText phoneEt;
    @BindView(R.id.code_et)
    EditText codeEt;
    /**
     * Set only after the server accepts the login and the session is saved, so an activity opened
     * through openWithResult can check for it in onActivityResult.
     */
    public static final int RESULT_CODE_LOGIN_SUCCESS = 1001;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // phoneEt is used on the next line, so the views must be bound by the time super.onCreate
        // returns.
        super.onCreate(savedInstanceState);
        // Waits 100 ms so the window can attach and take focus first, because a showSoftInput
        // request for a view that is not yet attached is usually ignored.
        phoneEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService can return null, so the keyboard is simply not shown in that
                // case.
                if (imm != null) {
                    imm.showSoftInput(phoneEt, 0);
                }
            }
        }, 100);
    }


    @Override
    public int getContentView() {
        return R.layout.dj_activity_login_phone;
    }

    @OnClick({R.id.login_cancel_btn, R.id.code_login_btn})
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.login_cancel_btn:
                finish();
                break;
            case R.id.code_login_btn:

                    String code = codeEt.getText().toString();
                    String phone = phoneEt.getText().toString();
                    // TextUtils.isEmpty is true for null and for "", but a value of only spaces
                    // such as " " passes and is sent as is.
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtil.toast(this, "请输入账号");
                        return;
                    }
                    if (TextUtils.isEmpty(code)) {
                        ToastUtil.toast(this, "请输入登录密码");
                        return;
                    }
                    // The code field is passed as the password argument, so the server receives it
                    // as the password.
                    loginToServer(phone, code);

                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window has the token needed to close the keyboard. The null check covers
        // the case where the bound fields have already been cleared.
        if (imm != null && codeEt != null)
            imm.hideSoftInputFromWindow(codeEt.getWindowToken(), 0);
        super.onPause();
    }

    public void loginToServer(String username, String password) {
        // If the network cannot be reached, the method returns without a toast or a request.
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("user_login");
        // An empty or missing URL for the user_login key stops the call after a toast, so no
        // request goes out.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        // subscribeOn runs the request on a new thread, and observeOn delivers onNext and onError
        // on the main thread, so the callbacks may touch views.
        Subscription subscription = NetClient.getApi().loginWithUsernamePassword(url, username, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.Login>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "登录失败");
                            LogUtil.exception(e);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.Login respBody) {
                        // The dialog is hidden before the success check so it closes whether or
                        // not the login succeeded.
                        DialogUtils.hideLoadingDialog();
                        boolean succeed = Resp.isSuccess(LoginPhoneActivity.this, respBody);
                        if (!succeed) return;
                        // A success response with a null result leaves the screen open with no
                        // result set.
                        if (respBody != null && respBody.getResult() != null) {
                            ToastUtil.toast(getActivity(), "登录成功");
                            // The session must be saved before the next line, because getSession
                            // reads back what save just stored and serializes it to JSON.
                            SessionUtil.save(LoginPhoneActivity.this, respBody.getResult(), respBody.getNew(), respBody.getSig(), true);
                            BridgeApplication.saveAccountJsonString(GsonUtil.getGson().toJson(SessionUtil.getSession(LoginPhoneActivity.this)));
                            // setResult comes before finish so the calling activity receives the
                            // code.
                            setResult(RESULT_CODE_LOGIN_SUCCESS);
                            finish();
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    public static void openWithResult(final AppCompatActivity activity) {
        Intent intent = new Intent(activity, LoginPhoneActivity.class);
        // Request code 0 is fixed, so callers tell the outcome apart by the result code, not the
        // request code.
        activity.startActivityForResult(intent, 0);
    }

}
