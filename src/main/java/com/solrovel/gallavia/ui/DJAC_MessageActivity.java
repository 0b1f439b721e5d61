/*
 * Shows one private conversation with a single peer: stored messages are loaded page by page from
 * the local database, new messages go out through a bound MessageCenter service, and incoming ones
 * arrive by broadcast and are appended to the list. The peer comes from a Talk in the launch
 * intent, or from a uid saved in instance state. onCreate registers with EventBus, binds the
 * service, builds the adapter, then runs initView, initData, initNobleServiceView and the follow
 * check in that order; onDestroy undoes each registration and the binding. A send or resend first
 * marks the message as sending (status 1). It becomes failed (-1) in memory and in the database
 * when the send call returns false, and on resend also when no binder is bound; an acknowledgement
 * broadcast later sets the matching row to 0.
 */
package com.solrovel.gallavia.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.db.DBManager;
import cn.symetix.gallavia.dynamic.MultiMessageAdapter;
import cn.symetix.gallavia.dynamic.event.DeleteShareMessageEvent;
import cn.symetix.gallavia.dynamic.event.ShareMessageReSendEvent;
import cn.symetix.gallavia.dynamic.event.SmsEvent;
import cn.symetix.gallavia.input.InputFragment;
import cn.symetix.gallavia.input.KeyBoardPhizFragment;
import cn.symetix.gallavia.input.input.MessageInputFragment;
import cn.symetix.gallavia.message.model.Message;
import cn.symetix.gallavia.message.model.Talk;
import cn.symetix.gallavia.messagecenter.MessageCenter;
import cn.symetix.gallavia.messagecenter.MessageCenterAction;
import cn.symetix.gallavia.pay.ChargeCashActivity;
import cn.symetix.gallavia.room.SocketRouter;
import cn.symetix.gallavia.room.message.ChatMessage;
import cn.symetix.gallavia.room.message.MessageKey;
import cn.symetix.gallavia.room.message.ShareMessage;
import cn.symetix.gallavia.room.message.SocketMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.utils.StringUtil;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.utils.sp.NotificationSp;
import cn.symetix.gallavia.utils.sp.RecentContactUserSp;
import cn.symetix.gallavia.widget.NotificationDialog;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.FavoriteCharacterDialogFragment;
import com.garretra.kshare.dialog.IFavoriteCharacterDialogListener;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.NobleService;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.SimpleUserList;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the click and long-click listener for the back button and for message rows that pass it
 * their position in the view tag; of the two refresh callbacks only pull-down does any work.
 */
