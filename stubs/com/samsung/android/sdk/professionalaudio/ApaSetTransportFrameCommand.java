// Stand-in for the Samsung Professional Audio SDK: the "settransportframe" control command.
package com.samsung.android.sdk.professionalaudio;

final class ApaSetTransportFrameCommand extends ApaCommand {
    ApaSetTransportFrameCommand(int frame) {
        super("settransportframe");
        add("frame", frame);
    }
}
