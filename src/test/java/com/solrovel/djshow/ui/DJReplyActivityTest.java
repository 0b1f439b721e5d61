/*
 * Logs in through LoginPhoneActivity, opens the reply list from the 我的 tab and checks two reply
 * texts. It then answers the first row through the dialog its reply button opens and waits for
 * 已回复. The answer is checked outside the app with a plain URL request that uses the answered
 * user's sig and reads that user's replies, which must contain the sent text.
 */
package com.solrovel.djshow.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gallavia.base.utils.SessionUtil;
import com.gallavia.yage.ui.LoginPhoneActivity;
import com.kuaiyuhudong.djshow.R;
import com.kuaiyuhudong.djshow.start.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 我的 -> 回复: the replies others gave to the signed-in user's comments; an answer sent from
 * there is in the replies of the user it answers.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DJReplyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @After
    public void tearDown() {
        if (host != null) host.close();
        SessionUtil.remove(app);
    }

    @Test
    public void repliesAreListedAndAnAnswerReachesItsUser() throws Exception {
        host = AppHost.startApp();
        host.launch(new Intent(app, LoginPhoneActivity.class));
        ((EditText) host.current().findViewById(R.id.phone_et)).setText("13800138000");
        ((EditText) host.current().findViewById(R.id.code_et)).setText("night2024");
        host.current().findViewById(R.id.code_login_btn).performClick();
        // The main activity is recognised by its class name, AppHost.MAIN_ACTIVITY.
        host.pumpUntil(() -> host.current().getClass().getName().equals(AppHost.MAIN_ACTIVITY), 30_000);

        host.current().findViewById(R.id.nav_my_rb).performClick();
        // One pump lets the tab switch happen before its reply button is looked up.
        host.pump();
        host.current().findViewById(R.id.main_my_reply_btn).performClick();
        host.pumpUntil(() -> host.screenTexts().contains("鼓点也很赞"), 30_000);
        assertTrue(host.screenTexts().contains("同感，循环一整天"));
        host.screenshot("dj-reply");

        // The newest row is 阿峰's reply; the answer goes into 阿峰's own replies.
        RecyclerView list = host.current().findViewById(R.id.main_rv);
        // Child 0 is the first laid-out row, which the comment above takes as the newest reply.
        list.getChildAt(0).findViewById(R.id.weibo_had_reply).performClick();
        host.pump();
        // The dialog the click just opened is the latest one, and its text field is found by
        // walking the decor view rather than by an id.
        firstField(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("谢谢你的赞");
        host.tapText("发送");
        // 已回复 on screen marks the send as finished before the server is queried.
        host.pumpUntil(() -> host.screenTexts().contains("已回复"), 30_000);
        // The replies are read with the answered user's sig, not the signed-in user's, so the text
        // must have reached that user.
        String url = "https://api.musicsvc.example/api/sermontopic/topicinfo.php?cmd=user_reply&sig=standin-sig-2003";
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The whole body is gathered in 4 KB chunks before it is decoded as UTF-8, so a
            // multibyte character split across two chunks still decodes intact.
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            assertTrue(body.toString(StandardCharsets.UTF_8.name()).contains("谢谢你的赞"));
        }
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the tree has
     * none.
     */
    private static EditText firstField(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstField(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
