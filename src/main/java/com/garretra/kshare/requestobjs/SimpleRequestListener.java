package com.garretra.kshare.requestobjs;

import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;

/**
 * A RequestObj.RequestListener whose callbacks all have a default, so a caller overrides only the
 * ones it needs. The defaults behave like RequestObj's default listener: they log, and a failure
 * shows the error toast when the request asked for it (setShowErrorLog(true)).
 */
public abstract class SimpleRequestListener implements RequestObj.RequestListener {

	/**
	 * Every callback logs under this tag.
	 */
	private static final String TAG = "SimpleRequestListener";

	@Override
	public void onRequestStarted(RequestObj request) {
		ULog.d(TAG, "onRequestStarted");
	}

	@Override
	public void onRequestFinished(RequestObj request) {
		ULog.d(TAG, "onRequestFinished");
	}

	@Override
	public void onRequestFailed(RequestObj request) {
		ULog.d(TAG, "onRequestFailed");
		// A null request is allowed; the toast shows only for requests that asked for error
		// display.
		if (request != null && request.isShowErrorLog()) {
			Toaster.showShortToast(ContextError.getErrorString(request.getErrno(), request.getErrObj()));
		}
	}

	@Override
	public void onRequestCancel(RequestObj request) {
		ULog.d(TAG, "onRequestCancel");
	}

	@Override
	public void onRequesting(RequestObj request) {
		ULog.d(TAG, "onRequesting");
	}
}
