// Stand-in for the vivo media-tune SDK (device karaoke): this device has no karaoke hardware path, so
// it reports no support and the settings do nothing.
package com.vivo.mediatune;

import android.content.Context;

public class KaraokeMediaHelper {
    public KaraokeMediaHelper(Context context) {
    }

    public boolean isDeviceSupportKaraoke() {
        return false;
    }

    public boolean isKTVMode() {
        return false;
    }

    public void openKTVDevice() {
    }

    public void closeKTVDevice() {
    }

    public void setVoiceOutParam(int value) {
    }

    public void setPlayFeedbackParam(int value) {
    }

    public void setKTVNSMode(int value) {
    }

    public void setPreModeParam(int value) {
    }

    public void setFbDlyParam(int value) {
    }

    public void setFbGainParam(int value) {
    }

    public void setRoomTypeParam(int value) {
    }

    public void setMusicVolParam(int value) {
    }

    public void setMicVolParam(int value) {
    }

    public void setEchoVolParam(int value) {
    }
}
