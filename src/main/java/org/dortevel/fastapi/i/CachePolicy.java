package org.dortevel.fastapi.i;

/**
 * How a request uses the response cache.
 */
public enum CachePolicy {
    /** Cache is neither read nor written. */
    NONE,
    /** Network only; the answer is still stored for later cache reads. */
    ONLY_NETWORK,
    /** Network first; when it fails the cached answer is delivered instead. */
    WHEN_FAILD,
    /** The cached answer is delivered at once (marked as cache), then the network answer. */
    USE_ALL
}
