/*
 * Sends a plain tap to a DragFloatingButton placed against the left edge and checks that its click
 * listener fires exactly once. The looper is paused, so posted work runs only at each idle() call.
 */
package cn.gallavia.blackbeauty.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.RoomTestApp;

import com.garretra.kshare.utils.UIUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The room's floating button resting on the left edge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RoomTestApp.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DragFloatingButtonTest {

    @Test
    public void aTapWithoutDragClicksOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.bb_AppTheme_White);
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        DragFloatingButton button = new DragFloatingButton(activity);
        parent.addView(button, new FrameLayout.LayoutParams(100, 100));
        // Runs the layout pass and the posted work from addView before the button is moved.
        shadowOf(Looper.getMainLooper()).idle();
        // Places the button 16 dp from the left, converted to pixels by UIUtil.
        button.setX(UIUtil.getInstance().dp2px(16));
        // A one-element array lets the lambda count clicks, since a captured local must be
        // effectively final.
        int[] clicks = {0};
        button.setOnClickListener(v -> clicks[0]++);

        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // Up comes at the same point 50 ms after down, with no move between, so nothing counts as
        // a drag.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // View posts its click after ACTION_UP, so the count is read only after idling.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, clicks[0]);
    }
}
