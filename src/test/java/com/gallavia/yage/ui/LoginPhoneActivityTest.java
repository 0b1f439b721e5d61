/*
 * Signs in on LoginPhoneActivity against a StandInServer started before each test, with the
 * session cleared before and after so none is left for the next test. submit fills the phone and
 * password fields and clicks the login button. waitFor idles the paused main looper in 50 ms steps
 * until its condition holds, failing after 20 seconds with the server's served log. The tests
 * check the stored user, signature and result code on success, that no served line holds the
 * password, and the toasts and open screen after empty fields or a wrong password.
 */
package com.gallavia.yage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.utils.SessionUtil;
import com.kuaiyuhudong.djshow.R;
import com.kuaiyuhudong.djshow.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The DJ screens' sign-in (LoginActivity's "phone" button): phone and password go to the
 * stand-in's user_login, which checks them against users.json.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginPhoneActivityTest {
    private StandInServer server;
    private LoginPhoneActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        SessionUtil.logout(RuntimeEnvironment.getApplication());
        // Built after the server starts and the session is cleared, so the screen begins signed
        // out.
        activity = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        SessionUtil.logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signInKeepsUserAndToken() throws Exception {
        submit("13800138000", "night2024");
        // The wait ends once the activity has called finish, which the test takes as the end of
        // the sign-in.
        waitFor(() -> activity.isFinishing());

        KUser user = SessionUtil.getSession(activity);
        assertNotNull(user);
        assertEquals("2001", user.getUid());
        // The signature stored must be the one the server gave for uid 2001.
        assertEquals("standin-sig-2001", user.getSig());
        assertEquals(LoginPhoneActivity.RESULT_CODE_LOGIN_SUCCESS, shadowOf(activity).getResultCode());
    }

    @Test
    public void passwordStaysOutOfTheAddress() throws Exception {
        submit("13800138000", "night2024");
        waitFor(() -> activity.isFinishing());

        // Every served line is checked, so the password found in any logged request fails the
        // test.
        for (String line : server.served()) {
            assertFalse(line, line.contains("night2024"));
        }
    }

    @Test
    public void wrongPasswordAndEmptyFieldsKeepTheScreen() throws Exception {
        submit("", "night2024");
        // The empty-field toasts are expected after a single idle, without waiting for the server.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        submit("13800138000", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());

        submit("13800138000", "night2025");
        // A wrong password needs the server's answer, so the toast is awaited; then no session may
        // be stored and the screen must still be open.
        waitFor(() -> "登录密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(SessionUtil.getSession(activity));
        assertFalse(activity.isFinishing());
    }

    private void submit(String phone, String password) {
        ((EditText) activity.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) activity.findViewById(R.id.code_et)).setText(password);
        activity.findViewById(R.id.code_login_btn).performClick();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tests the condition first and fails once 20 seconds of wall-clock time have passed; each
        // round runs 50 ms of looper time and sleeps 20 ms for real.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out; served: " + server.served());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
