/*
 * Collects the audio plugins available to the calling app from installed services. getPluginList
 * always starts the list with a default entry for the caller's own module, then asks
 * PackageManager for services answering the plugin PICK action. Each service's label is split on
 * semicolons into meta-data keys. Each key's value in the owning application's meta-data is split
 * again into the plugin's fields.
 */
package com.samsung.android.sdk.professionalaudio;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class PluginManager {

	static final String DEFAULT_PLUGIN_NAME = "CUSTOM";
	static final String DEFAULT_PLUGIN_MODULE_FILENAME = "libwave.so";

	/**
	 * These are positions of the fields in a semicolon-separated meta-data value.
	 * PLUGIN_TYPE_MAX_INDEX is the minimum field count, and extra fields are ignored.
	 */
	protected static final int VERSION_INDEX = 0;
	protected static final int VERSION_NAME_INDEX = 1;
	protected static final int NAME_INDEX = 2;
	protected static final int MODULE_FILENAME_INDEX = 3;
	protected static final int SETUP_ARGUMENTS_INDEX = 4;
	protected static final int EXPLANATION_INDEX = 5;
	protected static final int PLUGIN_TYPE_MAX_INDEX = 6;

	private String mCallerPackageName;
	PackageManager mPackageManager;

	private static final String META_DATA_SEPERATOR = ";";


	public PluginManager(Context context) {
		mPackageManager = context.getPackageManager();
		mCallerPackageName = context.getPackageName();
	}

	public List<SapaPluginInfo> getPluginList() {
		List<SapaPluginInfo> pluginList = new ArrayList<SapaPluginInfo>();
		pluginList.add(new SapaPluginInfo(DEFAULT_PLUGIN_NAME, 0, "UNKNOWN", mCallerPackageName, DEFAULT_PLUGIN_MODULE_FILENAME, null, "the module what you made"));

		Intent intent = new Intent();
		intent.setAction("com.samsung.android.sdk.professionalaudio.plugin.PICK");
		List<ResolveInfo> list = mPackageManager.queryIntentServices(intent, 0);
		Iterator<ResolveInfo> plugins = list.iterator();

		if (plugins != null) {
			while (plugins.hasNext()) {
				ResolveInfo currentPlugin = plugins.next();
				if (currentPlugin == null) {
					continue;
				}
				ApplicationInfo app = null;
				Bundle metaData = null;
				String metaDataString = null;

				String metaDataName = currentPlugin.serviceInfo.loadLabel(mPackageManager).toString();
				if (metaDataName == null) {
					continue;
				}
				String[] metaDataNames = metaDataName.split(META_DATA_SEPERATOR);
				if(metaDataNames == null) {
					continue;
				}

				for(String name : metaDataNames) {
					// A failure for one key, such as an unknown package or a non-numeric first
					// field, lands in the catch below and skips only that key.
					try {
						String packageName = currentPlugin.serviceInfo.applicationInfo.packageName;
						app = mPackageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
						if (app == null || (metaData = app.metaData) == null ||
							(metaDataString = metaData.getString(name)) == null) {
							continue;
						}

						String[] data = metaDataString.split(META_DATA_SEPERATOR);
						if (data == null || data.length < PLUGIN_TYPE_MAX_INDEX) {
							continue;
						}

						// For example, "1;1.0;Echo;libecho.so;-x;echo effect" gives type 1,
						// version "1.0", name "Echo", file "libecho.so", setup arguments "-x" and
						// explanation "echo effect".
						int pluginType = Integer.parseInt(data[VERSION_INDEX]);
						String libraryName = data[NAME_INDEX];
						String version = data[VERSION_NAME_INDEX];
						String filename = data[MODULE_FILENAME_INDEX];
						String explanation = data[EXPLANATION_INDEX];
						String setupArguments = data[SETUP_ARGUMENTS_INDEX];

						// From Android N on, only plugins declared by the caller's own package are
						// listed.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N ||
							packageName.equals(mCallerPackageName)) {
							pluginList.add(new SapaPluginInfo(libraryName, pluginType, version,
								packageName, filename, setupArguments, explanation));
						}
					} catch (Exception e) {
						continue;
					}

				}
			}
		}

		return pluginList;
	}

}
