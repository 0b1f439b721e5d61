// Stand-in for the WeChat open SDK: the base of a response from the WeChat app (0 ok, -2 cancelled).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;
}
