package cn.symetix.gallavia.ui;

import android.content.Context;
import android.content.Intent;

/**
 * Web page opened from the settings and login screens (agreement, privacy, recommend pages) under
 * a fixed title given by the caller.
 */
public class SettingAboutActivity extends SimpleWebView {

	public static void launch(Context context, String title, String url) {
		launch(context, title, url, true);
	}

	/**
	 * @param themeParam whether the page takes the theme parameter; a local file (such as one in
	 *                   the assets) does not, and its url is kept as it is.
	 */
	public static void launch(Context context, String title, String url, boolean themeParam) {
		if (context == null) {
			return;
		}
		SimpleWebViewParams params = new SimpleWebViewParams().title(title).isMustShow(true).showTitle(true);
		// With the theme parameter the url goes through params.url. Otherwise it is stored
		// unchanged under the url key.
		if (themeParam) {
			params.url(url);
		} else {
			params.arguments.putString("url", url);
		}
		Intent intent = new Intent(context, SettingAboutActivity.class);
		intent.putExtra("bundle", params.arguments);
		context.startActivity(intent);
	}
}
