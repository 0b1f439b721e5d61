/*
 * LinearLayout that passes each size change, with new and old width and height, to one optional
 * listener after the default handling and a debug log.
 */
package cn.symetix.gallavia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garretra.kshare.utils.ULog;

public class SizeChangedLinearLayout extends LinearLayout {
	
	private static final String TAG = "SizeChangedLinearLayout";

	public interface onSizeChangedListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	/**
	 * Null means no listener, in which case size changes are only logged.
	 */
	private onSizeChangedListener mSizeChanged = null;
	
	public SizeChangedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SizeChangedLinearLayout(Context context) {
		super(context);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		ULog.d(TAG,  "onSizeChanged");
		if (mSizeChanged != null) {
			mSizeChanged.onSizeChanged(w, h, oldw, oldh);
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops the callbacks.
	 */
	public void setSizeChanged(onSizeChangedListener listener) {
		mSizeChanged = listener;
	}
}
