/*
 * Hosts one FriendsRoomFragment, with its title turned on, in a full-screen FrameLayout built in
 * code. launch starts the screen from any Context, and the fragment is pushed into the frame
 * through the frame's view id.
 */
package cn.symetix.gallavia.songstudio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.gallavia.main.FriendsRoomFragment;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.utils.KShareUtil;

public class MicOningFriendsActivity extends BaseFragmentActivity{

	public static void launch(Context context) {
		Intent intent = new Intent(context, MicOningFriendsActivity.class);
		context.startActivity(intent);
	}
	 
	/**
	 * Fixed view id for the code-built frame. KShareUtil.push targets it, and keeping the same id
	 * across recreation lets a restored fragment go back into this frame.
	 */
	private int id = 1184001;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		frame.setId(id);
		setContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Only a fresh start pushes the fragment; after recreation the restored fragment is reused
		// instead of being added a second time.
		if (null == savedInstanceState) {
			FriendsRoomFragment f = FriendsRoomFragment.newInstance();
			f.isShowTitle = true;
			KShareUtil.push(this, f, id);
		}
		
	}
	
}
