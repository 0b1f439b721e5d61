/*
 * Clears and unfocuses the attached search field on the first touch that reaches this frame. While
 * that EditText has focus and interception is enabled, the gesture is taken from the children.
 * Otherwise the frame calls KeyboardUtils.hideSoftInput and intercepts as a plain FrameLayout
 * would.
 */
package cn.symetix.gallavia.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;

import cn.symetix.gallavia.utils.KeyboardUtils;

public class PMInterceptLayout extends FrameLayout {
    private EditText mEditText;
    private boolean canIntercept = true;

    public PMInterceptLayout(Context context) {
        super(context);
    }

    public PMInterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSearchView(EditText editText){
        this.mEditText = editText;
    }

    public void setCanIntercept(boolean intercept){
        canIntercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(mEditText!= null && canIntercept && mEditText.hasFocus()){
            resetSearchView();
            return true;
        }
        // The cast requires the view's context to be an Activity.
        KeyboardUtils.hideSoftInput((Activity) getContext());
        return super.onInterceptTouchEvent(ev);
    }

    private void resetSearchView() {
        mEditText.setText("");
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);
        // Nothing here makes the field focusable again, so later touches take this branch only if
        // other code restores its focusability.
        mEditText.clearFocus();
    }
}
