package com.solrovel.djaichang.ui.frgment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kuaiyuhudong.djshow.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.List;

/** The room tab: the stand-in's tabs after the app's own 关注 tab, each with its rooms. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DJPickRoomFragmentTest {

    @Test
    public void roomTabListsRoomsByTab() throws Exception {
        // The host is closed even when an assertion or a wait fails.
        try (AppHost host = AppHost.startApp()) {
            host.tapText("房间");
            // A room of the shown tab appearing marks the tab's list as loaded.
            host.pumpUntil(() -> host.screenTexts().contains("午夜电音派对"), 60_000);
            List<String> texts = host.screenTexts();
            assertTrue(texts.toString(), texts.contains("关注") && texts.contains("推荐")
                    && texts.contains("交友") && texts.contains("家族"));
            assertTrue(texts.toString(), texts.contains("车载串烧秀场") && texts.contains("在唱:夜空中最亮的星"));
            host.screenshot("room-tab");

            // the pager holds the tabs next to the shown one; 家族 is two away
            assertFalse(texts.toString(), texts.contains("峰友家族歌会"));
            // Tapping 家族 brings it and its pager neighbours into range. Only then is its room
            // loaded.
            host.tapText("家族");
            host.pumpUntil(() -> host.screenTexts().contains("峰友家族歌会"), 30_000);
        }
    }
}
