package com.gallavia.yage.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.sheets.SongDownloadSheet;
import com.gallavia.base.utils.FileUtil;
import com.kuaiyuhudong.djshow.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The song download job: a song from the catalogue is downloaded through the app's download
 * manager from the stand-in server (stubs/standin/data/files), as the download button does, and the
 * stored record, the file and the listener calls are checked. Then the rules the queue rests on:
 * no second fetch of a stored song, a failed download marks its record and the queue goes on,
 * a partial file is resumed with a Range request, a restart turns unfinished rows into PAUSED,
 * and deleting a download removes record and file.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DownloadManagerUtilTest {
    private static final String SONG_URL = "https://res.musicsvc.example/audio/";
    private static final File SERVED = new File(StandInServer.defaultDir(), "data/files/res.musicsvc.example/audio");
    /**
     * Upper bound for each wait in waitFor, after which the test fails with the events and
     * requests seen so far.
     */
    private static final long TIMEOUT_MS = 30_000;

    private StandInServer server;
    private Application app;
    private DownloadManagerUtil manager;
    /**
     * The listener may add to this list while the test thread reads it, hence the synchronized
     * wrapper; lastProgress also locks it while scanning.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        DBManager.get().init(app);
        // The singleton is replaced before get(), so the listener and the queue belong to a new
        // instance and not to one an earlier test left behind.
        DownloadManagerUtil.SingletonHolder.instance = new DownloadManagerUtil();
        manager = DownloadManagerUtil.get();
        // The listener is registered under the key "test". Bandwidth checks are ignored because no
        // test asserts on them.
        manager.addOnDownloadListener("test", new DownloadManagerUtil.OnDownloadListener() {
            @Override
            public void onProgress(String mid, long readBytes, long totalBytes) {
                events.add("progress " + mid + " " + readBytes + "/" + totalBytes);
            }

            @Override
            public void onError(String mid) {
                events.add("error " + mid);
            }

            @Override
            public void onFinish(String mid) {
                events.add("finish " + mid);
            }

            @Override
            public void onStart(String mid) {
                events.add("start " + mid);
            }

            @Override
            public void onPause(String mid) {
                events.add("pause " + mid);
            }

            @Override
            public void onBandwithCheck(String mid, int level) {
            }
        });
    }

    @After
    public void tearDown() {
        // Later tests start with a manager that is not set up yet, as a new process would.
        DownloadManagerUtil.SingletonHolder.instance = new DownloadManagerUtil();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Builds a catalogue entry for mid. Tests pass the real served length as size, or 0 or a
     * made-up value where that is the point.
     */
    private static KSong song(String mid, String name, long size) {
        KSong song = new KSong();
        song.setMid(mid);
        song.setName(name);
        song.setDtype("song");
        song.setPath(SONG_URL + mid + ".mp3");
        song.setSize(size);
        return song;
    }

    private static byte[] served(String mid) throws Exception {
        return Files.readAllBytes(new File(SERVED, mid + ".mp3").toPath());
    }

    /** Where the manager keeps a song: name_mid + quality label (流畅 for none) + type (mp4 for none). */
    private File localFile(KSong song) {
        return new File(FileUtil.getSongCacheDir(app), song.getName() + "_" + song.getMid() + "流畅.mp4");
    }

    /** Runs the main looper while the download runs on its own threads, until the event is seen. */
    private void runUntil(String event) throws InterruptedException {
        waitFor(() -> events.contains(event), event);
    }

    /**
     * Polls the condition. Each round idles the main looper, since in PAUSED mode posted
     * main-thread work runs only when idled, then sleeps 10 ms to let the download threads
     * advance. On timeout the error carries the events and the server's request log for diagnosis.
     */
    private void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not seen in time: " + what + "; events " + events + "; served " + server.served());
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void downloadStoresFileAndRecord() throws Exception {
        byte[] bytes = served("m50001");
        KSong song = song("m50001", "夜色霓虹 (DJ版)", bytes.length);

        manager.downloadSong(app, song);
        runUntil("finish m50001");

        assertTrue(events.toString(), events.contains("start m50001"));
        // The last progress call must report the whole file on both sides, e.g. N/N for an N-byte
        // song.
        assertEquals("progress m50001 " + bytes.length + "/" + bytes.length, lastProgress());
        assertEquals(DownloadManagerUtil.DOWNLOAD_STATUS_SUCCESS, manager.getDownloadStatusByMid("m50001"));
        assertTrue(manager.checkMidDownload("m50001"));
        File file = localFile(song);
        assertEquals(file.getAbsolutePath(), manager.getLocalPathByMid("m50001"));
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void storedSongIsNotFetchedAgain() throws Exception {
        KSong song = song("m50001", "夜色霓虹 (DJ版)", served("m50001").length);
        manager.downloadSong(app, song);
        runUntil("finish m50001");
        // Requests are counted after the first download so the second call can be shown to add
        // none.
        int requests = server.served().size();
        events.clear();

        manager.downloadSong(app, song);
        // One idle is enough here: no network wait is involved, because a stored song is answered
        // with finish alone and no start or progress.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("finish m50001"), events);
        assertEquals(requests, server.served().size());
        assertEquals(DownloadManagerUtil.DOWNLOAD_STATUS_SUCCESS, manager.getDownloadStatusByMid("m50001"));
    }

    @Test
    public void failedDownloadIsMarkedAndQueueGoesOn() throws Exception {
        // m59999 has no file under the served directory, so its fetch fails. The size of 1000 only
        // fills the record.
        KSong missing = song("m59999", "无此歌", 1000);
        KSong next = song("m50002", "午夜节拍", served("m50002").length);

        manager.downloadSong(app, missing);
        manager.downloadSong(app, next);
        // One download at a time: the second waits in the queue.
        assertEquals(DownloadManagerUtil.DOWNLOAD_STATUS_PENDING, manager.getDownloadStatusByMid("m50002"));
        runUntil("finish m50002");

        // The error for m59999 must exist and come before m50002 starts, showing that the failed
        // item left the queue before the next one ran.
        assertTrue(events.toString(), events.indexOf("error m59999") >= 0
                && events.indexOf("error m59999") < events.indexOf("start m50002"));
        assertEquals(DownloadManagerUtil.DOWNLOAD_STATUS_FAIL, manager.getDownloadStatusByMid("m59999"));
        assertFalse(manager.checkMidDownload("m59999"));
        assertEquals(DownloadManagerUtil.DOWNLOAD_STATUS_SUCCESS, manager.getDownloadStatusByMid("m50002"));
    }

    @Test
    public void partialFileIsResumedWithRange() throws Exception {
        byte[] bytes = served("m50001");
        KSong song = song("m50001", "夜色霓虹 (DJ版)", bytes.length);
        File file = localFile(song);
        // The first 5000 bytes are written at the exact path the manager uses, so it finds a
        // partial file to continue.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes, 0, 5000);
        }

        manager.downloadSong(app, song);
        runUntil("finish m50001");

        assertTrue(server.served().toString(), server.served().stream()
                .anyMatch(s -> s.contains("/audio/m50001.mp3") && s.endsWith(" bytes=5000- 206")));
        // Progress counts the whole file, the part already on disk included.
        assertEquals("progress m50001 " + bytes.length + "/" + bytes.length, lastProgress());
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void restartTurnsUnfinishedRowsIntoPaused() throws Exception {
        // kept exists with 3 bytes, while gone.mp4 is never created, so m2's path points at a
        // missing file.
        File kept = new File(app.getCacheDir(), "kept.mp4");
        Files.write(kept.toPath(), new byte[]{1, 2, 3});
        store("m1", DownloadManagerUtil.DOWNLOAD_STATUS_START, kept.getAbsolutePath());
        store("m2", DownloadManagerUtil.DOWNLOAD_STATUS_SUCCESS, new File(app.getCacheDir(), "gone.mp4").getAbsolutePath());
        store("m3", DownloadManagerUtil.DOWNLOAD_STATUS_SUCCESS, kept.getAbsolutePath());

        // A separate instance, not installed as the singleton; init(app) reads the stored rows and
        // applies the restart rule. m1 (START) and m2 (SUCCESS with a missing file) become PAUSED,
        // and only m3 keeps SUCCESS.
        DownloadManagerUtil restarted = new DownloadManagerUtil();
        restarted.init(app);

        assertEquals(DownloadManagerUtil.DOWNLOAD_STATUS_PAUSED, restarted.getDownloadStatusByMid("m1"));
        assertEquals(DownloadManagerUtil.DOWNLOAD_STATUS_PAUSED, restarted.getDownloadStatusByMid("m2"));
        assertEquals(DownloadManagerUtil.DOWNLOAD_STATUS_SUCCESS, restarted.getDownloadStatusByMid("m3"));
        assertFalse(restarted.checkMidDownload("m2"));
        assertTrue(restarted.checkMidDownload("m3"));
    }

    @Test
    public void deleteRemovesRecordAndFile() throws Exception {
        KSong song = song("m50002", "午夜节拍", served("m50002").length);
        manager.downloadSong(app, song);
        runUntil("finish m50002");
        // Delete takes the sheet read from the database, not the KSong.
        SongDownloadSheet sheet = manager.getSongSheetByMidFromDB("m50002");

        manager.deleteDownloadSong(sheet);

        assertFalse(localFile(song).exists());
        assertFalse(manager.checkMidDownload("m50002"));
        assertEquals(DownloadManagerUtil.DOWNLOAD_STATUS_NOTFOUND, manager.getDownloadStatusByMid("m50002"));
    }

    @Test
    public void songOfUnknownSizeIsDownloaded() throws Exception {
        // Size 0 stands for a song whose length the catalogue does not give; the full file must
        // still arrive.
        KSong song = song("m50001", "夜色霓虹 (DJ版)", 0);

        manager.downloadSong(app, song);
        runUntil("finish m50001");

        assertArrayEquals(served("m50001"), Files.readAllBytes(localFile(song).toPath()));
    }

    @Test
    public void deletingTheRunningDownloadStartsTheNextPending() throws Exception {
        manager.downloadSong(app, song("m50001", "夜色霓虹 (DJ版)", served("m50001").length));
        manager.downloadSong(app, song("m50002", "午夜节拍", served("m50002").length));

        // The delete comes right after both downloads are queued, before the looper has run, so it
        // removes the first item while it is starting. The pending m50002 must still be picked up
        // and finish.
        manager.deleteDownloadSong(manager.getSongSheetByMidFromDB("m50001"));
        runUntil("finish m50002");

        assertEquals(DownloadManagerUtil.DOWNLOAD_STATUS_SUCCESS, manager.getDownloadStatusByMid("m50002"));
    }

    /**
     * Writes a record directly through the DAO, as an earlier process would have left it.
     * insertOrReplace means a mid stored twice keeps only the last row.
     */
    private void store(String mid, int status, String localpath) {
        KSong song = song(mid, "歌" + mid, 3);
        SongDownloadSheet sheet = song.toSongDownloadSheet(status);
        sheet.setLocalpath(localpath);
        DBManager.get().getSongDownloadSheetDao().insertOrReplace(sheet);
    }

    private String lastProgress() {
        // The lock keeps listener threads from adding entries while indices are walked from the
        // end.
        synchronized (events) {
            for (int i = events.size() - 1; i >= 0; i--) {
                if (events.get(i).startsWith("progress ")) {
                    return events.get(i);
                }
            }
        }
        return null;
    }
}
