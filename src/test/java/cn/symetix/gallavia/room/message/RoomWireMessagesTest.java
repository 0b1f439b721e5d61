/*
 * Checks two directions of the room's wire format: how a server line becomes a typed live message,
 * and which parameters an outgoing mic or gift message puts into its command. The parse tests pass
 * a JSON line through SocketMessage.createMessage with the LIVE type and cast the parse result to
 * the subclass they expect. The send tests build each message around a Room whose rid is "88" and
 * read the parameter map that getSocketMessage produces. No test shares state with another.
 */
package cn.symetix.gallavia.room.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.symetix.gallavia.room.RoomTestApp;
import cn.symetix.gallavia.room.SocketRouter;

import com.garretra.kshare.requestobjs.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** The room's wire messages: what a server line becomes, and what the room sends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RoomTestApp.class)
public class RoomWireMessagesTest {

    /**
     * Unwraps the parse result and casts it to LiveMessage; a caller's narrower cast fails if the
     * line parsed to another type.
     */
    private static LiveMessage parse(String line) {
        return (LiveMessage) SocketMessage.createMessage(line, SocketRouter.MsgType.LIVE).mResult.mParseResult;
    }

    @Test
    public void pkScoreIsFoundBySideAndPropBySideWhenItNamesNoUser() {
        // One score line with two sides: "from" is uid 10 with score 30 and one top fan, "to" is
        // uid 20 with score 45, and a prop is attached to the "to" side only.
        McPkMessage score = (McPkMessage) parse("{\"type\":\"multipkscore\",\"uid\":\"10\",\"pk\":{"
                + "\"from\":{\"uid\":\"10\",\"rid\":\"100\",\"score\":30,\"top\":[{\"uid\":\"7\",\"name\":\"Fan\"}]},"
                + "\"to\":{\"uid\":\"20\",\"rid\":\"200\",\"score\":45},"
                + "\"toprop\":{\"name\":\"baoji\",\"state\":\"start\",\"bonus\":1.5,\"duration\":30000},"
                + "\"countdown\":90}}");
        McPkMessage.PK pk = score.pk;
        assertEquals(McPkMessage.PkMsgType.Score, score.mType);
        assertEquals(90, pk.countdown);
        // getScoreByUid returns the side whose uid matches: "10" gives 30, "20" gives 45, and an
        // unknown or empty uid gives null.
        assertEquals(30, pk.getScoreByUid("10").score);
        assertEquals("7", pk.getScoreByUid("10").top.get(0).mUid);
        assertEquals(45, pk.getScoreByUid("20").score);
        assertNull(pk.getScoreByUid("99"));
        assertNull(pk.getScoreByUid(""));
        // The prop lookup for uid 20 returns the toProp object itself, so its 1.5 bonus is read
        // straight from that side.
        assertSame(pk.toProp, pk.getPKPropByUid("20"));
        assertEquals(1.5, pk.getPKPropByUid("20").bonus, 0);
        assertNull("the other side used no prop", pk.getPKPropByUid("10"));

        // A finish line has no pk block, so pk stays null, and its action TIMEEND maps to
        // TIME_END.
        McPkMessage finish = (McPkMessage) parse("{\"type\":\"multipkfinish\",\"uid\":\"10\",\"action\":\"TIMEEND\"}");
        assertEquals(MicMessage.CannelMicAction.TIME_END, finish.mPkDissConnAction);
        assertNull(finish.pk);
    }

