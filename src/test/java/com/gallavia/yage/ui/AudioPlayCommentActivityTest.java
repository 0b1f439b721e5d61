/*
 * Drives AudioPlayCommentActivity and its reply detail screen under Robolectric against a
 * StandInServer started for each test, with a signed-in session saved first. Each test builds the
 * screen for song 50001 from an intent, then idles the paused main looper through waitFor until
 * the RecyclerView shows the expected rows. Actions are clicks on views and text typed into the
 * comment keyboard fragment or the reply dialog. The helpers read rows by their item_content_tv
 * and walk view trees for texts. Two tests recreate the activity and look for the restored
 * DJKeyboardMainFragment and its emoji page.
 */
package com.gallavia.yage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.yage.App;
import com.kuaiyuhudong.djshow.R;
import com.kuaiyuhudong.djshow.standin.StandInServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solrovel.djshow.ui.fragment.DJKeyboardMainFragment;
import com.solrovel.djshow.ui.fragment.EmojiFragment;

import cn.symetix.gallavia.emoji.EmojiParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A song's comment screen against the stand-in: the comments come page by page (the next page
 * asked for below the last comment's tid), and a new comment and a reply to a comment are posted
 * and shown (a reply to a reply with the name of the one it answers); a comment the server refuses
 * is not.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h2400dp", instrumentedPackages = "cn.symetix.gallavia.aichangkey")
public class AudioPlayCommentActivityTest {
    /**
     * Wall-clock limit in milliseconds for waitFor, which keeps idling the main looper until its
     * condition holds.
     */
    private static final long WAIT_MS = 20_000;

