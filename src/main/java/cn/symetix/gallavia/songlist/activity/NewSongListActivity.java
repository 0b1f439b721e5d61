/*
 * Hosts a NewSongListFragment in a full-screen FrameLayout built in code, either in create mode or
 * for an existing list id. launch picks the mode from the id it is given. onCreate copies the
 * intent extras into the fragment, and onActivityResult passes each result on to that same
 * fragment.
 */
package cn.symetix.gallavia.songlist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.gallavia.songlist.fragment.NewSongListFragment;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.utils.KShareUtil;

public class NewSongListActivity extends BaseFragmentActivity {
	NewSongListFragment sf_new;
	/**
	 * Id given to the code-built container, so the fragment can be pushed into it and found again
	 * by findFragmentById after recreation.
	 */
	private int SETTING_ID = 0x0031;

    /**
     * Create mode: the null id takes the empty branch of the overload below.
     */
    public static void launch(Context context) {
		launch(context,null);
	}

    public static void launch(Context context, String slid) {
		Intent intent = new Intent(context, NewSongListActivity.class);
        // An empty or null id means a new list. Any other id is sent with isCreate false, e.g.
        // launch(ctx, "42") opens with isCreate false and slid "42".
        if (TextUtils.isEmpty(slid)) {
            intent.putExtra("isCreate", true);
        } else {
            intent.putExtra("isCreate", false);
            intent.putExtra("slid", slid);
        }
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frameLayout =  new FrameLayout(this);
		frameLayout.setId(SETTING_ID);
		setContentView(frameLayout, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The fragment is added only on first creation; after recreation the restored fragment is
		// kept in sf_new, with its mode and list id set again, so results are forwarded to it.
		sf_new = savedInstanceState == null ? new NewSongListFragment()
				: (NewSongListFragment) getSupportFragmentManager().findFragmentById(SETTING_ID);
		// A missing extra defaults to create mode, and slid is then null, since launch puts it
		// only for a non-empty id.
		sf_new.isCreate = getIntent().getBooleanExtra("isCreate", true);
		sf_new.getSongList().slid = getIntent().getStringExtra("slid");
		if(savedInstanceState==null) {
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
}
