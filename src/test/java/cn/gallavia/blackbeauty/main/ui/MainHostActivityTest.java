package cn.gallavia.blackbeauty.main.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.kuaiyuhudong.djshow.start.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.Collections;

/**
 * The blackbeauty main screen, started by its intent (no screen of this version opens it): its tab
 * row once, the 全国 page's card of rooms where an anchor sings, and the 房间 tab's hot rooms.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainHostActivityTest {
    private AppHost host;

    @After
    public void tearDown() {
        // MainHostActivity's onDestroy ends the process (CommonUtil.killProcess), so only the
        // stand-in is stopped.
        if (host != null) {
            host.server().stop();
        }
    }

    @Test
    public void showsItsTabsWithRooms() throws Exception {
        Account me = new Account();
        me.uid = "2001";
        me.mToken = "standin-sig-2001";
        // The account is added before start so the main screen's requests go out as uid 2001 with
        // its token.
        Session.getSharedSession().addAccount(me);
        host = AppHost.startWith(new Intent(RuntimeEnvironment.getApplication(), MainHostActivity.class));
        // 全国's card: the rooms whose anchor sings; 房间: all the hot rooms
        host.pumpUntil(() -> host.screenTexts().containsAll(Arrays.asList("午夜电音派对", "阿峰家族多人麦", "排行榜")), 20_000);
        // Exactly one "房间" on screen: the tab row is shown only once.
        assertEquals(1, Collections.frequency(host.screenTexts(), "房间"));
        host.screenshot("main-host");
        host.tapText("房间");
        // Five loop passes let the rooms tab load before its screenshot; nothing is waited on
        // here.
        for (int i = 0; i < 5; i++) host.pump();
        host.screenshot("main-host-rooms");
    }
}
