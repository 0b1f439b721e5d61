/*
 * Contract for binding one item into a recycled holder, given the previous item and the row
 * position, and for exposing the row view.
 */
package cn.symetix.gallavia.dynamic.handler;

import android.view.View;
import android.view.ViewGroup;

import cn.symetix.gallavia.dynamic.MessageViewHolder;
import cn.symetix.gallavia.dynamic.MultiMessageAdapter;

public interface IViewHandler<T> {

    View getItemView();

    /**
     * previous is the item before data, and BaseMessageHandler treats null as the first row.
     */
    void handle(ViewGroup rootView, MessageViewHolder holder, T data, T previous, int position);

    void setOnMessageTouchListener(MultiMessageAdapter.OnMessageTouchListener listener);
}
