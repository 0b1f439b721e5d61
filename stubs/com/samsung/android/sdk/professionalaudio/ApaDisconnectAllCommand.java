// Stand-in for the Samsung Professional Audio SDK: the "disconnectall" control command.
package com.samsung.android.sdk.professionalaudio;

final class ApaDisconnectAllCommand extends ApaCommand {
    ApaDisconnectAllCommand() {
        super("disconnectall");
    }
}
