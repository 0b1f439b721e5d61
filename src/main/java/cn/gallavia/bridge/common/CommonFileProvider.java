package cn.gallavia.bridge.common;

import androidx.core.content.FileProvider;

/**
 * The app's FileProvider, with the authority the app declares for it.
 */
public class CommonFileProvider extends FileProvider {

    /**
     * Null until set. It must equal the authority declared for this provider in the manifest.
     */
    private static String APP_PROVIDER_AUTHORITY;

    public static void setAppProviderAuthority(String authority) {
        APP_PROVIDER_AUTHORITY = authority;
    }

    public static String getAppProviderAuthority() {
        return APP_PROVIDER_AUTHORITY;
    }
}
