/*
 * Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib), which Maven Central does not serve.
 * Only the members the app calls; the dragging is done by androidx.customview ViewDragHelper (served).
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;

/** Switches an activity's window between opaque and translucent, so the one below shows during a swipe. */
public class Utils {
    private Utils() {
    }

    public static void convertActivityFromTranslucent(Activity activity) {
        // Activity.setTranslucent exists from API 30; the library calls hidden methods by
        // reflection.
        activity.setTranslucent(false);
    }

    public static void convertActivityToTranslucent(Activity activity) {
        activity.setTranslucent(true);
    }
}
