/*
 * Taps the 房间 text in the started app and pumps until a visible MainRoomPagerFragment is attached
 * and the screen shows 热门. It then checks the header texts and that the fragment's search button
 * has been laid out with a size, and saves a screenshot. Finally it taps 搜索房间 and waits for
 * SearchRoomActivity. roomTab is polled inside the wait, so it returns null rather than failing
 * while the current activity is not a FragmentActivity or the fragment is not yet shown.
 */
package com.solrovel.djaichang.ui.frgment;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.symetix.gallavia.room.livehall.SearchRoomActivity;

import com.kuaiyuhudong.djshow.R;
import com.kuaiyuhudong.djshow.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.List;

/**
 * The room job from the start: the 房间 tab shows its header tabs and its search button, and the
 * search button opens the room search.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class MainRoomPagerFragmentTest {

    @Test
    public void roomTabShowsItsTabsAndItsSearchOpensRoomSearch() throws Exception {
        // try-with-resources closes the host even when an assertion or a wait throws.
        try (AppHost host = AppHost.startApp()) {
            host.tapText("房间");
            host.pumpUntil(() -> roomTab(host) != null && host.screenTexts().contains("热门"), 30_000);
            List<String> texts = host.screenTexts();
            assertTrue("the room tab shows its header tabs: " + texts, texts.contains("关注") && texts.contains("热门"));
            // The button is looked up inside the room fragment's own view, so a search button
            // elsewhere on screen cannot pass the check.
            View search = roomTab(host).getView().findViewById(R.id.head_search_btn);
            assertTrue("the room search button is shown with a size",
                    search.isShown() && search.getWidth() > 0 && search.getHeight() > 0);
            host.screenshot("room-tab");

            host.tapText("搜索房间");
            host.pumpUntil(() -> host.current() instanceof SearchRoomActivity, 30_000);
        }
    }

    private static MainRoomPagerFragment roomTab(AppHost host) {
        if (!(host.current() instanceof FragmentActivity)) {
            return null;
        }
        for (Fragment f : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
            // Only a visible fragment counts, so a room fragment the manager still holds but
            // another tab hides is skipped.
            if (f instanceof MainRoomPagerFragment && f.isVisible()) {
                return (MainRoomPagerFragment) f;
            }
        }
        return null;
    }
}
