package com.solrovel.djshow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.gallavia.base.utils.SessionUtil;
import com.gallavia.yage.ui.H5Activity;
import com.gallavia.yage.ui.LoginPhoneActivity;
import com.gallavia.yage.utils.SchemeUtil;
import com.kuaiyuhudong.djshow.R;
import com.kuaiyuhudong.djshow.start.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * 我的 -> 礼物记录 lists the gifts the user received; 我的 -> 我的账户: the stand-in's coins and
 * diamonds; 充值 opens the recharge page it names; a pendant put on (我的挂件) is still worn when
 * that screen opens again, and not once taken off there.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DJMyAccountActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @After
    public void tearDown() {
        if (host != null) host.close();
        // Clears the login so the next test starts signed out.
        SessionUtil.remove(app);
    }

    @Test
    public void balanceIsShownAndChargeOpensTheRechargePage() throws Exception {
        host = AppHost.startApp();
        host.launch(new Intent(app, LoginPhoneActivity.class));
        ((EditText) host.current().findViewById(R.id.phone_et)).setText("13800138000");
        ((EditText) host.current().findViewById(R.id.code_et)).setText("night2024");
        host.current().findViewById(R.id.code_login_btn).performClick();
        host.pumpUntil(() -> host.current().getClass().getName().equals(AppHost.MAIN_ACTIVITY), 30_000);

        host.current().findViewById(R.id.nav_my_rb).performClick();
        host.pumpUntil(() -> host.screenTexts().contains("礼物记录"), 30_000);
        // Kept so that, after the gift record is closed, the wait can check the user is back on
        // this exact screen.
        Activity main = host.current();
        host.tapText("礼物记录"); // the inbox's gift from DJ小雨
        host.pumpUntil(() -> host.current() instanceof DJGiftRecordActivity && host.screenTexts().contains("DJ小雨"), 30_000);
        host.screenshot("gift-record");
        host.current().finish();
        host.pumpUntil(() -> host.current() == main, 10_000);
        host.current().findViewById(R.id.main_my_account_btn).performClick();
        // Waiting for 1280 ensures the balance has loaded before the second figure is checked.
        host.pumpUntil(() -> host.current() instanceof DJMyAccountActivity && host.screenTexts().contains("1280"), 30_000);
        assertTrue(host.screenTexts().contains("36"));

        host.current().findViewById(R.id.charge_btn).performClick();
        host.pumpUntil(() -> host.current() instanceof H5Activity, 10_000);
        assertEquals("https://pay.chatsvc.example/recharge/index.html", host.current().getIntent().getStringExtra("PARAM_URL"));

        // 我的挂件 (djshow://…/pendant): the pendant put on stays with the user, so the screen opened
        // again offers 取消佩戴.
        SchemeUtil.parseScheme(host.current(), "djshow://host/pendant", null);
        host.pumpUntil(() -> host.screenTexts().contains("活动挂件"), 30_000);
        host.tapText("活动挂件");
        host.pumpUntil(() -> host.screenTexts().contains("夏夜萤火"), 30_000);
        host.tapText("夏夜萤火");
        host.tapText("佩戴");
        host.pumpUntil(() -> host.screenTexts().contains("取消佩戴"), 30_000);
        host.current().finish();
        // Closing the pendant screen returns to the recharge page, which then serves as the
        // context for the second scheme.
        host.pumpUntil(() -> host.current() instanceof H5Activity, 10_000);
        SchemeUtil.parseScheme(host.current(), "djshow://host/pendant", null);
        host.pumpUntil(() -> !(host.current() instanceof H5Activity) && host.screenTexts().contains("取消佩戴"), 30_000);
        host.screenshot("pendant");
        // 取消佩戴 there (once the page has read the user, its settings and the pendants from cache and
        // from the stand-in): when it reads the user again (userinfo.php cmd=roominfo), it is not shown worn.
        for (int i = 0; i < 50; i++) host.pump();
        // Only requests after this count is taken are searched, so an earlier roominfo read cannot
        // satisfy the wait.
        int before = host.server().served().size();
        host.tapText("取消佩戴");
        host.pumpUntil(() -> host.server().served().stream().skip(before).anyMatch(s -> s.contains("cmd=roominfo")), 30_000);
        // Lets the re-read user reach the screen before the buttons are checked.
        for (int i = 0; i < 20; i++) host.pump();
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains("佩戴") && !host.screenTexts().contains("取消佩戴"));
        host.screenshot("pendant-off");
    }
}
