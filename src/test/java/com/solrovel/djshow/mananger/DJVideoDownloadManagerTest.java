package com.solrovel.djshow.mananger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.utils.FileUtil;
import com.kuaiyuhudong.djshow.standin.StandInServer;
import com.solrovel.djshow.utils.DJSQLiteOpenHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The video download job: a video from the catalogue is downloaded through the app's video
 * download manager from the stand-in server, as the video screen's download button does, and the
 * record, the file and the listener calls are checked. Then its rules: a stored video is not
 * fetched again, a download that fails or gives a file that does not play is marked failed, and a
 * partial file is resumed with a Range request. Stored files "play" for Robolectric's MediaPlayer,
 * which the manager asks for their length.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DJVideoDownloadManagerTest {
    private static final File SERVED = new File(StandInServer.defaultDir(), "data/files/res.musicsvc.example/video/v70001.mp4");
    private static final long TIMEOUT_MS = 30_000;

    private StandInServer server;
    private Application app;
    private DJVideoDownloadManager manager;
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        DBManager.get().init(app);
        // Every data source reports a duration of 200,000 ms and no preparation delay, so any
        // stored file counts as playable unless an exception is registered for its path.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200_000, 0));
        // Replaced before get(), so each test's listener and queue are on a new instance.
        DJVideoDownloadManager.SingletonHolder.instance = new DJVideoDownloadManager();
        manager = DJVideoDownloadManager.get();
        manager.addOnDownloadListener("test", new DJVideoDownloadManager.OnDownloadListener() {
            @Override
            public void onStart(String downloadId) {
                events.add("start " + downloadId);
            }

            @Override
            public void onProgress(String downloadId, float progress) {
                // Only that progress happened is recorded, not the value.
                events.add("progress " + downloadId);
            }

            @Override
            public void onFinish(String downloadId) {
                events.add("finish " + downloadId);
            }

            @Override
            public void onError(String downloadId) {
                events.add("error " + downloadId);
            }

            @Override
            public void onPause(String downloadId) {
                events.add("pause " + downloadId);
            }
        });
    }

    @After
    public void tearDown() {
        // Later tests start with a manager that is not set up yet, as a new process would.
        DJVideoDownloadManager.SingletonHolder.instance = new DJVideoDownloadManager();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The quality and type are left unset, so the local name falls back to 流畅 and mp4, as
     * localFile expects.
     */
    private static KSong video(String mid) {
        KSong video = new KSong();
        video.setMid(mid);
        video.setName("夜店现场 Live");
        video.setDtype("video");
        video.setPath("https://res.musicsvc.example/video/" + mid + ".mp4");
        video.setSize(SERVED.length());
        return video;
    }

    /** Where the manager keeps a video: name_uniId + quality label (流畅 for none) + type (mp4 for none). */
    private File localFile(KSong video) {
        return new File(FileUtil.getVideoDownloadCacheDir(app), video.getName() + "_" + video.getMid() + "流畅.mp4");
    }

    /**
     * Each round idles the main looper, because in PAUSED mode posted work runs only then, and
     * sleeps 10 ms to let the download advance.
     */
    private void runUntil(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!events.contains(event)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not seen in time: " + event + "; events " + events + "; served " + server.served());
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void downloadStoresPlayableFileAndRecord() throws Exception {
        KSong video = video("v70001");

        manager.downloadVideo(app, video, false);
        runUntil("finish v70001");

        assertTrue(events.toString(), events.contains("progress v70001"));
        assertTrue(manager.hasDownload(app, "v70001"));
        assertTrue(manager.checkDownloadByUniId("v70001"));
        assertEquals(localFile(video).getAbsolutePath(), manager.getLocalPath("v70001"));
        assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(localFile(video).toPath()));
    }

    @Test
    public void storedVideoIsNotFetchedAgain() throws Exception {
        KSong video = video("v70001");
        manager.downloadVideo(app, video, false);
        runUntil("finish v70001");
        int requests = server.served().size();
        events.clear();

        // Unlike the song manager, a stored video yields no callback at all, as the empty events
        // assertion shows.
        manager.downloadVideo(app, video, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(requests, server.served().size());
        assertTrue(events.toString(), events.isEmpty());
        assertTrue(manager.hasDownload(app, "v70001"));
    }

    @Test
    public void failedOrUnplayableDownloadIsMarkedFailed() throws Exception {
        KSong missing = video("v79999");
        // v79999 is not served, so the fetch itself fails and the record ends as
        // DOWNLOAD_STATUS_FAIL.
        manager.downloadVideo(app, missing, true);
        runUntil("error v79999");
        assertEquals(DJVideoDownloadManager.DOWNLOAD_STATUS_FAIL,
                (int) manager.getVideoDownloadByUniIdFromDB("v79999").getDownloadStatus());

        KSong broken = video("v70001");
        // An IOException is registered for the local path before the download, so the file
        // downloads but fails the MediaPlayer check. That leaves the record FAIL and hasDownload
        // false.
        ShadowMediaPlayer.addException(DataSource.toDataSource(localFile(broken).getAbsolutePath()), new IOException("not a video"));
        manager.downloadVideo(app, broken, true);
        runUntil("error v70001");
        assertEquals(DJVideoDownloadManager.DOWNLOAD_STATUS_FAIL,
                (int) manager.getVideoDownloadByUniIdFromDB("v70001").getDownloadStatus());
        assertFalse(manager.hasDownload(app, "v70001"));
    }

    @Test
    public void partialFileIsResumedWithRange() throws Exception {
        byte[] bytes = Files.readAllBytes(SERVED.toPath());
        KSong video = video("v70001");
        File file = localFile(video);
        file.getParentFile().mkdirs();
        // The first 10000 bytes are written at the manager's own path, so it resumes from there.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes, 0, 10000);
        }

        manager.downloadVideo(app, video, true);
        runUntil("finish v70001");

        // The request log must show the video path with range "bytes=10000-" and status 206, the
        // offset being the bytes already on disk.
        assertTrue(server.served().toString(), server.served().stream()
                .anyMatch(s -> s.contains("/video/v70001.mp4") && s.endsWith(" bytes=10000- 206")));
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void upgradeKeepsStoredDownloadRecords() {
        // The old database goes at the path the helper opens, with version 5 and only the
        // video_download table holding one row.
        File dbFile = new File(FileUtil.getExtendLocalDBDir(app), "download.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        old.execSQL("create table video_download (uni_id TEXT PRIMARY KEY, mid TEXT NOT NULL)");
        old.execSQL("insert into video_download (uni_id, mid) values ('v70001', 'v70001')");
        old.setVersion(5);
        old.close();

        // Opening through the helper upgrades the version-5 file.
        SQLiteDatabase db = new DJSQLiteOpenHelper(app).getWritableDatabase();

        // The video row must survive the upgrade, and the download table must now exist but be
        // empty; queryNumEntries fails on a missing table.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "video_download"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "download"));
        db.close();
    }
}
