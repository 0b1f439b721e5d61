/*
 * Starts the app through AppHost, then opens VerificationActivity for login with a phone number.
 * It pumps until that screen is in front and shows the number, then checks that the screen has not
 * closed itself. The host is closed after each test.
 */
package cn.gallavia.blackbeauty.login.activity;

import static org.junit.Assert.assertFalse;

import cn.gallavia.blackbeauty.login.fragment.EnterPhoneFragment;

import com.kuaiyuhudong.djshow.start.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * The SMS-code login screen, opened after the normal start (launcher -> main screen), which sets up
 * the fastapi its presenter talks through.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VerificationActivityTest {
    private AppHost host;

    @After
    public void stopHost() {
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void codeScreenOpensAfterTheNormalStart() throws Exception {
        host = AppHost.startApp();
        // The launch uses whatever screen is in front after startup; the number must then appear
        // among the screen texts, which pumpUntil polls for up to 20 seconds.
        VerificationActivity.launch(host.current(), EnterPhoneFragment.Type.LOGIN, "13800138000");
        host.pumpUntil(() -> host.current() instanceof VerificationActivity
                && host.screenTexts().contains("13800138000"), 20_000);
        // A screen that showed the number and then finished itself would still fail here.
        assertFalse(host.current().isFinishing());
    }
}
