/*
 * Checks that songs started by AudioPlayer are written to the SongRecentPlaySheet table, which is
 * read back newest first by createAt. setUp initialises DBManager, gives every media source a 60
 * 000 ms duration, puts a fresh AudioPlayer into its singleton holder and creates
 * AudioPlayerService, all before the tests call getInstance. Each test drives the player and then
 * polls through waitFor. waitFor runs the paused main looper while the player and database work go
 * on, until the playing state and the history read by recent() both match.
 */
package com.gallavia.yage.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SongRecentPlaySheetDao;
import com.gallavia.base.storage.db.sheets.SongRecentPlaySheet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The play history ("recently played"): each song the player starts is stored, and the recent
 * list reads them newest first, as its screen does (RecentPlaySongFragment).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(instrumentedPackages = "cn.symetix.gallavia.aichangkey")
public class PlayHistoryTest {
    /**
     * Real-time limit for each waitFor call, measured with System.currentTimeMillis and not with
     * the looper's clock.
     */
    private static final long TIMEOUT_MS = 20_000;

    private AudioPlayer player;
    private SongRecentPlaySheetDao history;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DBManager.get().init(app);
        history = DBManager.get().getSongRecentPlaySheetDao();
        // MediaInfo(60_000, 0) gives every source a 60 s duration and a zero preparation delay, so
        // preparing a song needs no looper time to pass.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // The player is a process-wide singleton; each test starts with a new one, as a new process would.
        Constructor<AudioPlayer> constructor = AudioPlayer.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        // The static field is set through reflection with a null receiver. This must happen before
        // getInstance below, or the test would get the previous test's player.
        Field instance = Class.forName(AudioPlayer.class.getName() + "$SingletonHolder").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
        // Only onCreate runs here; the service is neither started nor bound.
        Robolectric.buildService(AudioPlayerService.class).create();
        player = AudioPlayer.getInstance();
    }

    /** A song played again moves to the top instead of being listed twice. */
    @Test
    public void playedSongsAreListedNewestFirstAndOnce() throws Exception {
        player.addAndPlayList(songs("m50001", "m50002"), 0);
        // Both parts must hold at the same check: the first song is playing and the history holds
        // exactly that one row.
        waitFor(() -> playing("m50001") && recent().equals(Arrays.asList("m50001")));
        player.next();
        waitFor(() -> playing("m50002") && recent().equals(Arrays.asList("m50002", "m50001")));
        player.prev();
        // prev replays m50001. The list stays two long and m50001 moves from index 1 to index 0,
        // so a repeat changes its place instead of adding a row.
        waitFor(() -> playing("m50001") && recent().equals(Arrays.asList("m50001", "m50002")));
    }

    /** The history keeps the 100 newest songs: a new one pushes out the oldest. */
    @Test
    public void historyKeepsTheHundredNewest() throws Exception {
        List<SongRecentPlaySheet> old = new ArrayList<>();
        // createAt runs from 1 to 100, so old1 is the oldest row and old100 the newest.
        for (int i = 1; i <= 100; i++) {
            SongRecentPlaySheet sheet = new SongRecentPlaySheet();
            sheet.setMid("old" + i);
            sheet.setName("old " + i);
            sheet.setCreateAt((long) i);
            old.add(sheet);
        }
        // One transaction writes all 100 rows before playback begins, so the history is already at
        // its limit.
        history.insertInTx(old);

        player.addAndPlayList(songs("m50003"), 0);
        waitFor(() -> recent().size() == 100 && recent().get(0).equals("m50003"));

        List<String> recent = recent();
        assertTrue("the oldest is gone", !recent.contains("old1"));
        // Trace: index 0 is m50003 and indices 1 to 99 are old100 down to old2, so old2 is last
        // and old1 is gone.
        assertEquals("old2", recent.get(99));
    }

    private boolean playing(String mid) {
        // getCurrentMusic is checked for null before its mid is read; a paused player counts as
        // not playing.
        return player.isPlaying() && player.getCurrentMusic() != null && mid.equals(player.getCurrentMusic().getMid());
    }

    private List<String> recent() {
        List<String> mids = new ArrayList<>();
        // Sorts descending by CreateAt so index 0 is the newest row, the order the assertions use.
        for (SongRecentPlaySheet sheet : history.queryBuilder().orderDesc(SongRecentPlaySheetDao.Properties.CreateAt).build().list()) {
            mids.add(sheet.getMid());
        }
        return mids;
    }

    private static List<KSong> songs(String... mids) {
        List<KSong> songs = new ArrayList<>();
        for (String mid : mids) {
            KSong song = new KSong();
            song.setMid(mid);
            song.setName("歌曲" + mid);
            song.setDtype("song");
            // Each song gets its own path built from its mid; the shadow player answers any source
            // with the duration set in setUp.
            song.setPath("https://res.musicsvc.example/audio/" + mid + ".mp3");
            song.setSongtime(60);
            songs.add(song);
        }
        return songs;
    }

    /** Runs the main looper while the player thread and the history writes work, until the condition holds. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // On timeout the message shows the history, the current mid and the playing flag,
                // which tells which part of the condition was missing.
                throw new AssertionError("not reached in time; history " + recent() + ", playing "
                        + (player.getCurrentMusic() == null ? null : player.getCurrentMusic().getMid()) + " " + player.isPlaying());
            }
            // idle runs the main-looper tasks that are already due. The 10 ms sleep then gives the
            // player and database threads real time before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
