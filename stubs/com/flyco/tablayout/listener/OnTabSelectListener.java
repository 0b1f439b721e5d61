/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout), which Maven Central does not serve.
 * Only the members the app calls; behaviour written from those callers.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
