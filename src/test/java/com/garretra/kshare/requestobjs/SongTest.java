package com.garretra.kshare.requestobjs;

import static org.junit.Assert.assertEquals;

import cn.symetix.gallavia.room.RoomTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Downloading a song: a local recording is on the device and is not asked of the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RoomTestApp.class)
public class SongTest {

    @Test
    public void localSongIsNotDownloaded() {
        Song song = new Song();
        song.uid = Song.makeLocalSongUID("12", "34");
        song.download();
        assertEquals(Song.SongStatus.Default, song.mSongStatus);
    }
}
