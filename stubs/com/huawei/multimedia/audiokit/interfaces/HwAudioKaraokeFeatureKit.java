// Stand-in for the Huawei audio kit (device karaoke): the karaoke feature; every call answers
// "not supported" (no instance is handed out by HwAudioKit either).
package com.huawei.multimedia.audiokit.interfaces;

public class HwAudioKaraokeFeatureKit {
    public static final int NOT_SUPPORTED = -1;

    public enum ParameName {
        CMD_SET_AUDIO_EFFECT_MODE_BASE, CMD_SET_VOCAL_VOLUME_BASE, CMD_SET_VOCAL_EQUALIZER_MODE
    }

    public int enableKaraokeFeature(boolean enable) {
        return NOT_SUPPORTED;
    }

    public int setParameter(ParameName name, int value) {
        return NOT_SUPPORTED;
    }

    public void destroy() {
    }
}
