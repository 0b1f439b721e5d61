/*
 * ButterKnife binding for SimpleMessageInputFragment. The constructor fills the fragment's eight
 * view fields from the inflated layout, and unbind nulls them again so the fragment stops
 * referencing those views.
 */
package cn.symetix.gallavia.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.widget.FastInputView;

public class SimpleMessageInputFragment_ViewBinding implements Unbinder {
    private SimpleMessageInputFragment target;

    /**
     * source is the root view passed to ButterKnife.bind, which the fragment supplies from
     * onCreateView.
     */
    public SimpleMessageInputFragment_ViewBinding(SimpleMessageInputFragment target, View source) {
        this.target = target;

        // Every lookup is required: ButterKnife throws if the id is missing from the layout or the
        // view has another type, and the error message names the field.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootView'", ViewGroup.class);
        target.spaceView = Utils.findRequiredView(source, R.id.space_layout, "field 'spaceView'");
        target.fastInputView = Utils.findRequiredViewAsType(source, R.id.fast_inputview, "field 'fastInputView'", FastInputView.class);
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.message_input, "field 'mEditText'", EditText.class);
        target.mEmotionBtn = Utils.findRequiredViewAsType(source, R.id.message_gif, "field 'mEmotionBtn'", ImageView.class);
        target.mMessageSend = Utils.findRequiredViewAsType(source, R.id.message_send_btn, "field 'mMessageSend'", Button.class);
        target.emotionGridLayout = Utils.findRequiredViewAsType(source, R.id.emotion_grid_layout, "field 'emotionGridLayout'", LinearLayout.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        SimpleMessageInputFragment target = this.target;
        // target is cleared first, so a second unbind call fails here instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.spaceView = null;
        target.fastInputView = null;
        target.mEditText = null;
        target.mEmotionBtn = null;
        target.mMessageSend = null;
        target.emotionGridLayout = null;
        target.bottomLayout = null;
    }
}
