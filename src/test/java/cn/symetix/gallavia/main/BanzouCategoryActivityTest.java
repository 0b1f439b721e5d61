/*
 * Starts BanzouCategoryActivity with a StandInServer running, recreates it, and checks the
 * restored state. The fragment found under id 49 must be a BanzouCategoryFragment, with its view
 * attached and placed in the view that has that id. A restore that left the fragment without a
 * view, or put it elsewhere, fails these checks.
 */
package cn.symetix.gallavia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.kuaiyuhudong.djshow.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/**
 * The accompaniment categories screen survives being recreated (a rotation): the restored
 * category list is shown in the screen's container again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BanzouCategoryActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server, stopped in tearDown, so the screen's requests have a server
        // to reach.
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
        // The looper is paused; idle runs the work posted during setup before recreate.
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        BanzouCategoryActivity activity = controller.get();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(49);
        assertNotNull(shown);
        assertEquals(BanzouCategoryFragment.class, shown.getClass());
        // The restored list is on screen, inside the screen's container.
        assertNotNull(shown.getView());
        assertTrue(shown.getView().isAttachedToWindow());
        assertEquals(49, ((android.view.View) shown.getView().getParent()).getId());
        // A single fragment means the restored one was not joined by a freshly added copy.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }
}
