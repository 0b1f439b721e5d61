/*
 * Signs in through the phone login screen, then opens MessageCommentAtMeActivity once for each
 * list type. After each opening it waits for a known entry, takes a screenshot and asserts further
 * texts. tearDown closes the host and removes the stored session, so later tests start logged out.
 */
package com.solrovel.gallavia.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import cn.symetix.gallavia.dynamic.MessageCommentAtMeActivity;

import com.gallavia.base.utils.SessionUtil;
import com.gallavia.yage.ui.LoginPhoneActivity;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.kuaiyuhudong.djshow.R;
import com.kuaiyuhudong.djshow.start.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * MessageCommentAtMeActivity, which no screen of this version opens, started by its intent: the
 * comments on the user's comments, and those naming the user, each with what it is on.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageCommentAtMeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @After
    public void tearDown() {
        if (host != null) host.close();
        // Runs even when host was never set, so a failed start still clears any session.
        SessionUtil.remove(app);
    }

    @Test
    public void commentsOnMineAndMentionsAreListed() throws Exception {
        host = AppHost.startApp();
        host.launch(new Intent(app, LoginPhoneActivity.class));
        ((EditText) host.current().findViewById(R.id.phone_et)).setText("13800138000");
        ((EditText) host.current().findViewById(R.id.code_et)).setText("night2024");
        host.current().findViewById(R.id.code_login_btn).performClick();
        // Login counts as done once the current activity is anything other than
        // LoginPhoneActivity, within 30 s.
        host.pumpUntil(() -> !(host.current() instanceof LoginPhoneActivity), 30_000);

        // Started from whatever activity followed the login.
        MessageCommentAtMeActivity.launch(host.current(), WeiBoList.WeiBoListType.CommentMe);
        // 阿峰's reply to this user's comment on 星河电音
        host.pumpUntil(() -> host.screenTexts().contains("鼓点也很赞"), 30_000);
        host.screenshot("message-commentme");
        // The failure message is every text on screen.
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains("我: 副歌太上头了")
                && host.screenTexts().contains("评论给《星河电音》"));

        // Opened on top of the CommentMe screen, so the wait below is for text that only the AtMe
        // list shows.
        MessageCommentAtMeActivity.launch(host.current(), WeiBoList.WeiBoListType.AtMe);
        // DJ小雨's comment naming this user, on the video 电音节精选
        host.pumpUntil(() -> host.screenTexts().contains("@夜听者 这个现场你一定喜欢"), 30_000);
        host.screenshot("message-atme");
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains("电音节精选"));
    }
}
