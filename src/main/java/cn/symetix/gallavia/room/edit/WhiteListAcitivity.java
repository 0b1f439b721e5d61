/*
 * Shows the users on a room's whitelist and lets the user page through them, search for people to
 * add, and delete entries. launch passes the Room. onCreate then runs initView, which builds the
 * views, and initData, which builds the adapter and the UserList request. Every onResume and
 * pull-down reloads the first page, and pull-up loads later pages. All request outcomes end in
 * comRequestEnd, which resets the shared isPullDown flag. Deleting asks for confirmation and then
 * sends a UserRelationship request; on success the account is removed from the adapter.
 */
package cn.symetix.gallavia.room.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.adapter.SimplePeopleAdapter;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.ui.SearchCommonActivity;

import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserList;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

public class WhiteListAcitivity extends BaseFragmentActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2 {
	public static final String TAG = WhiteListAcitivity.class.getName();
	private Room mRoom = null;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private TextView mTitle;
	private Button headRight;
	private SimplePeopleAdapter mUserAdapter;

	private UserList mUserList;
	private View noResultView;

	boolean isPullDown = false;

	private ProgressLoadingDialog dialog;

	private UserRelationship userRelationship;

	/**
	 * With a null room nothing is started, since the screen needs the room id.
	 */
	public static void launch(Context context, Room room) {
		Intent intent = new Intent(context, WhiteListAcitivity.class);
		if (room == null) {
			return;
		}
		intent.putExtra("room", room);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ULog.d(TAG, "OnCreate");
		this.setContentView(R.layout.activity_white_list);
		// initData reads mRoom.rid, so the intent must carry a "room" extra.
		this.mRoom = (Room) getIntent().getSerializableExtra("room");
		// initView must come first because initData uses mListView and mRefreshListView.
		initView();
		initData();
	}

	private void initView() {
		dialog = new ProgressLoadingDialog(this, "正在加载...");
		mTitle = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
		// The title starts with a count of 0. The adapter's notify listener updates it after each
		// data change.
		mTitle.setText(String.format(getString(R.string.room_white_list_title), 0));
		mTitle.setOnClickListener(this);

		findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
		headRight = (Button) findViewById(com.kuaiyuhudong.djshow.R.id.head_right);
		headRight.setText(R.string.search_people);
		headRight.setVisibility(View.VISIBLE);
		headRight.setOnClickListener(this);

		mRefreshListView = (PullToRefreshListView) findViewById(R.id.public_items_listview);
		// initData later switches this to BOTH, which enables pull-up paging.
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mRefreshListView.setOnRefreshListener(this);
		mListView = mRefreshListView.getRefreshableView();
		noResultView = findViewById(R.id.no_result_layout);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume makes users added from the search screen appear when the user
		// comes back.
		refreshData();
	}

	private void refreshData() {
		// isPullDown tells onRequestFinished to clear the adapter before adding, so a refresh
		// replaces the list instead of appending to it.
		isPullDown = true;
		mUserList.refreshPage();
	}

	/**
	 * Success, failure and cancel all end here. Resetting isPullDown means later next-page results
	 * are appended.
	 */
	private void comRequestEnd() {
		isPullDown = false;
		mRefreshListView.onRefreshComplete();
		dialog.dismiss();
		isNoResult();
	}

