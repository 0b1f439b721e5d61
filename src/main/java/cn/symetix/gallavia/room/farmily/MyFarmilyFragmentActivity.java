/*
 * Hosts a MyFarmilyFragment for the club id passed through launch's "clubid" extra. It sets isMe
 * when that id matches the current account's club id, ignoring case. The fragment is added only on
 * first creation. onResume closes the screen when isMe is set and the account's club id has become
 * empty.
 */
package cn.symetix.gallavia.room.farmily;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.Session;

public class MyFarmilyFragmentActivity extends BaseFragmentActivity {
	private int id = 1184001;
	
	public boolean isMe;

	public static void launch(Context context, String clubid) {
		Intent intent = new Intent(context, MyFarmilyFragmentActivity.class);
		intent.putExtra("clubid", clubid);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_framily);
		// Only on first creation; after recreation the fragment manager restores the existing
		// fragment, and isMe keeps its default false.
		if (savedInstanceState == null) {
			String clubid = getIntent().getStringExtra("clubid");
			if (clubid.equalsIgnoreCase(Session.getCurrentAccount().clubId)) {
				isMe = true;
			}
			MyFarmilyFragment f = MyFarmilyFragment.newInstance(true, clubid, isMe);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.frame, f);
			ft.commitAllowingStateLoss();
			// Runs the committed add at once, so the fragment is attached before onCreate returns.
			f.getFragmentManager().executePendingTransactions();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-checked on every resume, so the account's own club screen closes as soon as its club
		// id is empty.
		if (isMe && TextUtils.isEmpty(Session.getCurrentAccount().clubId)) {
			finish();
		}
	}

}
