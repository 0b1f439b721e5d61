/*
 * Drives the shared AudioPlayer under Robolectric with a paused main looper. setUp opens
 * DBManager, makes ShadowMediaPlayer report every source as DURATION_MS long, clears the static
 * sleep-timer flag and rebuilds the singleton through startPlayerService. It then attaches a
 * listener that records change, start and pause events into events. Tests call player methods
 * directly and use waitFor to run the main looper until a state is reached. Play mode is chosen by
 * writing the PLAY_MODE preference, which the player reads on each move.
 */
package com.gallavia.yage.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.session.MediaSession;
import android.os.Looper;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.sheets.SongPlaySheet;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.yage.enums.PlayModeEnum;
import com.gallavia.yage.managers.KAlarmManager;
import com.gallavia.yage.ui.AudioPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The DJ player job: the player service starts the shared AudioPlayer, a song list is queued and
 * played as the song lists do, and next/previous/pause are pressed as on the player screen, while
 * the player's state and its listener events are observed. Playback runs on Robolectric's
 * MediaPlayer (behind the ijkplayer stand-in) with every song 1 s long. Then the rules the queue
 * rests on: the play modes' next and previous, automatic advance on completion, the error skip
 * and its limit, the sleep timer, the queue kept over a restart, an empty list, and deleting songs
 * around the current one.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AudioPlayerTest {
    /**
     * Every source reports this length to ShadowMediaPlayer, and songs() sets songtime to
     * DURATION_MS / 1000 = 1 second. idleFor(DURATION_MS + 100) moves the clock just past a song's
     * end.
     */
    private static final int DURATION_MS = 1000;
    /**
     * This is the limit for each waitFor. Passing it fails the test with the events recorded so
     * far.
     */
    private static final long TIMEOUT_MS = 20_000;

    private Application app;
    private AudioPlayer player;
    /**
     * Listener callbacks append here in arrival order. The list is synchronized because the
     * appends and the test's reads need not run on the same thread.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DBManager.get().init(app);
        // MediaInfo takes a duration and a preparation delay. A delay of 0 lets preparation finish
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0));
        // This static flag outlives a single test in the same process, so it is reset before each
        // test.
        KAlarmManager.needCloseNext = false;
        startPlayerService();
        // The listener must be added after startPlayerService so that it attaches to the new
        // instance and not to one left by an earlier test.
        player.addOnPlayEventListener(new OnAudioPlayerListener() {
            @Override
            public void onAudioChange(KSong music) {
                events.add("change " + (music == null ? null : music.getMid()));
            }

            @Override
            public void onAudioStart() {
                events.add("start");
            }

            @Override
            public void onAudioPause() {
                events.add("pause");
            }

            @Override
            public void onAudioProgress(long position, long duration) {
            }

            @Override
            public void onAudioBufferingUpdate(int percent) {
            }

            @Override
            public void onAudioLoading(boolean isLoading) {
            }
        });
    }

    /**
     * The player is a process-wide singleton: it is made anew, as in a new process, and the player
     * service starts it.
     */
    private void startPlayerService() throws Exception {
        // The private constructor makes a fresh AudioPlayer, and SingletonHolder.instance is
        // overwritten with it. Creating the service then starts that object, and getInstance
        // returns it. The restart test relies on this to drop all in-memory state, so only the
        // database and preferences carry over.
        Constructor<AudioPlayer> constructor = AudioPlayer.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = Class.forName(AudioPlayer.class.getName() + "$SingletonHolder").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
        Robolectric.buildService(AudioPlayerService.class).create();
        player = AudioPlayer.getInstance();
    }

    /**
     * Each mid becomes a song of dtype "song" with a name and a path built from the mid. Its
     * songtime is in whole seconds.
     */
    private static List<KSong> songs(String... mids) {
        List<KSong> songs = new ArrayList<>();
        for (String mid : mids) {
            KSong song = new KSong();
            song.setMid(mid);
            song.setName("歌曲" + mid);
            song.setDtype("song");
            song.setPath("https://res.musicsvc.example/audio/" + mid + ".mp3");
            song.setSongtime(DURATION_MS / 1000);
            songs.add(song);
        }
        return songs;
    }

    private void setPlayMode(PlayModeEnum mode) {
        // The mode is stored as the enum's value() under "PLAY_MODE". The failing-song test reads
        // the same key back to see the mode the player wrote.
        SPUtils.put(app, "PLAY_MODE", mode.value());
    }

    private String current() {
        KSong song = player.getCurrentMusic();
        // This returns null when nothing is queued, so callers compare with mid.equals(current()),
        // mid first.
        return song == null ? null : song.getMid();
    }

    /** Runs the main looper while the player thread works, until the condition holds. */
    private void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        // The deadline is wall-clock time. Each pass idles the main looper and then sleeps 10 ms
        // so the other thread can progress, and a timeout fails with both what and the events so
        // far.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached in time: " + what + "; events " + events);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void waitPlaying(String mid) throws InterruptedException {
        // Both checks are needed. The events show the current song changing before start is
        // reported, so checking the mid alone could pass while the song is still preparing.
        waitFor(() -> player.isPlaying() && mid.equals(current()), "playing " + mid);
    }

    @Test
    public void queuePlayNextPreviousPause() throws Exception {
        // Index 0 picks the first song to play. Playing also opens the player screen, which is
        // read back as the next started activity.
        player.addAndPlayList(songs("a", "b", "c"), 0);
        waitPlaying("a");
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), screen.getComponent().getClassName());

        player.next();
        waitPlaying("b");
        player.prev();
        waitPlaying("a");
        player.playPause();
        waitFor(player::isPausing, "paused");

        // Each move reports change and then start. The final pause adds only pause, with no
        // change.
        assertEquals(Arrays.asList("change a", "start", "change b", "start", "change a", "start", "pause"), events);
    }

    @Test
    public void playModesChooseNextAndPrevious() throws Exception {
        // Starting at index 2, the last song, means the loop-mode next below has to wrap around to
        // a.
        player.addAndPlayList(songs("a", "b", "c"), 2);
        setPlayMode(PlayModeEnum.LOOP);
        // These checks read current() straight after each call without waiting. The current song
        // changes at once, even before playback starts.
        player.next();
        assertEquals("loop: after the last comes the first", "a", current());
        player.prev();
        assertEquals("loop: before the first comes the last", "c", current());

        setPlayMode(PlayModeEnum.SINGLE);
        // next(true) is the end-of-song path. In single mode it keeps c, while the plain next()
        // below moves on.
        player.next(true);
        assertEquals("single: the end of a song repeats it", "c", current());
        player.next();
        assertEquals("single: the next button still moves on", "a", current());

        setPlayMode(PlayModeEnum.SHUFFLE);
        // Shuffle is random, so only membership in the queue is checked, over 10 presses.
        for (int i = 0; i < 10; i++) {
            player.next();
            assertTrue(Arrays.asList("a", "b", "c").contains(current()));
        }
    }

    @Test
    public void endOfSongAdvancesByPlayMode() throws Exception {
        setPlayMode(PlayModeEnum.SINGLE);
        player.addAndPlayList(songs("a", "b"), 0);
        waitPlaying("a");
        // The first song's own events are cleared so that only those from its completion are
        // compared.
        events.clear();
        // The song ends: single mode plays it again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(DURATION_MS + 100));
        // A replay is reported as a fresh change to the same song followed by start.
        waitFor(() -> events.size() >= 2 && player.isPlaying(), "replayed");
        assertEquals(Arrays.asList("change a", "start"), events.subList(0, 2));

        // The mode is switched while a is playing. The next completion reads the new mode and
        // advances to b.
        setPlayMode(PlayModeEnum.LOOP);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(DURATION_MS + 100));
        waitPlaying("b");
    }

    @Test
    public void failingSongsAreSkippedTwiceAtMost() throws Exception {
        // The songs never get ready; the test reports the engine's failures as ijkplayer does.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION_MS, -1));
        // ijkListener is private, so reflection is used to reach the engine callbacks and feed
        // error and completion in the order the engine reports them.
        Field field = AudioPlayer.class.getDeclaredField("ijkListener");
        field.setAccessible(true);
        AudioPlayer.IjkListener engine = (AudioPlayer.IjkListener) field.get(player);
        setPlayMode(PlayModeEnum.SINGLE);
        player.addAndPlayList(songs("a", "b", "c"), 0);

        // The error comes first and the completion second. idle then runs whatever the player
        // posted to the main looper in response.
        engine.onError(null, 1, -1004);
        engine.onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a failed song is skipped", "b", current());
        assertEquals("an error turns single mode back into loop",
                PlayModeEnum.LOOP.value(), (int) SPUtils.get(app, "PLAY_MODE", -1));

        engine.onError(null, 1, -1004);
        engine.onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("after two failures in a row the player stops skipping", "b", current());
        assertTrue(player.isIdle());
    }

    @Test
    public void sleepTimerPausesNowOrAfterTheSong() throws Exception {
        player.addAndPlayList(songs("a", "b"), 0);
        waitPlaying("a");
        // With the until-the-song-ends flag not set, the timer pauses the playing song directly,
        // and waitFor polls until isPausing holds.
        KAlarmManager.get().createAlarm(app, 50);
        waitFor(player::isPausing, "paused by the timer");
        assertEquals("the timer is closed once it fired", "close", KAlarmManager.get().getSaveAlarmPauseType(app));

        // "Until the song ends": the song plays on and the player stops when the next one is ready.
        SPUtils.put(app, "ALARM_UNTIL_SONE_FINISH", true);
        // a is resumed from its pause before the timer is armed again.
        player.playPause();
        waitPlaying("a");
        KAlarmManager.get().createAlarm(app, 50);
        // Firing now only sets needCloseNext, and the song keeps playing, as asserted. Once the
        // clock passes a's end, b is loaded and left paused, and the flag is cleared again.
        waitFor(() -> KAlarmManager.needCloseNext, "timer fired");
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(DURATION_MS + 100));
        waitFor(() -> player.isPausing() && "b".equals(current()), "paused on the next song");
        assertFalse(KAlarmManager.needCloseNext);
    }

    @Test
    public void restartRestoresQueueAndCurrentSong() throws Exception {
        // Index 1 makes b current. The queue reaches the database on its own schedule, so the test
        // waits for all three rows before restarting.
        player.addAndPlayList(songs("a", "b", "c"), 1);
        waitPlaying("b");
        waitFor(() -> DBManager.get().querySongPlayList().size() == 3, "play list stored");

        // This builds a new instance as a fresh process would, so everything checked below must
        // come from storage.
        startPlayerService();

        assertTrue(player.isIdle());
        assertEquals("b", current());
        assertEquals("c", player.getNextMusic().getMid());
        assertEquals("the last prepared song's length is known before it is loaded again",
                DURATION_MS, player.getDuration());
    }

    @Test
    public void emptyListHasNoSongAndIgnoresButtons() {
        // With nothing queued, next and prev do nothing: they throw no exception and leave no
        // current song.
        player.next();
        player.prev();
        assertNull(player.getCurrentMusic());
        assertNull(player.getNextMusic());
        assertNull(player.getPreMusic());
        assertTrue(player.isIdle());
    }

    @Test
    public void deletingAroundTheCurrentSongKeepsOrMovesOn() throws Exception {
        // Index 2 makes c current among four stored rows, which are read back in queue order.
        player.addAndPlayList(songs("a", "b", "c", "d"), 2);
        waitPlaying("c");
        // The play list sheet deletes the stored rows.
        waitFor(() -> DBManager.get().querySongPlayList().size() == 4, "play list stored");
        List<SongPlaySheet> rows = DBManager.get().querySongPlayList();

        // delete takes the queue index and the stored row together. Removing a at index 0 shifts c
        // down to index 1 and leaves it playing.
        player.delete(0, rows.get(0));
        assertEquals("removing an earlier song keeps the current one", "c", current());

        // Index 1 is now c itself, whose row is rows.get(2). Deleting the current song starts the
        // song that moves into its place, d, with b before it.
        player.delete(1, rows.get(2));
        waitPlaying("d");
        assertEquals(Arrays.asList("b", "d"), Arrays.asList(player.getPreMusic().getMid(), current()));
    }

    @Test
    public void mediaSessionPlayAndPauseDoNotToggle() throws Exception {
        // MediaSessionManager's private callback is read through reflection so that session play
        // and pause commands can be sent straight to it.
        Field field = MediaSessionManager.class.getDeclaredField("callback");
        field.setAccessible(true);
        MediaSession.Callback controls = (MediaSession.Callback) field.get(MediaSessionManager.get());
        player.addAndPlayList(songs("a"), 0);
        waitPlaying("a");
        player.playPause();
        waitFor(player::isPausing, "paused");
        controls.onPause();
        // A fixed 30 passes of idle plus a 10 ms sleep give a wrongly toggling command time to
        // act. waitFor cannot be used here because the expected result is that nothing changes.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("a pause command leaves a paused song paused", player.isPausing());
        controls.onPlay();
        waitPlaying("a");
        // A second play command is sent while the song is already playing.
        controls.onPlay();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("a play command leaves a playing song playing", player.isPlaying());
    }
}
