/*
 * Stand-in for Android-ViewPagerIndicator (com.viewpagerindicator), which Maven Central serves only as an
 * apklib. Only the members the app calls; behaviour written from those callers.
 */
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

/** An indicator bound to a ViewPager, following its page changes. */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
