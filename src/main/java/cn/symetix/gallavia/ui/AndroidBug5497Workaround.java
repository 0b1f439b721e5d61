package cn.symetix.gallavia.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * In a full-screen window adjustResize does not shrink the content when the soft keyboard opens.
 * This helper watches the visible area of the activity's content and sets the content height to
 * it, and tells a listener when the keyboard shows or hides.
 */
public class AndroidBug5497Workaround {

	public interface KeyboardListener {
		void onShow();

		void onHide();
	}

	/** The keyboard counts as shown when it covers more than a quarter of the height. */
	private static final int KEYBOARD_RATIO = 4;

	private final View mChildOfContent;
	private final ViewGroup.LayoutParams mChildLayoutParams;
	private final KeyboardListener mListener;
	private int mUsableHeightPrevious;
	private boolean mKeyboardShown;

	public static void assistActivity(Activity activity, KeyboardListener listener) {
		// Nothing holds the instance except the layout listener it registers, which keeps it
		// alive.
		new AndroidBug5497Workaround(activity, listener);
	}

	private AndroidBug5497Workaround(Activity activity, KeyboardListener listener) {
		mListener = listener;
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildLayoutParams = mChildOfContent == null ? null : mChildOfContent.getLayoutParams();
		// A content view without a child gets no listener, so nothing is resized.
		if (mChildOfContent != null) {
			mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
		}
	}

	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		// Layout passes that leave the visible height unchanged return here, so the requestLayout
		// below does not repeat forever.
		if (usableHeightNow == mUsableHeightPrevious) {
			return;
		}
		int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
		int heightDifference = usableHeightSansKeyboard - usableHeightNow;
		// With a 2000 px root, a visible height of 1200 leaves 800 > 500, so the keyboard counts
		// as shown. A 150 px gap, such as a navigation bar, does not.
		boolean shown = heightDifference > usableHeightSansKeyboard / KEYBOARD_RATIO;
		if (shown) {
			// This equals usableHeightNow: the content shrinks to the visible area.
			mChildLayoutParams.height = usableHeightSansKeyboard - heightDifference;
		} else {
			mChildLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		mChildOfContent.requestLayout();
		mUsableHeightPrevious = usableHeightNow;
		// The listener hears only changes between shown and hidden, not every resize.
		if (mListener != null && shown != mKeyboardShown) {
			if (shown) {
				mListener.onShow();
			} else {
				mListener.onHide();
			}
		}
		mKeyboardShown = shown;
	}

	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		return r.bottom - r.top;
	}
}
