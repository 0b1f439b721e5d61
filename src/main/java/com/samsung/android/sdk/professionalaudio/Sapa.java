package com.samsung.android.sdk.professionalaudio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.samsung.android.sdk.SsdkInterface;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.SsdkVendorCheck;

import java.lang.ref.WeakReference;

public final class Sapa implements SsdkInterface{
	static final int SUPPORT_RESERVED = 0;
	public static final int SUPPORT_LOW_LATENCY = 1;
	public static final int SUPPORT_MID_LATENCY = 2;
	public static final int SUPPORT_HIGH_LATENCY = 3;
	public static final int SUPPORT_CAPTURE_DEVICE = 4;
	public static final int SUPPORT_DUMMY = 5;
	public static final int SUPPORT_PLAYBACK_DEVICE = 6;
	public static final int SUPPORT_BOOST_MODE = 7;
	public static final int SUPPORT_SAMPLE_RATE_48000 = 8;
	public static final int SUPPORT_SAMPLE_RATE_44100 = 9;
	public static final int SUPPORT_IN_OUT_PORTS = 10;
	public static final int SUPPORT_IDLE_POWER_SAVING_MODE = 11;
	public static final int SUPPORT_INTERNAL_CLIENT = 12;

	static boolean mIsInitialized;
	private static WeakReference<Context> mContext;

	private static SapaFeature mFeature;

	/**
	 * Sapa creator.
	 */
	public Sapa(){
		  	// Every new Sapa rereads the feature file into the shared static mFeature.
		  	mFeature = new SapaFeature();
	};

	int getFrameworkVersionCode () {
		return SapaServiceInternal.getFrameworkVersionCode();
	}

	/**
	 * Gets the version name of Sapa as a string.
	 *
	 * @return object explaining the version name of Sapa
	 */

	@Override
	public String getVersionName() {
		return "2.1.5";
	}

	/**
	 * Gets the version of Sapa as an integer.
	 *
	 * @return object explaining the version of Sapa
	 */
	@Override
	public int getVersionCode() {
		return 11;
	}

	/**
	 * Initializes Sapa.
	 *
	 * @param context Context the application context of Sapa
	 * @throws IllegalArgumentException if the context parameter is null.
     * @throws SecurityException if android.permission.RECORD_AUDIO is not granted.
	 * @throws SsdkUnsupportedException if Sapa is not supported on the device
	 */
	@Override
	public void initialize(Context context)
			throws SsdkUnsupportedException, IllegalArgumentException {

		if(context == null){
			throw new IllegalArgumentException(
					"The context is not vaild parameter");
		}

		try {
			// The usage log is sent only before the first successful initialization in this
			// process.
			if(mIsInitialized == false){
				SapaLog.insertLog(this, context, null);
			}

		} catch (SecurityException e) {
			throw new SecurityException("com.samsung.android.providers.context.permission.WRITE_USE_APP_FEATURE_SURVEY permission is required.");
		}

		// The checks run in order, vendor, native library, API level and then RECORD_AUDIO, so the
		// first failing one decides the exception.
		if(!SsdkVendorCheck.isSamsungDevice()){
			throw new SsdkUnsupportedException(Build.BRAND +" is not supported.", SsdkUnsupportedException.VENDOR_NOT_SUPPORTED);
		} else {
			try {
				System.loadLibrary("apa_jni");
			} catch (final UnsatisfiedLinkError e) {
				throw new SsdkUnsupportedException("Not Support JAM", SsdkUnsupportedException.DEVICE_NOT_SUPPORTED);
			} catch (final Exception e) {
				throw new SsdkUnsupportedException("Not Support JAM.", SsdkUnsupportedException.DEVICE_NOT_SUPPORTED);
			} catch (final Throwable t) {
				throw new SsdkUnsupportedException("Not Support JAM", SsdkUnsupportedException.DEVICE_NOT_SUPPORTED);
			}
			if(!SapaServiceInternal.isAPILevelAllowed()) {
				throw new SsdkUnsupportedException("Your sdk version is NOT allowed", SsdkUnsupportedException.DEVICE_NOT_SUPPORTED);
			}
			if(context.checkCallingOrSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("android.permission.RECORD_AUDIO permission is required.");
            }
		}

		// Set only after all checks pass, so a failed call can be retried.
		mIsInitialized = true;
		// Held weakly so the static field does not keep the context alive; getContext can
		// therefore return null later.
		mContext = new WeakReference <Context> (context);

			// The monitor service is optional; any failure to start it is ignored.
			try {
				ComponentName compName = new ComponentName("com.samsung.android.sdk.professionalaudio.utility.jammonitor", "com.samsung.android.sdk.professionalaudio.utility.jammonitor.JamMonitorService");
				context.startService(new Intent().setComponent(compName).setAction("com.samsung.android.sdk.professionalaudio.action.START_MONITOR"));
			}catch (Throwable e) {}

	}

	static Context getContext()
	{
		if (mContext != null) {
			return mContext.get();
		}

		return null;
	}


	/**
	 * Checks whether a feature is supported by determining what value the method returns.
	 * @param type one of the Sapa feature types
	 * @return true if the feature is supported, otherwise false.
	 */
	@Override
	public boolean isFeatureEnabled(int type) {

		// These cases fall through on purpose. If the framework version is too low, the check
		// drops into the later cases and finally into the feature-file lookup below.
		switch(type){
			case SUPPORT_IN_OUT_PORTS:
				if(getFrameworkVersionCode() >= 2) {
					return true;
				}

			case SUPPORT_IDLE_POWER_SAVING_MODE:
				if(getFrameworkVersionCode() >= 3) {
					return true;
				}

			case SUPPORT_INTERNAL_CLIENT:
				if(getFrameworkVersionCode() >= 4) {
					return true;
				}

			default:
		}
		if (mFeature == null) {
			mFeature = new SapaFeature();
		}
		if(mFeature != null) {
			return mFeature.isFeatureEnabled(type);
		}else {
			return false;
		}
	}
}
