/*
 * Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib), which Maven Central does not serve.
 * Only the members the app calls; the dragging is done by androidx.customview ViewDragHelper (served).
 */
package me.imid.swipebacklayout.lib.app;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/** What a swipe-back activity offers. */
public interface SwipeBackActivityBase {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void scrollToFinishActivity();
}
