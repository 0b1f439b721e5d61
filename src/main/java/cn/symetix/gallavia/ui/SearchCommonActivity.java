/*
 * Searches users by a typed key and lists them page by page in a pull-to-refresh list. doSearch
 * drives a CommonSearch, here a UserList, and mSearchListener reads its list back into the
 * adapter. isRefresh carries across whether the list was started over. In whitelist mode, onClick
 * handles the add button by its id, takes the user from the button's tag, and sends an add request
 * for the room passed in the intent.
 */
package cn.symetix.gallavia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.adapter.SimplePeopleAdapter;
import cn.symetix.gallavia.room.livehall.SearchRoomActivity;

import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserList;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

import java.util.List;

/**
 * Shared search screen. Rooms are searched by the room search screen; people are searched here,
 * and in whitelist mode each found user gets a button that adds them to the room's whitelist.
 */
public class SearchCommonActivity extends BaseFragmentActivity implements View.OnClickListener {

	public enum SearchType {
		Room, People
	}

	/** A paged search request that this screen can drive with a key. */
	public interface CommonSearch<T> {
		void commonRefresh();

		/**
		 * doSearch and the listener read this to allow or stop pulling up for the next page.
		 */
		boolean commonHasMore();

		void commonMore();

		/**
		 * doSearch sets the key before every request, both first page and next page.
		 */
		void setKey(String key);

		/**
		 * Called before commonRefresh so that a new search starts from an empty list.
		 */
		void commonClean();

		List<T> commonGetList();

		void commonSetListener(RequestObj.RequestListener listener);
	}

	private static final String EXTRA_WHITE_LIST = "whiteList";
	private static final String EXTRA_ROOM = "room";

	/**
	 * True only when launched with a room, since launch stores whiteList && room != null.
	 */
	private boolean mWhiteListMode;
	private Room mRoom;
	private EditText inputKeyView;
	private PullToRefreshListView mRefreshListView;
	private SimplePeopleAdapter mAdapter;
	private CommonSearch<Account> mSearch;
	private ProgressLoadingDialog dialog;
	/**
	 * Set by doSearch and read when the answer arrives, so the listener knows whether to clear the
	 * old rows first.
	 */
	private boolean isRefresh;

	public static void launch(Context context, SearchType type) {
		launch(context, type, false, null);
	}

