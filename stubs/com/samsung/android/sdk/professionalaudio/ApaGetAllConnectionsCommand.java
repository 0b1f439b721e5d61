// Stand-in for the Samsung Professional Audio SDK: the "getallconnections" control command; its reply is read by
// ApaGetAllConnectionsCommandResult.
package com.samsung.android.sdk.professionalaudio;

final class ApaGetAllConnectionsCommand extends ApaCommand {
    ApaGetAllConnectionsCommand() {
        super("getallconnections");
    }

    @Override
    ApaCommandResult newResult(String jsonStr) {
        return new ApaGetAllConnectionsCommandResult(jsonStr);
    }
}
