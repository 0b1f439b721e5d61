package cn.symetix.gallavia.room.getmic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.accompany.SimpleAccompanyActivity;
import cn.symetix.gallavia.room.RoomTestApp;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.kuaiyuhudong.djshow.start.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A room's song picker, started with its intent: its entry row (a list bound by butterknife) shows
 * the five entries and its 热门 page's songs, and its singer, category and chorus entries open their lists;
 * a song's row opens its accompaniment page. The entry row, and a show room's 排麦, come back when the screen is recreated.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SongStudioActivityTest {
    private AppHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void opensWithItsEntryRowAndItsLists() throws Exception {
        Account me = new Account();
        me.uid = "2001";
        me.mToken = "standin-sig-2001";
        Session.getSharedSession().addAccount(me);
        host = AppHost.startWith(new Intent(RuntimeEnvironment.getApplication(), SongStudioActivity.class));
        List<String> entries = Arrays.asList("DJ", "歌手", "分类", "已点", "合唱");
        host.pumpUntil(() -> host.screenTexts().containsAll(entries), 20_000);
        // the first category's page (热门) lists the accompaniments tagged with it
        host.pumpUntil(() -> host.screenTexts().containsAll(Arrays.asList("夜色霓虹 (伴奏)", "午夜节拍 (伴奏)")), 20_000);
        host.screenshot("song-studio");
        assertTrue(host.current() instanceof SongStudioActivity);

        // the singers of the accompaniments; the categories with their themes; the chorus
        // invitations (the first page: of those the user follows)
        open("歌手", Arrays.asList("DJ小雨", "DJ老K", "DJ阿峰"));
        host.screenshot("song-studio-singers");
        back();
        open("分类", Arrays.asList("热门", "经典", "老歌"));
        host.screenshot("song-studio-categories");
        back();
        open("合唱", Arrays.asList("好友合唱", "故乡的云 (伴奏)", "阿峰"));
        host.screenshot("song-studio-chorus");
        // the row is drawn inside its list, not hidden above it by the pull-to-refresh header
        assertTrue(inView(host.current().getWindow().getDecorView(), "故乡的云 (伴奏)"));
        back();
        // a row of the 热门 page opens its accompaniment page: its week's and all-time ranks list the
        // user's song sung to it, its chorus tab the invitation to it (no page left with its empty note)
        host.tapText("夜色霓虹 (伴奏)");
        List<String> empty = Arrays.asList("暂无人上榜，快来演唱成为第一名吧！", "暂无人上榜，快来演唱占据榜首吧", "暂无人发起合唱，您来成为第一个吧！");
        host.pumpUntil(() -> host.current() instanceof SimpleAccompanyActivity && host.screenTexts().contains("周榜")
                && Collections.disjoint(host.screenTexts(), empty), 20_000);
        for (int i = 0; i < 5; i++) host.pump();
        host.screenshot("song-studio-accompany");
    }

    @Test
    @Config(application = RoomTestApp.class)
    public void entryRowComesBackWhenRecreated() {
        ActivityController<SongStudioActivity> controller = Robolectric.buildActivity(SongStudioActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SongStudioActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // the restored entry row's fragment finds its container again and shows its view
        Fragment picker = controller.get().getSupportFragmentManager().getFragments().get(0);
        Fragment row = picker.getChildFragmentManager().getFragments().get(0);
        assertTrue(row.getView() != null && row.getView().getParent() != null);
    }

    @Test
    @Config(application = RoomTestApp.class)
    public void showRoomKeepsItsPaimaiButtonWhenRecreated() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongStudioActivity.class).putExtra("isPaimaiRoom", true);
        ActivityController<SongStudioActivity> controller = Robolectric.buildActivity(SongStudioActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // the restored picker of a show room still offers 排麦 (queue for the mic with no song)
        assertTrue(inView(controller.get().getWindow().getDecorView(), "排麦"));
    }

    private static boolean inView(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.getGlobalVisibleRect(new Rect());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (inView(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private void open(String entry, List<String> listed) throws Exception {
        host.tapText(entry);
        host.pumpUntil(() -> !(host.current() instanceof SongStudioActivity)
                && host.screenTexts().containsAll(listed), 20_000);
        for (int i = 0; i < 5; i++) host.pump();
    }

    private void back() throws Exception {
        host.current().finish();
        host.pumpUntil(() -> host.current() instanceof SongStudioActivity, 5_000);
        for (int i = 0; i < 6; i++) host.pump();
    }
}
