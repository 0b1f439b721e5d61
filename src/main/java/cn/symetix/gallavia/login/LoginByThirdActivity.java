/*
 * Shows a login screen offering sina, qq, weixin and phone sign-in, and adds one extra option view
 * chosen from the login type saved by the last successful login. Each sign-in click first requires
 * the agreement checkbox to be ticked. Third-party clicks hand off to ThirdLoginHandler, whose
 * results come back through requestListener, which shares the account field and progress dialog
 * with the rest of the screen. On success, loginSuccess broadcasts, starts background work, tells
 * the bound MessageCenter to switch user, stores the login type for next time and closes. Timing
 * events go to the LoginPostEvent singleton.
 */
package cn.symetix.gallavia.login;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;

import com.gyf.barlibrary.ImmersionBar;

import cn.gallavia.blackbeauty.base.ui.BaseActivity;
import cn.gallavia.blackbeauty.login.activity.EnterPhoneActivity;
import cn.gallavia.blackbeauty.login.fragment.EnterPhoneFragment;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.messagecenter.MessageCenter;
import cn.symetix.gallavia.ui.SettingAboutActivity;
import cn.symetix.gallavia.ui.SimpleWebView;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RecorderConfig;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.ThirdConfig;
import com.garretra.kshare.requestobjs.TimeEvent;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.service.UpdateNotifyService;
import com.garretra.kshare.thirdblog.SnsService;
import com.garretra.kshare.thirdblog.ThirdLoginHandler;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.Toaster;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 登录获取账号信息
 */
public class LoginByThirdActivity extends BaseActivity implements View.OnClickListener {
    public final static int PROGRESS = 0;
    public final static int SINA_ACCOUNT_EXCHANGE = 201;
    /**
     * Set only through mServiceConnection, so it is null until the bind completes and again after
     * a disconnect; loginSuccess checks for null before using it.
     */
    private MessageCenter.MessageCenterBinder mMessageCenterBinder;

    /**
     * Preference key holding the account_type of the last successful login; written in
     * loginSuccess and read in onCreate to pick the extra login option layout.
     */
    private static final String LAST_LOGIN_TYPE = "__login_type";

    /**
     * Starts the screen in the caller's task with a fixed default source label.
     */
    public static void launch(Context context) {
        launch(context, false, "未知");
    }

    public static void launch(Context context, String launchFrom) {
        launch(context, false, launchFrom);
    }

    /**
     * newTask adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an
     * Activity; the "from" extra is read back in onCreate and logged with the page-open event.
     */
    public static void launch(Context context, boolean newTask, String launchFrom) {
        Intent intent = new Intent(context, LoginByThirdActivity.class);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("from", launchFrom);
        context.startActivity(intent);
    }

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

    protected ImmersionBar mImmersionBar;

    /**
     * Uses a dark status bar font when the theme is light; the instance is kept so onDestroy can
     * release it.
     */
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(isLightTheme());
        mImmersionBar.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before login_type_layout is looked up below.
        setContentView(R.layout.activity_login_by_third_v3);
        //获取LAST_LOGIN_TYPE 布局类型
        final String type = PreferencesUtils.loadPrefString(this, LAST_LOGIN_TYPE);

