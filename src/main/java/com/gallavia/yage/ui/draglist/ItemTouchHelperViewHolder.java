/*
 * Callbacks a list row gets when a drag picks it up and drops it.
 */
package com.gallavia.yage.ui.draglist;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();
    void onItemClear();
}
