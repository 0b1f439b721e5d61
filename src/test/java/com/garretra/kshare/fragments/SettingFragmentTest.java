/*
 * Drives the real app through AppHost into the settings screen from the My tab. The first test
 * checks the listed rows, that clearing the cache shows a toast starting with 本次清理, and that 网络检测
 * opens NetworkCheckActivity. The second signs an account into the shared Session while settings
 * is open. It opens the network check, finishes it, and then checks that settings, on its return,
 * shows a push row that can be clicked without leaving the screen. Each step waits with pumpUntil
 * and a 30-second bound.
 */
package com.garretra.kshare.fragments;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garretra.kshare.NetworkCheckActivity;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import cn.symetix.gallavia.R;
import com.gallavia.yage.ui.SettingsActivity;
import com.kuaiyuhudong.djshow.start.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * 设置 from the My tab: its rows say what they do, 清除缓存 clears the cache and reports what it
 * freed, 网络检测 opens the network check.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class SettingFragmentTest {
    private AppHost host;

    @After
    public void close() {
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void settingsFromMyTabShowRowsThatWork() throws Exception {
        host = AppHost.startApp();
        host.tapText("我的");
        host.pump();
        // The My tab's settings entry (setting_rl) is the row a user taps to reach 设置.
        host.current().findViewById(cn.symetix.gallavia.R.id.setting_rl).performClick();
        // Waits for both the activity and one of its row texts, so screenTexts below reads a
        // laid-out screen.
        host.pumpUntil(() -> host.current() instanceof SettingsActivity
                && host.screenTexts().contains("清除缓存"), 30_000);
        List<String> texts = host.screenTexts();
        // Saves an image of the screen under the name "settings"; native graphics mode is set on
        // the class for this.
        host.screenshot("settings");
        assertTrue("设置 shows its rows: " + texts, texts.containsAll(Arrays.asList(
                "登录", "清除缓存", "网络检测", "关于", "隐私政策", "用户协议")));

        host.tapText("清除缓存");
        // The toast text is checked only by its prefix, because the freed amount differs per run.
        host.pumpUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("本次清理"), 30_000);

        host.tapText("网络检测");
        host.pumpUntil(() -> host.current() instanceof NetworkCheckActivity, 30_000);
    }

    @Test
    public void signingInWhileSettingsIsOpenGivesAWorkingPushRow() throws Exception {
        host = AppHost.startApp();
        host.tapText("我的");
        host.pump();
        host.current().findViewById(R.id.setting_rl).performClick();
        host.pumpUntil(() -> host.current() instanceof SettingsActivity
                && host.screenTexts().contains("网络检测"), 30_000);

        Account account = new Account();
        account.uid = account.userName = "2001";
        account.mToken = "standin-sig-2001";
        Session.getSharedSession().addAccount(account);
        try {
            host.tapText("网络检测");
            host.pumpUntil(() -> host.current() instanceof NetworkCheckActivity, 30_000);
            // Finishing the network check returns to settings, which then shows the state after
            // the sign-in.
            host.current().finish();
            host.pumpUntil(() -> host.current() instanceof SettingsActivity, 30_000);

            View push = host.current().findViewById(R.id.setting_tuisong_btn_bg);
            assertTrue(push.isShown());
            push.performClick();
            host.pump();
            // Clicking the push row must not navigate away or crash the settings screen.
            assertTrue(host.current() instanceof SettingsActivity);
        } finally {
            // The account is removed even on failure, so the shared session does not carry a
            // signed-in user into other tests.
            Session.getSharedSession().deleteAccount();
        }
    }
}
