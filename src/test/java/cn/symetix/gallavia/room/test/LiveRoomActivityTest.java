package cn.symetix.gallavia.room.test;

import android.widget.EditText;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.kuaiyuhudong.djshow.R;
import com.kuaiyuhudong.djshow.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * Entering a room from the room tab: the room screen joins the room through the room socket the
 * stand-in names (livesig), and a chat line typed there comes back through the room server into
 * the public chat list; a show room opens its own screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveRoomActivityTest {

    @Test
    public void chatLineComesBackThroughTheRoomServer() throws Exception {
        Account me = new Account();
        me.uid = "2001";
        me.mToken = "standin-sig-2001";
        me.nickname = "夜听者";
        Session.getSharedSession().addAccount(me);
        try (AppHost host = AppHost.startApp()) {
            host.tapText("房间");
            host.pumpUntil(() -> host.screenTexts().contains("午夜电音派对"), 60_000);
            host.tapText("午夜电音派对");
            host.pumpUntil(() -> host.current() instanceof LiveRoomActivity
                    && host.screenTexts().contains("房号 8801"), 30_000);
            host.tapText("说点什么…");
            host.pumpUntil(() -> host.screenTexts().contains("发送"), 10_000);
            EditText input = host.current().findViewById(R.id.et_msg);
            input.setText("今晚嗨起来");
            host.tapText("发送");
            host.pumpUntil(() -> host.screenTexts().stream().anyMatch(t -> t.contains("今晚嗨起来")), 20_000);
            host.screenshot("room-chat");
        }
    }

    @Test
    public void fullShowRoomReachesItsScreen() throws Exception {
        try (AppHost host = AppHost.startApp()) {
            host.tapText("房间");
            host.pumpUntil(() -> host.screenTexts().contains("车载串烧秀场"), 60_000);
            host.tapText("车载串烧秀场");
            host.pumpUntil(() -> host.current() instanceof LiveRoomActivity
                    && host.screenTexts().contains("房间ID: 8802"), 30_000);
            host.screenshot("room-fullshow");
        }
    }
}
