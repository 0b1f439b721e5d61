// Stand-in for the Samsung Professional Audio SDK: the "starttransport" control command.
package com.samsung.android.sdk.professionalaudio;

final class ApaStartTransportCommand extends ApaCommand {
    ApaStartTransportCommand() {
        super("starttransport");
    }
}
