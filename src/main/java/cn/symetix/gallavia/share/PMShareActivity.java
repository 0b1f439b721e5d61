/*
 * Lets the user pick up to ten friends and send them a share of either a topic (type 1, carried as
 * a WeiBo) or a room (type 2, carried as a ShareObject), optionally followed by a private text.
 * The launch methods put the type and payload into the intent, and onCreate reads them, wires the
 * search box and list, loads the friend list with caching off, and binds to MessageCenter. When a
 * ShareMessageEvent arrives over EventBus, it stores one Message per selected friend and sends a
 * single combined share through the binder. It marks the stored rows failed if that send returns
 * false, then finishes after a short delay. The list shows the friend adapter or the search
 * adapter depending on search box focus, and picks made in search results are recorded in
 * mAdapter's selected list.
 */
package cn.symetix.gallavia.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.db.DBManager;
import cn.symetix.gallavia.message.model.Message;
import cn.symetix.gallavia.messagecenter.MessageCenter;
import cn.symetix.gallavia.room.message.ShareMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.utils.KeyboardUtils;
import cn.symetix.gallavia.utils.RecentContactUtil;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.utils.sp.RecentContactUserSp;
import cn.symetix.gallavia.widget.BaseRecyclerView;
import cn.symetix.gallavia.widget.PMInterceptLayout;

import com.garretra.kshare.Session;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleUserList;
import com.garretra.kshare.requestobjs.UserList;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * onLoadMore is empty, so the list never pages. The search item listener is how picks made while
 * searching reach the shared selection.
 */
public class PMShareActivity extends BaseFragmentActivity implements BaseRecyclerView.ILoadListener, PMAccountSearchAdapter.OnItemClickListener {

    /**
     * Values of the "type" extra. The launch overloads write the literals 1 and 2, which match
     * these constants.
     */
    public static final int TYPE_PM_WEIBO = 1;
    public static final int TYPE_PM_ROOM = 2;

    @BindView(R.id.btnShare)
    TextView btnShare;
    @BindView(R.id.contentLayout)
    PMInterceptLayout contentLayout;
    @BindView(R.id.recyclerView)
    BaseRecyclerView recyclerView;

    @BindView(R.id.search_close_btn)
    ImageView btnSearchClose;
    @BindView(R.id.search_btn)
    TextView btnSearch;
    @BindView(R.id.iv_search_cancel)
    ImageView btnSearchCancel;
    @BindView(R.id.search_edit_text)
    EditText searchEditText;
    @BindView(R.id.search_input)
    ViewGroup searchView;
    @BindView(R.id.head_title_linearLayout)
    ViewGroup headLayout;
	
    private PMAccountHasRecContactAdapter mAdapter;
    private PMAccountSearchAdapter searchAdapter;

