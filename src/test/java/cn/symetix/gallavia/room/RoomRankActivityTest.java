/*
 * Drives the room rank screen through AppHost. The test puts a signed-in account into the shared
 * session and starts the screen with a Room extra. It then pumps until the screen shows 分享 and the
 * server has served a roomrank call, taps 分享, and waits for the toast saying there is no room
 * ranking. The host is kept in a field so tearDown can close it even when a wait throws.
 */
package cn.symetix.gallavia.room;

import android.content.Intent;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Room;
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
 * A room's rank screen, started with its intent: its header's 分享 answers a tap; with the user not
 * ranked in the room it says there is no ranking to share.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomRankActivityTest {
    /**
     * Null until startWith succeeds; tearDown checks for that so a failed start does not hide the
     * real error behind a NullPointerException.
     */
    private AppHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void shareInTheHeaderAnswersATap() throws Exception {
        Account me = new Account();
        me.uid = "2001";
        me.mToken = "standin-sig-2001";
        Session.getSharedSession().addAccount(me);
        Room room = new Room();
        room.rid = "8801";
        host = AppHost.startWith(new Intent(RuntimeEnvironment.getApplication(), RoomRankActivity.class).putExtra("room", room));
        // Both conditions are needed: the screen may show its header before the rank request has
        // gone out, and the tap is only meaningful once that request was served.
        host.pumpUntil(() -> host.current() instanceof RoomRankActivity && host.screenTexts().contains("分享")
                && host.server().served().stream().anyMatch(call -> call.contains("roomrank")), 20_000);
        // Ten plain pumps give the main-looper work queued by the served response its turn before
        // the tap.
        for (int i = 0; i < 10; i++) host.pump();
        host.tapText("分享");
        host.pumpUntil(() -> "暂无房间排行".equals(ShadowToast.getTextOfLatestToast()), 10_000);
    }
}
