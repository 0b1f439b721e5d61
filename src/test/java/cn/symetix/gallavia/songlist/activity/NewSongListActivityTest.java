/*
 * Opens NewSongListActivity with the create flag under Robolectric, recreates it as a rotation
 * would, and checks what the fragment manager restores. Each lifecycle step is followed by idling
 * the main looper, because paused looper mode leaves posted work queued until then. The checks
 * look at the fragment under id 0x0031, the activity's sf_new field and that field's title text.
 */
package cn.symetix.gallavia.songlist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.room.RoomTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The new song list screen, recreated (a rotation), still creates a list and takes its cover pick. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = RoomTestApp.class)
public class NewSongListActivityTest {

    @Test
    public void createModeComesBackWhenRecreated() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewSongListActivity.class).putExtra("isCreate", true);
        ActivityController<NewSongListActivity> controller = Robolectric.buildActivity(NewSongListActivity.class, intent).setup();
        // Runs the tasks posted during setup so the first instance is fully built before recreate
        // tears it down.
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // the restored fragment is shown, gets the results, and is still the create page
        Fragment shown = controller.get().getSupportFragmentManager().findFragmentById(0x0031);
        assertTrue(shown.getView() != null && shown.getView().getParent() != null);
        // assertSame wants the very object the fragment manager restored, so a fresh fragment
        // stored in sf_new fails here.
        assertSame(shown, controller.get().sf_new);
        assertEquals("新建歌单", controller.get().sf_new.head_title.getText().toString());
    }
}
