// Stand-in for the Samsung Professional Audio SDK: the "setsettings" control command (the same keys
// ApaGetSettingsCommandResult reads).
package com.samsung.android.sdk.professionalaudio;

final class ApaSetSettingsCommand extends ApaCommand {
    ApaSetSettingsCommand(SapaService.Settings settings) {
        super("setsettings");
        if (settings != null) {
            add("defaultlatency", settings.getDefaultLatency());
            add("usbcontrol", settings.getUSBControl());
        }
    }
}
