// Stand-in for the Samsung Professional Audio SDK: the "settransportposition" control command
// (bar, beat and tick).
package com.samsung.android.sdk.professionalaudio;

final class ApaSetTransportPositionCommand extends ApaCommand {
    ApaSetTransportPositionCommand() {
        super("settransportposition");
    }

    ApaSetTransportPositionCommand setBar(int bar) {
        add("bar", bar);
        return this;
    }

    ApaSetTransportPositionCommand setBeat(int beat) {
        add("beat", beat);
        return this;
    }

    ApaSetTransportPositionCommand setTick(int tick) {
        add("tick", tick);
        return this;
    }
}
