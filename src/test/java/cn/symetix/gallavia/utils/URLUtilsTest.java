/*
 * Parses a stream URL that has only a host and port and checks the snapshot config built from it:
 * host and port are taken from the URL.
 */
package cn.symetix.gallavia.utils;

import static org.junit.Assert.assertEquals;

import cn.symetix.gallavia.room.RoomTestApp;
import cn.symetix.gallavia.room.snapshot.SnapshotConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The snapshot server is read from the stream URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RoomTestApp.class)
public class URLUtilsTest {

    @Test
    public void streamUrlWithoutIntervalKeepsItsServer() {
        SnapshotConfig config = URLUtils.parseUrlToSnapshotConfig("udp://shots.live.example:9000");
        assertEquals("shots.live.example", config.mHost);
        assertEquals(9000, config.mPort);
        // The URL gives no interval, so the 10 expected here is the value used when none is
        // present.
        assertEquals(10, config.mTime);
    }
}
