// Stand-in for the Samsung Professional Audio SDK: the "settransporttimeout" control command.
package com.samsung.android.sdk.professionalaudio;

final class ApaSetTransportTimeoutCommand extends ApaCommand {
    ApaSetTransportTimeoutCommand(double seconds) {
        super("settransporttimeout");
        add("timeout", seconds);
    }
}
