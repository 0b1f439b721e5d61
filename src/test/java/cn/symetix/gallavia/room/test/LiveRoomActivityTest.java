package cn.symetix.gallavia.room.test;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.symetix.gallavia.message.model.Talk;
import cn.symetix.gallavia.room.agora.controller.AgoraLiveController;
import cn.symetix.gallavia.room.agora.event.ChatEvent;
import cn.symetix.gallavia.room.agora.event.SongEvent;
import cn.symetix.gallavia.room.agora.ui.dialog.ChatMessageDialog;
import cn.symetix.gallavia.room.edit.EditInputDialog;
import cn.symetix.gallavia.room.fullshow.FullShowLiveRoomFragment;
import cn.symetix.gallavia.room.getmic.SongStudioActivity;
import cn.symetix.gallavia.room.gift.GiftUtils;
import cn.symetix.gallavia.room.message.FlyMessage;
import cn.symetix.gallavia.room.widget.FlyMessageViewContainer;
import cn.symetix.gallavia.share.PMShareActivity;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.widget.KalaOKLyricView;
import com.garretra.kshare.widget.OneLineLyricView;
import com.garretra.songstudio.LiveSongStudio;
import com.garretra.songstudio.SongStudioInterface;
import com.gallavia.yage.ui.MainActivity;
import com.kuaiyuhudong.djshow.R;
import com.kuaiyuhudong.djshow.start.AppHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Entering a room from the room tab: the room screen joins the room through the room socket the
 * stand-in names (livesig) and shows the lyric of the song sung on the mic, and a chat line typed
 * there comes back through the room server into the public chat list (leaving then returns to the
 * room list), and a gift sent to the anchor on the mic shows there too; a show room and a multi
 * room open their own screens.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveRoomActivityTest {

    private static AppHost enterRoom() throws Exception {
        return enterRoom("午夜电音派对", "房号 8801");
    }

    /** Signed in as the stand-in's user 2001, enters the room from the room tab. */
    private static AppHost enterRoom(String name, String shown) throws Exception {
        AppHost host = signedIn();
        try {
            host.tapText("房间");
            host.pumpUntil(() -> host.screenTexts().contains(name), 60_000);
            host.tapText(name);
            host.pumpUntil(() -> host.current() instanceof LiveRoomActivity
                    && host.screenTexts().contains(shown) && host.current().findViewById(R.id.et_msg) != null, 30_000);
            return host;
        } catch (Throwable e) {
            host.close();
            throw e;
        }
    }

    @Test
    public void chatLineComesBackThroughTheRoomServer() throws Exception {
        try (AppHost host = enterRoom()) {
            // the lyric of the song 2002 sings on the mic (bzid 5101) comes from the lyric server
            OneLineLyricView lyric = host.current().findViewById(R.id.playmusic_lyricsview_lyric);
            host.pumpUntil(() -> lyric.isShown() && "".equals(lyric.error) && lyric.getAllRealSentences() != null
                    && "窗外的灯一盏一盏亮起".equals(lyric.getAllRealSentences().get(0).getContent()), 20_000);
            host.screenshot("room-lyric");
            host.tapText("说点什么…");
            host.pumpUntil(() -> host.screenTexts().contains("发送"), 10_000);
            EditText input = host.current().findViewById(R.id.et_msg);
            input.setText("今晚嗨起来");
            host.tapText("发送");
            host.pumpUntil(() -> host.screenTexts().stream().anyMatch(t -> t.contains("今晚嗨起来")), 20_000);
            host.screenshot("room-chat");
            // the room's share -> 私信 lists the users the user follows (followusers)
            host.current().findViewById(R.id.room_share_btn).performClick();
            host.tapText("私信");
            host.pumpUntil(() -> host.current() instanceof PMShareActivity && host.screenTexts().contains("阿峰"), 20_000);
            host.screenshot("room-share-pm");
            host.current().onBackPressed();
            host.pumpUntil(() -> host.current() instanceof LiveRoomActivity, 10_000);
            // the back key closes the chat input, then asks before leaving; left, the room list is back on the main screen that was there
            host.current().onBackPressed();
            host.pumpUntil(() -> !host.screenTexts().contains("发送"), 10_000);
            host.current().onBackPressed();
            host.pumpUntil(() -> host.screenTexts().contains("确定要离开房间吗？"), 10_000);
            host.tapText("确定");
            host.pumpUntil(() -> host.current() instanceof MainActivity && host.screenTexts().contains("午夜电音派对"), 20_000);
            for (int i = 0; i < 5; i++) {
                host.pump();
            }
            assertTrue(host.screenTexts().toString(), host.screenTexts().contains("午夜电音派对"));
        }
    }

    /**
     * The gift panel lists the stand-in's gifts; a free gift sent to the anchor on the mic comes
     * back through the room server and shows in the public chat; one the sender can't pay is refused;
     * the room's 排行 then ranks the sender.
     */
    @Test
    public void giftSentShowsInTheRoom() throws Exception {
        try (AppHost host = enterRoom()) {
            host.pumpUntil(() -> GiftUtils.getCachedGiftList() != null, 20_000);
            // joined: the room's panel holder over the room is empty, and a finger's tap on 礼物 reaches it
            ViewGroup panels = ((LiveRoomActivity) host.current()).getSimpleLiveRoomFragment().getView().findViewById(R.id.container);
            host.pumpUntil(() -> panels.getChildCount() == 0, 20_000);
            touch(host.current().getWindow().getDecorView(), "礼物");
            host.pumpUntil(() -> host.screenTexts().contains("鲜花"), 10_000);
            host.tapText("鲜花");
            host.tapText("赠送");
            host.pumpUntil(() -> host.screenTexts().contains("送给 DJ小雨 鲜花x1"), 20_000);
            // the chat line can come before the send's own answer, and 赠送 takes no tap until that
            View send = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.gift_send_btn);
            host.pumpUntil(send::isClickable, 20_000);
            host.screenshot("room-gift");
            // a gift dearer than the sender's coins is refused in the app's words, and not relayed
            host.tapText("礼物");
            host.pumpUntil(() -> host.screenTexts().contains("跑车"), 10_000);
            host.tapText("跑车");
            host.tapText("赠送");
            host.pumpUntil(() -> "爱币余额不足以致赠送失败，请充值".equals(ShadowToast.getTextOfLatestToast()), 20_000);
            assertFalse(host.screenTexts().contains("送给 DJ小雨 跑车x1"));
            // the owner's level passes the room's rank level, so 排行 opens and lists the sender
            host.tapText("排行");
            host.pumpUntil(() -> host.screenTexts().containsAll(java.util.Arrays.asList("第1名", "夜听者")), 20_000);
            host.screenshot("room-rank");
        }
    }

    /**
     * 上麦 asks the stand-in for the room's mic queue and, allowed, opens the song picker; a song
     * picked there downloads and is queued, and the room's 麦序 lists the queue as the room socket
     * holds it, the anchor singing on the mic first; 删除点歌 on the user's own row takes it off.
     */
    @Test
    public void getMicOpensThePickerAndTheMicListShows() throws Exception {
        try (AppHost host = enterRoom()) {
            host.tapText("上麦");
            host.pumpUntil(() -> host.current() instanceof SongStudioActivity && host.screenTexts().contains("夜色霓虹 (伴奏)"), 30_000);
            // the first row's song downloads and is queued through the room socket
            host.tapText("开始下载");
            // singing on the mic asks for the microphone and camera first
            host.pumpUntil(() -> host.screenTexts().contains("去授权"), 30_000);
            host.tapText("去授权");
            host.pumpUntil(() -> host.current() instanceof LiveRoomActivity, 30_000);
            host.tapText("麦序");
            host.pumpUntil(() -> host.screenTexts().containsAll(java.util.Arrays.asList("DJ小雨", "夜空中最亮的星-DJ小雨",
                    "夜听者", "夜色霓虹 (伴奏)-DJ小雨")), 20_000);
            for (int i = 0; i < 10; i++) host.pump();
            host.screenshot("room-mic-list");
            // the user's own row: 删除点歌 takes the song off the queue
            host.tapText("夜听者");
            host.pumpUntil(() -> host.screenTexts().contains("删除点歌"), 10_000);
            host.tapText("删除点歌");
            host.pumpUntil(() -> !host.screenTexts().contains("夜听者") && host.screenTexts().contains("夜空中最亮的星-DJ小雨"), 20_000);
        }
    }

    /**
     * A room whose host has a fans club shows the club's strip, which opens the club's tasks; a
     * user who follows the host then joins it, paid from their coins.
     */
    @Test
    public void fansClubStripOpensTheClub() throws Exception {
        try (AppHost host = enterRoom()) {
            host.pumpUntil(() -> host.screenTexts().contains("小雨的雨滴团 18"), 20_000);
            touch(host.current().getWindow().getDecorView(), "小雨的雨滴团 18");
            // the club's tasks and join button, with its fans counted as fansgroup.php has them
            host.pumpUntil(() -> host.screenTexts().containsAll(java.util.Arrays.asList("主播任务", "粉丝任务", "加入粉丝团", "18", "收到礼物 1000金币")), 20_000);
            host.screenshot("room-fans-club");
            host.tapText("加入粉丝团");
            host.pumpUntil(() -> host.screenTexts().contains("关注并加入"), 10_000);
            host.tapText("关注并加入");
            host.pumpUntil(() -> host.screenTexts().contains("加入粉丝团 1天"), 20_000);
            host.tapText("加入粉丝团 1天");
            host.tapText("购买");
            host.pumpUntil(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast())
                    && host.screenTexts().stream().anyMatch(t -> t.startsWith("到期时间：")), 20_000);
            host.screenshot("room-fans-club-joined");
        }
    }

    /**
     * A multi room: its native parts come down from the stand-in first (androidlib.php names the
     * stand-in libraries' zip), then its own screen joins through the room socket and chats, and a
     * user takes an empty seat.
     */
    @Test
    public void multiRoomChatsAfterItsNativeParts() throws Exception {
        try (AppHost host = enterRoom("阿峰家族多人麦", "房间号: 8803")) {
            touch(host.current().getWindow().getDecorView(), "聊天");
            host.pumpUntil(() -> host.screenTexts().contains("发送"), 10_000);
            EditText input = host.current().findViewById(R.id.et_msg);
            input.setText("多人麦来啦");
            host.tapText("发送");
            host.pumpUntil(() -> host.screenTexts().stream().anyMatch(t -> t.contains("多人麦来啦")), 20_000);
            host.screenshot("room-multi");
            // a logged-in user takes the empty seat 3号麦: once the microphone and camera are allowed, the seat
            // request opens, the room server opens the seat, and the user starts on it (the audio engine's
            // stand-in silent) and sits there under their name
            host.tapText("3号麦");
            host.pumpUntil(() -> host.screenTexts().contains("去授权"), 20_000);
            host.screenshot("room-multi-seat-permission");
            host.tapText("去授权");
            host.pumpUntil(() -> host.screenTexts().contains("申请上麦"), 20_000);
            host.tapText("申请上麦");
            host.pumpUntil(() -> host.screenTexts().contains("开始"), 20_000);
            host.tapText("开始");
            host.pumpUntil(() -> host.screenTexts().contains("夜听者") && !host.screenTexts().contains("3号麦"), 20_000);
            host.screenshot("room-multi-seated");
        }
    }

    /**
     * The owner of the show room 8806 (the stand-in's user 2001) asks for its mic (排麦); the room
     * socket opens the free main mic to the owner, and once on it the room's more panel offers 竞猜: a guess game started
     * there with two options shows in the room; and 宝箱: a box game started there shows in the room until it is stopped.
     */
    @Test
    public void adminOnTheMainMicStartsAGuessGame() throws Exception {
        try (AppHost host = signedIn()) {
            tapFriendsRoom(host, "夜听者的竞猜秀场");
            host.pumpUntil(() -> host.current() instanceof LiveRoomActivity && host.screenTexts().contains("房间ID: 8806"), 30_000);
            host.current().findViewById(R.id.room_getmic_btn).performClick();
            host.pumpUntil(() -> host.current() instanceof SongStudioActivity && host.screenTexts().contains("排麦"), 30_000);
            host.tapText("排麦");
            host.pumpUntil(() -> host.screenTexts().contains("去授权"), 30_000);
            host.tapText("去授权");
            host.pumpUntil(() -> host.screenTexts().contains("秀场上麦"), 30_000);
            host.tapText("开始");
            FullShowLiveRoomFragment room = ((LiveRoomActivity) host.current()).getFullShowLiveRoomFragment();
            host.pumpUntil(() -> room.isOnMic(), 20_000);
            host.current().findViewById(R.id.room_more_menu_btn).performClick();
            long menuTapped = System.currentTimeMillis(); // the more button takes one tap a second
            host.pumpUntil(() -> host.screenTexts().contains("竞猜"), 10_000);
            host.tapText("竞猜");
            host.pumpUntil(() -> host.screenTexts().contains("竞猜设置"), 10_000);
            type(host, "竞猜题目", "今晚谁先上榜");
            type(host, "选项一", "DJ小雨");
            type(host, "选项二", "阿峰");
            host.tapText("参与礼物");
            host.pumpUntil(() -> host.screenTexts().contains("棒棒糖"), 10_000);
            host.tapText("棒棒糖");
            host.tapText("确定");
            host.tapText("竞猜时间");
            host.pumpUntil(() -> host.screenTexts().contains("3分钟"), 10_000);
            host.tapText("3分钟");
            host.tapText("开始竞猜");
            host.pumpUntil(() -> host.current() instanceof LiveRoomActivity && room.getFloatGameViewContainer().getGuessView() != null
                    && room.getFloatGameViewContainer().getGuessView().isShown() && System.currentTimeMillis() - menuTapped > 1000, 20_000);
            host.screenshot("room-guess");
            // the box game: an entry gift and a prize, each with a count, and the room hears it start
            host.current().findViewById(R.id.room_more_menu_btn).performClick();
            host.pumpUntil(() -> host.screenTexts().contains("宝箱"), 10_000);
            host.tapText("宝箱");
            host.pumpUntil(() -> host.screenTexts().contains("开启宝箱"), 10_000);
            host.tapText("参与礼物");
            host.pumpUntil(() -> host.screenTexts().contains("棒棒糖"), 10_000);
            host.tapText("棒棒糖");
            host.tapText("确定");
            type(host, "礼物数量", "5");
            host.tapText("奖品礼物");
            host.pumpUntil(() -> host.screenTexts().contains("鲜花"), 10_000);
            host.tapText("鲜花");
            host.tapText("确定");
            type(host, "奖品数量", "2");
            host.tapText("开启宝箱");
            host.pumpUntil(() -> host.current() instanceof LiveRoomActivity && room.getFloatGameViewContainer().getBoxView() != null
                    && room.getFloatGameViewContainer().getBoxView().isShown(), 20_000);
            host.screenshot("room-box");
            // its owner stops it from the box's sheet
            room.getFloatGameViewContainer().getBoxView().performClick();
            host.pumpUntil(() -> host.current().findViewById(R.id.btn_sendgift) != null && host.current().findViewById(R.id.btn_sendgift).isShown(), 10_000);
            host.current().findViewById(R.id.btn_sendgift).performClick();
            host.pumpUntil(() -> host.screenTexts().contains("确定"), 10_000);
            host.tapText("确定");
            host.pumpUntil(() -> "游戏已终止".equals(ShadowToast.getTextOfLatestToast()) && (room.getFloatGameViewContainer().getBoxView() == null
                    || !room.getFloatGameViewContainer().getBoxView().isShown()), 20_000);
        }
    }

    /**
     * A viewer enters a show room whose DJ on the main mic runs a guess: the guess shows, a bet on
     * an option is paid in the guess's gift, and the coins the gift panel shows are that much fewer.
     */
    @Test
    public void viewerBetsOnARunningGuess() throws Exception {
        try (AppHost host = signedIn()) {
            tapFriendsRoom(host, "星辰竞猜夜");
            host.pumpUntil(() -> host.current() instanceof LiveRoomActivity && host.screenTexts().contains("房间ID: 8807"), 30_000);
            FullShowLiveRoomFragment room = ((LiveRoomActivity) host.current()).getFullShowLiveRoomFragment();
            host.pumpUntil(() -> room.getFloatGameViewContainer().getGuessView() != null && room.getFloatGameViewContainer().getGuessView().isShown(), 20_000);
            room.getFloatGameViewContainer().getGuessView().performClick();
            host.pumpUntil(() -> host.screenTexts().containsAll(java.util.Arrays.asList("下一首是串烧吗", "是", "不是")), 10_000);
            for (int i = 0; i < 10; i++) host.pump();
            host.screenshot("room-guess-viewer");
            host.current().findViewById(R.id.guessOption1Layout).performClick();
            host.pumpUntil(() -> host.screenTexts().contains("参与竞猜"), 10_000);
            for (int i = 0; i < 10; i++) host.pump();
            host.screenshot("room-guess-bet");
            host.tapText("确定");
            host.pumpUntil(() -> !host.screenTexts().contains("参与竞猜"), 20_000);
            host.current().findViewById(R.id.room_gift_btn).performClick();
            host.pumpUntil(() -> host.screenTexts().contains("1,270 金币"), 20_000);
        }
    }

    /**
     * The owner of show room 8806: 房间设置 shows the room, and a new name saved there is the room's;
     * a user kicked from its audience (在线用户) leaves the list.
     */
    @Test
    public void ownerEditsTheRoomAndKicksAUser() throws Exception {
        try (AppHost host = signedIn()) {
            tapFriendsRoom(host, "夜听者的竞猜秀场");
            host.pumpUntil(() -> host.current() instanceof LiveRoomActivity && host.screenTexts().contains("房间ID: 8806"), 30_000);
            host.current().findViewById(R.id.room_more_menu_btn).performClick();
            host.pumpUntil(() -> host.screenTexts().contains("房间设置"), 10_000);
            host.tapText("房间设置");
            host.pumpUntil(() -> host.screenTexts().containsAll(java.util.Arrays.asList("8806", "夜听者的竞猜秀场", "来猜一猜")), 20_000);
            host.screenshot("room-edit");
            host.tapText("房间名称");
            FragmentManager fragments = ((FragmentActivity) host.current()).getSupportFragmentManager();
            host.pumpUntil(() -> fragments.findFragmentByTag(EditInputDialog.TAG) != null && fragments.findFragmentByTag(EditInputDialog.TAG).getView() != null, 10_000);
            View input = fragments.findFragmentByTag(EditInputDialog.TAG).getView();
            ((EditText) input.findViewById(R.id.etInput)).setText("夜听者的周末秀场");
            input.findViewById(R.id.right_action).performClick();
            host.pumpUntil(() -> host.screenTexts().contains("夜听者的周末秀场"), 10_000);
            host.tapText("保存");
            host.pumpUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()) && host.current() instanceof LiveRoomActivity, 20_000);
            // the audience: a user the owner kicks leaves the list
            FullShowLiveRoomFragment room = ((LiveRoomActivity) host.current()).getFullShowLiveRoomFragment();
            host.current().findViewById(R.id.room_people_num).performClick();
            host.pumpUntil(() -> host.screenTexts().containsAll(java.util.Arrays.asList("DJ小雨", "DJ星辰", "DJ老K")), 20_000);
            // 设为副麦: the room hears its new admin, so the user's menu then offers 取消副麦
            host.tapText("DJ星辰");
            host.pumpUntil(() -> host.screenTexts().contains("设为副麦"), 10_000);
            host.tapText("设为副麦");
            host.pumpUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()), 20_000);
            host.tapText("DJ星辰");
            host.pumpUntil(() -> host.screenTexts().contains("取消副麦"), 10_000);
            org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
            host.tapText("DJ老K");
            host.pumpUntil(() -> host.screenTexts().contains("踢出房间24小时"), 10_000);
            host.tapText("踢出房间24小时");
            host.pumpUntil(() -> "已踢出房间".equals(ShadowToast.getTextOfLatestToast()), 20_000);
            room.getChildFragmentManager().findFragmentByTag("TableUserListFragment").getView().findViewById(R.id.head_back).performClick();
            host.pumpUntil(() -> !host.screenTexts().contains("在线用户"), 10_000);
            host.current().findViewById(R.id.room_people_num).performClick();
            host.pumpUntil(() -> host.screenTexts().contains("DJ星辰") && !host.screenTexts().contains("DJ老K"), 20_000);
        }
    }

    /** Room share -> 私信 opened and closed: the share screen's binding to the message center is let go. */
    @Test
    public void privateShareScreenClosedLeavesNoBinding() throws Exception {
        try (AppHost host = enterRoom()) {
            host.current().findViewById(R.id.room_share_btn).performClick();
            host.tapText("私信");
            host.pumpUntil(() -> host.current() instanceof PMShareActivity && host.screenTexts().contains("阿峰"), 20_000);
            host.current().onBackPressed();
            host.pumpUntil(() -> host.current() instanceof LiveRoomActivity, 10_000);
            assertFalse(shadowOf(host.current().getApplication()).getBoundServiceConnections().stream()
                    .anyMatch(c -> c.getClass().getName().startsWith(PMShareActivity.class.getName())));
        }
    }

    /**
     * In a multi room, a private chat opened and closed (a tap outside it) twice: the room's game
     * helper keeps no observer of the closed chats.
     */
    @Test
    public void privateChatOpenedTwiceLeavesNoGameObserver() throws Exception {
        try (AppHost host = enterRoom("阿峰家族多人麦", "房间号: 8803")) {
            LiveRoomActivity room = (LiveRoomActivity) host.current();
            int before = room.getRoomGameHelper().getObservers().size();
            Talk talk = new Talk();
            talk.setId("2002");
            talk.setName("DJ小雨");
            for (int i = 0; i < 2; i++) {
                EventBus.getDefault().post(new ChatEvent(ChatEvent.CHAT_MESSAGE, talk));
                Supplier<Fragment> chat = () -> room.getLiveRoomAgoraFragment().getChildFragmentManager().findFragmentById(R.id.container);
                host.pumpUntil(() -> chat.get() instanceof ChatMessageDialog && chat.get().getView() != null
                        && chat.get().getView().findViewById(R.id.et_msg) != null, 10_000);
                chat.get().getView().findViewById(R.id.rootLayout).performClick();
                host.pumpUntil(() -> !(chat.get() instanceof ChatMessageDialog), 10_000);
            }
            assertEquals(before, room.getRoomGameHelper().getObservers().size());
        }
    }

    /** A password room (8804) asks for it: a wrong one is refused and asked again, the right one lets the user in. */
    @Test
    public void passwordRoomLetsInWithItsPassword() throws Exception {
        try (AppHost host = signedIn()) {
            tapFriendsRoom(host, "小雨的深夜电台");
            password(host, "1234");
            host.pumpUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 20_000);
            password(host, "0520");
            host.pumpUntil(() -> host.screenTexts().contains("房号 8804"), 20_000);
            for (int i = 0; i < 20; i++) host.pump();
            assertFalse(host.screenTexts().contains("请输入房间密码")); // let in: not asked again
            host.screenshot("room-password");
        }
    }

    /** From the room tab's 交友 list, taps the room of that name. */
    private static void tapFriendsRoom(AppHost host, String name) throws Exception {
        host.tapText("房间");
        host.pumpUntil(() -> host.screenTexts().contains("交友"), 60_000);
        host.tapText("交友");
        host.pumpUntil(() -> host.screenTexts().contains(name), 20_000);
        host.tapText(name);
    }

    /** Types the words into the room's password prompt once it shows, and confirms them. */
    private static void password(AppHost host, String words) throws Exception {
        Supplier<EditText> input = () -> {
            for (Fragment f : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
                Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_input) != null) return dialog.findViewById(R.id.dialog_input);
            }
            return null;
        };
        host.pumpUntil(() -> host.current() instanceof LiveRoomActivity && input.get() != null, 30_000);
        host.screenshot("room-password-prompt");
        input.get().setText(words);
        host.tapText("确定");
    }

    /**
     * Taps a guess setting's row and types its words into the input that opens (its bar shows over
     * the keyboard, which never rises here) and confirms them.
     */
    private static void type(AppHost host, String row, String words) throws Exception {
        host.tapText(row);
        View input = host.current().findViewById(R.id.fl_input);
        host.pumpUntil(() -> input.findViewById(R.id.tv_confirm) != null && input.findViewById(R.id.et_msg).getParent() != null, 10_000);
        for (int i = 0; i < 5; i++) host.pump();
        ((EditText) input.findViewById(R.id.et_msg)).setText(words);
        input.findViewById(R.id.tv_confirm).performClick();
        host.pumpUntil(() -> host.screenTexts().contains(words), 10_000);
    }

    /** The stand-in's user 2001 signed in, the app started. */
    private static AppHost signedIn() throws Exception {
        Account me = new Account();
        me.uid = "2001";
        me.mToken = "standin-sig-2001";
        me.nickname = "夜听者";
        Session.getSharedSession().addAccount(me);
        return AppHost.startApp();
    }

    /** Touches down and up at the middle of the shown text, through the window as a finger would. */
    private static void touch(View root, String words) {
        View view = find(root, words);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View find(View view, String words) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && words.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), words);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The room's version answer (too low) arrives after its room fragment was removed: nothing crashes. */
    @Test
    public void versionTooLowAfterTheRoomWasLeftDoesNotCrash() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseRoomFragment room = new BaseRoomFragment();
        activity.getSupportFragmentManager().beginTransaction().add(room, "room").commitNow();
        activity.getSupportFragmentManager().beginTransaction().remove(room).commitNow();
        room.onRoomVersionTooLow();
        assertFalse(activity.isFinishing());
    }

    /** Times left that the lyric bar posts (SongEvent.SONG_TIME). */
    public static class TimesLeft {
        final List<Long> times = new ArrayList<>();

        @Subscribe
        public void on(SongEvent event) {
            if (event.type == SongEvent.SONG_TIME) times.add(event.time);
        }
    }

    /** The room's lyric bar, a 4:00 song and then a 3:00 one on the mic: the second posts its own time left. */
    @Test
    public void lyricBarPostsTheSecondSongsTimeLeft() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        long[] duration = {0};
        SongStudioInterface studio = (SongStudioInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SongStudioInterface.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if ("getDuration".equals(method.getName())) return duration[0];
                    return type == boolean.class ? (Object) false : type == long.class ? (Object) 0L
                            : type == int.class ? (Object) 0 : type == float.class ? (Object) 0f : null;
                });
        AgoraLiveController bar = new AgoraLiveController(activity, LiveSongStudio.SongStudioMod.Perform);
        bar.setLyricView(new KalaOKLyricView(activity, null));
        bar.setSongStudio(studio, false);
        TimesLeft left = new TimesLeft();
        EventBus.getDefault().register(left);
        try {
            for (long length : new long[]{240_000, 180_000}) {
                duration[0] = length;
                Song song = new Song();
                song.bzid = "bz" + length;
                song.lyric_path = "";
                bar.setSong(song);
                bar.beginRecord();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                assertEquals(Long.valueOf(length), left.times.get(left.times.size() - 1)); // nothing played yet
            }
        } finally {
            EventBus.getDefault().unregister(left);
            bar.clean();
        }
    }

    /** A show room reaches its screen; a gift sent there puts the sender in the room's top senders strip. */
    @Test
    public void fullShowRoomReachesItsScreen() throws Exception {
        try (AppHost host = signedIn()) {
            host.tapText("房间");
            host.pumpUntil(() -> host.screenTexts().contains("车载串烧秀场"), 60_000);
            host.tapText("车载串烧秀场");
            host.pumpUntil(() -> host.current() instanceof LiveRoomActivity
                    && host.screenTexts().contains("房间ID: 8802"), 30_000);
            host.pumpUntil(() -> GiftUtils.getCachedGiftList() != null, 20_000);
            host.current().findViewById(R.id.room_gift_btn).performClick();
            host.pumpUntil(() -> host.screenTexts().contains("鲜花"), 10_000);
            host.tapText("鲜花");
            host.tapText("赠送");
            ViewGroup topSenders = host.current().findViewById(R.id.top_user_list_layout);
            host.pumpUntil(() -> topSenders.isShown() && ((ViewGroup) topSenders.findViewById(R.id.recycler_view)).getChildCount() == 1, 20_000);
            host.screenshot("room-fullshow");
        }
    }

    /** A fly message hidden while it shows, with one queued, leaves the queue to play on the next message. */
    @Test
    public void flyMessageHiddenWhileShowingKeepsTheQueuePlaying() throws Exception {
        try (AppHost host = enterRoom()) {
            FlyMessageViewContainer fly = host.current().findViewById(R.id.fly_message_container);
            TextView text = fly.findViewById(R.id.fly_message_text);
            File back = File.createTempFile("fly", ".png");
            try (FileOutputStream out = new FileOutputStream(back)) {
                Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            List<FlyMessage> messages = new ArrayList<>();
            for (String line : new String[] {"第一条", "第二条", "第三条"}) {
                FlyMessage message = new FlyMessage(null);
                message.mMessage = line;
                message.backImg = back.getPath();
                messages.add(message);
            }
            fly.show(messages.get(0));
            fly.show(messages.get(1));
            host.pumpUntil(() -> fly.getVisibility() == View.VISIBLE && text.getText().toString().contains("第一条"), 20_000);
            fly.hide();
            fly.show(messages.get(2));
            host.pumpUntil(() -> fly.getVisibility() == View.VISIBLE && text.getText().toString().contains("第二条"), 20_000);
        }
    }
}
