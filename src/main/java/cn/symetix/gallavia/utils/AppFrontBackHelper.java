/*
 * Counts started activities through application lifecycle callbacks. The first start reports
 * onFront, and the count falling to 0 reports onBack. An activity started before register is not
 * counted, so register should come before the first activity starts.
 */
package cn.symetix.gallavia.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app goes to the background (no activity started) and back to the front, by
 * counting started activities.
 */
public class AppFrontBackHelper {

	public interface OnAppStatusListener {
		void onFront();

		void onBack();
	}

	private OnAppStatusListener mListener;
	/**
	 * The count is never below 0, because a stop with no counted start is clamped.
	 */
	private int mStartedCount = 0;

	private final Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
			mStartedCount++;
			// Only the step from 0 to 1 reports the front, so moving between activities does not.
			if (mStartedCount == 1 && mListener != null) {
				mListener.onFront();
			}
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
			mStartedCount--;
			// When switching activities, the new one starts before the old one stops, so the count
			// stays above 0 and no back event is sent.
			if (mStartedCount <= 0) {
				mStartedCount = 0;
				if (mListener != null) {
					mListener.onBack();
				}
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	};

	public void register(Application application, OnAppStatusListener listener) {
		mListener = listener;
		application.registerActivityLifecycleCallbacks(mCallbacks);
	}

	public void unRegister(Application application) {
		application.unregisterActivityLifecycleCallbacks(mCallbacks);
		// The listener is cleared after unregistering, so no late event reaches it.
		mListener = null;
	}
}
