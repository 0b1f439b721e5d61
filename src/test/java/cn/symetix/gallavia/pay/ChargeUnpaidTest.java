/*
 * Before each test, signs in through the phone login screen and waits until another screen
 * replaces it. The coin and VIP tests each pick an item by its text, choose Alipay in the latest
 * dialog and pay, then wait for the cancel toast and check in the host server's log that the pay
 * call was answered with 200. The download-package test follows a djshow link from the charge
 * screen and waits for the toast asking for WeChat.
 */
package cn.symetix.gallavia.pay;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.gallavia.base.utils.SessionUtil;
import com.gallavia.yage.ui.LoginPhoneActivity;
import com.gallavia.yage.utils.SchemeUtil;
import com.kuaiyuhudong.djshow.R;
import com.kuaiyuhudong.djshow.start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Charging coins and buying VIP after signing in on the login screen: the screens stay, an order
 * is made on the stand-in, the Alipay stand-in fails, the app says the payment did not go through
 * and the balance stays as it was. The download packages (a page's djshow link) are listed, and
 * buying one needs WeChat, which the share stand-in reports as not installed.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChargeUnpaidTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @Before
    public void logIn() throws Exception {
        host = AppHost.startWith(new Intent(app, LoginPhoneActivity.class));
        ((EditText) host.current().findViewById(R.id.phone_et)).setText("13800138000");
        ((EditText) host.current().findViewById(R.id.code_et)).setText("night2024");
        host.current().findViewById(R.id.code_login_btn).performClick();
        // Sign-in counts as done only once the current screen is no longer LoginPhoneActivity.
        host.pumpUntil(() -> !(host.current() instanceof LoginPhoneActivity), 30_000);
    }

    @After
    public void tearDown() {
        if (host != null) host.close();
        // SessionUtil.remove runs after the host has been closed.
        SessionUtil.remove(app);
    }

    @Test
    public void coinChargeEndsUnpaid() throws Exception {
        host.launch(new Intent(app, ChargeCashActivity.class));
        // Both the 12000 item and "1,280" must be on screen before the tap; "1,280" is checked
        // again at the end to show nothing changed.
        host.pumpUntil(() -> host.screenTexts().contains("12000") && host.screenTexts().contains("1,280"), 30_000);
        host.tapText("12000");
        payWithAlipay();
        host.pumpUntil(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()), 30_000);
        // served requires the trade_v3 pay call to have been answered with status 200.
        assertTrue(served("billing.karaoke.example/gallavia/pay/trade_v3.php?cmd=pay"));
        assertTrue(host.current() instanceof ChargeCashActivity);
        assertTrue(host.screenTexts().contains("1,280"));
    }

    @Test
    public void vipPurchaseEndsUnpaid() throws Exception {
        // The VIP screen is opened through its own launch method with the application context, not
        // through host.launch.
        ChargeVipActivity.launch(app);
        host.pumpUntil(() -> host.screenTexts().contains("VIP会员1个月"), 30_000);
        host.tapText("VIP会员1个月");
        payWithAlipay();
        host.pumpUntil(() -> "会员支付已取消".equals(ShadowToast.getTextOfLatestToast()), 30_000);
        assertTrue(served("checkout.karaoke.example/gallavia/pay/tradevip.php?cmd=pay"));
    }

    @Test
    public void downloadPackageNeedsWeChat() throws Exception {
        host.launch(new Intent(app, ChargeCashActivity.class));
        // The charge screen must be current before parseScheme, which is handed host.current().
        host.pump();
        SchemeUtil.parseScheme(host.current(), "djshow://host/chargeChangXiang", null);
        host.pumpUntil(() -> host.screenTexts().contains("畅享下载包100首"), 30_000);
        host.tapText("畅享下载包100首");
        host.pumpUntil(() -> "请安装微信，再进行支付！".equals(ShadowToast.getTextOfLatestToast()), 30_000);
        host.screenshot("download-packages");
    }

    /**
     * The pump lets the payment dialog appear, so getLatestDialog returns it and not null or an
     * older dialog. Alipay's row is clicked before the pay button so that the payment goes through
     * that row.
     */
    private void payWithAlipay() throws Exception {
        host.pump();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.rl_zhifubao).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
    }

    /**
     * A call counts as served only if the log line contains it and ends with " 200"; the same call
     * with any other status returns false, and so does an empty log.
     */
    private boolean served(String call) {
        for (String line : host.server().served()) {
            if (line.contains(call) && line.endsWith(" 200")) return true;
        }
        return false;
    }
}
