/*
 * Drives the app from launch through its main screens in one long Robolectric test. After each
 * step it checks that the expected words sit on views that are shown and have a size. One AppHost
 * is started inside the test and closed in stopHost. Every wait is a pumpUntil on a condition,
 * bounded by TIMEOUT_MS, because the paused looper runs nothing unless pumped. The steps depend on
 * their order: everything after the phone login relies on that login, done earlier in the same
 * test.
 */
package com.gallavia.yage.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallavia.base.utils.SessionUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kuaiyuhudong.djshow.standin.StandInServer;
import com.kuaiyuhudong.djshow.start.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The DJ app's screens read and work by their words, from the start: the player's controls and
 * its comments, the MV list, the 动态 pager, the 我的 tab before and after the login through the phone login, and its
 * 本地歌曲 after the storage question. Fails when one of
 * their layouts goes blank again (no words, 0 px views) or stops fitting the code that binds it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class MainScreensTest {
    /**
     * Upper bound in milliseconds for every pumpUntil wait, one minute per step.
     */
    private static final long TIMEOUT_MS = 60_000;

    /**
     * Assigned inside the test rather than in a setup method, so it stays null if AppHost.startApp
     * throws, and stopHost checks for that.
     */
    private AppHost host;

    @After
    public void stopHost() {
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void screensFromTheStartShowTheirWords() throws Exception {
        host = AppHost.startApp();
        // Read before the first wait, because that title is the sign the home list has loaded. See
        // firstSong for how it is picked from the catalogue file.
        final String song = firstSong();
        host.pumpUntil(() -> host.screenTexts().contains(song), TIMEOUT_MS);

        // The player: its controls and actions carry their words; its comments open from it.
        host.tapText(song);
        // Waits on the activity class instead of pumping a fixed number of times.
        host.pumpUntil(() -> host.current() instanceof AudioPlayerActivity, TIMEOUT_MS);
        host.screenshot("player");
        assertShows("上一首", "播放/暂停", "下一首", "播放模式", "播放列表", "下载", "评论", "更多");
        host.tapText("评论");
        host.pumpUntil(() -> host.current() instanceof AudioPlayCommentActivity, TIMEOUT_MS);
        // The comment screen must also show the song title before the check below runs, so the
        // layout is checked once bound, not just created.
        host.pumpUntil(() -> host.screenTexts().contains(song), TIMEOUT_MS);
        host.screenshot("comments");
        assertShows("写评论…");
        // Two backs, each waiting for its activity, lead to MainActivity. The 30 plain pumps after
        // them give the main screen turns to run before the next tab tap.
        back(AudioPlayerActivity.class);
        back(MainActivity.class);
        for (int i = 0; i < 30; i++) {
            host.pump();
        }

        // The MV tab lists the stand-in's videos with their actions.
        host.tapText("视频");
        // 分享 serves as the load signal for the MV tab, since it appears with the video rows.
        host.pumpUntil(() -> host.screenTexts().contains("分享"), TIMEOUT_MS);
        host.screenshot("mv");
        assertShows("点赞", "评论", "分享");

        // The 动态 tab pages its sermon lists.
        host.tapText("动态");
        // This tab switch gets no wait of its own, only the five pumps at the start of
        // assertShows.
        assertShows("音频", "讲员", "关注");
        host.tapText("关注");
        // Before login the 关注 page shows 用户未登录. The last step checks that this text is gone once
        // logged in.
        host.pumpUntil(() -> host.screenTexts().contains("用户未登录"), TIMEOUT_MS);

        // The 我的 tab of a new user offers the login, which leads to the phone login.
        host.tapText("我的");
        host.pumpUntil(() -> host.screenTexts().contains("点击登录"), TIMEOUT_MS);
        host.screenshot("my");
        host.tapText("点击登录");
        host.pumpUntil(() -> host.current() instanceof LoginActivity, TIMEOUT_MS);
        assertShows("关闭", "手机号登录");
        host.tapText("手机号登录");
        host.pumpUntil(() -> host.current() instanceof LoginPhoneActivity, TIMEOUT_MS);
        host.screenshot("login-phone");
        assertShows("返回", "登录");

        // Logged in with a stand-in account, the 我的 tab shows the user's rows and 设置.
        ((EditText) host.current().findViewById(cn.symetix.gallavia.R.id.phone_et)).setText("13800138000");
        ((EditText) host.current().findViewById(cn.symetix.gallavia.R.id.code_et)).setText("night2024");
        host.tapText("登录");
        // MainActivity alone would also match the screen before login, so the wait also needs a
        // row that only the logged-in 我的 tab has.
        host.pumpUntil(() -> host.current() instanceof MainActivity && host.screenTexts().contains("我的收藏"), TIMEOUT_MS);
        assertShows("夜听者", "我的收藏", "最近播放", "我的下载", "本地歌曲", "回复", "我的账户", "设置");
        host.screenshot("my-logged-in");

        // 回复's red mark (the user's new replies) goes once its list has been seen.
        View replyMark = host.current().findViewById(cn.symetix.gallavia.R.id.reply_tag_iv);
        // replyMark is found once and watched again after coming back, so both waits observe the
        // same view object. The mark must first be shown, so that its later absence means
        // something.
        host.pumpUntil(replyMark::isShown, TIMEOUT_MS);
        host.tapText("回复");
        host.pumpUntil(() -> host.screenTexts().contains("同感，循环一整天"), TIMEOUT_MS);
        back(MainActivity.class);
        host.pumpUntil(() -> !replyMark.isShown(), TIMEOUT_MS);

        // 首页's 关注 count (the followed users' new works) goes once its list has been seen.
        host.tapText("首页");
        // Unlike replyMark, followCount looks the badge up afresh each time.
        host.pumpUntil(() -> followCount().isShown(), TIMEOUT_MS);
        host.tapText("关注");
        // Waits on the session's friend_topic reaching 0 instead of on the screen. Then 推荐 is
        // tapped so that the badge can be seen hidden.
        host.pumpUntil(() -> SessionUtil.getStaticInfo().friend_topic == 0, TIMEOUT_MS); // the counts asked again after its list
        host.tapText("推荐");
        host.pumpUntil(() -> !followCount().isShown(), TIMEOUT_MS);
        host.tapText("我的");

        // 个人资料: a new nickname and a sex are kept by the stand-in and shown.
        host.current().findViewById(cn.symetix.gallavia.R.id.user_info_ll).performClick();
        host.pumpUntil(() -> host.current() instanceof UserInfoActivity, TIMEOUT_MS);
        host.current().findViewById(cn.symetix.gallavia.R.id.setting_nickname_ll).performClick();
        // One pump lets the nickname dialog come up before ShadowDialog.getLatestDialog is read.
        host.pump();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.gallavia.base.R.id.dialog_et)).setText("夜听者二号");
        host.tapText("保存");
        host.pumpUntil(() -> "夜听者二号".contentEquals(((TextView) host.current().findViewById(cn.symetix.gallavia.R.id.user_nickname_tv)).getText()), TIMEOUT_MS);
        host.tapText("男");
        host.pump();
        host.tapText("女");
        // Waits until the sex text equals 女, the second of the two taps.
        host.pumpUntil(() -> "女".contentEquals(((TextView) host.current().findViewById(cn.symetix.gallavia.R.id.user_sex_tv)).getText()), TIMEOUT_MS);
        host.screenshot("user-info");
        host.tapText("返回"); // the title bar's back arrow
        host.pumpUntil(() -> host.current() instanceof MainActivity, TIMEOUT_MS);

        // 我的 -> 本地歌曲 asks for storage; allowed, its list opens (and stays).
        host.tapText("本地歌曲");
        host.pumpUntil(() -> host.current() instanceof com.solrovel.djshow.ui.DJLocalSongActivity, TIMEOUT_MS);
        assertShows("本地歌曲");
        // Checked again after assertShows has pumped, so the list must stay open, not just open
        // and close.
        assertTrue(host.current() instanceof com.solrovel.djshow.ui.DJLocalSongActivity);
        host.screenshot("local-songs");

        // Back on 动态 (one tap), its 关注 page asks again for the logged-in user.
        back(MainActivity.class);
        host.tapText("动态");
        // Both parts are needed: 讲员 shows the pager is back, and the absence of 用户未登录 shows the 关注
        // page asked again as a logged-in user.
        host.pumpUntil(() -> host.screenTexts().contains("讲员") && !host.screenTexts().contains("用户未登录"), TIMEOUT_MS);
        host.screenshot("sermon-follow");
    }

    /** Each word is on a shown view that has a size and lies on the screen (a text or an icon's description). */
    private void assertShows(String... words) throws Exception {
        // Five plain pumps give a just-tapped screen a few turns before looking. This helper has
        // no condition to wait on.
        for (int i = 0; i < 5; i++) {
            host.pump();
        }
        // Searches from the decor view, so the title bar counts as well as the content.
        View decor = host.current().getWindow().getDecorView();
        for (String word : words) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches case-insensitive substrings, so each hit is checked below
            // for an exact match.
            decor.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            boolean shown = false;
            for (View view : found) {
                // A view counts if its trimmed text or its content description equals the word.
                // For example, 评论 matches a 评论 label but not 写评论….
                boolean exact = view instanceof TextView && word.equals(((TextView) view).getText().toString().trim())
                        || word.equals(String.valueOf(view.getContentDescription()));
                // getGlobalVisibleRect returns false for a 0 px view or one wholly off screen,
                // which catches layouts that are present but collapsed.
                shown |= exact && view.isShown() && view.getGlobalVisibleRect(new Rect());
            }
            // The failure message names the current activity and lists all screen texts, to show
            // what was there instead.
            assertTrue(word + " is shown on " + host.current().getClass().getSimpleName() + ": " + host.screenTexts(), shown);
        }
    }

    /** The count on 首页's first category, 关注. */
    private View followCount() {
        // Looks inside main_tl first, so the badge_tv found is the one in that tab layout.
        return host.current().findViewById(cn.symetix.gallavia.R.id.main_tl).findViewById(cn.symetix.gallavia.R.id.badge_tv);
    }

    private void back(Class<? extends Activity> to) throws Exception {
        // Calls onBackPressed directly, then waits until an instance of the given class is the
        // current activity.
        host.current().onBackPressed();
        host.pumpUntil(() -> to.isInstance(host.current()), TIMEOUT_MS);
    }

    private static String firstSong() throws Exception {
        // Reads data/catalog.json under StandInServer.defaultDir(), the same catalogue the home
        // list is expected to show.
        File file = new File(new File(StandInServer.defaultDir(), "data"), "catalog.json");
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            JsonObject catalog = JsonParser.parseReader(reader).getAsJsonObject();
            // The id of the first entry in classes picks the category. Songs are scanned in file
            // order, and the first whose classid equals that id gives its name. For example,
            // classes [{id:"7"}] with songs [{classid:"3",name:"A"},{classid:"7",name:"B"}] yields
            // B.
            String classId = catalog.getAsJsonArray("classes").get(0).getAsJsonObject().get("id").getAsString();
            for (JsonElement song : catalog.getAsJsonArray("songs")) {
                if (song.getAsJsonObject().get("classid").getAsString().equals(classId)) {
                    return song.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        // Reached only when no song has the first class's id, or the songs array is empty.
        throw new AssertionError("the catalogue has songs in its first category");
    }
}
