/*
 * Starts a full-screen, code-built FrameLayout and pushes a FriendsRoomFragment with its title
 * shown into it, addressed by the frame's id; launch opens the screen from any Context.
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

public class OningFriendsActivity extends BaseFragmentActivity{

	public static void launch(Context context) {
		Intent intent = new Intent(context, OningFriendsActivity.class);
		context.startActivity(intent);
	}
	 
	/**
	 * Container id for the frame. It stays the same after recreation so a restored fragment is
	 * placed back into this frame.
	 */
	private int id = 1184001;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		frame.setId(id);
		setContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Only a fresh start pushes the fragment, so recreation does not add a second copy on top
		// of the restored one.
		if (null == savedInstanceState) {
			FriendsRoomFragment f = FriendsRoomFragment.newInstance();
			f.isShowTitle = true;
			KShareUtil.push(this, f, id);
		}
		
	}
	
}