    /**
     * Read from the intent and defaults to TYPE_PM_WEIBO when absent. Each launch overload sets
     * only the payload that matches its type, so only one of weibo and shareObject is non-null.
     */
    private int mType;
    private WeiBo weibo;
    private ShareObject shareObject;
    /**
     * Null until the service connects and again after it disconnects. Every send checks for null,
     * so messages stored while it is null keep status 1 and are never sent from here.
     */
    private MessageCenter.MessageCenterBinder mMessageCenterBinder;
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMessageCenterBinder = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Connecting triggers checkAndConnect once here. onResume repeats it whenever the
            // binder already exists.
            mMessageCenterBinder = (MessageCenter.MessageCenterBinder)service;
            if (mMessageCenterBinder != null) {
                mMessageCenterBinder.checkAndConnect();
            }
        }
    };
    /**
     * Holds the delayed private-text send so onDestroy can cancel it before it runs.
     */
    private Runnable sendTalkRunnable;
	
    /**
     * Topic share entry point: type 1 plus the WeiBo under "weibo".
     */
    public static void launch(final Context ctx, WeiBo w) {
        Intent intent = new Intent(ctx, PMShareActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("weibo", w);
        ctx.startActivity(intent);
    }

    /**
     * Room share entry point: type 2 plus the ShareObject under "share_object".
     */
    public static void launch(final Context ctx, ShareObject object) {
        Intent intent = new Intent(ctx, PMShareActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("share_object", object);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry. resetSearchView also makes the search box
        // unfocusable, so it cannot take focus until tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN 
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_share_pm);
        ButterKnife.bind(this);
        // Unregistered in onDestroy. Receives onUpdateRecentContactEvent and onShareMessageEvent.
        EventBus.getDefault().register(this);

        // The intent data must be read first because later handlers read mType, weibo and
        // shareObject. initData creates both adapters that the listeners set up in initViews rely
        // on.
        getIntentData();
        initViews();
        initData();
        bindService(new Intent(this, MessageCenter.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void getIntentData() {
        mType = getIntent().getIntExtra("type", 1);
        weibo = (WeiBo)getIntent().getSerializableExtra("weibo");
        shareObject = (ShareObject)getIntent().getSerializableExtra("share_object");
    }
    
    private void initViews() {
        headLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.bb_all_small_merge), 
	        0,
	        getResources().getDimensionPixelSize(R.dimen.bb_all_medium_merge),
	        0);
		
        searchEditText.setHint(getResources().getString(R.string.input_friend_name));

        // Runs before the text and focus listeners are attached, so its setText("") and clearFocus
        // do not reach searchAdapter, which is still null at this point.
        resetSearchView();

        btnSearch.setVisibility(View.GONE);

        btnSearchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a backspace: it deletes the one character before the cursor, and does
                // nothing when the cursor is at position 0 or the box is empty.
                int index = searchEditText.getSelectionStart();
                if (index > 0 && !TextUtils.isEmpty(searchEditText.getText().toString())) {
                    searchEditText.getText().delete(index - 1, index);
                }
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only with at least one friend selected. getToUid and the id
                // join in onShareMessageEvent both read the last element and rely on this.
                if (mAdapter.getSelectedAccounts().size() > 0) {
                    // The dialog gets whichever payload matches mType: the WeiBo for type 1, the
                    // ShareObject otherwise.
                    PMShareDialogFragment dialogFragment = (mType == TYPE_PM_WEIBO)
                            ? PMShareDialogFragment.newInstance(mType, weibo)
                            : PMShareDialogFragment.newInstance(mType, shareObject);
                    dialogFragment.show(getSupportFragmentManager(), "PMShareDialogFragment");
                } else {
                    Toaster.showLong(PMShareActivity.this, R.string.select_friends);
                }
            }
        });

        // contentLayout holds the edit text. Its interception flag is turned off while search
        // results are showing and back on when there are none.
        contentLayout.setSearchView(searchEditText);

        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resetSearchView leaves the box unfocusable, so the first tap re-enables focus,
                // requests it and shows the keyboard. Later taps while it is focused do nothing.
                if (!searchEditText.hasFocus()) {
                    searchEditText.setFocusable(true);
                    searchEditText.setFocusableInTouchMode(true);
                    searchEditText.requestFocus();
                    KShareUtil.showSoftInputFromActivity(PMShareActivity.this);
                }
            }
        });

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus swaps in an emptied search adapter. Losing focus restores the full
                // friend list and hides the keyboard.
                if (hasFocus) {
                    searchAdapter.getDataList().clear();
                    recyclerView.setAdapter(searchAdapter);
                } else {
                    recyclerView.setAdapter(mAdapter);
                    KeyboardUtils.hideSoftInput(PMShareActivity.this);
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-blank trimmed text shows the cancel button and filters again on every edit.
                // Blank text clears the results and turns interception back on.
                if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                    btnSearchCancel.setVisibility(View.VISIBLE);
                    searchFriends(searchEditText.getText().toString().trim());
                } else {
                    btnSearchCancel.setVisibility(View.GONE);
                    searchAdapter.getDataList().clear();
                    searchAdapter.notifyDataSetChanged();
                    contentLayout.setCanIntercept(true);
                }
            }
        });

        recyclerView.setLoadListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initData() {
        // Turns caching off so the friend list is always fetched fresh.
        mAllFriends.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_NeverUseCache);
        mAllFriends.setListener(new RequestObj.RequestListener() {
            @Override
            public void onRequestStarted(RequestObj obj) {

            }

            @Override
            public void onRequesting(RequestObj obj) {

            }

            @Override
            public void onRequestFinished(RequestObj obj) {
                // Replaces mAdapter's rows with the fetched list and hands that list to
                // RecentContactUtil, first for a delete and then for the add. A null list, a
                // failure or a cancel leaves the rows as they were.
                if (obj instanceof UserList) {
                    UserList ul = (UserList)obj;
                    if (ul.getList() != null) {
                        mAdapter.getDataList().clear();
                        mAdapter.getDataList().addAll(ul.getList());
                        RecentContactUtil.getInstance().deleteRecentContactIfHas(mAdapter.getDataList());
						// 把最近联系人添加到列表数据里
                        RecentContactUtil.getInstance().addRecentContactUsersToAdapter(PMShareActivity.this, mAdapter.getDataList());
                    }
                }
            }

            @Override
            public void onRequestCancel(RequestObj obj) {

            }

            @Override
            public void onRequestFailed(RequestObj obj) {

            }
        });

        searchAdapter = new PMAccountSearchAdapter(this, R.layout.layout_pm_account_rc);
        searchAdapter.setOnItemClickListener(this);

        // A layout id of -1 with a multi-item-type support, so row layouts come from
        // PMMultiItemTypeSupport.
        mAdapter = new PMAccountHasRecContactAdapter(this, -1, new PMMultiItemTypeSupport());
        recyclerView.setAdapter(mAdapter);
		// 刷新数据
        mAllFriends.refreshPage();
    }

    /**
     * The inverse of the tap handler: making the box unfocusable lets clearFocus stick. The focus
     * listener then swaps mAdapter back in, which is how onBackPressed leaves search mode.
     */
    private void resetSearchView() {
        contentLayout.setCanIntercept(true);
        searchEditText.setText("");
        searchEditText.setFocusable(false);
        searchEditText.setFocusableInTouchMode(false);
        searchEditText.clearFocus();
    }

    /**
     * Filters mAllFriends, the fetched friends, not mAdapter's rows. Results are rebuilt from
     * scratch on every call.
     */
    private void searchFriends(String key) {
        searchAdapter.getDataList().clear();
        for (int i = 0; i < mAllFriends.getList().size(); i++) {
            Account account = (Account)mAllFriends.getList().get(i);
            // startsWith and equals both imply contains, so the test amounts to a case-insensitive
            // substring match on the full name. For example, key "an" matches both "Daniel" and
            // "Anna".
            if (account.getFullName().toLowerCase().startsWith(key.toLowerCase())
                    || account.getFullName().toLowerCase().contains(key.toLowerCase())
                    || account.getFullName().toLowerCase().equals(key.toLowerCase())) {
                searchAdapter.getDataList().add(account);
            }
        }

        // Interception is off while any result is shown and on when nothing matches.
        if (searchAdapter.getDataList().size() > 0) {
            contentLayout.setCanIntercept(false);
        } else {
            contentLayout.setCanIntercept(true);
        }
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * 所有被选中的用户id, 用逗号隔开
     */
    private String getToUid() {
        // Appends every uid but the last with a trailing comma, then the last one alone, so there
        // is no trailing separator. For uids 11, 22 and 33 the result is "11,22,33". It expects at
        // least one selected account.
        StringBuilder uids = new StringBuilder();
        for (int i = 0; i < mAdapter.getSelectedAccounts().size() - 1; i++) {
            Account a = mAdapter.getSelectedAccounts().get(i);
            uids.append(a.uid).append(",");
        }
        uids.append(mAdapter.getSelectedAccounts().get(mAdapter.getSelectedAccounts().size() - 1).uid);
        return uids.toString();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(Account account, boolean isSelected) {
        KeyboardUtils.hideSoftInput(this);

        // The limit is ten. With ten already selected, an eleventh pick is undone by clearing
        // account.isSelected and showing a toast, and nothing is added.
        if (isSelected) {
            if (mAdapter.getSelectedAccounts().size() >= 10) {
                account.isSelected = false;
                Toaster.showLong(this, R.string.too_much_friends);
                return;
            }
			
            // The contains check keeps the same account from being added twice when it is picked
            // again from search results.
            if (!mAdapter.getSelectedAccounts().contains(account)) {
                mAdapter.getSelectedAccounts().add(account);
                mAdapter.checkSameAccount(account, true);
            }
        } else {
            // Deselecting removes the account; removing one that is not present leaves the list
            // unchanged.
            mAdapter.getSelectedAccounts().remove(account);
            mAdapter.checkSameAccount(account, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the bound service to reconnect each time the screen returns to the foreground.
        if (mMessageCenterBinder != null) {
            mMessageCenterBinder.checkAndConnect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pairs with bindService in onCreate.
        unbindService(mServiceConnection);
        // Removing the pending runnables stops a delayed send or finish from running after
        // destroy.
        if (null != sendTalkRunnable) {
            handler.removeCallbacks(sendTalkRunnable);
        }
        handler.removeCallbacks(finishRunnable);
    }

    @Subscribe
    public void onUpdateRecentContactEvent(UpdateRecentContactEvent event) {
        // Redraws the friend list when recent contacts change. mAdapter can still be null if the
        // event arrives before initData.
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Created when the activity is constructed, so it posts to that thread's looper.
     */
    private Handler handler = new Handler();

    @Subscribe
    public void onShareMessageEvent(final ShareMessageEvent event) {
        KeyboardUtils.hide(this);

        // The share payload: the kind plus the topic tid or the room rid.
        JSONObject msgJson = new JSONObject();

        try {
            if (event.mType == TYPE_PM_WEIBO) {
                msgJson.put("shareType", "shareTopic");
                msgJson.put("tid", weibo.tid);
            } else if (event.mType == TYPE_PM_ROOM) {
                msgJson.put("shareType", "shareRoom");
                msgJson.put("rid", shareObject.room.rid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The display summary: preview text, title and image, plus the room's user and mic counts
        // for room shares.
        JSONObject summaryJson = new JSONObject();
        try {
            if (event.mType == TYPE_PM_WEIBO) {
                if (weibo.getFanChangType() == WeiBo.FanchangType.INVITE) {
                    summaryJson.put("preview", getResources().getString(R.string.he_change_invite));
                } else {
                    summaryJson.put("preview", getResources().getString(R.string.share_song));
                }
                summaryJson.put("title", weibo.song_name);
                summaryJson.put("image", weibo.cover_img);
                summaryJson.put("content", weibo.nickname);
            } else if (event.mType == TYPE_PM_ROOM) {
                summaryJson.put("preview", getResources().getString(R.string.room_invite));
                summaryJson.put("userCount", shareObject.room.onlineusers);
                summaryJson.put("title", shareObject.room.name);
                summaryJson.put("image", shareObject.room.pic_mid);
                summaryJson.put("micCount", shareObject.room.micnt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For example, an invite topic gives "5" and any other topic gives "3". Any event type
        // other than 1 gives "7".
        String type = event.mType == TYPE_PM_WEIBO
                ? weibo.getFanChangType() == WeiBo.FanchangType.INVITE
                ? "5" // 邀请作品
                : "3" // 作品
                : "7"; // 房间
		
        List<Message> datasForDB = new ArrayList<>();
        Message message;
        // Builds one stored Message per selected friend, all sharing summaryJson. "url" is put
        // into it on each pass and removed before the network send, so stored copies carry the url
        // and the sent summary does not.
        for (int i = 0; i < mAdapter.getSelectedAccounts().size(); i++) {
            message = new Message();
            try {
                if (event.mType == TYPE_PM_WEIBO) {
                    message.setType("shareTopic");
                    if (weibo.getFanChangType() == WeiBo.FanchangType.INVITE) {
                        message.setSummary(getResources().getString(R.string.he_change_invite));
                    } else {
                        message.setSummary(getResources().getString(R.string.share_song));
                    }
                    summaryJson.put("url", weibo.tid);
                } else if (event.mType == TYPE_PM_ROOM) {
                    message.setType("shareRoom");
                    message.setSummary(getResources().getString(R.string.room_invite));
                    summaryJson.put("url", shareObject.room.rid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            message.setJsonText(summaryJson.toString());
            message.setFromId(Session.getCurrentAccount().uid);
            message.setToId(mAdapter.getSelectedAccounts().get(i).uid);
            message.setCreatedAt(System.currentTimeMillis());
            // Status 1 is the initial state; -1 marks a failed send.
            message.setStatus(1);
            datasForDB.add(message);
			
            // Stores the recipient as a User before inserting the message and updating the talk.
            DBManager.getInstance(this).insertUser(User.getUser(mAdapter.getSelectedAccounts().get(i)));
            DBManager.getInstance(this).insertMessageAndUpdateTalk(message, true); // 添加消息到数据库
        }
		
        // Joins the stored message ids in order with commas, the same way getToUid joins uids, so
        // the nth id lines up with the nth recipient.
        StringBuilder datas = new StringBuilder();
        for (int i = 0; i < datasForDB.size() - 1; i++) {
            datas.append(datasForDB.get(i).getId()).append(",");
        }
        datas.append(datasForDB.get(datasForDB.size() - 1).getId());
		
        // One sendMessage carries the share for all recipients. A false return marks every row
        // stored above as -1. With no binder, nothing is sent and the rows stay at 1.
        if (null != mMessageCenterBinder) {
            summaryJson.remove("url");
            if (!mMessageCenterBinder.sendMessage(ShareMessage.createShareMessage(msgJson.toString(), summaryJson.toString(), 
			                                                                      getToUid(), type, datas.toString()))) {
                if (datasForDB.size() > 0) {
                    // 设置添加到数据库的消息的状态是发送失败
                    for (Message m : datasForDB) {
                        DBManager.getInstance(PMShareActivity.this).updateMessageStatus(String.valueOf(m.getId()), -1);
                    }
                }
            }
        }

        boolean haveTalk = !TextUtils.isEmpty(event.content);
        if (haveTalk) { // 有私聊
            // After a one-second delay, sends the private text as a separate stored message to
            // each recipient and marks each failed send -1. It then records followed recipients as
            // recent contacts and finishes.
            sendTalkRunnable = new Runnable() {
                @Override
                public void run() {
					// 发消息给每个私聊对象消息
                    if (!TextUtils.isEmpty(event.content)) {
                        for (int i = 0; i < mAdapter.getSelectedAccounts().size(); i++) {
                            Message message = new Message();
                            message.setSummary(event.content);
                            message.setToId(mAdapter.getSelectedAccounts().get(i).uid);
                            message.setFromId(Session.getCurrentAccount().uid);
                            message.setCreatedAt(System.currentTimeMillis());
                            message.setStatus(1);
                            DBManager.getInstance(PMShareActivity.this).insertMessageAndUpdateTalk(message, true);
                            if (null != mMessageCenterBinder) {
                                if (!mMessageCenterBinder.sendMessage(message.createLiveMessage())) {
                                    message.setStatus(-1);
                                    DBManager.getInstance(PMShareActivity.this).updateMessageStatus(String.valueOf(message.getId()), -1);
                                }
                            }
                        }
                    }

                    RecentContactUserSp recentContactSp = ISp.BaseSp.getSp(PMShareActivity.this, RecentContactUserSp.class);
                    for (int i = 0; i < mAdapter.getSelectedAccounts().size(); i++) {
                        // Only recipients the user follows are recorded, and only when the
                        // preference store was obtained.
                        if (SimpleUserList.isMyFollow(mAdapter.getSelectedAccounts().get(i).uid) && recentContactSp != null) {
                            recentContactSp.recorder(mAdapter.getSelectedAccounts().get(i).uid);
                        }
                    }
                    finish();
                }
            };
            // The one-second delay runs after the share send above; the path without a private
            // text waits only 300 ms.
            handler.postDelayed(sendTalkRunnable, 1000);
        } else { // 没有私聊
            // Records followed recipients as recent contacts right away, since there is no delayed
            // runnable on this path.
            RecentContactUserSp recentContactSp = ISp.BaseSp.getSp(this, RecentContactUserSp.class);
            for (int i = 0; i < mAdapter.getSelectedAccounts().size(); i++) {
                if (SimpleUserList.isMyFollow(mAdapter.getSelectedAccounts().get(i).uid) && recentContactSp != null) {
                    recentContactSp.recorder(mAdapter.getSelectedAccounts().get(i).uid);
                }
            }
            handler.postDelayed(finishRunnable, 300);
        }
    }

    /**
     * Kept in a field so onDestroy can remove a pending finish.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // Back first leaves search mode while the box has focus. Only a second press closes the
        // screen.
        if (searchEditText.hasFocus()) {
            resetSearchView();
        } else {
            super.onBackPressed();
        }
    }
	
    /**
     * Field initializers run at construction, before onCreate, so initData and searchFriends can
     * use this even though it is declared last.
     */
    private UserList mAllFriends = new UserList(UserList.UserListType.FRIENDS);

}
