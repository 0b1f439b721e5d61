/*
 * Wires the annotated view fields of CommonInputFragment to views in an inflated layout, and
 * clears them again. The constructor looks up each required id in source, throwing if one is
 * missing, and casts it to the field's type. It also attaches debounced click listeners that call
 * onIvStateClick and onSendBtnClick. unbind nulls every field and detaches both listeners, and it
 * can succeed only once.
 */
package cn.symetix.gallavia.input.input;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.widget.FastInputView;
import cn.symetix.gallavia.widget.PublishEditText;

public class CommonInputFragment_ViewBinding implements Unbinder {
    private CommonInputFragment target;

    private View ivStateView;

    private View btnSendView;

    public CommonInputFragment_ViewBinding(final CommonInputFragment target, View source) {
        this.target = target;
        target.fiv = Utils.findRequiredViewAsType(source, R.id.fiv, "field 'fiv'", FastInputView.class);
        target.ll_extra_main = Utils.findRequiredViewAsType(source, R.id.ll_extra_main, "field 'll_extra_main'", ViewGroup.class);
        target.ll_extra_left = Utils.findRequiredViewAsType(source, R.id.ll_extra_left, "field 'll_extra_left'", ViewGroup.class);
        target.ll_extra_right = Utils.findRequiredViewAsType(source, R.id.ll_extra_right, "field 'll_extra_right'", ViewGroup.class);
        target.et_msg = Utils.findRequiredViewAsType(source, R.id.et_msg, "field 'et_msg'", PublishEditText.class);
        // iv_state is fetched as a plain view first, so one reference can fill the field, be kept
        // for unbind and carry the click listener.
        View view = Utils.findRequiredView(source, R.id.iv_state, "field 'iv_state' and method 'onIvStateClick'");
        target.iv_state = Utils.castView(view, R.id.iv_state, "field 'iv_state'", ImageView.class);
        this.ivStateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvStateClick();
            }
        });
        // The send button field is a plain View, so it needs no cast.
        view = Utils.findRequiredView(source, R.id.btn_send, "field 'btn_send' and method 'onSendBtnClick'");
        target.btn_send = view;
        this.btnSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSendBtnClick();
            }
        });
        target.tv_send = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tv_send'", TextView.class);
    }

    public void unbind() {
        CommonInputFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fiv = null;
        target.ll_extra_main = null;
        target.ll_extra_left = null;
        target.ll_extra_right = null;
        target.et_msg = null;
        target.iv_state = null;
        target.btn_send = null;
        target.tv_send = null;

        // Detaching the listeners drops the reference to the fragment that they hold through the
        // final target parameter.
        this.ivStateView.setOnClickListener(null);
        this.ivStateView = null;
        this.btnSendView.setOnClickListener(null);
        this.btnSendView = null;
    }
}
