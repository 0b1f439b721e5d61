/*
 * Binds the package dialog's title, close button and grid to its fields by id, searching the
 * window's decor view when no root view is given, so the content view must be set before binding.
 * unbind clears all three fields and may run only once.
 */
package com.solrovel.djshow.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJPayDownloadSelectPackage_ViewBinding implements Unbinder {
    private DJPayDownloadSelectPackage target;

    @UiThread
    public DJPayDownloadSelectPackage_ViewBinding(DJPayDownloadSelectPackage target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DJPayDownloadSelectPackage_ViewBinding(DJPayDownloadSelectPackage target, View source) {
        this.target = target;

        // Each lookup throws with the quoted field name if the id is absent or the view has
        // another type.
        target.payPackageTitle = Utils.findRequiredViewAsType(source, R.id.pay_package_title, "field 'payPackageTitle'", TextView.class);
        target.closeIv = Utils.findRequiredViewAsType(source, R.id.close_iv, "field 'closeIv'", ImageView.class);
        target.dialogMainRv = Utils.findRequiredViewAsType(source, R.id.dialog_main_rv, "field 'dialogMainRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DJPayDownloadSelectPackage target = this.target;
        // A repeated unbind throws, since the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.payPackageTitle = null;
        target.closeIv = null;
        target.dialogMainRv = null;
    }
}