	/**
	 * @param whiteList when true (people only), found users can be added to the whitelist of room.
	 */
	public static void launch(Context context, SearchType type, boolean whiteList, Room room) {
		if (context == null) {
			return;
		}
		// Room searches go to their own screen, and whiteList and room are ignored.
		if (type == SearchType.Room) {
			context.startActivity(new Intent(context, SearchRoomActivity.class));
			return;
		}
		Intent intent = new Intent(context, SearchCommonActivity.class);
		// Whitelist mode needs a room; true with a null room gives a plain search.
		intent.putExtra(EXTRA_WHITE_LIST, whiteList && room != null);
		if (room != null) {
			intent.putExtra(EXTRA_ROOM, room);
		}
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_search_song_v3);
		mWhiteListMode = getIntent().getBooleanExtra(EXTRA_WHITE_LIST, false);
		mRoom = (Room) getIntent().getSerializableExtra(EXTRA_ROOM);
		initView();
	}

	private void initView() {
		// One dialog serves both searching and adding; addWhiteList changes its title.
		dialog = new ProgressLoadingDialog(this, "正在搜索...");
		ImageView closeIcon = (ImageView) findViewById(R.id.search_close_btn);
		closeIcon.setVisibility(View.VISIBLE);
		closeIcon.setOnClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);
		// The shared layout's singer list is not used on this screen.
		findViewById(R.id.listview_search_result_singer).setVisibility(View.GONE);

		inputKeyView = (EditText) findViewById(R.id.search_edit_text);
		inputKeyView.setHint(R.string.search_people);
		inputKeyView.requestFocus();
		// The keyboard's search key starts a new search, the same as the button.
		inputKeyView.setOnEditorActionListener((TextView v, int actionId, android.view.KeyEvent event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				doSearch(true);
				return true;
			}
			return false;
		});
		KShareUtil.showSoftInput(this);

		mRefreshListView = (PullToRefreshListView) findViewById(R.id.public_items_listview);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				doSearch(true);
			}

			@Override
			public void onPullUpToRefresh() {
				doSearch(false);
			}
		});
		ListView listView = mRefreshListView.getRefreshableView();
		mAdapter = new SimplePeopleAdapter(this, false);
		mAdapter.isShowAllowedMicBtn = mWhiteListMode;
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(mAdapter);
		// Touching the list hides the keyboard, and returning false lets the list still scroll and
		// take clicks.
		listView.setOnTouchListener((View v, MotionEvent event) -> {
			KShareUtil.hideSoftInputFromActivity(SearchCommonActivity.this);
			return false;
		});

		UserList userList = new UserList(UserList.UserListType.Search);
		mSearch = userList;
		// The listener is set once, and every refresh and next-page request on mSearch reports to
		// it.
		mSearch.commonSetListener(mSearchListener);
	}

	/** true starts from the first page, false asks for the next one; an empty key does nothing. */
	private void doSearch(boolean refresh) {
		String key = inputKeyView.getText().toString().trim();
		// An empty key still ends the pull so the list is not left spinning.
		if (key.length() == 0) {
			mRefreshListView.onRefreshComplete();
			return;
		}
		// Pulling up with no pages left only ends the pull.
		if (!refresh && !mSearch.commonHasMore()) {
			mRefreshListView.onRefreshComplete();
			return;
		}
		// The dialog is not shown a second time when it is already up.
		if (!dialog.isShowing()) {
			dialog.show();
		}
		isRefresh = refresh;
		mSearch.setKey(key);
		if (refresh) {
			mSearch.commonClean();
			mSearch.commonRefresh();
		} else {
			mSearch.commonMore();
		}
	}

	private final SimpleRequestListener mSearchListener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj request) {
			endRequest();
			// Rows are cleared only after a refresh; for a next-page answer refreshUI gets the
			// list with no clearing. The empty-result toast is shown in both cases.
			List<Account> list = mSearch.commonGetList();
			if (isRefresh) {
				mAdapter.clearItem();
			}
			mAdapter.refreshUI(list);
			if (list.isEmpty()) {
				Toaster.showLongAtCenter(SearchCommonActivity.this, "什么也没有搜到");
			}
			// Pull-up stays enabled only while more pages remain; otherwise only pull-down, which
			// searches again, is left.
			mRefreshListView.setMode(mSearch.commonHasMore() ? PullToRefreshBase.Mode.BOTH
					: PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}

		@Override
		public void onRequestFailed(RequestObj request) {
			// A failed or cancelled request only ends the pull and the dialog, and the rows stay
			// as they were.
			endRequest();
		}

		@Override
		public void onRequestCancel(RequestObj request) {
			endRequest();
		}
	};

	private void endRequest() {
		mRefreshListView.onRefreshComplete();
		KShareUtil.dismissAlerDialog(dialog);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.search_btn) {
			doSearch(true);
		} else if (id == R.id.search_close_btn) {
			KShareUtil.hideSoftInputFromActivity(this);
			finish();
		} else if (id == R.id.useritem_add_or_del_btn && v.getTag() instanceof Account) {
			addWhiteList((Account) v.getTag(), (TextView) v);
		}
	}

	/** Adds the user to the room's whitelist; one already added is left as it is. */
	private void addWhiteList(final Account account, final TextView btn) {
		// Nothing is sent outside whitelist mode, without a room, or for a user already added, so
		// a tap after a successful add does nothing.
		if (!mWhiteListMode || mRoom == null || account.isAddedWhiteList) {
			return;
		}
		UserRelationship relationship = new UserRelationship();
		relationship.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj requestObj) {
				KShareUtil.dismissAlerDialog(dialog);
				// The flag comes from the answer, and the button text changes only when the answer
				// says the user was added.
				account.isAddedWhiteList = ((UserRelationship) requestObj).isAddedWhiteList;
				if (account.isAddedWhiteList) {
					btn.setText(R.string.has_added);
				}
			}

			@Override
			public void onRequestFailed(RequestObj requestObj) {
				KShareUtil.dismissAlerDialog(dialog);
			}
		});
		// The shared dialog now shows the adding message.
		dialog.setTitle("正在添加");
		dialog.show();
		relationship.addWhite(account.uid, mRoom.rid);
	}

	@Override
	public void onPause() {
		// Hides the keyboard before the screen leaves the front.
		KShareUtil.hideSoftInputFromActivity(this);
		super.onPause();
	}
}
