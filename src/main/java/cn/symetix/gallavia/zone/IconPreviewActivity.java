/*
 * Shows one picture, given by its URL, on a black screen with its aspect kept; a tap anywhere
 * closes the screen.
 */
package cn.symetix.gallavia.zone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.bumptech.glide.Glide;

/**
 * A user's avatar at full size on a black screen; a tap closes it.
 */
public class IconPreviewActivity extends BaseFragmentActivity {

	private static final String EXTRA_URL = "url";

	/**
	 * A null context or an empty URL opens nothing; a context that is not an activity needs the
	 * new-task flag to start one.
	 */
	public static void launch(Context context, String url) {
		if (context == null || url == null || url.length() == 0) {
			return;
		}
		Intent intent = new Intent(context, IconPreviewActivity.class);
		intent.putExtra(EXTRA_URL, url);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	public boolean supportThemeChange() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		image.setBackgroundColor(Color.BLACK);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setOnClickListener(v -> finish());
		setContentView(image);
		// The view is built in code rather than from a layout, and Glide loads the URL taken from
		// the launching intent into it.
		Glide.with(this).load(getIntent().getStringExtra(EXTRA_URL)).into(image);
	}
}
