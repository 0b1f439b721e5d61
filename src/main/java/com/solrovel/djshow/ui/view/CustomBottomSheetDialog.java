/*
 * A bottom sheet dialog that opens fully expanded: setContentView captures the sheet's behavior
 * from the content's parent frame, and onStart sets it to expanded each time the dialog starts.
 */
package com.solrovel.djshow.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 *
 * 类描述：继承自BottomSheetDialog
 */

public class CustomBottomSheetDialog extends BottomSheetDialog {

    private BottomSheetBehavior<FrameLayout> mBehavior;

    public CustomBottomSheetDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Must follow super, because the parent frame exists only once super has placed the view;
        // the parent must be a FrameLayout carrying a BottomSheetBehavior.
        mBehavior = BottomSheetBehavior.from((FrameLayout) view.getParent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Stays null when content was set through a setContentView overload not overridden here.
        if (mBehavior != null) {
            //修改默认为展开状态
            mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
