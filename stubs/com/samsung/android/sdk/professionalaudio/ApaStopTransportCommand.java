// Stand-in for the Samsung Professional Audio SDK: the "stoptransport" control command.
package com.samsung.android.sdk.professionalaudio;

final class ApaStopTransportCommand extends ApaCommand {
    ApaStopTransportCommand() {
        super("stoptransport");
    }
}
