/*
 * Stand-in for Android-ViewPagerIndicator (com.viewpagerindicator), which Maven Central serves only as an
 * apklib. Only the members the app calls; behaviour written from those callers.
 */
package com.viewpagerindicator;

/** A pager adapter that gives an icon for each tab. */
public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
