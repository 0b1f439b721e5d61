/*
 * Stand-in for XRefreshView (com.andview.refreshview), which Maven Central does not serve.
 * Only the members the app calls; behaviour written from those callers.
 */
package com.andview.refreshview.callback;

/** A refresh header: told of each state and of the pull distance. */
public interface IHeaderCallBack {
    void onStateNormal();

    void onStateReady();

    void onStateRefreshing();

    void onStateFinish(boolean success);

    void onHeaderMove(double headerMovePercent, int offsetY, int deltaY);

    void setRefreshTime(long lastRefreshTime);

    void hide();

    void show();

    int getHeaderHeight();
}
