// Stand-in for the Samsung Professional Audio SDK: notifications about other audio apps' state.
package com.samsung.android.sdk.professionalaudio.app;

public interface SapaAppStateListener {
    void onAppInstalled(SapaApp app);

    void onAppUninstalled(SapaApp app);

    void onAppActivated(SapaApp app);

    void onAppDeactivated(SapaApp app);

    void onAppChanged(SapaApp app);

    void onTransportMasterChanged(SapaApp app);
}
