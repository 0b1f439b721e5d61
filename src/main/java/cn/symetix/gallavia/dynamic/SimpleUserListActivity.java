/*
 * Shows a user list passed in through the intent, such as a follow list or a blacklist, with a
 * search box that filters it by name. initData reads the UserList, attaches requestListen and
 * calls refreshPage. When the request finishes, an UpdateUserListTask with an empty key copies
 * every account into mShowUserList and pushes them into the adapter; each edit in the search box
 * starts another task with the trimmed text as its key. For friend lists, an empty key also merges
 * in recent contacts. A row tap returns the account to the caller, opens a message screen or opens
 * the user's zone; on a blacklist it instead offers to lift the block or open the zone.
 */
package cn.symetix.gallavia.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.adapter.SimplePeopleHasRecentContactAdapter;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.utils.RecentContactUtil;
import cn.symetix.gallavia.zone.ZoneActivity;

import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserList;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

public class SimpleUserListActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "UserListSimpleActivity";
	
	private View mHeadTitleLayout;
	
	private View mHeadSearchLayout;
	private View mHeadBack;
	private TextView mTitle;
	private View headTitleView;
	private ImageView head_arrows;
	private ListView mListView;
	private SimplePeopleHasRecentContactAdapter mUserAdapter;
	private EditText mSearchEdit;
	
	/**
	 * The full list as loaded; mShowUserList holds the subset on screen and is also the lock that
	 * the filter task and the UI thread share.
	 */
	private UserList mUserList;
	private UserList mShowUserList;
	
	/**
	 * Starts an unfiltered rebuild only when a UserList request finished with a non-null list.
	 */
	private SimpleRequestListener requestListen = new SimpleRequestListener() {
		
		@Override
		public void onRequestFinished(RequestObj requestObj) {
			if(requestObj instanceof UserList && ((UserList) requestObj).getList() != null) {
				new UpdateUserListTask().execute("");
			}
		}
		
	};
	/**
	 * onPreExecute takes a snapshot of the full list on the UI thread, doInBackground rebuilds
	 * mShowUserList from it under its lock, and onPostExecute copies the result into the adapter.
	 */
	private class UpdateUserListTask extends AsyncTask<String, Void, String> {

		private boolean mShow = false;
		private List<Account> mSource;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(mUserList != null) {
				// Copied on the UI thread, so the background loop works on its own list rather
				// than on mUserList's.
				mSource = new ArrayList<Account>(mUserList.getList());
			}
		}

		@Override
		protected String doInBackground(String... params) {
			mShow = false;
			// Without a snapshot (mUserList null) nothing is rebuilt and mShow stays false, so
			// onPostExecute leaves the adapter as it is.
			if(mSource != null && params.length > 0) {
				synchronized (mShowUserList) {
				String key;
				key = params[0];
				// 如果是搜索框为空，显示原始的所有列表;
				if(TextUtils.isEmpty(key)) {
					mShow = true;
					mShowUserList.clear();
					mShowUserList.getList().addAll(mSource);
					return key;
				}
				// 如果搜索框有关键字，进行关键字查找
				mShow = true;
				mUserList.getList();
				mShowUserList.clear();
				for (Account account : mSource) {
					if(TextUtils.isEmpty(account.getFullName())) {
						continue;
					}
					// Case-sensitive substring match on the full name: key "an" keeps "Dan" but
					// not "ANN". Accounts with an empty name were skipped just above.
					if(account.getFullName().indexOf(key) > -1) {
						mShowUserList.add(account);
					}
				}
				}
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(String params) {
			super.onPostExecute(params);
			if(mShow) {
				// The adapter is refilled under the same lock, so the copy cannot interleave with
				// a task that is rebuilding the list.
				mUserAdapter.clearItem();
				synchronized (mShowUserList) {
					mUserAdapter.addItem(mShowUserList.getList());
				}
				
				// Recent contacts are merged only for friend lists and only when no search key is
				// active.
				if(mUserList.type == UserList.UserListType.FRIENDS) {
					if(TextUtils.isEmpty(params)) {
						/** 这里需要注意。每次更新后都要先删除之前已经有的最近联系人，然后在添加上所有的最近联系人 **/
						RecentContactUtil.getInstance().deleteRecentContactIfHas(mUserAdapter);
						RecentContactUtil.getInstance().addRecentContactUsersToAdapter(SimpleUserListActivity.this, mUserAdapter);
					}
				}
				mUserAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private TextWatcher getTextWatcher() {
		
		return new TextWatcher() {

			@Override   
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The whole field is re-read and trimmed, so input of only spaces counts as an
				// empty key and shows the full list.
				String key = mSearchEdit.getText().toString().trim();
				ULog.i(TAG, "key-search:" + key);
				if(key == null) {
					key = "";
				}
				new UpdateUserListTask().execute(key);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
	}
	
	private String[] items = null;
	/**
	 * Collects the titles of guangChangHead's items into items and shows the arrow when there is
	 * at least one title. The screen title is then taken from mUserList.item, not from the
	 * argument.
	 */
	protected void MonthHeadParse(UserList userlist) {
		if(userlist != null) {
			if(userlist.guangChangHead != null && (userlist.guangChangHead.itemList.size() > 0)) {
				items = null;
				items = new String[userlist.guangChangHead.itemList.size()];
				for(int i = 0 ; i < userlist.guangChangHead.itemList.size() ; i++) {
					items[i] = userlist.guangChangHead.itemList.get(i).title;
				}
				head_arrows.setVisibility(View.VISIBLE);
			}
		}
		if(mUserList.item != null) {
			mTitle.setText(mUserList.item.title);
		}
	}

	
	/**
	 * Request code for launchActivityForResult; onItemClick also passes it back as the result
	 * code.
	 */
	public static final int requestCode = 101;

	/**
	 * issms makes a row tap open MessageActivity and close this screen.
	 */
	public static void launch(Activity activity, UserList user_list, boolean isSMS) {
		Intent intent = new Intent(activity, SimpleUserListActivity.class);
		intent.putExtra("issms", isSMS);
		intent.putExtra("user_list", user_list);
		activity.startActivity(intent);
	}
	
	/**
	 * When isNeedSearch is false, the search field is hidden and the plain title bar is shown; the
	 * flag defaults to true when absent.
	 */
	public static void launch(boolean isNeedSearch, Activity activity, UserList user_list) {
		Intent intent = new Intent(activity, SimpleUserListActivity.class);
		intent.putExtra("user_list", user_list);
		intent.putExtra("isNeedSearch", isNeedSearch);
		activity.startActivity(intent);
	}
	
	public static void launchActivityForResult(Activity activity, UserList user_list) {
		Intent intent = new Intent(activity, SimpleUserListActivity.class);
		intent.putExtra("user_list", user_list);
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, which writes to the views that initView looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firends_list_v3);
		initView();
		initData();
	}
	
	@Override
	public void onDestroy() {
		KShareUtil.hideSoftInputFromActivity(this);
		super.onDestroy();
	}

	protected void initView() {
		mHeadTitleLayout = findViewById(R.id.head_layout_back);
		mHeadSearchLayout = findViewById(R.id.search_input);
		
		mTitle = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
		mHeadBack = mHeadTitleLayout.findViewById(com.kuaiyuhudong.djshow.R.id.head_back);
		mHeadBack.setOnClickListener(this);
		
		mHeadSearchLayout.findViewById(R.id.search_close_btn).setOnClickListener(this);
		mHeadSearchLayout.findViewById(R.id.search_btn).setVisibility(View.GONE);
		// Clearing the text fires the watcher, which rebuilds the full, unfiltered list.
		mHeadSearchLayout.findViewById(R.id.iv_search_cancel).setOnClickListener(v -> {
            mSearchEdit.setText("");
        });
		headTitleView = findViewById(R.id.head_title_linearLayout);
		headTitleView.setOnClickListener(this);
		head_arrows = (ImageView) findViewById(R.id.head_arrows);
		mListView = (ListView) findViewById(R.id.firends_listview);
		// Hides the keyboard on any touch of the list and returns false, so scrolling and row
		// clicks still go ahead.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KShareUtil.hideSoftInputFromActivity(SimpleUserListActivity.this);
				return false;
			}
		});
		mSearchEdit = (EditText) findViewById(R.id.search_edit_text);
		mSearchEdit.addTextChangedListener(getTextWatcher());
	}

	protected void initData() {
		// mUserList.type is read on the next line before the null check, so the intent must carry
		// a user_list.
		mUserList = (UserList) getIntent().getSerializableExtra("user_list");
		ULog.out("SimpleUserList.listtype:" + mUserList.type);
		isSms = getIntent().getBooleanExtra("issms", false);
		if(mUserList != null) {
			if(mUserList.item != null) {
				mTitle.setText(mUserList.item.title);
			}
			// A non-empty mTitle overrides the item title set just above.
			if(!TextUtils.isEmpty(mUserList.mTitle)) {
				mTitle.setText(mUserList.mTitle);
			}
			mUserList.setListener(requestListen);
			if(mUserList != null && !(mUserList.type == UserList.UserListType.BlackList)) {
				// 非黑名单列表（如关注、粉丝列表）不使用缓存
				mUserList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_NeverUseCache);
			}
			// Starts the page load; on completion, requestListen fills the adapter through
			// UpdateUserListTask.
			mUserList.refreshPage();
			mUserAdapter  = new SimplePeopleHasRecentContactAdapter(this);
			mListView.setAdapter(mUserAdapter);
			mListView.setOnItemClickListener(this);
			// An empty list of the same type that the filter task fills; it also serves as the
			// filter lock.
			mShowUserList = new UserList(mUserList.type);
			
			// 如果是请求的黑名单，只显示相同的headTitleView布局
			if (mUserList.type == UserList.UserListType.BlackList) {
				findViewById(R.id.ll_edit_layout).setVisibility(View.GONE);
				mHeadSearchLayout.setVisibility(View.GONE);
				mHeadTitleLayout.setVisibility(View.VISIBLE);
			} else {
				mHeadTitleLayout.setVisibility(View.GONE);
				mHeadSearchLayout.setVisibility(View.VISIBLE);
			}
		}
		// Applied after the type-based setup, so a false isNeedSearch hides the search bar for any
		// list type.
		boolean isNeedSearch = getIntent().getBooleanExtra("isNeedSearch", true);
		if(isNeedSearch != true) {
			mSearchEdit.setVisibility(View.GONE);
			mHeadSearchLayout.setVisibility(View.GONE);
			mHeadTitleLayout.setVisibility(View.VISIBLE);
		} else if (mUserList == null || mUserList.type != UserList.UserListType.BlackList) {
			mHeadTitleLayout.setVisibility(View.GONE);
			mHeadSearchLayout.setVisibility(View.VISIBLE);
		}
	}
	private boolean isSms = false;
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.kuaiyuhudong.djshow.R.id.head_back || id == R.id.search_close_btn) {
			KShareUtil.hideSoftInputFromActivity(this);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ULog.d(TAG, "POSITION:" + position + ",id:" + id);
		
		final Account account = (Account) mUserAdapter.getItem(position);
		// 如果是请求的黑名单，就显示2个选项，让使用者选择请求解除黑名单或者去主页;
		if (mUserList != null && mUserList.type == UserList.UserListType.BlackList) {
			// Option 0 asks to lift the block and option 1 opens the user's zone; the labels come
			// from the blacked_list_item array.
			MMAlert.showAlertListView(this, null, getResources().getStringArray(R.array.blacked_list_item), null, true, new MMAlert.OnAlertSelectId() {
				@Override
				public void onClick(int whichButton) {
					switch (whichButton) {
					case 0:
						// 请求解除黑名单
						blackOrCancelBlack(account);
						break;
					case 1:
						// 跳转到主页
						ZoneActivity.launch(SimpleUserListActivity.this, account);
						break;
					default:
						break;
					}
				}
			});
			return;
		}
		
		// Checked in order: a result-mode list returns the account with requestCode and finishes;
		// otherwise issms opens a chat and finishes; otherwise the zone opens and this screen
		// stays open.
		if(mUserList.isStartForResult) {
			Intent intent = new Intent();
			intent.putExtra("account", account);
			setResult(requestCode, intent);
			finish();
		} else if(isSms){
			MessageActivity.launch(this, account);
			finish();
		} else {
			ZoneActivity.launch(this, account);
		}
	}

	/** 请求从黑名单移除 */
	private void blackOrCancelBlack(final Account account) {
		UserRelationship userRela = new UserRelationship();
		userRela.setListener(new SimpleRequestListener() {

			@Override
			public void onRequestFinished(RequestObj requestObj) {
				// 请求成功
				if(mUserAdapter != null && SimpleUserListActivity.this != null
						&& SimpleUserListActivity.this.isFinishing() == false) {
					Toaster.showLong(SimpleUserListActivity.this, "操作成功");
					// On success, the account is dropped from the shown rows, but only while this
					// screen is still active.
					mUserAdapter.removeItem(account, true);
				}
			}

			@Override
			public void onRequestFailed(RequestObj request) {
				// 请求失败
				if(SimpleUserListActivity.this != null
						&& SimpleUserListActivity.this.isFinishing() == false) {
					Toaster.showLong(SimpleUserListActivity.this,
							ContextError.getErrorString(request.getErrno(), request.getErrObj()));
				}
			}
		});
		// Sends the removal for the account's uid; the listener above reports the outcome as a
		// toast.
		userRela.delBlack(account.uid);
	}
}
