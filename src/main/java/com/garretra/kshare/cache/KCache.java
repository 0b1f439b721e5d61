/*
 * Fronts an array of ICache agents: writes go to every agent, and reads ask agents in array order
 * and return the first non-null result. A policy gates putCache, getCache and getCacheUrl, which
 * do nothing until setCachePolicy picks something other than NeverUseCache. The age limit set
 * through setTime is passed to each agent's timed lookup.
 */
package com.garretra.kshare.cache;

import com.garretra.kshare.utils.ULog;

public class KCache {
	private static final String TAG = "KCache";
	private static KCache cache;
	private ICache[] caches = null;

	/**
	 * The first call wires the instance to the FSCache singleton only; setCacheAgent can replace
	 * that array later.
	 */
	public static KCache getInstance() {
		if (cache == null) {
			cache = new KCache();
			ICache[] c = new ICache[] {FSCache.getInstance()};
			cache.setCacheAgent(c);
		}
		return cache;
	}

	public void setCacheAgent(ICache[] caches) {
		this.caches = caches;
	}

	/**
	 * -1 means no age limit; DEFAULT_UPDATE_TIME is a one-day value meant for setTime.
	 */
	private long time = -1;
	private CachePolicy mPolicy = CachePolicy.Cache_Policy_NeverUseCache;
	/**
	 * 1天 1*24*60*60*1000
	 */
	public static final long DEFAULT_UPDATE_TIME = 24 * 60 * 60 * 1000;
	public void setCachePolicy(CachePolicy policy) {
		mPolicy = policy;
	}
	public void putCache(String url, byte[] value) {
		// Only NeverUseCache is tested, so AlwaysUseCache and TimeCache behave the same here;
		// expiry depends only on time.
		if(mPolicy==CachePolicy.Cache_Policy_NeverUseCache) 
			return;
		
		ULog.d(TAG, "putCache");
		for (int i = 0; i < caches.length; i++) {
			caches[i].putCache(url, value);
		}
	}

	public byte[] getCache(String url) {
		if(mPolicy==CachePolicy.Cache_Policy_NeverUseCache) 
			return null;
		
		byte[] rd;
		for (int i = 0; i < caches.length; i++) {
			rd = caches[i].getCache(url, time);
			if (rd != null) {
				ULog.d(TAG, "Cache hit in " + caches[i].getClass());
				return rd;
			}
		}
		ULog.d(TAG, "Cache miss");
		return null;
	}

	public String getCacheUrl(String url) {
		if(mPolicy==CachePolicy.Cache_Policy_NeverUseCache) 
			return null;
		
		String rd;
		for (int i = 0; i < caches.length; i++) {
			rd = caches[i].getCacheUrl(url);
			if (rd != null) {
				ULog.d(TAG, "Cache hit in " + caches[i].getClass() + " for url: " + rd);
				return rd;
			}
		}
		ULog.d(TAG, "Cache miss");
		return null;
	}

	/**
	 * Ignores the policy and clears every agent.
	 */
	public void reset() {
		for (int i = 0; i < caches.length; i++) {
			caches[i].reset();
		}
	}

	public void setTime(long time) {
		this.time = time;
	}
	public enum CachePolicy {
		Cache_Policy_NeverUseCache,
		Cache_Policy_AlwaysUseCache,
		Cache_Policy_TimeCache,
	}
	public interface ICache {
		public byte[] getCache(String id, long time);

		public void putCache(String id, byte[] value);

		public byte[] getCache(String id);

		public void reset();
		
		public String getCacheUrl(String id); 
	}
}
