/*
 * Lets outside code take over scheme handling: entryScheme forwards to the registered
 * SchemeOptionObject only while the override flag is set, and otherwise returns false so the
 * caller handles the scheme itself.
 */
package cn.gallavia.bridge.common;

import android.app.Activity;

public class SchemeConfig {

    private static SchemeOptionObject optionObject;

    private static boolean OVER_SCHEME = false;

    public static void setOverScheme(boolean over) {
        OVER_SCHEME = over;
    }

    public static boolean isOverScheme() {
        return OVER_SCHEME;
    }

    public static void setSchemeOption(SchemeOptionObject optionObject) {
        SchemeConfig.optionObject = optionObject;
    }

    /**
     * When it forwards, the handler's own answer is returned, so false can mean either no override
     * or a declined scheme.
     */
    public static boolean entryScheme(Activity activity, String scheme) {
        if (isOverScheme() && optionObject != null) {
            return optionObject.entryScheme(activity, scheme);
        }

        return false;
    }

    public static abstract class SchemeOptionObject {

        public abstract boolean entryScheme(Activity activity, String scheme);
    }
}
