// Stand-in for the Samsung Professional Audio SDK: connection state of the audio app service.
package com.samsung.android.sdk.professionalaudio.app;

public interface SapaServiceConnectListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
