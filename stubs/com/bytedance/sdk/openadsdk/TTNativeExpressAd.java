// Stand-in for the Pangle (bytedance open ad) SDK: a template ad (no instance is ever handed out).
package com.bytedance.sdk.openadsdk;

public interface TTNativeExpressAd {
    void destroy();
}
