/*
 * Stores byte arrays as files in one cache directory, keyed by a relative file name, and returns
 * them whole, optionally treating entries older than a given age as missing. The constructor picks
 * the directory from the SD card state reported by CommonUtil: a folder on external storage, a
 * fallback path set through setCacheDir, or none. With none, the cache is disabled and most public
 * methods return early. When space is short, the constructor starts a background thread that
 * deletes the oldest files. One shared instance is built lazily on the first getInstance call.
 */
package com.garretra.kshare.cache;

import android.os.Environment;
import android.os.StatFs;

import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

public class FSCache implements KCache.ICache {
	public static final String TAG = "FileCache";
	private File mImgCacheDir;
	public final static String gCachePath = "kshare/cache";
	/**
	 * Static and read only by the constructors, so setCacheDir must run before the first
	 * getInstance call builds the singleton, or the fallback is never used.
	 */
	private static String gImmergencyPath;
	/**
	 * Set to false only when there is no SD card and no fallback path; putCache, getCache, reset
	 * and getCacheUrl then do nothing.
	 */
	private boolean mIsEnable = true;

	public static FSCache getInstance() {
		return SingletonHolder.instance;
	}

	public void putCache(String id, byte[] value) {

		if (!mIsEnable) {
			return;
		}

		// The id may contain path separators, so its parent can be a subdirectory of the cache
		// directory; that parent is created on demand.
		File file = new File(mImgCacheDir, id);

		try {
			File pfile = file.getParentFile();
			if (pfile != null) {
				if (!pfile.exists()) {
					pfile.mkdirs();
				}
			}
			FileOutputStream fos = new FileOutputStream(file);
			fos.getChannel();
			fos.write(value);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public byte[] getCache(String id) {

		if (!mIsEnable) {
			return null;
		}

		File file = new File(mImgCacheDir, id);
		if (!file.exists()) {
			return null;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		// The buffer is sized from the file length and filled with a single read.
		byte[] buffer = new byte[(int) file.length()];

		try {
			fis.read(buffer);
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;

	}

	/**
	 * Sorts in ascending order of modification time, oldest first, so removeOverCache deletes from
	 * the front of the array.
	 */
	class FileLastModifSort implements Comparator<File> {
		public int compare(File lhs, File rhs) {
			if (lhs.lastModified() > rhs.lastModified()) {
				return 1;
			} else if (lhs.lastModified() == rhs.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	public byte[] getCache(String id, long time) {
		File file = new File(mImgCacheDir, id);
		if (!file.exists()) {
			return null;
		}
		// A time of -1 turns off expiry. Example: time is 86400000 (one day) and the file was
		// written 25 hours ago, so its age of 90000000 is at least time and the entry counts as a
		// miss.
		if (time != -1
				&& (System.currentTimeMillis() - file.lastModified()) >= time) {
			return null;

		}
		return getCache(id);

	}

	public static final int MB = 1024 * 1024;

	/**
	 * Sd卡剩余空间
	 * 
	 * @return SD卡剩余空间，单位 MB
	 */
	private int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Casting to long before multiplying keeps large sizes from overflowing int: 2,000,000
		// blocks of 4096 bytes is 8,192,000,000 bytes, which gives 7812 MB.
		long sdFreeMB = ((long) stat.getAvailableBlocks() * stat
				.getBlockSize()) / MB;
		return (int) sdFreeMB;
	}

	/**
	 * 当缓存总大小超过 CACHE_SIZE MB 或 SD 卡剩余空间小于 CACHE_SIZE MB 时，
	 * 按修改时间删除最旧的约 40% 文件
	 * 
	 * @param dirPath
	 * @param filename
	 */
	private void removeOverCache(String dirPath, String filename) {
		try {
			File f;
			// A null or empty filename means dirPath itself is the directory to trim.
			if (filename != null && !("".equals(filename))) {
				f = new File(dirPath, filename);
			} else {
				f = new File(dirPath);
			}

			File[] files = f.listFiles();
			if (files == null)
				return;
			long rubblsh = 0;
			for (int i = 0; i < files.length; i++) {
				rubblsh += files[i].length();
			}
			// Integer division truncates, so a 10.9 MB total reads as 10 and does not exceed
			// CACHE_SIZE. Free space below 10 MB triggers cleanup whatever the cache holds.
			if (rubblsh / MB > CACHE_SIZE || freeSpaceOnSd() < CACHE_SIZE) {
				// Example: 10 files gives (int)(4 + 1) = 5 deletions, and 1 file gives 1. With 0
				// files the result is 1, which the clamp below lowers to 0.
				int removeFactor = (int) (0.4 * files.length + 1);
				Arrays.sort(files, new FileLastModifSort());

				if (removeFactor > files.length) {
					removeFactor = files.length;
				}

				for (int i = 0; i < removeFactor; i++) {
					files[i].delete();
					ULog.i(TAG, "android_cache/image/" + files[i].getName()
							+ "is delete");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void reset() {

		if (!mIsEnable) {
			return;
		}

		// Only top-level entries are deleted; File.delete does not remove a directory that still
		// holds files.
		File[] files = mImgCacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			files[i].delete();
		}
	}

	/**
	 * 缓存上限，单位 MB
	 */
	public final static long CACHE_SIZE = 10;

	/**
	 * @param url
	 * @return 本地路径
	 */
	public String getCacheUrl(String url) {
		if (!mIsEnable) {
			return null;
		}

		// Only checks that the file exists; no age limit is applied here.
		File f = new File(mImgCacheDir, url);
		if (!f.exists()) {
			return null;
		}

		return f.getPath();
	}

	// 有sd卡可用
	public final static int SD_CARD_AVAILABLE = 1;
	// 没有sd卡可用
	public final static int SD_CARD_NOT_AVAILABLE = 0;
	// sd卡内存不足
	public final static int SD_CARD_SPACE_NOT_ENOUGH = 2;

	public static void setCacheDir(String cacheDir, String immergence) {
		gImmergencyPath = immergence;
	}

	public FSCache() {
		int res = CommonUtil.getSDCardStatus();

		// res is matched against the SD_CARD_* constants. Any other value leaves mImgCacheDir null
		// while mIsEnable stays true.
		switch (res) {
		case SD_CARD_NOT_AVAILABLE:
			if (gImmergencyPath != null) {
				mImgCacheDir = new File(gImmergencyPath);
			} else {
				mIsEnable = false;
			}
			break;
		case SD_CARD_AVAILABLE:
			mImgCacheDir = new File(Environment.getExternalStorageDirectory(),
					gCachePath);
			if (!mImgCacheDir.exists()) {
				mImgCacheDir.mkdirs();
			}
			break;
		case SD_CARD_SPACE_NOT_ENOUGH:
			mImgCacheDir = new File(Environment.getExternalStorageDirectory(),
					gCachePath);
			// On low space the directory is not created here; a later putCache creates it as the
			// file's parent.
			if (!mImgCacheDir.exists()) {
				ULog.d(TAG, "sd卡空间不足");
			} else {
				// Cleanup runs on its own thread so the constructor returns at once. It trims
				// external storage plus gCachePath, the same directory as mImgCacheDir.
				new Thread(new Runnable() {
					public void run() {
						removeOverCache(Environment
								.getExternalStorageDirectory().getPath(),
								gCachePath);
					}
				}).start();
			}
			break;
		}
	}

	/**
	 * Same state handling as the default constructor, with rootPath in place of the fixed external
	 * path; getInstance does not use it.
	 */
	public FSCache(final String rootPath) {
		int res = CommonUtil.getSDCardStatus();

		switch (res) {
		case SD_CARD_NOT_AVAILABLE:
			if (gImmergencyPath != null) {
				mImgCacheDir = new File(gImmergencyPath);
			} else {
				mIsEnable = false;
			}
			break;
		case SD_CARD_AVAILABLE:
			mImgCacheDir = new File(rootPath);
			if (!mImgCacheDir.exists()) {
				mImgCacheDir.mkdirs();
			}
			break;
		case SD_CARD_SPACE_NOT_ENOUGH:
			mImgCacheDir = new File(rootPath);
			if (!mImgCacheDir.exists()) {
				ULog.d(TAG, "sd卡空间不足");
			} else {
				new Thread(new Runnable() {
					public void run() {
						removeOverCache(rootPath, "");
					}
				}).start();
			}
			break;
		}
	}

	/**
	 * The holder class is initialised on the first getInstance call, and JVM class initialisation
	 * guarantees that only one instance is created.
	 */
	private static class SingletonHolder {
		private static FSCache instance = new FSCache();
	}

}
