/*
 * Lays out a RecyclerView list in three bands: header views, then the rows of mDataList, then
 * footer views, so an item's data index is its adapter position minus the header count. Header
 * rows get view types from -1000 up and footer rows from -2000 up, and onCreateViewHolder turns
 * those back into the view to wrap. Data rows share the default type and mLayoutId, and only they
 * reach bindData. Every add or remove calls notifyDataSetChanged.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {


    protected Context mContext;
    protected List<T> mDataList = new ArrayList<>();
    protected int mLayoutId;
    /**
     * Current header order; this sets positions, while headerTypeList sets view types.
     */
    protected List<View> headerList = new ArrayList<>();
    // Each header view keeps the view type it was first given, even after it is removed.
    private final List<View> headerTypeList = new ArrayList<>();
    protected List<View> footerList = new ArrayList<>();

    public BaseRecyclerAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.mLayoutId = layoutId;
    }

    /**
     * 添加头部view
     */
    public void addHeaderView(View view) {
        // A view that is already present is ignored, and no refresh happens.
        if (headerList.contains(view)) {
            return;
        }

        headerList.add(view);
        notifyDataSetChanged();
    }

    /**
     * 移除头部view
     */
    public void removeHeader(View view) {
        if (headerList.contains(view)) {
            headerList.remove(view);
        }

        // Refreshes even when the view was not present.
        notifyDataSetChanged();
    }

    /**
     * 添加尾部view
     */
    public void addFooterView(View view) {
        if (footerList.contains(view)) {
            return;
        }

        footerList.add(view);
        notifyDataSetChanged();
    }


    /**
     * 移除尾部view
     */
    public void removeFooter(View view) {
        if (footerList.contains(view)) {
            footerList.remove(view);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;

        // Example: 2 headers, 5 items and 1 footer give 8 rows; positions 0–1 are headers, 2–6 are
        // items 0–4, and 7 is the footer.
        if(mDataList!=null){
            count = mDataList.size();
            count+=headerList.size();
        }else {
            count=headerList.size();
        }

        count += footerList.size();

        return count;
    }

    public int getDataItemCount() {
        if(mDataList!=null){
            return mDataList.size();
        }
        return 0;
    }


    boolean isHeader(int position) {

        return position < headerList.size();
    }

    boolean isFooter(int position) {
        return position >= headerList.size() + getDataItemCount();
    }

    int getHeadPosByType(int type) {
        // Undoes HEADER.type + index, so type -998 gives index 2.
        return type + Math.abs(VIEW_TYPE.HEADER.type);
    }

    int getFootPosByType(int type) {
        // Undoes FOOTER.type + index, so type -1999 gives footer 1.
        return type + Math.abs(VIEW_TYPE.FOOTER.type);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            //  头部
            View header = headerList.get(position);
            // The index is the header's first-seen place in headerTypeList, which the shown code
            // never shrinks, so a header keeps one type and onCreateViewHolder finds the same view
            // for it.
            int index = headerTypeList.indexOf(header);
            if (index < 0) {
                headerTypeList.add(header);
                index = headerTypeList.size() - 1;
            }
            return VIEW_TYPE.HEADER.type + index;
        }
        if (isFooter(position)) {
            //  尾部
            position = position - headerList.size() - getDataItemCount();
            // Footer types follow the current footer position, so removing a footer shifts the
            // types of the footers after it.
            return VIEW_TYPE.FOOTER.type + position;
        }

        // Data rows all use the default type of RecyclerView.Adapter, which is 0.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (isHeadRange(viewType)) {
            int pos = getHeadPosByType(viewType);
            // Looked up in headerTypeList, not headerList, because the type holds the first-seen
            // index.
            View view = headerTypeList.get(pos);
            return RecyclerViewHolder.get(view);
        }

        if (isFootRange(viewType)) {
            int pos = getFootPosByType(viewType);
            View view = footerList.get(pos);

            return RecyclerViewHolder.get(view);
        }
        return RecyclerViewHolder.get(mContext, parent, mLayoutId);
    }

    /**
     * 类型 区间判断
     */
    boolean isFootRange(int viewType){
        // Footer types cover -2000 to -1001, and header types cover -1000 to -1.
        return viewType < VIEW_TYPE.HEADER.type && viewType >= VIEW_TYPE.FOOTER.type;
    }

    boolean isHeadRange(int viewType)
    {
        return viewType < 0 && viewType >= VIEW_TYPE.HEADER.type;
    }


    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Header and footer views come ready-made, so only data rows are bound.
        if (isFooter(position) || isHeader(position)) {
            return;
        }
        bindData(holder, mDataList.get(position - headerList.size()), position);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position,List<Object> payloads) {
        // An empty payload list means a full rebind; otherwise the partial bindData overload runs.
        if(payloads.isEmpty()){
            onBindViewHolder(holder,position);
            return;
        }else {
            bindData(holder, mDataList.get(position - headerList.size()), position,payloads);
        }

    }

    public void fitGridSpan(final GridLayoutManager manager, final int spanCount) {
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Header and footer rows take the whole row; a data row takes 1 span unless a
                // custom lookup is set.
                if (position < getHeaderList().size() || position >= getHeaderList().size() + getDataItemCount()) {

                    return spanCount;
                } else {

                    if(customerGridSpan!=null){
                        // Lets the custom lookup reach the real one through getRealSpanSizeLookup;
                        // the custom lookup is given the data index and the item, not the adapter
                        // position.
                        customerGridSpan.real = this;
                        int dataPosition = position-getHeaderList().size();
                        int size = customerGridSpan.getSpanSize(dataPosition,getDataList().get(dataPosition));

                        return size;
                    }

                    return 1;
                }

            }
        });
    }

    private SpanSizeLookup customerGridSpan;

    public abstract static class SpanSizeLookup {

        GridLayoutManager.SpanSizeLookup real;

        public abstract int getSpanSize(int position,Object object);

        public GridLayoutManager.SpanSizeLookup getRealSpanSizeLookup() {
            return real;
        }
    }

    public void setCustomerGridSpan(SpanSizeLookup customerGridSpan) {
        this.customerGridSpan = customerGridSpan;
    }

    public abstract void bindData(RecyclerViewHolder holder, T t, int position);

    /**
     * Does nothing unless overridden, so payload updates draw nothing by default.
     */
    public void bindData(RecyclerViewHolder holder, T t, int position,List<Object> payloads){

    }


    enum VIEW_TYPE {
        HEADER(-1 * 1000), FOOTER(-1 * 2000);
        int type;

        VIEW_TYPE(int type) {
            this.type = type;
        }
    }


    public List<T> getDataList() {
        return mDataList;
    }

    public T getItemData(int position) {
        // Takes an adapter position, not a data index.
        return mDataList.get(position - headerList.size());
    }

    public List<View> getHeaderList() {
        return headerList;
    }

    public List<View> getFooterList() {
        return footerList;
    }

    /**
     * 添加数据
     */
    public void add(T data) {
        // A null list is replaced by a new one before the item is added.
        if (mDataList == null) {
            mDataList = new ArrayList<T>();
        }

        mDataList.add(data);
        notifyDataSetChanged();
    }

    /**
     * 添加一批数据
     */
    public void addAll(Collection<? extends T> datas) {

        if (mDataList == null) {
            mDataList = new ArrayList<T>();
        }

        mDataList.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clear() {

        if (mDataList != null) {
            mDataList.clear();
        }
        notifyDataSetChanged();
    }

    public Context getContext() {
        return mContext;
    }
}
