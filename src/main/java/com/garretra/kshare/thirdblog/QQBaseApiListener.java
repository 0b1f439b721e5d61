/*
 * Implements every Tencent IRequestListener callback with an empty body, so a subclass overrides
 * only the outcomes it needs. Any callback left alone silently drops the response or exception it
 * receives.
 */
package com.garretra.kshare.thirdblog;

import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IRequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class QQBaseApiListener implements IRequestListener{

	/**
	 * Without an override, a successful response is discarded.
	 */
	@Override
	public void onComplete(JSONObject response) {
		
	}
	
	@Override
	public void onHttpStatusException(HttpUtils.HttpStatusException e) {
		
	}
	@Override
	public void onNetworkUnavailableException(
			HttpUtils.NetworkUnavailableException e) {
		
	}
	@Override
	public void onJSONException(JSONException e) {
		
	}
	@Override
	public void onIOException(IOException e) {
		
	}
	@Override
	public void onMalformedURLException(MalformedURLException e) {
		
	}
	@Override
	public void onConnectTimeoutException(ConnectTimeoutException e) {
		
	}
	@Override
	public void onSocketTimeoutException(SocketTimeoutException e) {
		
	}
	/**
	 * Catch-all for exceptions not covered by the specific callbacks above; it is empty here too.
	 */
	@Override
	public void onUnknowException(Exception e) {
		
	}
}
