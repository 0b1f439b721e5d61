/*
 * Starts a StandInServer before each test and stops it after, then opens song list screens through
 * Robolectric with the extras their callers pass. Most tests set a screen up, recreate it, and
 * check that the fragment under id 0x0031 is the same object as the activity's sf_new and still
 * holds its extras. One test instead waits for the recreated detail screen to load its list name,
 * and another checks that destroying that screen leaves no service bound by its player. Main
 * looper work runs only when a test idles it, since the looper is paused.
 */
package cn.symetix.gallavia.songlist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.symetix.gallavia.songlist.fragment.SongListInfoFragment;
import cn.symetix.gallavia.songlist.fragment.SongListListFragment;
import cn.symetix.gallavia.songlist.fragment.SongListStudioFragment;

import com.garretra.kshare.requestobjs.SongList;
import com.kuaiyuhudong.djshow.standin.StandInServer;

import tv.danmaku.ijk.media.IjkVideoView;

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

/** A song list's detail screen, opened with its list id against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SongListDetailActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A server per test; JUnit runs tearDown even when the test fails, so the server is always
        // stopped.
        server = StandInServer.start();
        // the screen's player binds the media service, as Android does
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the detail screen for the given slid, runs it through create, start and resume, and
     * idles the main looper so work posted during setup has run before the caller acts.
     */
    private static ActivityController<SongListDetailActivity> open(String slid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongListDetailActivity.class).putExtra("slid", slid);
        ActivityController<SongListDetailActivity> controller = Robolectric.buildActivity(SongListDetailActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void recreatedScreenShowsItsList() throws Exception {
        ActivityController<SongListDetailActivity> controller = open("9001");
        // No idle here: the loop below runs the main looper itself while it waits for the list.
        controller.recreate();

        // the restored fragment takes the results and loads the same list, and the screen stays
        SongListDetailActivity activity = controller.get();
        assertSame(activity.getSupportFragmentManager().findFragmentById(0x0031), activity.sf_new);
        long deadline = System.currentTimeMillis() + 20_000;
        // Polls for up to 20 seconds and stops early once the name is set or the screen starts
        // finishing; idleFor moves the looper clock 50 ms to run due tasks, and the real sleep
        // gives background work time to post its reply. A timeout falls through to the asserts,
        // which then fail.
        while (activity.sf_new.getSongList().name == null && !activity.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Checked first, so a screen that closed itself is reported as such rather than as a
        // missing name.
        assertFalse(activity.isFinishing());
        assertEquals("开车听", activity.sf_new.getSongList().name);
    }

    @Test
    public void closedScreenLetsItsPlayerGo() {
        ActivityController<SongListDetailActivity> controller = open("9001");
        controller.pause().stop().destroy();

        // Matching by prefix also catches nested or anonymous classes of IjkVideoView, whose names
        // start with its name followed by a dollar sign.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().stream()
                .anyMatch(c -> c.getClass().getName().startsWith(IjkVideoView.class.getName())));
    }

    @Test
    public void recreatedInfoScreenShowsItsList() {
        SongList list = new SongList();
        list.slid = "9001";
        list.name = "开车听";
        // The info screen is handed a whole SongList object rather than an slid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongListInfoActivity.class).putExtra("songList", list);
        ActivityController<SongListInfoActivity> controller = Robolectric.buildActivity(SongListInfoActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // the restored fragment gets the list again and takes the results
        SongListInfoFragment shown = (SongListInfoFragment) controller.get().getSupportFragmentManager().findFragmentById(0x0031);
        assertSame(shown, controller.get().sf_new);
        // After the fragment is rebuilt, its title must still show the name carried in the intent.
        assertEquals("开车听", shown.tv_title.getText().toString());
    }

    @Test
    public void recreatedListsScreenKeepsItsUserAndAddMode() {
        // Both extras must survive recreation; the asserts below read them back from the fragment
        // fields uid and isAddSong.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongListListActivity.class)
                .putExtra("uid", "2001").putExtra("isAddSong", true);
        ActivityController<SongListListActivity> controller = Robolectric.buildActivity(SongListListActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // the restored fragment still lists that user's lists in add-song mode, and takes the results
        SongListListFragment shown = (SongListListFragment) controller.get().getSupportFragmentManager().findFragmentById(0x0031);
        assertSame(shown, controller.get().sf_new);
        assertEquals("2001", shown.uid);
        assertTrue(shown.isAddSong);
    }

    @Test
    public void recreatedStudioScreenKeepsItsListAndMode() {
        ActivityController<SongListStudioActivity> controller = Robolectric.buildActivity(SongListStudioActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SongListStudioActivity.class)
                        .putExtra("slid", "9001").putExtra("type", SongListStudioFragment.OptionType.Batch)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // the restored fragment is still the batch page of that list, and takes the results
        SongListStudioFragment shown = (SongListStudioFragment) controller.get().getSupportFragmentManager().findFragmentById(0x0031);
        assertSame(shown, controller.get().sf_new);
        assertEquals(SongListStudioFragment.OptionType.Batch, shown.optionType);
        // mSongList must carry the slid from the intent, which shows the studio fragment got its
        // arguments back.
        assertEquals("9001", shown.mSongList.slid);
    }
}
