/*
 * Stand-in for okhttputils 2.6.x (com.zhy.http.okhttp), which Maven Central does not serve.
 * Only the members the app calls; the work is done by OkHttp 3 (com.squareup.okhttp3:okhttp).
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** Steps of one request: before, progress, parse (background), then response or error, then after. */
public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    public void inProgress(float progress, long total, int id) {
    }

    /** Whether the response counts as a success; by default a 2xx code. */
    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    /** Runs on the network thread. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    public static Callback CALLBACK_DEFAULT = new Callback() {
        @Override
        public Object parseNetworkResponse(Response response, int id) {
            return null;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
        }

        @Override
        public void onResponse(Object response, int id) {
        }
    };
}
