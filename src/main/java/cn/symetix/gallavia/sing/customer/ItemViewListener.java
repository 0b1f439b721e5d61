/*
 * Callback that receives an item view together with its position.
 */
package cn.symetix.gallavia.sing.customer;

import android.view.View;

public interface ItemViewListener {
    void onItemViewChanged(View itemView, int position);
}
