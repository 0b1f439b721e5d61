/*
 * Hosts FarmilyRoomFragment in a full-screen FrameLayout built in code. On a fresh start it pushes
 * a new fragment with its header flag set. On restore it finds the existing fragment by the
 * container id. Each resume checks whether the account has a club id; if it does, the screen opens
 * MyFarmilyFragmentActivity for that club and closes.
 */
package cn.symetix.gallavia.room.farmily;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.Session;
import com.garretra.kshare.utils.KShareUtil;

public class FarmilyRoomActivity extends BaseFragmentActivity {
	/**
	 * Serves as both the container's view id and the key for finding the fragment again after
	 * restore, so both uses must share this value.
	 */
	private int id = 1184001;

	public static void launch(Context context) {
		Intent intent = new Intent(context, FarmilyRoomActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FrameLayout container = new FrameLayout(this);
		container.setId(id);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(container, params);
		// A new fragment is created only on a fresh start; after restore the fragment manager
		// already holds one in the container.
		if (savedInstanceState == null) {
			FarmilyRoomFragment fragment = FarmilyRoomFragment.newInstance();
			fragment.isShowHead = true;
			KShareUtil.push(this, fragment, id);
		} else {
			// The restored fragment keeps no fields, so it is told again, before its view is made.
			((FarmilyRoomFragment) getSupportFragmentManager().findFragmentById(id)).isShowHead = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, the first one included, so an account that has a club never stays
		// on this screen.
		if (!TextUtils.isEmpty(Session.getCurrentAccount().clubId)) {
			MyFarmilyFragmentActivity.launch(this, Session.getCurrentAccount().clubId);
			finish();
		}
	}

}
