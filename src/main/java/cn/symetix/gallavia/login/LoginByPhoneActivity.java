/*
 * Password login screen: the user enters a login name and password, handleLogin validates them,
 * hashes them into the shared Account and calls login(), and requestListener shows or dismisses
 * the progress dialog and routes each reply by its API key. A successful reply, or finding a
 * non-anonymous session in onResume, goes through loginSuccess. loginSuccess broadcasts LOGIN,
 * starts the notification service, asks the message-center binder to switch user and finishes the
 * activity after a short delay. The MessageCenter service is bound in onCreate and unbound in
 * onDestroy, and its binder may still be null when loginSuccess runs. The other buttons open
 * phone-entry screens for registration or a forgotten password, clear the name field, or toggle
 * password visibility.
 */
package cn.symetix.gallavia.login;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

import cn.gallavia.blackbeauty.base.ui.BaseActivity;
import cn.gallavia.blackbeauty.login.activity.EnterPhoneActivity;
import cn.gallavia.blackbeauty.login.fragment.EnterPhoneFragment;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.messagecenter.MessageCenter;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.ThirdConfig;
import com.garretra.kshare.service.UpdateNotifyService;
import com.garretra.kshare.thirdblog.SnsService;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.MD5;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.widget.MMAlert;

/**
 * 用户名密码登陆
 */
