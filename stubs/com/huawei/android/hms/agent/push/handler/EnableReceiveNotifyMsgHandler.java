// Stand-in for the Huawei HMS push agent: result callback of enabling notification messages.
package com.huawei.android.hms.agent.push.handler;

public interface EnableReceiveNotifyMsgHandler {
    void onResult(int rtnCode);
}
