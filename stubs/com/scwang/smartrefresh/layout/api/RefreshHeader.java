/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh), which Maven Central does not serve.
 * Only the members the app calls; behaviour written from those callers.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
    /** While pulled down: percent of the header height, offset in pixels. */
    void onPulling(float percent, int offset, int height, int extendHeight);

    /** While going back after release. */
    void onReleasing(float percent, int offset, int height, int extendHeight);
}
