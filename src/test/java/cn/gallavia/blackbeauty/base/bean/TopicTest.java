/*
 * Checks how Topic.getWeiBo() carries a topic's fields into the WeiBo it builds: the accompaniment
 * type string becomes a Song.BanzouType, and the fcid appears in the cover address.
 */
package cn.gallavia.blackbeauty.base.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.symetix.gallavia.room.RoomTestApp;

import com.garretra.kshare.requestobjs.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A topic as the list screens turn it into a WeiBo for the player. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RoomTestApp.class)
public class TopicTest {

    @Test
    public void weiBoKeepsTheTopicsBanzouType() {
        Topic climax = new Topic();
        // The string "segment" must come out as the Segment enum value on the built WeiBo.
        climax.setBztype("segment");
        assertEquals(Song.BanzouType.Segment, climax.getWeiBo().bztype);
        // a topic whose reply has no bztype is a whole accompaniment
        assertEquals(Song.BanzouType.Normal, new Topic().getWeiBo().bztype);
    }

    @Test
    public void weiBoCoverAddressNamesTheSong() {
        Topic work = new Topic();
        work.setType("first");
        work.setFcid("4711");
        work.setBzid("5101");
        work.setSong_name("晴天");
        work.setSong_singer("周杰伦");
        // Only the fcid is checked. The failure message is the address itself, so a broken build
        // shows what was produced.
        assertTrue(work.getWeiBo().fc_url, work.getWeiBo().fc_url.contains("fcid=4711"));
    }
}
