/*
 * Creates a new DefaultHttpClient on each call. The client is set up for HTTP/1.1 with UTF-8
 * content, no Expect: 100-continue, and connect and read timeouts. Its ThreadSafeClientConnManager
 * pools connections for http on port 80 and https on 443, so threads can share one returned
 * client.
 */
package com.garretra.kshare.http;

import org.apache.http.HttpVersion;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Builds the HTTP clients of KHttpRequest: http and https, UTF-8, connect and read timeouts, and
 * a thread-safe connection pool, since one client serves the several threads of a request queue.
 */
@SuppressWarnings("deprecation")
public class HttpFactory {

	/**
	 * Timeouts are in milliseconds: 20 s to connect and 30 s of socket silence while reading.
	 */
	private static final int CONNECT_TIMEOUT = 20 * 1000;
	private static final int SO_TIMEOUT = 30 * 1000;
	private static final int MAX_CONNECTIONS = 10;

	public static DefaultHttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		// With this on, a request with a body sends its headers first and waits for the server's
		// 100 Continue; turned off, headers and body go out together.
		HttpProtocolParams.setUseExpectContinue(params, false);
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		// The same 20 s is also the wait for a free pooled connection; when all ten are busy, a
		// request waits up to that long and then fails.
		ConnManagerParams.setTimeout(params, CONNECT_TIMEOUT);
		ConnManagerParams.setMaxTotalConnections(params, MAX_CONNECTIONS);
		// The per-route limit equals the total, so one host can use all ten connections instead of
		// the library's default of two per route.
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(MAX_CONNECTIONS));

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);
		return new DefaultHttpClient(manager, params);
	}
}
