package com.garretra.kshare.utils;

/**
 * The network state helpers live in the ksing copy; this name keeps the callers of this package
 * on the same fields and methods.
 */
public class NetWorkUtil extends com.gallavia.ksing.utils.NetWorkUtil {
}
