package cn.gallavia.bridge.common;

import android.content.Context;

/**
 * Lets the app take over the message entry, like ZoneConfig does for the user zone.
 */
public class MessageConfig {

    /**
     * Null until setMessageOption is called. Setting null disables the override even while
     * OVER_MESSAGE is true.
     */
    private static MessageOptionObject optionObject = null;

    private static boolean OVER_MESSAGE = false;

    public static void setOverMessage(boolean overMessage) {
        OVER_MESSAGE = overMessage;
    }

    public static boolean isOverMessage() {
        return OVER_MESSAGE;
    }

    public static void setMessageOption(MessageOptionObject optionObject) {
        MessageConfig.optionObject = optionObject;
    }

    /**
     * Opens the app's message screen; false when the default one should be used.
     */
    public static boolean entryMessage(Context context, String sigToken) {
        // Both the flag and an option object are needed. Otherwise the caller uses its default
        // screen, and sigToken is not used here.
        if (OVER_MESSAGE && optionObject != null) {
            optionObject.entryMessage(context, sigToken);
            return true;
        }
        return false;
    }

    public static abstract class MessageOptionObject {

        public abstract void entryMessage(Context context, String sigToken);
    }
}
