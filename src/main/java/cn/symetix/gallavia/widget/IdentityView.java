package cn.symetix.gallavia.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.ui.UIUtils;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.Extension;
import com.garretra.kshare.requestobjs.UrlConfig;

/**
 * Badge of a user's identity: the noble (peerage) badge, or with SHOW_ALL the VIP badge when the
 * user is no noble. A user who keeps their peerage low key shows no noble badge. The small form
 * is the square icon, the normal form the wide bar. Tapping opens the peerage page, unless
 * cancelClick was called.
 */
public class IdentityView extends AppCompatImageView {

	public enum SHOW {
		SHOW_ALL, SHOW_ONLY_NOBLE
	}

	private boolean showSmallIcon = false;

	public IdentityView(Context context) {
		super(context);
		init();
	}

	public IdentityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setScaleType(ScaleType.FIT_CENTER);
		// Taps open the peerage detail page with a signed url.
		setOnClickListener(v -> SimpleWebView.launch(getContext(), new SimpleWebView.SimpleWebViewParams()
				.url(UIUtils.addSigToUrl(UrlConfig.urlForApiKey(APIKey.APIKey_Peerage_Detail)))));
	}

	public void setShowSmallIcon(boolean small) {
		showSmallIcon = small;
	}

	public void cancelClick() {
		// setOnClickListener makes the view clickable even for null, so clickability is cleared
		// afterwards.
		setOnClickListener(null);
		setClickable(false);
	}

	/**
	 * Loads the badge the user has for show; returns false, and hides the view, when there is
	 * none.
	 */
	public boolean show(SHOW show, User user) {
		String url = user == null ? null : badgeUrl(show, user.getExtension());
		if (TextUtils.isEmpty(url)) {
			setVisibility(GONE);
			return false;
		}
		setVisibility(VISIBLE);
		GlideApp.with(getContext()).load(url).into(this);
		return true;
	}

	private String badgeUrl(SHOW show, Extension ext) {
		if (ext == null) {
			return null;
		}
		// The noble badge shows only for a positive peerage that is not kept low key.
		if (ext.peerage > 0 && ext.peerage_lowkey == 0) {
			// The icon is used for the small form or when there is no bar. If the chosen url is
			// empty, the VIP check follows.
			String url = showSmallIcon || TextUtils.isEmpty(ext.peerage_bar) ? ext.peerage_icon : ext.peerage_bar;
			if (!TextUtils.isEmpty(url)) {
				return url;
			}
		}
		// The VIP badge shows only with SHOW_ALL. An empty vip_icon hides the view in show.
		if (show == SHOW.SHOW_ALL && ext.vip > 0) {
			return ext.vip_icon;
		}
		return null;
	}
}
