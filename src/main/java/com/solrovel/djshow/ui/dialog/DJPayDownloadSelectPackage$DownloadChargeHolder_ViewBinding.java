/*
 * Looks up the month and price text views inside one package-grid row and assigns them to a
 * DownloadChargeHolder, failing at once if either id is missing or has another type; unbind later
 * drops both references.
 */
package com.solrovel.djshow.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJPayDownloadSelectPackage$DownloadChargeHolder_ViewBinding implements Unbinder {
    private DJPayDownloadSelectPackage.DownloadChargeHolder target;

    @UiThread
    public DJPayDownloadSelectPackage$DownloadChargeHolder_ViewBinding(DJPayDownloadSelectPackage.DownloadChargeHolder target, View source) {
        this.target = target;

        target.tvMonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tvMonth'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    }

    @Override
    public void unbind() {
        DJPayDownloadSelectPackage.DownloadChargeHolder target = this.target;
        // A second unbind call throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMonth = null;
        target.tvPrice = null;
    }
}