        int layoutResID;
        // Stays -1 for any stored value not matched below, which falls through to the phone
        // layout; for example "weixin_code" gives index 2 and the weixin layout, while an unknown
        // string gives the phone layout.
        int index = -1;
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "qq_login":
                    index = 0;
                    break;
                case "weixin":
                    index = 1;
                    break;
                case "weixin_code":
                    index = 2;
                    break;
                case "sina":
                    index = 3;
                    break;
            }
            if (index == 0) {
                //qq
                layoutResID = R.layout.view_login_type_qq;
            } else if (index == 1 || index == 2) {
                //微信
                layoutResID = R.layout.view_login_type_weixin;
            } else if (index == 3) {
                //微博
                layoutResID = R.layout.view_login_type_weibo;
            } else {
                //手机
                layoutResID = R.layout.view_login_type_phone;
            }
        } else {
            //手机
            layoutResID = R.layout.view_login_type_phone;
        }
        // The chosen layout is inflated without a parent and then added, so its views become part
        // of login_type_layout before initView looks up the click targets.
        ViewGroup loginTypeLayout = findViewById(R.id.login_type_layout);
        View view = View.inflate(this, layoutResID, null);
        loginTypeLayout.addView(view);

        initImmersionBar();
        // initView wires the click targets and initData creates account and dialog; both must run
        // before any click, because every login path uses them.
        initView();
        initData();

        // The binder arrives asynchronously, so mMessageCenterBinder may still be null if a login
        // finishes very quickly; the matching unbind is in onDestroy.
        bindService(new Intent(this, MessageCenter.class), mServiceConnection, Context.BIND_AUTO_CREATE);


        String from = getIntent().getStringExtra("from");
        LoginPostEvent.shareInstance().addEvent(new TimeEvent("re_page","open",from));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so if the session is already non-anonymous
        // the screen takes the success path and closes.
        if (!Session.getCurrentAccount().isAnonymous()) {
            loginSuccess();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the bindService call in onCreate.
        unbindService(mServiceConnection);
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        super.onDestroy();
    }


    protected void initView() {
        findViewById(R.id.login_close_btn).setOnClickListener(this);
        findViewById(R.id.login_layout_sina).setOnClickListener(this);
        findViewById(R.id.login_layout_qq).setOnClickListener(this);
        findViewById(R.id.login_layout_weixin).setOnClickListener(this);
        findViewById(R.id.login_layout_phone).setOnClickListener(this);
        findViewById(R.id.resetting_password_btn).setOnClickListener(this);
        findViewById(R.id.privacy_tip).setOnClickListener(this);
        findViewById(R.id.checkbox_layout).setOnClickListener(this);
        acRulerLayout = findViewById(R.id.ac_ruler_layout);
        checkRulerTips = findViewById(R.id.check_ruler_tips);
    }

    /**
     * The one Account for this screen: ThirdLoginHandler fills it, and loginSuccess reads
     * isNewUser, mOAuthUserInfo, phone and account_type from it.
     */
    Account account;
    private View acRulerLayout;
    private View checkRulerTips;

    protected void initData() {
        account = new Account();
        dialog = new ProgressLoadingDialog(this, "loading...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkbox_layout:
                // Forwards a tap anywhere on the row to the checkbox, so the whole row toggles the
                // agreement.
                findViewById(R.id.checkBox).performClick();
                break;
            case com.kuaiyuhudong.djshow.R.id.head_right:
                // webView 加载帮助文档
                String url = UrlConfig.urlForApiKey(APIKey.APIKey_USE_DEAL_WITH) + "?aid=22";
                SimpleWebView.SimpleWebViewParams params = new SimpleWebView.SimpleWebViewParams();
                SimpleWebView.launch(this,
                        params.title(getResources().getString(R.string.setting_help))
                                .url(url)
                                .showTitle(true));
                break;
            case R.id.login_close_btn:
                finish();
                break;
            case R.id.login_layout_sina:
                // Returns rather than breaks, so with the agreement unticked no begin event is
                // recorded and no login starts.
                if (!check()) {
                    return;
                }
                LoginPostEvent.shareInstance().addEvent(new TimeEvent("re_third","begin", "sina"));
                // doLogin passes 1 for this option, 2 for qq and 3 for weixin to
                // ThirdLoginHandler.doLoginByThird.
                doLogin(1);
                MobclickAgent.onEvent(this, "register_by_sina");
                break;
            case R.id.login_layout_qq:
                if (!check()) {
                    return;
                }
                LoginPostEvent.shareInstance().addEvent(new TimeEvent("re_third", "begin", "qq"));
                doLogin(2);
                MobclickAgent.onEvent(this, "register_by_qq");
                break;
            case R.id.login_layout_weixin:
                if (!check()) {
                    return;
                }
                LoginPostEvent.shareInstance().addEvent(new TimeEvent("re_third", "begin","weixin"));
                // The weixin begin event is recorded before the install check, so it is logged
                // even when the app is missing and no login starts.
                IWXAPI wxApi = WXAPIFactory.createWXAPI(KShareApplication.getInstance(), SnsService.WEIXIN_APP_ID, true);
                wxApi.registerApp(SnsService.WEIXIN_APP_ID);
                if (!wxApi.isWXAppInstalled()) {
                    Toaster.showLongAtCenter(this, "请安装微信,再进行登录！");
                } else {
                    doLogin(3);
                    MobclickAgent.onEvent(this, "register_by_weixin");
                }
                break;
            case R.id.login_layout_phone:
                if (!check()) {
                    return;
                }
                LoginPostEvent.shareInstance().addEvent(new TimeEvent("re_phone","begin",""));
                // Phone login runs in another activity and this screen stays open; its login is
                // picked up by onResume on return.
                EnterPhoneActivity.launch(this, EnterPhoneFragment.Type.LOGIN);
                break;
            case R.id.resetting_password_btn:
                // The agreement and privacy pages are local asset HTML files.
                SettingAboutActivity.launch(this,
                        getString(R.string.setting_default_agreement),
                        "file:///android_asset/html/agreement.html",
                        false);
                break;
            case R.id.privacy_tip:
                SettingAboutActivity.launch(this,
                        getString(R.string.setting_privacy_tip),
                        "file:///android_asset/html/privacy.html",
                        false);
                break;
        }
    }

    /**
     * Handle to the pending timer that hides checkRulerTips; kept so a new tip can cancel it.
     */
    Disposable mDelay = null;

    private void showCheckTips() {
        // Cancels a running hide timer, so a second failed check restarts the full 3-second
        // countdown instead of an older timer hiding the tip early.
        if (mDelay != null && !mDelay.isDisposed()) {
            mDelay.dispose();
            mDelay = null;
        }
        Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        checkRulerTips.setAnimation(showAnim);
        checkRulerTips.setVisibility(View.VISIBLE);
        // The timer runs off the main thread, and the hide step is moved back to the main thread
        // because it changes views.
        mDelay = Observable.timer(3, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long atLong) throws Exception {
                        if (null != checkRulerTips) {
                            Animation hideAnim = AnimationUtils.loadAnimation(KShareApplication.getInstance(), R.anim.alpha_out);
                            checkRulerTips.setAnimation(hideAnim);
                            checkRulerTips.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Reads the checkbox on each call; when it is unticked, shakes the agreement row, shows the
     * tip and returns false.
     */
    private boolean check() {
        CheckBox checkBox = findViewById(R.id.checkBox);
        if (!checkBox.isChecked()) {
            Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
            acRulerLayout.startAnimation(shakeAnim);
            showCheckTips();
            return false;
        }
        return true;
    }

    private void doLogin(int type) {
        // The dialog may already be showing from onRequestStarted, so it is only shown when
        // hidden.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The same listener is given to the handler and set on account, so requests from either
        // side report to requestListener.
        ThirdLoginHandler thirdLoginHandler = new ThirdLoginHandler(this, account, requestListener, 100010);
        account.setListener(requestListener);
        thirdLoginHandler.doLoginByThird(type);
    }

    private SimpleRequestListener requestListener = new SimpleRequestListener() {

        @Override
        public void onRequestStarted(RequestObj reqObj) {
            // The dialog is only shown or cancelled while this activity is not finishing, so no
            // window is touched on a closing screen.
            if (!dialog.isShowing()) {
                if (LoginByThirdActivity.this != null && !LoginByThirdActivity.this
                        .isFinishing()) {
                    dialog.show();
                }
            }
        }

        @Override
        public void onRequestFinished(RequestObj reqObj) {
            if (dialog.isShowing()) {
                if (LoginByThirdActivity.this != null && !LoginByThirdActivity.this
                        .isFinishing()) {
                    dialog.cancel();
                }
            }
            // Assumes every request reported here is an Account; any other RequestObj type would
            // throw ClassCastException on this cast.
            Account account = (Account) reqObj;
            switch (reqObj.getAPIKey()) {
                case APIKey_Login:
                    // -1000 is the errno on which login counts as successful; any other value is
                    // shown as a message looked up by ContextError.
                    if (account.getErrno() == -1000) {
                        loginSuccess();
                    } else {
                        Toaster.showLongAtCenter(LoginByThirdActivity.this, ContextError.getErrorString(
                                reqObj.getErrno(), reqObj.getErrObj()));
                    }
                    break;

                case APIKey_Exchange:
                    // Exchange shows its own message for -10; on -1000 it succeeds only when
                    // passwordMd5 is set, and other outcomes show nothing.
                    if (account.getErrno() == -10) {
                        Toaster.showLongAtCenter(LoginByThirdActivity.this, ContextError.getErrorString(-10));
                    } else if (account.getErrno() == -1000) {
                        if (account.passwordMd5 != null) {
                            loginSuccess();
                            Toaster.showLongAtCenter(LoginByThirdActivity.this, "授权成功");
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestFailed(RequestObj reqObj) {
            // A failed request always closes the dialog, if open, and then shows the looked-up
            // error message.
            if (dialog.isShowing()) {
                if (LoginByThirdActivity.this != null && !LoginByThirdActivity.this
                        .isFinishing()) {
                    dialog.cancel();
                }
            }
            Toaster.showLongAtCenter(LoginByThirdActivity.this, ContextError.getErrorString(
                    reqObj.getErrno(), reqObj.getErrObj()));

        }

    };
    private ProgressLoadingDialog dialog;

    /**
     * Reached from requestListener and from onResume. The two broadcasts are sent before and after
     * the setup steps, and background service, push id and recorder config setup run only for a
     * non-anonymous session.
     */
    public void loginSuccess() {
        sendBroadcast(new Intent("LOGIN"));
        if (!Session.getCurrentAccount().isAnonymous()) {
            KShareApplication.getInstance().startService(new Intent(KShareApplication.getInstance(), UpdateNotifyService.class));
            ThirdConfig.updateGetuiId(this);
            RecorderConfig config = RecorderConfig.getInstance();
            config.getRecorderConfig();
        }
        Toaster.showLongAtCenter(this, "登录成功");
        sendBroadcast(new Intent("BROADCAST_LOGIN"));
        if (mMessageCenterBinder != null) {
            mMessageCenterBinder.ChangeUser();
        }
        // For a new user, the register flag is set before the ok event is added and postEvents is
        // called, so the queued open, begin and ok events are posted; for other users the events
        // stay queued in the singleton.
        if (account.isNewUser == 1) {
            LoginPostEvent.shareInstance().setRegister(true);
            LoginPostEvent.shareInstance().addEvent(new TimeEvent("re_third","ok", ""));
            LoginPostEvent.shareInstance().postEvents();
            // Copies gender, face URL (only when non-empty) and city from the OAuth profile into
            // account.
            if (account.mOAuthUserInfo != null) {
                account.gender = account.mOAuthUserInfo.getGender();
                if (!TextUtils.isEmpty(account.mOAuthUserInfo.getFace_url())) {
                    account.setFace(account.mOAuthUserInfo.getFace_url());
                }
                account.city = account.mOAuthUserInfo.location;
                account.isNewUser = account.isNewUser;
            }
        } else if (TextUtils.isEmpty(account.phone)) {
        }
        // The saved value drives the layout choice in the next onCreate: "qq_login", "weixin",
        // "weixin_code" and "sina" get their own layouts, and anything else gets the phone layout.
        PreferencesUtils.savePrefString(this, LAST_LOGIN_TYPE, account.account_type);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes activity results on to SnsService so third-party SDK callbacks can complete the
        // login.
        SnsService.onActivityResult(requestCode, resultCode, data, this);
    }
}
