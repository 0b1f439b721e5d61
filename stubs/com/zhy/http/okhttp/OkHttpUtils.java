/*
 * Stand-in for okhttputils 2.6.x (com.zhy.http.okhttp), which Maven Central does not serve.
 * Only the members the app calls; the work is done by OkHttp 3 (com.squareup.okhttp3:okhttp).
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/** Entry point: builds requests, runs them on the shared OkHttpClient, answers on the main thread. */
public class OkHttpUtils {

    public static final long DEFAULT_MILLISECONDS = 10_000L;

    private static volatile OkHttpUtils mInstance;

    private final OkHttpClient mOkHttpClient;
    private final Executor mDelivery;

    public OkHttpUtils(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient != null ? okHttpClient : new OkHttpClient();
        final Handler handler = new Handler(Looper.getMainLooper());
        mDelivery = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils(okHttpClient);
                }
            }
        }
        return mInstance;
    }

    public static OkHttpUtils getInstance() {
        return initClient(null);
    }

    /** Runs callbacks on the main thread. */
    public Executor getDelivery() {
        return mDelivery;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** Enqueues the call; the callback's parse step runs on OkHttp's thread, the results on the main thread. */
    public void execute(final RequestCall requestCall, Callback callback) {
        final Callback finalCallback = callback != null ? callback : Callback.CALLBACK_DEFAULT;
        final int id = requestCall.getOkHttpRequest().getId();
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResultCallback(call, e, finalCallback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendFailResultCallback(call, new IOException("Canceled!"), finalCallback, id);
                        return;
                    }
                    if (!finalCallback.validateReponse(response, id)) {
                        sendFailResultCallback(call, new IOException("request failed , reponse's code is : "
                                + response.code()), finalCallback, id);
                        return;
                    }
                    Object o = finalCallback.parseNetworkResponse(response, id);
                    sendSuccessResultCallback(o, finalCallback, id);
                } catch (Exception e) {
                    sendFailResultCallback(call, e, finalCallback, id);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void sendSuccessResultCallback(final Object object, final Callback callback, final int id) {
        mDelivery.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object, id);
                callback.onAfter(id);
            }
        });
    }

    /**
     * A null callback is not checked here and throws on the main thread, unlike okhttputils, which
     * returns at once.
     */
    public void sendFailResultCallback(final Call call, final Exception e, final Callback callback, final int id) {
        mDelivery.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }

    /** Cancels queued and running calls that carry this tag. */
    public void cancelTag(Object tag) {
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
