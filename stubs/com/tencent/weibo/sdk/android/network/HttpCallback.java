// Stand-in for the Tencent Weibo SDK: the callback an API call answers through.
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {
    void onResult(Object result);
}
