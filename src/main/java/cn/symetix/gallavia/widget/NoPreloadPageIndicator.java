package cn.symetix.gallavia.widget;

/**
 * Page indicator for NoPreloadViewPager; it also receives the pager's page changes and can forward
 * them to another listener.
 */
public interface NoPreloadPageIndicator extends NoPreloadViewPager.OnPageChangeListener {

    /**
     * Bind the indicator to a ViewPager.
     */
    public void setViewPager(NoPreloadViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     */
    public void setViewPager(NoPreloadViewPager view, int initialPosition) ;

    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     *
     * <p>This <strong>must</strong> be used if you need to set the page before
     * the views are drawn on screen (e.g., default start page).</p>
     */
    public void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     */
    public void setOnPageChangeListener(NoPreloadViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the fragment list has changed.
     */
    public void notifyDataSetChanged();
}