public class LoginByPhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Cleared both when the registration screen is opened and when a password login starts.
     */
    private boolean isVerificationCode = true;
    public static final int PROGRESS = 0;
    /**
     * One Account is created in initData and reused for every attempt; the request fills it in,
     * and loginSuccess later reads its isNewUser and OAuth fields.
     */
    Account account;
    public static final int SINA_ACCOUNT_EXCHANGE = 201;
    private View btnLogin;
    /**
     * Shown when a request starts and cancelled when it finishes or fails.
     */
    private ProgressLoadingDialog dialog;
    private EditText etLoginName, etLoginPassoword;
    /**
     * 沉浸式状态栏
     */
    protected ImmersionBar mImmersionBar;

    /**
     * Plain launch from a context that already has an activity task.
     */
    public static void launch(Context context) {
        launch(context, false);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
     * activity, such as the application context.
     */
    public static void launch(Context context, boolean isNewTask) {
        Intent intent = new Intent(context, LoginByPhoneActivity.class);
        if (isNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * 初始化沉浸式
     */
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        // Dark status-bar icons are requested only when the theme is light, so the icons stay
        // readable against the bar.
        mImmersionBar.statusBarDarkFont(isLightTheme());
        mImmersionBar.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_phone);
        initImmersionBar();
        // initView must run before initData, because initData attaches listeners to the password
        // field that initView looks up.
        initView();
        initData();
        // Bind the service
        bindService(new Intent(this, MessageCenter.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // If the session already holds a real account, for instance after another screen logged
        // the user in, returning here counts as success and the screen closes.
        if (!Session.getCurrentAccount().isAnonymous()) {
            loginSuccess();
        }
    }


    @Override
    public void onDestroy() {
        // Unbinding here pairs with the bind in onCreate; the binder field itself is cleared only
        // through onServiceDisconnected.
        unbindService(mServiceConnection);
        KShareUtil.hideSoftInputFromActivity(this);
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        super.onDestroy();
    }

    protected void initView() {
        initHeadView();
        // This layout acts as the login button and is routed to handleLogin in onClick.
        btnLogin = findViewById(R.id.login_layout_gallavia);
        btnLogin.setOnClickListener(this);
        etLoginName = (EditText) findViewById(R.id.login_et_name);
        etLoginPassoword = (EditText) findViewById(R.id.login_et_password);
        findViewById(R.id.resetting_password_btn).setOnClickListener(this);
        findViewById(R.id.show_password).setOnClickListener(this);
        // Clears only the login name; the password field is left as it is.
        findViewById(com.kuaiyuhudong.djshow.R.id.clean_input).setOnClickListener(this);
        etLoginName.requestFocus();
    }

    /**
     * 初始化头部控件信息
     */
    public void initHeadView() {
        findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
        final TextView tvHeadTitle = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
        tvHeadTitle.setText(R.string.clicklogin);
        findViewById(com.kuaiyuhudong.djshow.R.id.head_right).setVisibility(View.GONE);
        // The right header button is hidden, yet still wired to the registration branch of
        // onClick.
        findViewById(com.kuaiyuhudong.djshow.R.id.head_right).setOnClickListener(this);
        ((Button) findViewById(com.kuaiyuhudong.djshow.R.id.head_right)).setText(R.string.register_btn_text2);
    }

    protected void initData() {
        account = new Account();
        dialog = new ProgressLoadingDialog(this, "loading...");
        etLoginPassoword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event != null) {
                    // Only the key-down of Enter starts a login, so the matching key-up does not
                    // send a second request; returning true consumes the event.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                        handleLogin();
                        return true;
                    }
                }
                return false;
            }
        });

        etLoginPassoword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Covers soft keyboards that send the Done action instead of an Enter key event.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    handleLogin();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground, not only on destroy.
        KShareUtil.hideSoftInputFromActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.kuaiyuhudong.djshow.R.id.head_back:
                finish();
                break;
            case R.id.login_layout_gallavia:
                handleLogin();
                break;
            case com.kuaiyuhudong.djshow.R.id.clean_input:
                etLoginName.setText("");
                break;
            case R.id.resetting_password_btn:
                EnterPhoneActivity.launch(this, EnterPhoneFragment.Type.FORGOT_PASSWORD);
                break;
            case com.kuaiyuhudong.djshow.R.id.head_right:
                isVerificationCode = false;
                EnterPhoneActivity.launch(this, EnterPhoneFragment.Type.REGIST);
                break;
            case R.id.show_password:
                // The toggle view's selected state records whether the password is currently
                // visible.
                EditText passwordText = (EditText) findViewById(R.id.login_et_password);
                if (passwordText == null)
                    return;
                if (!v.isSelected()) {
                    passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    v.setSelected(true);
                } else {
                    passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    v.setSelected(false);
                }
                // Changing the input type resets the cursor, so it is moved back to the end of the
                // text.
                passwordText.setSelection(passwordText.length());
                break;
            default:
                break;
        }
    }

    public void loginSuccess() {
        // The broadcast is sent on every success, before the anonymous check below.
        sendBroadcast(new Intent("LOGIN"));
        // The notification service is started and the push id updated only for a real,
        // non-anonymous account.
        if (!Session.getCurrentAccount().isAnonymous()) {
            KShareApplication.getInstance().startService(
                    new Intent(KShareApplication.getInstance(), UpdateNotifyService.class));
            ThirdConfig.updateGetuiId(this);
        }
        // The service may not be connected yet; in that case the user switch is skipped.
        if (mMessageCenterBinder != null)
            mMessageCenterBinder.ChangeUser();
        // For a new user, gender, face URL and city are copied from the OAuth profile when one is
        // present; an empty face URL leaves the current face unchanged.
        if (account.isNewUser == 1) {
            if (account.mOAuthUserInfo != null) {
                account.gender = account.mOAuthUserInfo.getGender();
                if (!TextUtils.isEmpty(account.mOAuthUserInfo.getFace_url())) {
                    account.setFace(account.mOAuthUserInfo.getFace_url());
                }
                account.city = account.mOAuthUserInfo.location;
                account.isNewUser = account.isNewUser;
            }
        } else {
            if (!TextUtils.isEmpty(account.phone)) {
            }
        }

        // Finishing after 500 ms gives the broadcast and any toast time to be handled before the
        // activity goes away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500L);
    }

    private void showLoginFaildTooMany(String message) {
        // An empty server message falls back to the local too-many-failures text.
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.login_faild_too_many);
        }

        MMAlert.showMyAlertDialog(this, getString(R.string.tip),
                message, R.string.login_from_code, R.string.cancel, whichButton -> {
                    // 发验证码登录
                    if (whichButton == 102) {
                        // Only button code 102 opens the code-login screen and closes this one;
                        // any other button just dismisses the dialog.
                        EnterPhoneActivity.launch(LoginByPhoneActivity.this, EnterPhoneFragment.Type.LOGIN);
                        finish();
                    }
                });
    }

    private SimpleRequestListener requestListener = new SimpleRequestListener() {
        @Override
        public void onRequestStarted(RequestObj obj) {
            // The dialog is shown only once and never on a finishing activity, whose window can no
            // longer host it.
            if (!dialog.isShowing() && LoginByPhoneActivity.this != null && !LoginByPhoneActivity.this.isFinishing()) {
                dialog.show();
            }
        }

        @Override
        public void onRequestFinished(RequestObj obj) {
            if (dialog.isShowing() && LoginByPhoneActivity.this != null && !LoginByPhoneActivity.this.isFinishing()) {
                dialog.cancel();
            }
            // The cast assumes every request routed here is an Account, because only Account
            // requests use this listener.
            Account acc = (Account) obj;
            switch (obj.getAPIKey()) {
                case APIKey_Exchange:
                    // Exchange results: errno -10 shows its error text, and -1000 with a password
                    // hash present counts as success; any other value ends silently.
                    if (acc.getErrno() == -10) {
                        Toaster.showLong(LoginByPhoneActivity.this, ContextError.getErrorString(-10));
                    } else if (acc.getErrno() == -1000 && acc.passwordMd5 != null) {
                        loginSuccess();
                        Toaster.showLong(LoginByPhoneActivity.this, "授权成功");
                    }
                    break;
                case APIKey_Login:
                    // Login results: -1000 is success, 32 with an error object opens the
                    // too-many-failures dialog with the server's message, and anything else shows
                    // a toast built from the errno.
                    if (acc.getErrno() == -1000) {
                        loginSuccess();
                    } else if (obj.getErrno() == 32 && obj.getErrObj() != null) {
                        showLoginFaildTooMany(obj.getErrObj().mErrorMsg);
                    } else {
                        Toaster.showLong(LoginByPhoneActivity.this, ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
                    }
                    break;
            }
        }

        @Override
        public void onRequestFailed(RequestObj obj) {
            if (dialog.isShowing() && LoginByPhoneActivity.this != null && !LoginByPhoneActivity.this.isFinishing()) {
                dialog.cancel();
            }

            // A failed request is handled like a non-success login reply, minus the success
            // branch.
            if (obj.getErrno() == 32 && obj.getErrObj() != null) {
                showLoginFaildTooMany(obj.getErrObj().mErrorMsg);
            } else {
                Toaster.showLong(LoginByPhoneActivity.this, ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
            }
        }
    };

    private MessageCenter.MessageCenterBinder mMessageCenterBinder;
    /**
     * Holds the binder only while the MessageCenter service is connected, so loginSuccess can
     * check it for null.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mMessageCenterBinder = (MessageCenter.MessageCenterBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMessageCenterBinder = null;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to SnsService, which handles the callbacks of third-party
        // sign-in flows.
        SnsService.onActivityResult(requestCode, resultCode, data, LoginByPhoneActivity.this);
    }

    private void handleLogin() {
        isVerificationCode = false;

        // Validation sees the raw text, but the trimmed text is what gets sent, so a password made
        // only of spaces passes the check and is then sent as empty.
        if (checkUsernameAndPassword(etLoginName.getText().toString(), etLoginPassoword.getText().toString())) {
            etLoginPassoword.clearFocus();
            KShareUtil.hideSoftInputFromActivity(this);

            String userName = etLoginName.getText().toString().trim();
            String password = etLoginPassoword.getText().toString().trim();

            account.userName = userName;
            // The hash is md5(userName + md5(password)): the password is hashed first and its
            // digest string is appended to the trimmed name before hashing again, so the same
            // password gives different hashes for different names.
            account.passwordMd5 = MD5.md5sum(userName
                    + MD5.md5sum(password));
            // The listener is attached before login() so the started, finished and failed
            // callbacks all reach this screen.
            account.setListener(requestListener);
            account.login();
        }
    }

    private boolean checkUsernameAndPassword(String username, String password) {
        // The name is checked first, so at most one field shakes and one toast appears per
        // attempt.
        if (username == null || username.length() == 0) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            etLoginName.startAnimation(shake);
            Toaster.showLong(this, getResources().getString(
                    R.string.login_AccounthintToast));
            return false;
        }

        if (password == null || password.length() == 0) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            etLoginPassoword.startAnimation(shake);
            Toaster.showLong(this, getResources().getString(
                    R.string.login_PasswordthintToast));
            return false;
        }
        return true;
    }
}
