package cn.symetix.gallavia.main;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

/**
 * Fragment tab host of the main screen that tells a listener about every tab selection, and
 * asks for a refresh when the tab already shown is selected again. The first selection, made
 * while the tabs are being added, is not reported.
 */
public class MyTabHost extends FragmentTabHost {

	public interface TabListener {
		/** isCurrentTab: the tab was already the current one. */
		void onTabChanged(String tabId, boolean isCurrentTab);

		void onTabRefresh(String tabId);
	}

	private TabListener mTabListener;

	public MyTabHost(Context context) {
		super(context);
	}

	public MyTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTabListener(TabListener listener) {
		mTabListener = listener;
	}

	@Override
	public void setCurrentTab(int index) {
		// Read before super changes it; comparing it with index is how a reselection is detected.
		int previous = getCurrentTab();
		boolean isCurrentTab = previous == index;
		super.setCurrentTab(index);
		// A negative previous means no tab was current yet, which is the first selection while
		// tabs are added. The listener runs after super, so getCurrentTabTag already names the new
		// tab.
		if (mTabListener == null || previous < 0) {
			return;
		}
		String tabId = getCurrentTabTag();
		mTabListener.onTabChanged(tabId, isCurrentTab);
		// A reselection gets onTabChanged with true and then onTabRefresh.
		if (isCurrentTab) {
			mTabListener.onTabRefresh(tabId);
		}
	}
}
