/*
 * Assigns MainGameListFragment's refresh layout, RecyclerView and status-bar placeholder from
 * views found by id under the given root, and nulls them on unbind.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainGameListFragment_ViewBinding implements Unbinder {
    private MainGameListFragment target;

    public MainGameListFragment_ViewBinding(MainGameListFragment fragment, View view) {
        this.target = fragment;

        // refresh_layout takes its id from the imported R class, while the other two ids use the
        // fully qualified cn.symetix.gallavia.R.
        target.refresh_layout = Utils.findRequiredViewAsType(view, R.id.refresh_layout, "field 'refresh_layout'", SmartRefreshLayout.class);
        target.main_rv = Utils.findRequiredViewAsType(view, cn.symetix.gallavia.R.id.main_rv, "field 'main_rv'",RecyclerView.class);
        // findRequiredView returns a plain View, so no type check is applied here, unlike the two
        // fields above.
        target.statusBarView = Utils.findRequiredView(view, cn.symetix.gallavia.R.id.statusbar_placeholder_vm, "field 'statusBarView'");

    }

    @Override
    public void unbind() {
        MainGameListFragment target = this.target;
        // Clearing target right after this check makes a repeated unbind throw instead of silently
        // nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refresh_layout = null;
        target.main_rv = null;
        target.statusBarView = null;
    }
}
