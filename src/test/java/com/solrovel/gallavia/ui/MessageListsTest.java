/*
 * Drives the app through AppHost and checks the message screens by polling their texts with
 * pumpUntil, each wait capped at 30 seconds. Two tests log in with a phone number and code, then
 * visit the likes, gift and conversation screens or send a private message. The other two skip
 * login and write a HallMyMsgResponse straight to the file named after the current account's uid,
 * then expect the likes screen to list it. The send test waits until the MessageCenter service
 * reports it is active, then reads the addressee's box over HTTP. Tear-down closes the app and
 * removes the saved session, so each test starts logged out.
 */
package com.solrovel.gallavia.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.messagecenter.MessageCenter;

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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The message box from the stand-in's accounts data: likes, gifts, the private message that
 * came while the user was away and a system notice, each on its own screen; a private message
 * sent to a user who is away is in that user's box.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageListsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @After
    public void tearDown() {
        if (host != null) host.close();
        // Without this, the login from one test would still be saved when the next test starts.
        SessionUtil.remove(app);
    }

    @Test
    public void likesGiftsAndPrivateMessagesAreListed() throws Exception {
        logIn();

        // The likes screen shows what the message box brought last time; its first visit fetches it.
        host.launch(new Intent(app, ZanMessageActivity.class));
        // The unread like count reaching 2 shows that the first visit's fetch has arrived.
        host.pumpUntil(() -> SessionUtil.getStaticInfo().notifyZanUnRead >= 2, 30_000);
        // Finishing the screen and opening it again makes it show the box that the first visit
        // fetched.
        host.current().finish();
        host.pump();
        host.launch(new Intent(app, ZanMessageActivity.class));
        // Both senders' nicknames have to appear, which shows the fetched box holds at least two
        // likes.
        host.pumpUntil(() -> host.screenTexts().contains("DJ小雨") && host.screenTexts().contains("阿峰"), 30_000);
        assertTrue(host.screenTexts().contains("赞了你的评论"));

        DJAC_SimpleMessageActivity.launch(host.current(), true, "gift");
        host.pumpUntil(() -> host.screenTexts().contains("送了你 鲜花x1"), 30_000);

        DJAC_TalkListFragmentActivity.launch(host.current());
        // The system notice is a conversation of its own, next to the private message.
        host.pumpUntil(() -> host.screenTexts().contains("今晚一起听歌吗")
                && host.screenTexts().contains("你上传的歌曲《夜色》已通过审核"), 30_000);
        // The screenshot is taken only after both conversations are listed.
        host.screenshot("message-talks");
        // 阿峰, whom this user follows, talks under 已关注 (the page shown) once the followed uids are in
        host.current().finish();
        host.pump();
        DJAC_TalkListFragmentActivity.launch(host.current());
        // The type check comes first because the relaunched screen may not be current yet. Only
        // the pager's first child is searched, so the message has to be on that page and not just
        // somewhere on screen.
        host.pumpUntil(() -> host.current() instanceof DJAC_TalkListFragmentActivity
                && textsOf(host.current().<ViewPager>findViewById(R.id.pager).getChildAt(0)).contains("今晚一起听歌吗"), 30_000);
    }

    @Test
    public void aLikeWithoutContentIsListed() throws Exception {
        host = AppHost.startApp();
        com.garretra.kshare.requestobjs.HallMyMsgResponse box = new com.garretra.kshare.requestobjs.HallMyMsgResponse();
        com.garretra.kshare.requestobjs.GuangChang.Item like = new com.garretra.kshare.requestobjs.GuangChang.Item();
        like.from.mUid = "2003";
        like.from.mNickname = "阿峰";
        like.title = "赞了你";
        like.content = null;
        box.zan.add(like);
        // The key is this prefix followed by the current account's uid, and the likes screen is
        // expected to show the box written there.
        cn.symetix.gallavia.utils.SharedPreferencesUtil.saveObjectToFile(app, box, "simple_message_fanwen_and_gift" + com.garretra.kshare.Session.getCurrentAccount().uid);
        host.launch(new Intent(app, ZanMessageActivity.class));
        host.pumpUntil(() -> host.screenTexts().contains("阿峰") && host.screenTexts().contains("赞了你"), 30_000);
    }

    @Test
    public void aLikeWithoutSenderIsListedBesideOthers() throws Exception {
        host = AppHost.startApp();
        com.garretra.kshare.requestobjs.HallMyMsgResponse box = new com.garretra.kshare.requestobjs.HallMyMsgResponse();
        com.garretra.kshare.requestobjs.GuangChang.Item unsigned = new com.garretra.kshare.requestobjs.GuangChang.Item();
        // The test waits for the named like, so a like with a null sender must not stop the others
        // from being shown.
        unsigned.from = null;
        unsigned.title = "赞了你的评论";
        box.zan.add(unsigned);
        com.garretra.kshare.requestobjs.GuangChang.Item like = new com.garretra.kshare.requestobjs.GuangChang.Item();
        like.from.mUid = "2003";
        like.from.mNickname = "阿峰";
        like.title = "赞了你";
        box.zan.add(like);
        cn.symetix.gallavia.utils.SharedPreferencesUtil.saveObjectToFile(app, box, "simple_message_fanwen_and_gift" + com.garretra.kshare.Session.getCurrentAccount().uid);
        host.launch(new Intent(app, ZanMessageActivity.class));
        host.pumpUntil(() -> host.screenTexts().contains("阿峰") && host.screenTexts().contains("赞了你"), 30_000);
    }

    @Test
    public void aMessageSentIsInTheAddresseesBox() throws Exception {
        logIn();
        DJAC_MessageActivity.launch(host.current(), "2003");
        host.pumpUntil(() -> host.current() instanceof DJAC_MessageActivity, 30_000);
        // Typing and sending begin only once the hall socket is active.
        host.pumpUntil(this::hallJoined, 30_000);
        ((EditText) host.current().findViewById(R.id.et_msg)).setText("明晚一起听新歌吧");
        host.current().findViewById(R.id.btn_send).performClick();
        // Each check is a new HTTP request, and the wait ends once the addressee's box contains
        // the sent text.
        host.pumpUntil(() -> box("standin-sig-2003").contains("明晚一起听新歌吧"), 30_000);
    }

    private void logIn() throws Exception {
        host = AppHost.startApp();
        host.launch(new Intent(app, LoginPhoneActivity.class));
        ((EditText) host.current().findViewById(R.id.phone_et)).setText("13800138000");
        ((EditText) host.current().findViewById(R.id.code_et)).setText("night2024");
        host.current().findViewById(R.id.code_login_btn).performClick();
        // The login is done once any screen other than the login screen is current.
        host.pumpUntil(() -> !(host.current() instanceof LoginPhoneActivity), 30_000);
    }

    /** The chat screen's message center is connected to the hall socket. */
    private boolean hallJoined() {
        // A missing service counts as not joined yet. An exception turns into an AssertionError,
        // which ends the wait as a failure instead of returning false.
        try {
            android.app.Service center = host.service(MessageCenter.class);
            return center != null && ((MessageCenter.MessageCenterBinder) center.onBind(null)).isActive();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Walks the view tree depth first and adds each view's own text before its children's.
     * EditText and Button are TextViews, so their texts are included, while other leaf views add
     * nothing.
     */
    private static List<String> textsOf(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        // The instanceof test in the loop condition guards the cast, so a plain view runs the loop
        // zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The message box the stand-in holds for the user of the sig. */
    private static String box(String sig) {
        try (InputStream in = new URL("https://inbox.stage.example/gallavia/hall/mymsg.php?sig=" + sig).openStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop, and the bytes
            // collected are decoded as UTF-8.
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            return body.toString(StandardCharsets.UTF_8.name());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
