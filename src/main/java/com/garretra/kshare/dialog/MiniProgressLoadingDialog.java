/*
 * Modal loading dialog showing a progress bar and a text title, built from the MyDialog style and
 * the dialog_mini_progress_loading layout. The title is set in the constructor and can be changed
 * later.
 */
package com.garretra.kshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.symetix.gallavia.R;

public class MiniProgressLoadingDialog extends Dialog {
	private TextView titleView;
	private ProgressBar progressBar;
	public MiniProgressLoadingDialog(Context context, String title) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_mini_progress_loading);
		titleView = (TextView) findViewById(R.id.title);
		progressBar = (ProgressBar) findViewById(R.id.dialog_progress);
		
		titleView.setText(title);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}
	
	/**
	 * An overload rather than an override: calls with a String argument choose this method over
	 * Dialog.setTitle(CharSequence).
	 */
	public void setTitle(String title) {
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);
	}
}
