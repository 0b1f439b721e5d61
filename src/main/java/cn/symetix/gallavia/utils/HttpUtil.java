/*
 * Fetches a URL through NetworkManager on a worker thread and parses the reply as JSON, plus a
 * helper that maps a key to a name built from two hash codes.
 */
package cn.symetix.gallavia.utils;

import android.content.Context;

import cn.symetix.gallavia.alipay.NetworkManager;

import com.garretra.kshare.utils.ULog;

import org.json.JSONObject;

public class HttpUtil {
	/**
	 * Waits for the background request to finish; if it yields no valid response, null is
	 * returned.
	 */
	public static JSONObject sendRequest(final String url, Context context) {
		final NetworkManager manager = new NetworkManager(context);
		final String[] result = new String[1];
		JSONObject myresult = null;
		try {
			Thread worker;
			synchronized (manager) {
				worker = new Thread() {
					@Override
					public void run() {
						super.run();
						result[0] = manager.SendAndWaitResponse(url);
					}
				};
				worker.start();
			}
			// join blocks the caller until the request finishes; a null or non-JSON reply makes
			// the parse throw, so null is returned.
			worker.join();
			myresult = new JSONObject(result[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (myresult != null)
			ULog.d("HttpUtil", myresult.toString());
		return myresult;
	}

	public static String getFileNameForKey(String key) {
		String result = null;
		int midLength = key.length() / 2;
		String s1 = key.substring(0, midLength);
		String s2 = key.substring(midLength);
		// Example: "abcd" splits at 2 into "ab" (hash 3105) and "cd" (3169), giving "31053169".
		result = String.valueOf(s1.hashCode()) + String.valueOf(s2.hashCode());
		return result;
	}
}
