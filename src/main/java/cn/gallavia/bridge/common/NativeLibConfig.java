package cn.gallavia.bridge.common;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Where native libraries are loaded from: a library marked as used is loaded from the downloaded
 * library directory when its file is there, any other from the app's own libraries.
 */
public class NativeLibConfig {

    private static final String TAG = "NativeLibConfig";

    private static NativeLibConfig instance;

    private String nativeLibPath;
    /**
     * Every access locks the map, so marking and loading may happen on different threads.
     */
    private final Map<String, Boolean> libStatus = new HashMap<>();

    /**
     * Created lazily; synchronized so that two first calls cannot create two instances.
     */
    public static synchronized NativeLibConfig getInstance() {
        if (instance == null) {
            instance = new NativeLibConfig();
        }
        return instance;
    }

    public void setNativeLibPath(String path) {
        nativeLibPath = path;
    }

    public String getNaviveLibPath() {
        return nativeLibPath;
    }

    public void setLibStatus(String libName, boolean used) {
        synchronized (libStatus) {
            libStatus.put(libName, used);
        }
    }

    public boolean isLibUsed(String libName) {
        synchronized (libStatus) {
            Boolean used = libStatus.get(libName);
            // A library that was never marked counts as not used.
            return used != null && used;
        }
    }

    /**
     * Loads lib&lt;name&gt;.so; false (logged) when it cannot be loaded, so the first native call
     * fails instead of the class load.
     */
    public static boolean loadLibrary(String name) {
        NativeLibConfig config = getInstance();
        String dir = config.getNaviveLibPath();
        try {
            if (config.isLibUsed(name) && !TextUtils.isEmpty(dir)) {
                // e.g. name "foo" gives libfoo.so in dir, the same file name System.loadLibrary
                // maps "foo" to.
                File file = new File(dir, "lib" + name + ".so");
                if (file.exists()) {
                    System.load(file.getAbsolutePath());
                    return true;
                }
            }
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            Log.e(TAG, "loadLibrary " + name + " failed: " + e.getMessage());
            return false;
        }
    }
}
