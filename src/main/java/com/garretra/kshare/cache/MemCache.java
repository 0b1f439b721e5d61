/*
 * Implements ICache with no storage: each lookup returns null, and writes and reset do nothing, so
 * in a KCache chain it always misses.
 */
package com.garretra.kshare.cache;

public class MemCache implements KCache.ICache {

	public byte[] getCache(String id) {
		return null;
	}

	public void putCache(String id, byte[] value) {
		
	}

	public byte[] getCache(String id, long time) {
		return null;
	}

	public void reset() {
		
	}

	@Override
	public String getCacheUrl(String id) {
		return null;
	}
}
