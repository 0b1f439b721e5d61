/*
 * Opens the room-game views directly in a Robolectric FragmentActivity: the ti-bao bar both alone
 * and through LiveController, the ranking and PK views, the fans-club host task fragment, the
 * lucky wheel and the guess detail dialog. The looper is paused, so tests idle it, or advance its
 * clock, before reading what is shown. Most checks read the visible texts gathered by texts(),
 * which walks the view tree. The wheel checks read the rotation left once the spin has had time to
 * finish.
 */
package cn.symetix.gallavia.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.LooperMode.Mode.PAUSED;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.gallavia.blackbeauty.room.game.fans.fragment.TaskMcFragment;
import cn.gallavia.blackbeauty.room.game.fans.model.HostMission;
import cn.gallavia.blackbeauty.room.game.fans.model.Task;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.game.tibao.widget.TiBaoLayout;
import cn.symetix.gallavia.room.test.LiveController;

import com.garretra.kshare.requestobjs.LiveGame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The room games' views open as the room controllers build them (each crashed before its layout
 * was arranged): the ti-bao bar takes the host's mode taps, the fullshow room's small ranking bar
 * binds, and the fans club's host tasks list its rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RoomTestApp.class)
@LooperMode(PAUSED)
public class RoomGameViewsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    /**
     * Collects the text of visible TextViews depth-first, in child order.
     */
    private static void texts(View v, List<String> out) {
        // A view that is not VISIBLE is skipped along with all its children, so hidden texts never
        // count.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void tiBaoBarAndRankingOpen() {
        TiBaoLayout bar = new TiBaoLayout(activity);
        activity.setContentView(bar);
        // The host's mode is set before the host controls are shown and tapped.
        bar.updateHost("DD");
        bar.setHostControlVisible(true);
        TextView hostTi = bar.findViewById(R.id.hostTiView);
        hostTi.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        texts(bar, shown);
        // After one tap the host's mode view shows this label, while the bar still shows both
        // sides and the next-round label.
        assertEquals("和", hostTi.getText().toString());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("踢", "爆", "下一轮")));

        McRankingView small = new McRankingView(activity, true);
        // With the arguments "1", "500" and "0", the first-place text view must be visible.
        small.updateData("1", "500", "0");
        assertEquals(View.VISIBLE, small.tv_first.getVisibility());
    }

    /** A round with its highest sides kept but no current side yet: the room's ti-bao bar still opens. */
    @Test
    public void tiBaoBarOpensOnARoundWithOnlyItsHighestSides() {
        RelativeLayout root = new RelativeLayout(activity);
        FrameLayout bottom = new FrameLayout(activity);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        root.addView(bottom, new RelativeLayout.LayoutParams(-1, -2));
        activity.setContentView(root);
        LiveController controller = new LiveController(activity, root, bottom, new FrameLayout(activity));
        LiveGame game = new LiveGame();
        game.dataTb = new LiveGame.DataTb();
        game.dataTb.mode = "DD";
        game.dataTb.ti_highest = new LiveGame.DataTb.TB();
        game.dataTb.ti_highest.score_total = 500;
        // The user lists are empty but not null.
        game.dataTb.ti_highest.users = new ArrayList<>();
        game.dataTb.bao_highest = new LiveGame.DataTb.TB();
        game.dataTb.bao_highest.score_total = 300;
        game.dataTb.bao_highest.users = new ArrayList<>();
        // After the event and an idle, the bar must be the first child of bottom.
        controller.setLiveGameEvent(game, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bottom.getChildAt(0) instanceof TiBaoLayout);
    }

    @Test
    public void hostTasksListTheirRows() {
        FrameLayout box = new FrameLayout(activity);
        // The fragment is added into the box by id, so the box needs a generated id.
        box.setId(View.generateViewId());
        activity.setContentView(box);
        TaskMcFragment fragment = new TaskMcFragment();
        activity.getSupportFragmentManager().beginTransaction().add(box.getId(), fragment).commitNow();
        HostMission mission = new HostMission();
        mission.setName("主播任务一");
        Task task = new Task();
        task.setName("收到礼物");
        task.setCurrent(3);
        task.setValue(10);
        mission.setTasks(Collections.singletonList(task));
        // The first argument is null; only the host mission is given.
        fragment.setData(null, mission);
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 720 by 1280 pixel measure and layout gives the fragment's views a size before
        // their texts are read.
        box.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        box.layout(0, 0, 720, 1280);
        List<String> shown = new ArrayList<>();
        texts(box, shown);
        // "3/10" is the task's current value 3 over its value 10.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("主播任务一", "收到礼物", "3/10", "帮ta")));
    }

    @Test
    public void luckyWheelWithoutPrizeListSpins() {
        cn.symetix.gallavia.game.view.LuckyDialogViewController lucky =
                cn.symetix.gallavia.game.view.LuckyDialogViewController.newInstance(activity);
        activity.setContentView(lucky.getView());
        // No prize list: the six placeholder slots have no ids.
        lucky.updateView();
        // With no prize list there is no bean whose id could match 7, yet the wheel must still
        // turn.
        lucky.startTurning(7);
        // Advances the paused looper's clock by 6 s so the spin animation can run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        View wheel = lucky.getView().findViewById(R.id.luckyLayout);
        assertTrue(((cn.symetix.gallavia.game.widget.LuckyLayout) wheel).getLuckyWheelView().getRotation() > 0);
    }

    @Test
    public void luckyWheelOfEightStopsOnTheWinningSlot() {
        cn.symetix.gallavia.game.view.LuckyDialogViewController lucky =
                cn.symetix.gallavia.game.view.LuckyDialogViewController.newInstance(activity);
        activity.setContentView(lucky.getView());
        List<cn.symetix.gallavia.game.test.LuckyBean> beans = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            cn.symetix.gallavia.game.test.LuckyBean bean = new cn.symetix.gallavia.game.test.LuckyBean();
            // Ids run from 100 to 107, so id "103" is the bean at index 3.
            bean.id = "" + (100 + i);
            bean.text = "Gift_" + i;
            beans.add(bean);
        }
        lucky.setLuckyBeanList(beans);
        lucky.updateView();
        // The prize in slot 3 wins; the wheel turns so that slot ends under the pointer, as slot
        // 0 would after whole turns: (8 - 3) slots of 45 degrees past a full circle.
        lucky.startTurning(103);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        float rotation = ((cn.symetix.gallavia.game.widget.LuckyLayout) lucky.getView().findViewById(R.id.luckyLayout))
                .getLuckyWheelView().getRotation();
        // 360 degrees over 8 slots gives 45 each, and 8 - 3 = 5 slots gives 225 degrees once whole
        // turns are removed.
        assertEquals(5 * 45f, rotation % 360f, 0.01f);
    }

    @Test
    public void guessDetailOpensWithItsRows() {
        org.robolectric.android.controller.ActivityController<androidx.appcompat.app.AppCompatActivity> c =
                Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class);
        // The theme is set between build and setup, so it is in place before onCreate runs.
        c.get().setTheme(R.style.bb_AppTheme_White);
        androidx.appcompat.app.AppCompatActivity host = c.setup().get();
        cn.symetix.gallavia.room.game.guess.GuessDetailFragment.newInstance(new com.garretra.kshare.requestobjs.LiveGame.DataGuess())
                .show(host.getSupportFragmentManager(), "guess");
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        texts(host.getSupportFragmentManager().findFragmentByTag("guess").getView(), shown);
        // DataGuess is empty, so only the fixed heading and labels are expected.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("竞猜详情", "竞猜题目", "赔率", "赢得金币")));
    }

    @Test
    public void rankingDataAfterLeavingTheScreen() {
        McRankingView ranking = new McRankingView(activity, true);
        activity.setContentView(ranking);
        // Replacing the content detaches the ranking view from the window before the data arrives.
        activity.setContentView(new FrameLayout(activity));
        ranking.updateData("2", "500", "300");
        // The second score row must still be shown after updateData on a detached view.
        assertEquals(View.VISIBLE, ranking.ll_score2.getVisibility());
    }

    @Test
    public void pkCountdownInAHalfHourZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Kolkata is UTC+5:30, a zone with a half-hour offset.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            McPkView pk = new McPkView(activity);
            activity.setContentView(pk);
            long until = System.currentTimeMillis() + 5000;
            // Polls in real time for up to 5 s, idling the looper every 20 ms, until the countdown
            // writes its first text.
            while (pk.tv_time.getText().length() == 0 && System.currentTimeMillis() < until) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The countdown must start at five minutes, despite the zone's half-hour offset.
            assertEquals("05:00", pk.tv_time.getText().toString());
            // Takes the view out of the window before the zone is restored.
            activity.setContentView(new FrameLayout(activity));
        } finally {
            // Restores the previous default so the zone change does not leak into later tests.
            TimeZone.setDefault(zone);
        }
    }
}
