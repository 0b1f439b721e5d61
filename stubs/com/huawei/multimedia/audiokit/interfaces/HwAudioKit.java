// Stand-in for the Huawei audio kit (device karaoke): this device has no vendor audio kit, so
// initialize answers VENDOR_NOT_SUPPORTED and no feature is offered.
package com.huawei.multimedia.audiokit.interfaces;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class HwAudioKit {
    public static final int VENDOR_NOT_SUPPORTED = 2;

    public enum FeatureType {
        HWAUDIO_FEATURE_KARAOKE(1);

        private final int featureType;

        FeatureType(int featureType) {
            this.featureType = featureType;
        }

        public int getFeatureType() {
            return featureType;
        }
    }

    private final IAudioKitCallback callback;

    public HwAudioKit(Context context, IAudioKitCallback callback) {
        this.callback = callback;
    }

    public void initialize() {
        if (callback != null) callback.onResult(VENDOR_NOT_SUPPORTED);
    }

    public List<Integer> getSupportedFeatures() {
        return Collections.emptyList();
    }

    public Object createFeature(FeatureType type) {
        return null;
    }

    public void destroy() {
    }
}
