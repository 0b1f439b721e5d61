/*
 * Binds AlarmCloseActivity's switch and tip TextView to their views and routes clicks on the seven
 * option rows to the activity's onClick. Each row view is kept in a field so unbind can detach its
 * listener. unbind then clears the activity fields and chains to the base binding.
 */
package com.gallavia.yage.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class AlarmCloseActivity_ViewBinding extends BaseActivity_ViewBinding {
    private AlarmCloseActivity target;
    /**
     * Row views held only so unbind can remove their click listeners.
     */
    private View alarmCloseLlView,alarm15LlView,alarm30LlView,alarm60LlView,alarm90LlView,alarmCustomLlView,untilSongFinishLlView;

    @UiThread
    public AlarmCloseActivity_ViewBinding(AlarmCloseActivity target) {
        // Uses the window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AlarmCloseActivity_ViewBinding(final AlarmCloseActivity target, View source) {
        super(target, source);
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type, so the layout must hold both views.
        target.untilSongFinishCB = Utils.findRequiredViewAsType(source, R.id.until_song_finish_cb, "field 'untilSongFinishCB'", SwitchCompat.class);

        target.topTipsTv = Utils.findRequiredViewAsType(source, R.id.top_tips_tv, "field 'topTipsTv'", TextView.class);

        alarmCloseLlView = Utils.findRequiredView(source, R.id.alarm_close_ll, "method 'onClick'");
        // DebouncingOnClickListener drops a click arriving before the previous one has been
        // handled, so quick double taps reach onClick once; all seven rows share that onClick,
        // which tells them apart by view id.
        alarmCloseLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        alarm15LlView = Utils.findRequiredView(source, R.id.alarm_15_ll, "method 'onClick'");
        alarm15LlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        alarm30LlView = Utils.findRequiredView(source, R.id.alarm_30_ll, "method 'onClick'");
        alarm30LlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        alarm60LlView = Utils.findRequiredView(source, R.id.alarm_60_ll, "method 'onClick'");
        alarm60LlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        alarm90LlView = Utils.findRequiredView(source, R.id.alarm_90_ll, "method 'onClick'");
        alarm90LlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        alarmCustomLlView = Utils.findRequiredView(source, R.id.alarm_custom_ll, "method 'onClick'");
        alarmCustomLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        untilSongFinishLlView = Utils.findRequiredView(source, R.id.until_song_finish_ll, "method 'onClick'");
        untilSongFinishLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

    }

    @Override
    public void unbind() {
        AlarmCloseActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.untilSongFinishCB = null;
        target.topTipsTv = null;

        // Removing each listener drops the anonymous classes' hold on the activity, so the rows no
        // longer call into it after unbind.
        alarmCloseLlView.setOnClickListener(null);
        alarmCloseLlView = null;
        alarm15LlView.setOnClickListener(null);
        alarm15LlView = null;
        alarm30LlView.setOnClickListener(null);
        alarm30LlView = null;
        alarm60LlView.setOnClickListener(null);
        alarm60LlView = null;
        alarm90LlView.setOnClickListener(null);
        alarm90LlView = null;
        alarmCustomLlView.setOnClickListener(null);
        alarmCustomLlView = null;
        untilSongFinishLlView.setOnClickListener(null);
        untilSongFinishLlView = null;

        // The base binding is released last, after this class's own fields.
        super.unbind();
    }
}
