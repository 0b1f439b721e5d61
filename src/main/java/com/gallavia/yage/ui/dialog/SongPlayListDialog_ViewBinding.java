/*
 * Connects SongPlayListDialog's @BindView fields and @OnClick handler to views in its inflated
 * layout, in the form ButterKnife uses for generated bindings. The constructor looks up each
 * required view, fills the four fields and attaches debouncing click listeners that all call
 * target.onClick. It keeps the clickable views so that unbind can detach them. unbind works once:
 * it clears the fields and the listeners so the views no longer reference the dialog.
 */
package com.gallavia.yage.ui.dialog;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SongPlayListDialog_ViewBinding implements Unbinder {
    private SongPlayListDialog target;

    /**
     * These click targets are kept only so unbind can remove their listeners.
     */
    private View clearBtnView;
    private View playModeView;
    private View addBtnView;
    private View downloadBtnView;

    public SongPlayListDialog_ViewBinding(final SongPlayListDialog target, View source) {
        this.target = target;

        View view;
        // If an id is missing or has the wrong view type, the lookup fails with an exception, and
        // the description string names the field in that message.
        target.playModeIconIv = Utils.findRequiredViewAsType(source, R.id.play_mode_icon_iv, "field 'playModeIconIv'", ImageView.class);
        target.playModeTxtTv = Utils.findRequiredViewAsType(source, R.id.play_mode_txt_tv, "field 'playModeTxtTv'", TextView.class);
        view = Utils.findRequiredView(source, com.gallavia.yage.push.R.id.dialog_clear_btn, "field 'clearBtn' and method 'onClick'");
        target.clearBtn = Utils.castView(view, com.gallavia.yage.push.R.id.dialog_clear_btn, "field 'clearBtn'", ImageButton.class);
        clearBtnView = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mainRv = Utils.findRequiredViewAsType(source, R.id.dialog_main_rv, "field 'mainRv'", RecyclerView.class);
        // The play-mode row has no field; only its click listener is attached.
        view = Utils.findRequiredView(source, R.id.dialog_play_mode_ll, "method 'onClick'");
        playModeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.dialog_add_btn, "method 'onClick'");
        addBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.dialog_download_btn, "method 'onClick'");
        downloadBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        SongPlayListDialog target = this.target;
        // A second call throws because target was set to null by the first call.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.playModeIconIv = null;
        target.playModeTxtTv = null;
        target.clearBtn = null;
        target.mainRv = null;

        // Removing the listeners drops the anonymous classes that hold the target, so the views no
        // longer keep the dialog alive.
        clearBtnView.setOnClickListener(null);
        clearBtnView = null;
        playModeView.setOnClickListener(null);
        playModeView = null;
        addBtnView.setOnClickListener(null);
        addBtnView = null;
        downloadBtnView.setOnClickListener(null);
        downloadBtnView = null;
    }
}
