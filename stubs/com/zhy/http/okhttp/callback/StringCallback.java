/*
 * Stand-in for okhttputils 2.6.x (com.zhy.http.okhttp), which Maven Central does not serve.
 * Only the members the app calls; the work is done by OkHttp 3 (com.squareup.okhttp3:okhttp).
 */
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

/** Hands over the response body as a string. */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }
}
