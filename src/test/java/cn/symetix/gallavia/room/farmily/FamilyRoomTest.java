package cn.symetix.gallavia.room.farmily;

import static org.junit.Assert.assertFalse;

import java.util.Collections;

import cn.symetix.gallavia.room.test.LiveRoomActivity;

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
 * A family room (the multi room 8803 of 阿峰's family): entering it asks what the user is to the
 * family, which the stand-in answers, and the room's 家族成员 lists the family's members; no call
 * on the way (the room tab's 关注 list, the room's quick replies) is left unanswered (未找到).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FamilyRoomTest {

    @Test
    public void familyRoomListsItsMembers() throws Exception {
        Account me = new Account();
        me.uid = "2001";
        me.mToken = "standin-sig-2001";
        me.nickname = "夜听者";
        // Signed in before the app starts, so the room knows who is asking about the family.
        Session.getSharedSession().addAccount(me);
        try (AppHost host = AppHost.startApp()) {
            host.tapText("房间");
            host.pumpUntil(() -> host.screenTexts().contains("阿峰家族多人麦"), 60_000);
            host.tapText("阿峰家族多人麦");
            // The room's entry asks for the user's relation to the family. The wait lasts until
            // that call is answered with 200.
            host.pumpUntil(() -> host.current() instanceof LiveRoomActivity && host.screenTexts().contains("房间号: 8803")
                    && host.server().served().stream().anyMatch(s -> s.contains("family.php?cmd=relation") && s.endsWith(" 200")), 30_000);
            // DJ小雨 may already be shown on the mic list, so the members list shows by the count
            // going up from here.
            int shown = Collections.frequency(host.screenTexts(), "DJ小雨");
            host.tapText("麦序");
            host.pumpUntil(() -> host.screenTexts().contains("家族成员"), 10_000);
            host.tapText("家族成员");
            host.pumpUntil(() -> Collections.frequency(host.screenTexts(), "DJ小雨") > shown, 20_000);
            host.screenshot("family-room-members");
            assertFalse(ShadowToast.showedToast("未找到")); // no call of the room's entry goes unanswered
        }
    }
}
