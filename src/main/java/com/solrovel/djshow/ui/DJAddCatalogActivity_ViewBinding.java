/*
 * Butter Knife binding for DJAddCatalogActivity. After the base class binding, it binds main_rv to
 * mainRv and sends clicks on sure_btn to onViewClicked through a debouncing listener. The
 * one-argument constructor uses the window's decor view as its source. unbind clears mainRv and
 * the button listener before calling the base unbind, and it throws IllegalStateException if
 * called twice.
 */
package com.solrovel.djshow.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.BaseActivity_ViewBinding;

public class DJAddCatalogActivity_ViewBinding extends BaseActivity_ViewBinding {
    private DJAddCatalogActivity target;

    /**
     * Held so that unbind can detach the sure_btn listener.
     */
    private View view7f090c65;

    public DJAddCatalogActivity_ViewBinding(DJAddCatalogActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DJAddCatalogActivity_ViewBinding(final DJAddCatalogActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);

        View view;

        view = Utils.findRequiredView(source, R.id.sure_btn, "method 'onViewClicked'");

        view7f090c65 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is dropped, because onViewClicked takes no arguments.
                target.onViewClicked();
            }
        });

    }

    @Override
    public void unbind() {
        DJAddCatalogActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mainRv = null;

        view7f090c65.setOnClickListener(null);
        view7f090c65 = null;

        super.unbind();
    }
}
