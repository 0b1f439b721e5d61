/*
 * Copies view references from an inflated layout into PendantFragment's fields and routes
 * confirm-button taps to its onConfirmClick. unbind clears every field it set and detaches the
 * listener; a second unbind throws.
 */
package cn.symetix.gallavia.zone.pendant;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.widget.PendantView;
import cn.symetix.gallavia.widget.TabPageIndicator;

import com.kuaiyuhudong.djshow.R;

public class PendantFragment_ViewBinding implements Unbinder {

    /**
     * Nulled by unbind, which is how a repeated unbind is detected.
     */
    private PendantFragment target;
    /**
     * Kept separately so unbind can remove the listener after target.btn_confirm has been cleared.
     */
    private View btnConfirmView;

    public PendantFragment_ViewBinding(final PendantFragment target, View source) {
        this.target = target;

        target.head_title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'head_title'", TextView.class);
        target.head_back = Utils.findRequiredView(source, R.id.head_back, "field 'head_back'");
        target.pv_head = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.pv_head, "field 'pv_head'", PendantView.class);
        target.iv_face = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.iv_face, "field 'iv_face'", ImageView.class);
        View view;
        // One lookup feeds both the field and the click listener, so a missing button fails
        // binding with a message naming both.
        view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.btn_confirm, "field 'btn_confirm' and method 'onConfirmClick'");
        target.btn_confirm = Utils.castView(view, cn.symetix.gallavia.R.id.btn_confirm, "field 'btn_confirm'", Button.class);
        btnConfirmView = view;
        // Repeated taps arriving before the previous click is handled are dropped, so a double tap
        // runs onConfirmClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmClick();
            }
        });
        target.indicator = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.indicator, "field 'indicator'", TabPageIndicator.class);
        target.pager = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.pager, "field 'pager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        PendantFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.head_title = null;
        target.head_back = null;
        target.pv_head = null;
        target.iv_face = null;
        target.btn_confirm = null;
        target.indicator = null;
        target.pager = null;

        // Removing the listener stops the button from holding the anonymous listener, and through
        // it the fragment, after unbinding.
        btnConfirmView.setOnClickListener(null);
        btnConfirmView = null;
    }
}
