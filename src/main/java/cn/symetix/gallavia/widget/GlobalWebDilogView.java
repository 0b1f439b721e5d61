package cn.symetix.gallavia.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.symetix.gallavia.ui.SimpleWebView;

import com.garretra.kshare.requestobjs.GuangChang;

/**
 * Opens an item's web page from anywhere in the app: as a web dialog over the current screen
 * when that can hold one, else as a full web page screen.
 */
public class GlobalWebDilogView {

	public static boolean launch(Context context, GuangChang.Item item) {
		// Returns false when there is nothing to open.
		if (context == null || item == null || TextUtils.isEmpty(item.url)) {
			return false;
		}
		// A finishing activity can't hold a dialog, so it falls through to the full page screen.
		if (context instanceof FragmentActivity && !((FragmentActivity) context).isFinishing()) {
			return SimpleDialogWebView.launch(context, item);
		}
		SimpleWebView.SimpleWebViewParams params = new SimpleWebView.SimpleWebViewParams()
				.title(item.title).url(item.url);
		Intent intent = new Intent(context, SimpleWebView.class);
		intent.putExtra("bundle", params.arguments);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return true;
	}
}
