/*
 * Stand-in for KeyboardChangeListener (com.yescpu.keyboardchangelib), which Maven Central does not serve.
 * Only the members the app calls; behaviour written from those callers.
 */
package com.yescpu.keyboardchangelib;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's content for the soft keyboard: when the visible area shrinks by more than
 * a quarter of the screen the keyboard counts as shown, with that height.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /** Told when the keyboard shows or hides. */
    public interface KeyboardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View mContentView;
    private KeyboardListener mKeyboardListener;
    private boolean mShowing;
    private int mLastHeight = -1;

    public KeyboardChangeListener(Activity activity) {
        mContentView = activity.findViewById(android.R.id.content);
        if (mContentView != null) {
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public static KeyboardChangeListener create(Activity activity) {
        return new KeyboardChangeListener(activity);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        mKeyboardListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mContentView.getWindowVisibleDisplayFrame(r);
        int screenHeight = mContentView.getRootView().getHeight();
        int keyboardHeight = screenHeight - r.bottom;
        boolean showing = keyboardHeight > screenHeight / 4;
        if (showing != mShowing || (showing && keyboardHeight != mLastHeight)) {
            mShowing = showing;
            mLastHeight = keyboardHeight;
            if (mKeyboardListener != null) {
                mKeyboardListener.onKeyboardChange(showing, showing ? keyboardHeight : 0);
            }
        }
    }

    public void destroy() {
        if (mContentView != null) {
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        mKeyboardListener = null;
    }
}
