/*
 * Runs one HTTP GET or POST described by a KURL, either on the calling thread through
 * startSynchronous or on a ThreadPoolExecutor through startAsynchronous and run. createHttpRequest
 * turns the URL's parameters into a form-encoded or multipart POST, or a GET. executeRequest then
 * reads KCache according to mPolicy, executes the request, keeps the body in responseData or in
 * the file at destPath, and stores it in the cache. In file download mode with destPath set,
 * doDownloadRequest instead fetches the body in ranged chunks into destPath + ".tmp" and can
 * resume from that file. Failures are recorded in mErrno rather than thrown, so callers read
 * getErrno, getResponseData and isCache once execution is over.
 */
package com.garretra.kshare.http;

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
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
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

public class CopyOfKHttpRequest implements Runnable {
    public static final String TAG = "CopyOfKHttpRequest";
    /**
     * When true, request URLs, status lines and content lengths are logged.
     */
    public static final boolean DEBUG = true;
    private static final String DEFAULT_UA = "Android";
    private static final String UA_HEADER = "User-Agent";
    /**
     * Fixed in the constructor and sent as User-Agent on GETs and multipart POSTs; form-encoded
     * POSTs do not get the header.
     */
    private final String mUserAgent;
    /**
     * Made by HttpFactory for this request only; its connection manager is shut down at the end of
     * each execution attempt.
     */
    private final org.apache.http.impl.client.DefaultHttpClient mHttpClient;

    /**
     * Codes that wrap maps to listener methods; only msg_sentBytes is passed to wrap in this
     * class.
     */
    private static final int msg_started = 0;
    private final static int msg_redirected = 1;
    private final static int msg_finished = 2;
    private final static int msg_failed = 3;
    private final static int msg_receivedBytes = 4;
    private final static int msg_sentBytes = 5;
    private final static int msg_canceled = 6;
    /**
     * In file download mode the bytes go first to destPath + ".tmp", otherwise straight to
     * destPath; with destPath set, responseData is not filled.
     */
    public String destPath = null; // 文件下载的时候所存路径
    /**
     * Bytes of the last in-memory response, either read from the network or taken from the cache.
     */
    public byte[] responseData = null;
    /**
     * Stays -1000 until an error is recorded: an HTTP status for replies other than 200 and 206,
     * 500 for connect or read timeouts, and 501 for other I/O errors or an empty download chunk. A
     * later success does not reset it.
     */
    private int mErrno = -1000;
    /**
     * Set by startAsynchronous; cancel removes this task from it.
     */
    private ThreadPoolExecutor mExecutor = null;
    private KURL mUrl = null;
    /**
     * Status_Paused is set only by cancel and is polled by doDownloadRequest between chunks.
     */
    private HttpStatus mStatus = HttpStatus.Status_Begin;
    /**
     * Set to true by run and to false by startSynchronous; wrap calls the listener only while it
     * is false.
     */
    private boolean isAsync = false;
    private boolean isFileDownload = false;
    /**
     * True when the current result came from KCache; executeRequest clears it at the start of each
     * non-download request.
     */
    private boolean isCache = false;
    /**
     * The default listener only logs, apart from requestFinished; the constructor replaces it when
     * a non-null listener is supplied.
     */
    public KHttpRequestListener mListener = new KHttpRequestListener() {

        @Override
        public void requestStarted(CopyOfKHttpRequest httpRequest) {
            ULog.d(TAG, "requestStarted");
        }

        @Override
        public void requestSendBytes(CopyOfKHttpRequest httpRequest, long sendBytes, float sendBytesProgress) {
            ULog.d(TAG, "requestSendBytes size" + sendBytes + "progress: " + sendBytesProgress);
        }

        @Override
        public void requestRedirected(CopyOfKHttpRequest httpRequest, String location) {
            ULog.d(TAG, "requestRedirected");
        }

        @Override
        public void requestReceivedBytes(CopyOfKHttpRequest httpRequest, long receivedBytes, float receivedBytesProgress) {
            ULog.d(TAG, "requestReceivedBytes size" + receivedBytes + "progress: " + receivedBytesProgress);
        }

        @Override
        public void requestFinished(CopyOfKHttpRequest httpRequest) {
            ULog.d(TAG, "requestFinished");

            // If a download left destPath + ".tmp" behind, the finish callback gives it its final
            // name.
            if (isFileDownload && destPath != null) {
                File mtmFile = new File(destPath + ".tmp");
                if (mtmFile.exists()) {
                    mtmFile.renameTo(new File(destPath));
                }
            }
        }

        @Override
        public void requestFailed(CopyOfKHttpRequest httpRequest) {
            ULog.d(TAG, "requestFailed");
        }

        @Override
        public void requestCanceled(CopyOfKHttpRequest httpRequest) {

        }

    };
    /**
     * The shared KCache instance, unless setCache(KCache) supplies another one.
     */
    private KCache mCache = KCache.getInstance();
    /**
     * Even under NeverUseCache, every 200 response is still written into the cache; this policy
     * only stops cache reads.
     */
    private HttpCachePolicy mPolicy = HttpCachePolicy.Cache_Policy_NeverUseCache;

