/*
 * Fills HistoryFragment's grid and empty-text fields from the inflated layout by id, and fails if
 * either view is missing. unbind nulls both fields and the stored target.
 */
package com.solrovel.djshow.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class HistoryFragment_ViewBinding implements Unbinder {
    private HistoryFragment target;

    public HistoryFragment_ViewBinding(HistoryFragment target, View source) {
        this.target = target;

        target.rv_history_container = Utils.findRequiredViewAsType(source, R.id.rv_history_container, "field 'rv_history_container'", RecyclerView.class);
        target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
    }

    @Override
    public void unbind() {
        HistoryFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_history_container = null;
        target.tv_empty = null;
    }
}
