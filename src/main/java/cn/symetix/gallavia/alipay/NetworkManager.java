package cn.symetix.gallavia.alipay;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP GET for callers that run it on their own thread.
 */
public class NetworkManager {

	/**
	 * Applies to the connect and to each read separately, so a slow body can take longer than this
	 * in total.
	 */
	private static final int TIMEOUT_MS = 30 * 1000;

	private final Context mContext;

	public NetworkManager(Context context) {
		mContext = context;
	}

	/** Fetches url and returns the response body as UTF-8 text, or null on any failure. */
	public String SendAndWaitResponse(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod("GET");
			// Any status other than 200, including other 2xx codes, gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// Decodes the whole body as UTF-8, whatever charset the server declares.
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
