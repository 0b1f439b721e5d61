/*
 * Logs each request before it is sent and each answer after it arrives, with the elapsed time in
 * milliseconds taken from System.nanoTime.
 */
package com.gallavia.base.net;

import com.gallavia.base.utils.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and address, and its answer's code and time.
 */
public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        LogUtil.d(String.format("Sending request %s %s", request.method(), request.url()));
        Response response = chain.proceed(request);
        // Integer division by one million gives whole milliseconds, so 250,400,000 ns logs as
        // 250ms.
        long tookMs = (System.nanoTime() - start) / 1000000L;
        // Uses the response's own request, whose address can differ from the one logged before
        // sending.
        LogUtil.d(String.format("Received response %d for %s in %dms", response.code(), response.request().url(), tookMs));
        return response;
    }
}
