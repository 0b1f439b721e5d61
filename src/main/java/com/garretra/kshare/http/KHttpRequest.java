/*
 * Runs one HTTP request described by a KURL, either on the calling thread or on a thread pool, and
 * reports progress and outcome to a KHttpRequestListener. run and startSynchronous first build an
 * HttpGet or HttpPost with createHttpRequest. executeRequest then does one of two things: it
 * resumes a file download into destPath + ".tmp", or it applies the cache policy against KCache
 * (keyed by the URL hash) around a network fetch into responseData or destPath. Every event goes
 * through wrap, which calls the listener directly for synchronous runs and posts a Message to
 * mHandler for asynchronous ones. cancel shares mStatus with the download loops, which stop at
 * their next chunk once it reads Status_Paused.
 */
package com.garretra.kshare.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import cn.gallavia.blackbeauty.main.ui.MainHostActivity;
import cn.symetix.gallavia.aichangkey.ACkey;
import cn.symetix.gallavia.utils.FileUtils;

import com.garretra.kshare.API.KURL;
import com.garretra.kshare.KQueue;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.cache.KCache;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.ULog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class KHttpRequest implements Runnable {
	public static final String TAG = "KHttpRequest";
	public static final boolean DEBUG = true;
	/**
	 * When set, the body is written to this path instead of responseData; download mode first
	 * accumulates bytes in this path plus ".tmp".
	 */
	public String destPath = null;
	public byte[] responseData = null;

	public int getErrno() {
		return mErrno;
	}

	/**
	 * Stays -1000 until a failure sets it: the HTTP status for a non-2xx reply, 500 for timeouts
	 * and download exceptions, 501 for other IOExceptions on the normal path.
	 */
	private int mErrno = -1000;
	private ThreadPoolExecutor mExecutor = null;
	private KURL mUrl = null;

	private static final int msg_started = 0;
	private static final int msg_redirected = 1;
	private static final int msg_finished = 2;
	private static final int msg_failed = 3;
	private static final int msg_receivedBytes = 4;
	private static final int msg_sentBytes = 5;
	private static final int msg_canceled = 6;

	/**
	 * Nothing here sets Status_Running; only cancel changes this, and the download loops compare
	 * it against Status_Paused.
	 */
	private HttpStatus mStatus = HttpStatus.Status_Begin;
	/**
	 * Set by run (true) and startSynchronous (false); wrap uses it to choose between a direct
	 * listener call and a Handler message.
	 */
	private boolean isAsync = false;
	private boolean isFileDownload = false;
	private boolean isCache = false;

	public boolean isCache() {
		return isCache;
	}

	public void setCache(boolean cached) {
		this.isCache = cached;
	}

	public boolean isFileDownload() {
		return isFileDownload;
	}

	public void setFileDownload(boolean isFileDownload) {
		this.isFileDownload = isFileDownload;
	}

	/**
	 * Built with the no-arg Handler constructor, so it is bound to the Looper of the thread that
	 * constructs the request, and asynchronous callbacks arrive on that thread. The (Float) casts
	 * work because wrap boxes the float percent into msg.obj.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msg_started:
				mListener.requestStarted(KHttpRequest.this);
				break;
			case msg_redirected:
				mListener.requestRedirected(KHttpRequest.this, (String) msg.obj);
				break;
			case msg_finished:
				mListener.requestFinished(KHttpRequest.this);
				break;
			case msg_failed:
				mListener.requestFailed(KHttpRequest.this);
				break;
			case msg_receivedBytes:
				mListener.requestReceivedBytes(KHttpRequest.this, msg.arg1,
						(Float) msg.obj);
				break;
			case msg_sentBytes:
				mListener.requestSendBytes(KHttpRequest.this, msg.arg1,
						(Float) msg.obj);
				break;
			case msg_canceled:
				mListener.requestCanceled(KHttpRequest.this);
			}
		}
	};

	/**
	 * Single dispatch point for every listener event. Synchronous runs call mListener on the
	 * current thread with all arguments. Asynchronous runs post a message; of the extra data, only
	 * location (for redirects) or percent (for progress) travels in msg.obj.
	 */
	private void wrap(int msg, int size, float percent, String location) {
		if (!isAsync) {
			switch (msg) {
			case msg_started:
				mListener.requestStarted(this);
				break;
			case msg_redirected:
				mListener.requestRedirected(this, location);
				break;
			case msg_finished:
				mListener.requestFinished(this);
				break;
			case msg_failed:
				mListener.requestFailed(this);
				break;
			case msg_receivedBytes:
				mListener.requestReceivedBytes(this, size, percent);
				break;
			case msg_sentBytes:
				mListener.requestSendBytes(this, size, percent);
				break;
			case msg_canceled:
				mListener.requestCanceled(this);
				break;
			}

		} else {
			switch (msg) {
			case msg_started:
				Message.obtain(mHandler, msg_started).sendToTarget();
				break;
			case msg_redirected:
				Message.obtain(mHandler, msg_redirected, location)
						.sendToTarget();
				break;
			case msg_finished:
				Message.obtain(mHandler, msg_finished).sendToTarget();
				break;
			case msg_failed:
				Message.obtain(mHandler, msg_failed).sendToTarget();
				break;
			case msg_receivedBytes:
				Message.obtain(mHandler, msg_receivedBytes, percent)
						.sendToTarget();
				break;
			case msg_sentBytes:
				Message.obtain(mHandler, msg_sentBytes, percent).sendToTarget();
				break;
			case msg_canceled:
				Message.obtain(mHandler, msg_canceled).sendToTarget();
				break;
			}
		}
	}

	/**
	 * Fallback listener, used when the constructor receives null. Its only work is in
	 * requestFinished, which promotes a finished ".tmp" download to destPath. A caller-supplied
	 * listener replaces it, so that rename then depends on the download path itself.
	 */
	public KHttpRequestListener mListener = new KHttpRequestListener() {
		public void requestStarted(KHttpRequest request) {
		}

		public void requestRedirected(KHttpRequest request, String url) {
		}

		public void requestFinished(KHttpRequest request) {
			if (isFileDownload && destPath != null) {
				File f = new File(destPath + ".tmp");
				if (f.exists()) {
					f.renameTo(new File(destPath));
				}
			}
		}

		public void requestFailed(KHttpRequest request) {
		}

		public void requestReceivedBytes(KHttpRequest request, long receive,
				float total) {
		}

		public void requestSendBytes(KHttpRequest request, long send, float total) {
		}

		@Override
		public void requestCanceled(KHttpRequest request) {
		}
	};

	public interface KHttpRequestListener {
		void requestStarted(KHttpRequest request);

		void requestRedirected(KHttpRequest request, String url);

		void requestFinished(KHttpRequest request);

		void requestFailed(KHttpRequest request);

		void requestReceivedBytes(KHttpRequest request, long receive,
				float total);

		void requestSendBytes(KHttpRequest request, long send, float total);

		void requestCanceled(KHttpRequest request);
	}

	/**
	 * Created once per request by HttpFactory. The finally blocks in executeRequest and
	 * doDownloadRequest shut down its connection manager after each network call.
	 */
	private final DefaultHttpClient mHttpClient;

	public KHttpRequest(KURL url, KHttpRequestListener listen, String userAgent) {
		mUrl = url;
		mHttpClient = HttpFactory.createHttpClient();

		// The redirect handler lets the default logic resolve the Location URI, then reports it.
		// It calls mListener directly rather than through wrap, so for asynchronous requests this
		// callback runs on the worker thread.
		mHttpClient.setRedirectHandler(new DefaultRedirectHandler() {
			@Override
			public URI getLocationURI(HttpResponse response, HttpContext context)
					throws ProtocolException {
				URI uri = super.getLocationURI(response, context);

				mListener.requestRedirected(KHttpRequest.this, uri.toString());
				return uri;
			}
		});

		if (listen != null) {
			mListener = listen;
		}

		// A null userAgent falls back to DEFAULT_UA. Only GET requests and multipart POSTs send
		// this header.
		if (userAgent != null) {
			mUserAgent = userAgent;
		} else {
			mUserAgent = DEFAULT_UA;
		}
	}

	public void startAsynchronous() {
		this.startAsynchronous(null, mUrl);
	}

	public void startAsynchronous(KURL url) {
		this.startAsynchronous(null, url);
	}

	/**
	 * A null executor means KQueue.defaultInstance(). The chosen executor is kept in mExecutor so
	 * that cancel can remove this Runnable from its queue.
	 */
	public void startAsynchronous(ThreadPoolExecutor executor) {
		if (executor == null) {
			executor = KQueue.defaultInstance();
			mExecutor = executor;
		} else
			mExecutor = executor;
		mExecutor.execute(this);
	}

	public void startAsynchronous(ThreadPoolExecutor executor, KURL url) {
		if (executor == null) {
			executor = KQueue.defaultInstance();
			mExecutor = executor;
		} else
			mExecutor = executor;
		this.mUrl = url;
		mExecutor.execute(this);
	}

	public void startSynchronous(KURL url) {
		this.startSynchronous(null, url);
	}

	/**
	 * The executor argument is not used. The request runs entirely on the caller's thread, and
	 * listener callbacks fire before this method returns.
	 */
	public void startSynchronous(ThreadPoolExecutor executor, KURL url) {
		this.mUrl = url;

		isAsync = false;
		wrap(msg_started, 0, 0f, null);

		if (mUrl != null) {
			HttpRequestBase request = createHttpRequest();
			executeRequest(request);
		} else
			wrap(msg_failed, 0, 0f, null);
	}

	/**
	 * Setting Status_Paused makes the download loops break after their current chunk and report
	 * requestCanceled instead of finished or failed. remove only has an effect if the task is
	 * still queued. mExecutor is assigned only by startAsynchronous.
	 */
	public void cancel() {
		mStatus = HttpStatus.Status_Paused; // stop the request from while loop
		mExecutor.remove(this);
	}

	public KURL getUrl() {
		return mUrl;
	}

	public void setUrl(KURL url) {
		this.mUrl = url;
	}

	/**
	 * Picks POST when the KURL has post parameters and GET otherwise. In both cases the encoded
	 * URL is passed through ACkey.httpencodets, and any exception there leaves the plainly encoded
	 * URL in use. A plain POST sends a UTF-8 form body. When binaryParameter is set, the POST is
	 * multipart and carries the string fields and the binary parts. The method returns null if a
	 * file part cannot be read.
	 */
	private HttpRequestBase createHttpRequest() {
		KURL url = mUrl;

		HttpRequestBase request = null;

		try {
			if (url.hasPost()) {
				String inurl = url.urlEncode();
				try {
					inurl=ACkey.httpencodets(Uri.parse(inurl));
				} catch (Exception e) {
				}
				HttpPost post = new HttpPost(inurl);

				request = post;

				// Form-encoded POSTs get no explicit User-Agent header; only the multipart branch
				// below adds one.
				if (url.binaryParameter == null) {
					post.setEntity(new UrlEncodedFormEntity(
							KURL.getParamsList(url.postParameter),
							HTTP.UTF_8));
				} else {
					post.addHeader(UA_HEADER, mUserAgent);
					MultipartEntity multiEntity = new MultipartEntity(
							HttpMultipartMode.BROWSER_COMPATIBLE);
					List<BasicNameValuePair> plist = KURL
							.getParamsList(url.postParameter);
					for (int i = 0; i < plist.size(); i++) {
						multiEntity
								.addPart(
										plist.get(i).getName(),
										new StringBody(plist.get(i).getValue(),
												"text", Charset.forName("UTF-8")));
					}

					Set<String> keySet = url.binaryParameter.keySet();

					for (Iterator<String> it = keySet.iterator(); it.hasNext();) {
						String key = it.next();
						KURL.KPostContent item = url.binaryParameter.get(key);

						// Parts with in-memory bytes are sent as-is, with the key doubling as the
						// part's file name. Other parts are loaded from item.getFilePath().
						byte[] itemData = item.getData();
						if (itemData != null) {
							multiEntity.addPart(key,
									new ByteArrayBody(itemData, key));
						} else {
							byte[] data = null;
							try {
								// JPEG parts are first offered to ImageUtil.getResizedImageData. A
								// null result, or any other content type, falls back to reading
								// the raw file bytes.
								if ("image/jpeg".equalsIgnoreCase(item.getContentType())) {
									data = ImageUtil.getResizedImageData(KShareApplication.
											getInstance().getApplicationContext(), item.getFilePath(), 70, 600, 600);
								}

								if (data == null) {
									data = FileUtils.getFileBytes(item.getFilePath().getPath());
								}
								ULog.d(TAG, "file: " + item.getFilePath() + "; path: " + item.getFilePath().getPath() + "; data: " + data);
								InputStream in = new ByteArrayInputStream(data);
								// The wrapper supplies a known length, so the multipart entity can
								// report a total size and upload progress can be computed.
								multiEntity.addPart(
										key,
										new InputStreamKnownSizeBody(
												in,
												data.length,
												item.getContentType(),
												item.getFilename()));
							} catch (Exception e) {
								e.printStackTrace();
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							}						
							
							// A null here means both the resize and the raw read failed, because
							// their exceptions and OutOfMemoryError were caught above. The whole
							// request is abandoned, and run stops on the null.
							if (data == null) return null;
						}

					}

					post.setEntity(multiEntity);
				}

			} else {
				String inurl = url.urlEncode();
				try {
					inurl=ACkey.httpencodets(Uri.parse(inurl));
				} catch (Exception e) {
				}
				HttpGet get = new HttpGet(inurl);
				request = get;
				get.addHeader(UA_HEADER, mUserAgent);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * The download loops only ever test for Status_Paused.
	 */
	public enum HttpStatus {
		Status_Running, Status_Paused, Status_Begin,
	}

	/**
	 * Defaults to KCache.getInstance(). All reads and writes use mUrl.getHash() as the key.
	 */
	private KCache mCache = KCache.getInstance();

	/**
	 * A null cache keeps the current one. Either way the policy becomes UserDefine: executeRequest
	 * then reads the cache first but always continues to the network, so a cache hit can produce
	 * two requestFinished callbacks.
	 */
	public void setCache(KCache cache) {

		if (cache != null)
			mCache = cache;

		mPolicy = HttpCachePolicy.Cache_Policy_UserDefine;
	}

	public String getCacheUrl() {
		if (mCache == null)
			return null;
		return mCache.getCacheUrl(mUrl.getHash());
	}

	/**
	 * In executeRequest, AlwaysUseCache, OnlyUseCache, UseALL, UseCacheWhenHas and UserDefine read
	 * the cache before the network. UseCacheWhenExpired and UseCacheWhenFailed read it only after
	 * a network failure. NeverUseCache and NeverUseCache_ButCache never read it. Writes after a
	 * successful fetch do not depend on the policy.
	 */
	public enum HttpCachePolicy {
		Cache_Policy_NeverUseCache, Cache_Policy_AlwaysUseCache, Cache_Policy_UseCacheWhenFailed, Cache_Policy_UseCacheWhenExpired, Cache_Policy_UseALL, Cache_Policy_UserDefine, Cache_Policy_OnlyUseCache,
		Cache_Policy_UseCacheWhenHas, Cache_Policy_NeverUseCache_ButCache, // 不使用缓存，但是緩存結果
	}

	private static final String UA_HEADER = "User-Agent";
	private static final String DEFAULT_UA = "Android";
	private final String mUserAgent;

	private HttpCachePolicy mPolicy = HttpCachePolicy.Cache_Policy_NeverUseCache;

	/**
	 * Fetches the inclusive byte range start..end and writes it into file at offset start.
	 * Accepted statuses are 200, 206 and 416; any other status returns 0. The return value is the
	 * number of bytes written. Because HTTP range ends are inclusive, start 0 with end 262144 asks
	 * for 262145 bytes. Progress is reported as (start + bytes so far) / totalSize.
	 */
	private int downloadFile(HttpRequestBase request, String uri, File file,
			int start, int end, int totalSize) throws ClientProtocolException,
			IOException {
		HttpEntity mEntity = null;
		if (request == null) {
			request = new HttpGet(uri);
		}
		// setHeader replaces any Range left on a reused request, so each chunk sends exactly one
		// range.
		request.setHeader("Range", "bytes=" + start + "-" + end);
		HttpResponse response = mHttpClient.execute(request);
		int mStatusCode = response.getStatusLine().getStatusCode();
		if (mStatusCode == 200 || mStatusCode == 206 || mStatusCode == 416) {
			byte[] buffer = new byte[1024];
			int offset = 0;
			int position = 0;
			int index = start;
			mEntity = response.getEntity();
			InputStream is = mEntity.getContent();
			RandomAccessFile oSavedFile = new RandomAccessFile(file, "rw");
			oSavedFile.seek(start);
			while ((position = is.read(buffer)) != -1) {
				oSavedFile.write(buffer, 0, position);
				offset += position;
				index += position;
				float percent = (float) index / totalSize;
				wrap(msg_receivedBytes, position, percent, null);
			}
			oSavedFile.close();
			return offset;
		} else {
			return 0;
		}
	}

	/**
	 * Resumable download used by executeRequest. The current size of destPath + ".tmp" becomes the
	 * Range start. The reply is appended to the file, and the file is renamed to destPath unless
	 * the download was canceled. Example: a 1000-byte .tmp and a 206 reply with Content-Length
	 * 4000 give t = 1000 and l = 5000, so progress starts at 0.2.
	 */
	private void doDownloadRequestV3(HttpRequestBase httpRequest) {
		boolean mError = false;

		try {
			File file = new File(destPath + ".tmp");
			int t = (int) file.length();
			int startPos = t;

			String uri = httpRequest.getURI().toString();

			httpRequest.setHeader("Range", "bytes=" + startPos + "-");

			HttpResponse response = mHttpClient.execute(httpRequest);
			final int status = response.getStatusLine().getStatusCode();
			if (status != 200 && status != 206 && status != 416) {
				mError = true;
				mErrno = status;
			} else {
				HttpEntity entity = response.getEntity();
				int l = (int) entity.getContentLength();
				// A 200 means the server ignored the Range and is sending the whole body. The
				// offset resets to 0, and the file is truncated below before writing.
				if (status == 200)
					t = 0;
				l += t;

				float temp = (float) t / l;
				float percen = temp;
				int oldpercen = (int) (percen * 100);

				wrap(msg_receivedBytes, t, percen, null);

				RandomAccessFile oSavedFile = new RandomAccessFile(file, "rw");
				if (status == 200)
					oSavedFile.setLength(0);

				// After a 200 truncation this seeks to 0; otherwise it seeks to the end of the
				// partial file.
				oSavedFile.seek(file.length());

				InputStream ins = entity.getContent();
				if (ins == null) {
					oSavedFile.close();
					throw new Exception("error");
				}

				byte[] bt = new byte[1024];

				int count = 0;
				// A 416 (range not satisfiable) reads nothing. The existing .tmp is treated as
				// complete and still renamed below.
				while (status != 416 && (count = ins.read(bt)) > 0) {
					oSavedFile.write(bt, 0, count);
					t += count;

					float figure = (float) t / l;
					int per = (int) (figure * 100);
					// Progress is reported only when the whole-number percentage rises, which caps
					// updates at about one per percent however small the chunks are.
					if (per > oldpercen) {
						wrap(msg_receivedBytes, count, figure, null);
						oldpercen = per;
					}

					if (mStatus == HttpStatus.Status_Paused) {
						break;
					}
				}

				ins.close();
				oSavedFile.close();

				// On cancel the .tmp file is kept, so a later run resumes from its length.
				if (mStatus != HttpStatus.Status_Paused)
					file.renameTo(new File(destPath));
			}
		} catch (Exception e) {
			ULog.d(TAG, "error", e);
			mError = true;
			mErrno = 500;
		}

		if (mStatus == HttpStatus.Status_Paused) {
			wrap(msg_canceled, 0, 0f, null);
		} else {
			if (mError) {
				wrap(msg_failed, 0, 0f, null);
			} else
				wrap(msg_finished, 0, 0f, null);
		}

	}

	/**
	 * Same resume scheme as doDownloadRequestV3, but it uses HttpURLConnection instead of
	 * mHttpClient and does not read the response code. Whatever getInputStream yields is appended
	 * to the end of the .tmp file, and progress is reported after every 1024-byte read.
	 * getInputStream throws for error statuses, which lands in the catch with errno 500.
	 */
	private void doDownloadRequestV2(HttpRequestBase httpRequest) {
		boolean mError = false;

		try {
			File file = new File(destPath + ".tmp");
			int t = (int) file.length();
			int startPos = t;

			String uri = httpRequest.getURI().toString();
			URL url = httpRequest.getURI().toURL();

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.addRequestProperty("Range", "bytes=" + startPos + "-");

			conn.connect();

			int l = conn.getContentLength();
			l += t;

			float temp = (float) t / l;
			float percen = temp;

			wrap(msg_receivedBytes, t, percen, null);

			RandomAccessFile oSavedFile = new RandomAccessFile(file, "rw");

			oSavedFile.seek(file.length());

			InputStream ins = conn.getInputStream();
			if (ins == null) {
				oSavedFile.close();
				throw new Exception("error");
			}

			byte[] bt = new byte[1024];

			int count = 0;
			while ((count = ins.read(bt)) > 0) {
				oSavedFile.write(bt, 0, count);

				t += count;

				temp = (float) t / l;
				percen = temp;

				wrap(msg_receivedBytes, count, percen, null);

				if (mStatus == HttpStatus.Status_Paused) {

					break;

				}

			}

			oSavedFile.close();

			if (mStatus != HttpStatus.Status_Paused)
				file.renameTo(new File(destPath));
		} catch (Exception e) {
			ULog.d(TAG, "error", e);
			mErrno = 500;
			mError = true;
		}

		if (mStatus == HttpStatus.Status_Paused) {
			wrap(msg_canceled, 0, 0f, null);
		} else {
			ULog.d(TAG, "msg_finished 11");
			if (mError) {
				wrap(msg_failed, 0, 0f, null);
			} else {
				wrap(msg_finished, 0, 0f, null);
			}
		}
	}

	/**
	 * Issues the request once and, on a 200, re-downloads the body in 256 KiB ranges through
	 * downloadFile, writing each range at its own offset. Progress is reported after each range.
	 * The loop ends when receivedSize equals the reported content length, or on cancel.
	 */
	private void doDownloadRequest(HttpRequestBase httpRequest) {
		ULog.d(TAG, "doDownloadRequest");
		boolean mError = false;

		try {
			File file = new File(destPath + ".tmp");
			int startPos = (int) file.length();

			mHttpClient.getConnectionManager().closeExpiredConnections();
			HttpResponse response = mHttpClient.execute(httpRequest);
			final int status = response.getStatusLine().getStatusCode();
			// Make sure the server returned the content rather than an error
			// message
			// now we will download it.
			if (status != 200 && status != 206) {
				mError = true;
				mErrno = status;

			} else if (status == 200) {
				HttpEntity entity = response.getEntity();

				if (entity != null) {
					int totalSize = (int) entity.getContentLength();

					int receivedSize = startPos;

					float temp = (float) startPos / totalSize;
					float percen = temp;

					final float totalf = totalSize;
					float positionf = 0;

					wrap(msg_receivedBytes, startPos, percen, null);

					while (receivedSize != totalSize) {
						int partSize = downloadFile(httpRequest, null, file,
								receivedSize, receivedSize + 256 * 1024, totalSize);
						receivedSize += partSize;

						positionf = receivedSize;

						wrap(msg_receivedBytes, partSize, positionf / totalf,
								null);

						if (mStatus == HttpStatus.Status_Paused) {
							break;
						}
					}
				}

				if (responseData != null && mStatus != HttpStatus.Status_Paused)
					file.renameTo(new File(destPath));
			}
		} catch (ConnectTimeoutException e) {
			mError = true;
			mErrno = 500;
		} catch (SocketTimeoutException e) {
			mError = true;
			mErrno = 500;
			ULog.d(TAG, "SocketTimeoutException" + " mError: " + mErrno);
		} catch (IOException e) {
			mError = true;
			mErrno = 501;
			e.printStackTrace();
		} catch (Exception e) {
			mError = true;
			e.printStackTrace();
		} finally {
			// Shut down the connection manager to ensure immediate
			// deallocation of all system resources
			mHttpClient.getConnectionManager().shutdown();

		}

		ULog.d(TAG, "doDownloadRequest" + " mError: " + mErrno);

		if (mStatus == HttpStatus.Status_Paused) {
			wrap(msg_canceled, 0, 0f, null);
		} else {
			if (mError) {
				wrap(msg_failed, 0, 0f, null);
			} else
				wrap(msg_finished, 0, 0f, null);
		}
	}

	/**
	 * Main entry after the request is built. Download mode (isFileDownload with a destPath) goes
	 * straight to doDownloadRequestV3 and skips the cache entirely. Otherwise the order is: an
	 * optional cache read, the network fetch, then either a cache fallback or a requestFinished,
	 * depending on the result.
	 */
	public void executeRequest(HttpRequestBase request) {
		isCache = false;

		if (isFileDownload && destPath != null) {
			doDownloadRequestV3(request);
			return;
		}

		isCache = false;

		// For every policy that reads the cache at some point, the KCache instance is switched to
		// its own AlwaysUseCache policy before it is consulted.
		if ((mPolicy == HttpCachePolicy.Cache_Policy_AlwaysUseCache
				|| mPolicy == HttpCachePolicy.Cache_Policy_OnlyUseCache
				|| mPolicy == HttpCachePolicy.Cache_Policy_UseALL
				|| mPolicy == HttpCachePolicy.Cache_Policy_UseCacheWhenExpired
				|| mPolicy == HttpCachePolicy.Cache_Policy_UseCacheWhenFailed
				|| mPolicy == HttpCachePolicy.Cache_Policy_UseCacheWhenHas
				|| mPolicy == HttpCachePolicy.Cache_Policy_NeverUseCache_ButCache)) {
			mCache.setCachePolicy(KCache.CachePolicy.Cache_Policy_AlwaysUseCache);
		}
		if (mPolicy != HttpCachePolicy.Cache_Policy_NeverUseCache
				&& mPolicy != HttpCachePolicy.Cache_Policy_UseCacheWhenExpired
				&& mPolicy != HttpCachePolicy.Cache_Policy_UseCacheWhenFailed
				&& mPolicy != HttpCachePolicy.Cache_Policy_NeverUseCache_ButCache) {
			// On a hit the bytes go to destPath or responseData, isCache becomes true, and
			// requestFinished fires. Only AlwaysUseCache and OnlyUseCache stop there. The other
			// policies go on to fetch, so the listener can see cached data first and network data
			// after.
			byte[] bs = mCache.getCache(mUrl.getHash());
			if (bs != null) {
				if (destPath != null) {
					File file = new File(destPath);
					FileOutputStream os = null;
					try {
						os = new FileOutputStream(file);
						try {
							 os.write(bs, 0, bs.length);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
				} else
					responseData = bs;

				isCache = true;
				wrap(msg_finished, 0, 0, null);
				if (mPolicy == HttpCachePolicy.Cache_Policy_AlwaysUseCache
						|| mPolicy == HttpCachePolicy.Cache_Policy_OnlyUseCache)
					return;
			} else {
				// OnlyUseCache with no cached entry still reports finished, with responseData left
				// as it was; getResponseString then gives "{}" if nothing was set.
				if (mPolicy == HttpCachePolicy.Cache_Policy_OnlyUseCache) {
					wrap(msg_finished, 0, 0, null);
					return;
				}
			}
		}

		boolean mError = false;

		try {
			mHttpClient.getConnectionManager().closeExpiredConnections();
			HttpResponse response = mHttpClient.execute(request);
			final int status = response.getStatusLine().getStatusCode();
			// Make sure the server returned the content rather than an error
			// message
			// now we will download it.
			if (status != 200 && status != 206) {
				mError = true;
				mErrno = status;

			} else if (status == 200) {
				HttpEntity entity = response.getEntity();

				if (entity != null) {
					int length = (int) entity.getContentLength();
					// An unknown length (-1) becomes 64 KiB. That value sizes the in-memory buffer
					// and serves as the progress denominator, so progress can pass 1.0 for longer
					// bodies.
					if (length == -1)
						length = 64 * 1024;

					InputStream is = entity.getContent();

					byte[] bt = new byte[1024];

					Boolean toFile = false;
					OutputStream os = null;
					if (destPath != null) {
						toFile = true;
						File file = new File(destPath);
						os = new FileOutputStream(file);

					} else
						os = new ByteArrayOutputStream(length);

					int count = 0;

					int downloadLength = 0;

					float oldPercen = 0;

					while ((count = is.read(bt)) != -1) {
						os.write(bt, 0, count);
						downloadLength += count;

						float persent = (float) downloadLength / length;
						float growth = persent;
						growth -= oldPercen;

						// Progress fires after the body grows by at least one percentage point.
						// Example: with length 10000, a callback comes once 100 or more new bytes
						// have arrived since the last one.
						if (growth >= 0.01) {
							wrap(msg_receivedBytes, count, persent, null);
							oldPercen = persent;
						}

					}

					if (!toFile) {
						responseData = ((ByteArrayOutputStream) os)
								.toByteArray();
						ULog.out("请求的地址:"+ request.getURI());
						ULog.out("请求的数据:" + new String(responseData));
						ULog.out("请求分割线---------------------------------------------------------");

						// In-memory bodies are cached only when the KURL sets cacheWhenHttp.
						if (mUrl.cacheWhenHttp) {
							mCache.putCache(mUrl.getHash(), responseData);
						}
					} else {
						// File bodies are read back from destPath and cached every time, whatever
						// cacheWhenHttp says.
						File file = new File(destPath);
						FileInputStream fi = new FileInputStream(file);

						byte[] data = new byte[(int) file.length()];

						fi.read(data);

						mCache.putCache(mUrl.getHash(), data);

						fi.close();
					}
					is.close();
					os.close();
				}

			}
		} catch (ConnectTimeoutException e) {
			mError = true;
			mErrno = 500;
		} catch (SocketTimeoutException e) {
			mError = true;
			mErrno = 500;
		} catch (IOException e) {
			mError = true;
			mErrno = 501;
			e.printStackTrace();
		} catch (Exception e) {
			mError = true;
			e.printStackTrace();
		} finally {
			// Shut down the connection manager to ensure immediate
			// deallocation of all system resources
			mHttpClient.getConnectionManager().shutdown();
			ULog.d(TAG, "KHttpRequest exception: " + (request != null ? request.getURI() : null));
		}

		// After a network failure, UseCacheWhenExpired and UseCacheWhenFailed serve a cached copy
		// if one exists, and report finished with isCache true instead of failed.
		if (mError) {
			if (mPolicy == HttpCachePolicy.Cache_Policy_UseCacheWhenExpired
					|| mPolicy == HttpCachePolicy.Cache_Policy_UseCacheWhenFailed) {
				mCache.setCachePolicy(KCache.CachePolicy.Cache_Policy_AlwaysUseCache);
				byte[] bs = mCache.getCache(mUrl.getHash());
				if (bs != null) {

					if (destPath != null) {
						File file = new File(destPath);
						FileOutputStream os = null;
						try {
							os = new FileOutputStream(file);
							try {
								 os.write(bs, 0, bs.length);
							} catch (IOException e) {
								e.printStackTrace();
							}
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
						}
					} else
						responseData = bs;

					isCache = true;
					wrap(msg_finished, 0, 0, null);
					return;
				}
			}

			wrap(msg_failed, 0, 0f, null);
		} else {
			// cache
			if (mPolicy == HttpCachePolicy.Cache_Policy_UseCacheWhenHas
					&& isCache) {
				ULog.d(TAG, "lyric: iscache net return");
				return; // 有缓存 不回调 服务器的请求
			}
			isCache = false;
			wrap(msg_finished, 0, 0f, null);
		}
	}

	/**
	 * Stores the current in-memory body under the URL hash. This lets a caller cache a response
	 * when cacheWhenHttp was off; it does nothing for file downloads.
	 */
	public void saveResponseDataToCache() {
		if (responseData != null) {
			mCache.putCache(mUrl.getHash(), responseData);
		}
	}

	/**
	 * A null or empty username or password clears every stored credential, not only the one for
	 * auth.
	 */
	public void setCredential(AuthScope auth, String username, String password) {
		if (username != null && username.length() != 0 && password != null
				&& password.length() != 0) { // add credentials
			mHttpClient
					.getCredentialsProvider()
					.setCredentials(auth,
							new UsernamePasswordCredentials(username, password));
		} else { // clear current credentials
			mHttpClient.getCredentialsProvider().clear();
		}
	}

	public boolean hasCredentials(final AuthScope scope) {
		Credentials creds = mHttpClient.getCredentialsProvider().getCredentials(
				scope);
		return (creds != null);
	}

	/**
	 * Worker-thread entry used by startAsynchronous. Setting isAsync before the first wrap routes
	 * all callbacks through mHandler. A null request from createHttpRequest ends the run after
	 * requestStarted.
	 */
	@Override
	public void run() {
		if (MainHostActivity.REQUEST_DELAY_ENABLE)
			SystemClock.sleep(2000); // 网络请求延迟测试

		isAsync = true;
		wrap(msg_started, 0, 0f, null);

		if (mUrl != null) {
			HttpRequestBase request = createHttpRequest();
			if (request == null) {
				return;
			}
			executeRequest(request);
		} else
			wrap(msg_failed, 0, 0f, null);
	}

	/**
	 * Returns "{}" when there is no body, so callers parsing JSON get an empty object. The bytes
	 * are decoded with the platform default charset.
	 */
	public String getResponseString() {
		if (responseData == null)
			return "{}";
		return new String(responseData);
	}

	public byte[] getResponseData() {
		return responseData;
	}

	/**
	 * Replaces the policy, including the UserDefine value set by setCache(KCache), so the later of
	 * the two calls wins.
	 */
	public void setCachePoicy(HttpCachePolicy cachePolicy) {
		mPolicy = cachePolicy;
	}

	private int doExecuteRequestStart() {

		return -1;
	}

	public void executeRequest() {

	}

	/**
	 * Multipart body with a fixed, caller-supplied length instead of an unknown one. writeTo
	 * copies the stream in 4 KiB chunks and reports upload progress through wrap. Example: for a
	 * 10000-byte image, the first chunk reports 4096 bytes and 0.4096. sentBytes is never reset,
	 * and the stream is closed when writing ends.
	 */
	private class InputStreamKnownSizeBody extends InputStreamBody {
		private int length;
		private int sentBytes = 0;

		public InputStreamKnownSizeBody(InputStream in, int knownLength,
				String mimeType, String filename) {
			super(in, mimeType, filename);
			length = knownLength;
		}

		public long getContentLength() {
			return length;
		}

		public void writeTo(final OutputStream out) throws IOException {
			if (out == null) {
				throw new IllegalArgumentException(
						"Output stream may not be null");
			}
			try {
				InputStream in = this.getInputStream();
				byte[] tmp = new byte[4096];
				int l;
				while ((l = in.read(tmp)) != -1) {
					out.write(tmp, 0, l);
					sentBytes += l;
					wrap(KHttpRequest.msg_sentBytes, l, (float) sentBytes / length, null);
				}
				out.flush();
			} finally {
				this.getInputStream().close();
			}
		}
	}
}
