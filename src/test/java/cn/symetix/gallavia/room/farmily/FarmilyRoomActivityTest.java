package cn.symetix.gallavia.room.farmily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.RoomTestApp;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.kuaiyuhudong.djshow.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * A signed-in user of no family opens 家族 as the user space page does: its title bar, 创建 and the families offered;
 * a family's page opens its 家族排行, the families ranked. Recreated, the screen keeps its title bar. The rank screen
 * lists the families, and a family page opened with no id shows the user's own family.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FarmilyRoomActivityTest {

    @Test
    public void familyScreenOpensWithItsTexts() throws Exception {
        Account me = new Account();
        me.uid = "2001";
        me.mToken = "standin-sig-2001";
        Session.getSharedSession().addAccount(me);
        try (AppHost host = AppHost.startApp()) {
            FarmilyRoomActivity.launch(host.current());
            host.pumpUntil(() -> host.current() instanceof FarmilyRoomActivity
                    && host.screenTexts().contains("峰友家族"), 30_000);
            assertTrue(host.screenTexts().containsAll(java.util.Arrays.asList("家族", "创建")));
            host.tapText("峰友家族"); // its page's 家族排行 ranks the families
            host.pumpUntil(() -> host.current() instanceof MyFarmilyFragmentActivity && host.screenTexts().contains("家族排行"), 30_000);
            host.tapText("家族排行");
            host.pumpUntil(() -> host.screenTexts().containsAll(java.util.Arrays.asList("荣誉榜单", "人气榜", "等级榜", "峰友家族")), 30_000);
            host.screenshot("family-ranks");
        }
    }

    @Test
    @Config(application = RoomTestApp.class)
    public void recreatedScreenKeepsItsTitleBar() {
        Account me = new Account();
        me.uid = "2001";
        Session.getSharedSession().addAccount(me);
        ActivityController<FarmilyRoomActivity> controller = Robolectric.buildActivity(FarmilyRoomActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // the restored list keeps its title bar with 创建
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.head_layout_back).getVisibility());
    }

    @Test
    public void rankScreenListsTheFamilies() throws Exception {
        Account me = new Account();
        me.uid = "2001";
        me.mToken = "standin-sig-2001";
        Session.getSharedSession().addAccount(me);
        try (AppHost host = AppHost.startApp()) {
            FarmilyRankActivity.launch(host.current());
            host.pumpUntil(() -> host.current() instanceof FarmilyRankActivity && host.screenTexts().contains("1.峰友家族"), 30_000);
        }
    }

    @Test
    public void emptyClubIdOpensOwnFamily() throws Exception {
        Account me = new Account();
        me.uid = "2002";
        me.mToken = "standin-sig-2002";
        Session.getSharedSession().addAccount(me);
        try (AppHost host = AppHost.startApp()) {
            Session.getCurrentAccount().clubId = "301"; // 2002 is of 峰友家族
            MyFarmilyFragmentActivity.launch(host.current(), "");
            host.pumpUntil(() -> host.current() instanceof MyFarmilyFragmentActivity && host.screenTexts().contains("峰友家族"), 30_000);
        }
    }
}
