package com.solrovel.djshow.ui.other;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Switches a comment bar between the soft keyboard and a content panel (emoji, GIF, liked and
 * recent pages) that takes the keyboard's place and height. While switching, the weighted view
 * above the bar is held at its current height so the bar does not jump. The listener hears
 * onOpen when the panel or the keyboard comes up and onClose when both are gone.
 */
public class EmotionKeyboard {

    /**
     * Time after a switch before the weighted view gets its weight back, so the keyboard or panel
     * has finished resizing the window first.
     */
    private static final long UNLOCK_DELAY_MS = 200;

    public interface SwitchListener {
        void onOpen();

        void onClose();
    }

    private final Activity mActivity;
    private final InputMethodManager mInputManager;
    private View mContentView;
    private View mWeightContent;
    private EditText mEditText;
    private SwitchListener mListener;
    /**
     * Set from the visible frame on each layout pass; interceptBackPress also clears it at once.
     */
    private boolean mSoftInputShown;
    /**
     * Last state sent to the listener, so onOpen and onClose come only on a change.
     */
    private boolean mOpen;
    /**
     * Last measured keyboard height in px; 0 until a keyboard has been seen, and the panel then
     * keeps its layout height.
     */
    private int mKeyboardHeight;
    /**
     * Weight from before the first lock; mLocked keeps a repeated lock from saving the 0 it set
     * itself.
     */
    private float mSavedWeight;
    private boolean mLocked;

    private EmotionKeyboard(Activity activity) {
        mActivity = activity;
        mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionKeyboard with(Activity activity) {
        return new EmotionKeyboard(activity);
    }

    /**
     * The panel shown in the keyboard's place.
     */
    public EmotionKeyboard setContentView(View contentView) {
        mContentView = contentView;
        return this;
    }

    /**
     * The weighted view above the bar, held at its height while switching.
     */
    public EmotionKeyboard setWeightContent(View weightContent) {
        mWeightContent = weightContent;
        return this;
    }

    public EmotionKeyboard setEditText(EditText editText) {
        mEditText = editText;
        return this;
    }

    public EmotionKeyboard setListener(SwitchListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Call after the setters: it reads mEditText to choose the watched view, and a later
     * setEditText gets no touch handling. Each call adds another layout listener.
     */
    public EmotionKeyboard build() {
        if (mEditText != null) {
            // Touching the text box while the panel is up swaps the panel for the keyboard.
            mEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Acts on ACTION_UP only, once per tap; returning false lets the text box
                    // still take focus and place the cursor.
                    if (event.getAction() == MotionEvent.ACTION_UP && isContentLayoutShow()) {
                        lockWeightContent();
                        hideContentLayout();
                        showSoftInput();
                        unlockWeightContentDelayed();
                    }
                    return false;
                }
            });
        }
        // Without a text box the window's decor view is watched and measured.
        final View root = mEditText != null ? mEditText.getRootView() : mActivity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                root.getWindowVisibleDisplayFrame(frame);
                // Screen space below the visible frame; e.g. heightPixels 2400 and frame.bottom
                // 1500 give 900 px, above 2400 / 5 = 480, so it counts as a keyboard.
                int height = root.getResources().getDisplayMetrics().heightPixels - frame.bottom;
                // Anything shorter than a fifth of the screen is a navigation bar, not a keyboard.
                mSoftInputShown = height > root.getResources().getDisplayMetrics().heightPixels / 5;
                // Height is only taken while shown, so the panel opens at the last keyboard height
                // seen.
                if (mSoftInputShown) {
                    mKeyboardHeight = height;
                }
                // Runs on every layout pass; notifyState passes on only changes.
                notifyState();
            }
        });
        return this;
    }

    public boolean isSoftInputShown() {
        return mSoftInputShown;
    }

    public boolean isContentLayoutShow() {
        return mContentView != null && mContentView.getVisibility() == View.VISIBLE;
    }

    /**
     * A tap on a panel tab: with the panel up it gives way to the keyboard, otherwise the panel
     * comes up in the keyboard's place.
     */
    public void showContentLayoutCondition() {
        // Locked before switching so the weighted view keeps its height while keyboard and panel
        // trade places.
        lockWeightContent();
        if (isContentLayoutShow()) {
            hideContentLayout();
            showSoftInput();
        } else {
            showContentLayout();
        }
        unlockWeightContentDelayed();
    }

    public void showContentLayout() {
        if (mContentView == null) {
            return;
        }
        // Until a keyboard has been measured the panel keeps its layout height.
        if (mKeyboardHeight > 0) {
            ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
            if (lp != null) {
                lp.height = mKeyboardHeight;
                mContentView.setLayoutParams(lp);
            }
        }
        // Keyboard asked to hide before the panel shows, so the panel takes its place instead of
        // stacking above it.
        hideSoftInput();
        mContentView.setVisibility(View.VISIBLE);
        // The panel alone makes the state open; the keyboard going away is seen later by the
        // layout listener.
        notifyState();
    }

    public void showSoftInput() {
        if (mEditText == null) {
            return;
        }
        // Focus first; the keyboard request is posted so it runs after the focus change and
        // pending layout.
        mEditText.requestFocus();
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                mInputManager.showSoftInput(mEditText, 0);
            }
        });
    }

    /**
     * Closes the panel and the keyboard; true when either was up.
     */
    public boolean interceptBackPress() {
        // Read before hiding, since both checks are false afterwards.
        boolean wasOpen = isContentLayoutShow() || mSoftInputShown;
        hideContentLayout();
        hideSoftInput();
        // Cleared at once instead of waiting for the layout pass, so onClose is heard right away.
        mSoftInputShown = false;
        notifyState();
        return wasOpen;
    }

    private void hideContentLayout() {
        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
        }
    }

    private void hideSoftInput() {
        // Without a text box the decor view's window token is used to close the keyboard.
        View target = mEditText != null ? mEditText : mActivity.getWindow().getDecorView();
        mInputManager.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    private void notifyState() {
        boolean open = isContentLayoutShow() || mSoftInputShown;
        if (open == mOpen) {
            return;
        }
        mOpen = open;
        if (mListener != null) {
            if (open) {
                mListener.onOpen();
            } else {
                mListener.onClose();
            }
        }
    }

    private void lockWeightContent() {
        // Only a LinearLayout child has a weight to hold; other views are left alone.
        if (mWeightContent == null || !(mWeightContent.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mWeightContent.getLayoutParams();
        // Only the first lock before an unlock saves the weight; a repeat would save 0.
        if (!mLocked) {
            mSavedWeight = lp.weight;
            mLocked = true;
        }
        // Fixed at its current pixel height with no weight, so the window resize does not move the
        // bar.
        lp.height = mWeightContent.getHeight();
        lp.weight = 0f;
        mWeightContent.setLayoutParams(lp);
    }

    private void unlockWeightContentDelayed() {
        if (mWeightContent == null) {
            return;
        }
        mWeightContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Several delayed unlocks may be queued; the first one restores, the rest find the
                // view unlocked.
                if (!mLocked || !(mWeightContent.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
                    return;
                }
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mWeightContent.getLayoutParams();
                lp.weight = mSavedWeight;
                // Height goes to 0, as weighted sizing expects, not to its value from before the
                // lock.
                lp.height = 0;
                mWeightContent.setLayoutParams(lp);
                mLocked = false;
            }
        }, UNLOCK_DELAY_MS);
    }
}
