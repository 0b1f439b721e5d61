/*
 * Binds the fragment's three view fields from the inflated root view and sets them back to null on
 * unbind. A missing view or wrong type fails while binding, and a second unbind throws
 * IllegalStateException.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainMsgSermonFragment_ViewBinding implements Unbinder {
    private MainMsgSermonFragment target;

    public MainMsgSermonFragment_ViewBinding(MainMsgSermonFragment target, View source) {
        this.target = target;

        target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
        target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        MainMsgSermonFragment target = this.target;
        // The target is cleared before the fields, so any later unbind hits this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.multiStateView = null;
        target.mainRv = null;
        target.refreshLayout = null;

    }

}
