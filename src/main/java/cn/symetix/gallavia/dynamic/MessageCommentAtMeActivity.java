/*
 * Opens a screen showing one DynamicFragmentItem list for the list type passed to launch.
 */
package cn.symetix.gallavia.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.requestobjs.WeiBoList;

public class MessageCommentAtMeActivity extends BaseFragmentActivity {

	public static void launch(Activity activity,WeiBoList.WeiBoListType weiboType){
		Intent i = new Intent(activity,MessageCommentAtMeActivity.class);
		// The type travels as the serializable extra weibo and is read back in onCreate.
		i.putExtra("weibo", weiboType);
		activity.startActivity(i);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_hot);

		WeiBoList.WeiBoListType type = (WeiBoList.WeiBoListType) getIntent().getSerializableExtra("weibo");
		Fragment mFragment = DynamicFragmentItem.newInstance(type);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.hot_frag, mFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // commitAllowingStateLoss does not throw if state was already saved.
        // executePendingTransactions then runs the replace at once, so the fragment is attached
        // before onCreate returns.
        ft.commitAllowingStateLoss();
        mFragment.getFragmentManager().executePendingTransactions();
	}

}
