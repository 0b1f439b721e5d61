/*
 * Binds the five views of a price-list row to the matching fields of a
 * PriceListAdapter.ChargeListHolder and clears them again. The constructor looks each view up by
 * id inside the row view and assigns it. unbind nulls the same fields and can run only once.
 */
package cn.symetix.gallavia.pay;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

@SuppressWarnings("unused")
public class PriceListAdapter$ChargeListHolder_ViewBinding implements Unbinder {

    /**
     * Holder whose fields are filled in here; unbind sets it to null, which is what makes a second
     * unbind throw.
     */
    private PriceListAdapter.ChargeListHolder target;

    public PriceListAdapter$ChargeListHolder_ViewBinding(PriceListAdapter.ChargeListHolder target, View view) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the row or the view is not a
        // TextView, so a layout lacking any of these ids fails when the row is bound, not later
        // when it is drawn.
        target.tv_aibi = Utils.findRequiredViewAsType(view, R.id.tv_aibi, "field 'tv_aibi'", TextView.class);
        // iv_rmb and rl_presenter are declared as plain View, so only their presence is checked,
        // not their class.
        target.iv_rmb = Utils.findRequiredView(view, R.id.tv_rmb, "field 'iv_rmb'");
        target.tv_price = Utils.findRequiredViewAsType(view, R.id.tv_price, "field 'tv_price'", TextView.class);
        target.rl_presenter = Utils.findRequiredView(view, R.id.rl_presenter, "field 'rl_presenter'");
        target.tv_presenter = Utils.findRequiredViewAsType(view, R.id.tv_presenter, "field 'tv_presenter'", TextView.class);
    }

    @Override
    public void unbind() {
        PriceListAdapter.ChargeListHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so any later call hits the check above
        // instead of nulling fields twice.
        this.target = null;

        target.tv_aibi = null;
        target.iv_rmb = null;
        target.tv_price = null;
        target.rl_presenter = null;
        target.tv_presenter = null;
    }
}
