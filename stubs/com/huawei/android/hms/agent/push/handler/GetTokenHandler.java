// Stand-in for the Huawei HMS push agent: result callback of a token request.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rtnCode);
}
