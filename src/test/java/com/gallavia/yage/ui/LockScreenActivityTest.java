/*
 * Starts the app through AppHost and plays one song. It then opens LockScreenActivity directly and
 * checks that its title and play button follow the player, and that tapping the button pauses
 * playback.
 */
package com.gallavia.yage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.gallavia.base.bean.KSong;
import com.gallavia.yage.service.AudioPlayer;
import com.kuaiyuhudong.djshow.start.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

/**
 * The lock screen player, started with the intent the player sends when the screen goes off while
 * a song plays: it shows the song, and its play button pauses the player.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenActivityTest {
    private AppHost host;

    @After
    public void tearDown() {
        // host stays null when startApp throws, and close is then skipped.
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void showsThePlayingSongAndPauses() throws Exception {
        host = AppHost.startApp();
        KSong song = new KSong();
        song.setMid("lock1");
        song.setName("锁屏测试歌曲");
        song.setDtype("song");
        song.setPath("https://res.musicsvc.example/audio/lock1.mp3");
        AudioPlayer player = AudioPlayer.getInstance();
        player.addAndPlayList(Collections.singletonList(song), 0);
        // The screen is launched only after the player reports playing, so it starts while a song
        // is current.
        host.pumpUntil(player::isPlaying, 20_000);

        // launch pauses MainActivity and puts this screen on top of the host's stack.
        host.launch(new Intent(RuntimeEnvironment.getApplication(), LockScreenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
        host.pump();
        LockScreenActivity screen = (LockScreenActivity) host.current();
        host.screenshot("lock-screen");
        assertEquals("锁屏测试歌曲", screen.titleTv.getText().toString());
        // A selected play button stands for playing.
        assertTrue(screen.playBtnIv.isSelected());

        screen.playBtnIv.performClick();
        // The pause may take effect after the click returns, so the looper is pumped until
        // isPlaying is false before the button is checked.
        host.pumpUntil(() -> !player.isPlaying(), 20_000);
        assertFalse("the play button shows paused", screen.playBtnIv.isSelected());
    }
}
