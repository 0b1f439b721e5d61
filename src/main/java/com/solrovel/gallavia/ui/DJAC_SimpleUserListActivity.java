/*
 * Shows a UserList passed in the launching Intent as a searchable list and routes each tap
 * according to the list's type. initData takes the list from the extras, attaches requestListen
 * and calls refreshPage. When that request finishes, UpdateUserListTask runs with an empty query
 * to fill the adapter, and every edit of the search box runs it again with the trimmed text. The
 * task snapshots the accounts on the main thread, filters them in the background, then swaps the
 * result into mShowUserList and the adapter. A tap opens a blacklist action dialog, returns the
 * account to the caller, opens a message screen, or opens the user's zone.
 */
package com.solrovel.gallavia.ui;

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

public class DJAC_SimpleUserListActivity extends BaseFragmentActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "UserListSimpleActivity";

    /**
     * launchActivityForResult passes this to startActivityForResult, and onItemClick reuses it as
     * the result code, so a caller sees 101 in both places.
     */
    public final static int requestCode = 101;
    private UserList mUserList;
    /**
     * Holds the accounts currently shown. initData creates it with the same type as mUserList, and
     * each UpdateUserListTask empties and refills it.
     */
    private UserList mShowUserList;
    private SimplePeopleHasRecentContactAdapter mUserAdapter;
    private ListView mListView;
    private TextView mTitle;
    private View mHeadSearchLayout, mHeadTitleLayout;
    private EditText mSearchEdit;
    private View search_btn, iv_search_cancel;
    private View headTitleView;
    private ImageView head_arrows;
    private View mHeadBack;
    /**
     * Runs when mUserList's request finishes. The empty query makes UpdateUserListTask show every
     * loaded account.
     */
    private SimpleRequestListener requestListen = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj obj) {
            if (obj instanceof UserList) {
                UserList list = (UserList) obj;
                if (list != null && list.getList() != null) {
                    new UpdateUserListTask().execute("");
                }
            }

        }
    };
    private String[] items = null;
    /**
     * Builds items from the titles in guangChangHead.itemList, in order, and shows head_arrows
     * only when that list is non-empty; otherwise items keeps its previous value. The title is
     * then reset from mUserList.item, so mUserList must be non-null here.
     */
    protected void MonthHeadParse(UserList list) {
        if(list != null && list.guangChangHead != null && list.guangChangHead.itemList.size() > 0) {
            items = null;
            items = new String[list.guangChangHead.itemList.size()];
            for (int i = 0; i < list.guangChangHead.itemList.size(); i++) {
                items[i] = list.guangChangHead.itemList.get(i).title;
            }
            head_arrows.setVisibility(View.VISIBLE);
        }
        
        if(mUserList.item != null) mTitle.setText(mUserList.item.title);
        
    }
    /**
     * All three launchers share the "user_list" extra. This one adds "issms", which makes a tap
     * open a message screen instead of a zone.
     */
    public static void launch(Activity a, UserList list, boolean sms) {
        Intent intent = new Intent(a, DJAC_SimpleUserListActivity.class);
        intent.putExtra("issms", sms);
        intent.putExtra("user_list", list);
        a.startActivity(intent);
    }

    /**
     * A false isNeedSearch hides the search box and shows the plain title bar in initData.
     * Launchers that leave it unset read as true.
     */
    public static void launch(boolean isNeedSearch, Activity a, UserList list) {
        Intent intent = new Intent(a, DJAC_SimpleUserListActivity.class);
        intent.putExtra("user_list", list);
        intent.putExtra("isNeedSearch", isNeedSearch);
        a.startActivity(intent);
    }
    /**
     * Only a list whose isStartForResult flag is set makes onItemClick return the tapped account
     * to the caller.
     */
    public static void launchActivityForResult(Activity a, UserList list) {
        Intent intent = new Intent(a, DJAC_SimpleUserListActivity.class);
        intent.putExtra("user_list", list);
        a.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firends_list_v3);
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        // Hides the soft keyboard before teardown so it does not stay up after this screen closes.
        KShareUtil.hideSoftInputFromActivity(DJAC_SimpleUserListActivity.this);
        super.onDestroy();
    }
    /**
     * Must run before initData, which writes to mTitle, mHeadSearchLayout and mSearchEdit, all
     * looked up here.
     */
    protected void initView() {
        mHeadTitleLayout = findViewById(R.id.head_layout_back);
        mHeadSearchLayout = findViewById(R.id.search_input);
        mTitle = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
        mHeadBack = mHeadTitleLayout.findViewById(com.kuaiyuhudong.djshow.R.id.head_back);
        mHeadBack.setOnClickListener(this);
        mHeadSearchLayout.findViewById(com.gallavia.base.R.id.search_close_btn)
                .setOnClickListener(this);
        mHeadSearchLayout.findViewById(R.id.search_btn).setVisibility(View.GONE);
        iv_search_cancel = mHeadSearchLayout.findViewById(R.id.iv_search_cancel);
        // Clearing the text fires the TextWatcher, which reruns the task with an empty query and
        // restores the full list.
        iv_search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchEdit.setText("");
            }
        });
        headTitleView =  findViewById(R.id.head_title_linearLayout);
        headTitleView.setOnClickListener(this);
        head_arrows = (ImageView) findViewById(R.id.head_arrows);
        mListView = (ListView) findViewById(R.id.firends_listview);
        // Returning false hides the keyboard on any touch without consuming the event, so
        // scrolling and item clicks still work.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KShareUtil.hideSoftInputFromActivity(DJAC_SimpleUserListActivity.this);
                return false;
            }
        });

        mSearchEdit = (EditText) findViewById(R.id.search_edit_text);
        mSearchEdit.addTextChangedListener(getTextWatcher());
    }

    private boolean isSms = false;
    /**
     * Without a "user_list" extra nothing is loaded and no adapter is set, so the list stays
     * empty; only the header visibility below still applies.
     */
    protected void initData() {
        mUserList = (UserList) getIntent().getSerializableExtra("user_list");
        ULog.out("SimpleUserList.listtype:"+(mUserList != null ? mUserList.type : null));
        isSms = getIntent().getBooleanExtra("issms", false);
        if (mUserList != null) {
            if(mUserList.item!=null){
                mTitle.setText(mUserList.item.title);
            }
            // A non-empty mTitle wins over item.title because it is applied second.
            if(!TextUtils.isEmpty(mUserList.mTitle)) {
                mTitle.setText(mUserList.mTitle);
            }
            
            mUserList.setListener(requestListen);
            // Every type except BlackList is set to bypass the HTTP cache, so those lists are
            // fetched again rather than read from cache.
            if(mUserList != null && mUserList.type != UserList.UserListType.BlackList) {
                mUserList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_NeverUseCache);
            }
            mUserList.refreshPage();
            mUserAdapter = new SimplePeopleHasRecentContactAdapter(this);
            mListView.setAdapter(mUserAdapter);
            mListView.setOnItemClickListener(this);

            mShowUserList = new UserList(mUserList.type);
            // The blacklist has no search row; other types show the search header. A false
            // isNeedSearch below then overrides this header choice.
            if(mUserList.type == UserList.UserListType.BlackList) {
            	findViewById(R.id.ll_edit_layout).setVisibility(View.GONE);
            	mHeadSearchLayout.setVisibility(View.GONE);
            	mHeadTitleLayout.setVisibility(View.VISIBLE);
            } else {
                mHeadTitleLayout.setVisibility(View.GONE);
            	mHeadSearchLayout.setVisibility(View.VISIBLE);
            }
        }
        // Example: for a FRIENDS list launched with isNeedSearch false, the else branch above
        // first shows the search header, then this block hides it and shows the title bar instead.
        if(!getIntent().getBooleanExtra("isNeedSearch", true)){
        	mSearchEdit.setVisibility(View.GONE);
        	mHeadSearchLayout.setVisibility(View.GONE);
        	mHeadTitleLayout.setVisibility(View.VISIBLE);
        }else if (mUserList == null || mUserList.type != UserList.UserListType.BlackList) {
            mHeadTitleLayout.setVisibility(View.GONE);
			mHeadSearchLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Both the back arrow and the search close button leave the screen. Other clicks routed
        // here, such as those on the title area, match neither id and do nothing.
        if (id == com.kuaiyuhudong.djshow.R.id.head_back || id == com.gallavia.base.R.id.search_close_btn) {
            KShareUtil.hideSoftInputFromActivity(DJAC_SimpleUserListActivity.this);
            finish();
        }
    }

    /**
     * Replaces the shown accounts with those matching a query. The query is params[0], and an
     * empty one means no filter.
     */
    private class UpdateUserListTask extends AsyncTask<String, Void, String> {
        private boolean mShow = false;
        private List<Account> mSource;
        private final List<Account> mResult = new ArrayList<Account>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mUserList != null) {
                // Copying on the main thread gives doInBackground its own snapshot, rather than
                // iterating mUserList's live list from another thread.
                mSource = new ArrayList<Account>(mUserList.getList());
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // mShow stays false when no list was loaded, so onPostExecute then leaves the adapter
            // untouched.
            mShow = false;
            if (mSource != null && params.length > 0) {
                String search = params[0];
                if (TextUtils.isEmpty(search)) {
                    mShow = true;
                    mResult.clear();
                    mResult.addAll(mSource);
                } else {
                    mShow = true;
                    mResult.clear();
                    // Matching is a case-sensitive substring test on the full name. For example,
                    // the query "an" keeps "Dan" but not "Anna", and accounts with an empty name
                    // never match.
                    for (Account a : mSource) {
                        if (!TextUtils.isEmpty(a.getFullName())
                                && a.getFullName().indexOf(search) > -1) {
                            mResult.add(a);
                        }
                    }
                }
            }
            // Passing the query on to onPostExecute lets it tell an unfiltered pass from a search.
            return params[0];
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mShow) {
                // The adapter is cleared before the new accounts are added, so it holds only this
                // pass's results.
                mShowUserList.clear();
                mShowUserList.getList().addAll(mResult);
                mUserAdapter.clearItem();
                mUserAdapter.addItem(mShowUserList.getList());
                // Recent contacts are only merged into the unfiltered friends list
                if (mUserList.type == UserList.UserListType.FRIENDS && TextUtils.isEmpty(result)) {
                  RecentContactUtil.getInstance().deleteRecentContactIfHas(mUserAdapter);
              	  RecentContactUtil.getInstance().addRecentContactUsersToAdapter(DJAC_SimpleUserListActivity.this, mUserAdapter);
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
                // Reads the whole field rather than s and trims it, so "  an " searches for "an".
                // Each change starts its own task.
                String filterString = mSearchEdit.getText().toString().trim();
                ULog.i(TAG, "key-search:"+filterString);
                if (filterString == null) {
                    filterString = "";
                }

                new UpdateUserListTask().execute(filterString);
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

    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
            final int position, final long id) {
        
        ULog.d(TAG, "POSITION:"+position+",id:"+id);
        // The position indexes the adapter, which for a FRIENDS list may also hold merged recent
        // contacts.
        final Account a = (Account) mUserAdapter.getItem(position);
        if (mUserList != null && mUserList.type == UserList.UserListType.BlackList) {
            // For the blacklist, choice 0 removes the block and choice 1 opens the user's zone;
            // these indexes follow the entries of blacked_list_item.
            MMAlert.showAlertListView(this, null, getResources().getStringArray(R.array.blacked_list_item), null, true, new MMAlert.OnAlertSelectId() {
                
                @Override
                public void onClick(int whichButton) {
                    switch (whichButton) {
                        case 0:
                            blackOrCancelBlack(a);
                            break;
                        case 1:
                            ZoneActivity.launch(DJAC_SimpleUserListActivity.this, a);
                            break;
                    }
                }
            });
            return;
        }
        // Result mode is checked first, so a list flagged isStartForResult returns the account
        // even when "issms" was set.
        if (mUserList.isStartForResult) {
            Intent intent = new Intent();
            intent.putExtra("account", a);
            setResult(requestCode, intent);
            finish();
        } else if (isSms) {
            // The message path closes this screen, while the zone path below keeps it on the back
            // stack.
            DJAC_MessageActivity.launch(this, a);
            finish();
        } else {
            ZoneActivity.launch(this, a);
        }
    }

    /**
     * Calls delBlack for the account's uid. On success it removes the account from the adapter
     * with removeItem(account, true); on failure it shows the error text built from the error code
     * and object.
     */
    private void blackOrCancelBlack(final Account account) {
        final UserRelationship r = new UserRelationship();
        r.setListener(new SimpleRequestListener() {
            
            @Override
            public void onRequestFinished(RequestObj result) {
                // The reply can arrive after the screen starts closing, so both callbacks skip
                // their work once the activity is finishing.
                if (mUserAdapter == null || isFinishing()) {
                    return;
                }
                Toaster.showLong(DJAC_SimpleUserListActivity.this, "操作成功");
                mUserAdapter.removeItem(account, true);

            }
            @Override
            public void onRequestFailed(RequestObj result) {
                if (isFinishing()) {
                    return;
                }
                Toaster.showLong(DJAC_SimpleUserListActivity.this, ContextError.getErrorString(result.getErrno(), result.getErrObj()));
            }
        });
        r.delBlack(account.uid);
    }
}
