/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh), which Maven Central does not serve.
 * Only the members the app calls; behaviour written from those callers.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
