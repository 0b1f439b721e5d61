/*
 * Shows one song list's detail by hosting a SongListDetailFragment in a FrameLayout built in code.
 * launch passes the list id as an extra, onCreate hands it to the fragment, and onActivityResult
 * forwards results to that fragment.
 */
package cn.symetix.gallavia.songlist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.gallavia.songlist.fragment.SongListDetailFragment;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.utils.KShareUtil;

public class SongListDetailActivity extends BaseFragmentActivity {
	SongListDetailFragment sf_new;
	/**
	 * Container id used both to push the fragment and to find it again by id after recreation.
	 */
	private int SETTING_ID = 0x0031;
	
	/**
	 * slid is put as given, so a null id reaches the fragment as null; unlike the new-list screen
	 * there is no create flag.
	 */
	public static void launch(Context context, String slid) {
		Intent intent = new Intent(context, SongListDetailActivity.class);
		intent.putExtra("slid", slid);
		context.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frameLayout =  new FrameLayout(this);
		frameLayout.setId(SETTING_ID);
		setContentView(frameLayout, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// On recreation the restored fragment is taken and not pushed again, so it is not added
		// twice; sf_new is then the restored one, with its list id set again.
		sf_new = savedInstanceState == null ? new SongListDetailFragment()
				: (SongListDetailFragment) getSupportFragmentManager().findFragmentById(SETTING_ID);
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
        // Each result goes to the hosted fragment after the base class has handled it.
        if (sf_new != null) {
            sf_new.onActivityResult(requestCode, resultCode, data);
        }
    }
}
