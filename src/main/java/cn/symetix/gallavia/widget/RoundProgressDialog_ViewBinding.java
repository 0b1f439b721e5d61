/*
 * Binds RoundProgressDialog's five view fields by id from a source view, and unbind sets them back
 * to null. Binding and unbinding pair one to one, since a second unbind throws.
 */
package cn.symetix.gallavia.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class RoundProgressDialog_ViewBinding implements Unbinder {
    private RoundProgressDialog target;

    public RoundProgressDialog_ViewBinding(RoundProgressDialog target) {
        // Searches from the window's decor view, so the dialog's content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public RoundProgressDialog_ViewBinding(RoundProgressDialog target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, naming the field in
        // the message.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mRoundProgressBar = Utils.findRequiredViewAsType(source, R.id.roundProgressBar, "field 'mRoundProgressBar'", RoundProgressBar.class);
        target.mStatusImage = Utils.findRequiredViewAsType(source, R.id.save_statu, "field 'mStatusImage'", ImageView.class);
        target.mTipTextView = Utils.findRequiredViewAsType(source, R.id.saveTips, "field 'mTipTextView'", TextView.class);
        target.mLayoutBack = Utils.findRequiredViewAsType(source, R.id.dialog_record_layout_back, "field 'mLayoutBack'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        RoundProgressDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind hit the check above and throw.
        this.target = null;

        target.mTitle = null;
        target.mRoundProgressBar = null;
        target.mStatusImage = null;
        target.mTipTextView = null;
        target.mLayoutBack = null;
    }
}
