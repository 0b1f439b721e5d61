/*
 * Drives the DJSongSheetManager and DJIsFavoriteManager instances through their listener callbacks
 * against a server started by StandInServer, logged in as user 2001. Each call is paired with an
 * Outcome. The test waits on it by idling the Robolectric main looper, where the callbacks arrive,
 * until an answer comes or WAIT_MS passes. Results are read back through further manager calls
 * (detailMids, mySheet, favoriteOnServer), so each assertion goes through the server. All calls
 * share one CompositeSubscription, which tearDown unsubscribes.
 */
package com.solrovel.djshow.mananger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KSongSheet;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.sheets.SongSetSheet;
import com.gallavia.base.utils.SessionUtil;
import com.kuaiyuhudong.djshow.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * The user's song sheets and favourites through DJSongSheetManager, called as the sheet screens and
 * the player call it (create, add/remove songs, list, detail, delete; favourite and unfavourite),
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.symetix.gallavia.aichangkey")
public class DJSongSheetManagerTest {
    /**
     * Signature saved into the session in setUp and passed to every call that takes one;
     * favoriteOnServer can also be given another signature.
     */
    private static final String SIG = "standin-sig-2001";
    /**
     * Upper bound for each Outcome wait, so a callback that never comes fails the test instead of
     * hanging it.
     */
    private static final long WAIT_MS = 20_000;

