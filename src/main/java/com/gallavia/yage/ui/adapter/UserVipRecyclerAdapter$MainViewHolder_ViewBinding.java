/*
 * Looks up the five views of one VIP plan row and stores them in a MainViewHolder's fields, then
 * clears those fields again when unbind is called.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class UserVipRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
    private UserVipRecyclerAdapter.MainViewHolder target;

    public UserVipRecyclerAdapter$MainViewHolder_ViewBinding(UserVipRecyclerAdapter.MainViewHolder target, View source) {
        this.target = target;
        // Each lookup throws if the id is absent from the row or the view has a different type,
        // and the quoted field name is used in that error message.
        target.itemVipParentLL = Utils.findRequiredViewAsType(source, R.id.item_vip_parent_ll, "field 'itemVipParentLL'", LinearLayout.class);
        target.monthTitleTv = Utils.findRequiredViewAsType(source, R.id.item_month_title_tv, "field 'monthTitleTv'", TextView.class);
        target.priceTv = Utils.findRequiredViewAsType(source, R.id.item_price_tv, "field 'priceTv'", TextView.class);
        target.priceOldTv = Utils.findRequiredViewAsType(source, R.id.item_price_old_tv, "field 'priceOldTv'", TextView.class);
        target.selectTagIv = Utils.findRequiredViewAsType(source, R.id.item_select_tag_iv, "field 'selectTagIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        UserVipRecyclerAdapter.MainViewHolder target = this.target;
        // The first unbind nulls target, so a second call fails here; each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // With these fields nulled, the holder no longer keeps the row's views reachable.
        target.itemVipParentLL = null;
        target.monthTitleTv = null;
        target.priceTv = null;
        target.priceOldTv = null;
        target.selectTagIv = null;
    }
}
