package com.gallavia.base.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AudioPlayUtil {
    /**
     * Sends extra as the "audioplayer.extra" value on the "com.gallavia.yage.audioplayer.control"
     * action through LocalBroadcastManager, so only receivers registered with that manager inside
     * this app get it.
     */
    public static void sendControlExtra(Context context, int extra){
        Intent intent = new Intent("com.gallavia.yage.audioplayer.control");
        intent.putExtra("audioplayer.extra",extra);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