    private StandInServer server;
    private Application app;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final DJSongSheetManager manager = DJSongSheetManager.getInstance();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.get().setContext(app);
        KUser me = new KUser();
        me.setUid("2001");
        me.setNickname("夜听者");
        // Saves a session for uid 2001 with SIG before the server starts; tearDown removes it, so
        // no test inherits a login.
        SessionUtil.save(app, me, 0, SIG, false);
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        subscriptions.unsubscribe();
        // server is null once failuresReachTheListener has stopped it, so it is not stopped twice.
        if (server != null) server.stop();
        SessionUtil.remove(app);
    }

    @Test
    public void createFillEmptyAndDeleteASheet() {
        SongSetSheet form = new SongSetSheet();
        form.setName("健身");
        form.setDesc("跑步用");
        // The sheet starts with m50001, so adding two songs gives three and removing m50002 leaves
        // m50001 and m50003.
        form.setSongs("m50001");
        Outcome<KSongSheet> created = new Outcome<>();
        manager.createSongSheet(app, form, subscriptions, new DJSongSheetManager.CreateSongSheetListener() {
            @Override
            public void onSuccess(KSongSheet songSheet) {
                created.ok(songSheet);
            }

            @Override
            public void onFail(String msg) {
                created.fail(msg);
            }
        });
        KSongSheet sheet = created.await();
        assertEquals("健身", sheet.getName());
        String id = sheet.getId();
        assertNotNull(id);

        Outcome<Void> added = new Outcome<>();
        manager.addSongToSheet(subscriptions, SIG, songs("m50002", "m50003"), id, listener(added));
        added.await();
        assertEquals(Arrays.asList("m50001", "m50002", "m50003"), detailMids(id));

        Outcome<Void> removed = new Outcome<>();
        manager.delSongInSheet(subscriptions, SIG, songs("m50002"), id, listener(removed));
        removed.await();
        assertEquals(Arrays.asList("m50001", "m50003"), detailMids(id));
        // The total in the sheet list must agree with the detail: 3 songs minus 1 removed gives 2.
        assertEquals(2, mySheet(id).getTotal());

        Outcome<Void> deleted = new Outcome<>();
        manager.deleteSongSheet(app, id, subscriptions, listener(deleted));
        deleted.await();
        // After deletion mySheet finds no entry and returns null, while sheet 9001, which this
        // user already had on the server, remains.
        assertEquals(null, mySheet(id));
        assertNotNull("the user's other sheet stays", mySheet("9001"));
    }

    /**
     * Favourites as the player screen changes them: the heart (DJIsFavoriteManager) follows at once
     * and by the server's list, and the favourite sheet lists them.
     */
    @Test
    public void favouritesAreAddedListedAndRemoved() {
        Outcome<Void> added = new Outcome<>();
        manager.addFavorite(subscriptions, SIG, songs("m50002", "m50003"), listener(added));
        added.await();
        // Checked right after the callback with no server query, so addFavorite itself must update
        // the local short list.
        assertTrue("the heart follows at once", DJIsFavoriteManager.getInstance().getShortFavoriteList().contains("m50002"));
        assertTrue(favoriteOnServer("m50002"));
        assertTrue(favoriteOnServer("m50003"));

        Outcome<SongSetSheet> sheet = new Outcome<>();
        manager.loadFavoriteSheetFromServer(subscriptions, SIG, new DJSongSheetManager.LoadFavoriteListener() {
            @Override
            public void onSuccess(SongSetSheet result) {
                sheet.ok(result);
            }

            @Override
            public void onFail(String msg) {
                sheet.fail(msg);
            }
        });
        // The favourite sheet's songs come as one comma-joined string: m50006, already a
        // favourite, then the two added songs in the order sent.
        assertEquals("m50006,m50002,m50003", sheet.await().getSongs());

        Outcome<Void> removed = new Outcome<>();
        manager.removeFavorite(subscriptions, SIG, songs("m50002"), listener(removed));
        removed.await();
        assertFalse(DJIsFavoriteManager.getInstance().getShortFavoriteList().contains("m50002"));
        assertFalse(favoriteOnServer("m50002"));
        // Removing m50002 must leave the other favourites, here m50006, in place.
        assertTrue(favoriteOnServer("m50006"));
    }

    /** A user without favourites (the server's song string is empty) hears "not a favourite". */
    @Test
    public void noFavouritesAnswerNotAFavourite() {
        assertFalse(favoriteOnServer("standin-sig-2002", "m50006"));
    }

    /**
     * The selection is sent as a comma-joined mid list without the empty entries; an empty
     * selection is refused before any request.
     */
    @Test
    public void selectionIsJoinedAndAnEmptyOneRefused() {
        ArrayList<KSong> selection = songs("m50004");
        // A null entry is put first. The request still succeeds, and sheet 9001 gains only m50004
        // after its existing m50003 and m50008, so the null entry adds no mid.
        selection.add(0, null);
        Outcome<Void> added = new Outcome<>();
        manager.addSongToSheet(subscriptions, SIG, selection, "9001", listener(added));
        added.await();
        assertEquals(Arrays.asList("m50003", "m50008", "m50004"), detailMids("9001"));

        // Comparing served-request counts before and after shows that the empty selection is
        // refused before any request reaches the server.
        int requests = server.served().size();
        Outcome<Void> none = new Outcome<>();
        manager.addSongToSheet(subscriptions, SIG, new ArrayList<KSong>(), "9001", listener(none));
        // failure is read without await, so the refusal must be delivered during the
        // addSongToSheet call itself.
        assertEquals("接口地址错误", none.failure);
        assertEquals(requests, server.served().size());
    }

    /** A refusal of the server reaches the screen with the server's message; a dead server as a network error. */
    @Test
    public void failuresReachTheListener() {
        Outcome<Void> notMine = new Outcome<>();
        manager.addSongToSheet(subscriptions, SIG, songs("m50005"), "9002", listener(notMine));
        // Sheet 9002 is not user 2001's; the server's refusal text reaches onFail as sent.
        assertEquals("不是你的歌单", notMine.awaitFailure());

        Outcome<KSongSheet> missing = new Outcome<>();
        manager.loadSongSheetDetialFromServer(subscriptions, "404404", 0, 20, detailListener(missing));
        // A detail request for an unknown sheet id fails with this message rather than succeeding
        // with nothing.
        assertEquals("结果为空", missing.awaitFailure());

        // After the server stops, the next request cannot connect. Setting the field to null keeps
        // tearDown from stopping the server again.
        server.stop();
        server = null;
        Outcome<Void> offline = new Outcome<>();
        manager.delSongInSheet(subscriptions, SIG, songs("m50003"), "9001", listener(offline));
        assertEquals("网络访问错误", offline.awaitFailure());
    }

    // ---- helpers ----

    /** The heart as the player asks it when its cache is not trusted: from the server's favourites. */
    private boolean favoriteOnServer(String mid) {
        return favoriteOnServer(SIG, mid);
    }

    /**
     * Asks loadShortFavoriteSheetFromServer whether one song is a favourite for the given
     * signature; a query failure fails the test inside await.
     */
    private boolean favoriteOnServer(String sig, String mid) {
        KSong song = songs(mid).get(0);
        Outcome<Boolean> answer = new Outcome<>();
        DJIsFavoriteManager.getInstance().loadShortFavoriteSheetFromServer(sig, song, subscriptions, new DJIsFavoriteManager.OnIsFavoriteListener() {
            @Override
            public void onIsFavorite(boolean isFavorite) {
                answer.ok(isFavorite);
            }

            @Override
            public void onQueryFail(String msg) {
                answer.fail(msg);
            }
        });
        return answer.await();
    }

    /**
     * Returns the sheet's song mids in the order the detail lists them, so tests can compare order
     * as well as content.
     */
    private List<String> detailMids(String id) {
        Outcome<KSongSheet> detail = new Outcome<>();
        manager.loadSongSheetDetialFromServer(subscriptions, id, 0, 20, detailListener(detail));
        List<String> mids = new ArrayList<>();
        for (KSong song : detail.await().getSong_details()) {
            mids.add(song.getMid());
        }
        return mids;
    }

    /**
     * Scans the user's sheet list for a matching id and returns null when none matches, which the
     * deletion check relies on.
     */
    private KSongSheet mySheet(String id) {
        Outcome<RespBody.QuerySongSheetList> list = new Outcome<>();
        manager.loadSongSheetListFromServer(subscriptions, SIG, null, new DJSongSheetManager.SongSheetListListener() {
            @Override
            public void onSuccess(RespBody.QuerySongSheetList resp) {
                list.ok(resp);
            }

            @Override
            public void onFail(String msg) {
                list.fail(msg);
            }
        });
        for (KSongSheet sheet : list.await().getResult()) {
            if (id.equals(sheet.getId())) return sheet;
        }
        return null;
    }

    /**
     * Each KSong gets only its mid set; that is all these calls are given here.
     */
    private static ArrayList<KSong> songs(String... mids) {
        ArrayList<KSong> songs = new ArrayList<>();
        for (String mid : mids) {
            KSong song = new KSong();
            song.setMid(mid);
            songs.add(song);
        }
        return songs;
    }

    /**
     * onSuccess stores null, so for Outcome<Void> only whether a failure came carries meaning.
     */
    private static DJSongSheetManager.SongSheetNetWorkListener listener(Outcome<Void> outcome) {
        return new DJSongSheetManager.SongSheetNetWorkListener() {
            @Override
            public void onSuccess() {
                outcome.ok(null);
            }

            @Override
            public void onFail(String msg) {
                outcome.fail(msg);
            }
        };
    }

    private static DJSongSheetManager.LoadSongSheetDetialListener detailListener(Outcome<KSongSheet> outcome) {
        return new DJSongSheetManager.LoadSongSheetDetialListener() {
            @Override
            public void onSuccess(KSongSheet result) {
                outcome.ok(result);
            }

            @Override
            public void onFail(String msg) {
                outcome.fail(msg);
            }
        };
    }

    /** One callback's outcome; await runs the main looper (where the results arrive) until it comes. */
    private static final class Outcome<T> {
        /**
         * done is set by either callback; value or failure then holds what arrived.
         */
        boolean done;
        T value;
        String failure;

        void ok(T v) {
            value = v;
            done = true;
        }

        void fail(String msg) {
            failure = msg;
            done = true;
        }

        private void run() {
            // Each pass idles the main looper so posted callbacks run, then sleeps 10 ms to give
            // background work time. The deadline turns a missing callback into an assertion
            // failure.
            long deadline = System.currentTimeMillis() + WAIT_MS;
            while (!done && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            assertTrue("no answer within " + WAIT_MS + " ms", done);
        }

        T await() {
            run();
            // Fails with the server's message if onFail came, so callers only ever get a success
            // value; awaitFailure is the reverse and returns the message.
            assertEquals("failed: " + failure, null, failure);
            return value;
        }

        String awaitFailure() {
            run();
            assertFalse("expected a failure", failure == null);
            return failure;
        }
    }
}
