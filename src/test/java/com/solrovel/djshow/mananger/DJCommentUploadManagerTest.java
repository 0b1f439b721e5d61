/*
 * Runs DJCommentUploadManager's resource upload against the server from StandInServer. Most tests
 * build a MyCommentSheet with comment(), hand it to addResTask, and use waitFor to drive the main
 * looper until the Events listener, registered under the key "test", has recorded the expected
 * callbacks. setUp empties the comment table, saves a session for uid 2001 and starts the server,
 * and tearDown undoes all three. Assertions read the stored record back through
 * getCommentInfoByMd5, getCommentBySid or the DAO, and count the request lines the server logged.
 */
package com.solrovel.djshow.mananger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.sheets.MyCommentSheet;
import com.gallavia.base.utils.SessionUtil;
import com.kuaiyuhudong.djshow.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A comment's picture or video goes up through DJCommentUploadManager before the comment is sent,
 * as the song comment screen starts it (addResTask with the screen as listener), against the
 * stand-in's upload server; the upload's record (MyCommentSheet) keeps its state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DJCommentUploadManagerTest {
    /**
     * Session signature saved with uid 2001 in setUp.
     */
    private static final String SIG = "standin-sig-2001";
    /**
     * waitFor's limit in wall-clock milliseconds, kept apart from the looper clock it advances.
     */
    private static final long WAIT_MS = 30_000;

    private StandInServer server;
    private Application app;
    /**
     * JUnit makes a new test object for each test method, so these lists start empty in every
     * test.
     */
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The context holder and DBManager get the application before the manager is first used
        // below.
        ContextHolder.get().setContext(app);
        DBManager.get().init(app);
        // Emptying the table means md5 and song lookups see only this test's records.
        DBManager.get().getMyCommentSheetDao().deleteAll();
        KUser me = new KUser();
        me.setUid("2001");
        // A saved session is what lets addResTask accept a task; missingFileOrUserRefusesTheTask
        // removes it to show the refusal.
        SessionUtil.save(app, me, 0, SIG, false);
        DJCommentUploadManager.getInstance().addListener("test", events);
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        // The listener is removed by its key so the shared instance stops calling this test's
        // Events.
        DJCommentUploadManager.getInstance().removeListener("test");
        SessionUtil.remove(app);
    }

    @Test
    public void pictureCommentIsUploadedAndGetsItsResourceId() throws IOException {
        // A 3000-byte picture of type 1.
        MyCommentSheet picture = comment(1, "jpg", "md5-picture", file("pic.jpg", 3000));

        // addResTask reports at once whether the task was accepted; the upload finishes later,
        // hence the wait.
        assertTrue(DJCommentUploadManager.getInstance().addResTask(picture, app));
        waitFor(() -> !events.succeeded.isEmpty());

        assertTrue("the picture has the server's resource id", events.succeeded.get(0).getRid() > 0);
        assertTrue(events.failures.isEmpty());
    }

    /**
     * A video goes up block by block; the record follows it (1 uploading, 3 transcoding, 4 done)
     * and ends with the resource id.
     */
    @Test
    public void videoIsUploadedInBlocksAndRecorded() throws IOException {
        MyCommentSheet video = comment(2, "mp4", "md5-video", file("clip.mp4", 10_000));

        assertTrue(DJCommentUploadManager.getInstance().addResTask(video, app));
        // Waiting on either outcome ends the wait early on a failure, and the assertEquals below
        // then shows its message instead of a time-out.
        waitFor(() -> !events.succeeded.isEmpty() || !events.failures.isEmpty());

        assertEquals(events.failures.toString(), 1, events.succeeded.size());
        assertFalse("progress is reported between blocks", events.progress.isEmpty());
        MyCommentSheet stored = DJCommentUploadManager.getInstance().getCommentInfoByMd5("md5-video");
        assertEquals(Integer.valueOf(4), stored.getStatus());
        assertTrue(stored.getRid() > 0);
        // Three requests to comment_res_upload.php for a 10,000-byte file; the count follows how
        // those bytes are split into blocks.
        assertEquals(3, count(server.served(), "comment_res_upload.php"));
    }

    /**
     * A video the server cannot transcode fails: the screen hears why and the record says failed
     * (5). One its audit rejects is dropped from the records.
     */
    @Test
    public void refusedVideosAreRecordedAsFailedOrDropped() throws IOException {
        MyCommentSheet avi = comment(2, "avi", "md5-avi", file("clip.avi", 5000));
        assertTrue(DJCommentUploadManager.getInstance().addResTask(avi, app));
        waitFor(() -> !events.failures.isEmpty());
        // A failure reaches the listener only as its message, so the first entry is compared as
        // text.
        assertEquals("资源转码失败", events.failures.get(0));
        assertEquals(Integer.valueOf(5), DJCommentUploadManager.getInstance().getCommentInfoByMd5("md5-avi").getStatus());

        // The server's audit refuses this md5. The format is the same mp4 as the passing video,
        // and the run ends in onAuditFailed instead of onFail.
        MyCommentSheet rejected = comment(2, "mp4", "9e107d9d372bb6826bd81d3542a419d6", file("bad.mp4", 5000));
        assertTrue(DJCommentUploadManager.getInstance().addResTask(rejected, app));
        waitFor(() -> !events.audits.isEmpty());
        assertEquals("该资源违规，评论发布失败", events.audits.get(0));
        // After an audit refusal the md5 lookup finds no record, unlike the transcoding failure
        // above, which stays with status 5.
        assertEquals(null, DJCommentUploadManager.getInstance().getCommentInfoByMd5("9e107d9d372bb6826bd81d3542a419d6"));
        assertTrue(events.succeeded.isEmpty());
    }

    /** Nothing starts without the file or without a logged-in user. */
    @Test
    public void missingFileOrUserRefusesTheTask() throws IOException {
        // The file is named but never written, so the path does not exist and its length is 0.
        MyCommentSheet gone = comment(1, "jpg", "md5-gone", new File(app.getCacheDir(), "gone.jpg"));
        // The refusal is synchronous: addResTask returns false and onFail has already fired, so no
        // wait is needed.
        assertFalse(DJCommentUploadManager.getInstance().addResTask(gone, app));
        assertEquals("此资源文件不存在", events.failures.get(0));

        SessionUtil.remove(app);
        MyCommentSheet anonymous = comment(1, "jpg", "md5-anon", file("anon.jpg", 100));
        assertFalse(DJCommentUploadManager.getInstance().addResTask(anonymous, app));
        assertEquals("用户未登录", events.failures.get(1));
        // Neither refused task sent a request to the server.
        assertTrue(server.served().isEmpty());
    }

    /**
     * Sending the same video again to the same song resumes its paused record instead of starting a
     * second one; the screen lists the song's records newest first.
     */
    @Test
    public void pausedUploadOfTheSameVideoIsResumed() throws IOException {
        File clip = file("again.mp4", 6000);
        // Inserted first, so it gets the smaller id; it is the second entry in the newest-first
        // list for song 50001.
        MyCommentSheet older = comment(2, "mp4", "md5-other", file("other.mp4", 10));
        older.setStatus(5);
        DBManager.get().getMyCommentSheetDao().insert(older);
        MyCommentSheet paused = comment(2, "mp4", "md5-again", clip);
        paused.setUid("2001");
        // The stored record carries the same md5, uid 2001, this task id and status 2.
        paused.setTaskId("2001_md5-again_1");
        paused.setStatus(2);
        long pausedId = DBManager.get().getMyCommentSheetDao().insert(paused);

        // A fresh sheet with the same song, md5 and file. The id checks below show that the stored
        // record was resumed instead.
        assertTrue(DJCommentUploadManager.getInstance().addResTask(comment(2, "mp4", "md5-again", clip), app));
        waitFor(() -> !events.succeeded.isEmpty() || !events.failures.isEmpty());

        // onStart received the stored record's id, not a newly inserted row.
        assertEquals(events.failures.toString(), Long.valueOf(pausedId), events.started.get(0).getId());
        assertEquals(Long.valueOf(pausedId), events.succeeded.get(0).getId());
        List<MyCommentSheet> forSong = DJCommentUploadManager.getInstance().getCommentBySid("50001");
        // Two records, not three: resuming inserted no new row.
        assertEquals(2, forSong.size());
        assertEquals(Long.valueOf(pausedId), forSong.get(0).getId());
        assertEquals(Integer.valueOf(4), forSong.get(0).getStatus());
    }

    /**
     * On a new start the manager finds the uploads the last process left mid-way (uploading 1,
     * transcoding 3) and marks them paused (2), so a tap resumes them; others keep their state.
     */
    @Test
    public void newStartPausesUploadsCutOff() throws IOException {
        Long uploading = stored("md5-1", 1);
        Long transcoding = stored("md5-3", 3);
        Long failed = stored("md5-5", 5);

        // Constructing a manager directly runs its start-up pass over the stored records, separate
        // from the instance the other tests use.
        new DJCommentUploadManager();

        // Clearing the DAO session's identity cache makes load() read the updated rows from the
        // database instead of returning the objects that insert() left cached.
        DBManager.get().getDaoSession().clear();
        assertEquals(Integer.valueOf(2), DBManager.get().getMyCommentSheetDao().load(uploading).getStatus());
        assertEquals(Integer.valueOf(2), DBManager.get().getMyCommentSheetDao().load(transcoding).getStatus());
        assertEquals(Integer.valueOf(5), DBManager.get().getMyCommentSheetDao().load(failed).getStatus());
    }

    // ---- helpers ----

    /** A comment on song 50001 with a picture (type 1) or video, as the comment screen fills it in. */
    private static MyCommentSheet comment(int type, String format, String md5, File res) {
        MyCommentSheet sheet = new MyCommentSheet();
        sheet.setSid("50001");
        sheet.setToTid("");
        sheet.setContent("看这个");
        sheet.setType(type);
        sheet.setFormat(format);
        sheet.setMd5(md5);
        // The size comes from the real file; a path that does not exist gives 0.
        sheet.setSize(res.length());
        sheet.setTime("12");
        // Pictures keep their file in path and videos in videoPath, chosen by type.
        if (type == 1) {
            sheet.setPath(res.getPath());
        } else {
            sheet.setVideoPath(res.getPath());
        }
        return sheet;
    }

    private Long stored(String md5, int status) throws IOException {
        // Each stored record gets its own 10-byte file named after its md5, so no two records
        // share a path.
        MyCommentSheet sheet = comment(2, "mp4", md5, file(md5 + ".mp4", 10));
        sheet.setStatus(status);
        return DBManager.get().getMyCommentSheetDao().insert(sheet);
    }

    /**
     * Writes length bytes in the repeating pattern 0, 1, …, 255, 0, …; the tests check only sizes
     * and outcomes, not the content.
     */
    private File file(String name, int length) throws IOException {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            byte[] bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                bytes[i] = (byte) i;
            }
            out.write(bytes);
        }
        return f;
    }

    /**
     * Matches the part anywhere in a logged line, so a path followed by a query string still
     * counts.
     */
    private static int count(List<String> served, String part) {
        int n = 0;
        for (String line : served) {
            if (line.contains(part)) n++;
        }
        return n;
    }

    /** Runs the main looper (its clock too, for the manager's delayed steps) until the condition holds. */
    private void waitFor(java.util.function.BooleanSupplier condition) {
        // Each pass advances the looper clock by 50 ms and runs what falls due, including the
        // manager's delayed steps. It then sleeps 10 ms of real time so work on other threads can
        // move on. The deadline is measured in real time.
        long deadline = System.currentTimeMillis() + WAIT_MS;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more, so a time-out fails with the server's served list in
        // the message.
        assertTrue("nothing happened within " + WAIT_MS + " ms; served: " + server.served(), condition.getAsBoolean());
    }

    /**
     * Records every callback in arrival order. started and succeeded keep the sheet so ids can be
     * compared; failures and audits keep only the message.
     */
    private static final class Events implements DJCommentUploadManager.CommentUpLoadListener {
        final List<MyCommentSheet> started = new ArrayList<>();
        final List<MyCommentSheet> succeeded = new ArrayList<>();
        final List<String> failures = new ArrayList<>();
        final List<Integer> progress = new ArrayList<>();
        final List<String> audits = new ArrayList<>();

        @Override
        public void onStart(MyCommentSheet commentSheet) {
            started.add(commentSheet);
        }

        @Override
        public void onSuccess(MyCommentSheet commentSheet) {
            succeeded.add(commentSheet);
        }

        @Override
        public void onFail(MyCommentSheet commentSheet, String msg) {
            failures.add(msg);
        }

        @Override
        public void onUploadProgress(MyCommentSheet commentSheet, int progress) {
            this.progress.add(progress);
        }

        @Override
        public void onAuditFailed(MyCommentSheet commentSheet, String msg) {
            audits.add(msg);
        }
    }
}
