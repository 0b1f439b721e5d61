/*
 * Fills the controller's luckyLayout field with the view of id luckyLayout from the inflated
 * layout, and clears that field on unbind. findRequiredViewAsType throws if the view is missing or
 * of another type.
 */
package cn.symetix.gallavia.game.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.game.widget.LuckyLayout;

public class LuckyDialogViewController_ViewBinding implements Unbinder {
    private LuckyDialogViewController target;

    public LuckyDialogViewController_ViewBinding(LuckyDialogViewController target, View source) {
        this.target = target;

        target.luckyLayout = Utils.findRequiredViewAsType(source, R.id.luckyLayout, "field 'luckyLayout'", LuckyLayout.class);
    }

    @Override
    public void unbind() {
        LuckyDialogViewController target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a second unbind throw instead of clearing twice.
        this.target = null;

        target.luckyLayout = null;
    }
}
