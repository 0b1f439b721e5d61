/*
 * Looks up the grid view's RecyclerView by id and stores it in rcv, failing if the id is missing.
 * The one-argument constructor searches the view itself. Unbind clears the field and throws if it
 * is called twice.
 */
package com.solrovel.djaichang.ui.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;

public class MyZoneGridView_ViewBinding implements Unbinder {
    private MyZoneGridView target;

    public MyZoneGridView_ViewBinding(MyZoneGridView target) {
        this(target, target);
    }

    public MyZoneGridView_ViewBinding(MyZoneGridView target, View source) {
        this.target = target;

        target.rcv = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'rcv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MyZoneGridView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rcv = null;
    }
}
