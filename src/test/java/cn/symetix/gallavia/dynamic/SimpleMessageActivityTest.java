/*
 * Signs in through LoginPhoneActivity, then opens SimpleMessageActivity for gifts. It waits until
 * a gift name from the request's reply appears on screen. tearDown closes the host and removes the
 * saved session, so later tests start signed out.
 */
package cn.symetix.gallavia.dynamic;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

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

/** The gifts screen (收到的礼物) opened to fetch the message box, as the gift notice opens it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimpleMessageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @After
    public void tearDown() {
        if (host != null) host.close();
        SessionUtil.remove(app);
    }

    @Test
    public void giftsFetchedOnAFirstVisitAreListed() throws Exception {
        host = AppHost.startApp();
        host.launch(new Intent(app, LoginPhoneActivity.class));
        ((EditText) host.current().findViewById(R.id.phone_et)).setText("13800138000");
        ((EditText) host.current().findViewById(R.id.code_et)).setText("night2024");
        // The password sits in code_et, and code_login_btn submits it.
        host.current().findViewById(R.id.code_login_btn).performClick();
        // Leaving the login screen is taken as the sign-in having finished.
        host.pumpUntil(() -> !(host.current() instanceof LoginPhoneActivity), 30_000);

        // No cached message box yet: the list comes from what the request brings.
        SimpleMessageActivity.launch(host.current(), true, "gift");
        host.pumpUntil(() -> host.current() instanceof SimpleMessageActivity, 30_000);
        // screenTexts() is joined with toString(), so the name may appear inside any shown text.
        host.pumpUntil(() -> host.screenTexts().toString().contains("鲜花"), 30_000);
    }
}
