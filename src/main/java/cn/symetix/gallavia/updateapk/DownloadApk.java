/*
 * Starts an update download and, through a separately registered receiver, opens the package
 * installer once that same download finishes. downloadApk enqueues the request and stores its id
 * in private preferences. The receiver compares each completion broadcast's id with the stored
 * one, removes it, and hands the id to install, which asks the download manager for the file's
 * content URI. The receiver sits in one static field shared by registerBroadcast and
 * unregisterBroadcast, so at most one is registered at a time and both calls must use the same
 * context.
 */
package cn.symetix.gallavia.updateapk;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

/**
 * Downloads the app's update package with the system download manager and opens the installer
 * when the download completes. The id of the running download is kept in preferences, so only
 * the update's own download starts the installer.
 */
public class DownloadApk {

	private static final String PREFS = "download_apk";
	private static final String KEY_DOWNLOAD_ID = "download_id";
	private static final String APK_NAME = "update.apk";
	private static final String APK_MIME = "application/vnd.android.package-archive";

	/**
	 * Null while no receiver is registered; registerBroadcast returns early when it is set, so
	 * repeated calls register only once.
	 */
	private static BroadcastReceiver sReceiver;

	/**
	 * Does nothing on a null context, an empty URL or a missing download service. A new call
	 * overwrites the stored id, so only the latest download can start the installer.
	 */
	public static void downloadApk(Context context, String url, String title, String description) {
		if (context == null || url == null || url.length() == 0) {
			return;
		}
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		if (manager == null) {
			return;
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(title);
		request.setDescription(description);
		request.setMimeType(APK_MIME);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// The file goes in the app-specific external Downloads directory under the fixed name
		// update.apk.
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, APK_NAME);
		long id = manager.enqueue(request);
		// apply writes to disk asynchronously but updates the in-memory value at once, so a
		// completion broadcast that arrives soon after still finds the id.
		prefs(context).edit().putLong(KEY_DOWNLOAD_ID, id).apply();
	}

	/** Listens for finished downloads; call unregisterBroadcast with the same context. */
	public static void registerBroadcast(Context context) {
		if (context == null || sReceiver != null) {
			return;
		}
		sReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				// The two defaults differ (-1 and -2), so a broadcast without an id never matches
				// when no id is stored. Any other download finishing also fails this comparison
				// and is ignored.
				if (id != -1 && id == prefs(c).getLong(KEY_DOWNLOAD_ID, -2)) {
					// Removed before installing so that a repeated broadcast for the same id
					// cannot open the installer twice.
					prefs(c).edit().remove(KEY_DOWNLOAD_ID).apply();
					install(c, id);
				}
			}
		};
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// On API 33 and later the export flag is passed explicitly, as the platform expects for
		// receivers registered at runtime; older versions use the two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(sReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(sReceiver, filter);
		}
	}

	public static void unregisterBroadcast(Context context) {
		if (context == null || sReceiver == null) {
			return;
		}
		try {
			context.unregisterReceiver(sReceiver);
		} catch (IllegalArgumentException e) {
			// registered with another context or already removed
		}
		// Cleared even when unregistering threw, so a later registerBroadcast can register again.
		sReceiver = null;
	}

	private static void install(Context context, long id) {
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// getUriForDownloadedFile returns null when the download did not succeed, so a failed
		// download ends here without opening anything.
		Uri apk = manager == null ? null : manager.getUriForDownloadedFile(id);
		if (apk == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(apk, APK_MIME);
		// NEW_TASK is needed because the context may be the receiver's rather than an activity;
		// the read grant lets the installer open the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// no installer available
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