    /**
     * Started anew in setUp and stopped in tearDown; waitFor puts its served log into the failure
     * message, and one test searches that log.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The cast needs the application to be an App, or setUp throws a ClassCastException;
        // initConfig runs before the session is saved.
        app = RuntimeEnvironment.getApplication();
        ((App) app).initConfig();
        KUser me = new KUser();
        me.setUid("2001");
        me.setNickname("夜听者");
        // Saves a session with this uid and signature, so the screens built in the tests are
        // signed in as this user; the second test saves another user over it.
        SessionUtil.save(app, me, 0, "standin-sig-2001", false);
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        // The null check covers a setUp that failed before the server started; removing the
        // session keeps it from reaching the next test.
        if (server != null) server.stop();
        SessionUtil.remove(app);
    }

    @Test
    public void commentsComePageByPageAndNewCommentAndReplyArePosted() {
        KSong song = new KSong();
        song.setId("50001");
        song.setMid("m50001");
        song.setName("夜色霓虹 (DJ版)");
        song.setSinger("DJ小雨");
        song.setDtype("song");
        Intent intent = new Intent(app, AudioPlayCommentActivity.class).putExtra("PARAM_SONG", song);
        // setup() takes the activity through create, start and resume; with the paused looper,
        // work it posts waits until waitFor idles the looper.
        AudioPlayCommentActivity screen = Robolectric.buildActivity(AudioPlayCommentActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.main_rv);
        TextView count = screen.findViewById(R.id.comment_count_tv);

        // The first page holds four comments while the header already counts seven, so more pages
        // remain to load.
        waitFor(() -> contents(list).size() == 4);
        assertEquals("全部评论 (7)", count.getText().toString());
        assertEquals(Arrays.asList("节奏太带劲了", "晚上听更有感觉", "求同款歌单", "这个版本最好"), contents(list));

        ((SmartRefreshLayout) screen.findViewById(R.id.refresh_layout)).autoLoadMore();
        waitFor(() -> contents(list).size() == 6);
        assertEquals(Arrays.asList("节奏太带劲了", "晚上听更有感觉", "求同款歌单", "这个版本最好", "开车必备", "单曲循环中"),
                contents(list));
        // A reply is shown inside its comment's row rather than as a row of its own, so it is
        // found by searching the texts.
        assertTrue("the reply shows under its comment: " + texts(list), shows(list, "顶一个"));

        // Tapping the bottom bar's text opens the comment keyboard that send fills and submits.
        screen.findViewById(R.id.bar_tv_content).performClick();
        send(screen, "好听");
        // Both the header, from seven to eight, and the rows, from six to seven, must change, and
        // the new comment is expected at the top.
        waitFor(() -> "全部评论 (8)".equals(count.getText().toString()));
        waitFor(() -> contents(list).size() == 7);
        assertEquals("好听", contents(list).get(0));

        sleep(600); // a second tap within half a second counts as a double tap and is ignored
        // The reply button of this row answers that comment; the served log is later searched for
        // its tid.
        row(list, "求同款歌单").findViewById(R.id.item_reply_tv).performClick();
        send(screen, "同求");
        waitFor(() -> "全部评论 (9)".equals(count.getText().toString()));
        waitFor(() -> shows(list, "同求"));
        // The reply is shown as the nickname from setUp, then a spaced colon, then the text, with
        // no answered name because it answers the comment itself.
        assertTrue("a reply to the comment names no one: " + texts(list), shows(list, "夜听者 : 同求"));
        assertEquals("a reply is no new row", 7, contents(list).size());
        // A served request carrying tid=7006 ties the reply to the comment it answers.
        assertTrue(server.served().toString(), server.served().toString().contains("tid=7006"));

        // The server refuses an empty comment: its message is shown and nothing is added.
        sleep(600);
        screen.findViewById(R.id.bar_tv_content).performClick();
        // An empty text is still sent; the server's refusal comes back as a toast, and the header
        // and row counts stay at nine and seven.
        send(screen, "");
        waitFor(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("全部评论 (9)", count.getText().toString());
        assertEquals(7, contents(list).size());
    }

    @Test
    public void secondLevelRepliesAreListedAndAnOwnCommentIsDeleted() {
        KUser me = new KUser();
        me.setUid("2002");
        me.setNickname("DJ小雨");
        // Signs in as uid 2002 instead, the same uid set below as the song's owner; this user then
        // deletes a comment from the list.
        SessionUtil.save(app, me, 0, "standin-sig-2002", false);
        KSong song = new KSong();
        song.setId("50001");
        song.setMid("m50001");
        song.setUid("2002");
        Intent intent = new Intent(app, AudioPlayCommentActivity.class).putExtra("PARAM_SONG", song);
        AudioPlayCommentActivity screen = Robolectric.buildActivity(AudioPlayCommentActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.main_rv);
        waitFor(() -> contents(list).size() == 4);
        // 单曲循环中 is on the second page; its reply count opens its replies.
        ((SmartRefreshLayout) screen.findViewById(R.id.refresh_layout)).autoLoadMore();
        waitFor(() -> contents(list).size() == 6);
        ((TextView) row(list, "单曲循环中").findViewById(R.id.item_reply_more_tv)).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(AudioPlayCommentDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail activity is built by hand from the captured intent and stays alive beside the
        // comment screen for the rest of the test.
        AudioPlayCommentDetailActivity replies = Robolectric.buildActivity(AudioPlayCommentDetailActivity.class, detail).setup().get();
        waitFor(() -> shows(replies.findViewById(R.id.main_rv), "顶一个"));
        assertTrue(texts(replies.getWindow().getDecorView()).contains("全部回复 (1)"));

        // A long press on a comment's text opens a dialog of actions; the looper is idled so it is
        // shown before 删除 is tapped in it.
        row(list, "求同款歌单").findViewById(R.id.item_content_tv).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button of the confirmation alert sends the delete, after which the row goes
        // and the header drops from seven to six.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !contents(list).contains("求同款歌单"));
        assertEquals("全部评论 (6)", ((TextView) screen.findViewById(R.id.comment_count_tv)).getText().toString());

        // A reply to a reply quotes the reply it answers with its author's name.
        RecyclerView replyList = replies.findViewById(R.id.main_rv);
        // Replying in the detail screen opens a dialog whose focused EditText takes the text, and
        // 发送 is found by its label in the dialog's views.
        row(replyList, "顶一个").findViewById(R.id.item_reply_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog input = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) input.getCurrentFocus()).setText("谢谢");
        tap(input.getWindow().getDecorView(), "发送");
        // The reply to a reply is expected to show the quoted reply text after a name and the same
        // spaced colon.
        waitFor(() -> shows(replyList, "DJ小雨 : 顶一个"));
    }

    @Test
    public void aReplyPostedInTheDetailShowsUnderItsCommentOnReturn() {
        KSong song = new KSong();
        song.setId("50001");
        song.setMid("m50001");
        Intent intent = new Intent(app, AudioPlayCommentActivity.class).putExtra("PARAM_SONG", song);
        AudioPlayCommentActivity screen = Robolectric.buildActivity(AudioPlayCommentActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.main_rv);
        waitFor(() -> contents(list).size() == 4);
        ((SmartRefreshLayout) screen.findViewById(R.id.refresh_layout)).autoLoadMore();
        waitFor(() -> contents(list).size() == 6);
        ((TextView) row(list, "单曲循环中").findViewById(R.id.item_reply_more_tv)).performClick();
        // A request code of zero or more shows the detail was started for a result, which the
        // comment screen needs to receive the new reply.
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        assertTrue("the detail is opened for its result", opened.requestCode >= 0);
        AudioPlayCommentDetailActivity replies = Robolectric.buildActivity(AudioPlayCommentDetailActivity.class, opened.intent).setup().get();
        waitFor(() -> shows(replies.findViewById(R.id.main_rv), "顶一个"));
        // The detail's own bottom bar opens its input dialog, and its focused EditText is taken as
        // the comment field.
        replies.findViewById(R.id.bar_tv_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog input = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) input.getCurrentFocus()).setText("同感");
        tap(input.getWindow().getDecorView(), "发送");
        waitFor(() -> shows(replies.findViewById(R.id.main_rv), "同感"));

        // Results are not passed between activities built by hand, so the result code and intent
        // set by the finished detail are handed back with receiveResult.
        replies.finish();
        shadowOf(screen).receiveResult(opened.intent, shadowOf(replies).getResultCode(), shadowOf(replies).getResultIntent());
        // Only this row's own views are searched, so the new reply must appear under 单曲循环中 itself.
        waitFor(() -> shows(row(list, "单曲循环中"), "同感"));
    }

    @Test
    public void openCommentKeyboardSurvivesRotation() {
        KSong song = new KSong();
        song.setId("50001");
        song.setMid("m50001");
        Intent intent = new Intent(app, AudioPlayCommentActivity.class).putExtra("PARAM_SONG", song);
        // The controller is kept so the activity can be recreated, as on a rotation.
        ActivityController<AudioPlayCommentActivity> controller = Robolectric.buildActivity(AudioPlayCommentActivity.class, intent).setup();
        controller.get().findViewById(R.id.bar_tv_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            // iv_emotion switches the open keyboard to its emoji pages before the recreation.
            if (fragment instanceof DJKeyboardMainFragment) fragment.getView().findViewById(R.id.iv_emotion).performClick();
        }
        // idleFor also moves the paused looper's clock a second ahead, so work posted with a delay
        // up to then runs too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The restored keyboard brings back its emoji, gif, like and history pages.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        boolean restored = false;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            // The test passes if any fragment restored by the new fragment manager is an added
            // DJKeyboardMainFragment.
            restored |= fragment instanceof DJKeyboardMainFragment && fragment.isAdded();
        }
        assertTrue("the comment keyboard is open again", restored);
    }

    @Test
    public void emojiTappedAfterRotationGoesIntoTheComment() {
        KSong song = new KSong();
        song.setId("50001");
        song.setMid("m50001");
        Intent intent = new Intent(app, AudioPlayCommentActivity.class).putExtra("PARAM_SONG", song);
        ActivityController<AudioPlayCommentActivity> controller = Robolectric.buildActivity(AudioPlayCommentActivity.class, intent).setup();
        controller.get().findViewById(R.id.bar_tv_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sleep(600); // a second tap within half a second counts as a double tap and is ignored
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DJKeyboardMainFragment) fragment.getView().findViewById(R.id.iv_emotion).performClick();
        }
        // Waiting for the emoji page both before and after recreate ensures it existed and was
        // rebuilt with a view.
        waitFor(() -> emojiPage(controller.get()) != null);
        controller.recreate();
        waitFor(() -> emojiPage(controller.get()) != null);

        // The restored keyboard's emoji page puts a tapped emoji into the comment.
        ((android.widget.GridView) emojiPage(controller.get()).getView().findViewById(R.id.page_grid)).performItemClick(null, 0, 0);
        // The keyboard is reached as the restored emoji page's parent, so the text checked is the
        // restored keyboard's field, not the one before recreation.
        DJKeyboardMainFragment keyboard = (DJKeyboardMainFragment) emojiPage(controller.get()).getParentFragment();
        // Tapping grid item 0 is expected to put exactly the first entry of EmojiParser's static
        // text array into the comment.
        assertEquals(EmojiParser.mEmojiTexts[0], keyboard.bar_edit_text.getText().toString());
    }

    // ---- helpers ----

    private static void tap(View view, String text) {
        // Depth-first: a TextView whose whole text equals the label is clicked; the walk goes on
        // through every child, so each matching view is clicked.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tap(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /** The emoji page of the comment keyboard the screen shows, once its view is there. */
    private static Fragment emojiPage(AudioPlayCommentActivity screen) {
        // Only an added DJKeyboardMainFragment is searched; a child EmojiFragment counts once it
        // has a view and EmojiParser's texts are loaded, since the emoji test reads their first
        // entry.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (!(fragment instanceof DJKeyboardMainFragment) || !fragment.isAdded()) continue;
            for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
                if (page instanceof EmojiFragment && page.getView() != null && EmojiParser.mEmojiTexts != null) return page;
            }
        }
        return null;
    }

    /** Types the text into the comment keyboard the screen has opened and taps its send button. */
    private static void send(AudioPlayCommentActivity screen, String text) {
        // Idles first so a keyboard opened by the preceding click is attached; if several added
        // keyboards are found, the last one in the list is used.
        shadowOf(Looper.getMainLooper()).idle();
        DJKeyboardMainFragment keyboard = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DJKeyboardMainFragment && fragment.isAdded()) keyboard = (DJKeyboardMainFragment) fragment;
        }
        assertNotNull("the comment keyboard is open", keyboard);
        ((EditText) keyboard.getView().findViewById(R.id.bar_edit_text)).setText(text);
        keyboard.getView().findViewById(R.id.bar_btn_send).performClick();
    }

    /**
     * Waits in wall-clock time, which idling the looper does not advance; an interrupt fails the
     * test.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The content of each comment row, top to bottom. */
    private static List<String> contents(RecyclerView list) {
        // Only rows laid out as children are read, so the tall screen in @Config keeps every row
        // on screen; children without item_content_tv are skipped.
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.item_content_tv);
            if (content != null) contents.add(content.getText().toString());
        }
        return contents;
    }

    /**
     * Returns the first laid-out row whose content matches exactly; if none does, the failure
     * lists the contents found.
     */
    private static View row(RecyclerView list, String content) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.item_content_tv);
            if (text != null && content.equals(text.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + content + " in " + contents(list));
    }

    /**
     * Matches a part of any text in the tree, so a reply is found inside a longer line such as one
     * with its author.
     */
    private static boolean shows(View view, String part) {
        for (String text : texts(view)) {
            if (text.contains(part)) return true;
        }
        return false;
    }

    /**
     * Collects the view's own text first, then each child's texts depth-first, so the order
     * follows the view tree.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Runs the main looper (answers arrive there, the list is laid out there) until the condition holds. */
    private void waitFor(BooleanSupplier condition) {
        // Each round moves the paused looper 100 ms ahead and sleeps 10 ms for real; the condition
        // is tested once more at the end so the failure reports the final state and the served
        // log.
        long deadline = System.currentTimeMillis() + WAIT_MS;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("not reached within " + WAIT_MS + " ms; served: " + server.served(), condition.getAsBoolean());
    }
}
