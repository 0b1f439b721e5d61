/*
 * Runs a two-step phone registration or binding screen. The user enters a phone number and a
 * password, requests an SMS code through a Validate request, then types the code. The code, the
 * SMS sid and a JSON opentoken holding the password's MD5 are then put on the current session
 * Account and sent. mValidateListener switches from the first layout to the code layout and starts
 * a 60-step countdown on a Handler that gates the resend button, while requestListener handles the
 * Account reply by finishing, opening profile editing or completing login. The two steps are
 * layouts toggled by visibility, so back navigation between them is handled here, and a bound
 * MessageCenter service is told when the session user changes.
 */
package cn.symetix.gallavia.login;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.messagecenter.MessageCenter;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import com.gallavia.ksing.utils.TextUtil;
import cn.symetix.gallavia.widget.SmsCodeEditText;
import cn.symetix.gallavia.zone.SimpleEditProfileActivity;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.ThirdConfig;
import com.garretra.kshare.requestobjs.TimeEvent;
import com.garretra.kshare.requestobjs.Validate;
import com.garretra.kshare.service.UpdateNotifyService;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.MD5;
import com.garretra.kshare.utils.Toaster;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsRegisterActivity extends BaseFragmentActivity implements View.OnClickListener {
    protected static final int UPDATE_BTN = 0;
    private EditText mPhoneEdit;
    private SmsCodeEditText sms_code_edit;
    private Validate mValidate;
    private TextView mReGetSmsCode;
    private View layout_get_sms_code;
    private View layout_re_get_sms_code;
    /**
     * Copied into account.force when the password request is built.
     */
    private boolean force = false;
    /**
     * Selects the bind variant of the password request and stops the flow in nextLayout when the
     * number already has an account.
     */
    private boolean isBind = false;

    /**
     * Shortcut for the non-binding flow; isBind is always false here.
     */
    public static void launch(Context context, boolean force, String title) {
        launch(context, force, false, title);
    }

    /**
     * The three extras are read back in onCreate and initHeadView; the title is shown in the
     * header exactly as passed.
     */
    public static void launch(Context context, boolean force, boolean isBind, String title) {
        Intent intent = new Intent(context, SmsRegisterActivity.class);
        intent.putExtra("force", force);
        intent.putExtra("isBind", isBind);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_register);
        force = getIntent().getBooleanExtra("force", false);
        isBind = getIntent().getBooleanExtra("isBind", false);
        initView();
        initData();
        // Bound here and unbound in onDestroy, so the connection spans the activity's lifetime;
        // mMessageCenterBinder stays null until onServiceConnected runs.
        bindService(new Intent(this, MessageCenter.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    protected void initView() {
        this.initHeadView();
        mPhoneEdit = (EditText) findViewById(R.id.phone_edit);
        mPhoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluates the selected state of the first-step button on every phone edit.
                isClickedNext();
            }
        });

        EditText passwordEdit = (EditText) findViewById(R.id.password_edit);
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the last character is inspected, so each character typed at the end is
                // checked; one not found in TextUtil.editAbleString is removed at once and a toast
                // is shown.
                if(s.length() > 0) {
                    int end = s.length() - 1;
                    char ch = s.charAt(end);
                    if (TextUtil.editAbleString.indexOf(ch) == -1) {
                        // Changing the Editable inside afterTextChanged fires this watcher again,
                        // which then checks the new last character.
                        s.delete(end, end + 1);
                        Toaster.showLongAtCenter(SmsRegisterActivity.this, "密码不能有非法的特殊字符");
                    }
                }
                isClickedNext();
            }
        });

        layout_get_sms_code = findViewById(R.id.layout_get_sms_code);

        layout_re_get_sms_code = findViewById(R.id.layout_re_get_sms_code);
        mReGetSmsCode = (TextView) findViewById(R.id.re_get_sms_code_btn);
        mReGetSmsCode.setOnClickListener(this);
        // The resend button starts disabled; only the countdown task or a failed resend enables
        // it.
        mReGetSmsCode.setClickable(false);
        mReGetSmsCode.setSelected(false);
        // Here the selected state marks that a field is still empty, see isClickedNext.
        findViewById(R.id.register_yanzheng_1).setOnClickListener(this);
        findViewById(R.id.register_yanzheng_1).setSelected(true);
        findViewById(R.id.show_password).setOnClickListener(this);

        sms_code_edit = (SmsCodeEditText) findViewById(R.id.sms_code_edit);
        // When the code input reports completion, the password request is sent; isBind chooses the
        // bind variant.
        sms_code_edit.setInputEditListener(() -> setttingPassword(isBind));
    }

    public void initHeadView() {
        findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
        TextView headTitle = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
        headTitle.setText(getIntent().getStringExtra("title"));
    }

    /**
     * Called after a successful SMS-code request. A non-empty uid means the number already has an
     * account: in bind mode this stops with a toast and the screen stays on the first step,
     * otherwise the extra tips are shown and the flow continues.
     */
    protected void nextLayout(Validate validate) {
        KShareUtil.showSoftInputFromActivity(this);
        if (!TextUtils.isEmpty(validate.uid)) {
            if (isBind) {
                Toaster.showLongAtCenter(SmsRegisterActivity.this, "该手机号已经注册过爱唱。\n昵称为：" + validate.nickname);
                return;
            }
            ((TextView) findViewById(R.id.register_tip)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.register_tip2)).setVisibility(View.VISIBLE);
        }

        if (mReGetSmsCode == null)
            return;
        TextView headTitle = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
        headTitle.setText(R.string.sms_code_edit_title);
        layout_get_sms_code.setVisibility(View.GONE);
        layout_re_get_sms_code.setVisibility(View.VISIBLE);
        // Countdown trace: the button reads 60S now, and the first tick one second later also
        // shows 60S and drops time to 59. The tick that shows 1S sets time to 0, and the next
        // tick, about 61 seconds in, enables the resend button.
        time = TIME;
        // A new Handler is made on each entry; the resend branch of mValidateListener and
        // onBackPressed use this one.
        handler = new Handler();
        handler.postDelayed(mUpdateTimeTask, 1000);
        mReGetSmsCode.setText("    " + TIME + "S");
        mReGetSmsCode.setClickable(false);
        mReGetSmsCode.setSelected(false);
        sms_code_edit.requestFocus();
        ((TextView) findViewById(R.id.register_phone_tip)).setText("通过 " + mValidate.phone + " 验证");
    }

    private void initData() {
        mValidate = new Validate();
        mValidate.setListener(mValidateListener);
    }

    /**
     * Only toggles the selected state: selected while either trimmed field is empty, cleared once
     * both have text.
     */
    private void isClickedNext() {
        String phone = mPhoneEdit.getText().toString().trim();
        EditText passwordEdit = (EditText) findViewById(R.id.password_edit);
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            findViewById(R.id.register_yanzheng_1).setSelected(true);
        } else {
            findViewById(R.id.register_yanzheng_1).setSelected(false);
        }
    }

    private void getSmsCode() {
        String phone = mPhoneEdit.getText().toString().trim();

        // Checks run in order: phone non-empty, phone exactly 11 characters after trimming,
        // password non-empty, password at least 6 characters. A 10-character number stops at
        // phone_error and no request is sent.
        if (TextUtils.isEmpty(phone)) {
            Toaster.showLongAtCenter(this, R.string.phone_edit_hint);
            return;
        } else if (phone.length() != 11) {
            Toaster.showLongAtCenter(this, R.string.phone_error);
            return;
        }

        EditText passwordEdit = (EditText) findViewById(R.id.password_edit);
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toaster.showLongAtCenter(this, R.string.password_edit_hint);
            return;
        } else if (password.length() < 6) {
            Toaster.showLongAtCenter(this, R.string.password_no_allow_tip);
            return;
        }
        // Stored on mValidate so the code layout tip and setttingPassword use the same number the
        // code was sent to.
        mValidate.phone = phone;
        mValidate.getSmsCode();
    }

    private SimpleRequestListener mValidateListener = new SimpleRequestListener() {

        @Override
        public void onRequestFinished(RequestObj obj) {
            super.onRequestFinished(obj);
            if (SmsRegisterActivity.this.isFinishing() && null == mReGetSmsCode)
                return;
            // Only Validate results are handled: the first request opens the code layout, a resend
            // restarts the countdown.
            if (obj instanceof Validate) {
                Validate validate = (Validate) obj;
                switch (validate.getAPIKey()) {
                    case APIKey_GetSmsCode:
                        nextLayout(validate);
                        break;
                    case APIKey_ReGetSmsCode:
                        // A successful resend restarts the countdown at 60 and posts the task with
                        // no delay, so the first tick shows 60S at once; it relies on the handler
                        // created in nextLayout.
                        time = TIME;
                        mReGetSmsCode.setText("    " + TIME + "S");
                        mReGetSmsCode.setClickable(false);
                        mReGetSmsCode.setSelected(false);
                        handler.postDelayed(mUpdateTimeTask, 0);
                        break;
                }
            }
        }

        @Override
        public void onRequestFailed(RequestObj obj) {
            super.onRequestFailed(obj);
            if (SmsRegisterActivity.this.isFinishing() && null == mReGetSmsCode)
                return;
            if (obj instanceof Validate) {
                Validate validate = (Validate) obj;
                switch (validate.getAPIKey()) {
                    // A failed resend re-enables the button at once so the user can retry without
                    // waiting; every failure also shows the server's error text.
                    case APIKey_ReGetSmsCode:
                        mReGetSmsCode.setClickable(true);
                        mReGetSmsCode.setSelected(true);
                        break;
                }
                Toaster.showLongAtCenter(SmsRegisterActivity.this,
                        ContextError.getErrorString(validate.getErrno(), validate.getErrObj()));
            }
        }

    };

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard that nextLayout opens.
        KShareUtil.hideSoftInputFromActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.kuaiyuhudong.djshow.R.id.head_back:
                onBackPressed();
                break;
            case com.kuaiyuhudong.djshow.R.id.head_right:
                finish();
                break;
            case R.id.re_get_sms_code_btn:
                // Disabled before the request so repeated taps don't queue several resends; the
                // listener re-enables it on failure or restarts the countdown on success.
                mReGetSmsCode.setClickable(false);
                mReGetSmsCode.setSelected(false);
                mValidate.getSmsCodeAgain();
                break;
            case R.id.register_yanzheng_1:
                getSmsCode();
                break;
            case R.id.show_password:
                EditText passwordEdit = (EditText) findViewById(R.id.password_edit);
                if (passwordEdit == null)
                    break;

                // The view's selected state records whether the password is shown in clear; after
                // the input type changes, the cursor is placed at the end of the text.
                if (!v.isSelected()) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    v.setSelected(true);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    v.setSelected(false);
                }
                passwordEdit.setSelection(passwordEdit.length());
                break;
            case R.id.validcode_img:
                mValidate.getValidCode();
                break;
        }

    }

    public String smsCode = "";
    public String sid = "";
    public String phone = "";
    public String opentoken = "";

    /**
     * Reads the SMS code and re-checks the password with the same rules as getSmsCode, since the
     * password can still be edited after the code was sent. It fills the shared current Account
     * from Session with the code, the sid and phone held by mValidate and the force flag, then
     * sends settingPassword. The password goes into opentoken only as its MD5 sum, in a JSON
     * string together with the phone.
     */
    public void setttingPassword(boolean isTieAccount) {
        EditText smsCodeEdit = (EditText) findViewById(R.id.sms_code_edit);
        String smsCode = smsCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            Toaster.showLongAtCenter(this, R.string.sms_code_edit_hint);
            return;
        }

        EditText passwordEdit = (EditText) findViewById(R.id.password_edit);
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toaster.showLongAtCenter(this, R.string.password_edit_hint);
            return;
        } else if (password.length() < 6) {
            Toaster.showLongAtCenter(this, R.string.password_no_allow_tip);
            return;
        }
        Account account = Session.getCurrentAccount();
        account.setListener(requestListener);
        account.smsCode = smsCode;
        account.sid = mValidate.smssid;
        account.phone = mValidate.phone;
        account.force = force;
        JSONObject object = new JSONObject();
        try {
            object.put("token", MD5.md5sum(password));
            object.put("phone", mValidate.phone);
            account.opentoken = object.toString();
            // If building the JSON throws, no request is sent and the user sees nothing.
            account.settingPassword(isTieAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private SimpleRequestListener requestListener = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj obj) {
            // Results arriving after the activity began finishing are dropped.
            if (isFinishing())
                return;
            Account account = (Account) obj;
            switch (obj.getAPIKey()) {
                case APIKey_Bind_Phone:
                    // Errno -10 adds that code's error toast; the bind path then shows the success
                    // toast and closes whatever the errno was.
                    if (account.getErrno() == -10) {
                        Toaster.showLongAtCenter(SmsRegisterActivity.this, ContextError.getErrorString(-10));
                    }
                    Toaster.showLong(SmsRegisterActivity.this, "设置成功");
                    finish();
                    break;
                case APIKey_Change_Phone:
                    if (account.getErrno() == -10) {
                        Toaster.showLongAtCenter(SmsRegisterActivity.this, ContextError.getErrorString(-10));
                    }
                    // The returned account is added to the shared session and, if the service is
                    // bound, the message center is told to switch user.
                    Session session = Session.getSharedSession();
                    session.addAccount(account,true);
                    if (mMessageCenterBinder != null) {
                        mMessageCenterBinder.ChangeUser();
                    }

                    // New users go to profile editing with a register event logged. An existing
                    // user completes login only when errno is -1000 and a password MD5 is present;
                    // in any other case the screen stays open.
                    if (account.isNewUser == 1) {
                        LoginPostEvent.shareInstance().setRegister(true);
                        LoginPostEvent.shareInstance().addEvent(new TimeEvent("re_phone", "ok", "ok"));
                        SimpleEditProfileActivity.launch(SmsRegisterActivity.this);
                        finish();
                    } else if (account.getErrno() == -1000 && account.passwordMd5 != null){ // 登录成功
                        loginSuccess();
                        // Shown after loginSuccess, which has already requested finish.
                        Toaster.showLongAtCenter(SmsRegisterActivity.this, "设置成功");
                    }
                    break;
            }
        }

        @Override
        public void onRequestFailed(RequestObj obj) {
            Toaster.showLongAtCenter(SmsRegisterActivity.this, ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
            // Only phone-change failures are logged as a re_phone error event, with the same error
            // text the user sees.
            if(obj.getAPIKey() == APIKey.APIKey_Change_Phone) {
                LoginPostEvent.shareInstance().addEvent(new TimeEvent("re_phone", "error", ContextError.getErrorString(obj.getErrno(), obj.getErrObj())));
            }
        }
    };
    private Handler handler;
    /**
     * Countdown length in one-second ticks; time holds the remaining count and is decremented by
     * mUpdateTimeTask.
     */
    private int TIME = 60;
    private int time = TIME;

    @Override
    public void onBackPressed() {
        // While the code layout shows, back returns to the phone and password step instead of
        // leaving: the countdown is cancelled and the launch title restored. time is left as is,
        // since nextLayout resets it on the next request.
        if(layout_re_get_sms_code.getVisibility() == View.VISIBLE) {
            layout_get_sms_code.setVisibility(View.VISIBLE);
            layout_re_get_sms_code.setVisibility(View.GONE);
            if (handler != null) {
                handler.removeCallbacks(mUpdateTimeTask);
            }
            TextView headTitle = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
            headTitle.setText(getIntent().getStringExtra("title"));
        } else
            super.onBackPressed();
    }

    private Runnable mUpdateTimeTask = new Runnable() {

        @Override
        public void run() {
            if (handler == null || null == mReGetSmsCode)
                return;
            // Each tick shows the current value and reposts itself one second later; at zero it
            // stops reposting and enables the resend button with its normal label.
            if (time > 0) {
                mReGetSmsCode.setText("    " + time + "S");
                time--;
                handler.postDelayed(mUpdateTimeTask, 1000);
            } else {
                mReGetSmsCode.setClickable(true);
                mReGetSmsCode.setSelected(true);
                mReGetSmsCode.setText(R.string.sms_code_re_get_text);
            }
        }
    };

    @Override
    public void onDestroy() {
        KShareUtil.hideSoftInputFromActivity(this);
        // Pairs with the bindService call in onCreate.
        unbindService(mServiceConnection);
        super.onDestroy();
    }

    private MessageCenter.MessageCenterBinder mMessageCenterBinder;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The Change_Phone path calls ChangeUser on this binder only while it is non-null.
            mMessageCenterBinder = (MessageCenter.MessageCenterBinder) service;

        }

        public void onServiceDisconnected(ComponentName className) {
            mMessageCenterBinder = null;
        }
    };

    /**
     * Broadcasts a LOGIN intent action and, for a non-anonymous current account, starts
     * UpdateNotifyService from the application context and updates the Getui id, then closes this
     * screen.
     */
    public void loginSuccess(){
        sendBroadcast(new Intent("LOGIN"));

        if(!Session.getCurrentAccount().isAnonymous()) {// 启动更新通知服务
            KShareApplication.getInstance().startService(
                    new Intent(KShareApplication.getInstance(), UpdateNotifyService.class));
            ThirdConfig.updateGetuiId(SmsRegisterActivity.this);
        }

        finish();
    }
}
