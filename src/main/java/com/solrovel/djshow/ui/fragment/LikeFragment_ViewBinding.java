/*
 * Fills LikeFragment's grid and empty-text fields by id. It also attaches a click handler to the
 * iv_res_setting view that forwards clicks to the fragment's onClick method. The settings view is
 * kept in a field so unbind can detach its listener. unbind clears the fields and the listener.
 * After that, a second call throws because the target is gone.
 */
package com.solrovel.djshow.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class LikeFragment_ViewBinding implements Unbinder {
    private LikeFragment target;

    /**
     * Kept only so that unbind can remove the click listener set in the constructor.
     */
    private View ivResSettingView;

    public LikeFragment_ViewBinding(final LikeFragment target, View source) {
        this.target = target;

        target.rv_like_container = Utils.findRequiredViewAsType(source, R.id.rv_like_container, "field 'rv_like_container'", RecyclerView.class);
        target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_res_setting, "method 'onClick'");
        ivResSettingView = view;
        // Butter Knife's debouncing listener drops repeated clicks that arrive before the previous
        // click has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        LikeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_like_container = null;
        target.tv_empty = null;

        // Removing the listener stops the view from keeping a reference to the fragment through
        // the anonymous listener.
        ivResSettingView.setOnClickListener(null);
        ivResSettingView = null;
    }
}
