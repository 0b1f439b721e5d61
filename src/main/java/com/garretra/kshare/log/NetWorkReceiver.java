/*
 * Updates the shared network flags in NetWorkUtil whenever a connectivity broadcast arrives.
 * MyLogger.sendLog reads NO_NETWORK to skip uploads while offline.
 */
package com.garretra.kshare.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garretra.kshare.utils.NetWorkUtil;

public class NetWorkReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
		
		// Any active network clears NO_NETWORK. MOBLE_NET is only ever set to true here, when the
		// mobile network is connected.
		if (activeNetInfo != null) {
			NetWorkUtil.NO_NETWORK = false;
			if (mobNetInfo != null && mobNetInfo.isConnected()) {
				NetWorkUtil.MOBLE_NET = true;
			}
		}else {
			NetWorkUtil.NO_NETWORK = true;
		}
	}

}
