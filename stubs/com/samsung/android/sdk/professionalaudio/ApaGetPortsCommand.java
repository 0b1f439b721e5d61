// Stand-in for the Samsung Professional Audio SDK: the "getports" control command; its reply is read by
// ApaGetPortsCommandResult.
package com.samsung.android.sdk.professionalaudio;

final class ApaGetPortsCommand extends ApaCommand {
    ApaGetPortsCommand() {
        super("getports");
    }

    @Override
    ApaCommandResult newResult(String jsonStr) {
        return new ApaGetPortsCommandResult(jsonStr);
    }
}
