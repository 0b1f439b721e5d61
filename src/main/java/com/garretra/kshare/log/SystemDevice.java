/*
 * Collects build, package and hardware facts about the running device into one lazily created
 * object, and rates the device into a video quality tier. The constructor reads the
 * android.os.Build fields and the app version, then settles a device id by trying stored
 * preferences, the IMEI and serial readers, and finally a persisted random UUID. The static
 * helpers read /sys and /proc to count cores, find the highest CPU clock and total memory.
 * initMachineVideoLever combines these into a MachineLever and stores it, so later calls to
 * getMachineVideoLever return the stored tier instead of measuring again.
 */
package com.garretra.kshare.log;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import cn.symetix.gallavia.utils.SharedPreferencesUtil;

import com.gallavia.base.utils.SPUtils;
import com.google.gson.Gson;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.MD5;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;
import java.util.regex.Pattern;

public class SystemDevice {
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

	public String SDK_VERSION;
	public String SDK_RELEASE;
	public String MODEL;

	public String VERSION_CODE;
	public String VERSION_NAME;

	public String SERIAL;

	private static final String INST_SRC_SUFFIX = "_kshare.apk";

	public String INSTALL_SOURCE;

	private String DEVICE_ID;
	
	private String jsonDeviceIds;

	/**
	 * Everything runs inside one catch-all, so an exception part way through leaves the later
	 * fields null rather than failing getInstance.
	 */
	private SystemDevice(Context context) {
		try {
			BRAND = android.os.Build.BRAND;
			MANUFACTURER = android.os.Build.MANUFACTURER;

			HARDWARE = android.os.Build.HARDWARE;
			CPU_ABI = android.os.Build.CPU_ABI;
			CPU_ABI2 = android.os.Build.CPU_ABI2;
			PRODUCT = android.os.Build.PRODUCT;
			ID = android.os.Build.ID;
			FINGERPRINT = android.os.Build.FINGERPRINT;
			RADIO = android.os.Build.RADIO;
			BOOTLOADER = android.os.Build.BOOTLOADER;

			SDK_VERSION = android.os.Build.VERSION.SDK;
			SDK_RELEASE = android.os.Build.VERSION.RELEASE;
			MODEL = android.os.Build.MODEL;
			
			if (!TextUtils.isEmpty(BRAND) && BRAND.equalsIgnoreCase("meizu")) {
				isMeizu3 = false;
			}
			if (!TextUtils.isEmpty(BRAND) && BRAND.equalsIgnoreCase("vivo")) {
				if (!TextUtils.isEmpty(MODEL) && MODEL.indexOf("vivo X5") >= 0) {
					isVivoX5 = true;
				}
			}
			PackageManager packageManager = context.getPackageManager();
			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(
						context.getPackageName(), 0);
				// VERSION_CODE holds the package's versionName string, and VERSION_NAME and
				// INSTALL_SOURCE are built from it, so all three stay null if the package lookup
				// throws.
				VERSION_CODE = packageInfo.versionName;
				VERSION_NAME = "歌神_" + VERSION_CODE;
				INSTALL_SOURCE = VERSION_NAME + INST_SRC_SUFFIX;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
	
			// A stored non-null value is used as is, even when it is empty; only null starts the
			// fallback chain.
			String id = PreferencesUtils.loadPrefString(KShareApplication.getInstance(), "imei_string");
			if(id == null) {
				id = readIMEIString(context);
					// Serial is tried only when the IMEI reader gives nothing; readIMEIString and
					// readSerialString both return null here, so the chain ends at the persisted
					// UUID.
					if (TextUtils.isEmpty(id)) {
						id = readSerialString();
						ULog.d("KShareApplication", "read serial: " + id);
					} else {
						ULog.d("KShareApplication", "read imei: " + id);
					}
					if (TextUtils.isEmpty(id)) {
						id = readUUIDString();
					}
			}
			DEVICE_ID = id;
		} catch (Exception e) {
		}
	}

	private static SystemDevice instance;

	/**
	 * Built once from the application context; every later call returns the same object and its
	 * cached fields.
	 */
	public static SystemDevice getInstance() {
		if (instance == null) {
			instance = new SystemDevice(KShareApplication.getInstance());
		}
		return instance;
	}

