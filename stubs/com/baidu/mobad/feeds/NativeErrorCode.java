// Stand-in for the Baidu mobads SDK: native ad error codes.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    UNKNOWN, LOAD_AD_FAILED, CONFIG_ERROR
}
