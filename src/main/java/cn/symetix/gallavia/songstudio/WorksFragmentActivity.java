/*
 * Hosts the recordings fragment in a full-screen FrameLayout built in code and reports page views
 * to the Umeng analytics agent. The static launch helpers start it plainly, in a new task that
 * stays out of recents, or with a Song put in a Bundle under EXTRA_SONG, which is stored in the
 * intent under EXTRA_BUNDLE. showClassify is called on first creation and again for each new
 * intent.
 */
package cn.symetix.gallavia.songstudio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.KShareUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 录音作品fragment容器
 */
public class WorksFragmentActivity extends BaseFragmentActivity {

	public static final String EXTRA_SONG = "song";
	public static final String EXTRA_BUNDLE = "bundle";

	/**
	 * The container id is set on the code-built FrameLayout and passed to KShareUtil.push, so the
	 * fragment is placed in that view.
	 */
	private int id = 1184001;

	public static void launch(Context c) {
		c.startActivity(new Intent(c, WorksFragmentActivity.class));
	}

	public static void launchNewTast(Context c) {
		Intent intent = new Intent(c, WorksFragmentActivity.class);
		// NEW_TASK lets a Context that is not an Activity start this screen. EXCLUDE_FROM_RECENTS
		// keeps the task out of the recent-apps list.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		c.startActivity(intent);
	}

	public static void launch(Context c, Song song) {
		Intent i = new Intent(c, WorksFragmentActivity.class);
		Bundle bd = new Bundle();
		// Song goes through putSerializable, so it must be Serializable.
		bd.putSerializable(EXTRA_SONG, song);
		i.putExtra(EXTRA_BUNDLE, bd);
		c.startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout contexnt = new FrameLayout(this);
		contexnt.setId(id);
		setContentView(contexnt, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// On recreation the fragment manager restores the fragment itself, so a second fragment is
		// only created on first launch.
		if (savedInstanceState == null) {
			KShareUtil.push(this, WorksFragment.newInstance(), id);
			showClassify(getIntent());
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showClassify(intent);
	}

	public void showClassify(Intent i) {

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("录音作品界面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart for the analytics agent to pair
		// the two calls.
		MobclickAgent.onPageEnd("录音作品界面");
		MobclickAgent.onPause(this);
	}
}
