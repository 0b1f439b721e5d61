/*
 * Runs the whole app through AppHost, logs in by phone from the "我的" tab, and checks the logged-in
 * My tab. The first test checks the fixed rows and the user's songs, switches between the "歌单" and
 * "专辑" lists, and opens "开车听" in SongSheetDetialActivity. The second finds the
 * DJSongSheeListFragment in the fragment tree, calls onRefresh and waits for its completion
 * callback. Each step waits through pumpUntil with a time limit in milliseconds. @After logs out
 * and closes the host, so the next test starts logged out again.
 */
package com.solrovel.djshow.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.gallavia.yage.ui.LoginActivity;
import com.gallavia.yage.ui.LoginPhoneActivity;
import com.gallavia.yage.ui.MainActivity;
import com.gallavia.yage.ui.SongSheetDetialActivity;
import com.kuaiyuhudong.djshow.R;
import com.kuaiyuhudong.djshow.start.AppHost;
import com.solrovel.bridge.BridgeApplication;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** My tab (job 7): a logged-in user's rows, own songs, albums and song sheets (stand-in user 2001 owns 开车听). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class DJSongSheeListFragmentTest {
    private AppHost host;

    @After
    public void close() {
        BridgeApplication.logoutAccount();
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void myTabListsTheUsersOwnSongSheets() throws Exception {
        host = AppHost.startApp();
        host.tapText("我的");
        // The looper runs in paused mode, so each tap is followed by pumpUntil until the expected
        // text or activity appears before the next step.
        host.pumpUntil(() -> host.screenTexts().contains("点击登录"), 10_000);
        host.tapText("点击登录");
        host.pumpUntil(() -> host.current() instanceof LoginActivity, 10_000);
        host.current().findViewById(R.id.login_phone_btn).performClick();
        host.pumpUntil(() -> host.current() instanceof LoginPhoneActivity, 10_000);
        ((EditText) host.current().findViewById(R.id.phone_et)).setText("13800138000");
        ((EditText) host.current().findViewById(R.id.code_et)).setText("night2024");
        host.current().findViewById(R.id.code_login_btn).performClick();
        // Login counts as done only once MainActivity is current and shows the user's nickname.
        host.pumpUntil(() -> host.current() instanceof MainActivity && host.screenTexts().contains("夜听者"), 20_000);
        assertTrue(host.screenTexts().containsAll(java.util.Arrays.asList("我的收藏", "最近播放", "我的下载", "本地歌曲", "回复")));
        host.pumpUntil(() -> host.screenTexts().contains("夜色"), 20_000); // 歌曲: the user's own songs (its upload 《夜色》)

        host.tapText("歌单");
        host.pumpUntil(() -> host.screenTexts().contains("开车听"), 20_000);
        host.screenshot("my-tab-sheets");
        // The screen's full text list is the failure message, so a failing run shows what was on
        // screen.
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains("1个歌单"));
        host.tapText("专辑");
        host.pumpUntil(() -> host.screenTexts().contains("串烧合辑"), 20_000);
        // Going to "专辑" and back checks that the sheet list shows again after another list
        // replaced it.
        host.tapText("歌单");
        host.pumpUntil(() -> host.screenTexts().contains("开车听"), 20_000);
        host.tapText("开车听");
        // Opening the sheet must reach the detail activity and show its song count text.
        host.pumpUntil(() -> host.current() instanceof SongSheetDetialActivity
                && host.screenTexts().contains("(共 2 首歌)"), 20_000);
    }

    /** Pulling the My tab down refreshes the song sheets, and the sheet list reports when it is done. */
    @Test
    public void refreshingTheSongSheetsFinishes() throws Exception {
        host = AppHost.startApp();
        host.tapText("我的");
        host.pumpUntil(() -> host.screenTexts().contains("点击登录"), 10_000);
        host.tapText("点击登录");
        host.pumpUntil(() -> host.current() instanceof LoginActivity, 10_000);
        host.current().findViewById(R.id.login_phone_btn).performClick();
        host.pumpUntil(() -> host.current() instanceof LoginPhoneActivity, 10_000);
        ((EditText) host.current().findViewById(R.id.phone_et)).setText("13800138000");
        ((EditText) host.current().findViewById(R.id.code_et)).setText("night2024");
        host.current().findViewById(R.id.code_login_btn).performClick();
        host.pumpUntil(() -> host.current() instanceof MainActivity && host.screenTexts().contains("夜听者"), 20_000);
        host.tapText("歌单");
        host.pumpUntil(() -> host.screenTexts().contains("开车听"), 20_000);

        // The cast assumes the current activity is a FragmentActivity; the sheet list fragment may
        // sit in a nested child manager, hence the recursive search.
        DJSongSheeListFragment sheets = find(((FragmentActivity) host.current()).getSupportFragmentManager());
        AtomicBoolean finished = new AtomicBoolean();
        // The test passes only if onRefresh calls the callback within 20 seconds.
        sheets.onRefresh(() -> finished.set(true));
        host.pumpUntil(finished::get, 20_000);
    }

    /**
     * Depth-first over each fragment and its child manager; returns the first match, or null when
     * none exists.
     */
    private static DJSongSheeListFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof DJSongSheeListFragment) return (DJSongSheeListFragment) f;
            DJSongSheeListFragment inner = find(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }
}
