/*
 * Binds a SaveMicView to its own children. tv_save and tv_kill are stored, and their clicks are
 * forwarded to addP1 and addP2 along with the clicked view. The countdown text and the progress
 * view are stored as plain fields. unbind clears all four fields and detaches both listeners, and
 * it may run only once.
 */
package cn.symetix.gallavia.room.savemic;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SaveMicView_ViewBinding implements Unbinder {
    private SaveMicView target;

    private View view2131299894;
    private View view2131299789;

    /**
     * Using the view as its own source means lookups search the SaveMicView's hierarchy, so its
     * children must be inflated first.
     */
    public SaveMicView_ViewBinding(SaveMicView view) {
        this(view, view);
    }

    public SaveMicView_ViewBinding(final SaveMicView target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_save, "field 'tv_save' and method 'addP1'");
        target.tv_save = Utils.castView(view, R.id.tv_save, "field 'tv_save'", TextView.class);
        view2131299894 = view;
        // The clicked view p0 is passed to addP1, so the handler receives the tv_save instance.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addP1(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_kill, "field 'tv_kill' and method 'addP2'");
        target.tv_kill = Utils.castView(view, R.id.tv_kill, "field 'tv_kill'", TextView.class);
        view2131299789 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addP2(p0);
            }
        });
        // This id comes from a fully qualified R class rather than the imported one, so that class
        // must define tv_count_down_time.
        target.tv_count_down_time = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.tv_count_down_time, "field 'tv_count_down_time'", TextView.class);
        target.saveMicProgressView = Utils.findRequiredViewAsType(source, R.id.saveMicProgressView, "field 'saveMicProgressView'", SaveMicProgressView.class);
    }

    @Override
    public void unbind() {
        SaveMicView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_save = null;
        target.tv_kill = null;
        target.tv_count_down_time = null;

        target.saveMicProgressView = null;

        // The held click views still carry listeners that capture target until these calls remove
        // them.
        view2131299894.setOnClickListener(null);
        view2131299894 = null;
        view2131299789.setOnClickListener(null);
        view2131299789 = null;
    }
}
