/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh), which Maven Central does not serve.
 * Only the members the app calls; behaviour written from those callers.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** Handed to headers and footers so they can drive their layout. */
public interface RefreshKernel {
    RefreshLayout getRefreshLayout();

    RefreshKernel setState(RefreshState state);

    RefreshKernel moveSpinner(int spinner, boolean isDragging);
}
