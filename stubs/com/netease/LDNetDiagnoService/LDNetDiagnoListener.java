// Stand-in for the NetEase network-diagnosis library: progress and result callbacks (main thread).
package com.netease.LDNetDiagnoService;

public interface LDNetDiagnoListener {
    void OnNetDiagnoFinished(String log);

    void OnNetDiagnoUpdated(String log);
}
