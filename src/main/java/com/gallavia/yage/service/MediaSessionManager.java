/*
 * Holds a single MediaSession, reached through get(), that mirrors AudioPlayer's state to system
 * controls and turns their commands into AudioPlayer calls. init must run before anything is
 * published, because both update methods and release check the session first and return when it is
 * null. Each update reads AudioPlayer at call time instead of caching, so the caller only signals
 * that something changed. Play and pause both go through AudioPlayer's single playPause toggle,
 * each guarded by the current state so that a repeated command does not flip playback back.
 */
package com.gallavia.yage.service;

import android.app.Service;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.LogUtil;

/**
 * The player's media session: lock screen, headset and car controls see the current song and the
 * play state through it, and their play, pause, next, previous, seek and stop commands are passed
 * to AudioPlayer. The player service creates it once (init); the player reports each song change
 * (updateMetaData) and state change (updatePlaybackState).
 */
public class MediaSessionManager {
    private static final String TAG = "MediaSessionManager";
    /**
     * The set of actions advertised in every published state; system controls read this mask to
     * know which commands they may send, so a new callback method also needs its flag here.
     */
    private static final long MEDIA_SESSION_ACTIONS = PlaybackState.ACTION_PLAY
            | PlaybackState.ACTION_PAUSE
            | PlaybackState.ACTION_PLAY_PAUSE
            | PlaybackState.ACTION_SKIP_TO_NEXT
            | PlaybackState.ACTION_SKIP_TO_PREVIOUS
            | PlaybackState.ACTION_STOP
            | PlaybackState.ACTION_SEEK_TO;

    private MediaSession mMediaSession;

    private MediaSessionManager() {
    }

    /**
     * Holder idiom: the instance is created on the first get(), and class initialization ensures
     * that happens only once across threads.
     */
    private static class SingletonHolder {
        private static final MediaSessionManager instance = new MediaSessionManager();
    }

    public static MediaSessionManager get() {
        return SingletonHolder.instance;
    }

    /**
     * Later calls are ignored while a session exists; after release, a new call creates a fresh
     * session.
     */
    public void init(Service service) {
        if (mMediaSession != null) {
            return;
        }
        try {
            mMediaSession = new MediaSession(service, TAG);
            mMediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mMediaSession.setCallback(callback);
            mMediaSession.setActive(true);
        } catch (Exception e) {
            LogUtil.exception(e);
            // On failure the field stays null, so every later update and release becomes a no-op
            // instead of failing.
            mMediaSession = null;
        }
    }

    /**
     * Publishes the play state and position; a session not yet created is skipped.
     */
    public void updatePlaybackState() {
        if (mMediaSession == null) {
            return;
        }
        AudioPlayer player = AudioPlayer.getInstance();
        // Loading counts as playing, so controls show the playing state while buffering; every
        // other state, stopped included, is reported as paused.
        int state = (player.isPlaying() || player.isLoading()) ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED;
        mMediaSession.setPlaybackState(new PlaybackState.Builder()
                .setActions(MEDIA_SESSION_ACTIONS)
                .setState(state, player.getCurrentPosition(), 1)
                .build());
    }

    /**
     * Publishes the song's title, singer, album and length; null clears them.
     */
    public void updateMetaData(KSong song) {
        if (mMediaSession == null) {
            return;
        }
        if (song == null) {
            mMediaSession.setMetadata(null);
            return;
        }
        // Duration comes from the player at call time, not from the song bean, so it reflects
        // whatever the player has loaded at that moment.
        MediaMetadata.Builder metaData = new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, song.getName())
                .putString(MediaMetadata.METADATA_KEY_ARTIST, song.getSinger())
                .putString(MediaMetadata.METADATA_KEY_ALBUM, song.getAlbum_name())
                .putLong(MediaMetadata.METADATA_KEY_DURATION, AudioPlayer.getInstance().getDuration());
        mMediaSession.setMetadata(metaData.build());
    }

    public void release() {
        if (mMediaSession != null) {
            // The callback is detached first so that no command reaches AudioPlayer while the
            // session is being torn down.
            mMediaSession.setCallback(null);
            mMediaSession.setActive(false);
            mMediaSession.release();
            mMediaSession = null;
        }
    }

    private final MediaSession.Callback callback = new MediaSession.Callback() {
        @Override
        public void onPlay() {
            AudioPlayer player = AudioPlayer.getInstance();
            // Toggles only when the player is neither playing nor preparing, so a play command
            // that is already in effect is not turned into a pause.
            if (!player.isPlaying() && !player.isPreparing()) {
                player.playPause();
            }
        }

        @Override
        public void onPause() {
            AudioPlayer player = AudioPlayer.getInstance();
            // The mirror of onPlay: it toggles only while playing or preparing, so pausing an
            // already paused player does nothing.
            if (player.isPlaying() || player.isPreparing()) {
                player.playPause();
            }
        }

        @Override
        public void onSkipToNext() {
            AudioPlayer.getInstance().next();
        }

        @Override
        public void onSkipToPrevious() {
            AudioPlayer.getInstance().prev();
        }

        @Override
        public void onStop() {
            AudioPlayer.getInstance().stop();
        }

        @Override
        public void onSeekTo(long pos) {
            AudioPlayer.getInstance().seekTo(pos);
        }
    };
}
