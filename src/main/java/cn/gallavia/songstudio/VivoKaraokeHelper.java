package cn.gallavia.songstudio;

import android.content.Context;
import android.util.Log;

import com.vivo.mediatune.KaraokeMediaHelper;

/**
 * The vivo in-ear monitoring (karaoke) device, through the vivo media tune SDK. Every call is
 * guarded: on a phone without the vivo service the SDK fails, and the device then simply counts
 * as unsupported.
 */
public class VivoKaraokeHelper {
    private static final String TAG = "VivoKaraokeHelper";

    private KaraokeMediaHelper mHelper;

    public VivoKaraokeHelper(Context context) {
        try {
            mHelper = new KaraokeMediaHelper(context);
        } catch (Throwable e) {
            Log.w(TAG, "vivo karaoke not available", e);
            // Null marks the device as unsupported. Every method checks it first and then does
            // nothing.
            mHelper = null;
        }
    }

    public boolean isDeviceSupportKaraoke() {
        if (mHelper == null) {
            return false;
        }
        try {
            return mHelper.isDeviceSupportKaraoke();
        } catch (Throwable e) {
            Log.w(TAG, "isDeviceSupportKaraoke", e);
            return false;
        }
    }

    /**
     * Opens the ear return.
     */
    public void openKTVDevice() {
        if (mHelper == null) {
            return;
        }
        try {
            mHelper.openKTVDevice();
        } catch (Throwable e) {
            Log.w(TAG, "openKTVDevice", e);
        }
    }

    public void closeKTVDevice() {
        if (mHelper == null) {
            return;
        }
        try {
            mHelper.closeKTVDevice();
        } catch (Throwable e) {
            Log.w(TAG, "closeKTVDevice", e);
        }
    }

    /**
     * Where the voice goes out (0 off).
     */
    public void setVoiceOutParam(int value) {
        if (mHelper == null) {
            return;
        }
        try {
            mHelper.setVoiceOutParam(value);
        } catch (Throwable e) {
            Log.w(TAG, "setVoiceOutParam", e);
        }
    }

    /**
     * Whether the played music is fed back into the ear (0 off).
     */
    public void setPlayFeedbackParam(int value) {
        if (mHelper == null) {
            return;
        }
        try {
            mHelper.setPlayFeedbackParam(value);
        } catch (Throwable e) {
            Log.w(TAG, "setPlayFeedbackParam", e);
        }
    }

    /**
     * Microphone volume in the ear, 0 to 12.
     */
    public void setMicVolParam(int value) {
        if (mHelper == null) {
            return;
        }
        try {
            // Clamped to 0..12; e.g. 15 sends 12 and -3 sends 0.
            mHelper.setMicVolParam(Math.max(0, Math.min(12, value)));
        } catch (Throwable e) {
            Log.w(TAG, "setMicVolParam", e);
        }
    }
}
