/*
 * Fills the three text fields of a present-list row holder from views looked up by id in the row
 * view, and nulls them on unbind so the holder drops those views. A second unbind throws, because
 * target is cleared by the first.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJPresentListAdapter$PresentListHolder_ViewBinding implements Unbinder {
    private DJPresentListAdapter.PresentListHolder target;

    public DJPresentListAdapter$PresentListHolder_ViewBinding(DJPresentListAdapter.PresentListHolder target, View source) {
        this.target = target;

        // A view that is missing, or of a type other than TextView, raises an error naming the
        // quoted field.
        target.consumeGold = Utils.findRequiredViewAsType(source, R.id.consume_gold, "field 'consumeGold'", TextView.class);
        target.consumeSubject = Utils.findRequiredViewAsType(source, R.id.consume_subject, "field 'consumeSubject'", TextView.class);
        target.consumeTime = Utils.findRequiredViewAsType(source, R.id.consume_time, "field 'consumeTime'", TextView.class);
    }

    @Override
    public void unbind() {
        DJPresentListAdapter.PresentListHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.consumeGold = null;
        target.consumeSubject = null;
        target.consumeTime = null;
    }
}
