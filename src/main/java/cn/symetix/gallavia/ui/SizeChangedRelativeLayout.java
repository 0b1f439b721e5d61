/*
 * RelativeLayout that logs each size change with new and old dimensions, e.g. "onSizeChanged:
 * 1080x1200 <- 1080x1920", then notifies one optional listener. The listener gets no sizes, so it
 * must read them from the view itself.
 */
package cn.symetix.gallavia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.garretra.kshare.utils.ULog;

public class SizeChangedRelativeLayout extends RelativeLayout {
	
	private static final String TAG = "SizeChangedRelativeLayout";

	public interface onSizeChangedListener {
		void onSizeChanged();
	}

	private onSizeChangedListener mSizeChanged = null;
	
	public SizeChangedRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SizeChangedRelativeLayout(Context context) {
		super(context);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		ULog.d(TAG,  "onSizeChanged: " + w + "x" + h + " <- " + oldw + "x" + oldh);
		if (mSizeChanged != null) {
			// Called after the default handling, so the view already reports its new width and
			// height.
			mSizeChanged.onSizeChanged();
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops the callbacks.
	 */
	public void setSizeChanged(onSizeChangedListener listener) {
		mSizeChanged = listener;
	}
}