    /**
     * listener and userAgent may be null, in which case the logging listener and "Android" are
     * kept.
     */
    public CopyOfKHttpRequest(KURL url, KHttpRequestListener listener, String userAgent) {
        mUrl = url;
        mHttpClient = HttpFactory.createHttpClient();
        // Wraps the default redirect handler, so every location the client resolves for a redirect
        // is reported before it is followed.
        mHttpClient.setRedirectHandler(new DefaultRedirectHandler() {
            public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
                URI uri = super.getLocationURI(response, context);

                // Reads the mListener field at redirect time rather than when the handler is
                // built, so a listener assigned lower in the constructor still receives the call.
                mListener.requestRedirected(CopyOfKHttpRequest.this, uri.toString());

                return uri;
            }
        });

        if (listener != null) {
            mListener = listener;
        }

        if (userAgent != null) {
            mUserAgent = userAgent;
        } else {
            mUserAgent = DEFAULT_UA;
        }
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    public boolean isFileDownload() {
        return isFileDownload;
    }

    public void setFileDownload(boolean isFileDownload) {
        this.isFileDownload = isFileDownload;
    }

    /**
     * Chooses the listener method that matches msg; totalSize and progress are passed only to the
     * byte callbacks, and location only to redirects. Because nothing is delivered while isAsync
     * is true, a multipart upload started through startAsynchronous reports no send progress.
     */
    private void wrap(int msg, int totalSize, float progress, String location) {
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
                    mListener.requestReceivedBytes(this, totalSize, progress);
                    break;
                case msg_sentBytes:
                    mListener.requestSendBytes(this, totalSize, progress);
                    break;
                case msg_canceled:
                    mListener.requestCanceled(this);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 发起异步请求
     */
    public void startAsynchronous() {
        // Passing a null queue selects the default KQueue executor, and the current mUrl is kept.
        startAsynchronous(null, mUrl);
    }

    public void startAsynchronous(KURL url) {
        startAsynchronous(null, url);
    }

    /**
     * Unlike the two-argument form, this keeps whatever mUrl is already set.
     */
    public void startAsynchronous(ThreadPoolExecutor queue) {
        if (queue == null) {
            mExecutor = KQueue.defaultInstance();
        } else {
            mExecutor = queue;
        }
        // The executor later calls run on a pool thread, which builds and executes the request.
        mExecutor.execute(this);
    }

    /**
     * mUrl is replaced before the task is queued; if url is null, run does nothing.
     */
    public void startAsynchronous(ThreadPoolExecutor queue, KURL url) {
        if (queue == null) {
            mExecutor = KQueue.defaultInstance();
        } else {
            mExecutor = queue;
        }
        mUrl = url;
        mExecutor.execute(this);
    }

    /**
     * 发起同步请求
     */
    public void startSynchronous() {
        isAsync = false;
        if (mUrl != null) {
            HttpRequestBase request = createHttpRequest();
            executeRequest(request);
        }
    }

    /**
     * 同步和异步都可以cancel
     */
    public void cancel() {
        mStatus = HttpStatus.Status_Paused;
        if (mExecutor != null) {
            mExecutor.remove(this);
        }
    }

    public KURL getUrl() {
        return mUrl;
    }

    public void setUrl(KURL url) {
        mUrl = url;
    }

    /**
     * 构建httpRequest
     */
    private HttpRequestBase createHttpRequest() {
        ULog.out("songUpload.createHttpRequest");
        HttpRequestBase request = null;
        KURL url = mUrl;
        try {
            if (url.hasPost()) {
                HttpPost post = new HttpPost(url.urlEncode());
                if (DEBUG) {
                    ULog.d(TAG, url.toString());
                }

                if (url.binaryParameter == null) {
                    UrlEncodedFormEntity postEntity;
                    postEntity = new UrlEncodedFormEntity(KURL.getParamsList(url.postParameter), HTTP.UTF_8);
                    post.setEntity(postEntity);
                } else {
                    /**
                     * multipart VS urlEncoding 两种方式
                     */
                    post.addHeader(UA_HEADER, mUserAgent);
                    MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                    int i = 0;
                    List<BasicNameValuePair> list = KURL.getParamsList(url.postParameter);
                    for (i = 0; i < list.size(); i++) {
                        // Text parts are encoded as UTF-8 to match the form-encoded branch.
                        reqEntity.addPart(list.get(i).getName(), new StringBody(list.get(i).getValue(), "text", Charset.forName(HTTP.UTF_8)));
                    }
                    Iterator<String> iter = url.binaryParameter.keySet().iterator();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        KURL.KPostContent content = url.binaryParameter.get(key);
                        byte[] data = content.getData();
                        ULog.out("songUpload.createHttpRequest.data" + data);
                        // Entries that already hold bytes are sent unchanged, with the key used as
                        // both the part name and the file name.
                        if (data != null) {
                            int datalen = data.length;
                            reqEntity.addPart(key, new ByteArrayBody(data, key));
                        } else {
                            ULog.out("songUpload.createHttpRequest.data==null");
                            ByteArrayInputStream dataStream = null;
                            long datalen = 0;
                            try {
                                // Entries without bytes get their data from
                                // ImageUtil.getResizedImageData on the entry's file path; an
                                // exception or OutOfMemoryError is logged and leaves data null.
                                data = ImageUtil.getResizedImageData(KShareApplication.getInstance().getApplicationContext(), content.getFilePath(), 70, 600, 600);
                                dataStream = new ByteArrayInputStream(data);
                                datalen = data.length;
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError e) {
                                ULog.i(TAG, "OOM ERROR!");
                                e.printStackTrace();
                            }

                            // The length is given explicitly so that the part reports a real
                            // content length and InputStreamKnownSizeBody can compute send
                            // progress.
                            reqEntity.addPart(key,
                                    new InputStreamKnownSizeBody(dataStream, (int) datalen, content.getContentType(), content.getFilename()));
                        }
                        // A single unreadable entry aborts the whole request: null is returned,
                        // and run stops without sending anything.
                        if (data == null) {
                            return null;
                        }
                    }
                    ULog.d(TAG, "reqEntity add post part");
                    post.setEntity(reqEntity);
                }
                request = post;
            } else {
                String newUrl = url.urlEncode();
                HttpGet get = new HttpGet(newUrl);
                get.addHeader(UA_HEADER, mUserAgent);
                request = get;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return request;
    }

    /**
     * Switches the policy to UserDefine even when _cache is null, in which case the shared
     * instance is kept. Under UserDefine, executeRequest reads the cache first and still fetches
     * from the network after a hit.
     */
    public void setCache(KCache _cache) {
        if (_cache != null) {
            mCache = _cache;
        }

        mPolicy = HttpCachePolicy.Cache_Policy_UserDefine;
    }

    /**
     * The cache is looked up by mUrl.getHash(), so mUrl must be set before this is called.
     */
    public String getCacheUrl() {
        if (mCache == null) {
            return null;
        } else {
            return mCache.getCacheUrl(mUrl.getHash());
        }
    }

    /**
     * Requests bytes startPos to endPos with a Range header, reusing request if it is given or
     * else making a GET for url, and writes the body into destFile starting at startPos. It
     * returns the number of bytes written, or 0 when the status is not 200, 206 or 416. Range ends
     * are inclusive, so startPos 0 with endPos 262144 asks for 262145 bytes.
     */
    private int downloadFile(HttpRequestBase request, String url, File destFile, int startPos, int endPos) throws ClientProtocolException, IOException {
        HttpUriRequest requestHttp = request;
        HttpRequestBase requestBase = request;
        if (request == null) {
            requestBase = new HttpGet(url);
            requestHttp = (HttpUriRequest) requestBase;
        }

        // setHeader replaces any earlier Range on the reused request, so repeated chunks never
        // carry two ranges.
        requestBase.setHeader("Range", "bytes=" + startPos + "-" + endPos);
        HttpResponse response = mHttpClient.execute(requestHttp);

        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode == org.apache.http.HttpStatus.SC_OK || statusCode == org.apache.http.HttpStatus.SC_PARTIAL_CONTENT || statusCode == org.apache.http.HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE) {
        } else {

            return 0;
        }

        byte[] buffer = new byte[1024]; // 下载缓存
        InputStream in = response.getEntity().getContent();

        int size = 0;// 每次得到自己读数
        int sum = 0;// 已经读到sum字节
        // In "rw" mode the file is created if it is missing and written from startPos without
        // truncation, so earlier chunks are kept.
        RandomAccessFile raFile = new RandomAccessFile(destFile, "rw");
        raFile.seek(startPos);
        while ((size = in.read(buffer)) != -1) {
            raFile.write(buffer, 0, size);
            sum += size;
        }
        raFile.close();

        return sum;
    }

    /**
     * A first GET without a Range header must return 200 with a known length. downloadFile then
     * fetches ranged chunks into destPath + ".tmp" until the file reaches that length, and the
     * file is renamed to destPath unless the download was paused. Errors go to mErrno using the
     * same codes as executeRequest, and the cache is neither read nor written here.
     */
    private void doDownloadRequest(HttpRequestBase request) {
        ULog.d(TAG, "doDownloadRequest");
        try {
            File destFile = new File(destPath + ".tmp");
            // File.length is 0 for a missing file, so a fresh download starts at offset 0 and a
            // leftover partial file resumes where it ended.
            int startPos = (int) destFile.length();
            // 清除服务器连接缓存
            mHttpClient.getConnectionManager().closeExpiredConnections();

            ULog.d(TAG, request.getURI().toString());
            HttpResponse response = mHttpClient.execute(request);
            ULog.d(TAG, response.getStatusLine().toString());

            int statusCode = response.getStatusLine().getStatusCode();
            switch (statusCode) {
                case org.apache.http.HttpStatus.SC_OK:
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {

                        int contentLenght = (int) entity.getContentLength();
                        ULog.d(TAG, "contentlenght=" + entity.getContentLength() + " isRepeatable=" + entity.isRepeatable() + " isStream=" + entity.isStreaming()
                                + " threadid=" + Thread.currentThread().getId());

                        // The loop ends when the offset reaches the content length, or on pause. A
                        // chunk that returns no bytes fails the request, so the partial file keeps
                        // its .tmp name. A length of -1 skips it.
                        while (startPos < contentLenght) {

                            // Each round asks for 262145 bytes starting at startPos. For example,
                            // a 600000-byte body with no .tmp file is fetched in rounds starting
                            // at 0, 262145 and 524290, and the last round returns 75710 bytes.
                            int got = downloadFile(request, null, destFile, startPos, startPos + 1024 * 256);
                            if (got <= 0) {
                                mErrno = 501;
                                return;
                            }
                            startPos += got;
                            if (mStatus == HttpStatus.Status_Paused) {
                                break;
                            }

                        }

                    }

                    if (responseData != null) {
                        ULog.i(TAG, "request hit internet ");
                    }
                    // A paused download keeps its .tmp name, so the next call resumes from that
                    // file's length.
                    if (mStatus != HttpStatus.Status_Paused) {
                        destFile.renameTo(new File(destPath));
                    }
                    break;
                // A 206 reply to the first GET is left alone: nothing is read and mErrno is not
                // set.
                case org.apache.http.HttpStatus.SC_PARTIAL_CONTENT:
                    break;
                default:

                    mErrno = statusCode;
                    break;

            }
        } catch (ConnectTimeoutException e) { // 匹配连接超时异常

            mErrno = 500;
        } catch (SocketTimeoutException e) { // 匹配读取超时异常
            mErrno = 500;
        } catch (IOException e) {

            mErrno = 501;
            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        } finally {

            // Runs on every outcome, after the last chunk request as well.
            mHttpClient.getConnectionManager().shutdown();
        }

        if (mStatus == HttpStatus.Status_Paused) {
        }
    }

    public void executeRequest(HttpRequestBase request) {
        ULog.out("songUpload.executeRequest");
        // Download mode also needs destPath; without it, the request follows the ordinary path
        // below.
        if (isFileDownload && destPath != null) {
            doDownloadRequest(request);
            return;
        }
        boolean failed = false;

        // KCache
        isCache = false; // Reset cache status;
        // These four policies switch KCache itself to its always-use mode before any read, while
        // NeverUseCache and UserDefine leave KCache's own policy unchanged.
        if (mPolicy == HttpCachePolicy.Cache_Policy_AlwaysUseCache
                || mPolicy == HttpCachePolicy.Cache_Policy_UseALL
                || mPolicy == HttpCachePolicy.Cache_Policy_UseCacheWhenExpired
                || mPolicy == HttpCachePolicy.Cache_Policy_UseCacheWhenFailed) {
            mCache.setCachePolicy(KCache.CachePolicy.Cache_Policy_AlwaysUseCache);
        }

        // 以下策略不预先读取缓存，其余策略先读取缓存
        if (mPolicy == HttpCachePolicy.Cache_Policy_NeverUseCache
                || mPolicy == HttpCachePolicy.Cache_Policy_UseCacheWhenExpired
                || mPolicy == HttpCachePolicy.Cache_Policy_UseCacheWhenFailed) {
            // Don't use cache
        } else {
            // A hit is copied into destPath or responseData and sets isCache. Only AlwaysUseCache
            // returns at this point, so UseALL and UserDefine still go to the network, and a
            // successful fetch overwrites the cached result.
            byte[] _responseData = mCache.getCache(mUrl.getHash());
            if (_responseData != null) {
                if (destPath != null) {
                    File destFile = new File(destPath);
                    try {
                        OutputStream opt;
                        opt = new FileOutputStream(destFile);
                        try {
                            opt.write(_responseData);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    if (DEBUG)
                        ULog.i(TAG, "request hit KCache");
                    responseData = _responseData;
                }
                isCache = true;
                if (mPolicy == HttpCachePolicy.Cache_Policy_AlwaysUseCache) {
                    return;
                }
            }
        }

        try {
            // 清除服务器连接缓存
            mHttpClient.getConnectionManager().closeExpiredConnections();
            if (DEBUG) {
                ULog.d(TAG, request.getURI().toString());
            }
            HttpResponse response = mHttpClient.execute(request);
            ULog.d(TAG, response.getStatusLine().toString());

            float progress = -1;
            int statusCode = response.getStatusLine().getStatusCode();
            switch (statusCode) {
                case org.apache.http.HttpStatus.SC_OK:
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        int contentLenght = (int) entity.getContentLength();
                        if (DEBUG) {
                            ULog.d(TAG, "contentlenght=" + entity.getContentLength() + " isRepeatable=" + entity.isRepeatable() + " isStream=" + entity.isStreaming()
                                    + " threadid=" + Thread.currentThread().getId());
                        }
                        // An unknown length of -1 becomes 64 KB, which only sets the initial
                        // capacity of the in-memory buffer; that buffer grows if the body is
                        // longer.
                        if (contentLenght == -1) {
                            contentLenght = 1024 * 64;
                        }

                        InputStream in = entity.getContent();
                        byte[] buffer = new byte[1024];
                        int size = 0;
                        int sum = 0;
                        OutputStream opt;
                        Boolean fileDownload = false;
                        // With destPath set, the body streams into that file rather than into
                        // memory, and responseData keeps its earlier value.
                        if (destPath != null) {
                            fileDownload = true;
                            File destFile = new File(destPath);
                            opt = new FileOutputStream(destFile);
                        } else {
                            opt = new ByteArrayOutputStream(contentLenght);
                        }

                        float currentProgress = 0;
                        while ((size = in.read(buffer)) != -1) {
                            opt.write(buffer, 0, size);

                            sum += size;
                            progress = sum / (float) contentLenght;

                            if (progress - currentProgress >= 0.01) {
                                currentProgress = progress;
                            }
                        }

                        // Every 200 body is put into the cache under mUrl.getHash(), whatever
                        // mPolicy is; a file response is read back from disk for this.
                        if (!fileDownload) {
                            responseData = ((ByteArrayOutputStream) opt).toByteArray();
                            mCache.putCache(mUrl.getHash(), responseData);
                            ULog.d(TAG, "responseData: " + new String(responseData));
                        } else {
                            File responseFile = new File(destPath);
                            FileInputStream fin = new FileInputStream(responseFile);
                            int length = (int) responseFile.length();
                            byte[] data = new byte[length];
                            fin.read(data);
                            mCache.putCache(mUrl.getHash(), data);
                            fin.close();
                        }

                        in.close();
                        opt.close();
                    }

                    if (responseData != null) {
                        if (DEBUG)
                            ULog.i(TAG, "request hit internet ");
                    }
                    break;
                case org.apache.http.HttpStatus.SC_PARTIAL_CONTENT:
                    break;
                // Any other status marks failure. For example, a 404 sets mErrno to 404 and allows
                // the cache fallback below.
                default:
                    failed = true;
                    mErrno = statusCode;
                    break;

            }

        } catch (ConnectTimeoutException e) { // 匹配连接超时异常
            failed = true;

            mErrno = 500;

        } catch (SocketTimeoutException e) { // 匹配读取超时异常
            failed = true;
            mErrno = 500;

        } catch (IOException e) {
            failed = true;
            mErrno = 501;

            e.printStackTrace();
        } catch (Exception e) {
            failed = true;
            e.printStackTrace();
        } finally {

            mHttpClient.getConnectionManager().shutdown();
        }

        // Only UseCacheWhenExpired and UseCacheWhenFailed fall back to the cache here. A hit is
        // copied into destPath or responseData and sets isCache, while mErrno still holds the
        // failure code.
        if (failed) {
            if (mPolicy == HttpCachePolicy.Cache_Policy_UseCacheWhenExpired
                    || mPolicy == HttpCachePolicy.Cache_Policy_UseCacheWhenFailed) {
                mCache.setCachePolicy(KCache.CachePolicy.Cache_Policy_AlwaysUseCache);
                byte[] _responseData = mCache.getCache(mUrl.getHash());
                if (_responseData != null) {
                    if (destPath != null) {
                        File destFile = new File(destPath);
                        try {
                            OutputStream opt;
                            opt = new FileOutputStream(destFile);
                            try {
                                opt.write(_responseData);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        if (DEBUG)
                            ULog.i(TAG, "request hit KCache");
                        responseData = _responseData;
                    }

                    isCache = true;
                }
            }
        }

    }

    /**
     * A null or empty user or password clears the credentials of every scope, not only those for
     * scope.
     */
    public void setCredential(AuthScope scope, String user, String passwd) {
        if ((user == null) || (user.length() == 0) || (passwd == null) || (passwd.length() == 0)) {
            mHttpClient.getCredentialsProvider().clear();
        } else {
            UsernamePasswordCredentials creds = new UsernamePasswordCredentials(user, passwd);
            mHttpClient.getCredentialsProvider().setCredentials(scope, creds);
        }
    }

    /**
     * True when the client's credentials provider holds credentials matching scope.
     */
    public boolean hasCredentials(AuthScope scope) {
        Credentials creds = mHttpClient.getCredentialsProvider().getCredentials(scope);
        boolean rv = (creds != null);
        return rv;
    }

    /**
     * Runs on the executor thread. It marks the request as async, which silences wrap, and returns
     * early when mUrl is null or no request could be built.
     */
    public void run() {
        isAsync = true;
        if (mUrl != null) {
            HttpRequestBase request = createHttpRequest();
            // 如果request为空，不执行后续流程
            if (request == null) {
                return;
            }
            executeRequest(request);
        }
    }

    public int getErrno() {
        return mErrno;
    }

    /**
     * The bytes are decoded with the platform's default charset.
     */
    public String getResponseString() {
        if (responseData == null) {
            return "{}"; // return empty josn.
        }
        return new String(responseData);
    }

    public byte[] getResponseData() {
        return responseData;
    }

    /**
     * Unlike setCache(KCache), this leaves the cache instance unchanged; it takes effect at the
     * next executeRequest.
     */
    public void setCachePoicy(HttpCachePolicy policy) {
        mPolicy = policy;
    }

    private int doExecuteRequestStart() {
        return -1;
    }

    public void executeRequest() {

    }

    /**
     * Status_Begin is the initial value, and Status_Paused, set by cancel, is the only value the
     * code tests.
     */
    public enum HttpStatus {
        Status_Running, Status_Paused, Status_Begin
    }

    /**
     * Under NeverUseCache, UseCacheWhenFailed and UseCacheWhenExpired, executeRequest skips the
     * cache pre-read, and the last two fall back to the cache after a failure. AlwaysUseCache
     * returns on a hit without using the network. UseALL and UserDefine read the cache first and
     * then fetch anyway.
     */
    public enum HttpCachePolicy {
        Cache_Policy_NeverUseCache,
        Cache_Policy_AlwaysUseCache,
        Cache_Policy_UseCacheWhenFailed,
        Cache_Policy_UseCacheWhenExpired,
        Cache_Policy_UseALL,
        Cache_Policy_UserDefine
    }

    /**
     * A multipart body whose length is fixed when it is built, so that writeTo can report
     * sentBytes divided by length. For 10000 bytes, blocks of 4096, 4096 and 1808 give progress of
     * about 0.41, 0.82 and 1.0; the size of each block, not the running total, is what gets passed
     * as totalSize.
     */
    private class InputStreamKnownSizeBody extends InputStreamBody {
        private int length; /* length of my source, in bytes */

        private int sentBytes = 0;

        public InputStreamKnownSizeBody(final InputStream in, final int length, final String mimeType, final String filename) {
            super(in, mimeType, filename);
            this.length = length;
        }

        @Override
        public long getContentLength() {
            return length;
        }

        @Override
        public void writeTo(final OutputStream out) throws IOException {
            if (out == null) {
                throw new IllegalArgumentException("Output stream may not be null");
            }
            try {
                byte data[] = new byte[4096];
                int b;
                while ((b = getInputStream().read(data)) != -1) {
                    out.write(data, 0, b);
                    sentBytes += b;
                    ULog.out("songUpload.InputStreamKnownSizeBody.writeTo" + sentBytes);
                    wrap(msg_sentBytes, b, sentBytes / (float) length, null);
                }
                out.flush();
            } finally {
                // The stream is read to its end, so this body can be written only once.
                getInputStream().close();
            }
        }
    }

    /**
     * Each callback receives the request it concerns, so one listener can serve several requests.
     */
    public interface KHttpRequestListener {
        /**
         * 通知开始运行
         *
         * @param httpRequest
         */
        public void requestStarted(CopyOfKHttpRequest httpRequest);

        /**
         * 通知发送数据包
         *
         * @param httpRequest
         */
        public void requestSendBytes(CopyOfKHttpRequest httpRequest, long totalBytes, float progress);

        /*
         * 通知转址请求
		 */
        public void requestRedirected(CopyOfKHttpRequest httpRequest, String location);

        /**
         * 通知接收数据包
         *
         * @param httpRequest
         */
        public void requestReceivedBytes(CopyOfKHttpRequest httpRequest, long totalBytes, float progress);

        /**
         * 通知取消请求
         *
         * @param httpRequest
         */
        public void requestCanceled(CopyOfKHttpRequest httpRequest);

        /**
         * 通知完成事件
         *
         * @param httpRequest
         */
        public void requestFinished(CopyOfKHttpRequest httpRequest);

        /**
         * 通知失败事件
         *
         * @param httpRequest
         */
        public void requestFailed(CopyOfKHttpRequest httpRequest);
    }
}
