/*
 * Forwards each OkHttp logging line to ULog at debug level under the AcApi tag.
 */
package cn.gallavia.blackbeauty.base.net;

import com.garretra.kshare.utils.ULog;

import okhttp3.logging.HttpLoggingInterceptor;

public class NetLog implements HttpLoggingInterceptor.Logger {

    private final static String TAG = "AcApi";

    @Override
    public void log(String message) {
        ULog.d(TAG, message);
    }

}
