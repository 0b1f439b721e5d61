package cn.symetix.gallavia.room.getmic;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.kuaiyuhudong.djshow.start.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.List;

/**
 * A room's song picker, started with its intent: its entry row (a list bound by butterknife) shows
 * the five entries.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SongStudioActivityTest {
    private AppHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void opensWithItsEntryRow() throws Exception {
        host = AppHost.startWith(new Intent(RuntimeEnvironment.getApplication(), SongStudioActivity.class));
        List<String> entries = Arrays.asList("DJ", "歌手", "分类", "已点", "合唱");
        host.pumpUntil(() -> host.screenTexts().containsAll(entries), 20_000);
        host.screenshot("song-studio");
        assertTrue(host.current() instanceof SongStudioActivity);
    }
}
