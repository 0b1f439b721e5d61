/*
 * Builds a SongAllLoadingListAdapterNew for the search channel inside a running app and adds a
 * second section through addOtherMore. The header of section 1 must show its title row with the
 * given text.
 */
package cn.symetix.gallavia.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.Song;
import com.kuaiyuhudong.djshow.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/** The song search list as SearchSongActivity fills it: a second section from the internet search under its title. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SongAllLoadingListAdapterNewTest {

    @Test
    public void secondSectionShowsItsTitle() throws Exception {
        // try-with-resources closes the host when the test ends, even on failure.
        try (AppHost host = AppHost.startApp()) {
            SongAllLoadingListAdapterNew adapter = new SongAllLoadingListAdapterNew(host.current(), Channel.ChannelType.Search, true);
            List<Song> others = new ArrayList<>();
            others.add(new Song());
            // The first argument becomes the section's title; a single empty Song fills the
            // section.
            adapter.addOtherMore("以下搜索来自互联网", others);
            // Sections count from 0, so 1 is the section just added.
            View header = adapter.getSectionHeaderView(1, null, new FrameLayout(host.current()));
            assertEquals(View.VISIBLE, header.findViewById(R.id.textItem).getVisibility());
            assertEquals("以下搜索来自互联网", ((TextView) header.findViewById(R.id.tv_title)).getText().toString());
        }
    }
}
