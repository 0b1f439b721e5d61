/*
 * Toast that stays on screen for a chosen number of seconds by showing a short toast again every
 * second.
 */
package com.garretra.kshare.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Toast;

public class CustomToaster extends Toast {
	boolean mShowing = false;
	int mDuration = 2;
	public CustomToaster(Context context) {
		super(context);
	}
	
	@Override
	public void setDuration(int duration) {
		super.setDuration(Toast.LENGTH_SHORT);
		// duration is read as seconds, with a floor of 2. For example, 5 makes the timer below run
		// for 3000 ms.
		mDuration = duration < 2 ? 2 : duration;
	}
	
	@Override
	public void show() {
		super.show();
		// This flag keeps repeated show calls, including those from onTick, from starting a second
		// timer.
		if(mShowing){
			return;
		}
		mShowing = true;
		final Toast thisToast = this;
		
		new CountDownTimer((mDuration - 2) * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				thisToast.show();
			}
			
			@Override
			public void onFinish() {
				thisToast.show();
				mShowing = false;
			}
		}.start();
	}
}
