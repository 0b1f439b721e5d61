/*
 * Screen that searches rooms by a typed keyword and shows the results in a pull-to-refresh list
 * backed by ListeningLiveAdapter. The search button, the keyboard's search action and a pull-down
 * call doSearch(true) to start from the first page, while a pull-up calls doSearch(false) for the
 * next one. doSearch stores the trimmed key on a Search-type RoomList, shows a loading dialog and
 * asks the RoomList for a page. The RoomList reports back through simpleRequestListener, which
 * ends the refresh, hands the list's current rooms to the adapter, enables pull-up only while more
 * pages exist and closes the dialog. Tapping a row opens that room.
 */
package cn.symetix.gallavia.room.livehall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

public class SearchRoomActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ListeningLiveAdapter mAdapter = null;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private RoomList mRoomList;
	private ProgressLoadingDialog dialog;
	private EditText inputKeyView;

	/**
	 * Maps the two pull gestures to the two doSearch modes: pull-down restarts the search, pull-up
	 * pages on.
	 */
	private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullUpToRefresh() {
			doSearch(false);
		}

		@Override
		public void onPullDownToRefresh() {
			doSearch(true);
		}
	};

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// the list has a header row, so shift to the adapter position
			int pos = position - 1;

			// Tapping the header gives pos -1 and is ignored; for example list position 3 opens
			// adapter item 2.
			if (pos > -1 && pos < mAdapter.getCount()) {
				Room room = (Room) mAdapter.getItem(pos);
				LiveRoomShareObject.launch(SearchRoomActivity.this, room);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_search_song_v3);
		initView();
		initData();
	}

	@Override
	public void onPause() {
		// Hides the keyboard before leaving so it does not stay open over the next screen.
		KShareUtil.hideSoftInputFromActivity(this);
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/**
	 * Must run before any doSearch call, since doSearch uses inputKeyView, dialog and mRoomList,
	 * all created here.
	 */
	protected void initView() {
		ImageView closeIcon = (ImageView) findViewById(R.id.search_close_btn);
		closeIcon.setVisibility(View.VISIBLE);
		closeIcon.setOnClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);
		inputKeyView = (EditText) findViewById(R.id.search_edit_text);
		inputKeyView.setHint(R.string.search_room_hint);
		inputKeyView.addTextChangedListener(getTextWatcher());
		// Focus is requested and the soft keyboard is opened so the user can type as soon as the
		// screen appears.
		inputKeyView.setFocusable(true);
		inputKeyView.requestFocus();
		inputKeyView.setFocusableInTouchMode(true);
		inputKeyView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doSearch(true);
					return true;
				}
				// Other editor actions return false so the view's default handling still applies.
				return false;
			}
		});
		KShareUtil.showSoftInput(this);
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.public_items_listview);
		mRefreshListView.setOnRefreshListener(mOnRefreshListener);

		mListView = mRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(listener);

		mAdapter = new ListeningLiveAdapter(this);
		mRoomList = new RoomList(RoomList.RoomListType.Search);
		// The listener is attached before the first request can be made, so no result callback is
		// missed.
		mRoomList.setListener(simpleRequestListener);
		mListView.setAdapter(mAdapter);
		// Touching the results hides the keyboard; returning false leaves scrolling and item
		// clicks to the list.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KShareUtil.hideSoftInputFromActivity(SearchRoomActivity.this);
				return false;
			}
		});
		// This layout has a listview_search_result_singer view that this screen does not fill, so
		// it is hidden.
		findViewById(R.id.listview_search_result_singer).setVisibility(
				View.GONE);

		dialog = new ProgressLoadingDialog(this, "正在搜索...");
	}

	private TextWatcher getTextWatcher() {

		return new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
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

	/**
	 * An empty or whitespace-only key only ends any running refresh, so no dialog appears and no
	 * request is sent.
	 * true starts again from the first page, and false asks for the next page.
	 */
	private void doSearch(Boolean refresh) {
		// Trimmed, so a key of "  abc " is searched as "abc".
		String songKey = inputKeyView.getText().toString().trim();
		ULog.i(TAG, "key-search:" + songKey);
		if (!"".equals(songKey)) {
			// Checked first so that a pull-up while the dialog is already up does not show it a
			// second time.
			if (!dialog.isShowing()) {
				dialog.show();
			}
			// Set on every call, including next-page requests, so the RoomList gets the text in
			// the box at the time of the pull.
			mRoomList.mSearchKey = songKey;

			if (refresh) {
				mRoomList.refreshPage();
			} else {
				mRoomList.getNextPage();
			}
		} else {
			mRefreshListView.onRefreshComplete();
		}
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_btn:
			doSearch(true);
			break;
		case R.id.search_close_btn:
			KShareUtil.hideSoftInputFromActivity(SearchRoomActivity.this);
			SearchRoomActivity.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both are null-checked because onDestroy can run without initView having created them.
		if (mAdapter != null) {
			mAdapter.clearItem();
		}
		if (mRoomList != null) {
			mRoomList.clear();
		}
	}

	public void initData() {
	}

	private SimpleRequestListener simpleRequestListener = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj request) {
			// Guards against a callback arriving before initView has built the adapter.
			if (mAdapter == null)
				return;
			
			mRefreshListView.onRefreshComplete();
			// The adapter is given the RoomList's whole current list, not just the page that was
			// just fetched.
			mAdapter.refreshUI(mRoomList.getList());
			
			if (mRoomList.getList().size() == 0) {
				Toaster.showLongAtCenter(SearchRoomActivity.this, "什么也没有搜到");
			}

			// With no further page, only pull-down stays enabled; otherwise both pull directions
			// are enabled.
			if (!mRoomList.canDoNext()) {
				mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			} else {
				mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			if (dialog.isShowing()) {
				dialog.cancel();
			}

		}

		@Override
		public void onRequestFailed(RequestObj request) {
			mRefreshListView.onRefreshComplete();
			if (dialog.isShowing()) {
				dialog.cancel();
			}
		}

		@Override
		public void onRequestCancel(RequestObj request) {
			// Cancellation is handled the same way as failure.
			mRefreshListView.onRefreshComplete();
			if (dialog.isShowing()) {
				dialog.cancel();
			}
		}
	};
	
	/**
	 * Starts the screen with an Intent that carries no extras; the search key always comes from
	 * the text box.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, SearchRoomActivity.class);
		context.startActivity(intent);
	}
}
