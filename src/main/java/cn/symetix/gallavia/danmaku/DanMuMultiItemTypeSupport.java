/*
 * Each DanMu is mapped to one of three row types by its DanMuType, and each row type is mapped to
 * a layout resource. Both placeholder kinds get dedicated layouts, and everything else is a normal
 * row.
 */
package cn.symetix.gallavia.danmaku;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.widget.MultiItemTypeSupport;

import com.garretra.kshare.requestobjs.DanMu;

/**
 * 弹幕列表MultiItemTypeSupport
 */

public class DanMuMultiItemTypeSupport implements MultiItemTypeSupport<DanMu> {
    /**
     * This is public because DanMuAdapter compares against it to decide whether to bind text.
     */
    public static final int TYPE_NORMAL = 1;
    private static final int TYPE_HOLDER = 2;
    private static final int TYPE_HOLDER2 = 3;

    @Override
    public int getLayoutId(int itemType) {
        // Any type other than the two holder types, including unknown values, falls back to the
        // normal danmaku layout.
        if (itemType == TYPE_HOLDER) {
            return R.layout.layout_dan_mu_holder;
        } else if (itemType == TYPE_HOLDER2) {
            return R.layout.layout_dan_mu_holder2;
        }
        return R.layout.layout_dan_mu;
    }

    @Override
    public int getItemViewType(int position, DanMu danMu) {
        // Only the two placeholder DanMuType values get special types, so every other type or a
        // null type becomes a normal row.
        if (danMu.type == DanMu.DanMuType.DAN_MU_PLACE_HOLDER)
            return TYPE_HOLDER;
        if (danMu.type == DanMu.DanMuType.DAN_MU_PLACE_HOLDER2)
            return TYPE_HOLDER2;
        return TYPE_NORMAL;
    }
}
