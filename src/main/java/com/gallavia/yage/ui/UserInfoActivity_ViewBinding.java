/*
 * Connects UserInfoActivity's four display views and four clickable setting rows found under a
 * root view, and sends every row click to target.onClick. The one-argument constructor uses the
 * activity window's decor view as that root. unbind reverses every assignment and listener.
 */
package com.gallavia.yage.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class UserInfoActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Non-null from construction until unbind; clearing it there is what makes a second unbind
     * fail.
     */
    private UserInfoActivity target;

    /**
     * The four row views are kept only so unbind can remove their click listeners.
     */
    private View view2131297240;
    private View view2131297170;
    private View view2131297181;
    private View view2131297182;

    public UserInfoActivity_ViewBinding(UserInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.iconIv = Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'iconIv'", ImageView.class);
        target.nicknameTv = Utils.findRequiredViewAsType(source, R.id.user_nickname_tv, "field 'nicknameTv'", TextView.class);
        target.sexTv = Utils.findRequiredViewAsType(source, R.id.user_sex_tv, "field 'sexTv'", TextView.class);
        target.signTv = Utils.findRequiredViewAsType(source, R.id.user_sign_tv, "field 'signTv'", TextView.class);
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a quick double tap opens one dialog rather than two.
        view = Utils.findRequiredView(source, R.id.setting_icon_ll, "method 'onClick'");
        view2131297170 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_nickname_ll, "method 'onClick'");
        view2131297181 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_sex_ll, "method 'onClick'");
        view2131297182 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_sign_ll, "method 'onClick'");
        view2131297240 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        UserInfoActivity target = this.target;
        // A second unbind throws instead of clearing views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iconIv = null;
        target.nicknameTv = null;
        target.sexTv = null;
        target.signTv = null;

        view2131297170.setOnClickListener(null);
        view2131297170 = null;
        view2131297181.setOnClickListener(null);
        view2131297181 = null;
        view2131297182.setOnClickListener(null);
        view2131297182 = null;
        view2131297240.setOnClickListener(null);
        view2131297240 = null;

        // The base class is unbound last, after this class has cleared its own fields and
        // listeners.
        super.unbind();
    }
}
