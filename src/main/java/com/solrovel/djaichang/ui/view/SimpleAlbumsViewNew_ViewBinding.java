/*
 * Binds the album view's container, count, add prompt, all-photos button, preview row and three
 * preview images by id, failing on any missing id or wrong type. The one-argument constructor
 * searches the view itself. Unbind nulls every bound field and throws IllegalStateException on a
 * second call.
 */
package com.solrovel.djaichang.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SimpleAlbumsViewNew_ViewBinding implements Unbinder {
    private SimpleAlbumsViewNew target;

    public SimpleAlbumsViewNew_ViewBinding(SimpleAlbumsViewNew target) {
        this(target, target);
    }

    public SimpleAlbumsViewNew_ViewBinding(SimpleAlbumsViewNew target, View source) {
        this.target = target;

        target.rl_main = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rl_main'", RelativeLayout.class);
        target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
        target.tv_add_alnums = Utils.findRequiredViewAsType(source, R.id.tv_add_alnums, "field 'tv_add_alnums'", TextView.class);
        target.btPicAll = Utils.findRequiredViewAsType(source, R.id.bt_pic_all, "field 'btPicAll'", TextView.class);
        target.ll_pics = Utils.findRequiredViewAsType(source, R.id.ll_pics, "field 'll_pics'", LinearLayout.class);
        // The previews are collected in the order iv_pic1, iv_pic2, iv_pic3, which is the order
        // that album indexes 0, 1 and 2 are drawn into.
        target.userImagePreviewList = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.iv_pic1, "field 'userImagePreviewList'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_pic2, "field 'userImagePreviewList'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_pic3, "field 'userImagePreviewList'", ImageView.class));
    }

    @Override
    public void unbind() {
        SimpleAlbumsViewNew target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so any later unbind hits the null check above.
        this.target = null;

        target.rl_main = null;
        target.tv_count = null;
        target.tv_add_alnums = null;
        target.btPicAll = null;
        target.ll_pics = null;
        target.userImagePreviewList = null;
    }
}