    @Test
    public void giftLineDefaultsCustomLinesAndRankChange() {
        // The custom value "a%0Ab" is URL-encoded, and the decoded newline splits it into the two
        // lines "a" and "b".
        GiftMessage gift = (GiftMessage) parse("{\"type\":\"gift\",\"uid\":\"3\",\"touid\":\"4\",\"gid\":\"12\","
                + "\"from\":{\"uid\":\"3\",\"name\":\"A\"},\"custom\":\"a%0Ab\",\"roomrankchanged\":1,"
                + "\"pk\":{\"from\":{\"uid\":\"4\",\"score\":5}}}");
        assertEquals("12", gift.gift);
        assertEquals("4", gift.toUid);
        assertEquals("A", gift.mFrom.mNickname);
        // The line has no content or display keys, and both fields come out as the string "0".
        assertEquals("0", gift.content);
        assertEquals("0", gift.display);
        assertArrayEquals(new String[]{"a", "b"}, gift.mCustoms);
        // roomrankchanged 1 asks for a rank list update, while 0 in the plain line below does not.
        assertTrue(gift.needToUpdateGiftRankList());
        assertEquals(5, gift.pk.getScoreByUid("4").score);

        GiftMessage plain = (GiftMessage) parse("{\"type\":\"gift\",\"uid\":\"3\",\"gid\":\"12\",\"roomrankchanged\":0}");
        assertFalse(plain.needToUpdateGiftRankList());
        assertNull(plain.mCustoms);
        assertNull(plain.pk);
    }

    @Test
    public void sharedRoomKeyIsReadFromCmdAndViewBothSetsBothPanels() {
        // The key comes from cmd "share" even though the type is "talk".
        LiveMessage share = parse("{\"cmd\":\"share\",\"type\":\"talk\",\"uid\":\"3\"}");
        assertEquals(MessageKey.Message_Share, share.mKey);
        // The upper-case type TALK still maps to Message_Talk, and a view naming both public and
        // talkto selects Both; a line with only the unknown panel value "odd" comes out Public.
        LiveMessage talk = parse("{\"cmd\":\"server\",\"type\":\"TALK\",\"uid\":\"3\",\"view\":\"public,talkto\"}");
        assertEquals(MessageKey.Message_Talk, talk.mKey);
        assertEquals(LiveMessage.PanelType.Both, talk.mPanel);
        assertEquals(LiveMessage.PanelType.Public, parse("{\"type\":\"talk\",\"uid\":\"3\",\"panel\":\"odd\"}").mPanel);
    }

    @Test
    public void micCommandsSendOnlyWhatIsSet() {
        Room room = new Room();
        room.rid = "88";

        // The request sends its mid and media alongside cmd and the room's rid. No touid, action
        // or duration is sent, because none was set.
        MicMessage req = new MicMessage(MicMessage.MicType.ReqMic, room);
        req.mMicId = "1";
        req.mMedia = "audio";
        Map<String, String> sent = req.getSocketMessage().mCommend.parameter;
        assertEquals("reqmic", sent.get("cmd"));
        assertEquals("88", sent.get("room"));
        assertEquals("1", sent.get("mid"));
        assertEquals("audio", sent.get("media"));
        assertFalse(sent.containsKey("touid"));
        assertFalse(sent.containsKey("action"));
        assertFalse("no song, no duration", sent.containsKey("duration"));

        // A cancel with a target uid, an admin action and a song id sends touid, the action as
        // "online_admin", and duration "0".
        MicMessage down = new MicMessage(MicMessage.MicType.CancelMic, room);
        down.mUid = "42";
        down.mAction = MicMessage.CannelMicAction.OnLineByAdmin;
        down.mSongId = "s1";
        sent = down.getSocketMessage().mCommend.parameter;
        assertEquals("42", sent.get("touid"));
        assertEquals("online_admin", sent.get("action"));
        assertEquals("0", sent.get("duration"));

        // Ending the host mic maps to cmd controlmic with op "end".
        sent = new MicMessage(MicMessage.MicType.Control_End_HostMic, room).getSocketMessage().mCommend.parameter;
        assertEquals("controlmic", sent.get("cmd"));
        assertEquals("end", sent.get("op"));
        assertFalse("an X request without a position sends none",
                new MicMessage(MicMessage.MicType.XReqMic, room).getSocketMessage().mCommend.parameter.containsKey("pos"));

        // A gift with only its target and id set leaves count out of the parameters.
        GiftMessage gift = new GiftMessage(GiftMessage.GiftMessageType.Message_Gift, room);
        gift.toUid = "4";
        gift.gift = "12";
        sent = gift.getSocketMessage().mCommend.parameter;
        assertEquals("gift", sent.get("cmd"));
        assertEquals("12", sent.get("gift"));
        assertFalse("empty count is left out", sent.containsKey("count"));
    }
}
