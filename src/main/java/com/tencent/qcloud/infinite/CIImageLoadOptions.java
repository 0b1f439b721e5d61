/*
 * Two image-loading modes, each holding a fixed int code that getOptions returns.
 */
package com.tencent.qcloud.infinite;

public enum CIImageLoadOptions {
    LoadTypeAcceptHeader(0),//通过Accept请求头控制自适应webp下载
    LoadTypeUrlFooter(2);//通过url控制自适应

    private int options;

    CIImageLoadOptions(int options) {
        this.options = options;
    }

    /**
     * Returns the constructor's code, 0 for LoadTypeAcceptHeader and 2 for LoadTypeUrlFooter.
     */
    public int getOptions() {
        return options;
    }
}
