package cn.gallavia.blackbeauty.room.game.fans.fragment;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.garretra.kshare.CommonFragmentActivity;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.kuaiyuhudong.djshow.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The fans club of a room's host, opened as the room's fans task panel opens it (TaskFragment.join:
 * the host's uid as "zhuboId"): its join orders come from the stand-in, and joining is asked of
 * the server for that host, which refuses it to a user with fewer coins than the order costs.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FansClubSettingTest {

    @Test
    public void ordersShowAndJoiningIsAskedForTheHost() throws Exception {
        Account me = new Account();
        me.uid = "2002";
        me.mToken = "standin-sig-2002";
        // Added before launch so the club's requests go out as user 2002.
        Session.getSharedSession().addAccount(me);
        Bundle args = new Bundle();
        // Same key and value kind TaskFragment.join passes: the host's uid as a string.
        args.putString("zhuboId", "2003");
        // try-with-resources closes the app even when a wait times out.
        try (AppHost host = AppHost.startApp()) {
            CommonFragmentActivity.launch(host.current(), FansClubSetting.class, args);
            host.pumpUntil(() -> host.screenTexts().contains("加入粉丝团 30天"), 30_000);
            assertTrue(host.screenTexts().toString(), host.screenTexts().contains("加入粉丝团 1天"));
            assertTrue(host.screenTexts().toString(), host.screenTexts().contains("200金币 >"));

            host.tapText("加入粉丝团 30天");
            // Tapping an order opens its purchase view with period and price.
            host.pumpUntil(() -> host.screenTexts().contains("30天/200金币"), 10_000);
            host.tapText("购买");
            // The server refuses the 200-coin order to this user, so the balance toast is the
            // outcome.
            host.pumpUntil(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()), 30_000);
        }
    }
}
