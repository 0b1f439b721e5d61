package cn.symetix.gallavia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;

/**
 * Tab indicator of the dynamic messages screen: the shared TabPageIndicator, whose tabs' title
 * and arrow views the screen changes directly.
 */
public class TabPageIndicatorDynamic extends TabPageIndicator {

	public TabPageIndicatorDynamic(Context context) {
		super(context);
	}

	public TabPageIndicatorDynamic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This returns the title view of the tab at index, as TabPageIndicator holds it.
	 */
	public TextView getChildTextView(int index) {
		return getTabTextView(index);
	}

	/** The arrow image of the tab at index. */
	public ImageView getChildImageView(int index) {
		// The arrow is searched for under the title's parent view. If the tab layout has no
		// R.id.iv_arrow, the result is null, and the cast fails if that view is not an ImageView.
		View tab = (View) getTabTextView(index).getParent();
		return (ImageView) tab.findViewById(R.id.iv_arrow);
	}
}
