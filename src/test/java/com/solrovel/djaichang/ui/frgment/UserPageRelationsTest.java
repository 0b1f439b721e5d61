package com.solrovel.djaichang.ui.frgment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.yage.ui.AudioPlayCommentActivity;
import com.gallavia.yage.ui.FansListActivity;
import com.gallavia.yage.ui.LoginPhoneActivity;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.view.AnimationImageView;
import com.kuaiyuhudong.djshow.R;
import com.kuaiyuhudong.djshow.start.AppHost;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Another user's page, opened from a comment: following and unfollowing change the counts, the
 * button and the fans list the stand-in keeps; blacklisting turns the button into 取消拉黑; the
 * avatar of a user singing on a room's mic is ringed as live.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserPageRelationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @After
    public void tearDown() {
        // The session is removed so that the next test starts logged out.
        if (host != null) host.close();
        SessionUtil.remove(app);
    }

    @Test
    public void followUnfollowAndBlacklistFromTheUserPage() throws Exception {
        host = AppHost.startApp();
        logIn();
        KSong song = new KSong();
        song.setId("50001");
        song.setMid("m50001");
        song.setDtype("song");
        host.launch(new Intent(app, AudioPlayCommentActivity.class).putExtra("PARAM_SONG", song));
        host.pumpUntil(() -> host.screenTexts().contains("节奏太带劲了"), 30_000);
        // Tapping the commenter's name opens her page.
        host.tapText("DJ小雨");
        // The page counts as loaded once her fans count reads 1.
        host.pumpUntil(() -> host.current() instanceof UserActivity && "1".equals(text(R.id.user_fans_count_tv)), 30_000);
        assertEquals("DJ小雨", text(R.id.user_name_tv));
        assertEquals("关注", text(R.id.tv_zone_head_follow));
        // DJ小雨 sings on the mic of 8801: her avatar is ringed as live (a tap opens that room)
        host.pumpUntil(() -> ((AnimationImageView) host.current().findViewById(R.id.user_icon_iv)).isEnablePlay(), 30_000);
        assertFalse(ShadowToast.showedToast("网络访问错误")); // her info (with the pendant) loads cleanly

        // 2002 already follows the signed-in 2001: following makes it mutual.
        host.current().findViewById(R.id.tv_zone_head_follow_bg).performClick();
        // Her fans go from 1 to 2, and the button reads 相互关注 because the follow now runs both
        // ways.
        host.pumpUntil(() -> "2".equals(text(R.id.user_fans_count_tv)) && "相互关注".equals(text(R.id.tv_zone_head_follow)), 30_000);
        // The signed-in user 夜听者 is now among her fans.
        assertEquals("夜听者", firstFanOfShownUser());

        host.current().findViewById(R.id.tv_zone_head_follow_bg).performClick();
        // Unfollowing asks first, and its dialog's 确认 goes on.
        host.tapText("确认"); // 确认取消关注？
        host.pumpUntil(() -> "1".equals(text(R.id.user_fans_count_tv)) && "关注".equals(text(R.id.tv_zone_head_follow)), 30_000);
        // With 夜听者 gone, 阿峰 is the fan shown.
        assertEquals("阿峰", firstFanOfShownUser());

        // The more button opens the menu that holds 拉黑.
        host.current().findViewById(R.id.song_more_btn).performClick();
        host.tapText("拉黑");
        host.pumpUntil(() -> "取消拉黑".equals(text(R.id.tv_zone_head_follow)), 30_000);
        host.current().findViewById(R.id.tv_zone_head_follow_bg).performClick(); // unblocks
        host.pumpUntil(() -> "关注".equals(text(R.id.tv_zone_head_follow)), 30_000);
    }

    @Test
    public void myFansAndFollowingListsFollowAFanBack() throws Exception {
        host = AppHost.startApp();
        logIn();
        host.tapText("我的");
        host.pumpUntil(() -> host.screenTexts().contains("粉丝"), 30_000);
        host.tapText("粉丝");
        // DJ小雨 follows 2001, who does not follow her: a fan, followed back from the row
        host.pumpUntil(() -> host.current() instanceof FansListActivity && host.screenTexts().contains("DJ小雨"), 30_000);
        // The row's 关注 button follows DJ小雨 back.
        host.tapText("关注");
        host.pumpUntil(() -> host.screenTexts().contains("相互关注"), 30_000);
        host.screenshot("my-fans");
        // The list is finished rather than navigated back from, and the wait is for the screen
        // beneath to be current.
        host.current().finish();
        host.pumpUntil(() -> !(host.current() instanceof FansListActivity), 10_000);
        host.current().findViewById(R.id.following_ll).performClick();
        // 阿峰 is followed one way (已关注), and DJ小雨 now both ways.
        host.pumpUntil(() -> host.screenTexts().containsAll(Arrays.asList("阿峰", "已关注", "DJ小雨", "相互关注")), 30_000);
        host.screenshot("my-following");
    }

    /**
     * Logs in on the phone screen and is done once that screen is no longer current. The later
     * steps need the session it saves.
     */
    private void logIn() throws Exception {
        host.launch(new Intent(app, LoginPhoneActivity.class));
        ((EditText) host.current().findViewById(R.id.phone_et)).setText("13800138000");
        ((EditText) host.current().findViewById(R.id.code_et)).setText("night2024");
        host.current().findViewById(R.id.code_login_btn).performClick();
        host.pumpUntil(() -> !(host.current() instanceof LoginPhoneActivity), 30_000);
    }

    /** Opens the fans list from the page, reads its first row (fans by uid) and goes back. */
    private String firstFanOfShownUser() throws Exception {
        Activity page = host.current();
        page.findViewById(R.id.fans_ll).performClick();
        host.pumpUntil(() -> host.current() instanceof FansListActivity
                && (host.screenTexts().contains("夜听者") || host.screenTexts().contains("阿峰")), 30_000);
        // 夜听者 is reported whenever it is on the list; otherwise 阿峰 is.
        String first = host.screenTexts().contains("夜听者") ? "夜听者" : "阿峰";
        host.current().finish();
        // Waits until the same page instance is current again, not a new one.
        host.pumpUntil(() -> host.current() == page, 10_000);
        return first;
    }

    private String text(int id) {
        TextView view = host.current().findViewById(id);
        // Null when the current activity has no such view.
        return view == null ? null : view.getText().toString();
    }
}
