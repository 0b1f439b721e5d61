/*
 * Checks with Robolectric, in paused looper mode, that a MaskPopupWindow shown twice at the same
 * anchor and then dismissed once leaves the activity's window manager with exactly as many views
 * as before it was created.
 */
package cn.symetix.gallavia.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The popup with its dimming mask under it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MaskPopupWindowTest {

    @Test
    public void shownTwiceThenDismissedLeavesNoMask() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = activity.getWindow().getDecorView();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        // Counts the views already attached, such as the activity's own window, so the check
        // compares against this count and not against zero.
        int before = windows.getViews().size();

        MaskPopupWindow popup = new MaskPopupWindow(activity, new TextView(activity), 200, 200, true);
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        // The second show on the same popup is the case under test: any view left by either call
        // after the one dismiss raises the final count.
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        // In paused mode posted work runs only when the main looper is idled, so window additions
        // and removals are flushed here and again after dismiss.
        shadowOf(Looper.getMainLooper()).idle();
        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before, windows.getViews().size());
    }
}
