/*
 * Tracks paging state for list requests: totals, limit, offset and page numbers, plus whether the
 * next load appends (getMore) or starts over (getNew).
 */
package com.garretra.kshare.requestobjs;

public class Page {
    public static final int DEFAULT_LIMIT = 20;
    public int mTotal;
    public int mCount;
    public int mLimit = DEFAULT_LIMIT;
    public int mOffset = 0;
    public int mPageCount;
    public int mCurrentPage;
    public int mPrevPage;
    public int mNextPage;
    public boolean isMore = true;
    public int mIdMax;
    public int mIdMin;

    public boolean hasMore() {
        // Requires both conditions; right after refresh, current and next page are both 1, so this
        // stays false until they are updated.
        return (mTotal > mLimit) && (mCurrentPage < mNextPage);
    }

    public void refresh() {
        mTotal = mCount = 0;
        mLimit = DEFAULT_LIMIT;
        mCurrentPage = mPageCount = 1;
        mPrevPage = mCurrentPage;
        mNextPage = mCurrentPage;
    }

    public void getNew() {
        isMore = false;
        refresh();
    }

    public void getMore() {
        isMore = true;
    }
}
