/*
 * Gives every KHttpRequest.KHttpRequestListener callback an empty body, so a subclass overrides
 * only the events it needs, and an instance used as it is ignores every event.
 */
package com.garretra.kshare.http;

public class OnKHttpRequestListener implements KHttpRequest.KHttpRequestListener {

	@Override
	public void requestStarted(KHttpRequest httpRequest) {

	}

	@Override
	public void requestSendBytes(KHttpRequest httpRequest, long totalSize, float progress) {

	}

	@Override
	public void requestRedirected(KHttpRequest httpRequest, String location) {

	}

	@Override
	public void requestReceivedBytes(KHttpRequest httpRequest, long totalSize, float progress) {

	}

	@Override
	public void requestFinished(KHttpRequest httpRequest) {

	}

	@Override
	public void requestFailed(KHttpRequest httpRequest) {

	}

	@Override
	public void requestCanceled(KHttpRequest httpRequest) {

	}

}
