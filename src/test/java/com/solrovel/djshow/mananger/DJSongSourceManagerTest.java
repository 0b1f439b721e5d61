/*
 * Checks DJSongSourceManager's source lists and path matching against a server started fresh for
 * each test by StandInServer. Callbacks add each answer's names to heard, and waitFor idles the
 * paused main looper until enough answers arrive; on time-out it fails with what was heard and
 * served. The first test fetches the normal and local lists and then reads the cache. The second
 * seeds the cache, then checks findSource's folder matching and findLrc's lyric lookup against
 * real files under the app cache directory.
 */
package com.solrovel.djshow.mananger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.gallavia.base.bean.KSongSource;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.CacheUtil;
import com.kuaiyuhudong.djshow.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The song sources job: the music apps whose folders the local-song scan and the upload screen
 * look in. As the app's start does, the source lists are fetched from the stand-in server
 * (stubs/standin/data/sources.json); the built-in list answers at once, the server's replaces it
 * and is cached. Then the rules: a cached list is used without asking the server, a file matches a
 * source only by a whole folder, and a kugou song's lyric is found by its file name and mid.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DJSongSourceManagerTest {
    private static final long TIMEOUT_MS = 20_000;

    private StandInServer server;
    private Application app;
    /**
     * Filled by callbacks and read by the polling test; the synchronized wrapper keeps adds and
     * reads consistent whichever thread calls back.
     */
    private final List<List<String>> heard = Collections.synchronizedList(new ArrayList<List<String>>());

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Reduces an answer to its source names in order, so answers compare as plain lists.
     */
    private static List<String> names(RespBody.DJSongSource source) {
        List<String> names = new ArrayList<>();
        for (KSongSource s : source.getResult()) {
            names.add(s.getName());
        }
        return names;
    }

    private void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        // idle() runs only what is already due on the paused looper without moving its clock, and
        // the 10 ms sleep gives the server's reply time to arrive before the next pass.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached in time: " + what + "; heard " + heard + "; served " + server.served());
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void sourcesComeFromServerAfterBuiltInList() throws Exception {
        DJSongSourceManager manager = new DJSongSourceManager();

        manager.getSource(app, true, source -> heard.add(names(source)));
        // The first answer comes synchronously inside getSource, before the looper has been idled.
        assertEquals("the built-in list answers at once", 1, heard.size());
        assertEquals(4, heard.get(0).size());
        waitFor(() -> heard.size() == 2, "server list");
        assertEquals(java.util.Arrays.asList("酷狗", "qq音乐", "网易云音乐"), heard.get(1));
        assertEquals("qqmusic", manager.findSource("/storage/emulated/0/qqmusic/song/夜色.mp3").getType());

        heard.clear();
        // heard is cleared so the local list's two answers are counted from zero.
        manager.getLocalSource(app, true, source -> heard.add(names(source)));
        waitFor(() -> heard.size() == 2, "local server list");
        assertEquals(java.util.Arrays.asList("酷狗", "酷我音乐"), heard.get(1));
        assertEquals("kuwo", manager.findLocalSource("/sdcard/KuwoMusic/music/a.mp3").getType());

        // The server's list is kept for the next start.
        RespBody.DJSongSource cached = CacheUtil.getCache(app, "CACHE_SONG_SOURCE", RespBody.DJSongSource.class);
        assertEquals(java.util.Arrays.asList("酷狗", "qq音乐", "网易云音乐"), names(cached));
    }

    @Test
    public void cachedListIsUsedAndMatchesWholeFoldersAndLyrics() throws Exception {
        RespBody.DJSongSource stored = new RespBody.DJSongSource();
        KSongSource kugou = new KSongSource();
        kugou.setName("酷狗");
        kugou.setRoot("kgmusic");
        kugou.setLrcroot("kugou/lyrics");
        kugou.setType("kugou");
        stored.setResult(new ArrayList<>(Collections.singletonList(kugou)));
        CacheUtil.putCache(app, stored, "CACHE_SONG_SOURCE");
        DJSongSourceManager manager = new DJSongSourceManager();
        // Even with a cache in place, the manager holds no list until getSource is called, so
        // nothing matches yet.
        assertNull("no list yet: nothing matches", manager.findSource("/sdcard/kgmusic/download/a.mp3"));

        manager.getSource(app, false, source -> heard.add(names(source)));
        // One idle is enough, because the cached list answers without waiting for the network.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(Collections.singletonList("酷狗")), heard);
        assertTrue("the cached list is not fetched again", server.served().stream().noneMatch(s -> s.contains("upload_source")));

        assertEquals("kugou", manager.findSource("/sdcard/kgmusic/download/a.mp3").getType());
        assertNull("a folder that only contains the root's name", manager.findSource("/sdcard/mykgmusic/a.mp3"));
        assertNull("the root as the file's own name", manager.findSource("/sdcard/music/kgmusic"));

        File base = new File(app.getCacheDir(), "sd");
        // findSource looks only at the path string; the song file itself is never created, while
        // the lyric files are.
        File song = new File(base, "kgmusic/download/夜色-m50001.mp3");
        File lyrics = new File(base, "kugou/lyrics");
        lyrics.mkdirs();
        // A decoy holding the song's file name and m50001 but not the mid m50001x, so a lookup
        // that ignored the mid could pick it.
        new File(lyrics, "夜色-m50001-other.krc").createNewFile();
        File lyric = new File(lyrics, "夜色-m50001-hash-m50001x.krc");
        lyric.createNewFile();
        // For kugou the lyric's name holds the song's file name and the song's mid.
        KSongSource source = manager.findSource(song.getAbsolutePath());
        assertEquals(lyric.getAbsolutePath(), manager.findLrc(source, song.getAbsolutePath(), "m50001x"));
        // No lyric carries the mid m404, so the lookup returns null.
        assertNull(manager.findLrc(source, song.getAbsolutePath(), "m404"));
    }
}
