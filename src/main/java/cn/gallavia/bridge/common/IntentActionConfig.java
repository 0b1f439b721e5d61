package cn.gallavia.bridge.common;

/**
 * Intent actions that differ per app, such as the image crop screen's.
 */
public class IntentActionConfig {

    /**
     * Null until the app sets it; getCropAction returns null until then.
     */
    private static String CROP_ACTION;

    public static void setCropAction(String action) {
        CROP_ACTION = action;
    }

    public static String getCropAction() {
        return CROP_ACTION;
    }
}
