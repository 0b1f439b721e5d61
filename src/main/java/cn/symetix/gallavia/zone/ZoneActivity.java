/*
 * Opens a user's profile page. The static launch methods trim accounts with more than 800 albums
 * and let ZoneConfig.entryZone take over the entry. Otherwise they start this activity with the
 * account as a serializable "account" extra. onCreate reads the account back from saved state or
 * the intent and builds a full-screen FrameLayout as the fragment container. It then pushes
 * MyZoneFragmentNew2 when the account's uid matches the session user's uid, and ZoneFragmentNew2
 * otherwise. The chosen fragment is kept in fra so that activity results can be forwarded to it.
 */
package cn.symetix.gallavia.zone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.gallavia.bridge.common.ZoneConfig;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.utils.URLUtils;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;
import com.umeng.analytics.MobclickAgent;

public class ZoneActivity extends BaseFragmentActivity {
	public static final String TAG = ZoneActivity.class.getName();
	/**
	 * Serves both as the frame's view id and as the container id given to KShareUtil.push, so the
	 * two must stay equal.
	 */
	private static final int CONTENT_ID = 1;
	private BaseZoneFragmentNew fra = null;


	public static void launch(Activity context, Account account, View v) {
		// Above 800 albums a clone is sent, and the clone's album list is cleared first; for
		// example an account with 801 albums is launched with an empty album list.
		if (account != null && account.albums.size()>800) {
			try {
				account=(Account) account.clone();
				if (account != null) {
					account.albums.clear();
				}
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
				// A failed clone nulls the account, so the check below drops the launch.
				account = null;
			}
		}

        if (account == null)
            return;

		// A true result from ZoneConfig.entryZone ends the launch without starting this activity.
		if (ZoneConfig.entryZone(context, account))
			return;

		Intent intent = new Intent(context, ZoneActivity.class);
		ULog.d(TAG, "launch");
		intent.putExtra("account", account);
		
		context.startActivity(intent);
	}
	
	/**
	 * Takes the same steps as the Activity overload but accepts any Context and takes no view.
	 */
	public static void launch(Context context, Account account) {
		if (account != null && account.albums.size()>800) {
			try {
				account=(Account) account.clone();
				if (account != null) {
					account.albums.clear();
				}
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
				account = null;
			}
		}

        if (account == null)
            return;

		if (ZoneConfig.entryZone(context, account))
			return;

		Intent intent = new Intent(context, ZoneActivity.class);
		ULog.d(TAG, "launch");
		intent.putExtra("account", account);
		
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, so the value is already in place while the base class
        // does its own creation.
        isRegisterUpdateUIReceiver = false;
		super.onCreate(savedInstanceState);
		
		MobclickAgent.onEvent(this, "UIzoneActivity");

		Account account = null;
		// Saved state wins over the intent; the intent branch expects the extras that launch puts
		// in.
		if (savedInstanceState != null && savedInstanceState.containsKey("account")) {
			account = (Account)savedInstanceState.getSerializable("account");
		} else {
			account = (Account)getIntent().getExtras().getSerializable("account");
		}

		FrameLayout frame = new FrameLayout(this);
		frame.setId(CONTENT_ID);
		ViewGroup.LayoutParams frameParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		setContentView(frame, frameParams);

		// For InfoItem accounts, a non-empty uid query parameter in the item URL replaces
		// account.uid, so the ownership check below compares that uid.
		if (account.mType == Account.AccountType.InfoItem && account.item != null && account.item.url != null) {
			String uid = URLUtils.URLRequest(account.item.url).get("uid");
			if (!TextUtils.isEmpty(uid)) {
				account.uid = uid;
			}
		}
		// 根据内容创建不同的fragment展示个人主页
		if (Session.getCurrentAccount().uid.equalsIgnoreCase(account.uid)) {
			fra = new MyZoneFragmentNew2();
		} else {
			fra = new ZoneFragmentNew2();
		}
		fra.setAccount(account, true);
		KShareUtil.push(this, fra, CONTENT_ID);
	}

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// fra is null until onCreate has chosen a fragment; results arriving before that are not
		// forwarded.
		if (fra != null) {
			fra.onActivityResult(requestCode, resultCode, data);
		}
	}

}
