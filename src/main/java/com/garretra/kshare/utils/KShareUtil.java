/*
 * Static helpers for an Android client. They cover toasts and error messages, cache-directory
 * cleanup, soft-keyboard and clipboard control, activity launches, HTTP requests, fragment
 * transactions, login prompts, badge views, a mail chooser and a background check. The class has
 * no fields, so the methods share state only through the singletons and managers they are handed
 * or look up. The cache-clearing methods report progress through a caller-supplied Handler:
 * message 999 carries arg1 = top-level entry count and arg2 = progress, and message 1000 carries
 * the freed size in MB two seconds later. The request helpers build a KCache with one FSCache
 * agent, wrap the URL in a KURL and start a KHttpRequest on a KQueue, while most fragment helpers
 * commit with state loss allowed and then run pending transactions at once.
 */
package com.garretra.kshare.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.gallavia.bridge.common.LoginConfig;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.BaseFragment;
import cn.symetix.gallavia.login.LoginByThirdActivity;
import cn.symetix.gallavia.room.event.RoomControlEvent;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.API.KURL;
import com.garretra.kshare.KQueue;
import com.garretra.kshare.Session;
import com.garretra.kshare.cache.FSCache;
import com.garretra.kshare.cache.KCache;
import com.garretra.kshare.fragments.DefaultBaseFragment;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.UserAlbum;
import com.garretra.kshare.widget.MMAlert;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Every member is static and nothing is stored between calls, so each helper depends only on its
 * arguments and on the singletons or system services it looks up.
 */
public class KShareUtil {
	/**
	 * Shows a short toast for a string resource; a null context is logged instead of crashing.
	 */
	public static void showToast(Context context, int stringId) {
		if (context != null)
			Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show();
		else
			ULog.d("error", "Toast IS ERROR");
	}

	/**
	 * Unlike the resource-id overload, this one uses context only for the null check and shows the
	 * text through Toaster as a long toast; null or empty text is logged and nothing is shown.
	 */
	public static void showToast(Context context, String strInfo) {
		if (!TextUtils.isEmpty(strInfo) && context != null)
			Toaster.showLongToast(strInfo);
		else
			ULog.d("error", "Toast IS ERROR");
	}

	/**
	 * The context must be non-null here, because getString runs before showToast gets to check it.
	 */
	public static void showToastNetWorkInfo(Context context) {
		showToast(context, context.getString(R.string.not_network));
	}


