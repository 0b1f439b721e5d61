/*
 * Signs out, opens the third-party sign-in screen and clicks its checkbox row, then taps the QQ,
 * Weibo and WeChat rows in turn, waiting after each tap for that row's toast text, and finally
 * checks that the screen is still open.
 */
package cn.symetix.gallavia.login;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import cn.symetix.gallavia.R;

import com.garretra.kshare.Session;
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
 * The third-party sign-in buttons: QQ and Weibo hand on to their SDKs (stand-ins that fail), WeChat
 * asks for the WeChat app; each says so and the screen stays.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginByThirdActivityTest {
    /**
     * Created by the test and closed in stopHost once the test ends.
     */
    private AppHost host;

    @After
    public void stopHost() {
        // If AppHost.startWith threw, host is still null here, and calling close on it would hide
        // the first failure behind a NullPointerException.
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void thirdPartyButtonsSaySignInFailed() throws Exception {
        // The shared session outlives a single test, so any account left in it is removed and the
        // screen opens signed out.
        Session.getSharedSession().deleteAccount();
        host = AppHost.startWith(new Intent(RuntimeEnvironment.getApplication(), LoginByThirdActivity.class));
        host.current().findViewById(R.id.checkbox_layout).performClick();

        tapAndExpect(R.id.login_layout_qq, "登录失败");
        tapAndExpect(R.id.login_layout_sina, "登录失败");
        tapAndExpect(R.id.login_layout_weixin, "请安装微信,再进行登录！");
        // None of the three failures may close the screen.
        assertFalse(host.current().isFinishing());
    }

    private void tapAndExpect(int button, String toast) throws Exception {
        // QQ and Weibo both expect "登录失败". Without this reset, the toast left by the QQ tap would
        // satisfy the Weibo wait before Weibo had done anything.
        ShadowToast.reset();
        host.current().findViewById(button).performClick();
        host.pumpUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10_000);
    }
}
