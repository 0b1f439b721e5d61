/*
 * Callback with one method for a finished download and one for a failed one.
 */
package com.gallavia.yage.listener;

/**
 * 下载监听
 */

public interface OnDownloadListener {



    void onSuccess();


    void onFail();



}
