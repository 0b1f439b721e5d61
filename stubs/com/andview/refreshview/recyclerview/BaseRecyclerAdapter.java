/*
 * Stand-in for XRefreshView (com.andview.refreshview), which Maven Central does not serve.
 * Only the members the app calls; behaviour written from those callers.
 */
package com.andview.refreshview.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter whose items come from getAdapterItemCount(), followed by an optional load-more footer view
 * (set with setCustomLoadMoreView). Positions handed to the subclass are item positions.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** View types used for the footer and for plain items. */
    public static class VIEW_TYPES {
        public static final int FOOTER = -1;
        public static final int HEADER = -3;
        public static final int NORMAL = -4;
    }

    protected View customLoadMoreView = null;
    protected View customHeaderView = null;

    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    public abstract int getAdapterItemCount();

    public int getAdapterItemViewType(int position) {
        return VIEW_TYPES.NORMAL;
    }

    public int getStart() {
        return customHeaderView == null ? 0 : 1;
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPES.FOOTER && customLoadMoreView != null) {
            detach(customLoadMoreView);
            return getViewHolder(customLoadMoreView);
        }
        if (viewType == VIEW_TYPES.HEADER && customHeaderView != null) {
            detach(customHeaderView);
            return getViewHolder(customHeaderView);
        }
        return onCreateViewHolder(parent, viewType, true);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        int start = getStart();
        if (isHeader(position) || isFooter(position)) {
            return;
        }
        onBindViewHolder(holder, position - start, true);
    }

    @Override
    public final int getItemViewType(int position) {
        if (isHeader(position)) {
            return VIEW_TYPES.HEADER;
        }
        if (isFooter(position)) {
            return VIEW_TYPES.FOOTER;
        }
        return getAdapterItemViewType(position - getStart());
    }

    @Override
    public final int getItemCount() {
        return getAdapterItemCount() + getStart() + (customLoadMoreView == null ? 0 : 1);
    }

    public boolean isHeader(int position) {
        return customHeaderView != null && position == 0;
    }

    public boolean isFooter(int position) {
        return customLoadMoreView != null && position >= getAdapterItemCount() + getStart();
    }

    public View getCustomLoadMoreView() {
        return customLoadMoreView;
    }

    /** Sets the view shown after the last item; XRefreshView drives it when it is an IFooterCallBack. */
    public void setCustomLoadMoreView(View footerView) {
        customLoadMoreView = footerView;
        if (footerView != null) {
            footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        notifyDataSetChanged();
    }

    /** Shows the load-more view as the last row (a hidden one is made visible again). */
    public void addFooterView() {
        if (customLoadMoreView != null) {
            customLoadMoreView.setVisibility(View.VISIBLE);
            notifyDataSetChanged();
        }
    }

    /** Shows headerView before the first item (null removes it); returns the header. */
    public View setHeaderView(View headerView, RecyclerView recyclerView) {
        customHeaderView = headerView;
        if (headerView != null) {
            headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        notifyDataSetChanged();
        return headerView;
    }

    public View getCustomHeaderView() {
        return customHeaderView;
    }

    public <T> void insert(List<T> list, T object, int position) {
        list.add(position, object);
        notifyItemInserted(position + getStart());
    }

    public void remove(List<?> list, int position) {
        if (list.size() > 0) {
            list.remove(position);
            notifyItemRemoved(position + getStart());
        }
    }

    public void clear(List<?> list) {
        int start = getStart();
        int size = list.size();
        list.clear();
        notifyItemRangeRemoved(start, size);
    }
}
