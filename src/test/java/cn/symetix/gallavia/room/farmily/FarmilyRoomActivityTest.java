/*
 * Drives the family screens in two ways. Full-app flows go through AppHost, which starts the app,
 * taps texts on screen and waits for texts to appear. Robolectric activity controllers under
 * RoomTestApp recreate a screen and inspect the restored views and fragments. Each test first adds
 * an account with uid 2001 or 2002 to the shared Session, so its screens open with that user
 * signed in. The recreate tests idle the paused main looper both before and after recreate, so
 * queued work runs on the first activity and on the restored one.
 */
package cn.symetix.gallavia.room.farmily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.dynamic.MultiItemAdapter;
import cn.symetix.gallavia.input.input.WeiboInputWrapperFragment;
import cn.symetix.gallavia.room.RoomTestApp;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.WeiBo;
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
 * lists the families, and a family page opened with no id shows the user's own family. A comment being typed on a
 * family post keeps its post, hint and text when the screen is recreated.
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
        // The account is added before the app starts, so the screens launched below see this user.
        Session.getSharedSession().addAccount(me);
        try (AppHost host = AppHost.startApp()) {
            FarmilyRoomActivity.launch(host.current());
            // Waits for both the activity class and the family's name; the class alone does not
            // show that the list has filled.
            host.pumpUntil(() -> host.current() instanceof FarmilyRoomActivity
                    && host.screenTexts().contains("峰友家族"), 30_000);
            assertTrue(host.screenTexts().containsAll(java.util.Arrays.asList("家族", "创建")));
            host.tapText("峰友家族"); // its page's 家族排行 ranks the families
            host.pumpUntil(() -> host.current() instanceof MyFarmilyFragmentActivity && host.screenTexts().contains("家族排行"), 30_000);
            host.tapText("家族排行");
            // All four texts must be present together, so the ranking screen counts as loaded only
            // once its tabs and the family entry show.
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
        // setup runs create, start and resume; unlike the AppHost tests, no token is set here.
        ActivityController<FarmilyRoomActivity> controller = Robolectric.buildActivity(FarmilyRoomActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate replaces the activity, so controller.get() below returns the restored instance,
        // not the one set up above.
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
            // clubId is set on the current account after startup and the launch passes an empty
            // id, so the page that opens has to take 301 from the account.
            Session.getCurrentAccount().clubId = "301"; // 2002 is of 峰友家族
            MyFarmilyFragmentActivity.launch(host.current(), "");
            host.pumpUntil(() -> host.current() instanceof MyFarmilyFragmentActivity && host.screenTexts().contains("峰友家族"), 30_000);
        }
    }

    @Test
    @Config(application = RoomTestApp.class)
    public void commentInputKeepsItsPostWhenRecreated() {
        Account me = new Account();
        me.uid = "2001";
        me.mToken = "standin-sig-2001";
        Session.getSharedSession().addAccount(me);
        // Opens the family page for club 301 directly through its clubid extra, skipping the app's
        // own navigation.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyFarmilyFragmentActivity.class)
                .putExtra("clubid", "301");
        ActivityController<MyFarmilyFragmentActivity> controller = Robolectric.buildActivity(MyFarmilyFragmentActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        WeiBo post = new WeiBo();
        post.fcid = "7001";
        post.song_name = "夜色霓虹";
        RecyclerView list = controller.get().findViewById(R.id.recycler_view_test_rv);
        ((MultiItemAdapter) list.getAdapter()).mListener.onClickPinglunBtn(post); // the post's 评论
        shadowOf(Looper.getMainLooper()).idle();
        // The wrapper is reached through MyFarmilyFragment in R.id.frame and then by tag, the same
        // path used again after recreate.
        WeiboInputWrapperFragment shown = (WeiboInputWrapperFragment) ((MyFarmilyFragment) controller.get()
                .getSupportFragmentManager().findFragmentById(R.id.frame)).getChildFragmentManager().findFragmentByTag("WeiboInputWrapperFragment");
        ((EditText) shown.getRealFragment().getView().findViewById(R.id.et_msg)).setText("好听");

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // Fragments are looked up again because recreate made new instances; the references taken
        // before it belong to the destroyed activity.
        MyFarmilyFragment family = (MyFarmilyFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.frame);
        WeiboInputWrapperFragment input = (WeiboInputWrapperFragment) family.getChildFragmentManager()
                .findFragmentByTag("WeiboInputWrapperFragment");
        // A count of two would mean the wrapper added a fresh input beside the one the fragment
        // manager restored.
        assertEquals(1, input.getChildFragmentManager().getFragments().size()); // the restored input, no second one
        EditText text = input.getRealFragment().getView().findViewById(R.id.et_msg);
        assertEquals("评论:夜色霓虹", text.getHint().toString());
        assertEquals("好听", text.getText().toString());
        // The draft key joins the account uid and the post's fcid: uid 2001 and fcid 7001 give
        // weibo_2001_7001.
        assertEquals("weibo_2001_7001", input.getRealFragment().onGetDraftKey());
    }
}
