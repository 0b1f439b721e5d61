package cn.symetix.gallavia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class NetworkUtils {

	/** True when a network is connected. */
	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/** True when a network is there and usable (connected or connecting). */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// A network that is still connecting counts here but not in isConnected.
		return info != null && info.isAvailable() && info.isConnectedOrConnecting();
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		// A null context and a missing service both read as no network.
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
