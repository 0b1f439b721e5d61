/*
 * Binds the rcv RecyclerView of PendantListFragment and clears it on unbind; unbinding twice
 * throws IllegalStateException because target is nulled on the first call.
 */
package cn.symetix.gallavia.zone.pendant;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;

public class PendantListFragment_ViewBinding implements Unbinder {
    private PendantListFragment target;

    public PendantListFragment_ViewBinding(PendantListFragment target, View source) {
        this.target = target;

        // Fails with a message naming field rcv if the layout lacks R.id.rcv.
        target.rcv = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'rcv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PendantListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcv = null;
    }
}
