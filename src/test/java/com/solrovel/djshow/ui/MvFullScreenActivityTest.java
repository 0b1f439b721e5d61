package com.solrovel.djshow.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallavia.gles.videoplayer.IjkVideoPlayer;
import com.gallavia.yage.ui.MainActivity;
import com.kuaiyuhudong.djshow.R;
import com.kuaiyuhudong.djshow.start.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * 视频: an MV plays in the list, goes full screen, and the list comes back when full screen is left
 * (the full-screen view's pending hide must not reach its destroyed screen).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MvFullScreenActivityTest {
    private static final long WAIT_MS = 60_000;
    private AppHost host;

    @After
    public void close() throws Exception {
        // host stays null when startApp threw; the check keeps a NullPointerException here from
        // hiding that first failure.
        if (host != null) host.close();
    }

    @Test
    public void mvPlaysInTheListAndComesBackFromFullScreen() throws Exception {
        host = AppHost.startApp();
        host.tapText("视频");
        host.pumpUntil(() -> host.screenTexts().contains("夜店现场 Live"), WAIT_MS);
        Thread.sleep(600);
        // The row is looked up once and its buttons are tapped again after playback starts, so the
        // test relies on that view not being rebound to another item meanwhile. Null (the text is
        // in no list row) fails on the next line.
        View row = rowOf(host.current().getWindow().getDecorView(), "夜店现场 Live");
        row.findViewById(R.id.iv_play_icon).performClick();
        host.pumpUntil(() -> IjkVideoPlayer.getInstance().isPlaying(), WAIT_MS);
        Thread.sleep(600); // the video view drops a tap within 500 ms (real time) of the last one
        row.findViewById(R.id.iv_mv_fullscreen).performClick();
        host.pumpUntil(() -> host.current() instanceof MvFullScreenActivity, WAIT_MS);
        Thread.sleep(600);
        // One pump only, so the controls' 3 s hide is still pending when the screen is left, which
        // is the case under test.
        host.current().findViewById(R.id.texture_play_view).performClick(); // shows the controls, hidden again after 3 s
        host.pump();
        host.current().onBackPressed();
        host.pumpUntil(() -> host.current() instanceof MainActivity, WAIT_MS);
        for (int i = 0; i < 40; i++) host.pump(); // past the 3 s hide
        // Another MV's title, showing the list itself is back. The screen's texts are the failure
        // message.
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains("城市之夜 MV"));
    }

    /** The list row (a direct child of a RecyclerView) that shows the text. */
    private static View rowOf(View view, String text) {
        // A RecyclerView's own children are its rows. If none shows the text, the search still
        // goes into it below, so a list inside a row can match. The first match depth-first wins.
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            ViewGroup list = (ViewGroup) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = rowOf(((ViewGroup) view).getChildAt(i), text);
                if (row != null) return row;
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        // The whole text must match, not a part of it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
