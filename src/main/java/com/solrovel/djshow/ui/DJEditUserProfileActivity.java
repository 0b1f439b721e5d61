/*
 * Lets the signed-in user edit a self introduction of up to 100 characters and save it through the
 * server. open starts the screen for a result. onCreate fills the field from the launch extra or
 * the saved state and keeps a live length counter. The save button runs save, which checks the
 * login, the length and the endpoint, then posts the text on a background thread and handles the
 * reply on the main thread. On success the session user is updated and the text goes back to the
 * caller before the screen closes.
 */
package com.solrovel.djshow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.gallavia.yage.utils.LoginUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Edits the signed-in user's self introduction (profile). Saving sends it to the server
 * ("user_modify"), stores the returned user in the session and hands the new text back to the
 * caller under DJ_EDIT_USER_PROFILE_KEY with RESULT_OK (request code 2029).
 */
public class DJEditUserProfileActivity extends BaseSwipeBackActivity {

    /**
     * Key for both the launch extra and the saved instance state, so either source supplies the
     * text under one name.
     */
    private static final String PARAM_USER_PROFILE = "PARAM_USER_PROFILE";
    public static final String RESULT_PROFILE_KEY = "DJ_EDIT_USER_PROFILE_KEY";
    /**
     * A caller must match this code in onActivityResult to read RESULT_PROFILE_KEY. open takes an
     * Activity because only an Activity can receive the result.
     */
    private static final int REQUEST_CODE = 2029;
    /**
     * save checks this against the trimmed text, while the counter shows the raw length. So 98
     * characters wrapped in two spaces reads 102/100 yet still saves.
     */
    private static final int PROFILE_MAX_LENGTH = 100;

    EditText profileEt;
    TextView lengthTv;

    public static void open(Activity activity, String userProfile) {
        Intent intent = new Intent(activity, DJEditUserProfileActivity.class);
        intent.putExtra(PARAM_USER_PROFILE, userProfile);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("个人介绍");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        profileEt = findViewById(R.id.et_profile);
        lengthTv = findViewById(R.id.tv_length);

        profileEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText in onCreate, so the counter is
                // right from the start and an empty field shows 0/100.
                lengthTv.setText(s.length() + "/" + PROFILE_MAX_LENGTH);
            }
        });
        String profile = getIntentBundleString(savedInstanceState, PARAM_USER_PROFILE);
        profileEt.setText(profile == null ? "" : profile);
        // Puts the cursor after the last character, so typing continues the existing text.
        profileEt.setSelection(profileEt.getText().length());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current untrimmed draft, so rotation or process recreation keeps unsaved
        // edits.
        outState.putString(PARAM_USER_PROFILE, profileEt.getText().toString());
    }

    private void save() {
        // Without a login nothing is checked or sent.
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        // What is sent and returned to the caller has no leading or trailing spaces. A field of
        // only spaces is sent as an empty profile.
        final String profile = profileEt.getText().toString().trim();
        if (profile.length() > PROFILE_MAX_LENGTH) {
            ToastUtil.toast(this, "个人介绍不能超过" + PROFILE_MAX_LENGTH + "个字");
            return;
        }
        // The endpoint is looked up by key in UrlManager. An empty lookup stops the save before
        // any dialog shows.
        String url = UrlManager.get().getUrlByKey("user_modify");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        // Read before the request, so the callback copies the same sig and login mode that the
        // request used.
        final KUser sessionUser = SessionUtil.getSession(this);
        // Both onError and onNext hide this dialog, so either outcome of the request clears it.
        DialogUtils.showLoadingDialog(this);
        // Only the profile argument is filled; the other two are passed as null. The request runs
        // on a new thread and the callbacks run on the main thread, where they touch dialogs, the
        // session and the activity result.
        Subscription subscription = NetClient.getApi().modifyUser(url, sessionUser.getSig(), null, profile, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.ModifyUser>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtils.hideLoadingDialog();
                        ToastUtil.toast(DJEditUserProfileActivity.this, "修改失败");
                    }

                    @Override
                    public void onNext(RespBody.ModifyUser result) {
                        DialogUtils.hideLoadingDialog();
                        // When the status check fails, the screen stays open with the text intact.
                        if (!BaseResp.isSuccess(DJEditUserProfileActivity.this, result)) {
                            return;
                        }
                        // Without a returned user the session stays as it was, but the new text is
                        // still handed back and the screen closes.
                        if (result.getResult() != null) {
                            // the returned user has no sig or login mode, they stay the session's
                            KUser tempUser = result.getResult();
                            tempUser.setSig(sessionUser.getSig());
                            tempUser.setIs_code_login(sessionUser.isIs_code_login());
                            SessionUtil.save(DJEditUserProfileActivity.this, tempUser);
                        }
                        Intent data = new Intent();
                        // The caller receives the trimmed text, the same string that was sent to
                        // the server.
                        data.putExtra(RESULT_PROFILE_KEY, profile);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
        // Kept with the activity's other subscriptions in the inherited mSubscriptions.
        mSubscriptions.add(subscription);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                save();
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_edit_user_profile;
    }
}
