package com.kuaiyuhudong.djshow.start;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioSystem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowAudioSystem;

/**
 * The audio output of a device: Robolectric's AudioSystem has no primary output, so
 * AudioManager.getProperty(PROPERTY_OUTPUT_SAMPLE_RATE / PROPERTY_OUTPUT_FRAMES_PER_BUFFER) answers
 * null. Here the output runs at 48000 Hz with 240 frames a buffer, as on a common phone. It takes
 * the place of Robolectric's ShadowAudioSystem, so that one's answers for SDK 35 are handed on.
 * Registered for every test in robolectric.properties.
 */
@Implements(value = AudioSystem.class, isInAndroidSdk = false)
public class ShadowDeviceAudioSystem extends ShadowAudioSystem {

    /**
     * AudioManager answers this for PROPERTY_OUTPUT_SAMPLE_RATE. With the 240 frames below, one
     * buffer lasts 5 ms (240 / 48000 = 0.005 s).
     */
    @Implementation
    protected static int getPrimaryOutputSamplingRate() {
        return 48000;
    }

    /**
     * AudioManager answers this for PROPERTY_OUTPUT_FRAMES_PER_BUFFER.
     */
    @Implementation
    protected static int getPrimaryOutputFrameCount() {
        return 240;
    }

    /**
     * Robolectric takes this class instead of ShadowAudioSystem for AudioSystem, so these methods
     * hand on that one's answers.
     */
    @Implementation
    protected static int native_getMaxChannelCount() {
        return ShadowAudioSystem.native_getMaxChannelCount();
    }

    @Implementation
    protected static int native_getMaxSampleRate() {
        return ShadowAudioSystem.native_getMaxSampleRate();
    }

    @Implementation
    protected static int native_getMinSampleRate() {
        return ShadowAudioSystem.native_getMinSampleRate();
    }

    @Implementation
    protected static int getDirectPlaybackSupport(AudioFormat format, AudioAttributes attributes) {
        return ShadowAudioSystem.getDirectPlaybackSupport(format, attributes);
    }

    @Implementation
    protected static int native_get_offload_support(int encoding, int sampleRate, int channelMask,
            int channelIndexMask, int streamType) {
        return ShadowAudioSystem.native_get_offload_support(encoding, sampleRate, channelMask, channelIndexMask, streamType);
    }

    /**
     * Robolectric runs this between tests. It hands on to the parent's reset so that the parent's
     * static state is cleared too.
     */
    @Resetter
    public static void reset() {
        ShadowAudioSystem.reset();
    }
}
