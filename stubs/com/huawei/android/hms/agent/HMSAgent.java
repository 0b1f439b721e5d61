// Stand-in for the Huawei HMS push agent: no HMS service here, so init fails and every push request
// answers with an error code; no token is ever delivered.
package com.huawei.android.hms.agent;

import android.app.Application;

import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {
    /** Result code for "HMS is not available on this device". */
    public static final int AGENT_CODE_NOT_AVAILABLE = -1000;

    public static boolean init(Application app) {
        return false;
    }

    public static final class Push {
        public static void enableReceiveNotifyMsg(boolean enable, EnableReceiveNotifyMsgHandler handler) {
            if (handler != null) handler.onResult(AGENT_CODE_NOT_AVAILABLE);
        }

        public static void getToken(GetTokenHandler handler) {
            if (handler != null) handler.onResult(AGENT_CODE_NOT_AVAILABLE);
        }
    }
}
