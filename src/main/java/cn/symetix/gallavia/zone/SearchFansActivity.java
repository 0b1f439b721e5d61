/*
 * Lets the user look up friends by name. On create it starts loading a friends UserList. It then
 * filters that loaded list in memory each time the search text changes, or when the keyboard's
 * send, done or enter action fires. Matches replace the adapter's items, and tapping a row opens
 * ZoneActivity for that account. The close button finishes the activity and hides the keyboard.
 */
package cn.symetix.gallavia.zone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.adapter.SimplePeopleAdapter;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.UserList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchFansActivity extends BaseFragmentActivity {

	private ListView lv_content;
	private EditText search_user_edit;

	private SimplePeopleAdapter mAdapter;
	private UserList mAllUser = new UserList(UserList.UserListType.FRIENDS);
	/**
	 * Search button text color while the query is non-empty; mTextDisColor is used while it is
	 * empty.
	 */
	private int mTextColor;
	private int mTextDisColor;

	public static void launch(Context context) {
		Intent intent = new Intent(context, SearchFansActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_fans);
		initView();
		initData();
	}

	private void initData() {
		// The list is refreshed only here; searchUser reads whatever mAllUser holds at the moment
		// it runs.
		mAllUser.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
		mAllUser.refreshPage();
	}

	private void initView() {
		mTextColor = getValueOfColorAttr(R.attr.bb_text_normal_color, R.color.bb_text_normal);
		mTextDisColor = getValueOfColorAttr(R.attr.bb_text_dark_light_color, R.color.bb_text_dark_light);
		ImageView close_btn = (ImageView) findViewById(R.id.search_close_btn);
		close_btn.setVisibility(View.VISIBLE);
		search_user_edit = (EditText) findViewById(R.id.search_edit_text);
		lv_content = (ListView) findViewById(R.id.lv_content);
		mAdapter = new SimplePeopleAdapter(this, false);
		lv_content.setAdapter(mAdapter);

		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
				Account display = (Account) mAdapter.getItem(paramInt);
				ZoneActivity.launch(SearchFansActivity.this, display);
			}
		});

		search_user_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Search on send/done actions or on a hardware enter key press
				if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
					String search_string = search_user_edit.getText().toString();
					searchUser(search_string);
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs after the search.
				return false;
			}
		});

		search_user_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including the setText("") from the cancel icon. That call
				// comes back here with an empty string, which hides the icon, dims the button and
				// empties the list.
				String nameString = s.toString();
				if (TextUtils.isEmpty(nameString)) {
					findViewById(R.id.iv_search_cancel).setVisibility(View.GONE);
					((TextView) findViewById(R.id.search_btn)).setTextColor(mTextDisColor);
				} else {
					findViewById(R.id.iv_search_cancel).setVisibility(View.VISIBLE);
					// The click listener is set again on each non-empty edit, each time replacing
					// the previous one.
					findViewById(R.id.iv_search_cancel).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							search_user_edit.setText("");
						}
					});
					((TextView) findViewById(R.id.search_btn)).setTextColor(mTextColor);
				}

				// Only non-empty text reaches searchUser from here, so its empty-name toast can
				// only come from an editor action on an empty field.
				if (!TextUtils.isEmpty(nameString)) {
					searchUser(nameString);
				} else {
					mAdapter.clearItem();
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		// Created on the main thread in onCreate, this Handler posts to the main looper; the
		// keyboard is requested 300 ms after the views are set up.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				KShareUtil.showSoftInputFromActivity(SearchFansActivity.this);
			}
		}, 300);
		close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				KShareUtil.hideSoftInputFromActivity(SearchFansActivity.this);
			}
		});
	}

	private void searchUser(String search_name) {
		// An empty query shows a toast and leaves the current results unchanged.
		if (TextUtils.isEmpty(search_name)) {
			ToastUtil.showLong("用户名不能为空");
			return;
		}
		List<Account> search_list = new ArrayList<Account>();
		for (Account account : mAllUser.getList()) {
			// Every name that starts with or equals the query also contains it, so this amounts to
			// a case-insensitive substring test; for example, "an" matches "Anna" and "Dan".
			// Lower-casing uses the default locale.
			if (account.getFullName().toLowerCase().startsWith(search_name.toLowerCase())
					|| account.getFullName().toLowerCase().contains(search_name.toLowerCase())
					|| account.getFullName().toLowerCase().equals(search_name.toLowerCase())) {
				search_list.add(account);
			}
		}
		// Results are rebuilt from scratch on each search, in the order mAllUser lists them.
		mAdapter.clearItem();
		mAdapter.addItem(search_list);
	}
}
