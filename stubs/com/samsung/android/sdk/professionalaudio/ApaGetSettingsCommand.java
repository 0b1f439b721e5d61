// Stand-in for the Samsung Professional Audio SDK: the "getsettings" control command; its reply is read by
// ApaGetSettingsCommandResult.
package com.samsung.android.sdk.professionalaudio;

final class ApaGetSettingsCommand extends ApaCommand {
    ApaGetSettingsCommand() {
        super("getsettings");
    }

    @Override
    ApaCommandResult newResult(String jsonStr) {
        return new ApaGetSettingsCommandResult(jsonStr);
    }
}
