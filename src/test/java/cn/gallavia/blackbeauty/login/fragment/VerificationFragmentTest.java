/*
 * Drives the forgot-password flow through the real screens via AppHost: the phone screen, then the
 * password screen, then the code screen, each step typing a field and tapping that screen's
 * button. pumpUntil runs the app while polling a condition and fails when the millisecond budget
 * runs out. The first test then signs in on LoginPhoneActivity with the new password and expects a
 * stored session. The second test checks the resend button after a resend that cannot reach the
 * server. tearDown closes the host and clears the saved session, so each test starts signed out.
 */
package cn.gallavia.blackbeauty.login.fragment;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.gallavia.blackbeauty.login.activity.EnterPhoneActivity;
import cn.gallavia.blackbeauty.login.activity.PasswordActivity;
import cn.gallavia.blackbeauty.login.activity.VerificationActivity;

import com.gallavia.base.utils.SessionUtil;
import com.gallavia.yage.ui.LoginPhoneActivity;
import com.kuaiyuhudong.djshow.R;
import com.kuaiyuhudong.djshow.start.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * A forgotten password: phone, new password, then the SMS code. The stand-in refuses a wrong
 * code; the right one sets the new password, which then signs in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VerificationFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @After
    public void tearDown() {
        // host stays null if a test fails before openVerification starts the app, hence the check.
        if (host != null) host.close();
        SessionUtil.remove(app);
    }

    @Test
    public void wrongCodeIsRefusedAndTheRightOneSetsThePassword() throws Exception {
        openVerification();
        type(R.id.et_code, "000000");
        // "000000" must be refused with the error toast before the accepted code is tried on the
        // same screen.
        host.pumpUntil(() -> "输入短信验证码不正确，请重新输入".equals(ShadowToast.getTextOfLatestToast()), 30_000);
        type(R.id.et_code, "520131");
        host.pumpUntil(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()), 30_000);

        host.launch(new Intent(app, LoginPhoneActivity.class));
        ((EditText) host.current().findViewById(R.id.phone_et)).setText("13800138000");
        // The login screen has no btn_next, so type() puts the new password into code_et and taps
        // code_login_btn.
        type(R.id.code_et, "newbeat99");
        host.pumpUntil(() -> SessionUtil.getSession(app) != null, 30_000);
        assertNotNull(SessionUtil.getSession(app).getSig());
    }

    @Test
    public void resendStaysUsableAfterAFailedResend() throws Exception {
        openVerification();
        View resend = host.current().findViewById(R.id.tv_resend);
        // the 60 s countdown runs out
        host.pumpUntil(resend::isEnabled, 180_000);
        // the network is gone, so this resend fails; the user may try again
        host.server().stop();
        resend.performClick();
        // Passes only if the button is enabled again within 30 s after the failed request.
        host.pumpUntil(resend::isEnabled, 30_000);
    }

    /** A forgotten password for 13800138000 with the new password newbeat99, up to the code screen. */
    private void openVerification() throws Exception {
        Intent start = new Intent(app, EnterPhoneActivity.class).putExtra("type", EnterPhoneFragment.Type.FORGOT_PASSWORD);
        host = AppHost.startApp();
        host.launch(start);
        type(R.id.et_phone_num, "13800138000");
        host.pumpUntil(() -> host.current() instanceof PasswordActivity, 10_000);
        type(R.id.et_password, "newbeat99");
        // The code is on its way once the resend countdown runs.
        host.pumpUntil(() -> host.current() instanceof VerificationActivity
                && host.screenTexts().stream().anyMatch(t -> t.matches("\\d+s")), 30_000);
    }

    /** Types into the field and taps the screen's next (or login) button. */
    private void type(int field, String text) throws Exception {
        ((EditText) host.current().findViewById(field)).setText(text);
        // Falls back to code_login_btn when the current screen has no btn_next, which is the case
        // on LoginPhoneActivity.
        int next = host.current().findViewById(R.id.btn_next) != null ? R.id.btn_next : R.id.code_login_btn;
        host.current().findViewById(next).performClick();
        // One pump lets the click's work run before the caller starts waiting.
        host.pump();
    }
}
