/*
 * Connects the activity's content view to its onClick through a debouncing click listener, and
 * detaches that listener on unbind. Unbinding twice throws.
 */
package com.solrovel.djshow.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.base.R;
import com.gallavia.yage.ui.BaseActivity_ViewBinding;

public class DJInnerADTransparentActivity_ViewBinding extends BaseActivity_ViewBinding {
    private DJInnerADTransparentActivity target;

    private View contentView;

    public DJInnerADTransparentActivity_ViewBinding(DJInnerADTransparentActivity target) {
        // Uses the window's decor view as the root for looking up views.
        this(target, target.getWindow().getDecorView());
    }

    public DJInnerADTransparentActivity_ViewBinding(final DJInnerADTransparentActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView fails with this description if R.id.content is absent from the layout.
        contentView = view = Utils.findRequiredView(source, R.id.content, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws because target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removes the listener so the view no longer holds a reference to the activity.
        contentView.setOnClickListener(null);
        contentView = null;

        super.unbind();
    }
}
