package cn.symetix.gallavia.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.RoomTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The web page as a bottom sheet opens with its dialog theme: the screen behind is dimmed. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = RoomTestApp.class)
public class SimpleWebViewInCompleteTest {

    @Test
    public void opensAsADimmedSheet() {
        SimpleWebViewInComplete activity = Robolectric.buildActivity(SimpleWebViewInComplete.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.findViewById(R.id.rl_content));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
    }
}
