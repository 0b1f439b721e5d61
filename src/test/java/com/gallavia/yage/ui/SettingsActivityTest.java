package com.gallavia.yage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import cn.symetix.gallavia.widget.MyToggleButtonRed;

import com.gallavia.base.utils.SessionUtil;
import com.garretra.kshare.Session;
import com.kuaiyuhudong.djshow.R;
import com.kuaiyuhudong.djshow.start.AppHost;
import com.solrovel.bridge.BridgeApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * 设置 after a DJ login: the settings page reads kshare's session, which the login fills at once
 * (users.json's 13800138000 is 夜听者, uid 2001, that phone bound); its log out empties both sessions.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {
    private AppHost host;

    @After
    public void stopHost() {
        // Logging out before closing keeps this account out of later tests in the same process,
        // even when the test fails halfway.
        BridgeApplication.logoutAccount();
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void djLoginShowsTheUserInSettings() throws Exception {
        host = AppHost.startApp();
        LoginActivity.openAndLogin(host.current());
        // openAndLogin is called with the main screen, so the test waits until the login screen is
        // in front before clicking on it.
        host.pumpUntil(() -> host.current() instanceof LoginActivity, 10_000);
        host.current().findViewById(R.id.login_phone_btn).performClick();
        host.pumpUntil(() -> host.current() instanceof LoginPhoneActivity, 10_000);
        ((EditText) host.current().findViewById(R.id.phone_et)).setText("13800138000");
        ((EditText) host.current().findViewById(R.id.code_et)).setText("night2024");
        host.current().findViewById(R.id.code_login_btn).performClick();
        // The login screen hands its result back and the app returns to the main screen.
        host.pumpUntil(() -> host.current() instanceof MainActivity, 20_000);

        host.launch(new Intent(host.current(), SettingsActivity.class));
        host.pumpUntil(() -> host.screenTexts().contains("夜听者"), 10_000);
        assertEquals("2001", Session.getCurrentAccount().uid);
        // 13800138000 is the phone 夜听者 has bound: 账号管理 does not ask for one.
        host.screenshot("settings-logged-in");
        assertFalse(host.screenTexts().contains("未绑定手机"));
        // 消息推送 goes to the stand-in once its setting is read; the switch shows what it answers.
        host.pumpUntil(() -> host.server().served().stream().anyMatch(c -> c.contains("setting.php?cmd=get")), 10_000);
        host.pump();
        host.tapText("关闭消息推送");
        // The switch turns checked only once the server has answered, so this waits for it rather
        // than asserting after one pump.
        host.pumpUntil(() -> ((MyToggleButtonRed) host.current().findViewById(R.id.setting_tuisong_btn)).isChecked(), 10_000);
        // 隐私设置: 隐藏财富等级 turns on as the stand-in answers it.
        host.tapText("隐私设置");
        // The privacy page reads the settings again, so this waits for a second cmd=get rather
        // than the one seen above.
        host.pumpUntil(() -> host.server().served().stream().filter(c -> c.contains("setting.php?cmd=get")).count() > 1, 10_000);
        for (int i = 0; i < 20; i++) host.pump(); // the page takes taps once it has read the settings
        host.tapText("隐藏财富等级");
        host.pumpUntil(() -> ((MyToggleButtonRed) host.current().findViewById(R.id.setting_hide_fortune)).isChecked(), 10_000);
        host.screenshot("settings-privacy");
        host.current().onBackPressed();
        host.pumpUntil(() -> host.current() instanceof SettingsActivity, 10_000);

        // 退出登录 is tapped after the logout row, and a single pump is enough before both sessions
        // are checked.
        host.current().findViewById(R.id.setting_logout).performClick();
        host.tapText("退出登录");
        host.pump();
        assertTrue(Session.getCurrentAccount().isAnonymous());
        // Both kshare's Session and SessionUtil's session must be emptied by the same log out.
        assertNull(SessionUtil.getSession(host.current()));
    }
}
