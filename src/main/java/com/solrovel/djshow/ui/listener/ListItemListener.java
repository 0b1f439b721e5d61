package com.solrovel.djshow.ui.listener;

import android.view.View;

import java.util.List;

/**
 * Click on an item of a list: the clicked view, the list's data and the item's position. The
 * four-argument form also passes a value the list adds to the click, such as the playback
 * position to start from. The list's header, a view inside a row (tagged with its item) and a long
 * press on a row are reported too.
 */
public interface ListItemListener<T> {

    void onItemClick(View v, List<T> data, int pos);

    /**
     * value means whatever the calling list adds, such as a playback position.
     */
    void onItemClick(View v, List<T> data, int pos, long value);

    /**
     * No position is passed: the header is not one of data's items.
     */
    void onHeaderClick(View v, List<T> data);

    void onViewClick(View v);

    void onItemLongClick(View v, T item, int pos);
}
