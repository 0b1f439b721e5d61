// Stand-in for the Agora RTC SDK: the constants the app uses.
package io.agora.rtc;

public class Constants {
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    /** Error code: the engine cannot serve the call (no RTC service here). */
    public static final int ERR_NOT_INITIALIZED = 7;
}
