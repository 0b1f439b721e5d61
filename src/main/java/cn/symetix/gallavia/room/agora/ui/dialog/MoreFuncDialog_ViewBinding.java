/*
 * Looks up the dialog's three views in the given layout root and stores them in its fields,
 * failing with a message that names the field if a view is missing or has the wrong type. unbind
 * nulls those fields again.
 */
package cn.symetix.gallavia.room.agora.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class MoreFuncDialog_ViewBinding implements Unbinder {
    private MoreFuncDialog target;

    public MoreFuncDialog_ViewBinding(MoreFuncDialog target, View source) {
        this.target = target;
        target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    }

    @Override
    public void unbind() {
        MoreFuncDialog target = this.target;
        // The target is cleared on the first unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.rootView = null;
        target.recyclerView = null;
        target.tvCancel = null;
    }
}
