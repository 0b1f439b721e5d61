/*
 * Wires ChargeVipListDialog's view fields and close-icon click by resource id, and clears them
 * again in unbind. The one-argument constructor searches the dialog window's decor view, so it
 * works only after the content view is set. Every lookup is required and reports the quoted field
 * name when the id is missing.
 */
package cn.symetix.gallavia.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class ChargeVipListDialog_ViewBinding implements Unbinder {
    private ChargeVipListDialog target;

    /**
     * Kept only so that unbind can detach the close icon's click listener.
     */
    private View view7f090612;

    @UiThread
    public ChargeVipListDialog_ViewBinding(ChargeVipListDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChargeVipListDialog_ViewBinding(final ChargeVipListDialog target, View source) {
        this.target = target;

        View view;
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.rcv = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.rcv, "field 'rcv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onCloseClick'");
        target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
        view7f090612 = view;
        // The debouncing listener ignores rapid repeat taps, so a burst of taps triggers
        // onCloseClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
        target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
        target.tv_promotion = Utils.findRequiredViewAsType(source, R.id.tv_promotion, "field 'tv_promotion'", TextView.class);
        target.rl_promotion = Utils.findRequiredView(source, R.id.rl_promotion, "field 'rl_promotion'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ChargeVipListDialog target = this.target;
        // A second unbind on the same instance throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.rcv = null;
        target.iv_close = null;
        target.iv_icon = null;
        target.tv_promotion = null;
        target.rl_promotion = null;

        // Detaching the listener drops the anonymous class's reference to the dialog.
        view7f090612.setOnClickListener(null);
        view7f090612 = null;
    }
}
