/*
 * Wires AboutActivity's versionTv to the about_version view and clears that reference again on
 * unbind, chaining to the base binding for the inherited views.
 */
package com.gallavia.yage.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class AboutActivity_ViewBinding extends BaseActivity_ViewBinding {

    private AboutActivity target;
    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target) {
        this(target,target.getWindow().getDecorView());
    }
    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        super(target, source);
        this.target = target;
        target.versionTv = Utils.findRequiredViewAsType(source,R.id.about_version,"field 'versionTv'", TextView.class);
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.versionTv = null;
        super.unbind();
    }
}
