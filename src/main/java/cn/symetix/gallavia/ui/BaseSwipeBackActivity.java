/*
 * Wires a SwipeBackActivityHelper into the activity's lifecycle. It is created in onCreate with
 * left-edge tracking, completed in onPostCreate and consulted by findViewById. The getters and the
 * gesture switch go through its layout, so they need onCreate to have run first.
 */
package cn.symetix.gallavia.ui;

import android.os.Bundle;
import android.view.View;

import cn.symetix.gallavia.utils.DisplayUtils;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

/**
 * Base activity that a swipe from the left edge closes.
 */
public class BaseSwipeBackActivity extends BaseFragmentActivity implements SwipeBackActivityBase {

	private SwipeBackActivityHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHelper = new SwipeBackActivityHelper(this);
		mHelper.onActivityCreate();
		if (mHelper.getSwipeBackLayout() != null) {
			mHelper.getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mHelper.onPostCreate();
	}

	@Override
	public <T extends View> T findViewById(int id) {
		// Views not found in the content are looked up through the helper. The null check covers
		// lookups made before onCreate sets mHelper.
		T v = super.findViewById(id);
		if (v == null && mHelper != null) {
			return (T) mHelper.findViewById(id);
		}
		return v;
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return mHelper.getSwipeBackLayout();
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		getSwipeBackLayout().setEnableGesture(enable);
	}

	@Override
	public void scrollToFinishActivity() {
		// The window is made translucent before sliding, so the activity underneath shows while
		// this one scrolls away.
		Utils.convertActivityToTranslucent(this);
		getSwipeBackLayout().scrollToFinishActivity();
	}

	/** Height of the status bar in px. */
	public int getStatusBarHeight() {
		return DisplayUtils.getStatusBarHeight(this);
	}
}
