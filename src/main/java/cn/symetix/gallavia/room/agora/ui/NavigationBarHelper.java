/*
 * Watches the root view's global layouts and reports height changes small enough to be the
 * navigation bar showing or hiding. Layout passes are ignored until a posted runnable marks the
 * first layout as done. The first counted height becomes the baseline, and every change then moves
 * the baseline. Changes larger than a sixth of the display height move the baseline without being
 * reported. clearListener detaches the observer and drops the view, after which the helper does
 * nothing.
 */
package cn.symetix.gallavia.room.agora.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import cn.symetix.gallavia.utils.DisplayUtils;

public class NavigationBarHelper {

    public interface OnNavigationBarChangedListener {
        /**
         * @param height 高度差大于0表示NavigationBar收回, 小于0表示显示NavigationBar
         */
        void onNavigationBarChange(int height);
    }

    private View mRootView;
    private int mRootLayoutHeight = 0;
    private boolean mLayoutCompleted;
    private OnNavigationBarChangedListener onNavigationBarChangedListener;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (!mLayoutCompleted) {
                return;
            }
            onNavigationBarStatusChange();
        }
    };

    public NavigationBarHelper(View mRootView) {
        this.mRootView = mRootView;
        onNavigationBarStatusChanged();
    }

    private void onNavigationBarStatusChanged() {

        // The posted runnable runs after the pending first layout, so initial layout passes do not
        // count as changes.
        mRootView.post(() -> mLayoutCompleted = true);

        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    private void onNavigationBarStatusChange() {
        int currentLayoutHeight = mRootView.getHeight();

        // Zero means no baseline has been taken yet.
        if (mRootLayoutHeight == 0) {
            mRootLayoutHeight = currentLayoutHeight;
        }

        if (mRootLayoutHeight != currentLayoutHeight) {
            int heightDiff = currentLayoutHeight - mRootLayoutHeight;
            if (onNavigationBarChangedListener != null &&
                    Math.abs(heightDiff) <= DisplayUtils.getDisplayHeight(mRootView.getContext()) / 6) {
                onNavigationBarChangedListener.onNavigationBarChange(heightDiff);
            }
            mRootLayoutHeight = currentLayoutHeight;
        }
    }

    public void setOnNavigationBarChangedListener(OnNavigationBarChangedListener listener) {
        onNavigationBarChangedListener = listener;
    }

    public void clearListener() {
        if (mRootView != null) {
            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            mRootView = null;
        }
    }
}
