/*
 * Requests the machine configuration and, once that request finishes, copies selected entries from
 * the static config map into shared preferences. The map is read in afterRequest but not filled in
 * this file, so it must already hold the reply's entries when the status is Finished.
 * initMachineConfig and updateConfig issue the same request, and the copying happens only for that
 * API key and only on Finished.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import cn.symetix.gallavia.utils.SharedPreferencesUtil;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;

import java.util.HashMap;

public class MachineConfig extends RequestObj {
    /**
     * Static, so every instance sees the same map; a missing or empty key just skips its setting.
     */
    public static HashMap<String, String> config = new HashMap<String, String>();
    
    public static void initMachineConfig() {
        new MachineConfig().doAPI(APIKey.APIKey_Machine_Config);
    }
    
    @Override
    public boolean afterRequest(RequestStatus status) {
        if (mApiKey == APIKey.APIKey_Machine_Config) {
            if (status == RequestStatus.Finished) {
                String delta = config.get("adjustment");
                if (!TextUtils.isEmpty(delta)) {
                    // A non-numeric value makes Long.parseLong throw NumberFormatException; the
                    // same holds for video_adjust and video_cut below.
                    long adjustment = Long.parseLong(delta);
                    long dt = SharedPreferencesUtil.getDeltaTime(KShareApplication.getInstance());
                    // The delta is written only when the stored delta is zero, so an earlier
                    // non-zero value is kept; for example, stored 0 and adjustment "120" saves 120
                    // as both the delta and the service delta.
                    if (dt == 0) {
                        SharedPreferencesUtil.saveDeltaTime(adjustment, KShareApplication.getInstance());
                        SharedPreferencesUtil.saveServiceDeltaTime(adjustment, KShareApplication.getInstance());
                    }
                }
                
                String videoSetting = config.get("up_video");
                if (!TextUtils.isEmpty(videoSetting)) {
                    // Only "0" turns video support off; any other non-empty value, such as "2",
                    // turns it on. The monitor flag below follows the same rule.
                    if(videoSetting.equalsIgnoreCase("0")) {
                        SharedPreferencesUtil.saveServiceVideoSupport(KShareApplication.getInstance(), false);
                    } else {
                        SharedPreferencesUtil.saveServiceVideoSupport(KShareApplication.getInstance(), true);
                    }
                }
                
                String videoDeltaTime = config.get("video_adjust");
                if (!TextUtils.isEmpty(videoDeltaTime)) {
                    long vdt = Long.parseLong(videoDeltaTime);
                    SharedPreferencesUtil.saveServiceVideoDeltaTime(vdt, KShareApplication.getInstance());
                }
                
                String videoCut = config.get("video_cut");
                if (!TextUtils.isEmpty(videoCut)) {
                    long vCut = Long.parseLong(videoCut);
                    SharedPreferencesUtil.saveServiceVideoCut(vCut, KShareApplication.getInstance());
                }
                
                String videoMonitor = config.get("monitor");
                if (!TextUtils.isEmpty(videoMonitor)) {
                    if(videoMonitor.equalsIgnoreCase("0")) {
                        SharedPreferencesUtil.saveServiceVideoMonitorSupport(KShareApplication.getInstance(), false);
                    } else {
                        SharedPreferencesUtil.saveServiceVideoMonitorSupport(KShareApplication.getInstance(), true);
                    }
                }
            }
        }
        // The base class handling runs for every key and status, after any settings have been
        // written.
        return super.afterRequest(status);
    }

    public void updateConfig() {
        this.doAPI(APIKey.APIKey_Machine_Config);
    }

}
