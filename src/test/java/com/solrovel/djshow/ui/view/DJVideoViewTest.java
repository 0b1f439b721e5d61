/*
 * Sends a down and an up event to a DJVideoView, with the up landing 2 px to the side and 80 ms
 * later, and expects the listener to hear one tap and no slide.
 */
package com.solrovel.djshow.ui.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Touches on the player's video view, which tell a tap (play/pause) from a swipe.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DJVideoViewTest {

    @Test
    public void tapWithSlightSidewaysDriftIsATap() {
        DJVideoView view = new DJVideoView(RuntimeEnvironment.getApplication());
        final List<String> heard = new ArrayList<>();
        view.setListener(new DJVideoView.OnTapListener() {
            @Override
            public void onTap() {
                heard.add("tap");
            }

            @Override
            public void onSlide() {
                heard.add("slide");
            }

            @Override
            public void onUpSlide() {
                heard.add("up slide");
            }

            // Size changes are not under test here, so they are not recorded.
            @Override
            public void onVideoSizeChange(int width, int height) {
            }
        });
        // Both events share this down time, which MotionEvent takes as the start of the gesture.
        long now = SystemClock.uptimeMillis();

        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 102, 100, 0));

        // The list is read straight after dispatch without idling the paused main looper, so the
        // test expects onTap to be called during dispatch rather than posted.
        assertEquals("[tap]", heard.toString());
    }
}
