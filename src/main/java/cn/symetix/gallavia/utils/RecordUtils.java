package cn.symetix.gallavia.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;

/**
 * Audio facts of the device that the recorder needs.
 */
public class RecordUtils {

	/** The output sample rate and buffer size as the system reports them, and low latency support. */
	public static class SampleRateBuf {
		public boolean isLowLatency;
		/**
		 * Both are kept as the system reports them, as strings; empty when the device reports
		 * none.
		 */
		public String nativeSampleRate;
		public String nativeSampleBufSize;
	}

	/** Reads the device's native output sample rate and frames per buffer; null without audio service. */
	public static SampleRateBuf getSampleRateBuf(Context context) {
		if (context == null) {
			return null;
		}
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am == null) {
			return null;
		}
		SampleRateBuf buf = new SampleRateBuf();
		buf.nativeSampleRate = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
		buf.nativeSampleBufSize = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
		buf.isLowLatency = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);
		// Empty strings instead of null; callers must still treat "" as unknown before parsing a
		// number.
		if (buf.nativeSampleRate == null) {
			buf.nativeSampleRate = "";
		}
		if (buf.nativeSampleBufSize == null) {
			buf.nativeSampleBufSize = "";
		}
		return buf;
	}
}
