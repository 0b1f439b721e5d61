// Stand-in for the Samsung Professional Audio SDK: the "getparameters" control command; its reply is read by
// ApaGetParametersCommandResult.
package com.samsung.android.sdk.professionalaudio;

final class ApaGetParametersCommand extends ApaCommand {
    ApaGetParametersCommand() {
        super("getparameters");
    }

    @Override
    ApaCommandResult newResult(String jsonStr) {
        return new ApaGetParametersCommandResult(jsonStr);
    }
}
