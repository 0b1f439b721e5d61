/*
 * Hosts a SongListStudioFragment full screen under a light status bar, for the list id and
 * OptionType given to launch. The intent extras are written into the fragment only when it is
 * first created; a fragment restored later is not given them again. Activity results and back
 * presses are forwarded to the fragment.
 */
package cn.symetix.gallavia.songlist.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.gallavia.songlist.fragment.SongListStudioFragment;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.utils.KShareUtil;

public class SongListStudioActivity extends BaseFragmentActivity {
	SongListStudioFragment sf_new;
	private int SETTING_ID = 0x0031;

	public static void launch(Context context, String slid, SongListStudioFragment.OptionType type) {
		Intent intent = new Intent(context, SongListStudioActivity.class);
		intent.putExtra("slid", slid);
		// The OptionType is put as an extra and cast back from getSerializableExtra in onCreate,
		// so it has to stay Serializable.
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), hence the version check and
		// the InlinedApi suppression; older devices keep the default window layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
		FrameLayout frameLayout =  new FrameLayout(this);
		frameLayout.setId(SETTING_ID);
		setContentView(frameLayout, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// On recreation the restored fragment, which keeps its list and mode itself, is taken as
		// sf_new, so results and back reach it.
		sf_new = savedInstanceState == null ? new SongListStudioFragment()
				: (SongListStudioFragment) getSupportFragmentManager().findFragmentById(SETTING_ID);
		if(savedInstanceState==null) {
			// A new fragment must already hold a non-null mSongList, since only its slid is set
			// here.
			sf_new.mSongList.slid = getIntent().getStringExtra("slid");
			sf_new.optionType = (SongListStudioFragment.OptionType) getIntent().getSerializableExtra("type");
			KShareUtil.push(this, sf_new, SETTING_ID);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (sf_new != null) {
			sf_new.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// The base class handles the press before the fragment's onBackPressed runs, so the
		// fragment is told afterwards and cannot cancel what the base class did.
		super.onBackPressed();
		if (sf_new != null) {
			sf_new.onBackPressed();
		}
	}
}
