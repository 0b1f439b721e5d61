/*
 * Plays short sound effects through one SoundPool: three bundled clips are loaded at construction,
 * and custom sound files are loaded on first request and cached under MD5.md5sum of their path. A
 * first request for a file starts an asynchronous load, and the load-complete listener plays it
 * once ready. The three maps link a pool sample id to its cache key, and mark which samples should
 * play on load. After clean releases the pool, every playSound call returns without sound.
 */
package cn.symetix.gallavia.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import cn.symetix.gallavia.R;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.MD5;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.util.HashMap;

public class SoundUtil {
	
	private static final String TAG = "SoundUtil";
	
	/**
	 * Values 0 to 2 line up with the indices of mSoundHits filled in initSound.
	 */
	public enum SoundType {
		ZhangSheng(0),
		ShangMai(1),
		Kiss(2);
		
		int mType;
		
		private SoundType(int i) {
			this.mType = i;
		}
		
		public int value() {
			return mType;
		}
		
		/**
		 * Null-tolerant variant of value(): a null type gives -1.
		 */
		public static int IntValue(SoundType type) {
			if (type != null) {
				return type.value();
			}
			return -1;
		}
	};
	
	/**
	 * Cache entry for one custom file: the pool sample id, and whether its load finished with
	 * status 0.
	 */
	private class SoundHitObject {
		private int soundid;
		private boolean loaded;
		
		public SoundHitObject(int soundid) {
			this.soundid = soundid;
			this.loaded = false;
		}
		
		public int getSoundId() {
			return soundid;
		}
		
		public boolean isloadedOk() {
			return loaded;
		}
		
		public void setloaded(boolean loaded) {
			this.loaded = loaded;
		}
	}
	
	private SoundPool mSoundPool = null;
	/**
	 * Sample ids of the bundled clips, in SoundType order.
	 */
	private int []mSoundHits = new int[3];
	/**
	 * Cache key (md5) to loaded-or-loading sample.
	 */
	private HashMap<String, SoundHitObject> mSoundHitsMap;
	/**
	 * Reverse lookup from sample id string to cache key, needed because the load listener only
	 * receives the sample id.
	 */
	private HashMap<String, String> mSoundHitPerMap;
	/**
	 * Sample ids requested before their load finished; created lazily on the first custom load.
	 */
	private HashMap<String, String> mWillPlaySound;
	
	public SoundUtil() {
		initSound();
	}

	private void initSound() {
		// Re-initialising releases the old pool first, so no sample ids from it stay in the maps.
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
			mSoundHitsMap.clear();
			mSoundHitsMap = null;
			mSoundHitPerMap.clear();
			mSoundHitPerMap = null;
		}
		
		mSoundHitPerMap = new HashMap<String, String>();
		mSoundHitsMap = new HashMap<String, SoundUtil.SoundHitObject>();
		
		mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		// The bundled clips get priority 1 and are referenced only through the ids kept in
		// mSoundHits.
		if (mSoundPool == null) return;
		mSoundHits[0] = mSoundPool.load(KShareApplication.getInstance(),
				 R.raw.zhangsheng, 1);
		 mSoundHits[1] = mSoundPool.load(KShareApplication.getInstance(),
				 R.raw.shangmai, 1);
		 mSoundHits[2] = mSoundPool.load(KShareApplication.getInstance(),
				 R.raw.kiss, 1);
		 
		 mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				if (mSoundHitPerMap != null) {
					String key = mSoundHitPerMap.get(getSoundIdStr(sampleId));
					ULog.d(TAG, "onLoadComplete: " + key + "; id: " + sampleId + "; " + status);
					// Samples not loaded through the custom path, such as the bundled clips, have
					// no key and stop here.
					if (TextUtils.isEmpty(key)) return;
					if (mSoundHitsMap == null) return;
					if (status == 0) {
						SoundHitObject obj = mSoundHitsMap.get(key);
						if (obj == null) return;
						
						obj.setloaded(true);
						mSoundHitsMap.put(key, obj);
						
						if (mWillPlaySound == null) return;
						
						if (mWillPlaySound.containsKey(getSoundIdStr(sampleId))) {
							mSoundPool.play(sampleId, 0.5f, 0.5f, 0, 0, 1);
							// The pending mark is removed so the sample plays once per request,
							// not on every later load event.
							mWillPlaySound.remove(getSoundIdStr(sampleId));
						}
					} else {
						// A failed load drops the cache entry, so the next request for that file
						// tries loading again.
						mSoundHitsMap.remove(key);
					}
				}
			}
		});
	}
	
	public void playSound(SoundType type) {
		if (type == null) return;
		
		if (mSoundPool != null) {
			type.value();
		}
	}
	
	public String getSoundIdStr(int soundid) {
		return "" + soundid;
	}
	
	/**
	 * 播放自定义音效
	 * @param context
	 * @param filepath
	 * @param defaultType
	 */
	public void playSound(Context context, String filepath, SoundType defaultType) {
		if (mSoundPool == null) return;
		if (mSoundHitsMap == null) return;
		if (mSoundHitPerMap == null) return;
		File file = new File(filepath);
		if (file.exists()) {
			String md5 = MD5.md5sum(filepath);
			
			SoundHitObject obj = mSoundHitsMap.get(md5);
			ULog.d(TAG, "file: " + file);
			
			// An entry that exists but is still loading is neither played nor reloaded; the
			// listener plays it when ready.
			if (obj != null && obj.isloadedOk()) {
				mSoundPool.play(obj.getSoundId(), 0.5f, 0.5f, 0, 0, 1);
			}
			else if (obj == null) {
				
				if (mWillPlaySound == null) {
					mWillPlaySound = new HashMap<String, String>();
				}
				
				int loadId = mSoundPool.load(filepath, 1);
				obj = new SoundHitObject(loadId);
				
				mSoundHitsMap.put(md5, obj);
				mSoundHitPerMap.put(getSoundIdStr(loadId), md5);
				mWillPlaySound.put(getSoundIdStr(loadId), getSoundIdStr(loadId));
			}
		} else {
			// A missing file falls back to the bundled effect for defaultType.
			playSound(defaultType);
		}
	}
	
	public void clean() {
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
	}
}
