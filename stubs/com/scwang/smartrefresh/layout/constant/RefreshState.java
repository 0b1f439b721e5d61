/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh), which Maven Central does not serve.
 * Only the members the app calls; behaviour written from those callers.
 */
package com.scwang.smartrefresh.layout.constant;

/** States of a refresh layout, passed to the header's and footer's onStateChanged. */
public enum RefreshState {
    None, PullDownToRefresh, PullUpToLoad, PullDownCanceled, PullUpCanceled,
    ReleaseToRefresh, ReleaseToLoad, Refreshing, Loading, RefreshFinish, LoadFinish;

    public boolean isOpening() {
        return this == Refreshing || this == Loading;
    }

    public boolean isDragging() {
        return this == PullDownToRefresh || this == PullUpToLoad
                || this == ReleaseToRefresh || this == ReleaseToLoad;
    }
}
