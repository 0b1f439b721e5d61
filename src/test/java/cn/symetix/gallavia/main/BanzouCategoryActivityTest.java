/*
 * Runs both accompaniment screens against a local StandInServer, recreates each, and checks what
 * the restored fragment shows. In paused looper mode, main-thread work runs only when the test
 * idles the looper, so each step idles it explicitly. The server is started before each test and
 * stopped after it, so each test gets its own.
 */
package cn.symetix.gallavia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.kuaiyuhudong.djshow.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

/**
 * The accompaniment categories screen survives being recreated (a rotation): the restored
 * category list is shown in the screen's container again; so does a theme's song list.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BanzouCategoryActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void recreatedScreenShowsItsCategoryList() {
        ActivityController<BanzouCategoryActivity> controller =
                Robolectric.buildActivity(BanzouCategoryActivity.class).setup();
        // Idling runs the posted work from setup, including the initial fragment transaction,
        // before recreation begins.
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        BanzouCategoryActivity activity = controller.get();
        // 49 is the id of the screen's fragment container.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(49);
        assertNotNull(shown);
        assertEquals(BanzouCategoryFragment.class, shown.getClass());
        // The restored list is on screen, inside the screen's container.
        assertNotNull(shown.getView());
        assertTrue(shown.getView().isAttachedToWindow());
        // The restored view's parent has id 49, so the view sits inside the screen's container and
        // not elsewhere in the layout.
        assertEquals(49, ((android.view.View) shown.getView().getParent()).getId());
        // Exactly one fragment, so recreation restored the old list without adding a second one on
        // top of it.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void recreatedThemeScreenListsItsSongs() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BanzouListInCategoryActivity.class)
                .putExtra("themeId", "hot").putExtra("themeName", "热门");
        ActivityController<BanzouListInCategoryActivity> controller =
                Robolectric.buildActivity(BanzouListInCategoryActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();

        // the restored list keeps its theme: its title, and its songs below the count header
        BanzouListInCategoryFragment shown =
                (BanzouListInCategoryFragment) controller.get().getSupportFragmentManager().findFragmentById(49);
        assertEquals("热门", shown.head_title.getText().toString());
        // The song list arrives asynchronously, so the test polls for up to 20 seconds.
        long deadline = System.currentTimeMillis() + 20_000;
        // The loop stops once the adapter exists and holds at least 3 items, or once the deadline
        // passes; the assertions below then demand exactly 3.
        while ((shown.rcv_outter.getAdapter() == null || shown.rcv_outter.getAdapter().getItemCount() < 3)
                && System.currentTimeMillis() < deadline) {
            // Advancing the paused main looper by 50 ms runs callbacks posted back from background
            // work, and the real sleep gives those background threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertNotNull(shown.rcv_outter.getAdapter());
        assertEquals(3, shown.rcv_outter.getAdapter().getItemCount());
    }
}
