/*
 * Fills GifFragment's three view fields from the inflated layout by id. Butter Knife's
 * findRequiredViewAsType fails when a view is missing or has the wrong type. unbind nulls those
 * fields and forgets the target.
 */
package com.solrovel.djshow.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class GifFragment_ViewBinding implements Unbinder {
    private GifFragment target;

    public GifFragment_ViewBinding(GifFragment target, View source) {
        this.target = target;

        target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", SmartRefreshLayout.class);
        target.rv_gift_container = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.rv_gift_container, "field 'rv_gift_container'", RecyclerView.class);
        target.tv_empty = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.tv_empty, "field 'tv_empty'", TextView.class);
    }

    @Override
    public void unbind() {
        GifFragment target = this.target;
        // Because target is cleared on the first call, a second unbind throws instead of running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refresh_layout = null;
        target.rv_gift_container = null;
        target.tv_empty = null;
    }
}
