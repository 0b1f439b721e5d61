/*
 * Stand-in for okhttputils 2.6.x (com.zhy.http.okhttp), which Maven Central does not serve.
 * Only the members the app calls; the work is done by OkHttp 3 (com.squareup.okhttp3:okhttp).
 */
package com.zhy.http.okhttp.request;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/** A GET (params in the query) or POST form (params in the body) request. */
public class OkHttpRequest {

    protected final String url;
    protected final Object tag;
    protected final Map<String, String> params;
    protected final Map<String, String> headers;
    protected final int id;
    protected final boolean post;

    public OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id,
                         boolean post) {
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        this.url = url;
        this.tag = tag;
        this.params = params != null ? params : new LinkedHashMap<String, String>();
        this.headers = headers != null ? headers : new LinkedHashMap<String, String>();
        this.id = id;
        this.post = post;
    }

    public int getId() {
        return id;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    public Request generateRequest() {
        Request.Builder builder = new Request.Builder().tag(tag);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.addHeader(e.getKey(), e.getValue());
        }
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return builder.url(url).post(form.build()).build();
        }
        HttpUrl httpUrl = HttpUrl.get(url);
        if (!params.isEmpty()) {
            HttpUrl.Builder ub = httpUrl.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                ub.addQueryParameter(e.getKey(), e.getValue());
            }
            httpUrl = ub.build();
        }
        return builder.url(httpUrl).get().build();
    }
}
