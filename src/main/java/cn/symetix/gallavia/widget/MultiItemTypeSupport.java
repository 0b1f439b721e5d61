/*
 * Contract for choosing a layout id per item view type.
 */
package cn.symetix.gallavia.widget;

public interface MultiItemTypeSupport<T>
{
    int getLayoutId(int viewType);

    int getItemViewType(int position, T t);
}
