/*
 * Configuration is set through chained setters before show(). onStart applies it to the dialog
 * window each time the dialog becomes visible: full width, content height, bottom gravity, the
 * chosen dim, and a transparent background so the layout's own shape shows. The layout, dim and
 * tag are written to the saved state and read back in onCreate, while the fragment manager and the
 * two listeners live only in fields. onCreateView inflates the layout and hands its root to the
 * ViewListener before returning it.
 */
package com.gallavia.yage.ui.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog fragment that shows a layout along the bottom edge of the screen, full width. The caller
 * names the layout (setLayoutRes), wires its views in the ViewListener, and may dim what lies
 * behind (setDimAmount); show() adds it under the tag given with setTag.
 */
public class BottomDialog extends DialogFragment {

    private static final float DEFAULT_DIM = 0.2f;
    private static final String KEY_LAYOUT_RES = "bottom_layout_res";
    private static final String KEY_DIM = "bottom_dim";
    private static final String KEY_TAG = "bottom_tag";

    /**
     * Set only by create and used only by show().
     */
    private FragmentManager mFragmentManager;
    /**
     * Stays 0 until setLayoutRes is called; onCreateView inflates whatever id is stored here.
     */
    private int mLayoutRes;
    /**
     * Applied as the window's dimAmount: 0 leaves the background undimmed, and 1 makes it fully
     * dark.
     */
    private float mDimAmount = DEFAULT_DIM;
    private String mTag = "BottomDialog";
    private ViewListener mViewListener;
    private OnDismissListener mOnDismissListener;

    public interface ViewListener {
        void bindView(View v);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public static BottomDialog create(FragmentManager manager) {
        BottomDialog dialog = new BottomDialog();
        dialog.mFragmentManager = manager;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title area, so the layout fills the whole dialog; theme 0 keeps the default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        if (savedInstanceState != null) {
            // After recreation the restored values replace the fields; what gets saved is whatever
            // the setters held before show().
            mLayoutRes = savedInstanceState.getInt(KEY_LAYOUT_RES);
            mDimAmount = savedInstanceState.getFloat(KEY_DIM, DEFAULT_DIM);
            mTag = savedInstanceState.getString(KEY_TAG, mTag);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_LAYOUT_RES, mLayoutRes);
        outState.putFloat(KEY_DIM, mDimAmount);
        outState.putString(KEY_TAG, mTag);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A tap outside the layout dismisses the dialog.
        getDialog().setCanceledOnTouchOutside(true);
        View v = inflater.inflate(mLayoutRes, container, false);
        if (mViewListener != null) {
            // bindView runs before the view is attached, so listeners and texts set there are
            // ready when the dialog first appears.
            mViewListener.bindView(v);
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = mDimAmount;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        // FLAG_DIM_BEHIND is what makes dimAmount take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            // Runs on every dismissal, including a tap outside, after the fragment's own handling.
            mOnDismissListener.onDismiss();
        }
    }

    public BottomDialog setViewListener(ViewListener listener) {
        mViewListener = listener;
        return this;
    }

    public BottomDialog setLayoutRes(int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }

    public BottomDialog setDimAmount(float dim) {
        mDimAmount = dim;
        return this;
    }

    public BottomDialog setTag(String tag) {
        mTag = tag;
        return this;
    }

    public BottomDialog setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
        return this;
    }

    public BottomDialog show() {
        // Adds the fragment under mTag, the same tag that findFragmentByTag would look up.
        show(mFragmentManager, mTag);
        return this;
    }
}
