package cn.symetix.gallavia.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tab indicator of its screen; the tab strip is the shared TabPageIndicator.
 */
public class TabPageIndicator3 extends TabPageIndicator {

	/**
	 * This class adds nothing to TabPageIndicator beyond these constructors.
	 */
	public TabPageIndicator3(Context context) {
		super(context);
	}

	public TabPageIndicator3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
