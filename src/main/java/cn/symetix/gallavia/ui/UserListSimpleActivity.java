/*
 * Shows a pageable list of users described by a UserList passed in the launch intent, with
 * pull-to-refresh at both ends. onCreate builds the views, then initData attaches requestListen to
 * the UserList and starts the first page load. Every reply comes back through requestListen, which
 * fills the shared adapter and stops the refresh spinner. The shared isPullDown flag decides
 * whether a reply replaces the rows or adds to them. When a reply carries header items, tapping
 * the title bar opens a category popup that reloads the list; blacklist rows instead open a dialog
 * that unblocks the user and removes the row.
 */
package cn.symetix.gallavia.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.adapter.SimplePeopleAdapter;

import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserList;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

public class UserListSimpleActivity extends BaseSwipeBackActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

	private static final String TAG = "UserListSimpleActivity";
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private View headTitleView;

	private ArrayListAdapter mAdapter;
	private SimplePeopleAdapter mUserAdapter;
	private TextView mTitle;
	private View mHeadBack;
	private UserList mUserList;
	private boolean mShowRelation = false;
	private ImageView head_arrows;
	String newuid;
	public static final String USERLIST = "userlist";
	public static final String SHOW_RELATION = "show_relation";

	/**
	 * Starts the screen with the list to show; needtransition is stored as SHOW_RELATION and later
	 * copied to the adapter's showRelation.
	 */
	public static void launch(Context context, UserList userList,
			boolean needtransition) {

		final Intent intent;

		intent = new Intent(context, UserListSimpleActivity.class);
		intent.putExtra(USERLIST, userList);
		intent.putExtra(SHOW_RELATION, needtransition);
		context.startActivity(intent);
	}

	/**
	 * Leaves SHOW_RELATION unset, so initData reads it as false.
	 */
	public static void launch(Context context, UserList userList) {

		final Intent intent;

		intent = new Intent(context, UserListSimpleActivity.class);
		intent.putExtra(USERLIST, userList);
		context.startActivity(intent);
	}

	protected int preContentView() {
		return R.layout.frag_simplebanzou_list_v3;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_simplebanzou_list_v3);

		// initView must run first, because initData writes to mTitle and attaches the adapter to
		// mListView, both of which are looked up there.
		initView();
		initData();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	protected void initView() {
		mTitle = (TextView) this.findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
		mTitle.setOnClickListener(this);
		mHeadBack = this.findViewById(com.kuaiyuhudong.djshow.R.id.head_back);
		mHeadBack.setOnClickListener(this);

		headTitleView = this.findViewById(R.id.head_title_linearLayout);
		headTitleView.setOnClickListener(this);
		head_arrows = (ImageView) this.findViewById(R.id.head_arrows);
		mRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.public_items_listview);
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnRefreshListener(this);
		// Shows the spinner right away, because initData starts the first load without a user
		// pull.
		mRefreshListView.setRefreshing(true);
		mListView = mRefreshListView.getRefreshableView();
	}

	protected void initData() {
		SharedPreferences sp = getSharedPreferences("gzUid",
				Context.MODE_PRIVATE);
		newuid = sp.getString("gzuid", "");

		mUserList = (UserList) getIntent().getSerializableExtra(USERLIST);
		mShowRelation = getIntent().getBooleanExtra(SHOW_RELATION, false);
		if (mUserList != null) {
			// The title comes from the selected item first; a non-empty mTitle on the list then
			// overrides it.
			if (mUserList.item != null) {
				mTitle.setText(mUserList.item.title);
			}
			if (!TextUtils.isEmpty(mUserList.mTitle)) {
				mTitle.setText(mUserList.mTitle);
			}
			mUserList.setListener(requestListen);
			// Marks this load as a replacement, so the first reply clears the rows instead of
			// adding to them.
			isPullDown = true;
			mUserList.refreshPage();
			mUserAdapter = new SimplePeopleAdapter(this, false);
			mUserAdapter.showRelation = mShowRelation;
			this.mAdapter = mUserAdapter;
			// isMe is true only when the list's uid matches the signed-in account's uid; with an
			// empty list uid it keeps the adapter's default.
			if (!TextUtils.isEmpty(mUserList.uid)) {
				mUserAdapter.isMe = Session.getCurrentAccount().uid
						.equals(mUserList.uid);
			}
			mListView.setAdapter(mUserAdapter);
			// Blacklist rows open an unblock dialog; for every other list type the adapter handles
			// taps itself.
			if (mUserList.type == UserList.UserListType.BlackList) {
				mListView.setOnItemClickListener(new BlackOnItemClickListener());
			} else {
				mListView.setOnItemClickListener(mUserAdapter);
			}
		}
	}

	private class BlackOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Shifts the tapped position down by one to index the adapter's list, so position 0 is
			// never treated as a data row. For example, tapping position 3 opens the dialog for
			// element 2, and taps outside the list range are ignored.
			position--;
			if (position >= 0 && position < mAdapter.getList().size()) {
				UserListSimpleActivity.this.showPopupWindow((Account) mAdapter
						.getList().get(position), position);
			}
		}
	}

	/**
	 * Asks for confirmation and, on button 102, sends a delBlack request for the account; the row
	 * at position is removed only after the reply arrives.
	 */
	public void showPopupWindow(final Account account, final int position) {

		MMAlert.showMyAlertDialog(this, getString(R.string.alert),
				getString(R.string.dialog_cancel_black_title), R.string.ok,
				R.string.cancel, new MMAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						if (whichButton == 102) { // 确定解除
							UserRelationship userr = new UserRelationship();
							// The flag starts true, so only a finished request that leaves it
							// false counts as success.
							userr.isBlacked = true;

							userr.setListener(new SimpleRequestListener() {
								@Override
								public void onRequestFinished(RequestObj request) {
									UserRelationship relation = (UserRelationship) request;
									if (relation.isBlacked) {
										Toaster.showLong(
												UserListSimpleActivity.this,
												"解除拉黑失败");
									} else {
										// Skips the list update once the activity is finishing,
										// since the reply can arrive after the user has left.
										if (UserListSimpleActivity.this == null
												|| UserListSimpleActivity.this
														.isFinishing())
											return;

										if (mAdapter != null) {
											// Checks the bounds again against the current list
											// size before removing the row; the adapter is redrawn
											// either way.
											if (position >= 0
													&& position < mAdapter
															.getList().size()) {
												mAdapter.getList().remove(
														position);
											}
											mAdapter.notifyDataSetChanged();
											Toaster.showLong(
													UserListSimpleActivity.this,
													"解除拉黑成功");
										}
									}
								}

								@Override
								public void onRequestFailed(RequestObj request) {
									Toaster.showLong(
											UserListSimpleActivity.this,
											"解除拉黑失败");
								}
							});
							userr.delBlack(account.uid);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.kuaiyuhudong.djshow.R.id.head_back:
			finish();
			break;

		case com.kuaiyuhudong.djshow.R.id.head_title:
			// Jumps back to the top row, but only when the adapter has rows.
			if (mAdapter.getCount() > 0)
				mListView.setSelection(0);
			break;
		case R.id.head_title_linearLayout:
			showPopupWindow(headTitleView);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh() {
		isPullDown = true;
		mUserList.refreshPage();
	}

	@Override
	public void onPullUpToRefresh() {
		// When there is no next page, the spinner is stopped here, because no request will reach
		// requestListen to stop it.
		if (mUserList.canDoNext()) {
			mUserList.getNextPage();
		} else {
			this.mRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * Runs after every finished, failed or cancelled request. It clears isPullDown so later pages
	 * are added to the rows, and it hides the spinner.
	 */
	private void comRequestEnd() {
		isPullDown = false;
		mRefreshListView.onRefreshComplete();
	}

	/**
	 * Builds the popup labels from the titles of the reply's header items and shows the dropdown
	 * arrow; for example, three header items give a three-element items array. A reply without
	 * header items keeps the earlier labels, and the title is then reset from mUserList.item.
	 */
	protected void MonthHeadParse(UserList requestObj) {
		if (requestObj != null && requestObj.guangChangHead != null
				&& requestObj.guangChangHead.itemList.size() > 0) {
			items = null;
			items = new String[requestObj.guangChangHead.itemList.size()];
			for (int i = 0; i < requestObj.guangChangHead.itemList.size(); i++) {
				items[i] = requestObj.guangChangHead.itemList.get(i).title;
			}
			head_arrows.setVisibility(View.VISIBLE);
		}
		if (mUserList.item != null) {
			mTitle.setText(mUserList.item.title);
		}

	}

	/**
	 * Category labels for the title popup; they stay null until a reply with header items arrives,
	 * and while null the popup does not open.
	 */
	private String[] items = null;

	private void showPopupWindow(View mMonthTitleView) {
		if (items == null)
			return;
		head_arrows.setSelected(true);
		MMAlert.OnAlertSelectId mMonthOnalertListener = new MMAlert.OnAlertSelectId() {

			@Override
			public void onClick(int whichButton) {
				ULog.d(TAG, "whichButton: " + whichButton);
				// Any index below the item count selects a category. It becomes mUserList.item,
				// the rows are cleared, and page one is reloaded with isPullDown set so the reply
				// replaces the rows.
				if (whichButton < mUserList.guangChangHead.itemList.size()) {
					isPullDown = true;
					mUserList.item = mUserList.guangChangHead.itemList
							.get(whichButton);
					mListView.scrollTo(0, 0);
					mRefreshListView.setRefreshing(true);
					mAdapter.clearItem();
					mUserList.refreshPage();
					mTitle.setText(mUserList.item.title);
				}
				// Button id 101 resets the arrow's selected state, which was set when the popup
				// opened.
				if (whichButton == 101) {
					head_arrows.setSelected(false);
				}

			}
		};
		MMAlert.showPopupWindow(mMonthTitleView, this, null, items,
				CommonUtil.dipToPixel(72), mMonthOnalertListener);
	}

	/**
	 * True while a load should replace the rows (first load, pull-down, category switch);
	 * comRequestEnd resets it. For example, if a refresh gives 20 rows, a pull-up page of 20 is
	 * added after them for 40.
	 */
	boolean isPullDown = false;
	private SimpleRequestListener requestListen = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj request) {
			// Replies of other types still end the refresh but leave the rows untouched.
			if (request instanceof UserList) {
				UserList list = (UserList) request;
				MonthHeadParse(list);
				if (isPullDown) {
					mAdapter.clearItem();
				}
				mAdapter.addItem(list.getList());

			}
			comRequestEnd();
		}

		@Override
		public void onRequestFailed(RequestObj request) {
			comRequestEnd();
		}

		@Override
		public void onRequestCancel(RequestObj request) {
			comRequestEnd();
		}

	};

}
