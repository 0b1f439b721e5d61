package cn.symetix.gallavia.input.input;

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
 * The multi-mic room's message input comes back when its screen is recreated (a rotation).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RoomTestApp.class)
@LooperMode(PAUSED)
public class MultiRoomMessageInputFragmentTest {

    @Test
    public void inputSurvivesRecreatedScreen() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(MultiRoomMessageInputFragment.getInstance("1001", new Room()), "input").commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("input"));
    }
}
