// Stand-in for the Samsung Professional Audio SDK: the "disconnect" control command for one port pair.
package com.samsung.android.sdk.professionalaudio;

final class ApaDisconnectCommand extends ApaCommand {
    ApaDisconnectCommand() {
        super("disconnect");
    }

    ApaDisconnectCommand put(String sourcePort, String destinationPort) {
        add("source", sourcePort);
        add("destination", destinationPort);
        return this;
    }
}
