/*
 * Covers the room gift panel from a real login. signIn puts the account into the shared session,
 * and enterPartyRoom logs in on the DJ side, enters the party room from 房间, and waits until the
 * gift list is cached. The first test sends a backpack gift and a bought gift, sees an
 * unaffordable one refused, then reads the balance on 我的账户. The second deletes the cached gift
 * file before the panel first opens. Every tap goes through tap(), and each test clears the saved
 * session in finally so the next test does not start signed in.
 */
package cn.symetix.gallavia.room.gift;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import cn.symetix.gallavia.room.test.LiveRoomActivity;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.yage.ui.LoginPhoneActivity;
import com.kuaiyuhudong.djshow.R;
import com.kuaiyuhudong.djshow.start.AppHost;
import com.solrovel.djshow.ui.DJMyAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The room's gift panel: a gift from the backpack goes without coins, a bought one is paid from
 * the coins that 我的账户 then shows (one balance for the rooms and the account), and a car dearer
 * than the coins is refused.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendGiftBottomDialogTest {

    /** A tap after the 500 ms the app's fast-click guard wants between taps. */
    private static void tap(AppHost host, String words) throws Exception {
        for (int i = 0; i < 6; i++) host.pump();
        host.tapText(words);
    }

    /** 夜听者 signed in on the room side. */
    private static void signIn() {
        Account me = new Account();
        me.uid = "2001";
        me.mToken = "standin-sig-2001";
        me.nickname = "夜听者";
        Session.getSharedSession().addAccount(me);
    }

    /**
     * Signed in on the DJ screens too, where 我的账户 is, then into 午夜电音派对 from 房间, once the
     * gift list is kept.
     */
    private static void enterPartyRoom(AppHost host) throws Exception {
        // The DJ screens have their own sign-in, so the phone login screen is filled in and its
        // login button clicked; the wait ends once AppHost.MAIN_ACTIVITY is the current screen.
        host.launch(new Intent(RuntimeEnvironment.getApplication(), LoginPhoneActivity.class));
        ((EditText) host.current().findViewById(R.id.phone_et)).setText("13800138000");
        ((EditText) host.current().findViewById(R.id.code_et)).setText("night2024");
        host.current().findViewById(R.id.code_login_btn).performClick();
        // Compared by class name because the main activity is identified by a name string in
        // AppHost, not by a class reference.
        host.pumpUntil(() -> host.current().getClass().getName().equals(AppHost.MAIN_ACTIVITY), 30_000);
        tap(host, "房间");
        host.pumpUntil(() -> host.screenTexts().contains("午夜电音派对"), 60_000);
        host.tapText("午夜电音派对");
        host.pumpUntil(() -> host.current() instanceof LiveRoomActivity && host.screenTexts().contains("房号 8801"), 30_000);
        // Waiting for the cached list means a later tap on 礼物 finds the gifts without racing their
        // download.
        host.pumpUntil(() -> GiftUtils.getCachedGiftList() != null, 20_000);
    }

    @Test
    public void bagGiftAndBoughtGiftShowAndTheAccountKeepsTheCoinsLeft() throws Exception {
        // The account must be in the shared session before startApp so the app starts signed in on
        // the room side.
        signIn();
        try (AppHost host = AppHost.startApp()) {
            enterPartyRoom(host);

            // the backpack holds two 棒棒糖 and a 跑车: the 跑车 goes though it costs more than the coins
            tap(host, "礼物");
            host.pumpUntil(() -> host.screenTexts().contains("鲜花"), 10_000);
            tap(host, "背包");
            host.pumpUntil(() -> host.screenTexts().contains("跑车"), 10_000);
            tap(host, "跑车");
            tap(host, "赠送");
            // The 送给 line shows the gift was relayed and returned through the room; it is not just
            // a closed dialog.
            host.pumpUntil(() -> host.screenTexts().contains("送给 DJ小雨 跑车x1"), 20_000);

            // a 棒棒糖 bought for 10 of the 1280 coins; a car for 30万 is refused in the app's words
            tap(host, "礼物");
            host.pumpUntil(() -> host.screenTexts().contains("热门"), 10_000);
            tap(host, "热门");
            tap(host, "棒棒糖");
            // a coin gift picked: the coins are shown, not the 36 diamonds
            host.pumpUntil(() -> host.screenTexts().contains("1,280 金币"), 10_000);
            tap(host, "赠送");
            // The bought 棒棒糖 takes 10 of the 1280 coins shown on the line before.
            host.pumpUntil(() -> host.screenTexts().contains("送给 DJ小雨 棒棒糖x1"), 20_000);
            tap(host, "礼物");
            host.pumpUntil(() -> host.screenTexts().contains("飞驰座驾"), 10_000);
            tap(host, "飞驰座驾");
            tap(host, "赠送");
            // The car is not affordable, so 赠送 leads to a 购买 prompt, and 购买 is refused with the
            // toast below.
            host.pumpUntil(() -> host.screenTexts().contains("购买"), 10_000);
            tap(host, "购买");
            host.pumpUntil(() -> "爱币余额不足以致赠送失败，请充值".equals(ShadowToast.getTextOfLatestToast()), 20_000);

            // Finishing the room activity goes back to the main screen the room was entered from.
            host.current().finish();
            host.pumpUntil(() -> host.current().getClass().getName().equals(AppHost.MAIN_ACTIVITY), 10_000);
            tap(host, "我的");
            host.pumpUntil(() -> host.screenTexts().contains("我的账户"), 10_000);
            tap(host, "我的账户");
            // 1280 - 10 for the bought 棒棒糖 = 1270; the backpack car and the refused car take
            // nothing, so the account screen shows the same balance the room spent from.
            host.pumpUntil(() -> host.current() instanceof DJMyAccountActivity && host.screenTexts().contains("1270"), 30_000);
            assertTrue(host.screenTexts().contains("1270"));
        } finally {
            // Runs even when a wait fails, so a saved sign-in never leaks into the next test.
            SessionUtil.remove(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void firstOpeningWithNoCachedListShowsTheFetchedGifts() throws Exception {
        signIn();
        try (AppHost host = AppHost.startApp()) {
            enterPartyRoom(host);
            // as on a fresh install: no gift list kept yet when the panel first opens
            RuntimeEnvironment.getApplication().deleteFile(GiftUtils.fileName);

            tap(host, "礼物");
            host.pumpUntil(() -> host.screenTexts().contains("鲜花"), 20_000);
            // The message prints every text on screen if 鲜花 is missing.
            assertTrue(host.screenTexts().toString(), host.screenTexts().contains("鲜花"));
        } finally {
            SessionUtil.remove(RuntimeEnvironment.getApplication());
        }
    }
}
