// Stand-in for the Tencent GDT ads SDK: initialisation succeeds, but no ads are ever served.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        return true;
    }
}
