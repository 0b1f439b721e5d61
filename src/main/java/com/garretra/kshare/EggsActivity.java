/*
 * Builds a scrollable, selectable text page listing the package and version, the current account's
 * uid, the device model, the Android release, screen size and density, the CPU core count and each
 * base request parameter. launch starts it, adding the new-task flag when the context is not an
 * activity. onCreate builds the views in code and fills them with the text from buildInfo.
 */
package com.garretra.kshare;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.API.KURL;
import com.garretra.kshare.log.SystemDevice;
import com.garretra.kshare.requestobjs.Account;

import java.util.Map;

/**
 * The settings screen's hidden page ("彩蛋", opened by tapping the title seven times): it shows
 * the build, the signed-in uid, the device and the base parameters every request carries, for
 * telling support which build and device a report comes from.
 */
public class EggsActivity extends BaseFragmentActivity {

	public static void launch(Context context) {
		Intent intent = new Intent(context, EggsActivity.class);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scrollView = new ScrollView(this);
		TextView textView = new TextView(this);
		// Converts 16 dp to pixels; at density 3.0 this gives 48 px, and the cast drops any
		// fraction.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		textView.setPadding(pad, pad, pad, pad);
		// Selectable so the listed values can be copied out.
		textView.setTextIsSelectable(true);
		textView.setText(buildInfo());
		scrollView.addView(textView);
		setContentView(scrollView);
		setTitle("彩蛋");
	}

	private String buildInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("package: ").append(getPackageName()).append('\n');
		// Any exception while reading this package's info prints a dash as the version instead of
		// ending the screen.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			sb.append("version: ").append(info.versionName).append(" (").append(info.versionCode).append(")\n");
		} catch (Exception e) {
			sb.append("version: -\n");
		}
		Account account = Session.getCurrentAccount();
		// With no signed-in account the uid reads -1.
		sb.append("uid: ").append(account == null ? "-1" : account.uid).append('\n');
		sb.append('\n');
		sb.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
		sb.append("android: ").append(Build.VERSION.RELEASE).append(" (sdk ").append(Build.VERSION.SDK_INT).append(")\n");
		DisplayMetrics dm = getResources().getDisplayMetrics();
		sb.append("screen: ").append(dm.widthPixels).append('x').append(dm.heightPixels)
				.append(" density ").append(dm.density).append('\n');
		sb.append("cpu cores: ").append(SystemDevice.getNumCores()).append('\n');
		sb.append('\n');
		// Writes one "key: value" line per base parameter, in the map's own iteration order.
		for (Map.Entry<String, String> entry : KURL.baseParameter.entrySet()) {
			sb.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
		}
		return sb.toString();
	}
}
