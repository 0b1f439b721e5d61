package cn.symetix.gallavia.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.utils.KShareUtil;

public class TalkStrangerListActivity extends BaseFragmentActivity {
	private final static String TAG = TalkStrangerListActivity.class.getName();
	/**
	 * View id for the content frame. The fragment is pushed into this container by id.
	 */
	private int id = 0x21121103;

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, TalkStrangerListActivity.class);
		activity.startActivity(intent);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		FrameLayout content = new FrameLayout(this);
		content.setId(id);
		setContentView(content, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Only on first creation. After recreation, the fragment manager restores the fragment
		// into the frame with the same id, so pushing again would add a second copy.
		if (savedInstanceState == null) {
			KShareUtil.push(this, TalkStrangerFragment.newInstance(), id);



		}

	}
}
