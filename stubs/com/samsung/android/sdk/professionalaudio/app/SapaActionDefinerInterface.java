// Stand-in for the Samsung Professional Audio SDK: maps an action name called on an app to the code
// that runs it.
package com.samsung.android.sdk.professionalaudio.app;

public interface SapaActionDefinerInterface {
    Runnable getActionDefinition(SapaApp app, String actionId);
}
