/*
 * Runs one API call for a subclass and reports the result through a RequestListener. doAPI asks
 * the session's default API to parse an APIKey and argument into KURLs. A single string-type URL
 * is returned encoded and never sent. Any other single URL runs as one KHttpRequest with this
 * object as its listener. Any other count goes through a fresh KQueue, whose requests report back
 * through QueueRequestListener. On finish, the response string goes through the same parse call: a
 * non-null result starts a follow-up doAPI. Otherwise mStatus is settled from mErrno and the
 * afterRequest hook, the response may be cached, and the listener is told. mStatus doubles as a
 * re-entry guard.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import cn.symetix.gallavia.ui.VerificationCodeActivity;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.API.KURL.KURLType;
import com.garretra.kshare.KQueue;
import com.garretra.kshare.KQueue.KQueueListener;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.http.KHttpRequest.HttpCachePolicy;
import com.garretra.kshare.http.KHttpRequest.KHttpRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;

import java.util.List;

import org.json.JSONObject;

public class RequestObj implements KHttpRequestListener, KQueueListener {

	private static String TAG = "RequestObj";

	/**
	 * Copied from the finished request before parsing; when true, requestFinished does not save
	 * the response to cache again.
	 */
	private boolean isCache = false;

	/**
	 * When true, the failure callbacks of both built-in listeners toast the error string built
	 * from mErrno and mErrobj.
	 */
	private boolean showErrorLog = false;

	/**
	 * ReDoApi marks a follow-up doAPI issued from requestFinished. Requesting is the state that
	 * makes doAPI refuse to start another call.
	 */
	public static enum RequestStatus {
		Default, Started, Finished, Failed, Requesting, ReDoApi, Canceled
	};

	/**
	 * Set to 0 when a queue starts and to 1 when it finishes; otherwise copied from the progress
	 * value of byte or task callbacks.
	 */
	public float progress;

	public RequestStatus mStatus = RequestStatus.Default;

	KHttpRequest mRequest = null;

	KQueue mQueue = null;

	/**
	 * -1000 means no error: doAPI and requestFinished reset it to -1000, and any other value after
	 * parsing turns a finished request into Failed.
	 */
	int mErrno = -1000;

	/**
	 * Stored by doAPI so requestFinished can parse the response under the same key.
	 */
	APIKey mApiKey;

	/**
	 * Cleared by doAPI and filled by parseError when the response carries a non-empty errmsg.
	 */
	public ErrorMsg mErrobj = null;

	/**
	 * Copied from the finished request just before the listener is told.
	 */
	private String cacheUrl = null;

	public int getErrno() {
		return mErrno;
	}

	public APIKey getAPIKey() {
		return this.mApiKey;
	}

	public void setErrno(int mErrno) {
		this.mErrno = mErrno;
	}

	public ErrorMsg getErrObj() {
		return this.mErrobj;
	}

	public void setErrObj(ErrorMsg obj) {
		this.mErrobj = obj;
	}

	public float getProgress() {
		return this.progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public RequestStatus getStatus() {
		return mStatus;
	}

	public void setStatus(RequestStatus mStatus) {
		this.mStatus = mStatus;
	}

	public KHttpRequest getRequest() {
		return mRequest;
	}

	public void setRequest(KHttpRequest mRequest) {
		this.mRequest = mRequest;
	}

	public KQueue getQueue() {
		return mQueue;
	}

	public void setQueue(KQueue mQueue) {
		this.mQueue = mQueue;
	}

	public String doAPI(APIKey apikey) {
		return doAPI(apikey, null);
	}

	/**
	 * Returns the encoded URL only for a single string-type URL. It returns null in every other
	 * case, including the refused call while already Requesting; network results arrive through
	 * mListener.
	 */
	public String doAPI(APIKey apikey, Object arg) {
		ULog.d(TAG, getClass().getName() + ".doAPI status: " + mStatus);
		// requestFinished sets ReDoApi before its follow-up call, so that call gets past this
		// check.
		if (mStatus == RequestStatus.Requesting) {
			return null;
		} else {
			mErrno = -1000;
			mErrobj = null;
			mStatus = RequestStatus.Requesting;
		}
		mApiKey = apikey;
		// The size of this list picks the path: exactly one URL runs directly, and any other
		// count, including zero, takes the queue path.
		List urls = Session.getDefaultAPI().parse(apikey, this, arg);

		ULog.d(TAG, "doAPI:urls " + urls);
		if (urls.size() == 1) {
			ULog.d(TAG, "doAPI:size : 1");
			KURL nurl = (KURL) urls.get(0);

			// No HTTP happens here: status jumps to Finished and no listener callback is fired.
			if (nurl.type == KURLType.KURL_Type_String) {
				mStatus = RequestStatus.Finished;
				return nurl.urlEncode();
			} else {
				// Passing this as the listener routes the request's callbacks into requestStarted,
				// requestFinished and the other handlers below.
				mRequest = new KHttpRequest(nurl, this, null);

				// Applied only here, so setCachePolicy must be called before doAPI to affect this
				// request.
				mRequest.setCachePoicy(mPolicy);

				// Runs after mRequest exists and before it starts, so the hook can inspect or
				// adjust it.
				beforeRequest();

				if (isSynchronous()) {
					mRequest.startSynchronous(nurl);
				} else
					mRequest.startAsynchronous(nurl);
			}
		} else {
			ULog.d(TAG, "doAPI:size : mQueue!");
			// A new queue per call. This object hears queue-level events (start, finish, task
			// progress), while each queued request reports through qrlistener.
			mQueue = KQueue.createInstance();
			mQueue.setListener(this);

			// Replaces the field's initial listener before any queued request is built, so each
			// queued request's finish or failure is handled by this object.
			qrlistener = new QueueRequestListener(this);

			KHttpRequest req;
			for (KURL nurl : (List<KURL>) urls) {
				req = new KHttpRequest(nurl, qrlistener, null);

				mQueue.add(req);
				// Counts queued requests; doAPI only ever adds to it.
				taskCount++;
			}

			beforeRequest();

			mQueue.go();

		}
		return null;
	}

	/**
	 * Does not touch mStatus; it changes only if a requestCanceled callback arrives.
	 */
	public void cancel() {
		if (mRequest != null)
			mRequest.cancel();

		if (mQueue != null) {
			mQueue.shutdownNow();
			mQueue.removeAllTask();
		}
	}

	@Override
	public void requestFailed(KHttpRequest request) {
		// This reads the error from the request passed in, so it holds for both the single-URL
		// and the queued path.
		mErrno = request.getErrno();

		// afterRequest returning true means the subclass has set mStatus itself; only Finished and
		// Failed then reach the listener, and any other status it picks produces no callback.
		if (!afterRequest(RequestStatus.Failed))
			mStatus = RequestStatus.Failed;

		switch (mStatus) {
		case Finished:
			mListener.onRequestFinished(this);
			break;
		case Failed:
			mListener.onRequestFailed(this);
			break;
		}
	}

	@Override
	public void requestFinished(KHttpRequest request) {

		// Reset so that mErrno, read after parse, reflects only this response.
		setErrno(-1000);
		setCache(request.isCache());
		// The parse either returns a list asking for another call, or null when the response was
		// consumed.
		List<Object> objs = Session.getDefaultAPI().parse(mApiKey, this,
				request.getResponseString());

		boolean saveflag = false;

		// the response asks for a follow-up API call
		if (objs != null) {
			mStatus = RequestStatus.ReDoApi;

			// With two or more elements, the first is the next APIKey and the second its argument:
			// [K, a] runs doAPI(K, a). With one element, the whole list becomes the argument for
			// the same key.
			if (objs.size() > 1) {
				doAPI((APIKey) objs.get(0), objs.get(1));
			} else
				doAPI(mApiKey, objs);
			// Leaves without caching or notifying; the follow-up call reports on its own.
			return;
		} else {
			// Only shapes mStatus as afterRequest sees it; the check after afterRequest decides
			// the final status.
			if (mErrno != -1000)
				mStatus = RequestStatus.Failed;
		}

		if (!afterRequest(RequestStatus.Finished))
			mStatus = RequestStatus.Finished;

		// Re-applied after the hook, so any errno other than -1000 ends as Failed even if
		// afterRequest chose Finished.
		if (mErrno != -1000)
			mStatus = RequestStatus.Failed;
		cacheUrl = request.getCacheUrl();

		switch (mStatus) {
		case Finished:
			// Each listed policy enables saving; unlisted ones, such as the default
			// Cache_Policy_NeverUseCache, leave saveflag false.
			switch (mPolicy) {
			case Cache_Policy_AlwaysUseCache:
			case Cache_Policy_OnlyUseCache:
			case Cache_Policy_UseALL:
			case Cache_Policy_UseCacheWhenExpired:
			case Cache_Policy_UseCacheWhenFailed:
			case Cache_Policy_UseCacheWhenHas:
			case Cache_Policy_NeverUseCache_ButCache:
				saveflag = true;
				break;
			}
			if (!isCache && saveflag) {
				if (mApiKey == APIKey.APIKey_UserFollowList_Short)
					ULog.d("luoleicache", request.getResponseString());
				request.saveResponseDataToCache();
			} else
				ULog.d("luoleicache", "saveflag: " + saveflag
						+ "; no save to cache: " + request.getUrl());
			mListener.onRequestFinished(this);
			break;
		case Failed:
			// Errors 23 and 24 are handled by processSigToken, which then suppresses
			// onRequestFailed.
			if (!processSigToken())
				mListener.onRequestFailed(this);
			break;
		}
	}

	/**
	 * Returns true only for errno 23 or 24 when an application instance exists and no exception is
	 * thrown; any exception is printed and gives false.
	 */
	public boolean processSigToken() {
		if (KShareApplication.getInstance() == null) {
			return false;
		}

		try {
			// 23: signature error, the user has to log in again
			if (mErrno == 23) {
				Session.getSharedSession().deleteAccount();
				Toaster.showShortToast(ContextError.getErrorString(mErrno,
						mErrobj));
				KShareUtil.tipLoginDialog(KShareApplication.getInstance(),
						"sig_error", true);
				return true;
			} else if (mErrno == 24) {
				// 24: the user has to pass the verification code screen
				Session.getSharedSession().deleteAccount();
				Toaster.showShortToast(ContextError.getErrorString(mErrno,
						mErrobj));
				VerificationCodeActivity.launch(KShareApplication.getInstance(),
						true);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void requestStarted(KHttpRequest request) {
		// Also reached from queued requests through QueueRequestListener, so each one re-announces
		// the start.
		mStatus = RequestStatus.Requesting;

		mListener.onRequestStarted(this);
	}

	@Override
	public void requestReceivedBytes(KHttpRequest request, long length,
			float progress) {
		// duringRequest runs after progress is stored, so the hook and onRequesting see the new
		// value.
		this.progress = progress;
		ULog.d(TAG, "requestReceiveBytes progress: " + progress);
		duringRequest();
		mListener.onRequesting(this);
	}

	@Override
	public void requestRedirected(KHttpRequest request, String oldurl) {

	}

	@Override
	public void requestSendBytes(KHttpRequest request, long length,
			float progress) {
		this.progress = progress;
		duringRequest();
		mListener.onRequesting(this);
	}

	@Override
	public void requestCanceled(KHttpRequest request) {
		// As in requestFailed, the errno comes from the request passed in.
		mErrno = request.getErrno();

		// As in requestFailed, afterRequest may replace Canceled; only Finished, Failed and
		// Canceled reach the listener.
		if (!afterRequest(RequestStatus.Canceled))
			mStatus = RequestStatus.Canceled;

		switch (mStatus) {
		case Finished:
			mListener.onRequestFinished(this);
			break;
		case Failed:
			mListener.onRequestFailed(this);
			break;
		case Canceled:
			mListener.onRequestCancel(this);
			break;
		}
	}

	@Override
	public void onQueueStarted(KQueue queue) {
		progress = 0;
	}

	@Override
	public void onQueueFinished(KQueue queue) {
		// No listener callback here; completion is reported per queued request through
		// requestFinished.
		progress = 1;
		ULog.d(TAG, "onQueueFinished");
	}

	@Override
	public void onTaskFinished(Runnable r, float progress) {
		// Progress reported by the queue for the finished task.
		this.progress = progress;
		duringRequest();
		mListener.onRequesting(this);
	}

	/**
	 * Contract for values that convert to and from JSONObject and test whether an object or JSON
	 * matches.
	 */
	public static interface RequestCoding {
		Object fromJson(JSONObject jo);

		boolean match(Object obj);

		boolean match(JSONObject jo);

		JSONObject toJson();

		Object getObj();
	}

	/**
	 * Each callback receives this RequestObj, so the listener reads errno, error object, status
	 * and progress from it.
	 */
	public static interface RequestListener {
		void onRequestStarted(RequestObj request);

		void onRequestFinished(RequestObj request);

		void onRequestFailed(RequestObj request);

		void onRequestCancel(RequestObj request);

		void onRequesting(RequestObj request);
	}

	public RequestObj() {
	};

	/**
	 * Initial value: failures only set the local flag and finishes only log. The queue path of
	 * doAPI replaces it before building requests.
	 */
	KHttpRequestListener qrlistener = new KHttpRequestListener() {
		boolean error = false;

		@Override
		public void requestStarted(KHttpRequest request) {
			ULog.d(TAG, "InQueue requestStarted");
		}

		@Override
		public void requestCanceled(KHttpRequest request) {
			RequestObj.this.requestCanceled(request);
		}

		@Override
		public void requestReceivedBytes(KHttpRequest request, long length,
				float progress) {
			ULog.d(TAG, "InQueue requestReceivedBytes");
			mListener.onRequesting(RequestObj.this);
			RequestObj.this.requestReceivedBytes(request, length, progress);
		}

		@Override
		public void requestRedirected(KHttpRequest request, String oldurl) {
			ULog.d(TAG, "InQueue requestRedirected");
		}

		@Override
		public void requestSendBytes(KHttpRequest request, long length,
				float progress) {
			ULog.d(TAG, "InQueue requestSendBytes");
			mListener.onRequesting(RequestObj.this);
			RequestObj.this.requestSendBytes(request, length, progress);
		}

		@Override
		public void requestFailed(KHttpRequest request) {
			ULog.d(TAG, "InQueue requestFailed");
			error = true;
		}

		@Override
		public void requestFinished(KHttpRequest request) {
			ULog.d(TAG, "InQueue requestFinished");
			ULog.d(TAG, "apikey + " + mApiKey);
			ULog.d(TAG, "requestFinished: " + request.getResponseString());
		}

	};

	int taskCount = 0;

	/**
	 * Forwards every callback of a queued request to rqobj, so each queued request is parsed,
	 * settled and reported on its own.
	 */
	private class QueueRequestListener implements KHttpRequestListener {
		private RequestObj rqobj = null;

		public QueueRequestListener(RequestObj rqobj) {
			this.rqobj = rqobj;
		}

		@Override
		public void requestFailed(KHttpRequest request) {
			ULog.d(TAG, "InQueue requestFailed");
			rqobj.requestFailed(request);
		}

		@Override
		public void requestFinished(KHttpRequest request) {
			ULog.d(TAG, "InQueue requestFinished");
			ULog.d(TAG, "apikey + " + rqobj.mApiKey);
			ULog.d(TAG, "requestFinished: " + request.getResponseString());
			rqobj.requestFinished(request);
		}

		@Override
		public void requestStarted(KHttpRequest request) {
			ULog.d(TAG, "InQueue requestStarted");
			rqobj.requestStarted(request);
		}

		@Override
		public void requestRedirected(KHttpRequest request, String oldurl) {
			ULog.d(TAG, "InQueue requestRedirected");
			rqobj.requestRedirected(request, oldurl);
		}

		@Override
		public void requestReceivedBytes(KHttpRequest request, long length,
				float progress) {
			ULog.d(TAG, "InQueue requestReceivedBytes");
			mListener.onRequesting(RequestObj.this);
			rqobj.requestReceivedBytes(request, length, progress);
		}

		@Override
		public void requestSendBytes(KHttpRequest request, long length,
				float progress) {
			ULog.d(TAG, "InQueue requestSendBytes");
			mListener.onRequesting(RequestObj.this);
			rqobj.requestSendBytes(request, length, progress);
		}

		@Override
		public void requestCanceled(KHttpRequest request) {
			rqobj.requestCanceled(request);
		}
	}

	/**
	 * Hook called with the status about to be applied; return true after setting mStatus yourself
	 * to override it.
	 */
	public boolean afterRequest(RequestStatus status) {
		return false;
	}

	/**
	 * Hook run after the request or queue is built and before it starts.
	 */
	public void beforeRequest() {
	}

	/**
	 * Hook run after progress is updated and before onRequesting.
	 */
	public void duringRequest() {
	};

	/**
	 * Active listener from construction: logs and, when showErrorLog is true, toasts the error on
	 * failure.
	 */
	public RequestListener mListener = new RequestListener() {
		@Override
		public void onRequestStarted(RequestObj request) {
			ULog.d(TAG, "default onRequestStarted");
		}

		@Override
		public void onRequestFinished(RequestObj request) {
			ULog.d(TAG, "default onRequestFinished");
		}

		@Override
		public void onRequestFailed(RequestObj request) {
			ULog.d(TAG, "default onRequestFailed");
			if (showErrorLog) {
				Toaster.showShortToast(ContextError.getErrorString(getErrno(),
						getErrObj()));
			}
		}

		@Override
		public void onRequestCancel(RequestObj request) {

		}

		@Override
		public void onRequesting(RequestObj request) {
		}
	};

	/**
	 * Same behaviour as the initial mListener; setListener(null) installs this one.
	 */
	public RequestListener mDefaultListener = new RequestListener() {
		@Override
		public void onRequestStarted(RequestObj request) {
			ULog.d(TAG, "default onRequestStarted");
		}

		@Override
		public void onRequestFinished(RequestObj request) {
			ULog.d(TAG, "default onRequestFinished");
		}

		@Override
		public void onRequestFailed(RequestObj request) {
			ULog.d(TAG, "default onRequestFailed");
			if (showErrorLog) {
				Toaster.showShortToast(ContextError.getErrorString(getErrno(),
						getErrObj()));
			}
		}

		@Override
		public void onRequestCancel(RequestObj request) {

		}

		@Override
		public void onRequesting(RequestObj request) {
		}
	};

	public RequestListener getListener() {
		return mListener;
	}

	/**
	 * A null argument never leaves mListener null.
	 */
	public void setListener(RequestListener listener) {
		if (listener == null) {
			this.mListener = mDefaultListener;
		} else
			this.mListener = listener;
	}

	/**
	 * Needs both "error" and "code". A non-numeric code becomes -1000 through optInt, which
	 * requestFinished treats as no error. An empty errmsg leaves mErrobj as it was. Example: code
	 * "abc" gives mErrno -1000 and still returns true.
	 */
	public boolean parseError(JSONObject jo) {
		if (jo != null && jo.has("error") && jo.has("code")) {
			setErrno(jo.optInt("code", -1000));
			String errobj = jo.optString("errmsg", "");
			if (!TextUtils.isEmpty(errobj))
				setErrObj(new ErrorMsg(getErrno(), errobj));
			return true;
		}
		return false;
	}

	/**
	 * Read when doAPI builds a single request and when requestFinished decides whether to save the
	 * response.
	 */
	public HttpCachePolicy mPolicy = HttpCachePolicy.Cache_Policy_NeverUseCache;

	public void setCachePolicy(HttpCachePolicy policy) {
		this.mPolicy = policy;
	}

	public HttpCachePolicy getCachePlicy() {
		return this.mPolicy;
	}

	public String getCacheUrl() {
		return cacheUrl;
	}

	public void setCacheUrl(String url) {
		this.cacheUrl = url;
	}

	public boolean isCache() {
		return isCache;
	}

	public void setCache(boolean isCache) {
		this.isCache = isCache;
	}

	/**
	 * Read only on the single-URL path; queued requests do not use it.
	 */
	private boolean isSynchronous = false;

	public boolean isSynchronous() {
		return isSynchronous;
	}

	public void setSynchronous(boolean isSynchronous) {
		this.isSynchronous = isSynchronous;
	}

	public boolean isShowErrorLog() {
		return showErrorLog;
	}

	public void setShowErrorLog(boolean showErrorLog) {
		this.showErrorLog = showErrorLog;
	}

}
