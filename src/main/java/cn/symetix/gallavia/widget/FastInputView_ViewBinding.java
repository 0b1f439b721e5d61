/*
 * Binds the RecyclerView found under R.id.rcv into FastInputView.rcv and clears it again on
 * unbind; the one-argument constructor searches the target view itself.
 */
package cn.symetix.gallavia.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;

public class FastInputView_ViewBinding implements Unbinder {
    private FastInputView target;

    public FastInputView_ViewBinding(FastInputView target) {
        this(target, target);
    }

    public FastInputView_ViewBinding(FastInputView target, View source) {
        this.target = target;

        target.rcv = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'rcv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FastInputView target = this.target;
        // The first unbind nulls target, so unbinding twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcv = null;
    }
}
