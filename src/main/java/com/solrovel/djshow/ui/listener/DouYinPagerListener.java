package com.solrovel.djshow.ui.listener;

import android.view.View;

/**
 * Events of a list that pages one full-screen item at a time (DouYinPagerLayoutManager): the first
 * page is laid out, a page left the screen, a page settled on screen.
 */
public interface DouYinPagerListener {

    void onInitComplete();

    /**
     * @param isNext true when the list moved forward, so the released page is the previous one
     */
    void onPageRelease(boolean isNext, int position, View itemView);

    /**
     * @param isNext true when the list moved forward to this page
     */
    void onPageSelected(int position, boolean isNext, View itemView);
}
