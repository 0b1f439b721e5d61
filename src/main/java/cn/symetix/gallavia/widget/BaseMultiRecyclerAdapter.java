/*
 * Adds several row layouts to BaseRecyclerAdapter. Data rows get their view type and layout id
 * from a MultiItemTypeSupport, while header and footer rows keep the base class's negative type
 * ranges and ready-made views.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 多样式的RecyclerVIew Adapter 样式由MultiItemTypeSupport指定
 */
public abstract class BaseMultiRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    private MultiItemTypeSupport<T> mMultiItemTypeSupport;

    public BaseMultiRecyclerAdapter(Context context,int layoutId,MultiItemTypeSupport<T> support) {
        super(context,layoutId);
        this.mMultiItemTypeSupport = support;
    }

    @Override
    public int getItemViewType(int position) {

        if(isHeader(position)){
            return super.getItemViewType(position);
        }


        if(isFooter(position)){
            // The footer type is FOOTER.type plus the index among footers, so the second footer
            // gets -1999.
            position = position - headerList.size() - getDataItemCount();

            return VIEW_TYPE.FOOTER.type + position;
        }

        // The support gets the adapter position, header rows included, and the item at the
        // matching data index; its types must stay out of -2000 to -1, or they would be taken for
        // header or footer types.
        return mMultiItemTypeSupport.getItemViewType(position,getItemData(position));
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(isHeadRange(viewType)){
            return super.onCreateViewHolder(parent, viewType);
        }



        if(isFootRange(viewType)){
            int pos = getFootPosByType(viewType);
            View view = footerList.get(pos);

            return  RecyclerViewHolder.get(view);
        }
        int layoutId = mMultiItemTypeSupport.getLayoutId(viewType);

        return RecyclerViewHolder.get(mContext, parent, layoutId);
    }




    public MultiItemTypeSupport<T> getMultiItemTypeSupport() {
        return mMultiItemTypeSupport;
    }

    public void setMultiItemTypeSupport(MultiItemTypeSupport<T> multiItemTypeSupport) {
        this.mMultiItemTypeSupport = multiItemTypeSupport;
    }
}
