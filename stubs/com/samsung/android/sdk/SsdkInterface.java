// Stand-in for the Samsung mobile SDK base: the contract every Samsung SDK package implements.
package com.samsung.android.sdk;

import android.content.Context;

public interface SsdkInterface {
    int getVersionCode();

    String getVersionName();

    void initialize(Context context) throws SsdkUnsupportedException;

    boolean isFeatureEnabled(int type);
}
