/*
 * Checks that destroying an activity that hosts a DefaultBaseFragment subclass does not drop work
 * another caller queued on the shared KQueue.defaultInstance(). Every core worker is filled with a
 * task blocked on a latch, and one more task is queued behind them. Then a PlainFragment is added
 * and the activity is torn down. Once the latch is released, the queued task must still run within
 * five seconds.
 */
package com.garretra.kshare.fragments;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.symetix.gallavia.room.RoomTestApp;

import com.garretra.kshare.KQueue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A screen built on DefaultBaseFragment, closed while the shared request queue holds other work. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RoomTestApp.class)
public class DefaultBaseFragmentTest {

    /**
     * Minimal subclass with empty initData and initView; it inflates a platform one-line list
     * layout, so the fragment gets a view without app resources.
     */
    public static class PlainFragment extends DefaultBaseFragment {
        @Override
        protected void initData() {
        }

        @Override
        protected int preContentView() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initView(View rootView) {
        }
    }

    @Test
    public void closingTheScreenKeepsAnotherScreensQueuedTask() throws Exception {
        KQueue queue = KQueue.defaultInstance();
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch otherDone = new CountDownLatch(1);
        try {
            // every worker busy, so another screen's task waits in the queue
            for (int i = 0; i < queue.getCorePoolSize(); i++) {
                queue.execute(() -> {
                    try {
                        release.await();
                    } catch (InterruptedException ignored) {
                    }
                });
            }
            // Waits until each core worker has started a blocking task. Without this, the next
            // execute could start on an idle worker instead of waiting in the queue.
            while (queue.getActiveCount() < queue.getCorePoolSize()) {
                Thread.sleep(10);
            }
            queue.execute(otherDone::countDown);

            ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
            screen.get().getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new PlainFragment()).commitNow();
            screen.pause().stop().destroy();
        } finally {
            // Done in finally so the blocked workers end even if building or destroying the screen
            // throws.
            release.countDown();
        }
        assertTrue(otherDone.await(5, TimeUnit.SECONDS));
    }
}
