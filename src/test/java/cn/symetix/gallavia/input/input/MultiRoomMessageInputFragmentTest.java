/*
 * Hosts MultiRoomMessageInputFragment in a bare FragmentActivity, with room id "1001" and an empty
 * Room. The looper is paused, so each step idles the main looper to run posted work. One test
 * recreates the activity and looks the fragment up by its tag. The other edits the fragment's
 * et_msg field directly.
 */
package cn.symetix.gallavia.input.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.LooperMode.Mode.PAUSED;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import cn.symetix.gallavia.room.RoomTestApp;

import com.garretra.kshare.requestobjs.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The multi-mic room's message input comes back when its screen is recreated (a rotation), and
 * typing over a shown quick phrase replaces it with the typed text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RoomTestApp.class)
@LooperMode(PAUSED)
public class MultiRoomMessageInputFragmentTest {

    @Test
    public void inputSurvivesRecreatedScreen() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow adds the fragment synchronously, so it is in place before recreate.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(MultiRoomMessageInputFragment.getInstance("1001", new Room()), "input").commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Destroys and rebuilds the activity; the fragment manager must restore the fragment under
        // the same tag.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("input"));
    }

    @Test
    public void typingOverQuickPhraseReplacesIt() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        MultiRoomMessageInputFragment input = MultiRoomMessageInputFragment.getInstance("1001", new Room());
        controller.get().getSupportFragmentManager().beginTransaction().add(input, "input").commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // a picked quick phrase is shown with the cursor hidden
        input.et_msg.setText("hello everyone");
        input.et_msg.setCursorVisible(false);
        input.et_msg.getText().append("a");

        // The phrase is gone and only the typed character remains.
        assertEquals("a", input.et_msg.getText().toString());
    }
}
