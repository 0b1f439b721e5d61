/*
 * Lets an object be given the ItemViewListener it should notify.
 */
package cn.symetix.gallavia.sing.customer;

public interface ItemViewListenerSetter {
    void setItemViewListener(ItemViewListener itemViewListener);
}
