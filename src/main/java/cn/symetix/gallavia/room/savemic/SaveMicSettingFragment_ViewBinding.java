/*
 * Binds a SaveMicSettingFragment to views found under a given source view. The constructor stores
 * three views in the fragment's fields and wires three clickable views to the fragment's start,
 * duration and onBackClick methods through debouncing listeners. unbind must then be called
 * exactly once to clear those fields and detach the listeners. Every lookup is required, so a
 * missing view makes the constructor throw instead of leaving a null field.
 */
package cn.symetix.gallavia.room.savemic;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;

public class SaveMicSettingFragment_ViewBinding implements Unbinder {
    private SaveMicSettingFragment target;

    /**
     * These hold the clicked head_back, btn_start and rl_savemic_time views in that order, so
     * unbind can remove their listeners later.
     */
    private View view2131297394;
    private View view2131296649;
    private View view2131298856;

    public SaveMicSettingFragment_ViewBinding(final SaveMicSettingFragment target, View source) {
        this.target = target;

        View view;
        target.head_title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'head_title'", TextView.class);
        target.tv_savemic_time = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.tv_savemic_time, "field 'tv_savemic_time'", TextView.class);
        // btn_start is looked up once as a plain View and then cast, so one instance serves both
        // as the field and as the click source.
        view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.btn_start, "field 'btn_start' and method 'start'");
        target.btn_start = Utils.castView(view, cn.symetix.gallavia.R.id.btn_start, "field 'btn_start'", Button.class);
        view2131296649 = view;
        // Debouncing keeps a rapid double tap from calling start twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.start();
            }
        });
        // rl_savemic_time gets a click handler but no fragment field, so view2131298856 is its
        // only reference here.
        view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.rl_savemic_time, "method 'duration'");
        view2131298856 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.duration();
            }
        });
        view = Utils.findRequiredView(source, R.id.head_back, "method 'onBackClick'");
        view2131297394 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        SaveMicSettingFragment target = this.target;
        // A second unbind fails here instead of touching views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.head_title = null;
        target.tv_savemic_time = null;
        target.btn_start = null;

        // The anonymous listeners capture target, so removing them stops the views from calling
        // back into an unbound fragment.
        view2131296649.setOnClickListener(null);
        view2131296649 = null;
        view2131298856.setOnClickListener(null);
        view2131298856 = null;
        view2131297394.setOnClickListener(null);
        view2131297394 = null;
    }
}
