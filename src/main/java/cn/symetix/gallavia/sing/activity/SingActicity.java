/*
 * Hosts the sing page as a screen of its own. launch starts the activity, and onCreate builds a
 * bare container in code and places a SingFragment in it.
 */
package cn.symetix.gallavia.sing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import cn.symetix.gallavia.sing.fragment.SingFragment;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.utils.KShareUtil;

/**
 * The sing page (SingFragment) as a screen of its own.
 */
public class SingActicity extends BaseFragmentActivity {

	/**
	 * The container gets this id in code so the fragment manager can find the view to put the
	 * fragment in.
	 */
	private static final int CONTAINER_ID = 0x7f0fff02;

	public static void launch(Context context) {
		if (context == null) {
			return;
		}
		context.startActivity(new Intent(context, SingActicity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(CONTAINER_ID);
		setContentView(container);
		// After a state save, the fragment manager restores the earlier fragment itself, so
		// pushing again would add a second copy.
		if (savedInstanceState == null) {
			KShareUtil.pushNested(getSupportFragmentManager(), new SingFragment(), CONTAINER_ID);
		}
	}
}
