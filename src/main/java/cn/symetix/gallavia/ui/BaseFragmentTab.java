package cn.symetix.gallavia.ui;

import cn.gallavia.blackbeauty.base.ui.BaseFragment;

/**
 * Base of the fragments shown as tabs of the main screen. The host calls updateNotify and
 * refreshData on it; isRunningInBg tells receivers whether the tab is paused.
 */
public class BaseFragmentTab extends BaseFragment {

	/** Log tag for the tabs that have none of their own. */
	protected static final String TAG = "BaseFragmentTab";

	/** True from onPause until the fragment is resumed again. */
	protected boolean isRunningInBg = false;

	/**
	 * Cleared on every resume, the first included, so a tab that comes back after a pause takes
	 * updates again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isRunningInBg = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		isRunningInBg = true;
	}
}
