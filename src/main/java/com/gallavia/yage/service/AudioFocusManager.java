package com.gallavia.yage.service;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio focus of the shared AudioPlayer: playback pauses when another app takes the focus and,
 * after a short (transient) loss, resumes when the focus comes back. A brief loss that allows
 * ducking only lowers the volume.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    private static final float DUCK_VOLUME = 0.3f;

    private AudioManager audioManager;
    private boolean isPausedByFocusLossTransient;
    private boolean listening = true;

    public AudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * @return whether the focus was granted, so playback may start
     */
    public boolean requestAudioFocus() {
        // Without an AudioManager, playback is allowed as if the focus had been granted.
        if (audioManager == null) {
            return true;
        }
        // Turns focus callbacks back on after clearAudioFocusListener switched them off.
        listening = true;
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
    }

    /**
     * Forgets a pause caused by a transient focus loss, so regaining the focus does not resume.
     */
    public void clearFocusStatus() {
        isPausedByFocusLossTransient = false;
    }

    /**
     * Gives the focus up and ignores focus changes until focus is requested again.
     */
    public void clearAudioFocusListener() {
        listening = false;
        isPausedByFocusLossTransient = false;
        abandonAudioFocus();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // After clearAudioFocusListener, late callbacks must not pause or resume the player.
        if (!listening) {
            return;
        }
        AudioPlayer player = AudioPlayer.getInstance();
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Brings the volume back after ducking, whether or not playback resumes.
                player.setVolume(1f);
                if (isPausedByFocusLossTransient) {
                    isPausedByFocusLossTransient = false;
                    player.start();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // A permanent loss drops any pending resume, so a later gain will not restart
                // playback.
                isPausedByFocusLossTransient = false;
                if (player.isPlaying()) {
                    player.pause(true);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (player.isPlaying()) {
                    // Set only when this class pauses, so a gain never resumes a song the user
                    // paused.
                    isPausedByFocusLossTransient = true;
                    player.pause(false);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (player.isPlaying()) {
                    // Ducking keeps playing at DUCK_VOLUME (0.3 of full). AUDIOFOCUS_GAIN sets it
                    // back to 1.
                    player.setVolume(DUCK_VOLUME);
                }
                break;
            default:
                break;
        }
    }
}
