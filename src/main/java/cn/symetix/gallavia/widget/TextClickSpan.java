package cn.symetix.gallavia.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.symetix.gallavia.zone.ZoneActivity;

import com.garretra.kshare.requestobjs.Account;

/**
 * Underlined "@name" in a text; tapping it opens that user's space.
 */
public class TextClickSpan extends ClickableSpan {

	private final Context mContext;
	private final String mName;
	private final String mUid;

	/**
	 * @param name the user's name as written after the "@"
	 * @param uid  the user's id
	 */
	public TextClickSpan(Context context, String name, String uid) {
		mContext = context;
		mName = name;
		mUid = uid;
	}

	@Override
	public void onClick(View widget) {
		// Without a context or a non-empty uid, a tap does nothing.
		if (mContext == null || mUid == null || mUid.length() == 0) {
			return;
		}
		// Only the id and the name are filled in for the space screen.
		Account account = new Account();
		account.uid = mUid;
		account.setFullName(mName);
		ZoneActivity.launch(mContext, account);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(true);
	}
}
