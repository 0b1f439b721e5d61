/*
 * Process-wide startup and shutdown hooks for the app's helper libraries. init points logging at
 * the app's log directory, creates the status file, sets up device info, closes the alarm time and
 * registers the WeChat payment API; onExit deletes the status file and broadcasts close requests
 * to floating and video players.
 */
package com.gallavia.yage.sdk;

import android.content.Context;
import android.content.Intent;

import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogFileUtil;
import com.gallavia.base.utils.SystemDevice;
import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.yage.managers.KAlarmManager;

public class SDKManager {

    public static SDKManager get() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class is loaded on first use, so the instance is built on the first get() call.
     */
    public static final class SingletonHolder {
        private static SDKManager instance = new SDKManager();
    }

    public void init(Context context){
        LogFileUtil.get().init(FileUtil.getLogDir(context));
        CommonUtil.createStatusFile();
        UmengManager.get().preInitUmengChannel(context);
        SystemDevice.get().init(context);
        KAlarmManager.get().closeAlarmTime(context);
        WXPay.getInstance().init(context,"YOUR_WECHAT_APP_ID");
    }

    public void onExit(Context context) {
        CommonUtil.deleteStatusFile();
        closeTopicPlayer(context);
    }

    public void closeTopicPlayer(Context context) {
        // Implicit broadcasts: any receivers registered for these action strings close their
        // players.
        context.sendBroadcast(new Intent("float_player_close"));
        context.sendBroadcast(new Intent("ijk_videoview_close"));
    }
}
