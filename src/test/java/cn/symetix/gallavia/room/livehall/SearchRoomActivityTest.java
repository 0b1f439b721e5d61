package cn.symetix.gallavia.room.livehall;

import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import cn.symetix.gallavia.R;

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
            // The search screen is launched directly, as the room tab's search button does.
            SearchRoomActivity.launch(host.current());
            host.pumpUntil(() -> host.current() instanceof SearchRoomActivity, 10_000);
            ((EditText) host.current().findViewById(R.id.search_edit_text)).setText("电音");
            host.current().findViewById(R.id.search_btn).performClick();
            host.pumpUntil(() -> host.screenTexts().contains("午夜电音派对"), 30_000);
            // The message prints every screen text if this fails. 车载串烧秀场 does not hold 电音, so it
            // must be filtered out.
            assertFalse(host.screenTexts().toString(), host.screenTexts().contains("车载串烧秀场"));
        }
    }
}
