package cn.symetix.gallavia.updateapk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * Checks the system download manager, which the app update needs, and sends the user to its
 * settings page when it is switched off.
 */
public class DownLoadUtils {

	/**
	 * Both the state check and the settings page use this package name of the system download
	 * manager.
	 */
	private static final String DOWNLOAD_MANAGER_PACKAGE = "com.android.providers.downloads";

	private static DownLoadUtils instance;

	private final Context mContext;

	private DownLoadUtils(Context context) {
		// The instance is static, so only the application context is kept, never the activity
		// passed in.
		mContext = context.getApplicationContext();
	}

	/**
	 * Only the first call's context is used; later contexts are ignored once the instance exists.
	 */
	public static synchronized DownLoadUtils getInstance(Context context) {
		if (instance == null) {
			instance = new DownLoadUtils(context);
		}
		return instance;
	}

	/** Whether the download manager is there and not switched off. */
	public boolean canDownload() {
		try {
			int state = mContext.getPackageManager().getApplicationEnabledSetting(DOWNLOAD_MANAGER_PACKAGE);
			// DEFAULT and ENABLED count as usable; any of the three disabled states stops
			// downloads.
			return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
					&& state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
					&& state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
		} catch (IllegalArgumentException e) {
			// the download manager is not installed
			return false;
		}
	}

	/** Opens the download manager's app settings, or the app list when that page is missing. */
	public void skipToDownloadManager() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + DOWNLOAD_MANAGER_PACKAGE));
		// The application context has no task of its own, so the new-task flag is required to
		// start the screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Intent list = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
			list.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				mContext.startActivity(list);
			} catch (ActivityNotFoundException ignored) {
				// no settings screen to send the user to
			}
		}
	}
}
