/*
 * Process-wide singleton that snapshots Build properties, the app channel and version, and a
 * per-install device id into public fields. The fields stay null until init(context) runs, so it
 * must be called before anything reads them; the id is a random UUID stored through SPUtils and
 * reused on later calls.
 */
package com.gallavia.base.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

public class SystemDevice {
    private SystemDevice() {
    }

    public static SystemDevice get() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class is loaded on the first get(), so the instance is created lazily and once,
     * with the JVM's class initialization guarding it.
     */
    private static class SingletonHolder {
        public static SystemDevice instance = new SystemDevice();
    }

    public String BRAND;
    public String MANUFACTURER;
    public String HARDWARE;
    public String CPU_ABI;
    public String CPU_ABI2;
    public String PRODUCT;
    public String ID;
    public String FINGERPRINT;
    public String RADIO;
    public String BOOTLOADER;
    public String DEVICE_ID;
    public String SDK_VERSION;
    public String SDK_RELEASE;
    public String MODEL;

    public boolean isMeizu3 = false;
    public boolean isVivoX5 = false;

    public String CHANNEL;
    public String VERSION_CODE;
    public String VERSION_NAME;

    //单例模式，初始化设备与应用信息
    public void init(Context context) {
        BRAND = Build.BRAND;
        MANUFACTURER = Build.MANUFACTURER;
        HARDWARE = Build.HARDWARE;
        CPU_ABI = Build.CPU_ABI;
        CPU_ABI2 = Build.CPU_ABI2;
        PRODUCT = Build.PRODUCT;
        ID = Build.ID;
        FINGERPRINT = Build.FINGERPRINT;
        RADIO = Build.RADIO;
        BOOTLOADER = Build.BOOTLOADER;
        SDK_VERSION = Build.VERSION.SDK;
        SDK_RELEASE = Build.VERSION.RELEASE;
        MODEL = Build.MODEL;

        CHANNEL = SystemUtil.getUmengChannel(context);

        if (!TextUtils.isEmpty(BRAND) && BRAND.equalsIgnoreCase("meizu")) {
            isMeizu3 = false;
        }

        // The brand matches case-insensitively, but the model must contain "vivo X5" with that
        // exact case.
        if (!TextUtils.isEmpty(BRAND) && BRAND.equalsIgnoreCase("vivo") && !TextUtils.isEmpty(MODEL) && MODEL.indexOf("vivo X5") >= 0) {
            isVivoX5 = true;
        }

        VERSION_CODE = "" + SystemUtil.getVersionCode(context);
        VERSION_NAME = SystemUtil.getVersionName(context);

        String deviceId = readUUIDString(context);
        if (TextUtils.isEmpty(deviceId))
            deviceId = "deviceid_get_failed";
        DEVICE_ID = deviceId;
    }

    private String readUUIDString(Context context) {
        // A UUID is generated only when nothing is stored under "uuid_string", and is then stored,
        // so later calls return the same id.
        String uuid = (String) SPUtils.get(context, "uuid_string", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SPUtils.put(context, "uuid_string", uuid);
        }
        return uuid;
    }
}
