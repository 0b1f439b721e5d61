package cn.symetix.gallavia.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Switches an input bar between the soft keyboard and an emotion panel in the same place.
 * While switching, the content view above is held at its current height, so the screen does not
 * jump when one of the two goes and the other comes. The panel takes the keyboard's last height.
 */
public class EmotionKeyboard {

	/**
	 * Time for the keyboard or the panel to finish appearing before the content's height is let
	 * go.
	 */
	private static final long UNLOCK_DELAY_MS = 200;

	private final Activity mActivity;
	private final InputMethodManager mInputManager;
	private View mEmotionButton;
	private View mEmotionView;
	private View mContentView;
	private EditText mEditText;
	private boolean mIsAdjust = true;
	private boolean mSoftInputShown = false;
	/**
	 * The last keyboard height seen; 0 until the keyboard has been up once, and until then the
	 * panel keeps its own layout height.
	 */
	private int mKeyboardHeight = 0;
	private int mSavedHeight;
	private float mSavedWeight;
	private boolean mLocked = false;

	private EmotionKeyboard(Activity activity) {
		mActivity = activity;
		mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static EmotionKeyboard with(Activity activity) {
		// Each call gives a new instance with its own listeners.
		return new EmotionKeyboard(activity);
	}

	/** The button that toggles between the panel and the keyboard. */
	public EmotionKeyboard bindToEmotionButton(View emotionButton) {
		mEmotionButton = emotionButton;
		return this;
	}

	public EmotionKeyboard setEmotionView(View emotionView) {
		mEmotionView = emotionView;
		return this;
	}

	/** The view above the input bar, whose height is held while switching. */
	public EmotionKeyboard bindToContent(View contentView) {
		mContentView = contentView;
		return this;
	}

	public EmotionKeyboard bindToEditText(EditText editText) {
		mEditText = editText;
		return this;
	}

	/** true: the window resizes for the keyboard; false: it pans. */
	public EmotionKeyboard setIsAdjust(boolean isAdjust) {
		mIsAdjust = isAdjust;
		return this;
	}

	/** Whether the keyboard is up when the keyboard is built. */
	public EmotionKeyboard setSoftInputStatus(boolean shown) {
		mSoftInputShown = shown;
		return this;
	}

	public EmotionKeyboard build() {
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| (mIsAdjust ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				: WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN));
		if (mEditText != null) {
			mEditText.setOnTouchListener((View v, MotionEvent event) -> {
				if (event.getAction() == MotionEvent.ACTION_UP && isEmotionShown()) {
					// Lock, switch, unlock: the content keeps its height while the panel goes and
					// the keyboard comes.
					lockContentHeight();
					hideEmotionLayout(true);
					unlockContentHeightDelayed();
				}
				// false lets the EditText handle the touch as usual, so the cursor still moves.
				return false;
			});
		}
		if (mEmotionButton != null) {
			mEmotionButton.setOnClickListener(v -> {
				if (isEmotionShown()) {
					lockContentHeight();
					hideEmotionLayout(true);
					unlockContentHeightDelayed();
				} else if (isSoftInputShown()) {
					lockContentHeight();
					showEmotionLayout();
					unlockContentHeightDelayed();
				} else {
					// Neither is up, so nothing is swapped and no lock is needed; the content
					// gives the panel room.
					showEmotionLayout();
				}
			});
		}
		View root = mActivity.getWindow().getDecorView();
		root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
			int height = computeKeyboardHeight();
			// Runs on every layout of the window; the height is kept only while positive, so the
			// panel gets the last real keyboard height.
			mSoftInputShown = height > 0;
			if (height > 0) {
				mKeyboardHeight = height;
			}
		});
		return this;
	}

	/** Closes the emotion panel if it is open; true when it was, so Back is used up. */
	public boolean interceptBackPress() {
		if (isEmotionShown()) {
			// Back closes the panel without bringing up the keyboard.
			hideEmotionLayout(false);
			return true;
		}
		return false;
	}

	public boolean isSoftInputShown() {
		return mSoftInputShown;
	}

	private boolean isEmotionShown() {
		return mEmotionView != null && mEmotionView.getVisibility() == View.VISIBLE;
	}

	private void showEmotionLayout() {
		if (mEmotionView == null) {
			return;
		}
		if (mKeyboardHeight > 0) {
			ViewGroup.LayoutParams lp = mEmotionView.getLayoutParams();
			if (lp != null) {
				lp.height = mKeyboardHeight;
				// The panel takes exactly the keyboard's height, so the content above does not
				// move when they swap.
				mEmotionView.setLayoutParams(lp);
			}
		}
		hideSoftInput();
		mEmotionView.setVisibility(View.VISIBLE);
	}

	private void hideEmotionLayout(boolean showSoftInput) {
		if (mEmotionView != null) {
			mEmotionView.setVisibility(View.GONE);
		}
		if (showSoftInput) {
			showSoftInput();
		}
	}

	private void showSoftInput() {
		if (mEditText == null) {
			return;
		}
		mEditText.requestFocus();
		// Posted so the keyboard is asked for after the focus change has taken effect.
		mEditText.post(() -> mInputManager.showSoftInput(mEditText, 0));
	}

	private void hideSoftInput() {
		// Any view in the window gives its token; the decor view serves when there is no EditText.
		View target = mEditText != null ? mEditText : mActivity.getWindow().getDecorView();
		mInputManager.hideSoftInputFromWindow(target.getWindowToken(), 0);
	}

	/** Fixes the content's height to what it is now, taking it out of the weight sharing. */
	private void lockContentHeight() {
		if (mContentView == null) {
			return;
		}
		ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
		if (lp == null) {
			return;
		}
		// Saved only on the first lock; a second lock before the delayed unlock would otherwise
		// save the locked height as the original.
		if (!mLocked) {
			mSavedHeight = lp.height;
			mSavedWeight = lp instanceof LinearLayout.LayoutParams ? ((LinearLayout.LayoutParams) lp).weight : 0f;
			mLocked = true;
		}
		// A fixed pixel height and weight 0, since a weighted LinearLayout would still resize the
		// content.
		lp.height = mContentView.getHeight();
		if (lp instanceof LinearLayout.LayoutParams) {
			((LinearLayout.LayoutParams) lp).weight = 0f;
		}
		mContentView.setLayoutParams(lp);
	}

	private void unlockContentHeightDelayed() {
		if (mContentView == null) {
			return;
		}
		mContentView.postDelayed(() -> {
			ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
			// An earlier delayed task already restored it; of several pending unlocks only the
			// first one acts.
			if (lp == null || !mLocked) {
				return;
			}
			lp.height = mSavedHeight;
			if (lp instanceof LinearLayout.LayoutParams) {
				((LinearLayout.LayoutParams) lp).weight = mSavedWeight;
			}
			mLocked = false;
			mContentView.setLayoutParams(lp);
		}, UNLOCK_DELAY_MS);
	}

	/** Height the keyboard covers at the bottom of the window, 0 when it is down. */
	private int computeKeyboardHeight() {
		Rect r = new Rect();
		View decor = mActivity.getWindow().getDecorView();
		decor.getWindowVisibleDisplayFrame(r);
		int screenHeight = decor.getRootView().getHeight();
		// Only more than a fifth of the screen counts as a keyboard: on a 2000 px screen, over 400
		// px.
		int covered = screenHeight - r.bottom;
		// Small differences are navigation bars, not a keyboard.
		return covered > screenHeight / 5 ? covered : 0;
	}
}