public class DJAC_MessageActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnLongClickListener,
		PullToRefreshBase.OnRefreshListener2 {

	private TextView headTitle;

	private PullToRefreshListView messagePullListView;
	private ListView				messageListView;
	private MultiMessageAdapter		mAdapter;
	/**
	 * Page size for every database load; passed as the size argument to getMessages.
	 */
	private final int				MESSAGE_COUNT	= 50;
	/**
	 * Id of the oldest message currently loaded and the cursor for the next older page; 0 means
	 * nothing has been loaded yet, which getMessages turns into a "from newest" query.
	 */
	private long					lastMessageID	= 0;
	/**
	 * The open conversation, taken from the launch intent or rebuilt from the saved uid in
	 * onCreate; most handlers read its id, name and summary directly.
	 */
	private Talk currentTalk;
	private ProgressBar				mSendLoading;
	/**
	 * Registered in onCreate for two actions and unregistered in onDestroy; any broadcast it gets
	 * closes this screen.
	 */
	private JumpToMainBroadCastReceiver receiver = new JumpToMainBroadCastReceiver();
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; it is null until binding
	 * completes, so every send path checks it first.
	 */
	private MessageCenter.MessageCenterBinder mMessageCenterBinder;
	/**
	 * Created only by prepareInput, so it stays null whenever needInput was false at that point;
	 * hideInput guards against that.
	 */
	MessageInputFragment inputFragment;
	/**
	 * Starts true and can be cleared by initData (broadcast-type talks, one fixed uid) and then by
	 * initNobleServiceView (service chat without peerage); initNobleServiceView reads the result
	 * to decide whether prepareInput runs.
	 */
	boolean needInput = true;
	/**
	 * Filled from the relationship request or the follow click; it stays false until a response
	 * arrives and gates the notification dialog after a send.
	 */
	boolean isFollow;
	String uid;

	/**
	 * Stores the user in the database first, then fills the Talk's name, face and user reference
	 * so the title can be shown without a network lookup.
	 */
	public static void launch(Context ctx, Account user) {
		DBManager.getInstance(ctx).insertUser(User.getUser(user));
		Talk talk = new Talk();
		talk.setId(user.uid);
		talk.setName(user.getFullName());
		talk.setFaceUrl(user.getFace());
		talk.setUserRef(User.getUser(user));
		launch(ctx, talk);
	}

	/**
	 * The Talk carries only the id; if its name is empty, initData fetches the account to fill the
	 * title and face.
	 */
	public static void launch(Context ctx, String uid) {
		Talk talk = new Talk();
		talk.setId(uid);
		launch(ctx, talk);
	}

	/**
	 * A null talk starts the activity without the "talk" extra; onCreate then relies on a saved
	 * uid to rebuild one.
	 */
	public static void launch(Context ctx, Talk talk) {
		Intent intent = new Intent(ctx, DJAC_MessageActivity.class);
		if (talk != null) {
			intent.putExtra("talk", talk);
		}
		ctx.startActivity(intent);
	}

	/**
	 * Only the peer's uid is kept; when the intent has no talk, onCreate rebuilds a bare Talk from
	 * it, so the name and face are looked up again.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (currentTalk != null)
			outState.putString("uid", currentTalk.getId());
	}

	// 测试发送包含大量内容的消息
	public void testSendIncludeMessage(View v){
		// Sends a fixed JSON payload under the "TEST_SOCKET_MESSAGE" action; public with a View
		// parameter so it can be wired as a click handler from a layout.
		Intent msgIntent = new Intent("TEST_SOCKET_MESSAGE");
		msgIntent.putExtra("msg", "{\n" +
				"    \"type\": \"talkto\",\n" +
				"    \"src\": \"HALL\",\n" +
				"    \"text\": \"{\\\"topicTitle\\\":\\\"合唱被收录\\\",\\\"topicContent\\\":\\\"我收录了你的合唱作品测试测试测试测试测试测试测试测试测试测试测试测试测试测试测试测试测试测试测试测试测试测试测试测试测试测试《空空如也》\\\",\\\"type\\\":\\\"topic\\\",\\\"topicImage\\\":\\\"http://pic.example/fcpic/imginfo.php?type=fc_cover&artist=test&bzid=76328884&fcid=26552980&show_user=0&uid=10961706&adid=ADID_PLACEHOLDER&duid=DUID_PLACEHOLDER&flag=newbase&machine=iPhone9%2C2&market=appstore&os=ios&ver=ios_7.3.0\\\",\\\"topicTid\\\":\\\"216044839\\\"}\",\n" +
				"    \"from\": {\n" +
				"        \"uid\": \"1452915\",\n" +
				"        \"gender\": 0,\n" +
				"        \"level\": 3,\n" +
				"        \"levelname\": \"青铜歌手\",\n" +
				"        \"name\": \"测试用户甲\"\n" +
				"    },\n" +
				"    \"to\": {\n" +
				"        \"uid\": \"10961706\",\n" +
				"        \"gender\": 0,\n" +
				"        \"level\": 3,\n" +
				"        \"levelname\": \"青铜歌手\",\n" +
				"        \"name\": \"测试用户乙\"\n" +
				"    },\n" +
				"    \"ts\": 1521688319,\n" +
				"    \"cdata\": \"\",\n" +
				"    \"sdat\": \"4603095\"\n" +
				"}");
		sendBroadcast(msgIntent);
		ULog.out("TestSocketReceiver发送新消息！");
	}

	// 测试发送地区榜首消息
	public void testSendRegionBillboardMessage(View v){
		Intent msgIntent = new Intent("TEST_SOCKET_MESSAGE");
		msgIntent.putExtra("msg", "{\n    \"type\": \"talkto\",\n    \"src\": \"HALL\",\n    \"text\": {\n        \"zone\": \"全国\",\n        \"content\": \"恭喜你演唱的歌曲《想念妈妈(3D版)》登上全国榜榜首！每日首次登上全国榜榜首，奖励经验值30000，快去截图留念吧！\",\n        \"broadcast\": \"system\",\n        \"type\": \"text\",\n        \"data_type\": 35,\n        \"tid\": \"215929283\",\n        \"cover\": \"https://p0.ssl.qhimg.com/t01a4089d0397231adf.jpg\"\n    },\n    \"from\": {\n        \"uid\": \"1452915\",\n        \"gender\": 0,\n        \"level\": 3,\n        \"levelname\": \"青铜歌手\",\n        \"name\": \"测试用户甲\"\n    },\n    \"to\": {\n        \"uid\": \"10961706\",\n        \"gender\": 0,\n        \"level\": 3,\n        \"levelname\": \"青铜歌手\",\n        \"name\": \"测试用户乙\"\n    },\n    \"ts\": 1521688319,\n    \"cdata\": \"\",\n    \"sdat\": \"4603095\"\n}");
		// Same broadcast action as the other test senders; only the payload differs.
		sendBroadcast(msgIntent);
		ULog.out("TestSocketReceiver发送新消息！");
	}

	// 测试发送升级消息
	public void testSendLevelUpMessage(View v){
		Intent msgIntent = new Intent("TEST_SOCKET_MESSAGE");
		msgIntent.putExtra("msg", "{\n    \"type\": \"talkto\",\n    \"src\": \"HALL\",\n    \"text\": {\n        \"broadcast\": \"system\",\n        \"type\": \"text\",\n        \"data_type\": 37,\n        \"content\": \"恭喜您成功升入11级，成功解锁礼物：“羊驼”，将开启演唱会模式。\"\n    },\n    \"from\": {\n        \"uid\": \"1452915\",\n        \"gender\": 0,\n        \"level\": 3,\n        \"levelname\": \"青铜歌手\",\n        \"name\": \"测试用户甲\"\n    },\n    \"to\": {\n        \"uid\": \"10961706\",\n        \"gender\": 0,\n        \"level\": 3,\n        \"levelname\": \"青铜歌手\",\n        \"name\": \"测试用户乙\"\n    },\n    \"ts\": 1521688319,\n    \"cdata\": \"\",\n    \"sdat\": \"4603095\"\n}");
		// Same broadcast action as the other test senders; only the payload differs.
		sendBroadcast(msgIntent);
		ULog.out("TestSocketReceiver发送新消息！");
	}

	// 测试发送talk消息
	public void testSendTalkMessage(View v){
		Intent msgIntent = new Intent("TEST_SOCKET_MESSAGE");
		// The ts field is the current time in whole seconds, e.g. 12345678 ms becomes 12345, so
		// each test message carries a fresh timestamp.
		msgIntent.putExtra("msg", "{\n    \"type\": \"talkto\",\n    \"src\": \"HALL\",\n    \"text\": \"{\\\"type\\\":\\\"text\\\",\\\"content\\\":\\\"test\\\"}\",\n    \"to\": {\n        \"uid\": \"10483712\",\n        \"gender\": 0,\n        \"level\": 3,\n        \"levelname\": \"青铜歌手\",\n        \"name\": \"测试用户丙\"\n    },\n    \"from\": {\n        \"uid\": \"6\",\n        \"gender\": 0,\n        \"level\": 47,\n        \"levelname\": \"歌神\",\n        \"name\": \"测试用户丁\",\n        \"full\": \"测试用户丁-测试家族\",\n        \"family\": {\n            \"fid\": 23445,\n            \"family_owner\": 6,\n            \"family_name\": \"测试家族\"\n        },\n        \"extension\": {\n            \"setting\": 0,\n            \"fortune_level\": 31,\n            \"fortune_score\": 102345,\n            \"peerage\": 0,\n            \"fortune\": \"http://starcdn.example/starface/yy/fortune/31_s.png\"\n        }\n    },\n    \"ts\": " + System.currentTimeMillis() / 1000 + ",\n    \"cdata\": \"\",\n    \"sdat\": \"1372647\"\n}");
		sendBroadcast(msgIntent);
		ULog.out("TestSocketReceiver发送新消息！");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_sms);
		// Registered before any dialog or row can post events; unregistered first thing in
		// onDestroy.
		EventBus.getDefault().register(this);
		Intent it = new Intent(this, MessageCenter.class);
		// Binding is asynchronous; until onServiceConnected runs, mMessageCenterBinder is null and
		// sends take their null-binder branch.
		bindService(it, mServiceConnection, BIND_AUTO_CREATE);
		
		// A talk from the intent takes precedence; the saved uid is used only when the intent has
		// none.
		if (getIntent().getExtras() != null) {
			currentTalk = (Talk) getIntent().getExtras().get("talk");
			if (currentTalk != null) {
				uid = currentTalk.getId();
			}
		}
		if (currentTalk == null && savedInstanceState != null) {
			uid = savedInstanceState.getString("uid");
			currentTalk = new Talk();
			currentTalk.setId(uid);
		}

		// The adapter is built after the talk is resolved because it takes currentTalk; initView
		// then attaches it to the list.
		mAdapter = new MultiMessageAdapter(this,currentTalk);
		// Order matters: initView creates headTitle and the list views that initData and loadDate
		// use, and initData may clear needInput before initNobleServiceView decides whether to
		// prepare input.
		initView();
		initData();
		initNobleServiceView();
		showFollowTipIfNeed();
		registerMessageCenterReceiver(this);
		// Either of these two actions makes JumpToMainBroadCastReceiver finish this screen.
		IntentFilter it1 = new IntentFilter();
		it1.addAction("BROADCAST_REGION_SELECT_RESULT");
		it1.addAction("jump_main_page_jingxuan");
		registerReceiver(receiver, it1);
	}

	/**
	 * The follow bar starts hidden and is shown only once the relationship response reports that
	 * the current user does not follow this peer.
	 */
	private void showFollowTipIfNeed() {
		final View rl_follow = findViewById(R.id.rl_follow);
		final View ivFollow = findViewById(R.id.iv_follow);
		rl_follow.setVisibility(View.GONE);
		// For these three uids no request is made, so the bar stays hidden and isFollow stays
		// false, which also keeps the post-send notification dialog from showing.
		if ("8695420".equals(uid) || "1452915".equals(uid) || "62369".equals(uid))
			return;
		UserRelationship userRelationship = new UserRelationship();
		userRelationship.getRelationShipWithMe(uid);
		userRelationship.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj obj) {
				isFollow = userRelationship.isFollow;
				rl_follow.setVisibility(userRelationship.isFollow ? View.GONE : View.VISIBLE);
			}
		});
		// A click starts a follow request and swaps in a listener that toasts, copies the new
		// follow state and hides the bar when the response arrives.
		ivFollow.setOnClickListener(v -> {
			userRelationship.follow(uid);
			userRelationship.setListener(new SimpleRequestListener() {

				@Override
				public void onRequestFinished(RequestObj obj) {
					Toaster.showLong(DJAC_MessageActivity.this, "已关注");
					isFollow = userRelationship.isFollow;
					rl_follow.setVisibility(View.GONE);
				}
			});
		});
	}

	/**
	 * 根据消息ID maxId查询比此消息更早的 size 条消息，maxId 为 0 时从最新的消息开始
	 */
	private List<Message> getMessages(long maxId, int size) {
		// Treating 0 as Long.MAX_VALUE makes the "older than maxId" query include every stored
		// message, so the first load starts at the newest.
		if (maxId == 0) {
			maxId = Long.MAX_VALUE;
		}
		try {
			return DBManager.getInstance(this).getMessagesWithOne(uid, false, maxId, size);
		} catch (Exception e) {
			ULog.d("DBManager", String.format("Load messages [maxid:%s] [size:%d] failed.", maxId, size), e);
			return new ArrayList<>();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking for MobclickAgent is started only for this one uid; onPause ends it under
		// the same condition and name.
		if ("1452915".equals(uid))
			MobclickAgent.onPageStart("系统消息界面");
		MobclickAgent.onResume(this);
		// Asks the service to check its connection on every resume once bound; the first check
		// happens in onServiceConnected.
		if (mMessageCenterBinder != null) {
			mMessageCenterBinder.checkAndConnect();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if ("1452915".equals(uid))
			MobclickAgent.onPageEnd("系统消息界面");
		MobclickAgent.onPause(this);
	}

	protected void initView() {
		findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);

		headTitle = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);

		messagePullListView = (PullToRefreshListView) findViewById(R.id.public_items_listview);
		// Only pull-down is enabled, which drives onPullDownToRefresh to load older messages.
		messagePullListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		messageListView = messagePullListView.getRefreshableView();
		UIUtils.addSmallEmptyFooterView(this, messageListView);
		messageListView.setDivider(null);

		// The adapter is set after the footer view is added to the list.
		messageListView.setAdapter(mAdapter);
		messagePullListView.setOnRefreshListener(this);

		mSendLoading = (ProgressBar) findViewById(R.id.send_message_loading);
		mSendLoading.setVisibility(View.GONE);
	}

	/**
	 * Hides the word list, the charge bar and the bottom bar first; only the charge bar can be
	 * shown again here.
	 */
	private void initNobleServiceView() {
		findViewById(R.id.fl_words).setVisibility(View.GONE);
		findViewById(R.id.rl_service_charge).setVisibility(View.GONE);
		findViewById(R.id.bottom_layout).setVisibility(View.GONE);
		Account myAccount = Session.getCurrentAccount();
		// For a service uid, a current account with peerage 0 gets no input box; the charge bar is
		// shown instead and opens ChargeCashActivity when tapped.
		if (NobleService.isService(uid)) {
			if (myAccount.getExtension().peerage == 0) {
				needInput = false;
				findViewById(R.id.rl_service_charge).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_service_charge).setOnClickListener(v -> {
					ChargeCashActivity.launch(DJAC_MessageActivity.this);
				});
			}

			// A chat start is sent for every service uid, whether or not input is shown.
			NobleService ns = new NobleService();
			ns.startChat();

			// Both branches prepare input only when needInput is still true after initData and the
			// peerage check.
			if (needInput)
				prepareInput();
		} else {
			if (needInput)
				prepareInput();
		}
	}

	/**
	 * The button label holds the state: when it reads "结束" the label flips to "开始" and the service
	 * is started, otherwise the label becomes "结束" and the service is stopped.
	 */
	private static void toggleServiceClick(NobleService service, View issue) {
		Button b = (Button) issue;
		if (b.getText().equals("结束")) {
			b.setText("开始");
			service.startService();
		} else {
			b.setText("结束");
			service.stopService();
		}
	}

	/**
	 * The label alternates between "键盘" and "常用语": opening the keyboard hides the common-words
	 * area, and closing the board shows it. inputFragment must already exist.
	 */
	private void toggleInputClick(View btnChangeInput) {
		Button b = (Button) btnChangeInput;
		if (b.getText().equals("键盘")) {
			b.setText("常用语");
			inputFragment.showKeyBoard();
			findViewById(R.id.fl_words).setVisibility(View.GONE);
		} else {
			b.setText("键盘");
			inputFragment.closeBoard();
			findViewById(R.id.fl_words).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each call builds a new NobleService just to send this one feedback text.
	 */
	private void feedback(String comment) {
		NobleService ns = new NobleService();
		ns.feedback(comment);
	}

	/**
	 * Each call builds a new NobleService just to send this one chat text.
	 */
	private void sendChat(String suggestion) {
		NobleService ns = new NobleService();
		ns.sendChat(suggestion);
	}

	/**
	 * Builds the input fragment for this peer; submitted text goes to sendMessage, and the
	 * fragment is attached into fl_input only after every listener is set.
	 */
	private void prepareInput() {
		inputFragment = MessageInputFragment.getInstance(uid);
		inputFragment.setInputListener(text -> sendMessage(text));
		inputFragment.setOnCancelListener(new InputFragment.OnCancelListener() {

			@Override
			public void onCancel(boolean isCancel) {
				inputFragment.setBlankEnable(false);

			}
		});
		// Keeps the list above the keyboard or emoji board by resizing a placeholder view under
		// it, then scrolls to the last row.
		inputFragment.setBoardListener(new KeyBoardPhizFragment.BoardListener() {
			@Override
			public void onBoardHeightChange(int height) {

				View v = findViewById(com.kuaiyuhudong.djshow.R.id.v_input_holder);

				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
				// The placeholder height is the board height plus the fragment's extra height,
				// e.g. a 600 px board with 100 px extra gives 700 px.
				layoutParams.height = height + inputFragment.getExtraHeight();

				v.setLayoutParams(layoutParams);
				ULog.out("onBoardHeightChange:" + height + ",getExtraHeight=" + inputFragment.getExtraHeight());
				selectEnd();
			}

			@Override
			public void onBoardStatusChanged(KeyBoardPhizFragment.BoardStatus status) {
				// Any board state other than NONE enables the blank area; the cancel listener
				// disables it again.
				if (status != KeyBoardPhizFragment.BoardStatus.NONE)
					inputFragment.setBlankEnable(true);
			}
		});
		inputFragment.prepare(getSupportFragmentManager(), R.id.fl_input);
	}

	private void selectEnd() {
		if (mAdapter != null && messageListView != null) {
			ULog.out("onBoardHeightChange.selectEnd:" + (mAdapter.getCount() - 1));
			// Posted so the selection is applied after the list has been laid out with the new
			// placeholder height; count - 1 is the last row.
			messageListView.post(() -> messageListView.setSelection(mAdapter.getCount() - 1));
		}
	}

	private void hideInput() {
		// Null when needInput was false and prepareInput never ran.
		if (inputFragment != null) {
			inputFragment.closeBoard();
		}

	}

	/**
	 * Limits input by a weighted length where each character counted by StringUtil.getChineseCount
	 * adds one extra unit; an insertion that would exceed MAX_EN is rejected whole.
	 */
	private class NameLengthFilter implements InputFilter {
		int	MAX_EN;

		public NameLengthFilter(int MAX_EN) {
			this.MAX_EN = MAX_EN;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// 中文字符按两个字符计算
			int count = dest.toString().length() + StringUtil.getChineseCount(dest.toString())
					+ (source.toString().length() + StringUtil.getChineseCount(source.toString()));
			// Example: a dest of length 3 with one counted Chinese character weighs 4, and a
			// source "中文" weighs 4, so the total is 8; with MAX_EN 7 the source is dropped and a
			// toast shows.
			if (count > MAX_EN) {
				Toaster.showLong(DJAC_MessageActivity.this, "超过字符数量限制");
				return "";
			}

			return source;

		}
	}

	/**
	 * An empty talk name means the peer is unknown locally, so the account is refreshed and its
	 * response fills the talk's name, face and user reference before the title and list are
	 * redrawn.
	 */
	protected void initData() {
		if (!TextUtils.isEmpty(currentTalk.getName())) {
			headTitle.setText(currentTalk.getName());
		} else {
			Account account = new Account();
			account.uid = uid;
			account.refresh();
			account.setListener(new SimpleRequestListener() {

				@Override
				public void onRequestFinished(RequestObj obj) {
					User newUser = User.getUser(account);
					// The user is stored with mFace cleared, and the talk's face comes from
					// getFace(null).
					newUser.mFace = null;
					DBManager.getInstance(DJAC_MessageActivity.this).insertUser(newUser);
					currentTalk.setName(newUser.getFullName());
					currentTalk.setFaceUrl(newUser.getFace(null));
					currentTalk.setUserRef(newUser);

					mAdapter.notifyDataSetChanged();
					headTitle.setText(currentTalk.getName());
				}
			});

		}

		// The first page loads only after a 100 ms delay, so the checks below run before any
		// messages appear.
		loadDate(true);
		// Talks of the EXPRESS, FAMILY or SYSTEM broadcast type get no input box unless the uid is
		// a service account.
		switch (currentTalk.getBroadcastType()) {
			case EXPRESS:
			case FAMILY:
			case SYSTEM:
				// 官方账号以系统消息发送，不显示输入框
				if (!NobleService.isService(uid)) {
					needInput = false;
				}
				break;
			default:
				break;
		}
		// This uid never gets an input box, even if it is a service account.
		if ("1452915".equals(uid)) {
			needInput = false;
		}
	}

	/**
	 * Loads the next page of messages older than lastMessageID after a 100 ms delay on a Handler
	 * created on the calling thread; isFirstLoad selects the scroll target and whether an empty
	 * result shows a toast.
	 */
	private void loadDate(final boolean isFirstLoad) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Stops the pull-down indicator before loading, so it is cleared even when the
				// method returns early below.
				messagePullListView.onRefreshComplete();
				ULog.d(TAG, "load message lastMessageID: " + lastMessageID);
				List<Message> chatMessages = getMessages(lastMessageID, MESSAGE_COUNT);
				try {
					// Duplicate guard: if the newest message of the page has the same id as the
					// adapter's last row, the page is already shown and nothing is added. When the
					// adapter or the page is empty, the lookup throws and the empty catch lets the
					// load go on.
					Message last = (Message) mAdapter.getItem(mAdapter.getCount() - 1);
					Message newLast = chatMessages.get(chatMessages.size() - 1);
					if (last.getId() == newLast.getId()) {
						return;
					}
				} catch (Exception e) {

				}
				// Older messages are inserted at index 0, above whatever is already listed.
				mAdapter.addItem(0, chatMessages);
				if (mAdapter.getCount() > 0) {
					// The first load scrolls toward the end. A later page keeps the reader near
					// the old top row, e.g. 50 prepended rows give setSelection(51).
					if (isFirstLoad) {
						messageListView.setSelection(messageListView.getBottom());
					} else {
						messageListView.setSelection(chatMessages.size() + 1);
					}
					Message chatMessage = (Message) mAdapter.getItem(0);
					// The new top row is the oldest loaded message, so its id becomes the cursor
					// for the next pull.
					lastMessageID = chatMessage.getId();
				} else {
					// The toast appears only on a pull-down that leaves the adapter empty; an
					// empty first load shows nothing.
					if (!isFirstLoad) {
						Toaster.showLong(DJAC_MessageActivity.this, "没有更多消息");
					}
				}
				ULog.d("DBManager", "mAdapter COUNT" + mAdapter.getCount());
			}
		}, 100);
	}

	/**
	 * Set for the span of one sendMessage call; a second send that finds it set only shows the
	 * "sending" toast.
	 */
	private boolean	flag_send_message	= false;

	private void sendMessage(String sendMessage) {
		ULog.d(TAG, "sendMessage");
		// Null, empty or whitespace-only text is rejected with a toast before anything is stored.
		if (TextUtils.isEmpty(sendMessage) || TextUtils.isEmpty(sendMessage.trim())) {
			KShareUtil.showToast(KShareApplication.getInstance(), R.string.empty_sms);
			return;
		}
		if (flag_send_message) {
			Toaster.showShortAtCenter(this, getString(R.string.message_sending));
			return;
		}
		flag_send_message = true;

		// A new outgoing message starts at status 1 (sending); the talk's summary, last time and
		// unread count are updated to match before both are saved together.
		final Message chatMessage = new Message();
		chatMessage.setSummary(sendMessage);
		chatMessage.setToId(currentTalk.getId());
		Account account = Session.getCurrentAccount();
		chatMessage.setFromId(account.uid);
		chatMessage.setStatus(1);
		currentTalk.setSummary(chatMessage.getSummary());
		currentTalk.setLastTime(chatMessage.getCreatedAt());
		currentTalk.setUnread(0);
		Boolean isSave = DBManager.getInstance(this).insertMessageAndUpdateTalk(chatMessage, currentTalk);
		ULog.d(TAG, "message id: " + chatMessage.getId());
		ULog.d("DBManager", "isSave talk =" + isSave);

		// With no binder the message stays at status 1 and is not marked failed; when the binder
		// returns false it is set to -1 both in memory and in the database.
		if (mMessageCenterBinder != null) {
			if (!mMessageCenterBinder.sendMessage(chatMessage.createLiveMessage())) {
				chatMessage.setStatus(-1);
				DBManager.getInstance(this).updateMessageStatus(String.valueOf(chatMessage.getId()), -1);
			}
		}

		// The message is added straight to the adapter's list, so it shows at the bottom even if
		// the send failed.
		mAdapter.getList().add(chatMessage);
		mAdapter.notifyDataSetChanged();

		// Aims past the last row so the list scrolls to the newest message.
		messageListView.setSelection(mAdapter.getCount() + 1);

		// 还没有 lastMessageID 时，用列表第一条消息的 id 记录
		if (lastMessageID == 0 && mAdapter.getCount() > 0) {
			Message entity = (Message) mAdapter.getItem(0);
			if (entity != null) {
				lastMessageID = entity.getId();
			}
		}

		flag_send_message = false;

		// The peer is recorded as a recent contact only when SimpleUserList reports that the
		// current user follows them.
		RecentContactUserSp rs = ISp.BaseSp.getSp(this, RecentContactUserSp.class);
		if (SimpleUserList.isMyFollow(chatMessage.getToId()))
			rs.recorder(chatMessage.getToId());

		// For a service account the same text is also sent through NobleService as feedback and as
		// a chat.
		if (NobleService.isService(uid)) {
			feedback(chatMessage.getSummary());
			sendChat(chatMessage.getSummary());
		}
		showTalkNotifyDialogIfNeed();
	}
	
	/**
	 * Shows the friend-talk notification dialog only when the peer is followed and NotificationSp
	 * says the dialog is still needed.
	 */
	private void showTalkNotifyDialogIfNeed() {
		NotificationSp nsp = ISp.BaseSp.getSp(this, NotificationSp.class);
		if (isFollow && nsp.needShowTalkPageNotifyDialog()) {
			NotificationDialog n = new NotificationDialog(this, NotificationDialog.TYPE.FromFriendPrivateTalk);
			n.show();
		}
	}

	@Override
	public void onClick(View v) {
		// The back button marks the talk read before finishing, as onBackPressed does.
		int id = v.getId();
		if (id == com.kuaiyuhudong.djshow.R.id.head_back) {
			DBManager.getInstance(this).markTalkRead(currentTalk.getId());
			finish();
		} else if (id == R.id.sms_fail) {
			hideInput();
			// The tag holds the row position; positions at or past the list size are ignored.
			int position = (Integer) v.getTag();
			if (position < mAdapter.getList().size()) {
				reSendFailMessageDialog(position);
			}
		}
	}

	/**
	 * Asks for confirmation before a resend; the message is looked up by position when OK is
	 * pressed, not when the dialog opens.
	 */
	private void reSendFailMessageDialog(final int position) {
		final MyDialogFragment mDialogFragment = (MyDialogFragment) MyDialogFragment
				.createBuilder(this, getSupportFragmentManager()).setMessage(R.string.message_resend_title)
				.setNegativeButtonText(R.string.cancel).setPositiveButtonText(R.string.ok).show();
		mDialogFragment.setISimpleDialogListener(new ISimpleDialogListener() {
			@Override
			public void onPositiveButtonClicked(int requestCode) {
				Message weibo = (Message) mAdapter.getList().get(position);
				reSendFailMessage(weibo);
			}

			@Override
			public void onNegativeButtonClicked(int requestCode) {

			}

		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onShareMessageReSendEvent(ShareMessageReSendEvent event) {
		for (int i = 0; i < mAdapter.getList().size(); i++) {
			// Every listed message whose id equals event.messageId is set to status 0;
			// Integer.valueOf throws NumberFormatException on a non-numeric id.
			if (((Message) mAdapter.getList().get(i)).getId() == Integer.valueOf(event.messageId)) {
				((Message) mAdapter.getList().get(i)).setStatus(0);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDeleteShareMessageEvent(DeleteShareMessageEvent event) {
		// Goes through the same path as the delete menu item, so the database and talk summary are
		// updated as well.
		deleteMessage(event.message);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSmsEvent(SmsEvent event) {
		// The board is closed for every event type; only type 1 (resend) and type 2 (options) do
		// more, each with a bounds check on the position.
		hideInput();
		int position = event.position;
		if (event.type == 1) {		//重新发送
			if (position < mAdapter.getList().size()) {
				reSendFailMessageDialog(position);
			}
		} else if (event.type == 2) {	//复制文本和删除当前分享消息
			if (position < mAdapter.getCount()) {
				showDeleteItemClick((Message) mAdapter.getItem(position));
			}
		}
	}

	/**
	 * The message goes back to status 1 with a fresh creation time, then is resent by its type:
	 * shared topics and rooms rebuild their share payload, and everything else goes out as a live
	 * message.
	 */
	private void reSendFailMessage(Message message) {
		message.setStatus(1);
		message.setCreatedAt(new Date().getTime());
		if("shareTopic".equals(message.getType())){				// 重发合唱
			reSendShareTopic(message);
		} else if("shareRoom".equals(message.getType())){		//重发房间
			reSendShareRoom(message);
		} else {
			// A missing binder or a false return marks the message failed in memory and in the
			// database; only the success branch refreshes the adapter here.
			if (mMessageCenterBinder == null || !mMessageCenterBinder.sendMessage(message.createLiveMessage())) {
				message.setStatus(-1);
				DBManager.getInstance(this).updateMessageStatus(String.valueOf(message.getId()), -1);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public boolean onLongClick(View v) {
		// The long press is consumed (true) for every view; only the message text view opens the
		// options dialog.
		if (v.getId() == R.id.sms_TextView01) {
			hideInput();
			int position = (Integer) v.getTag();
			if (position < mAdapter.getCount()) {
				showDeleteItemClick((Message) mAdapter.getItem(position));
			}
		}
		return true;
	}

	private void showDeleteItemClick(final Message message) {
		String[] items;
		// Failed messages (status -1) use a different item array from the others; the chosen index
		// maps to copy (0), delete (1) or resend (2).
		if (message.getStatus() == -1) {
			items = getResources().getStringArray(R.array.message_click_item_1);
		} else {
			items = getResources().getStringArray(R.array.message_click_item);
		}
		FavoriteCharacterDialogFragment.show(this, currentTalk.getName(), items,
				new IFavoriteCharacterDialogListener() {
					@Override
					public void onListItemSelected(String itemName, int which) {
						switch (which) {
						case 0:
							// Copies the message summary through the android.text
							// ClipboardManager.
							ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							cm.setText(message.getSummary());
							Toaster.showShort(DJAC_MessageActivity.this, "已经复制到剪贴板了！");
							break;

						case 1:
							deleteMessage(message);
							break;
						case 2:
							reSendFailMessage(message);
							break;

						default:
							break;
						}
					}
				});
	}

	private void deleteMessage(final Message message) {
		// The adapter row is removed only after the database delete succeeds; on failure a toast
		// shows and the list is unchanged.
		boolean deleted = DBManager.getInstance(DJAC_MessageActivity.this).deleteMessage(message.getId());
		if (deleted) {
			mAdapter.removeItem(message, true);
			// Afterwards the talk summary is rebuilt from the newest remaining stored message and
			// saved, so the conversation list matches the deletion.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					Message lastMessage = DBManager.getInstance(DJAC_MessageActivity.this)
							.getLastMessage(currentTalk.getId(), false);
					// When no messages remain, only the summary is cleared and the last time is
					// left as it was.
					if (lastMessage == null) {
						// 最后一条记录已删除
						currentTalk.setSummary("");
					} else {
						currentTalk.setSummary(lastMessage.getSummary());
						currentTalk.setLastTime(lastMessage.getCreatedAt());
					}
					DBManager.getInstance(DJAC_MessageActivity.this).saveTalk(currentTalk);
				}
			});
		} else {
			Toaster.showLong(DJAC_MessageActivity.this, getString(R.string.delete_weibo_fail));
		}
	}

	@Override
	public void onDestroy() {
		// Each registration made in onCreate is undone here: EventBus, both broadcast receivers
		// and the service binding.
		EventBus.getDefault().unregister(this);
		// Tells other screens to refresh their message notifications as this conversation closes.
		sendBroadcast(new Intent("update_notifymessage_broadcast"));
		unregisterMessageCenterReceiver(this);
		unregisterReceiver(receiver);
		unbindService(mServiceConnection);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Marks the conversation read before leaving, as the header back button does.
		DBManager.getInstance(this).markTalkRead(currentTalk.getId());
		super.onBackPressed();
	}

	@Override
	public void onPullDownToRefresh() {
		// Loads the next older page into the top of the list.
		loadDate(false);
	}

	/**
	 * Does nothing; initView puts the list in pull-down-only mode.
	 */
	@Override
	public void onPullUpToRefresh() {

	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mMessageCenterBinder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// On connect, the binder is cast and asked to check its connection at once; onResume
			// repeats this check later.
			mMessageCenterBinder = (MessageCenter.MessageCenterBinder) service;
			if (mMessageCenterBinder != null) {
				mMessageCenterBinder.checkAndConnect();
			}
		}
	};

	/**
	 * Non-null only while registered; registerMessageCenterReceiver and
	 * unregisterMessageCenterReceiver keep it in step with the registration.
	 */
	private MessageCenterReceiver mMessageCenterReceiver = null;

	class JumpToMainBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent){
			finish();
		}
	}

	/**
	 * Turns a MessageCenter broadcast into an action, an optional error and a message parsed from
	 * the "extends" extra as a LIVE socket message; only the private-message action is passed on
	 * to processSocketMessage.
	 */
	private class MessageCenterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ULog.out("messageCenterReceiver.onReceive:" + intent.getStringExtra("extends"));
			String action = intent.getAction();
			MessageCenterAction messageAction = MessageCenterAction.createCenterAction(action);
			SocketMessage.MessageError error = null;
			if (intent.hasExtra("extend_error")) {
				error = (SocketMessage.MessageError) intent.getSerializableExtra("extend_error");
			}
			SocketMessage target = null;
			// Without the "extends" extra, target stays null and processSocketMessage rejects it.
			if (intent.hasExtra("extends")) {
				target = SocketMessage.createMessage(intent.getStringExtra("extends"),
						SocketRouter.MsgType.LIVE);
			}
			if (target != null) {
				ULog.d(TAG, "messageCenterReceiver: message: " + target.getSocketMessageValue());
			}
			if (error != null) {
				ULog.d(TAG, "messageCenterReceiver: error: " + error.getErrorString() 
						+ "; code: " + error.getError() + "; type: " + messageAction);
			}
			switch (messageAction) {
			case MessageCenter_Private:
				processSocketMessage(target);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * An existing receiver is first passed to unregisterUpdateUIReceiver, then replaced by a new
	 * one that listens only for the private-message action.
	 */
	public void registerMessageCenterReceiver(Context context) {
		if (mMessageCenterReceiver != null)
			unregisterUpdateUIReceiver(context);

		mMessageCenterReceiver = new MessageCenterReceiver();
		IntentFilter msgFilter = new IntentFilter();
		msgFilter.addAction(MessageCenterAction.MessageCenter_Private.getValue());
		context.registerReceiver(mMessageCenterReceiver, msgFilter);
	}

	public void unregisterMessageCenterReceiver(Context context) {
		// Clearing the field after unregistering makes repeated calls do nothing.
		if (mMessageCenterReceiver != null) {
			context.unregisterReceiver(mMessageCenterReceiver);
			mMessageCenterReceiver = null;
		}
	}

	/**
	 * Applies one incoming socket message: a share or chat from the open peer is appended, and an
	 * acknowledgement marks the matching sent message as delivered.
	 */
	private void processSocketMessage(SocketMessage message) {
		// Messages without a parse result or key are logged and dropped, and any nonzero error
		// code drops them without a log.
		if (message == null || message.mResult == null || message.mResult.mParseResult == null
				|| message.mResult.mParseResult.getKey() == null) {
			ULog.d(TAG, "message type error");
			return;
		}
		if (message.mError != null && message.mError.getError() != 0) {
			return;
		}
		ULog.d(TAG, "processSocketMessage: " + message.getSocketMessageValue());
		MessageKey messageKey = null;
		if (message.mResult.mParseResult.getKey() instanceof MessageKey) {
			messageKey = (MessageKey) message.mResult.mParseResult.getKey();
		}
		// When the parse key is not a MessageKey, messageKey stays null and the switch is skipped.
		if (messageKey != null) switch (messageKey) {
		case Message_Share:
			ShareMessage shareMessage = (ShareMessage) message.mResult.mParseResult;
			switch (message.mResult.mParseResult.mFlag) {
			case Message_Normal:
			case Message_Server:
				// Only normal or server shares whose sender matches this conversation's id
				// (ignoring case) are shown; others are left for other screens.
				if (shareMessage.mFrom != null && currentTalk.getId().equalsIgnoreCase(shareMessage.mFrom.mUid)) {
					Message chatMsg = shareMessage.convertToMessage();
					mAdapter.addItem(chatMsg, true);
					messageListView.setSelection(mAdapter.getCount() + 1);
					// One unread notification is taken off for the shown message and the count is
					// clamped at zero, e.g. 0 becomes -1 and is reset to 0.
					Session.getSharedSession().getNotifyNum().notifyMessage--;
					if (Session.getSharedSession().getNotifyNum().notifyMessage < 0) {
						Session.getSharedSession().getNotifyNum().notifyMessage = 0;
					}
				}
				break;
			default:
				break;
			}
			break;
		case Message_STalk:
			ChatMessage chatMessage = (ChatMessage) message.mResult.mParseResult;
			switch (message.mResult.mParseResult.mFlag) {
			// An acknowledgement carries the id of a message sent from here; the match compares
			// that string with each row's numeric id written out as a string.
			case Message_ACK:
				ULog.d(TAG, "message ack for " + chatMessage.mMessageId);
				synchronized (mAdapter) {
					for (int i = 0; i < mAdapter.getCount(); i++) {
						// The scan goes from the newest row backwards, e.g. with 5 rows i = 0
						// reads row 4, and it stops at the first match, which is set to status 0.
						Message tmpChatMessage = (Message) mAdapter.getItem(mAdapter.getCount() - 1 - i);
						if (!TextUtils.isEmpty(chatMessage.mMessageId)
								&& chatMessage.mMessageId.equalsIgnoreCase(tmpChatMessage.getId() + "")) {
							tmpChatMessage.setStatus(0);
							mAdapter.notifyDataSetChanged();
							ULog.d(TAG, "i =" + i);
							break;
						}
					}
				}
				break;
			case Message_Broadcast:
			case Message_Normal:
			case Message_Server:
				ULog.d(TAG, "revice message for " + chatMessage.mMessage);
				// As with shares, only chat messages from this conversation's peer are appended
				// and reduce the unread count.
				if (chatMessage.mFrom != null && currentTalk.getId().equalsIgnoreCase(chatMessage.mFrom.mUid)) {
					Message chatMsg = Message.createMessage(chatMessage);
					mAdapter.addItem(chatMsg, true);
					messageListView.setSelection(mAdapter.getCount() + 1);
					Session.getSharedSession().getNotifyNum().notifyMessage--;
					if (Session.getSharedSession().getNotifyNum().notifyMessage < 0) {
						Session.getSharedSession().getNotifyNum().notifyMessage = 0;
					}
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds a shared-topic message from the JSON stored on it and sends it again, passing the
	 * local id as a string. If parsing gives null, nothing is sent and the message keeps the
	 * status 1 set by reSendFailMessage.
	 */
	private void reSendShareTopic(Message message) {
		cn.symetix.gallavia.dynamic.ShareMessage shareMessage = new cn.symetix.gallavia.dynamic.ShareMessage().parseOut(message.getJsonText());
		if (shareMessage != null) {
			JSONObject jsonTextObject = new JSONObject();
			try {
				jsonTextObject.put("shareType", "shareTopic");
				jsonTextObject.put("tid", shareMessage.url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			JSONObject jsonContentObject = new JSONObject();
			try {
				jsonContentObject.put("preview", shareMessage.preview);
				jsonContentObject.put("title", shareMessage.title);
				jsonContentObject.put("image", shareMessage.image);
				jsonContentObject.put("content", shareMessage.content);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The data type is "5" when the preview equals the he_change_invite string resource,
			// otherwise "3".
			String dataType = getResources().getString(R.string.he_change_invite).equals(shareMessage.preview) ? 
					"5" : "3";
			// A missing binder or a false return marks the message failed, the same as a plain
			// resend.
			if (mMessageCenterBinder == null || !mMessageCenterBinder.sendMessage(ShareMessage.createShareMessage(jsonTextObject.toString()
					, jsonContentObject.toString(), message.getToId(), dataType, String.valueOf(message.getId())))) {
				message.setStatus(-1);
				DBManager.getInstance(this).updateMessageStatus(String.valueOf(message.getId()), -1);
			}
		}
	}

	/**
	 * 重发分享房间消息
	 */
	private void reSendShareRoom(Message message) {
		// Follows reSendShareTopic, but the text JSON holds "rid" and the content carries user and
		// mic counts instead of content.
		cn.symetix.gallavia.dynamic.ShareMessage shareMessage = new cn.symetix.gallavia.dynamic.ShareMessage().parseOut(message.getJsonText());
		if (shareMessage != null) {
			JSONObject jsonTextObject = new JSONObject();
			try {
				jsonTextObject.put("shareType", "shareRoom");
				jsonTextObject.put("rid", shareMessage.url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			JSONObject jsonContentObject = new JSONObject();
			try {
				jsonContentObject.put("preview", shareMessage.preview);
				jsonContentObject.put("title", shareMessage.title);
				jsonContentObject.put("image", shareMessage.image);
				jsonContentObject.put("userCount", shareMessage.userCount);
				jsonContentObject.put("micCount", shareMessage.micCount);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Room shares always use data type "7", unlike topic shares, whose type depends on the
			// preview text.
			String dataType = "7";
			if (mMessageCenterBinder == null || !mMessageCenterBinder.sendMessage(ShareMessage.createShareMessage(jsonTextObject.toString()
					, jsonContentObject.toString(), message.getToId(), dataType, String.valueOf(message.getId())))) {
				message.setStatus(-1);
				DBManager.getInstance(this).updateMessageStatus(String.valueOf(message.getId()), -1);
			}
		}
	}

}
