/*
 * Opens room search from the app's first screen the way the room tab's button does. It types into
 * the search field, clicks search and checks that a matching room appears while a non-matching one
 * does not. It then pulls the empty result list down by dispatching raw touch events and checks
 * that the refresh ends with nothing to search for.
 */
package cn.symetix.gallavia.room.livehall;

import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.symetix.gallavia.R;

import com.garretra.kshare.widget.PullToRefreshListView;
import com.kuaiyuhudong.djshow.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** Room search, opened as the room tab's search button opens it: rooms whose name holds the words. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchRoomActivityTest {

    @Test
    public void searchFindsRoomsByName() throws Exception {
        try (AppHost host = AppHost.startApp()) {
            // Launched from whatever activity startApp left current.
            SearchRoomActivity.launch(host.current());
            host.pumpUntil(() -> host.current() instanceof SearchRoomActivity, 10_000);
            ((EditText) host.current().findViewById(R.id.search_edit_text)).setText("电音");
            host.current().findViewById(R.id.search_btn).performClick();
            host.pumpUntil(() -> host.screenTexts().contains("午夜电音派对"), 30_000);
            // The second room name must be absent, which shows results are filtered by the words
            // rather than listing all rooms.
            assertFalse(host.screenTexts().toString(), host.screenTexts().contains("车载串烧秀场"));
        }
    }

    @Test
    public void pullDownWithEmptySearchFieldEndsTheRefresh() throws Exception {
        try (AppHost host = AppHost.startApp()) {
            SearchRoomActivity.launch(host.current());
            host.pumpUntil(() -> host.current() instanceof SearchRoomActivity, 10_000);
            PullToRefreshListView list = host.current().findViewById(R.id.public_items_listview);
            // Until layout the width is 0, which would put every touch at x = 0.
            host.pumpUntil(() -> list.getHeight() > 0, 10_000);
            // the user drags the empty result list well down and lets go
            float x = list.getWidth() / 2f;
            long now = SystemClock.uptimeMillis();
            // Down at y = 20, then twenty moves from 40 to 800 in 40-pixel steps, each stamped y
            // milliseconds after the down, then up at 800 after 900 ms.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 20, 0));
            for (int y = 40; y <= 800; y += 40) {
                list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_UP, x, 800, 0));
            // A single pump runs the release's posted work; the list must then not be refreshing,
            // because an empty field gives nothing to search for.
            host.pump();
            assertFalse(list.isRefreshing());
        }
    }
}
