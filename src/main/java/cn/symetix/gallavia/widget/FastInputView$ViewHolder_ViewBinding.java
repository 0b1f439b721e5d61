/*
 * Binds the item row's text view into a FastInputView.ViewHolder by looking it up under
 * R.id.tv_content in the given root view, and clears that field again on unbind.
 */
package cn.symetix.gallavia.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class FastInputView$ViewHolder_ViewBinding implements Unbinder {
    private FastInputView.ViewHolder target;

    public FastInputView$ViewHolder_ViewBinding(FastInputView.ViewHolder target, View source) {
        this.target = target;

        target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    }

    @Override
    public void unbind() {
        FastInputView.ViewHolder target = this.target;
        // The first unbind nulls target, so a second call finds nothing to clear and throws; each
        // binding can be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_content = null;
    }
}
