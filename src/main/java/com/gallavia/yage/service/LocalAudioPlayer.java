/*
 * Plays one audio file at a time through a fresh MediaPlayer made on each play call. The player
 * prepares asynchronously and starts itself once prepared. The prepared and error flags decide
 * whether start, seekTo and stop touch the MediaPlayer. progressRunnable runs on a main-looper
 * handler and reposts itself every PROGRESS_INTERVAL while playing, so listener callbacks arrive
 * on the main thread. Callers set the listener, call play and later release, which also drops the
 * listener.
 */
package com.gallavia.yage.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.gallavia.base.utils.LogUtil;

/**
 * Small player for previewing local recordings and imported audio files, apart from the shared
 * AudioPlayer. It reports start (with the length), pause, progress every PROGRESS_INTERVAL,
 * completion and errors to its listener. The id given to play tells callers which item is
 * playing.
 */
public class LocalAudioPlayer {
    private static final long PROGRESS_INTERVAL = 500L;

    private MediaPlayer mediaPlayer;
    private Context context;
    private OnPlayerListener playListener;
    /**
     * Bound to the main looper so progress ticks, and the listener calls they make, run on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String id = "";
    /**
     * Set only in onPrepared and cleared by play, stop and errors. getDuration, seekTo and stop
     * are used only while it is true.
     */
    private boolean prepared = false;
    private boolean error = false;

    public interface OnPlayerListener {
        void onAudioStart(long duration);

        void onAudioPause();

        void onAudioProgerss(long position, long duration);

        void onAudioComplete();

        void onAudioError();
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void setPlayListener(OnPlayerListener listener) {
        this.playListener = listener;
    }

    /**
     * @return the id given with the file now playing, "" when none was given
     */
    public String getId() {
        return id;
    }

    public boolean isError() {
        return error;
    }

    public boolean isPlaying() {
        try {
            // MediaPlayer.isPlaying throws IllegalStateException in an invalid state; that case
            // counts as not playing.
            return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void play(String path) {
        play(path, "");
    }

    /**
     * Plays the file from its start, stopping whatever played before.
     */
    public void play(String path, String id) {
        // Releases the previous MediaPlayer and its progress ticks first, so only one player
        // exists at a time.
        stop();
        this.id = id == null ? "" : id;
        error = false;
        prepared = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // Playback begins here, not in play, because the file is only ready after the
                // asynchronous prepare.
                start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressRunnable);
                if (playListener != null) {
                    playListener.onAudioComplete();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onPlayError();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            // Returns at once; onPrepared or onError follows later.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.exception(e);
            // A bad path or unreadable file makes setDataSource throw; it is reported like a
            // playback error.
            onPlayError();
        }
    }

    private void onPlayError() {
        error = true;
        prepared = false;
        handler.removeCallbacks(progressRunnable);
        if (playListener != null) {
            playListener.onAudioError();
        }
    }

    public void start() {
        // Before onPrepared this does nothing, so calling start early cannot fail.
        if (mediaPlayer == null || !prepared) {
            return;
        }
        mediaPlayer.start();
        if (playListener != null) {
            playListener.onAudioStart(mediaPlayer.getDuration());
        }
        // Removing before posting keeps repeated start calls from running two ticking loops.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    public void pause() {
        // The listener hears onAudioPause even when nothing was playing.
        handler.removeCallbacks(progressRunnable);
        if (isPlaying()) {
            mediaPlayer.pause();
        }
        if (playListener != null) {
            playListener.onAudioPause();
        }
    }

    public void playPause() {
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    /**
     * @param percent position as a share of the length, 0 to 100
     */
    public void seekTo(float percent) {
        if (mediaPlayer == null || !prepared) {
            return;
        }
        // Clamped to 0..100, then scaled: for percent 25 and duration 200000 ms the position is
        // 50000 ms; percent 150 seeks to the end.
        float p = Math.max(0f, Math.min(100f, percent));
        long duration = mediaPlayer.getDuration();
        int position = (int) (duration * p / 100f);
        mediaPlayer.seekTo(position);
        if (playListener != null) {
            playListener.onAudioProgerss(position, duration);
        }
    }

    public void stop() {
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null) {
            try {
                // stop is only called on a prepared player; a failure here is logged and release
                // still runs.
                if (prepared) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                LogUtil.exception(e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
            // prepared still holds its old value here, so stopping a player that never finished
            // preparing sends no pause event.
            if (prepared && playListener != null) {
                playListener.onAudioPause();
            }
        }
        prepared = false;
    }

    public void release() {
        stop();
        playListener = null;
        context = null;
    }

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Once playback stops, the runnable does not repost itself, and the loop ends until
            // start posts it again.
            if (isPlaying()) {
                if (playListener != null) {
                    playListener.onAudioProgerss(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };
}
