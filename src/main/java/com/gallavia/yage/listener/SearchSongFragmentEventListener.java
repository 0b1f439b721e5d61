/*
 * Callbacks that drive a search-song fragment's query, page title and displayed data from outside.
 */
package com.gallavia.yage.listener;

public interface SearchSongFragmentEventListener {
    void notifyDataChange();

    void pageChange(String title);

    void firstQueryData(String queryWord);

    void clearQueryData();

    void setCustomData(Object data);
}
