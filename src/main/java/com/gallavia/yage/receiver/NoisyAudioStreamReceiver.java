package com.gallavia.yage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.gallavia.yage.service.AudioPlayer;

/**
 * Pauses playback when the audio output becomes noisy, e.g. when headphones are unplugged.
 * Registered by AudioPlayer only while it plays.
 */
public class NoisyAudioStreamReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is done unless the player is playing, so a noisy event while paused changes
        // nothing.
        if (intent != null && AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())
                && AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().pause();
        }
    }
}
