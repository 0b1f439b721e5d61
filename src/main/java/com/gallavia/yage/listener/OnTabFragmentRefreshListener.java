/*
 * Refresh and load-more hooks for tab fragments, each in a plain form and in a form taking a
 * RefreshBaseFragment event listener.
 */
package com.gallavia.yage.listener;

import com.gallavia.yage.ui.fragment.RefreshBaseFragment;

public interface OnTabFragmentRefreshListener {
    void onRefresh(RefreshBaseFragment.OnRefreshEventListener listener);

    void onLoadMore(RefreshBaseFragment.OnLoadMoreEventListener listener);

    void onRefresh();

    void onLoadMore();
}