	public String getSystemMachine() {
		// Joins four fields with dashes, e.g. "M1-abc-28-9" for MODEL M1, device id abc, SDK 28
		// and release 9.
		return MODEL + '-' + DEVICE_ID + '-'
				+ SDK_VERSION + '-' + SDK_RELEASE;
	}
	
	public  boolean isMeizu3 = false;
	public  boolean isVivoX5 = false;
	
	public String getVivoWeiboTail() {
		String weiboTail = "";
		// A model such as "vivo X5Max" also contains "vivo X5", so the Max check inside this
		// branch is what tells the two tails apart.
		if (isVivoX5) {
			if (MODEL.indexOf("vivo X5Max") >= 0) {
				
				weiboTail = " (通过#纤薄王者X5Max#录制)";
			}
			else {
				weiboTail = " (通过#K歌之王X5#录制)";
			}
		}
		return weiboTail;
	}

	private String readUUIDString() {
		// The UUID is generated once and written back, so the same id returns on every launch
		// until the stored preferences are cleared.
		String id = (String) SPUtils.get(KShareApplication.getInstance(), "uuid_string", "");
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString();
			SPUtils.put(KShareApplication.getInstance(), "uuid_string", id);
		}
		return id;
	}
	
	public String getDeviceId() {
		return DEVICE_ID;
	}
	
	public String getDeviceIds() {
		// The JSON is built on the first call and cached; Gson leaves out null fields by default,
		// so the null IMEI and serial are not written.
		if (TextUtils.isEmpty(jsonDeviceIds)) {
			jsonDeviceIds = new Gson().toJson(new DeviceIds(readIMEIString(KShareApplication.getInstance()), readSerialString(), 
				readMACID(KShareApplication.getInstance()), readUUIDString()));
		}
		return jsonDeviceIds;
	}

	private String readDeviceId() {
		ULog.d("KShareApplication", "read DeviceId");
		// Hashes the plain concatenation of nine build fields, so the result changes whenever any
		// of them changes, e.g. after a system update alters ID.
		return MD5.md5sum(BRAND
				+ MANUFACTURER + HARDWARE + CPU_ABI + CPU_ABI2 + PRODUCT
				+ SDK_VERSION + RADIO + ID);
	}

	/**
	 * 是否是MTK芯片
	 * */
	public boolean isMTK() {
		ULog.d("SystemDevice", "isMtk: " + HARDWARE.startsWith("mt") + "; hardware: " + HARDWARE);
		// Matches hardware names that start with "mt" or "MT", such as "mt6765"; an empty name
		// gives false.
		return !TextUtils.isEmpty(HARDWARE) && (HARDWARE.startsWith("mt") || HARDWARE.startsWith("MT"));
	}
	
	public boolean isHuawei() {
		return !TextUtils.isEmpty(MANUFACTURER) && MANUFACTURER.equalsIgnoreCase("huawei");
	}
	
	public boolean isVivo() {
		return !TextUtils.isEmpty(BRAND) && BRAND.equalsIgnoreCase("vivo");
	}

	public String simpleString() {
		// Builds a JSON-shaped string by concatenation, with values inserted without escaping.
		return "{" + "\"DEVICE_ID\":" + "\"" + BRAND + "\"," + "\"MANUFACTURER\":" + "\"" + MANUFACTURER + "\","
				+ "\"HARDWARE\":" + "\"" + HARDWARE + "\"," + "\"CPU_ABI\":" + "\""
				+ CPU_ABI + "\"," + "\"CPU_ABI2\":" + "\"" + CPU_ABI2 + "\","
				+ "\"PRODUCT\":" + "\"" + PRODUCT + "\"," + "\"ID\":" + "\"" + ID + "\"," +
				"\"MODEL\":" + "\"" + MODEL + "\"" + "}";
	}
	
	@Override
	public String toString() {
		return "{" + "\"DEVICE_ID\":" + "\"" + DEVICE_ID + "\"," + "\"BRAND\":" + "\"" + BRAND + "\","
				+ "\"MANUFACTURER\":" + "\"" + MANUFACTURER + "\","
				+ "\"HARDWARE\":" + "\"" + HARDWARE + "\"," + "\"CPU_ABI\":" + "\""
				+ CPU_ABI + "\"," + "\"CPU_ABI2\":" + "\"" + CPU_ABI2 + "\","
				+ "\"PRODUCT\":" + "\"" + PRODUCT + "\"," + "\"ID\":" + "\"" + ID + "\","
				+ "\"FINGERPRINT\":" + "\"" + FINGERPRINT + "\"," + "\"RADIO\":" + "\""
				+ RADIO + "\"," + "\"BOOTLOADER\":" + "\"" + BOOTLOADER + "\","
				+ "\"SDK_VERSION\":" + "\"" + SDK_VERSION + "\"," + "\"VERSION_CODE\":" + "\"" + VERSION_CODE
				+ "\"," + "\"VERSION_NAME\":" + "\"" + VERSION_NAME + "\"," + "\"BOOTLOADER\":" + "\""
				+ BOOTLOADER + "\"," + "\"INSTALL_SOURCE\":" + "\"" + INSTALL_SOURCE + "\"," + "\"MODEL\":" + "\"" + MODEL + "\"}";
	}
	
	/**
	 * Gets the number of cores available in this device, across all processors.
	 * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
	 * 
	 * @return The number of cores, or 1 if failed to get result
	 */
	public static int getNumCores() {
		// Private Class to display only CPU devices in the directory listing
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				// Check if filename is "cpu", followed by a single digit number
				if (Pattern.matches("cpu[0-9]", pathname.getName())) {
					return true;
				}
				return false;
			}
		}

		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());
			// Only names "cpu" plus one digit pass the filter, so cpu0 to cpu7 give 8; if
			// listFiles returns null, reading its length throws and the catch below returns 1.
			ULog.d("cpuinfo", "cores: " + files.length);
			// Return the number of cores (virtual CPU devices)
			return files.length;
		} catch (Exception e) {
			// Print exception
			e.printStackTrace();
			ULog.d("cpuinfo", "cores: 1");
		}
		return 1;
	}

	private static final long Low_Cores = 2;
	private static final long Mid_Cores = 4;
	private static final long Mid_Mem = 1024 * 1024; // 1GB
	private static final long High_Mem = 1792 * 1024; // 1.75GB
	private static final long Low_Mem = 1024 * 512; // 512mb
	
	private static final int HIGH_FRAQ = 2000000;
	private static final int MID_FRAQ = 1500000;

	private static final int DEVICEINFO_UNKNOWN = -1;
	/**
	 * Returns the highest cpuinfo_max_freq among cores 0 to getNumCores()-1, in kHz, or -1 when no
	 * file could be read or parsed.
	 */
	public static int getCPUMaxFreqKHz() {
		int maxFreq = DEVICEINFO_UNKNOWN;
		try {
			int numCores = getNumCores();
			for (int i = 0; i < numCores; i++) {
				String filename = "/sys/devices/system/cpu/cpu" + i
						+ "/cpufreq/cpuinfo_max_freq";
				File cpuInfoMaxFreqFile = new File(filename);
				if (cpuInfoMaxFreqFile.exists()) {
					byte[] buffer = new byte[128];
					FileInputStream stream = new FileInputStream(
							cpuInfoMaxFreqFile);
					try {
						stream.read(buffer);
						int endIndex = 0;
						// Trim the first number out of the byte buffer.
						while (buffer[endIndex] >= '0'
								&& buffer[endIndex] <= '9'
								&& endIndex < buffer.length)
							endIndex++;
						String str = new String(buffer, 0, endIndex);
						Integer freqBound = Integer.parseInt(str);
						if (freqBound > maxFreq)
							maxFreq = freqBound;
					} catch (NumberFormatException e) {
						// Ignore values that are not a number.
					} finally {
						stream.close();
					}
				}

			}
		} catch (IOException e) {
			// Any read or open failure discards values already found for earlier cores and reports
			// unknown.
			return DEVICEINFO_UNKNOWN;
		}
		return maxFreq;
	}

	private static String getAvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Gives the currently available memory as a human-readable size string rather than a
		// number.
		return Formatter.formatFileSize(context, mi.availMem);
	}
	
	public static MachineLever getMachineVideoLever() {
		initMachineVideoLever();
		return SharedPreferencesUtil.getMachineVideoLever();
	}
	
	public static void initMachineVideoLever() {
		// A tier stored by an earlier call is kept, so the measurements below run at most once per
		// stored value.
		if (SharedPreferencesUtil.isSetMachineVideoLever()) {
			return;
		}
		
		MachineLever lev = MachineLever.High;
		long cpuCount = getNumCores();
		// Core count sets the first guess: 2 or fewer is Low, 3 is Mid, 4 or more is High.
		if (cpuCount <= Low_Cores) {
			lev = MachineLever.Low;
	    } else if (cpuCount < Mid_Cores) {
	    	lev = MachineLever.Mid;
	    } else {
	    	lev = MachineLever.High;
	    }
		
		if (lev == MachineLever.High) {
			// Only High is refined by clock speed: 2000000 kHz or more becomes Super, 1500000 or
			// more stays High, anything lower, including -1 for unknown, drops to Mid.
			int level = getCPUMaxFreqKHz();
			if (level >= HIGH_FRAQ) {
				lev = MachineLever.Super;
			}
			else if (level >= MID_FRAQ) {
				lev = MachineLever.High;
			}
			else {
				lev = MachineLever.Mid;
			}
		}
		
		long memSize = getTotalMemory();
		// Memory is in kB, so a Mid device with more than 1835008 kB moves up; e.g. 4 cores at
		// 1300000 kHz with 3145728 kB ends as High.
		if (lev == MachineLever.Mid
				&& memSize > High_Mem) {
			lev = MachineLever.High;
		}
		
		// MTK chips are capped at High even when the clock check gave Super.
		if (SystemDevice.getInstance().isMTK()) {
			if (lev == MachineLever.Super) {
				lev = MachineLever.High;
			}
		}
		
		ULog.d("SystemDevice", "isMTK: " + SystemDevice.getInstance().isMTK() + "; lev: " + lev);
		
		SharedPreferencesUtil.setMachineVideoLever(lev);
	}
	
	/**
	 * total memory, kB
	 */
	public static long total_memory;
	/**
	 * Returns kB from the first /proc/meminfo line, e.g. "MemTotal:   3854012 kB" splits to
	 * ["MemTotal:", "3854012", "kB"] and data[1] is used.
	 */
	public static long getTotalMemory() {
		// A positive cached value is returned directly; a failed read stores 0, so the next call
		// tries the file again.
		if (total_memory > 0) {
			return total_memory;
		}
		long total = 0;
		try {
			FileReader localFileReader = new FileReader("/proc/meminfo");
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader, 8192);
			String arrayOfString = localBufferedReader.readLine();
			
			String[] data = arrayOfString.split("\\s+");  
	        int end = data.length;  
	        for (int i = 0; i < end; i++)  
	            ULog.i(arrayOfString,data[i] + '\t');  
	        total = Long.valueOf(data[1]).intValue();  
	        localBufferedReader.close();  
		} catch(Exception e) {
		}
		total_memory = total;
		return total;
	}
	
	/**
	 * Tiers in ascending order, from Low up to Super, as set by initMachineVideoLever.
	 */
	public enum MachineLever {
		Low,
		Mid,
		High,
		Super;
	}
	
	private String readIMEIString(Context mContext) {
		return null;
	}
	
	private String readMACID(Context mContext) {
		return "";
	}
	
	private String readSerialString() {
		return null;
	}
	
	/**
	 * Gson writes its field names imei, serial, mac and uuid as the JSON keys in getDeviceIds.
	 */
	private class DeviceIds {
		public String imei;
		public String serial;
		public String mac;
		public String uuid;
		public DeviceIds(String imei, String serial, String mac, String uuid) {
			this.imei = imei;
			this.serial = serial;
			this.mac = mac;
			this.uuid = uuid;
		}
	}
}
