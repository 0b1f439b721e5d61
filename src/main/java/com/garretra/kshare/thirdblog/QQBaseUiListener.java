/*
 * Package-private no-op IUiListener; unless a subclass overrides them, completion, error and
 * cancel are all ignored.
 */
package com.garretra.kshare.thirdblog;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QQBaseUiListener implements IUiListener {
	
	@Override
    public void onComplete(Object o) {
		
	}

	@Override
	public void onError(UiError e) {

	}

	@Override
	public void onCancel() {
	}
}
