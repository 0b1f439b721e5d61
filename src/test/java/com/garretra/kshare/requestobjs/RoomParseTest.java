/*
 * Feeds JSON objects to Room.parseRoom on one Room and checks the fields and helper methods after
 * each call. Later calls on the same object show which fields keep their old value when a key is
 * absent. They also show which fields are replaced or cleared. The cases are the password flag,
 * owner and creator, room type, vice admins, anchors, the host mic and the mics list.
 */
package com.garretra.kshare.requestobjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.symetix.gallavia.room.RoomTestApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Room info as the server sends it: the rules parseRoom applies, and the mic users it keeps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RoomTestApp.class)
public class RoomParseTest {

    @Test
    public void roomInfoFieldsOwnerAndPassword() throws Exception {
        Room room = new Room();
        // needpwd arrives as the boolean true here, which the assertion shows is not taken as a
        // password request. The string "1" in the second parse is.
        room.parseRoom(new JSONObject("{\"rid\":\"88\",\"roomname\":\"old\",\"name\":\"Night DJ\",\"creator\":\"1\","
                + "\"needpwd\":true,\"isonline\":\"1\",\"usercount\":12,\"type\":\"SHOW\","
                + "\"owner\":{\"uid\":\"500\"},\"nickname\":\"Boss\",\"admins\":[\"7\",\"\"],\"micnt\":\"3\"}"));
        assertEquals("Night DJ", room.name);
        assertFalse("only the string 1 asks for a password", room.needpwd);
        assertTrue(room.isonline);
        assertEquals(12, room.onlineusers);
        assertEquals("the owner's uid replaces creator", "500", room.creator);
        assertEquals("Boss", room.owner.mNickname);
        assertEquals(Room.RoomClass.Show, room.getRoomClass());
        assertTrue(room.isLongMic());
        assertTrue(room.isViceAdmin("7"));
        // The admins array holds "7" and an empty string, and the count of 1 shows that the empty
        // entry is skipped.
        assertEquals(1, room.viceCount());
        assertEquals("3", room.micnt);

        // This object carries roomtype but no type key, and it lacks micnt. The assertions show
        // which earlier values survive.
        room.parseRoom(new JSONObject("{\"rid\":\"88\",\"roomtype\":\"galaxy\",\"needpwd\":\"1\"}"));
        assertTrue(room.needpwd);
        assertEquals("an unknown type is a normal room", Room.RoomClass.Normal, room.getRoomClass());
        assertEquals("micnt keeps its value when absent", "3", room.micnt);
    }

    @Test
    public void micUsersAnchorsAndHostMic() throws Exception {
        Room room = new Room();
        // Anchor 1 appears both as the main anchor ("Main") and in the list ("InList"). The
        // hostmic status 1 marks the user as on the host mic.
        room.parseRoom(new JSONObject("{\"rid\":\"9\",\"type\":\"user\",\"anchor\":{\"uid\":\"1\",\"name\":\"Main\"},"
                + "\"anchors\":[{\"uid\":\"1\",\"name\":\"InList\"},{\"uid\":\"2\",\"name\":\"Second\"}],"
                + "\"hostmic\":{\"status\":1,\"user\":{\"uid\":\"3\"}}}"));
        assertEquals("the main mic wins over the list", "Main", room.getAnchorByUid("1").mNickname);
        assertEquals("Second", room.getAnchorByUid("2").mNickname);
        assertNull(room.getAnchorByUid("4"));
        // Status 1 sets isOnHostMic; the later status 2 clears it.
        assertTrue(room.hostMicer.isOnHostMic);

        // a later info without "anchors" and with an empty "anchor" keeps the mics
        room.parseRoom(new JSONObject("{\"rid\":\"9\",\"type\":\"user\",\"anchor\":{},"
                + "\"hostmic\":{\"status\":2,\"user\":{\"uid\":\"3\"}}}"));
        assertEquals("Main", room.getAnchorByUid("1").mNickname);
        assertEquals("Second", room.getAnchorByUid("2").mNickname);
        assertFalse(room.hostMicer.isOnHostMic);
        // an empty list clears them
        room.parseRoom(new JSONObject("{\"rid\":\"9\",\"anchors\":[]}"));
        assertNull(room.getAnchorByUid("2"));
        // After the list is cleared, the main anchor is still found, and it is the very micUser
        // object, not a copy.
        assertSame(room.micUser, room.getAnchorByUid("1"));

        // Host mic support needs both the enable flag and a room class that allows it; FullShow
        // turns it off.
        room.isEnableHostMic = true;
        assertTrue(room.isSupportHostMic());
        room.setRoomClass(Room.RoomClass.FullShow);
        assertFalse("show rooms have no host mic", room.isSupportHostMic());
    }

    @Test
    public void refreshedMicsReplaceTheOldOnes() throws Exception {
        Room room = new Room();
        room.parseRoom(new JSONObject("{\"rid\":\"9\",\"mics\":[\"1\",\"2\"]}"));
        room.parseRoom(new JSONObject("{\"rid\":\"9\",\"mics\":[\"2\",3]}"));
        // The second list replaces the first instead of adding to it, and the number 3 comes back
        // as the string "3".
        assertEquals(java.util.Arrays.asList("2", "3"), room.mics);
    }
}
