package com.gallavia.yage.service;

import com.gallavia.base.bean.KSong;

/**
 * Receives the shared AudioPlayer's events: song change, start, pause, progress, buffering and
 * loading state.
 */
public interface OnAudioPlayerListener {

    /**
     * Carries the song the shared player has switched to.
     */
    void onAudioChange(KSong music);

    void onAudioStart();

    void onAudioPause();

    /**
     * @param position played time in milliseconds
     * @param duration length of the song in milliseconds
     */
    void onAudioProgress(long position, long duration);

    /**
     * @param percent share of the song already cached, 0 to 100
     */
    void onAudioBufferingUpdate(int percent);

    /**
     * True while loading is under way, false once it has ended.
     */
    void onAudioLoading(boolean isLoading);
}
