/*
 * Lets a download report progress as its body is read. The interceptor swaps each response body
 * for a wrapper whose source passes every read through a counting ForwardingSource. That source
 * adds up the bytes read and calls the listener after every read, including the final read that
 * signals the end of the body. Progress is therefore reported only as the caller reads the body,
 * and on the reading thread.
 */
package com.gallavia.base.net.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps each response body so that reading it reports progress to the listener: the bytes read
 * of this body so far, the body's length, and whether it is done.
 */
public class DownloadProgressInterceptor implements Interceptor {

    private final DownloadProgressListener listener;

    public DownloadProgressInterceptor(DownloadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        // A response with no body is passed on unwrapped, and no progress is reported for it.
        if (originalResponse.body() == null) {
            return originalResponse;
        }
        // newBuilder keeps the code and headers and replaces only the body.
        return originalResponse.newBuilder()
                .body(new ProgressResponseBody(originalResponse.body(), listener))
                .build();
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody responseBody;
        private final DownloadProgressListener progressListener;
        /**
         * Created lazily once, so every call to source() shares one stream and one byte counter.
         */
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, DownloadProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                // Belongs to this one wrapper, so the count starts at zero for each response body.
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read() gives -1 at the end of the body
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    if (progressListener != null) {
                        // The length is -1 when the server does not say how long the body is, so a
                        // listener computing a percentage must allow for that.
                        progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    }
                    return bytesRead;
                }
            };
        }
    }
}
