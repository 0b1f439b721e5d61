/*
 * Stand-in for okhttputils 2.6.x (com.zhy.http.okhttp), which Maven Central does not serve.
 * Only the members the app calls; the work is done by OkHttp 3 (com.squareup.okhttp3:okhttp).
 */
package com.zhy.http.okhttp.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Logs each request's method and URL and each response's code under the given tag. */
public class LoggerInterceptor implements Interceptor {

    public static final String TAG = "OkHttpUtils";
    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag) {
        this(tag, false);
    }

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = TextUtils.isEmpty(tag) ? TAG : tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Headers and request body are not logged, unlike okhttputils, which logs them too.
        Log.e(tag, "========request'log======= method : " + request.method() + " url : " + request.url());
        Response response = chain.proceed(request);
        Log.e(tag, "========response'log======= url : " + response.request().url() + " code : " + response.code());
        if (showResponse && response.body() != null) {
            Log.e(tag, "responseBody's content : " + response.peekBody(64 * 1024).string());
        }
        return response;
    }
}
