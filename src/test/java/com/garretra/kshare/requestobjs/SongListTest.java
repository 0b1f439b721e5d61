/*
 * Parses the same song-sheet detail twice into one SongList, as a refresh does. The list must
 * still hold each song once, in order.
 */
package com.garretra.kshare.requestobjs;

import static org.junit.Assert.assertEquals;

import cn.symetix.gallavia.room.RoomTestApp;

import com.garretra.kshare.API.APIKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A song sheet's detail as the server sends it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RoomTestApp.class)
public class SongListTest {

    @Test
    public void detailLoadedAgainListsEachSongOnce() {
        String detail = "{\"result\":{\"slid\":\"9\",\"count\":2,"
                + "\"songlist\":[{\"tid\":\"1\",\"type\":\"first\"},{\"tid\":\"2\",\"type\":\"first\"}]}}";
        SongList sheet = new SongList();
        // The second identical parse must replace the songs, not append them, which would give 4
        // entries.
        sheet.parseOut(APIKey.APIKey_Weibo_Songlist_Detail, detail);
        // a refresh of the same sheet
        sheet.parseOut(APIKey.APIKey_Weibo_Songlist_Detail, detail);
        assertEquals(2, sheet.songlist.size());
        assertEquals("2", sheet.songlist.get(1).tid);
    }
}
