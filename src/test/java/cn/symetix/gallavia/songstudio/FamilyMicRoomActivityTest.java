/*
 * Puts a signed-in account into the shared session, starts the app through AppHost and opens
 * FamilyMicRoomActivity. It then waits up to 30 seconds for one room name to appear, and checks
 * that a room outside the family filter is not on screen.
 */
package cn.symetix.gallavia.songstudio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.kuaiyuhudong.djshow.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** The family rooms screen lists the rooms the stand-in files under the family filter. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FamilyMicRoomActivityTest {

    @Test
    public void familyRoomsShow() throws Exception {
        Account me = new Account();
        me.uid = "2001";
        me.mToken = "standin-sig-2001";
        // The account is added before AppHost.startApp, so it is already in the shared session
        // when the app and the screen start.
        Session.getSharedSession().addAccount(me);
        try (AppHost host = AppHost.startApp()) {
            host.launch(new Intent(host.current(), FamilyMicRoomActivity.class));
            host.pumpUntil(() -> host.screenTexts().contains("阿峰家族多人麦"), 30_000);
            // This check only means something after the wait above has seen the list filled; on an
            // empty screen it would pass anyway.
            assertFalse("a room of no family is not listed", host.screenTexts().contains("午夜电音派对"));
        }
    }
}
