// Stand-in for the Samsung Professional Audio SDK: the "connect" control command for one port pair.
package com.samsung.android.sdk.professionalaudio;

final class ApaConnectCommand extends ApaCommand {
    ApaConnectCommand() {
        super("connect");
    }

    ApaConnectCommand put(String sourcePort, String destinationPort) {
        add("source", sourcePort);
        add("destination", destinationPort);
        return this;
    }
}
