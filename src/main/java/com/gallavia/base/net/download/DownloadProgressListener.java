package com.gallavia.base.net.download;

/**
 * 下载的进度回调
 */

public interface DownloadProgressListener {

    /**
     * @param bytesRead     已经读取的字节数
     * @param contentLength 读取的总字节数
     * @param done          是否全部读取完成
     */
    void update(long bytesRead, long contentLength, boolean done);
}
