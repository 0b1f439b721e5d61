/*
 * Assigns a SimplePrivacyWebview's web view, swipe-refresh layout and toolbar from views found by
 * id, and nulls them again on unbind. The one-argument constructor searches the activity window's
 * decor view.
 */
package com.gallavia.yage.ui;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SimplePrivacyWebview_ViewBinding implements Unbinder {
    private SimplePrivacyWebview target;

    public SimplePrivacyWebview_ViewBinding(SimplePrivacyWebview target) {
        this(target, target.getWindow().getDecorView());
    }

    public SimplePrivacyWebview_ViewBinding(SimplePrivacyWebview target, View source) {
        this.target = target;

        // The quoted field name goes into the exception that is thrown when the id is absent or
        // the view has the wrong type.
        target.h5detailWebV = Utils.findRequiredViewAsType( source,R.id.activity_h5_webview, "field 'h5detailWebV'", WebView.class);
        // This id comes from a different R class than the other two.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target. toolbar = Utils.findRequiredViewAsType(source, R.id.base_toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        SimplePrivacyWebview target = this.target;
        // target is nulled just below, so a second unbind call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.h5detailWebV = null;
        target.swipeRefreshLayout = null;
        target.toolbar = null;

    }
}
