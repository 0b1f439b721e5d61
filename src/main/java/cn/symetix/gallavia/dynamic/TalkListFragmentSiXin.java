package cn.symetix.gallavia.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.BaseFragmentTab;
import cn.symetix.gallavia.widget.TabPageIndicatorSixin;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.UserList;
import com.garretra.kshare.utils.KShareUtil;

/**
 * Container for the private-message tabs. It keeps the selected page and re-selects it when an
 * "update_sixin_ui_broadcast" arrives.
 */
public class TalkListFragmentSiXin extends BaseFragmentTab {
	private final static String TAG = TalkListFragmentSiXin.class.getName();

	private View container;
	private ViewPager mPager;
	private SiXinFragmentPageAdapter mAdapter;
	private TabPageIndicatorSixin indicator;

	private int position;

	public static TalkListFragmentSiXin newInstance() {
		TalkListFragmentSiXin f = new TalkListFragmentSiXin();
		return f;
	}

	private MessageCenterReceiver mMessageCenterReceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered on the activity here and unregistered in onDestroy. Keep the two in the same
		// lifecycle pair so the receiver is not registered twice.
		registerMessageCenterReceiver(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.container = (ViewGroup) inflater.inflate(R.layout.frag_talk_list, null);
		initView();
		return this.container;
	}

	private void initView() {
		this.container.findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		((TextView) this.container.findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText(R.string.head_weibo_message);

		this.container.findViewById(com.kuaiyuhudong.djshow.R.id.head_right).setVisibility(View.VISIBLE);
		((TextView) this.container.findViewById(com.kuaiyuhudong.djshow.R.id.head_right)).setText(R.string.contact_people);

		this.container.findViewById(com.kuaiyuhudong.djshow.R.id.head_right).setOnClickListener(v -> {
			// Anonymous accounts get a login prompt instead of the friends list.
			if (!Session.getCurrentAccount().isAnonymous()) { // 用户处于登录态
				// 好友
				UserList user = new UserList(UserList.UserListType.FRIENDS);
				((UserList) user).mTitle = "我的好友";
				SimpleUserListActivity.launch(getActivity(), user, true);
			} else {
				KShareUtil.tipLoginDialog(getActivity(), "talklist_我的好友");
			}
		});

		// The adapter is built on the child fragment manager, so its page fragments belong to this
		// fragment.
		mAdapter = new SiXinFragmentPageAdapter(getChildFragmentManager());
		mPager = (ViewPager) container.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		indicator = (TabPageIndicatorSixin) container.findViewById(R.id.indicator);
		indicator.setViewPager(mPager);
		mPager.setCurrentItem(0);
		// Only onPageSelected matters. It records the page so setVisiableTixin can restore it
		// later.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int selectedPosition) {
				position = selectedPosition;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});

	}

	/**
	 * Re-selects the last page reported by the listener, 0 until a page is chosen. Needs initView
	 * to have run first, because indicator is set there.
	 */
	public void setVisiableTixin() {
		indicator.setCurrentItem(position);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterMessageCenterReceiver(getActivity());
	}

	/**
	 * 收到私信界面刷新广播后重新选中当前页
	 */
	private class MessageCenterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
	
				// The filter admits only this action. The check also ignores intents with no
				// action.
				if (!TextUtils.isEmpty(action) && action.equals("update_sixin_ui_broadcast")) {

					setVisiableTixin();
				}
			
		}
	}

	public void registerMessageCenterReceiver(Context context) {
		mMessageCenterReceiver = new MessageCenterReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_sixin_ui_broadcast");
		context.registerReceiver(mMessageCenterReceiver, filter);
	}

	public void unregisterMessageCenterReceiver(Context context) {
		// The null check and the reset let this run more than once without unregistering twice.
		if (mMessageCenterReceiver != null) {
			context.unregisterReceiver(mMessageCenterReceiver);
			mMessageCenterReceiver = null;
		}
	}
}
