package cn.symetix.gallavia.alipay;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Small UI helpers of the payment and gift screens.
 */
public class BaseHelper {

	/** Shows and returns a progress dialog with the given title and message. */
	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		// show() needs a context that can host a window, such as an activity, and must be called
		// on the main thread.
		dialog.show();
		return dialog;
	}
}
