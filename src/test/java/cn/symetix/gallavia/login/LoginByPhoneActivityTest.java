/*
 * Drives LoginByPhoneActivity through its name and password fields and its login layout, against a
 * StandInServer started fresh for each test. Each test starts from a signed-out session. Answers
 * arrive asynchronously, so waitFor runs the paused main looper until a condition holds. The
 * checks cover the stored account and token, toasts and the lockout dialog, and the requests the
 * server logged.
 */
package cn.symetix.gallavia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.gallavia.blackbeauty.login.activity.EnterPhoneActivity;
import cn.gallavia.blackbeauty.login.fragment.EnterPhoneFragment;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.db.DBManager;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.kuaiyuhudong.djshow.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Sign-in with phone and password on LoginByPhoneActivity, against the stand-in server, whose
 * users.json holds the phones, passwords and tokens it accepts.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginByPhoneActivityTest {
    /**
     * Measured in wall-clock time with System.currentTimeMillis, not looper time.
     */
    private static final long WAIT_MS = 20_000;

    private StandInServer server;
    private ActivityController<LoginByPhoneActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, so served() holds only that test's requests.
        server = StandInServer.start();
        // Signed out, as after a fresh install (the session is process-wide).
        Session.getSharedSession().deleteAccount();
        // setup() runs create, start and resume with no account signed in.
        controller = Robolectric.buildActivity(LoginByPhoneActivity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void phoneAndPasswordSignInKeepsAccountAndToken() throws Exception {
        submit("13800138000", "night2024");
        // The answer to the login request arrives later; waiting on the session's account ends
        // once it is not anonymous.
        waitFor("signed in", () -> !Session.getCurrentAccount().isAnonymous());

        Account account = Session.getCurrentAccount();
        assertEquals("2001", account.uid);
        assertEquals("夜听者", account.nickname);
        assertEquals("standin-sig-2001", account.mToken);
        // The token is also set on the default API as its "sig" value, so later requests carry it.
        assertEquals("standin-sig-2001", Session.getDefaultAPI().getToken().get("sig"));
        assertTrue(Session.isMe("2001"));
        // The account is stored: a later start reads it (and its token) back.
        assertEquals("standin-sig-2001", DBManager.getInstance(RuntimeEnvironment.getApplication()).getAccount().mToken);

        // The screen tells the others that a login happened and closes.
        boolean loginSent = false;
        // All broadcasts sent through the application are listed; the loop only asks whether any
        // had the action LOGIN.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            loginSent |= "LOGIN".equals(intent.getAction());
        }
        assertTrue(loginSent);
        waitFor("screen closed", () -> controller.get().isFinishing());
    }

    @Test
    public void wrongPasswordIsRefusedAndThirdTimeOffersCodeLogin() throws Exception {
        for (int i = 1; i <= 2; i++) {
            // Counting toasts before each submit catches the second error toast, whose text
            // matches the first.
            int toasts = ShadowToast.shownToastCount();
            submit("13800138000", "wrong-" + i);
            waitFor("error shown", () -> ShadowToast.shownToastCount() > toasts);
            assertEquals("登录密码错误", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(Session.getCurrentAccount().isAnonymous());
        // Two wrong passwords give only toasts, no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        submit("13800138000", "wrong-3");
        // On the third wrong try in a row a dialog replaces the toast.
        waitFor("too many tries", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("密码错误3次,请10分钟后重试", shadowOf(dialog).getMessage().toString());
        assertTrue(Session.getCurrentAccount().isAnonymous());

        // The dialog's first button leads to sign-in by verification code.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work is posted, so the looper is idled before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(EnterPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(EnterPhoneFragment.Type.LOGIN, next.getSerializableExtra("type"));
        // Leaving for code login also closes this screen.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void emptyFieldsSendNothing() {
        submit("", "night2024");
        // No server answer is involved, so one idle is enough for the toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        submit("13800138000", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Zero logged login requests shows that both checks ran before anything was sent.
        assertEquals("nothing is sent for empty fields", 0, loginCalls());
        assertFalse(controller.get().isFinishing());
    }

    private int loginCalls() {
        int calls = 0;
        for (String line : server.served()) {
            // Each served line holding the login command counts as one call.
            if (line.contains("/user/logout.php?cmd=login")) calls++;
        }
        return calls;
    }

    private void submit(String phone, String password) {
        LoginByPhoneActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.login_et_name)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_et_password)).setText(password);
        // The login layout works as the submit button and reads both fields when clicked.
        activity.findViewById(R.id.login_layout_gallavia).performClick();
    }

    /** Runs the main looper (the answers come back on it) until the condition holds. */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + WAIT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                // fail throws, which ends the loop.
                fail("timed out waiting: " + what);
            }
            // idleFor moves the paused looper's clock 50 ms ahead and runs what is due, including
            // delayed tasks; the sleep gives work off the main thread real time to post its
            // answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
