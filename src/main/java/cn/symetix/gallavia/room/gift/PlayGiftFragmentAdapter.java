/*
 * Supplies the pages of PlayGiftActivity's pager from a single WeiBo. Each page fragment is built
 * lazily and cached in a field, so a repeated getItem for the same position returns the same
 * instance. The number of pages and their titles both come from the CONTENT array. The WeiBo's uid
 * and fcid are copied into fresh Account objects for the account-based pages, and its fcid is
 * appended to a configured URL for the first page.
 */
package cn.symetix.gallavia.room.gift;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.ULog;

class PlayGiftFragmentAdapter extends FragmentPagerAdapter {

	public static final String TAG = "DynamicFragment";
	private AllGiftFragment allGiftFragment;
	private ConsumerListFragment consumerListFragment;
	private Fragment giftFragment;
	private RecentConsumerFragment recentConsumerFragment;
	/**
	 * The length of this array sets both the page count and the titles.
	 */
	private static final String[] CONTENT = new String[] { "全部", "收礼", "明细" };
	private WeiBo weibo;

	public PlayGiftFragmentAdapter(FragmentManager fm, WeiBo weibo) {
		super(fm);
		this.weibo = weibo;
	}

	@Override
	public Fragment getItem(int position) {
		ULog.d(TAG, "getItem = " + position);
		Fragment fragment = null;
		switch (position) {
		case 0:
			if (allGiftFragment == null) {
				// Requires a non-null weibo. For example, if the configured URL is "u", page 0
				// loads "u?fcid=" followed by weibo.fcid, and the fragment receives an empty first
				// argument.
				String giftUrl = UrlConfig.getConfigUrl("url_richnecks");
				giftUrl += "?fcid=" + weibo.fcid;
				if (!TextUtils.isEmpty(giftUrl))
					allGiftFragment = AllGiftFragment.newInstance("", giftUrl);
			}
			fragment = allGiftFragment;
			break;
		case 1:
			if (giftFragment == null) {
				Account account = getAccountObj(weibo);
				giftFragment = GiftFragment.newInstance(account);
			}
			fragment = giftFragment;
			break;
		case 2:
			if (recentConsumerFragment == null) {
				recentConsumerFragment = RecentConsumerFragment.newInstance(
						getAccountObj(weibo), true); // 最近送礼
			}
			fragment = recentConsumerFragment;
			break;
		case 3:
			if (consumerListFragment == null) {
				consumerListFragment = ConsumerListFragment
						.newInstance(getAccountObj(weibo));
			}
			fragment = consumerListFragment;
			break;
		}
		// A position with no matching case returns null.
		return fragment;
	}

	@Override
	public int getCount() {
		return CONTENT.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index in range, so position 4 would map to CONTENT[1]; the label is
		// then upper-cased.
		return CONTENT[position % CONTENT.length].toUpperCase();
	}

	private Gift getGiftObj(WeiBo weibo) {
		Gift gift = new Gift();
		gift.touser = new Gift.SimpleUser();
		gift.touser.uid = weibo.uid;
		gift.touser.nickname = weibo.nickname;
		gift.mBzid = weibo.bzid;
		gift.fcid = weibo.fcid;
		return gift;
	}

	/**
	 * Copies only uid and fcid. Each call builds a new Account, so pages 1 and 2 receive separate
	 * objects.
	 */
	private Account getAccountObj(WeiBo weibo) {
		Account account = new Account();
		account.uid = weibo.uid;
		account.mFcid = weibo.fcid;
		return account;
	}
}
