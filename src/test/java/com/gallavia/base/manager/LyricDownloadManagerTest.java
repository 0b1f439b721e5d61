/*
 * Runs LyricDownloadManager against a StandInServer that is started fresh before each test and
 * stopped after it. Every listener callback is recorded in order, and the test polls through
 * waitHeard, which idles the paused main looper so that posted callbacks run. The server's log of
 * served requests shows whether a load reached the network or was answered from the cache.
 */
package com.gallavia.base.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kuaiyuhudong.djshow.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The player's lyric download: a song's lyric file is fetched from the stand-in server into the
 * lyric cache, as the player does when a song starts; a second start finds the cached file at once
 * without asking again, and a lyric the server does not have is reported as failed.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LyricDownloadManagerTest {
    private static final String URL = "https://res.musicsvc.example/lrc/";
    private static final long TIMEOUT_MS = 20_000;

    private StandInServer server;
    /**
     * Holds one entry per callback in arrival order, so index 0 is the first answer; files grows
     * only on success, so its indices count successes alone.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    private final List<File> files = Collections.synchronizedList(new ArrayList<File>());
    private LyricDownloadManager manager;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        manager = new LyricDownloadManager();
        manager.setOnLoadListener(new LyricDownloadManager.OnLoadListener() {
            @Override
            public void onLoadSuccess(File file) {
                heard.add("success");
                files.add(file);
            }

            @Override
            public void onLoadFail(String errorMsg) {
                heard.add("fail");
            }
        });
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Loops until count callbacks are heard. In PAUSED mode posted work runs only when the main
     * looper is idled, so each pass idles it and then sleeps 10 ms. After TIMEOUT_MS, which is 20
     * s, it fails and shows what was heard and served.
     */
    private void waitHeard(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (heard.size() < count) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in time; heard " + heard + "; served " + server.served());
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private long requestsFor(String name) {
        // This is a substring match on the served entries, so a longer name containing the given
        // one would also be counted.
        return server.served().stream().filter(s -> s.contains("/lrc/" + name)).count();
    }

    @Test
    public void lyricIsDownloadedOnceThenReadFromCache() throws Exception {
        manager.loadLyricFromUrl(URL + "m50001.lrc");
        waitHeard(1);
        assertEquals("success", heard.get(0));
        // The expected bytes are read from the server's default directory under data/files,
        // followed by the URL's host and path.
        byte[] served = Files.readAllBytes(new File(StandInServer.defaultDir(), "data/files/res.musicsvc.example/lrc/m50001.lrc").toPath());
        assertArrayEquals(served, Files.readAllBytes(files.get(0).toPath()));

        // No waitHeard here: the size check on the next line needs the cached answer to arrive
        // within this call.
        manager.loadLyricFromUrl(URL + "m50001.lrc");
        assertEquals("a cached lyric answers at once", 2, heard.size());
        assertEquals(files.get(0), files.get(1));
        // Exactly one request in total means the second load never reached the server.
        assertEquals(1, requestsFor("m50001.lrc"));
    }

    @Test
    public void missingLyricFails() throws Exception {
        manager.loadLyricFromUrl(URL + "m404.lrc");
        waitHeard(1);
        assertEquals("fail", heard.get(0));
        // A missing lyric is requested exactly once, with no retry, before the failure is
        // reported.
        assertTrue(server.served().toString(), requestsFor("m404.lrc") == 1);
    }
}
