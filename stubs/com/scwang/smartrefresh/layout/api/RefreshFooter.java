/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh), which Maven Central does not serve.
 * Only the members the app calls; behaviour written from those callers.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    void onPulling(float percent, int offset, int height, int extendHeight);

    void onReleasing(float percent, int offset, int height, int extendHeight);

    /** Shows or hides the "no more data" state; returns true when the footer handles it. */
    boolean setNoMoreData(boolean noMoreData);
}
