/*
 * Stand-in for XRefreshView (com.andview.refreshview), which Maven Central does not serve.
 * Only the members the app calls; behaviour written from those callers.
 */
package com.andview.refreshview.callback;

import com.andview.refreshview.XRefreshView;

/** A load-more footer (the adapter's last item): told of each loading state. */
public interface IFooterCallBack {
    void callWhenNotAutoLoadMore(XRefreshView xRefreshView);

    void onStateReady();

    void onStateRefreshing();

    void onReleaseToLoadMore();

    void onStateFinish(boolean hideFooter);

    void onStateComplete();

    void show(boolean show);

    boolean isShowing();

    int getFooterHeight();
}
