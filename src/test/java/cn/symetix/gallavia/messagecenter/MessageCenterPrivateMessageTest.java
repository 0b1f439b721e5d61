/*
 * Signs in a fresh account (uid 2001) with its message count set to zero, then creates the
 * MessageCenter service. Two private messages from uid 3001 are built as socket JSON and passed to
 * OnMessageReceived, and the paused main looper is idled after each one. The test then reads back
 * the talk stored in DBManager, the session's notifyMessage count, the broadcasts the application
 * sent, and the copy of the count in SessionUtil's static info.
 */
package cn.symetix.gallavia.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.symetix.gallavia.db.DBManager;
import cn.symetix.gallavia.message.model.Talk;
import cn.symetix.gallavia.room.SocketRouter;
import cn.symetix.gallavia.room.message.SocketMessage;

import com.gallavia.base.utils.SessionUtil;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;

/**
 * A private message arriving on the message center's socket: it is stored in its talk, counted as
 * unread and announced to the screens.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessageCenterPrivateMessageTest {
    private Application app;
    /**
     * Only create() is run here, so the service stays alive across the test until tearDown
     * destroys it.
     */
    private ServiceController<MessageCenter> center;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Removing the account first leaves uid 2001 as the only account in the shared session.
        Session.getSharedSession().deleteAccount();
        Account me = new Account();
        me.uid = "2001";
        me.mToken = "standin-sig-2001";
        Session.getSharedSession().addAccount(me);
        // The session object is shared between tests, so the count is reset here; otherwise the
        // assertion that it equals 2 would also count messages from earlier tests.
        Session.getSharedSession().getNotifyNum().notifyMessage = 0;
        center = Robolectric.buildService(MessageCenter.class).create();
    }

    @After
    public void tearDown() {
        center.destroy();
        Session.getSharedSession().deleteAccount();
    }

    @Test
    public void incomingMessageIsStoredCountedAndAnnounced() throws Exception {
        // The first message's JSON is kept so it can be compared with the "extends" extra of the
        // first private broadcast.
        String first = receive("3001", "今晚一起听歌吗", "m-1", 1700000000L);
        // Its ts is 60 above the first message's, so it is the later message: the talk ends with 2
        // unread and this message's content as its summary.
        receive("3001", "新歌单发你了", "m-2", 1700000060L);

        Talk talk = DBManager.getInstance(app).getTalkById("3001");
        assertEquals(2, talk.getUnread());
        assertEquals("新歌单发你了", talk.getSummary());
        assertEquals(2, Session.getSharedSession().getNotifyNum().notifyMessage);

        int privateMessages = 0;
        boolean countsChanged = false;
        // Broadcasts are walked in the order they were sent, so the first MessageCenter_Private
        // intent found belongs to the first message.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (MessageCenterAction.MessageCenter_Private.getValue().equals(intent.getAction())) {
                // The post-increment compares the old value, so only the first matching intent
                // (when the counter was still 0) has its extra checked.
                if (privateMessages++ == 0) assertEquals(first, intent.getStringExtra("extends"));
            }
            // The |= keeps countsChanged true once any single broadcast matches.
            countsChanged |= "update_notifymessage_broadcast".equals(intent.getAction());
        }
        assertEquals(2, privateMessages);
        assertTrue(countsChanged);
        // The application hands the new count to the DJ screens.
        assertEquals(2, SessionUtil.getStaticInfo().notifyMessage);
    }

    /** Feeds one private message from uid to the signed-in user, as the socket delivers it. */
    private String receive(String uid, String content, String id, long ts) throws Exception {
        // The text part is turned into a string before it is put into the message, so "text" holds
        // JSON text rather than a nested object.
        JSONObject text = new JSONObject().put("type", "text").put("content", content);
        String json = new JSONObject()
                .put("type", "talkto")
                .put("src", "HALL")
                .put("text", text.toString())
                .put("from", new JSONObject().put("uid", uid).put("nickname", "阿峰"))
                .put("to", new JSONObject().put("uid", "2001"))
                .put("cdata", id)
                .put("ts", ts)
                .toString();
        center.get().OnMessageReceived(SocketMessage.createMessage(json, SocketRouter.MsgType.LIVE));
        // In PAUSED looper mode, work posted to the main thread runs only when the looper is
        // idled, so the database write and the broadcasts are done before receive returns.
        shadowOf(Looper.getMainLooper()).idle();
        return json;
    }
}
