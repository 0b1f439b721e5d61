/*
 * Butter Knife binding for DJADOpenScreenActivity. After the base class binding, the constructor
 * finds the logo, ad container and countdown TextView in the source view and assigns them to the
 * activity's fields. It also routes clicks on ad_time_ll to the activity's onClick. The
 * one-argument constructor binds against the window's decor view. unbind clears the fields and the
 * click listener before the base unbind, and it throws IllegalStateException if called a second
 * time.
 */
package com.solrovel.djshow.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.BaseActivity_ViewBinding;

public class DJADOpenScreenActivity_ViewBinding extends BaseActivity_ViewBinding {
    private DJADOpenScreenActivity target;

    /**
     * Kept so that unbind can remove the click listener set on it.
     */
    private View view7f090077;

    public DJADOpenScreenActivity_ViewBinding(DJADOpenScreenActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DJADOpenScreenActivity_ViewBinding(final DJADOpenScreenActivity target, View source) {
        super(target, source);

        this.target = target;

        // Fails if the id is missing or the view has another type; the quoted string names the
        // field in that error.
        target.firstLogoIv = Utils.findRequiredViewAsType(source, R.id.first_logo_iv, "field 'firstLogoIv'", ImageView.class);
        target.adParentLL = Utils.findRequiredViewAsType(source, R.id.ad_parent_ll, "field 'adParentLL'", LinearLayout.class);
        target.adTime = Utils.findRequiredViewAsType(source, R.id.ad_time_tv, "field 'adTime'", TextView.class);

        View view;

        view = Utils.findRequiredView(source, R.id.ad_time_ll, "method 'onClick'");

        view7f090077 = view;
        // The debouncing listener ignores rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

    }

    @Override
    public void unbind() {
        DJADOpenScreenActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.firstLogoIv = null;
        target.adParentLL = null;
        target.adTime = null;

        view7f090077.setOnClickListener(null);
        view7f090077 = null;

        super.unbind();
    }
}
