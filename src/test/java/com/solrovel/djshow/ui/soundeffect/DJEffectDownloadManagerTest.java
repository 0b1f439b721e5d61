/*
 * Drives the singleton DJEffectDownloadManager against a local StandInServer. setUp starts the
 * server and installs a listener that appends each callback result to the shared heard list.
 * load() starts one download and pumps the main looper until a new entry shows up, then returns
 * that entry. The tests check the returned bean's fields or the "fail" marker, and they count
 * requests from the server's served log. tearDown stops the server, but nothing clears the
 * listener on the singleton.
 */
package com.solrovel.djshow.ui.soundeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.kuaiyuhudong.djshow.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The player's sound effect download: a recommended effect is fetched from the stand-in server
 * (stubs/standin/data/files) and read into its settings, as the effect list's "use" button does; a
 * second use reads the cached file without asking again, and a missing or unreadable effect is
 * reported as failed (the list then falls back to its built-in effects).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DJEffectDownloadManagerTest {
    /**
     * Base of every effect URL; requestsFor matches on the "/effect/" part, so served entries have
     * to contain this path.
     */
    private static final String URL = "https://res.musicsvc.example/effect/";
    /**
     * Upper bound for load's polling loop, measured in real time with System.currentTimeMillis
     * rather than Robolectric's clock.
     */
    private static final long TIMEOUT_MS = 20_000;

    private StandInServer server;
    private Application app;
    /**
     * Synchronized so the listener can append while load polls size from the test thread.
     */
    private final List<Object> heard = Collections.synchronizedList(new ArrayList<Object>());

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // A success adds the bean itself and a failure adds the string "fail", dropping the
        // message, so a caller tells the two apart by the entry's type.
        DJEffectDownloadManager.getInstance().setOnLoadListener(new DJEffectDownloadManager.OnLoadListener() {
            @Override
            public void onLoadSuccess(DJSoundEffectBean effectBean) {
                heard.add(effectBean);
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
     * Takes the size before the call and returns the first entry added after it; e.g. with one
     * entry already heard, before is 1 and the result is heard.get(1).
     */
    private Object load(String name) throws InterruptedException {
        int before = heard.size();
        DJEffectDownloadManager.getInstance().loadEffectFromUrl(app, URL + name);
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (heard.size() == before) {
            // The message lists what the server served, showing whether the request reached it at
            // all.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in time for " + name + "; served " + server.served());
            }
            // With the looper PAUSED, posted main-thread messages run only when the looper is
            // idled, so without this a callback posted there would never arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return heard.get(before);
    }

    /**
     * Counts served entries whose text contains the path, so any longer name containing it would
     * also be counted.
     */
    private long requestsFor(String name) {
        return server.served().stream().filter(s -> s.contains("/effect/" + name)).count();
    }

    @Test
    public void effectIsDownloadedOnceAndRead() throws Exception {
        // Throws ClassCastException instead of an assertion failure if the answer is "fail".
        DJSoundEffectBean effect = (DJSoundEffectBean) load("e1.json");
        assertEquals("e1", effect.id);
        assertEquals("重低音", effect.name);
        assertTrue(effect.equalizer_64.isOpen);
        // A delta of 0 demands the exact float read from the file.
        assertEquals(6.0f, effect.equalizer_64.value, 0f);
        assertEquals(0.5f, effect.chain_reverb.roomSize, 0f);

        DJSoundEffectBean again = (DJSoundEffectBean) load("e1.json");
        assertEquals("e1", again.id);
        // A count of 1 after two loads shows the second one was answered from the cache.
        assertEquals("the cached effect is not fetched again", 1, requestsFor("e1.json"));
    }

    @Test
    public void missingOrUnreadableEffectFails() throws Exception {
        assertEquals("fail", load("e404.json"));
        // Each load takes a fresh "before" size, so the second call waits for its own answer and
        // not the first one's.
        assertEquals("fail", load("broken.json"));
    }
}
