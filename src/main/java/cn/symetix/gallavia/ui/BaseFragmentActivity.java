/*
 * Base activity that ties the status bar, background tracking and app-wide broadcasts to the
 * lifecycle. onCreate registers BaseReceiver unless the subclass turned it off, and onPostCreate
 * sets up ImmersionBar. onStart and onStop flip isRunningInBg, and onDestroy releases both the
 * receiver and the bar. BaseReceiver checks isRunningInBg before acting, so stopped activities
 * ignore both broadcasts. Back presses are offered to the visible fragment tree before the
 * activity handles them.
 */
package cn.symetix.gallavia.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gyf.barlibrary.ImmersionBar;

import cn.gallavia.blackbeauty.base.ui.BaseActivity;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.utils.Toaster;

import java.util.List;

/**
 * Base activity of the app's screens. It keeps the status bar in step with the theme, tracks
 * whether the activity is in the background, and listens for two app-wide broadcasts: the
 * finish broadcast, which closes the activity in the foreground so the one that sent it comes
 * back, and the banned broadcast, which tells the user a function is restricted.
 */
public class BaseFragmentActivity extends BaseActivity {

	/** Log tag for the screens that have none of their own. */
	protected static final String TAG = "BaseFragmentActivity";

	public static final String ACTION_FINISH_ACTIVITY = "finish_activity_broadcast";
	public static final String ACTION_BANNED = "banned_broadcast";
	public static final String EXTRA_BANNED_MSG = "msg";

	/** True from onStop until the activity is started again. */
	public boolean isRunningInBg = false;

	protected ImmersionBar mImmersionBar;

	/** Subclasses that want no finish or banned broadcasts set this false before super.onCreate. */
	protected boolean isRegisterUpdateUIReceiver = true;

	private BroadcastReceiver mBaseReceiver;

	/**
	 * Sends the banned broadcast inside the app. The activity in the foreground shows the message,
	 * or the default message of error 21 when it is empty.
	 */
	public static void sendBannedBroadcast(String msg) {
		// The application context lets this be called from code that has no activity; if it is not
		// there yet, nothing is sent.
		Context context = KShareApplication.getInstance();
		if (context == null) {
			return;
		}
		Intent intent = new Intent(ACTION_BANNED);
		// Restricted to this app's package, so only the app's own receivers get it.
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_BANNED_MSG, msg);
		context.sendBroadcast(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isRegisterUpdateUIReceiver) {
			registerBaseReceiver(this);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Subclasses set their content view in onCreate, so the bar is set up after it.
		initImmersionBar();
	}

	/** Sets up the status bar: dark font on a light theme. */
	protected void initImmersionBar() {
		mImmersionBar = ImmersionBar.with(this);
		mImmersionBar.statusBarDarkFont(isLightTheme());
		mImmersionBar.init();
	}

	/** Switches the status bar font to dark (true) or light (false). */
	public void switchBarDark(boolean dark) {
		// This can run before onPostCreate, so the bar is created here when needed.
		if (mImmersionBar == null) {
			mImmersionBar = ImmersionBar.with(this);
		}
		mImmersionBar.statusBarDarkFont(dark);
		mImmersionBar.init();
	}

	/**
	 * Registers the receiver of the finish and banned broadcasts. Any earlier one is dropped first,
	 * so calling this twice never leaves two receivers.
	 */
	public void registerUpdateUIReceiver(Context context) {
		registerBaseReceiver(context);
	}

	public void unregisterUpdateUIReceiver(Context context) {
		unregisterBaseReceiver(context);
	}

	// Kept apart from the public pair so that subclasses overriding it keep this receiver.
	private void registerBaseReceiver(Context context) {
		if (mBaseReceiver != null) {
			unregisterBaseReceiver(context);
		}
		mBaseReceiver = new BaseReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_FINISH_ACTIVITY);
		filter.addAction(ACTION_BANNED);
		// From API 33, registration can take an export flag; RECEIVER_NOT_EXPORTED keeps
		// broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(mBaseReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(mBaseReceiver, filter);
		}
	}

	private void unregisterBaseReceiver(Context context) {
		if (mBaseReceiver != null) {
			try {
				context.unregisterReceiver(mBaseReceiver);
			} catch (IllegalArgumentException e) {
				// already unregistered
			}
			// The field is cleared even if the receiver was already gone, so later calls do
			// nothing.
			mBaseReceiver = null;
		}
	}

	/** The back key goes to the shown fragments first; the activity's own back runs when none takes it. */
	@Override
	public void onBackPressed() {
		if (!shownFragmentTookBack(getSupportFragmentManager())) {
			super.onBackPressed();
		}
	}

	/** Asks the shown fragments, the last added first and each one's own shown fragments before it. */
	private static boolean shownFragmentTookBack(FragmentManager manager) {
		List<Fragment> fragments = manager.getFragments();
		// Walks from the last added fragment down, so the top-most visible one answers first. A
		// parent gets the back press only after none of its visible children took it.
		for (int i = fragments.size() - 1; i >= 0; i--) {
			Fragment fragment = fragments.get(i);
			// A hidden fragment is skipped along with all its children.
			if (fragment.isVisible() && (shownFragmentTookBack(fragment.getChildFragmentManager())
					|| fragment instanceof cn.symetix.gallavia.input.BaseFragment
					&& ((cn.symetix.gallavia.input.BaseFragment) fragment).onBackPressed())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Cleared in onStart rather than onResume, so a paused activity that is still visible,
		// such as one behind a dialog, counts as foreground.
		isRunningInBg = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isRunningInBg = true;
	}

	@Override
	protected void onDestroy() {
		// Runs on every destroy; if the receiver was never registered, the null check in
		// unregisterBaseReceiver makes this a no-op.
		unregisterBaseReceiver(this);
		if (mImmersionBar != null) {
			mImmersionBar.destroy();
			mImmersionBar = null;
		}
		super.onDestroy();
	}

	private class BaseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_FINISH_ACTIVITY.equals(action)) {
				// Activities in the background stay, so the sender (waiting behind this one)
				// comes to the front.
				if (!isRunningInBg && !isFinishing()) {
					finish();
				}
			} else if (ACTION_BANNED.equals(action)) {
				// Stopped or finishing activities stay silent, so screens waiting in the back
				// stack don't each show the toast.
				if (isRunningInBg || isFinishing()) {
					return;
				}
				String msg = intent.getStringExtra(EXTRA_BANNED_MSG);
				if (TextUtils.isEmpty(msg)) {
					msg = ContextError.errorDict.get(21);
				}
				Toaster.showShortToast(msg);
			}
		}
	}
}
