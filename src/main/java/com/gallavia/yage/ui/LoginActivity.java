package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.utils.SessionUtil;

/**
 * Login entry. Opened with PARAM_LOGIN_GO_MAIN (from the launch screen) it leads on to the main
 * screen, where a guest can browse and is asked to log in when a feature needs it; otherwise it
 * offers the login and closes once the user has logged in or backs out.
 */
public class LoginActivity extends BaseActivity {
    public static final String PARAM_LOGIN_GO_MAIN = "PARAM_LOGIN_GO_MAIN";

    private boolean goMain;

    /**
     * From the launch screen: goes on to the main screen.
     */
    public static void open(Context context) {
        start(context, true);
    }

    /**
     * Asks the user to log in and returns to the calling screen afterwards.
     */
    public static void openAndLogin(Context context) {
        start(context, false);
    }

    /**
     * Both entry points share this; only the goMain extra differs.
     */
    private static void start(Context context, boolean goMain) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(PARAM_LOGIN_GO_MAIN, goMain);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the value saved in onSaveInstanceState is read back, so the launch path
        // survives rotation.
        goMain = getIntentBundleBoolean(savedInstanceState, PARAM_LOGIN_GO_MAIN, false);
        // On the launch path the login screen is passed straight through: leave() opens the main
        // screen and finishes.
        if (goMain) {
            leave();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so that leave() after recreation still knows whether to go on to the main screen.
        outState.putBoolean(PARAM_LOGIN_GO_MAIN, goMain);
    }

    @OnClick({R.id.login_close_btn, R.id.login_phone_btn})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_phone_btn:
                LoginPhoneActivity.openWithResult(this);
                break;
            case R.id.login_close_btn:
                leave();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts. Either the success code or a session already present closes the
        // screen, so a login completed elsewhere also counts.
        if (resultCode == LoginPhoneActivity.RESULT_CODE_LOGIN_SUCCESS || SessionUtil.getSession(this) != null) {
            // Set before leave() finishes the screen, so the caller sees the success code.
            setResult(LoginPhoneActivity.RESULT_CODE_LOGIN_SUCCESS);
            leave();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through leave() so the launch path still reaches the main screen.
        leave();
    }

    private void leave() {
        if (goMain) {
            MainActivity.open(this);
        }
        finish();
    }
}
