/*
 * Reads the active network from ConnectivityManager and records the result in public static flags
 * that other code reads. These flags say whether any network exists, which type was last seen, and
 * whether a mobile connection uses a WAP access point. isSwitch3GNetwork also stores the last type
 * in preferences under net_type, to detect a change between calls.
 */
package com.gallavia.ksing.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {
	/**
	 * Set by getNetWorkInfoType; true only for a mobile network whose extra info names one of the
	 * listed WAP access points.
	 */
	public static boolean ONLYWAP = false;
	/**
	 * Stays true until a check finds an active network.
	 */
	public static boolean NO_NETWORK=true;
	public static boolean MOBLE_NET=false;
	/**
	 * Updated only by isSwitch3GNetwork.
	 */
	public static int networkType = ConnectivityManager.TYPE_WIFI;

	/**
	 * 获取网络状态
	 * 
	 * @param context
	 *            上下文
	 * @return NetworkInfo 对象
	 */
	public static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when no network is active. context must not be null.
		return cm.getActiveNetworkInfo();
	}

	/**
	 * True only when the type differs from the stored one and the new type is mobile. Any change
	 * is stored first, so a switch to Wi-Fi returns false but still updates net_type. With nothing
	 * stored the default is TYPE_WIFI, so the first mobile check reports a switch.
	 */
	public static boolean isSwitch3GNetwork(Context context) {
		boolean isChange = false;
		NetworkInfo info = getNetworkInfo(context);
		if (info != null && info.isAvailable()) {
			int type = info.getType();
			networkType = type;
			ULog.d("NetApnChangeReceiver", "type=" + type);
			ULog.d("NetApnChangeReceiver", "PreferencesUtils type=" + PreferencesUtils.loadPrefInt(context, "net_type", ConnectivityManager.TYPE_WIFI));
			if (type == PreferencesUtils.loadPrefInt(context, "net_type", ConnectivityManager.TYPE_WIFI)){
				return isChange;
			}
			PreferencesUtils.savePrefInt(context, "net_type", type);
			if (type==ConnectivityManager.TYPE_MOBILE) {
				isChange = true;
			}
		} else {
			ULog.d("NetApnChangeReceiver", "has no Connectivity--not is available");
		}
		return isChange;
	}

	public static boolean is3GNetwork(Context context){
		boolean isChange = false;
		NetworkInfo info = getNetworkInfo(context);
		if (info != null && info.isAvailable()) {
			int type = info.getType();
			if (type==ConnectivityManager.TYPE_MOBILE) {
				isChange = true;
			}
		} else {
			ULog.d("NetApnChangeReceiver", "has no Connectivity--not is available");
		}
		return isChange;
	}
	
	/**
	 * Also refreshes NO_NETWORK as a side effect.
	 */
	public static boolean isNetworkState(Context context) {
		if (getNetworkInfo(context) == null) {
			NO_NETWORK=true;
			return false;
		} else {
			NO_NETWORK=false;
			return true;
		}

	}

	public static void getNetWorkInfoType(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		if (info != null) {
			NO_NETWORK=false;
			if ("WIFI".equals(info.getTypeName())) {
				ONLYWAP = false;
			}
			// For a mobile network the extra info holds the access point name, which decides
			// ONLYWAP.
			if (info.getTypeName().equalsIgnoreCase("MOBILE")) {
				// 可以获取到接入点名称
				if ("cmwap".equalsIgnoreCase(info.getExtraInfo()) || "3gwap".equalsIgnoreCase(info.getExtraInfo()) || "ctwap".equalsIgnoreCase(info.getExtraInfo())) {
					ONLYWAP = true;
				} else {
					ONLYWAP = false;
				}
			}
		} else {
			System.out.println("无网络!");
			NO_NETWORK=true;
		}
	}
}
