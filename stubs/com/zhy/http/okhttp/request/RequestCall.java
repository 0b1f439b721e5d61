/*
 * Stand-in for okhttputils 2.6.x (com.zhy.http.okhttp), which Maven Central does not serve.
 * Only the members the app calls; the work is done by OkHttp 3 (com.squareup.okhttp3:okhttp).
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** One built request: executes it with a callback, synchronously, or cancels it. */
public class RequestCall {

    private final OkHttpRequest okHttpRequest;
    private Request request;
    private Call call;
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    /**
     * The callback argument is not used here, so a POST form reports no upload progress through
     * inProgress, unlike okhttputils, which passes the callback into request generation to count
     * the body as it is written.
     */
    public Call buildCall(Callback callback) {
        request = okHttpRequest.generateRequest();
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (readTimeOut > 0 || writeTimeOut > 0 || connTimeOut > 0) {
            client = client.newBuilder()
                    .readTimeout(readTimeOut > 0 ? readTimeOut : OkHttpUtils.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeOut > 0 ? writeTimeOut : OkHttpUtils.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .connectTimeout(connTimeOut > 0 ? connTimeOut : OkHttpUtils.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .build();
        }
        call = client.newCall(request);
        return call;
    }

    public void execute(Callback callback) {
        buildCall(callback);
        if (callback != null) {
            callback.onBefore(request, okHttpRequest.getId());
        }
        OkHttpUtils.getInstance().execute(this, callback);
    }

    public Response execute() throws IOException {
        buildCall(null);
        return call.execute();
    }

    public Call getCall() {
        return call;
    }

    public Request getRequest() {
        return request;
    }

    public OkHttpRequest getOkHttpRequest() {
        return okHttpRequest;
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
