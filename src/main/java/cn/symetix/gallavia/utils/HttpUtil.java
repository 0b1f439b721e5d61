package cn.symetix.gallavia.utils;

import android.content.Context;

import cn.symetix.gallavia.alipay.NetworkManager;

import com.garretra.kshare.utils.ULog;

import org.json.JSONObject;

public class HttpUtil {
	/**
	 * Shared across all calls, so concurrent requests can read each other's response.
	 */
	static String response = null;

	/**
	 * Waits a fixed 500 ms for the background request; if it has not finished, response is stale
	 * or null and null is returned.
	 */
	public static JSONObject sendRequest(final String url, Context context) {
		final NetworkManager manager = new NetworkManager(context);
		JSONObject myresult = null;
		try {
			synchronized (manager) {
				new Thread() {
					@Override
					public void run() {
						super.run();
						response = manager.SendAndWaitResponse(url);
					}
				}.start();
			}
			Thread.sleep(500);
			myresult = new JSONObject(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (myresult != null)
			ULog.d("HttpUtil", myresult.toString());
		return myresult;
	}

	/**
	 * Splits the key in half and concatenates the two String hash codes, e.g. "abcd" gives
	 * hash("ab") then hash("cd"); negative hashes keep their '-'.
	 */
	public static String getFileNameForKey(String key) {
		String result = null;
		int midLength = key.length() / 2;
		String s1 = key.substring(0, midLength);
		String s2 = key.substring(midLength);
		result = String.valueOf(s1.hashCode()) + String.valueOf(s2.hashCode());
		return result;
	}
}
