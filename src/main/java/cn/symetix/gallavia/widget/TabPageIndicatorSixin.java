package cn.symetix.gallavia.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tab indicator of its screen; the tab strip is the shared TabPageIndicator.
 */
public class TabPageIndicatorSixin extends TabPageIndicator {

	/**
	 * This class adds nothing to TabPageIndicator beyond these constructors.
	 */
	public TabPageIndicatorSixin(Context context) {
		super(context);
	}

	public TabPageIndicatorSixin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
