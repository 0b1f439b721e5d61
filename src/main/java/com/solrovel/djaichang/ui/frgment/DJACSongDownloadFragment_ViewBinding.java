/*
 * Binds the fragment's MultiStateView and RecyclerView fields to views in the inflated layout by
 * id, and nulls them again on unbind.
 */
package com.solrovel.djaichang.ui.frgment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.MultiStateView;

public class DJACSongDownloadFragment_ViewBinding implements Unbinder {
    private DJACSongDownloadFragment target;

    public DJACSongDownloadFragment_ViewBinding(DJACSongDownloadFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted field name goes into that error message.
        target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DJACSongDownloadFragment target = this.target;
        // Unbinding a second time throws, because target was set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.multiStateView = null;
        target.recyclerView = null;
    }
}
