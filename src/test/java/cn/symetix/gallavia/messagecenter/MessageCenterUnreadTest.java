/*
 * Signs in uid 2001 and zeroes every count in the session. The test then stores three talks with
 * unread messages (a stranger's, a family's and the SYSTEM_TALK id) and sets the gift, like and
 * reply counts. MessageCenter.getLocalMessageUnRead must return their total and also split the
 * talks into notifyMessage and sysytemMessage_Lixian. After markTalkRead clears all three talks,
 * the total must drop by the talks' share while the other counts stay.
 */
package cn.symetix.gallavia.messagecenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.symetix.gallavia.db.DBManager;
import cn.symetix.gallavia.message.model.Talk;
import cn.symetix.gallavia.room.message.ChatMessage;

import com.gallavia.base.utils.SessionUtil;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The unread total of the message center: private talks, the system talk, gifts, likes, replies. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessageCenterUnreadTest {
    /**
     * Talk id whose unread count is expected in sysytemMessage_Lixian rather than in
     * notifyMessage.
     */
    private static final String SYSTEM_TALK = "1452915";

    private Application app;
    /**
     * This is the session's own count object, so the assertions below see whatever
     * getLocalMessageUnRead writes into it.
     */
    private Session.NotifyCount counts;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Session.getSharedSession().deleteAccount();
        Account me = new Account();
        me.uid = "2001";
        me.mToken = "standin-sig-2001";
        Session.getSharedSession().addAccount(me);
        counts = Session.getSharedSession().getNotifyNum();
        // The shared session keeps its counts between tests, so all of them start from zero here.
        counts.setCountAllZero();
    }

    @After
    public void tearDown() {
        // reply and song_reply live in static info and are set by the test, so they are cleared
        // here for later tests.
        SessionUtil.getStaticInfo().reply = 0;
        SessionUtil.getStaticInfo().song_reply = 0;
        Session.getSharedSession().deleteAccount();
    }

    @Test
    public void totalCountsEveryKindOfUnread() {
        DBManager db = DBManager.getInstance(app);
        db.saveTalk(talk("3001", 2, ChatMessage.ChatBroadcastType.NO));     // a stranger's talk
        db.saveTalk(talk("3002", 1, ChatMessage.ChatBroadcastType.FAMILY)); // a family talk
        db.saveTalk(talk(SYSTEM_TALK, 4, ChatMessage.ChatBroadcastType.SYSTEM));
        counts.count_GiftUnRead = 3;
        counts.count_zanUnRead = 5;
        SessionUtil.getStaticInfo().reply = 1;
        SessionUtil.getStaticInfo().song_reply = 2;

        // 2 + 1 unread in the two private talks, 4 in the system talk, 3 gifts, 5 likes, 1 reply
        // and 2 song replies give 18.
        assertEquals(3 + 4 + 3 + 5 + 1 + 2, MessageCenter.getLocalMessageUnRead(app));
        // The private messages and the system talk are kept apart for the tabs.
        assertEquals(3, counts.notifyMessage);
        assertEquals(4, counts.sysytemMessage_Lixian);

        // Read talks no longer count; gifts, likes and replies still do.
        db.markTalkRead("3001");
        db.markTalkRead("3002");
        db.markTalkRead(SYSTEM_TALK);
        // With all three talks read, only 3 + 5 + 1 + 2 = 11 remains.
        assertEquals(3 + 5 + 1 + 2, MessageCenter.getLocalMessageUnRead(app));
        assertEquals(0, counts.notifyMessage);
        assertEquals(0, counts.sysytemMessage_Lixian);
    }

    /**
     * Builds an unsaved talk of the given broadcast type with its last time set to now.
     */
    private static Talk talk(String id, int unread, ChatMessage.ChatBroadcastType type) {
        Talk talk = new Talk();
        talk.setId(id);
        talk.setUnread(unread);
        talk.setBroadcastType(type);
        talk.setLastTime(System.currentTimeMillis());
        return talk;
    }
}