	private void isNoResult() {
		// The empty-state view appears only when the adapter exists and holds no users.
		if (mUserAdapter != null && mUserAdapter.getCount() == 0) {
			noResultView.setVisibility(View.VISIBLE);
			((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText("还没有指定允许排麦用户，快去搜索添加用户吧");
		} else if (noResultView != null) {
			noResultView.setVisibility(View.GONE);
		}
	}

	private void initData() {
		mUserAdapter = new SimplePeopleAdapter(this, false);
		mUserAdapter.setOnNotifyDataSetChangedListener(new ArrayListAdapter.OnNotifyDataSetChangedListener() {

			@Override
			public void onNotifyDataSetChangedEnd() {
				// Keeps the title count in step with the adapter. For example, after three users
				// load, the title is formatted with 3.
				if (mTitle != null) {
					mTitle.setText(String.format(getString(R.string.room_white_list_title), mUserAdapter.getCount()));
				}

			}

			@Override
			public void onNotifyDataSetChangedBefore() {

			}
		});
		mUserAdapter.isShowAllowedMicBtn = true;
		mListView.setAdapter(mUserAdapter);
		// The list request is tied to the room id, and its listener is attached before the first
		// refreshPage call in onResume.
		mUserList = new UserList(UserList.UserListType.GetMicsWhiteList);
		mUserList.roomid = mRoom.rid;
		mUserList.setListener(mUserRequestListener);
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private SimpleRequestListener mUserRequestListener = new SimpleRequestListener() {

		@Override
		public void onRequestStarted(RequestObj requestObj) {
			// The loading dialog is shown only if it is not already visible, so page requests that
			// overlap do not show it twice.
			if (!dialog.isShowing()) {
				dialog.setTitle("正在加载...");
				dialog.show();
			}
		}

		@Override
		public void onRequestFinished(RequestObj requestObj) {
			// On a refresh the old rows are cleared. On a next-page load the new users are
			// appended to the existing ones.
			if (isPullDown)
				mUserAdapter.clearItem();
			mUserAdapter.addItem(mUserList.mUserList);
			comRequestEnd();
		}

		@Override
		public void onRequestFailed(RequestObj requestObj) {
			comRequestEnd();
		}

		@Override
		public void onRequestCancel(RequestObj obj) {
			comRequestEnd();
		}
	};

	@Override
	public void onPullDownToRefresh() {
		refreshData();
	}

	@Override
	public void onPullUpToRefresh() {
		// When no further page exists, only the pull indicator is stopped and no request is sent.
		if (mUserList.canDoNext()) {
			mUserList.getNextPage();
		} else {
			mRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.kuaiyuhudong.djshow.R.id.head_back) {
			finish();
		} else if (id == com.kuaiyuhudong.djshow.R.id.head_right) {
			SearchCommonActivity.launch(this, SearchCommonActivity.SearchType.People, true, mRoom);
		} else if (id == R.id.useritem_add_or_del_btn) {
			addOrDeleteWhiteList(v);
		}

	}

	/**
	 * 确认后从白名单中删除该用户
	 * 
	 * @param v
	 */
	public void addOrDeleteWhiteList(final View v) {

		MMAlert.showMyAlertDialog(this, "确定删除该用户吗？", new MMAlert.OnAlertSelectId() {

			@Override
			public void onClick(int whichButton) {
				// The delete goes ahead only when the alert reports button 102. The clicked view
				// must be a TextView whose tag holds the Account.
				if (whichButton == 102) {
					Account Account = (Account) v.getTag();
					addOrDeleteWhiteList(Account, (TextView) v);

				}
			}
		});
	}

	/**
	 * 从白名单中删除用户
	 * 
	 * @param Account
	 * @param btn
	 */
	private void addOrDeleteWhiteList(final Account Account, final TextView btn) {

		// One UserRelationship is reused across deletes. Its listener is replaced on each call, so
		// the handler refers to the latest account.
		if (userRelationship == null) {
			userRelationship = new UserRelationship();
		}
		// initView has already created the dialog, so this fallback applies only if that step was
		// skipped.
		if (dialog == null)
			dialog = new ProgressLoadingDialog(this, "正在添加");

		// The flag is set to true before the request. The finished handler removes the account
		// only when the result has it false.
		userRelationship.isAddedWhiteList = true;
		userRelationship.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj requestObj) {
				UserRelationship userRelationship = (UserRelationship) requestObj;
				KShareUtil.dismissAlerDialog(dialog);
				if (!userRelationship.isAddedWhiteList) {
					if (mUserAdapter != null) {
						// The account is removed from the adapter's list by equality.
						// notifyDataSetChanged then also refreshes the title count.
						mUserAdapter.getList().remove(Account);
						mUserAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onRequestFailed(RequestObj requestObj) {
				KShareUtil.dismissAlerDialog(dialog);
			}
		});

		dialog.setTitle("正在删除");
		dialog.show();
		// Sends the delete for this user in this room; the outcome comes back through the listener
		// set above.
		userRelationship.delWhite(Account.uid, mRoom.rid);
	}
}
