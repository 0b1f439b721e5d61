/*
 * Binds a grid cell's views for the adapter's holder with ButterKnife. The constructor looks up
 * the icon, label and unread-marker views by id in the given item view, and stores them on the
 * holder. It fails on a missing id or a wrong type. Unbind nulls those fields. A second unbind
 * throws IllegalStateException, because the first call clears the target reference.
 */
package com.solrovel.djaichang.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class MyZoneGridView$GridAdapter$GridHolder_ViewBinding implements Unbinder {
    private MyZoneGridView.GridAdapter.GridHolder target;

    public MyZoneGridView$GridAdapter$GridHolder_ViewBinding(MyZoneGridView.GridAdapter.GridHolder target,
                                                             View source) {
        this.target = target;

        target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.iv_unread = Utils.findRequiredViewAsType(source, R.id.iv_unread, "field 'iv_unread'", ImageView.class);
    }

    @Override
    public void unbind() {
        MyZoneGridView.GridAdapter.GridHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.iv_img = null;
        target.tv_name = null;
        target.iv_unread = null;
    }
}