	/**
	 * Nothing is shown for a null obj or for an errno of -1000; any other errno is turned into
	 * text by ContextError using the error object.
	 */
	public static void showToastJsonStatus(Context context, RequestObj obj) {
		if (context == null)
			return;
		if (obj != null && obj.getErrno() != -1000) {
			showToast(context, ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
		}
	}

	/**
	 * Unlike the two-argument overload, obj must be non-null, and an errno of -1000 shows the
	 * given default string instead of being skipped.
	 */
	public static void showToastJsonStatus(Context context, RequestObj obj, int defaultStringId) {
		if (context == null)
			return;
		if (obj.getErrno() == -1000)
			showToast(context, context.getString(defaultStringId));
		else
			showToast(context, ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
	}

	/**
	 * Only runs when external storage is mounted; it passes a batch of 50 entries, a 500 ms pause
	 * and an expiry of -1, which clearFile turns into one day.
	 */
	public static void clearOldCache(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();
			File cacheFilePath = new File(sdCardDir + File.separator + "kshare/cache");
			clearFile(cacheFilePath, 50, 500, -1);
		}
	}

	/**
	 * A missing path or a plain file is simply deleted. For a directory, only its direct child
	 * files older than the expiry are deleted and subdirectories are left untouched. Every
	 * interruptLen + 1 entries the thread sleeps interruptTime ms, so this should run off the main
	 * thread.
	 */
	public static void clearFile(File f, int interruptLen, int interruptTime, long expiryTime) {
		if (f == null)
			return;

		if (f.exists() == false || !f.isDirectory()) {
			f.delete();
			return;
		}
		File[] filelist = f.listFiles();
		// A zero or negative expiry falls back to 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
		if (expiryTime <= 0) {
			expiryTime = 24 * 60 * 60 * 1000;
		}
		long time = System.currentTimeMillis();
		int intr = 0;
		if (filelist != null) {
			for (int i = 0; i < filelist.length; i++) {
				File subf = filelist[i];
				if (subf.isFile()) {
					// The age comes from lastModified, and the comparison is strict, so a file
					// exactly at the expiry age is kept.
					if ((time - subf.lastModified()) > expiryTime) {
						subf.delete();
					}
				}
				// The counter advances for every entry, directories included. With interruptLen 50
				// the sleep happens when intr reaches 51, so 120 entries cause two pauses, after
				// the 51st and the 102nd.
				if (interruptLen > 0 && interruptTime > 0) {
					intr++;
					if (intr > interruptLen) {
						try {
							Thread.sleep(interruptTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						intr = 0;
					}
				}
			}
		}
	}

	/**
	 * Deletes every top-level entry of the cache directory, recursing into directories through
	 * deleteDirSize. After each entry it sends message 999 with arg1 = total entries and arg2 =
	 * entries handled so far, so a receiver can show arg2/arg1. The handler must be non-null.
	 */
	public static void clearCache(Context context, Handler handler) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();
			File cacheFilePath = new File(sdCardDir + File.separator + "kshare/cache");

			// getlist and listFiles read the same directory, so entryCount matches filelist.length
			// unless the directory changes in between.
			int entryCount = getlist(cacheFilePath);
			File[] filelist = cacheFilePath.listFiles();
			long allCacheSize = 0;
			if (filelist != null) {
				int num = 0;
				for (int i = 0; i < filelist.length; i++) {
					long size;
					if (filelist[i].isDirectory()) {
						size = deleteDirSize(filelist[i]);
					} else {
						long tmpsize = filelist[i].length();
						// Only bytes from files that were really deleted are counted.
						size = filelist[i].delete() ? tmpsize : 0;
					}
					allCacheSize += size;
					num++;
					Message msg = handler.obtainMessage();
					msg.what = 999;
					msg.arg1 = entryCount;
					msg.arg2 = num;
					handler.sendMessage(msg);
				}
			}
			// An empty or unreadable directory still produces one 999 message with 0/0, so the
			// receiver is told that clearing has finished.
			if (entryCount == 0) {
				Message msg = handler.obtainMessage();
				msg.what = 999;
				msg.arg1 = 0;
				msg.arg2 = 0;
				handler.sendMessage(msg);
			}

			// The division is on longs, so bytes become whole megabytes before the two-decimal
			// scaling; 3,500,000 bytes becomes 3, then 300, then 3.0.
			long allSize = allCacheSize / (1024 * 1024);
			allSize *= 100;
			float size = (int) allSize;
			size = size / 100;
			// The 1000 message carries a Float in obj and is delayed 2000 ms, so it arrives after
			// the progress messages queued above.
			Message msg = handler.obtainMessage();
			msg.what = 1000;
			msg.obj = size;
			handler.sendMessageDelayed(msg, 2000);
		}
	}

	/**
	 * Deletes plain files at three depths: the cache root, its subdirectories and their
	 * subdirectories. All directories are kept and anything deeper is left alone. Progress message
	 * 999 is sent only for successful deletes, with arg2 counting files at every depth, so arg2
	 * can exceed arg1, which counts only top-level entries.
	 */
	public static void clearImageCache(Context context, Handler handler) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();
			File cacheFilePath = new File(sdCardDir + File.separator + "kshare/cache");

			int entryCount = getlist(cacheFilePath);
			File[] filelist = cacheFilePath.listFiles();
			double allCacheSize = 0;
			if (filelist != null) {
				int num = 0;
				for (int i = 0; i < filelist.length; i++) {
					if (!filelist[i].isDirectory()) {
						// The length is added before the delete, so a file that fails to delete
						// still counts toward the reported size.
						allCacheSize += filelist[i].length();
						boolean res = filelist[i].delete();
						if (res) {
							num++;
							Message msg = handler.obtainMessage();
							msg.what = 999;
							msg.arg1 = entryCount;
							msg.arg2 = num;
							handler.sendMessage(msg);
						}
					} else {
						// An unreadable subdirectory returns null and is skipped rather than
						// stopping the walk.
						File[] filelist2 = filelist[i].listFiles();
						if (filelist2 == null) {
							continue;
						}
						for (int j = 0; j < filelist2.length; j++) {
							if (!filelist2[j].isDirectory()) {
								allCacheSize += filelist2[j].length();
								boolean res = filelist2[j].delete();
								if (res) {
									num++;
									Message msg = handler.obtainMessage();
									msg.what = 999;
									msg.arg1 = entryCount;
									msg.arg2 = num;
									handler.sendMessage(msg);
								}
							} else {

								File file = filelist2[j];
								File[] filelist3 = file.listFiles();
								if (filelist3 == null) {
									continue;
								}
								for (int k = 0; k < filelist3.length; k++) {
									if (!filelist3[k].isDirectory()) {
										allCacheSize += filelist3[k].length();
										boolean res = filelist3[k].delete();
										if (res) {
											num++;
											Message msg = handler.obtainMessage();
											msg.what = 999;
											msg.arg1 = entryCount;
											msg.arg2 = num;
											handler.sendMessage(msg);
										}
									}
								}
							}
						}
					}
				}
			}
			if (entryCount == 0) {
				Message msg = handler.obtainMessage();
				msg.what = 999;
				msg.arg1 = 0;
				msg.arg2 = 0;
				handler.sendMessage(msg);
			}

			// Here the division is done in doubles and then truncated to two decimals; 3,500,000
			// bytes gives 3.3378..., then 333.78, then 333, then 3.33.
			double allSize = allCacheSize / (1024.0 * 1024.0);
			allSize *= 100;
			double tsize = (int) allSize;
			float size = (float) (tsize / 100);
			Message msg = handler.obtainMessage();
			msg.what = 1000;
			msg.obj = size;
			handler.sendMessageDelayed(msg, 2000);
		}
	}

	/**
	 * 删除一个文件夹
	 */
	public static boolean deleteDir(File dir) {
		// Depth-first: children are deleted before their parent. The first child that fails makes
		// the method return false at once, leaving the remaining siblings and the directory itself
		// in place. A plain file just goes straight to delete.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * 删除一个文件夹并返回删除的文件大小
	 */
	public static long deleteDirSize(File dir) {
		// Unlike deleteDir, this keeps going after a failed delete. The returned sum counts only
		// the lengths of files actually removed, whether or not the directories themselves could
		// be deleted.
		if (dir.isDirectory()) {
			long size = 0;
			File[] filelist = dir.listFiles();
			if (filelist != null) {
				for (int i = 0; i < filelist.length; i++) {
					if (filelist[i].isDirectory()) {
						size += deleteDirSize(filelist[i]);
						filelist[i].delete();
					} else {
						long tmpsize = filelist[i].length();
						size += (filelist[i].delete() ? tmpsize : 0);
					}
				}
			}
			dir.delete();
			return size;
		} else {
			// For a plain file, the length is returned only if the delete succeeded, otherwise 0.
			long tmpsize = dir.length();
			long size = dir.delete() ? tmpsize : 0;
			return size;
		}
	}
	
	/**
	 * Counts direct children only. Null, a missing path, a plain file or an unreadable directory
	 * all give 0, because listFiles returns null for the last three.
	 */
	public static int getlist(File f) {
		if (f == null)
			return 0;
		int num = 0;
		File[] filelist = f.listFiles();
		if (filelist != null) {
			num = filelist.length;
		}
		return num;
	}

	// hide softInputKeyboard
	public static void hideSoftInputFromWindow(Context context, View view) {
		// HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED; the window
		// token is taken from the given view.
		if (view == null || context == null)
			return;
		InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mgr != null)
			mgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Hides the keyboard for whichever view currently has focus. If nothing has focus there is no
	 * token to use, so nothing happens.
	 */
	public static void hideSoftInputFromActivity(Activity activity) {
		if(activity==null)
			return;
		InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view != null && mgr != null)
			mgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * SHOW_IMPLICIT asks for the keyboard as an implicit request, so it may be dismissed when the
	 * user leaves the field; a null view does nothing.
	 */
	public static void showSoftInputFromActivity(Activity activity, View view) {
		if(activity==null)
			return;
		InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view != null && mgr != null)
			mgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
	
	/**
	 * Same as the overload above but uses the focused view. This one does not null-check the
	 * InputMethodManager.
	 */
	public static void showSoftInputFromActivity(Activity activity) {
		if(activity==null)
			return;
		InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view != null)
			mgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * toggle the keyboard on the screen
	 */
	public static void showSoftInput(Context context) {
		// toggleSoftInput flips the current state, so calling this while the keyboard is visible
		// hides it.
		if(context==null)
			return;
		InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (m != null) {
			m.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		}
	}

	/**
	 * Unlike the one-argument overload, context is not null-checked, and showSoftInput is called
	 * with flags 0.
	 */
	public static void showSoftInput(Context context, View view) {
		InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != m) {
			m.showSoftInput(view, 0);
		}
	}

	/**
	 * Copies the text, then confirms with a toast. The context must be non-null because getString
	 * is called on it directly.
	 */
	public static void copy2ClipboardManager(Context context, String text) {
		OnlyCopy2ClipboardManager(context, text);
		showToast(context, context.getString(R.string.copyIsOK));
	}

	/**
	 * Uses the legacy android.text.ClipboardManager, whose setText stores plain text only; a null
	 * context does nothing.
	 */
	public static void OnlyCopy2ClipboardManager(Context context, String text) {
		if (context == null)
			return;
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(text);
	}

	/**
	 * The Serializable overload starts the activity without the slide transition that the String
	 * and Parcelable overloads apply.
	 */
	public static void forwardActivity(Activity activity, String tag, Serializable serializable, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra(tag, serializable);
		activity.startActivity(intent);
	}

	public static void forwardActivity(Activity activity, String tag, String string, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra(tag, string);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	/**
	 * The slide_right_in / slide_left_out transition is applied only when anim is true.
	 */
	public static void forwardActivity(Activity activity, Class<?> cls, boolean anim) {
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
		if (anim)
			activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	public static void forwardActivity(Activity activity, String tag, Parcelable obj, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra(tag, obj);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	/**
	 * The resultCode argument is passed as the request code, so the answer comes back to this
	 * activity's onActivityResult tagged with that value.
	 */
	public static void forwardActivityResult(Activity activity, String tag, Parcelable obj, Class<?> cls, int resultCode) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra(tag, obj);
		activity.startActivityForResult(intent, resultCode);
	}

	/**
	 * Sets the agents and policy on the instance from KCache.getInstance rather than on a new
	 * KCache, with FSCache.getInstance as the only agent. The request then runs on the default
	 * KQueue with the listener receiving the result.
	 */
	public static void runAsyncTask(String url, KHttpRequest.KHttpRequestListener listener) {
		KQueue netQuery = KQueue.defaultInstance();
		KCache cache = KCache.getInstance();
		KCache.ICache[] cas = new KCache.ICache[1];
		cas[0] = FSCache.getInstance();
		cache.setCacheAgent(cas);
		cache.setCachePolicy(KCache.CachePolicy.Cache_Policy_AlwaysUseCache);
		KURL kurl = new KURL();
		kurl.baseURL = url;
		KHttpRequest request;

		request = new KHttpRequest(kurl, listener, null);
		request.setCache(cache);
		request.startAsynchronous(netQuery);
	}

	/**
	 * 获取缓存中文件路径
	 */
	public static String getCacheFilePath(String url, String rootPath) {
		// A fresh KCache rooted at rootPath is built for each lookup. The key is the KURL hash of
		// the bare URL, and the method returns whatever getCacheUrl gives for that hash.
		KCache cache = new KCache();
		KCache.ICache[] cas = new KCache.ICache[1];
		cas[0] = new FSCache(rootPath);
		cache.setCacheAgent(cas);
		cache.setCachePolicy(KCache.CachePolicy.Cache_Policy_AlwaysUseCache);
		KURL kurl = new KURL();
		kurl.baseURL = url;
		String path = cache.getCacheUrl(kurl.getHash());
		return path;
	}

	/**
	 * Does the same lookup as getCacheFilePath and reports a file as cached when the returned path
	 * is non-null.
	 */
	public static boolean hasCacheFile(String url, String rootPath) {
		boolean res = false;
		KCache cache = new KCache();
		KCache.ICache[] cas = new KCache.ICache[1];
		cas[0] = new FSCache(rootPath);
		cache.setCacheAgent(cas);
		cache.setCachePolicy(KCache.CachePolicy.Cache_Policy_AlwaysUseCache);
		KURL kurl = new KURL();
		kurl.baseURL = url;
		String path = cache.getCacheUrl(kurl.getHash());
		if (path != null) {
			res = true;
		}
		return res;
	}

	/**
	 * Delegates with hasCache = false, so the request uses the UseCacheWhenFailed policy.
	 */
	public static void runAsyncTask(String url, KHttpRequest.KHttpRequestListener listener, String rootCacheDir) {
		runAsyncTask(url, listener, rootCacheDir, false);
	}

	/**
	 * The cache is rooted at rootCacheDir. hasCache chooses the request's policy: true selects
	 * UseCacheWhenHas and false selects UseCacheWhenFailed, while the KCache itself always gets
	 * AlwaysUseCache.
	 */
	public static void runAsyncTask(String url, KHttpRequest.KHttpRequestListener listener, String rootCacheDir, boolean hasCache) {
		KQueue netQuery = KQueue.defaultInstance();
		KCache cache = new KCache();
		KCache.ICache[] cas = new KCache.ICache[1];
		cas[0] = new FSCache(rootCacheDir);
		cache.setCacheAgent(cas);
		cache.setCachePolicy(KCache.CachePolicy.Cache_Policy_AlwaysUseCache);
		KURL kurl = new KURL();
		kurl.baseURL = url;
		kurl.cacheWhenHttp = true;// 设置缓存
		kurl.onlyBaseUrl = true;// 设置只使用baseURL
		KHttpRequest request;
		request = new KHttpRequest(kurl, listener, null);
		request.setCache(cache);
		if (hasCache == true) {
			request.setCachePoicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenHas);
		} else {
			request.setCachePoicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
		}
		request.startAsynchronous(netQuery);
	}

	/**
	 * Marks the request as a file download and sets destPath, so the response goes to
	 * destFilePath. The cache uses the FSCache singleton rather than a directory from the caller.
	 */
	public static void runAsyncTaskSave(String url, KHttpRequest.KHttpRequestListener listener, String destFilePath) {
		KCache cache = new KCache();
		KQueue netQuery = KQueue.defaultInstance();
		cache.setCachePolicy(KCache.CachePolicy.Cache_Policy_AlwaysUseCache);
		KCache.ICache[] cas = new KCache.ICache[1];
		cas[0] = FSCache.getInstance();
		KURL kurl = new KURL();
		kurl.baseURL = url;
		kurl.cacheWhenHttp = true;// 设置缓存
		kurl.onlyBaseUrl = true;// 设置只使用baseURL
		cache.setCacheAgent(cas);
		KHttpRequest request;
		request = new KHttpRequest(kurl, listener, null);
		request.setCache(cache);
		request.setFileDownload(true);
		request.destPath = destFilePath;
		ULog.d("runAsyncTaskSave", "download to " + destFilePath);
		request.startAsynchronous(netQuery);
	}

	/**
	 * Starts one request per album image, all sharing a single KCache that has a one-day lifetime
	 * and a UserDefine policy. The requests run on a queue from KQueue.createInstance rather than
	 * the default queue, and albumList must be non-null.
	 */
	public static void runAsyncTask(List<UserAlbum> albumList, KHttpRequest.KHttpRequestListener listener, String rootCacheDir) {
		KCache cache = new KCache();
		KCache.ICache[] cas = new KCache.ICache[1];
		cas[0] = new FSCache(rootCacheDir);
		cache.setCacheAgent(cas);
		cache.setTime(24 * 60 * 60 * 1000); // 缓存失效的时间 1天
		KQueue netQuery = KQueue.createInstance();// 创建网络请求队列
		cache.setCachePolicy(KCache.CachePolicy.Cache_Policy_AlwaysUseCache);

		for (UserAlbum model : albumList) {
			KURL kurl = new KURL();
			kurl.baseURL = model.image;
			KHttpRequest request;
			request = new KHttpRequest(kurl, listener, null);
			request.setCachePoicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UserDefine);
			request.setCache(cache);
			request.startAsynchronous(netQuery);
		}
	}

	/**
	 * Fires the request with no listener, passing the KURL itself to startAsynchronous; any
	 * exception is swallowed, so the caller gets no result or error.
	 */
	public static void runAsyncKURL(KURL object) {
		if (object == null) {
			return;
		}
		try {
			KHttpRequest request = new KHttpRequest(object, null, null);
			request.startAsynchronous(object);
		} catch (Exception e) {
		}
	}

	/**
	 * Replaces whatever is in containerId without adding a back-stack entry, so Back does not
	 * restore the previous fragment. commitAllowingStateLoss avoids the exception after
	 * onSaveInstanceState at the cost of possibly losing the change on restore. Pending
	 * transactions run at once only when the fragment reports a FragmentManager.
	 */
	public static void push(FragmentActivity context, Fragment fragment, int containerId) {
		FragmentManager manager = context.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(containerId, fragment);
		transaction.commitAllowingStateLoss();
		if (fragment.getFragmentManager() != null) {
			fragment.getFragmentManager().executePendingTransactions();
		}
	}

	/**
	 * Same as the activity overload but works on a given manager, such as a child manager, and
	 * throws for a null fragment.
	 */
	public static void push(FragmentManager manager, Fragment fragment, int containerId) {
		if (fragment == null) {
			throw new RuntimeException("push a null fragment");
		}
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(containerId, fragment);
		transaction.commitAllowingStateLoss();
		if (fragment.getFragmentManager() != null) {
			fragment.getFragmentManager().executePendingTransactions();
		}
	}

	// add fragment,如果frag切换时 id相同，需要remove 旧的
	public static void add(FragmentManager manager, Fragment fragment, int containerId) {
		// add places the fragment on top of whatever already occupies containerId instead of
		// replacing it.
		if (fragment == null) {
			throw new RuntimeException("add a null fragment");
		}
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(containerId, fragment);
		transaction.commitAllowingStateLoss();
		if (fragment.getFragmentManager() != null) {
			fragment.getFragmentManager().executePendingTransactions();
		}
	}

	/**
	 * Only makes a hidden fragment visible again; any exception, such as one from a manager that
	 * is already destroyed, is printed and not rethrown.
	 */
	public static void show(FragmentManager manager, Fragment fragment) {
		if (fragment == null) {
			throw new RuntimeException("show a null fragment");
		}
		try {
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.show(fragment);
			transaction.commitAllowingStateLoss();
			if (fragment.getFragmentManager() != null) {
				fragment.getFragmentManager().executePendingTransactions();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns early for a null, removing or detached fragment or a null manager. An
	 * IllegalStateException from the transaction is swallowed.
	 */
	public static void hide(FragmentManager manager, Fragment fragment) {
		try {
			if (fragment == null || fragment.isRemoving() || fragment.getActivity() == null || manager == null) {
				return;
			}

			FragmentTransaction transaction = manager.beginTransaction();
			transaction.hide(fragment);
			transaction.commitAllowingStateLoss();
			if (fragment.getFragmentManager() != null) {
				fragment.getFragmentManager().executePendingTransactions();
			}
		} catch (IllegalStateException e) {

		}
	}

	/**
	 * Uses the standard TRANSIT_FRAGMENT_OPEN transition. Unlike push, every exception, including
	 * one from a null fragment, is printed instead of thrown.
	 */
	public static void pushRoom(FragmentActivity context, Fragment fragment, int containerId) {
		try {
			FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.replace(containerId, fragment);
			transaction.commitAllowingStateLoss();
			if (fragment.getFragmentManager() != null) {
				fragment.getFragmentManager().executePendingTransactions();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Behaves exactly like push(FragmentManager, ...): a replace with no back-stack entry.
	 */
	public static void pushNested(FragmentManager manager, Fragment fragment, int containerId) {
		if (fragment == null) {
			throw new RuntimeException("push a null fragment");
		}

		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(containerId, fragment);
		transaction.commitAllowingStateLoss();
		if (fragment.getFragmentManager() != null) {
			fragment.getFragmentManager().executePendingTransactions();
		}
	}

	/**
	 * The four animations are enter, exit, pop-enter and pop-exit, so Back slides the fragment
	 * down again. Pending transactions are always run on the given manager.
	 */
	public static void pushBottomNested(FragmentManager manager, Fragment fragment, int containerId) {
		if (fragment == null) {
			throw new RuntimeException("push a null fragment");
		}
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_from_bottom_fast, R.anim.slide_out_to_bottom_fast, R.anim.slide_in_from_bottom_fast, R.anim.slide_out_to_bottom_fast);
		transaction.replace(containerId, fragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
		manager.executePendingTransactions();
	}

	/**
	 * Uses add rather than replace, so the fragment underneath stays in the container while the
	 * new one slides up over it; Back removes only the new one.
	 */
	public static void pushBottomNested2(FragmentManager manager, Fragment fragment, int containerId) {
		if (fragment == null) {
			throw new RuntimeException("push a null fragment");
		}
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_from_bottom_fast, R.anim.slide_out_to_bottom_fast, R.anim.slide_in_from_bottom_fast, R.anim.slide_out_to_bottom_fast);
		transaction.add(containerId, fragment); // 增加fragment
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
		manager.executePendingTransactions();
	}

	/**
	 * Same as pushBottomNested2 but with the right_to_left / left_to_right animations.
	 */
	public static void pushLeftNested(FragmentManager manager, Fragment fragment, int containerId) {
		if (fragment == null) {
			throw new RuntimeException("push a null fragment");
		}
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.right_to_left, R.anim.left_to_right, R.anim.right_to_left, R.anim.left_to_right);
		transaction.add(containerId, fragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
		manager.executePendingTransactions();
	}

	/**
	 * Replaces and records a back-stack entry with the bottom-slide animations on the activity's
	 * support manager.
	 */
	public static void pushFromBottom(FragmentActivity context, Fragment fragment, int containerId) {
		FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_from_bottom_fast, R.anim.slide_out_to_bottom_fast, R.anim.slide_in_from_bottom_fast, R.anim.slide_out_to_bottom_fast);
		transaction.replace(containerId, fragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
		if (fragment.getFragmentManager() != null) {
			fragment.getFragmentManager().executePendingTransactions();
		}
	}

	/**
	 * add(fragment, tag) attaches the DialogFragment without a container view. The back-stack
	 * entry is named after tag, so popBackStack(tag, ...) can target it.
	 */
	public static void pushFromBottomWithBackStack(FragmentManager manager, DialogFragment fragment, String tag) {
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_from_bottom_fast, R.anim.slide_out_to_bottom_fast, R.anim.slide_in_from_bottom_fast, R.anim.slide_out_to_bottom_fast);

		transaction.add(fragment, tag);
		transaction.addToBackStack(tag);
		transaction.commitAllowingStateLoss();
		manager.executePendingTransactions();
	}

	/**
	 * The manager-based twin of the activity overload above; it always runs pending transactions
	 * on the given manager.
	 */
	public static void pushFromBottom(FragmentManager manager, Fragment fragment, int containerId) {
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_from_bottom_fast, R.anim.slide_out_to_bottom_fast, R.anim.slide_in_from_bottom_fast, R.anim.slide_out_to_bottom_fast);
		transaction.replace(containerId, fragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
		manager.executePendingTransactions();
	}

	/**
	 * Despite the name, no custom animations are set: it is a plain replace with a back-stack
	 * entry.
	 */
	public static void pushFromRight(FragmentActivity context, Fragment fragment, int containerId) {
		FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
		transaction.replace(containerId, fragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
		if (fragment.getFragmentManager() != null) {
			fragment.getFragmentManager().executePendingTransactions();
		}
	}

	/**
	 * 无动画
	 */
	public static void pushNoAnimation(FragmentManager manager, Fragment fragment, int containerId) {
		// Replace with a back-stack entry and no custom animations, executed immediately.
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(containerId, fragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
		manager.executePendingTransactions();
	}

	/**
	 * Like pushFromBottomWithBackStack, but with horizontal slides: in from the right, and out to
	 * the right on pop.
	 */
	public static void pushFromRightWithBackStack(FragmentManager manager, DialogFragment fragment, String tag) {

		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);

		transaction.add(fragment, tag);
		transaction.addToBackStack(tag);
		transaction.commitAllowingStateLoss();
		manager.executePendingTransactions();

	}

	public static void pushFromRight(FragmentManager manager, Fragment fragment, int containerId) {

		FragmentTransaction transaction = manager.beginTransaction();
		// Entering slides in from the right and the old fragment leaves to the left; pop reverses
		// this with slide_left_in and slide_right_out.
		transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);

		transaction.replace(containerId, fragment);

		transaction.addToBackStack(null); // TODO save to stack should be decided outside!
		transaction.commitAllowingStateLoss();
		manager.executePendingTransactions();
	}

	/**
	 * When the activity is in the background, a "finish_activity_broadcast" is sent, and a
	 * RoomControlEvent(1) is posted in every case. After delay ms the fragment stack is cleared,
	 * but only if the activity is then not in the background, because isRunningInBg is read again
	 * when the runnable runs. new Handler() binds to the calling thread's Looper, so this must be
	 * called from a looper thread.
	 */
	public static void backToFragmentActivityUI(final BaseFragmentActivity fa, long delay) {
		if (fa.isRunningInBg) {
			Intent intentDone = new Intent("finish_activity_broadcast");
			fa.sendBroadcast(intentDone);
		}

		EventBus.getDefault().post(new RoomControlEvent(1));

		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (!fa.isRunningInBg)
					closeFragment(fa);
			}
		}, delay);
	}

	/**
	 * Pops the bottom back-stack entry inclusively by name. When that name is null, as with
	 * entries added through addToBackStack(null), this empties the whole stack. An empty stack is
	 * left alone.
	 */
	public static void closeFragment(FragmentActivity fa) {
		if (fa == null)
			return;
		FragmentManager fm = fa.getSupportFragmentManager();

		final int count = fm.getBackStackEntryCount();
		if (count > 0) {
			FragmentManager.BackStackEntry bse = fm.getBackStackEntryAt(0);
			fm.popBackStack(bse.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/**
	 * rootId and root are set on the target before the transaction so it knows which container it
	 * occupies. If from is detached and has no manager, nothing is pushed and only those two
	 * fields change.
	 */
	public static void push(Fragment from, DefaultBaseFragment to, int containerId) {
		to.rootId = containerId;
		to.root = false;
		if (from.getFragmentManager() != null) {
			FragmentTransaction transaction = from.getFragmentManager().beginTransaction();
			transaction.replace(containerId, to);
			transaction.addToBackStack(null);
			transaction.commitAllowingStateLoss();
			if (to.getFragmentManager() != null) {
				to.getFragmentManager().executePendingTransactions();
			}
		}
	}

	/**
	 * Pops the top entry of the activity's support manager, whichever fragment it belongs to. If
	 * the state is already saved, the IllegalStateException lets a BaseFragment postpone its own
	 * pop until it resumes; all other exceptions are dropped.
	 */
	public static void pop(Fragment fragment) {
		try {
			try {
				// 当activity的状态被保存时，如果尝试弹出fragment，系统会出现同样的异常
				// If this method is called after onSaveInstanceState()
				if (fragment == null || fragment.isRemoving() || fragment.getActivity() == null) {
					return;
				}
				FragmentManager fm = fragment.getActivity().getSupportFragmentManager();
				if (fm != null) {
					fm.popBackStackImmediate();
				}
			} catch (IllegalStateException e) {
				if (fragment instanceof BaseFragment) {

					((BaseFragment) fragment).popSelfAfterResumed();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same as pop(Fragment) but pops the given manager, so it also works for child managers.
	 */
	public static void pop(Fragment fragment, FragmentManager fm) {
		try {
			try {
				// 当activity的状态被保存时，如果尝试弹出fragment，系统会出现同样的异常
				// If this method is called after onSaveInstanceState()
				if (fragment == null || fragment.isRemoving() || fragment.getActivity() == null || fm == null) {
					return;
				}

				fm.popBackStackImmediate();

			} catch (IllegalStateException e) {
				if (fragment instanceof BaseFragment) {

					((BaseFragment) fragment).popSelfAfterResumed();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Removes the fragment without a back-stack entry and without running pending transactions, so
	 * the removal happens later on the manager's thread.
	 */
	public static void remove(Fragment fragment, FragmentManager fm) {
		try {
			if (fragment == null || fragment.isRemoving() || fragment.getActivity() == null || fm == null) {
				return;
			}
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.remove(fragment);
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}

	/**
	 * Uses the activity's support manager, so it only reaches fragments added to that manager, not
	 * to child managers.
	 */
	public static void remove(Fragment fragment) {
		try {
			// 当activity的状态被保存时，如果尝试弹出fragment，系统会出现同样的异常
			// If this method is called after onSaveInstanceState()
			if (fragment == null || fragment.isRemoving() || fragment.getActivity() == null) {
				return;
			}
			FragmentManager fm = fragment.getActivity().getSupportFragmentManager();
			if (fm != null) {
				FragmentTransaction transaction = fm.beginTransaction();
				transaction.remove(fragment);
				transaction.commitAllowingStateLoss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Pops by the bottom entry's id with INCLUSIVE, which removes that entry and everything above
	 * it whatever their names; an empty stack is left alone.
	 */
	public static void popToRoot(FragmentManager fm) {
		final int count = fm.getBackStackEntryCount();
		if (count > 0) {
			FragmentManager.BackStackEntry bse = fm.getBackStackEntryAt(0);
			fm.popBackStack(bse.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	public static void popToRootFromBottom(FragmentManager manager, Fragment fragment, int containerId) {
		// When the back stack is empty, nothing happens and the new fragment is not shown at all.
		final int count = manager.getBackStackEntryCount();
		if (count > 0) {
			// The pop is queued before the new fragment's commit, so after both run only the new
			// fragment's entry remains on the stack.
			FragmentManager.BackStackEntry bse = manager.getBackStackEntryAt(0);
			manager.popBackStack(bse.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.setCustomAnimations(R.anim.slide_in_from_bottom_fast, R.anim.slide_out_to_bottom_fast, R.anim.slide_in_from_bottom_fast, R.anim.slide_out_to_bottom_fast);
			transaction.replace(containerId, fragment);
			transaction.addToBackStack(null);
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Dismisses only a non-null dialog that is currently showing.
	 */
	public static void dismissAlerDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	/**
	 * When the current account is anonymous, the session account is refreshed through
	 * updateAccount and checked again. The method returns true and launches the login screen,
	 * tagged with the activity's simple class name, only if the account is still anonymous;
	 * otherwise it returns false.
	 */
	public static boolean processAnonymous(Activity activity) {
		if (Session.getCurrentAccount().isAnonymous()) {
			Session.getSharedSession().updateAccount();
			if (Session.getCurrentAccount().isAnonymous()) {
				KShareUtil.tipLoginDialog(activity, activity.getClass().getSimpleName());
				return true;
			}
			return false;
		}
		return false;
	}

	public static void tipLoginDialog(Context ctx) {
		// Each tipLoginDialog overload launches LoginByThirdActivity only when
		// LoginConfig.tipThirdLogin() returns false; this one tags the launch with the context's
		// simple class name.
		if (!LoginConfig.tipThirdLogin()) {
			LoginByThirdActivity.launch(ctx, ctx.getClass().getSimpleName());
		}
	}

	public static void tipLoginDialog(Context context, String activityTag) {
		if (!LoginConfig.tipThirdLogin()) {
			LoginByThirdActivity.launch(context, activityTag);
		}
	}

	public static void tipLoginDialog(Context context, MMAlert.OnAlertSelectId SelectId) {
		if (!LoginConfig.tipThirdLogin()) {
			LoginByThirdActivity.launch(context, context.getClass().getSimpleName());
		}
	}

	public static void tipLoginDialog(Context context, MMAlert.OnAlertSelectId SelectId, String tagName) {
		if (!LoginConfig.tipThirdLogin()) {
			LoginByThirdActivity.launch(context, tagName);
		}
	}

	public static void tipLoginDialog(Context context, String tagName, boolean isFromNoLogin) {
		// isFromNoLogin is passed on to LoginByThirdActivity together with the tag.
		if (!LoginConfig.tipThirdLogin()) {
			LoginByThirdActivity.launch(context, isFromNoLogin, tagName);
		}
	}

	/**
	 * A null or empty value hides the button; any other value is shown as its text.
	 */
	public static void showNewUpIcon(String value, Button bt) {
		if (bt == null)
			return;
		if (TextUtils.isEmpty(value)) {
			bt.setVisibility(View.GONE);
		} else {
			bt.setVisibility(View.VISIBLE);
			bt.setText(value);
		}
	}

	/**
	 * Values from 1 to 99 are shown as-is, 100 and above as "99+", and zero or negative values
	 * hide the view; for example, 150 shows "99+".
	 */
	public static void setNumUpIcon(int number, TextView tv) {
		if (tv == null)
			return;
		if (number > 0) {
			tv.setVisibility(View.VISIBLE);
			if (number < 100) {
				tv.setText(String.valueOf(number));
			} else
				tv.setText("99+");
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	/**
	 * Same rules as the TextView overload, applied to a Button.
	 */
	public static void setNumUpIcon(int number, Button bt) {
		if (bt == null)
			return;
		if (number > 0) {
			bt.setVisibility(View.VISIBLE);
			if (number < 100) {
				bt.setText("" + number);
			} else
				bt.setText("99+");
		} else {
			bt.setVisibility(View.GONE);
		}
	}

	/**
	 * Any positive count shows the literal text "new"; zero or negative hides the view.
	 */
	public static void setNewIcon(int number, TextView tv) {
		if (tv == null)
			return;
		if (number > 0) {
			tv.setVisibility(View.VISIBLE);
			tv.setText("new");
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	/**
	 * Toggles only visibility, as a dot-style indicator, based on whether number is positive.
	 */
	public static void setTip(int number, View tv) {
		if (tv == null)
			return;
		if (number > 0) {
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens a chooser for sending feedback to mailTo with a preset body. res is set to 1 before
	 * returning, so a normal return gives 1, and an exception from startActivity propagates to the
	 * caller.
	 */
	public static int sendMailByIntent(Context ctx, String mailTo) {
		int res = 0;
		String[] reciver = new String[] { mailTo };
		Intent myIntent = new Intent(Intent.ACTION_SEND);
		myIntent.setType("plain/text");
		myIntent.putExtra(Intent.EXTRA_EMAIL, reciver);
		myIntent.putExtra(Intent.EXTRA_CC, "cc");
		myIntent.putExtra(Intent.EXTRA_TEXT, "android问题或建议：");
		ctx.startActivity(Intent.createChooser(myIntent, "感谢您的反馈"));
		res = 1;
		return res;
	}

	/**
	 * 检测应用程序是否在后台
	 */
	public static boolean isAppAtBackground(final Context context) {
		// Returns true only when the top activity of the most recent running task belongs to
		// another package. A null context, a missing ActivityManager or an empty task list all
		// give false.
		if (context != null) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (am != null) {
				List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
				if (!tasks.isEmpty()) {
					ComponentName topActivity = tasks.get(0).topActivity;
					if (!topActivity.getPackageName().equals(context.getPackageName())) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
