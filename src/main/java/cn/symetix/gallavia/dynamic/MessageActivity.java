/*
 * Shows one private conversation. Messages for a single peer uid are paged out of the local
 * database into a pull-to-refresh list, with the newest at the bottom. New text is saved locally
 * first and then handed to a bound message-center service. Each Message carries a delivery status:
 * 1 while sending, 0 once acknowledged, -1 on failure. Socket broadcasts relayed by the service
 * either change that status or append incoming messages from the same peer, and failed messages
 * can be resent from a tap, a long-press menu or EventBus events. onCreate must resolve
 * currentTalk before it builds the adapter, views and data, and initData runs before the input
 * setup so it can turn the input off.
 */
package cn.symetix.gallavia.dynamic;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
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

import cn.gallavia.bridge.common.MessageConfig;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.db.DBManager;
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
 * Receives clicks on the header back button and on failed-message markers, long presses on message
 * bubbles, and pull-down refresh from the list. Instances are registered with EventBus and bound
 * to MessageCenter from onCreate until onDestroy.
 */
public class MessageActivity extends BaseFragmentActivity implements View.OnClickListener,
        View.OnLongClickListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * Page size for each database query, used on the first load and on every pull-down.
     */
    private final int MESSAGE_COUNT = 50;
    
    private TextView headTitle;

    /** 加载显示内容的listView */
    private PullToRefreshListView messagePullListView;
    private ListView messageListView;
    private MultiMessageAdapter mAdapter;

    /**
     * Holds the id of the oldest message currently in the adapter and is passed to getMessages as
     * the upper bound for the next page. Zero means nothing has been loaded yet, and getMessages
     * turns that into an unbounded query.
     */
    private long lastMessageID = 0;

    private Talk currentTalk;
    
    private ProgressBar mSendLoading;

    /**
     * Registered in onCreate for two actions and unregistered in onDestroy. Either broadcast
     * closes this screen.
     */
    private JumpToMainBroadCastReceiver receiver = new  JumpToMainBroadCastReceiver();

    /**
     * Created only by prepareInput. It stays null when needInput is false, so hideInput checks it
     * first.
     */
    MessageInputFragment inputFragment;
    /**
     * Starts true and can be cleared by initData (for broadcast-type talks and one fixed uid) or
     * by initNobleServiceView (for unpaid service chats). It is read once, in
     * initNobleServiceView, to decide whether an input fragment is attached.
     */
    boolean needInput = true;
    /**
     * Stays false until the relationship request in showFollowTipIfNeed finishes or a follow
     * succeeds. showTalkNotifyDialogIfNeed reads it after each send.
     */
    boolean isFollow;

    /**
     * Mirrors currentTalk.getId(). It is set in onCreate from either the intent's Talk or the
     * saved uid, and it is the key for every database and network lookup here.
     */
    String uid;
    
    //是否正在发送新消息（忙时）
    private boolean flag_send_message = false;
    
    public MessageActivity() {
        
    }

    /**
     * Ignores the intent's contents: any matching broadcast finishes the activity.
     */
    class JumpToMainBroadCastReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
    
    /**
     * When MessageConfig.entryMessage returns true, nothing is stored and no activity starts.
     * Otherwise the user is written to the database and a Talk is filled with name, face and user
     * reference. Because the name is already set, initData shows it directly and skips the profile
     * request.
     */
    public static void launch(Context context, Account account) {
        if (account == null) {
            return;
        }
        if(MessageConfig.entryMessage(context, account.uid)) {
            return;
        }
        DBManager.getInstance(context).insertUser(User.getUser(account));
        Talk talk = new Talk();
        talk.setId(account.uid);
        talk.setName(account.getFullName());
        talk.setFaceUrl(account.getFace());
        talk.setUserRef(User.getUser(account));
        launch(context, talk);
    }

    /**
     * Builds a Talk that carries only the uid. initData will find the name empty and fetch the
     * profile over the network.
     */
    public static void launch(Context context, String uid) {
        if(MessageConfig.entryMessage(context, uid)) {
            return;
        }
        Talk talk = new Talk();
        talk.setId(uid);
        launch(context, talk);
    }

    /**
     * Does nothing for a null talk, or when entryMessage claims the uid. entryMessage is checked
     * again here because the other two overloads call this one.
     */
    public static void launch(Context context, Talk talk) {
        if (talk == null) {
            return;
        }
        if(MessageConfig.entryMessage(context, talk.getId())) {
            return;
        }
        Intent intent = new Intent(context, MessageActivity.class);
        if (talk != null) {
            intent.putExtra("talk", talk);
        }
        context.startActivity(intent);
    }

    /**
     * Saves only the peer uid. After recreation onCreate builds a bare Talk from it, so name and
     * face are fetched again by initData.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(currentTalk != null) {
            outState.putString("uid", currentTalk.getId());
        }
    }
    
    /**
     * 收录消息测试按钮
     */
    public void testSendIncludeMessage(View view) {
        // Test hook that broadcasts a fixed socket payload under the action TEST_SOCKET_MESSAGE.
        // In this payload the "text" field is itself a JSON document escaped inside a string, so
        // the receiver has to parse it a second time.
        Intent intent = new Intent("TEST_SOCKET_MESSAGE");

        intent.putExtra("msg", "{\n" +
                "    \"type\": \"talkto\",\n" +
                "    \"src\": \"HALL\",\n" +
                "    \"text\": \"{\\\"topicTitle\\\":\\\"合唱被收录\\\",\\\"topicContent\\\":\\\"我收录了你的合唱作品测试测试测试测试测试测试测试测试测试测试测试测试测试测试测试测试测试测试测试测试测试测试测试测试《空空如也》\\\",\\\"type\\\":\\\"topic\\\",\\\"topicImage\\\":\\\"http://images.example/cover.jpg\\\",\\\"topicTid\\\":\\\"216044839\\\"}\",\n" +
                "    \"from\": {\n" +
                "        \"uid\": \"1452915\",\n" +
                "        \"gender\": 0,\n" +
                "        \"level\": 3,\n" +
                "        \"levelname\": \"青铜歌手\",\n" +
                "        \"name\": \"TestUserA\"\n" +
                "    },\n" +
                "    \"to\": {\n" +
                "        \"uid\": \"10961706\",\n" +
                "        \"gender\": 0,\n" +
                "        \"level\": 3,\n" +
                "        \"levelname\": \"青铜歌手\",\n" +
                "        \"name\": \"TestUserB\"\n" +
                "    },\n" +
                "    \"ts\": 1521688319,\n" +
                "    \"cdata\": \"\",\n" +
                "    \"sdat\": \"4603095\"\n" +
                "}");

        sendBroadcast(intent);
        ULog.out("TestSocketReceiver发送新消息！");
    }

    /**
     * 地区榜文本榜测试按钮
     */
    public void testSendRegionBillboardMessage(View view) {
        Intent intent = new Intent("TEST_SOCKET_MESSAGE");

        // Same broadcast as the method above, but here "text" is a nested JSON object rather than
        // an escaped string, which exercises the other shape the parser can receive.
        intent.putExtra("msg", "{\n" +
                "    \"type\": \"talkto\",\n" +
                "    \"src\": \"HALL\",\n" +
                "    \"text\": {\n" +
                "        \"zone\": \"全国\",\n" +
                "        \"content\": \"恭喜你演唱的歌曲《想念妈妈(3D版)》登上全国榜榜首！每日首次登上全国榜榜首，奖励经验值30000，快去截图留念吧！\",\n" +
                "        \"broadcast\": \"system\",\n" +
                "        \"type\": \"text\",\n" +
                "        \"data_type\": 35,\n" +
                "        \"tid\": \"215929283\",\n" +
                "        \"cover\": \"https://p0.ssl.qhimg.com/t01a4089d0397231adf.jpg\"\n" +
                "    },\n" +
                "    \"from\": {\n" +
                "        \"uid\": \"1452915\",\n" +
                "        \"gender\": 0,\n" +
                "        \"level\": 3,\n" +
                "        \"levelname\": \"青铜歌手\",\n" +
                "        \"name\": \"TestUserA\"\n" +
                "    },\n" +
                "    \"to\": {\n" +
                "        \"uid\": \"10961706\",\n" +
                "        \"gender\": 0,\n" +
                "        \"level\": 3,\n" +
                "        \"levelname\": \"青铜歌手\",\n" +
                "        \"name\": \"TestUserB\"\n" +
                "    },\n" +
                "    \"ts\": 1521688319,\n" +
                "    \"cdata\": \"\",\n" +
                "    \"sdat\": \"4603095\"\n" +
                "}");

        sendBroadcast(intent);
        ULog.out("TestSocketReceiver发送新消息！");
    }
    
    /**
     * 升级测试按钮
     */
    public void testSendLevelUpMessage(View view) {
        Intent intent = new Intent("TEST_SOCKET_MESSAGE");

        // Another fixed test payload whose text object has only broadcast, type, data_type and
        // content, with no tid or cover fields.
        intent.putExtra("msg", "{\n" +
                "    \"type\": \"talkto\",\n" +
                "    \"src\": \"HALL\",\n" +
                "    \"text\": {\n" +
                "        \"broadcast\": \"system\",\n" +
                "        \"type\": \"text\",\n" +
                "        \"data_type\": 37,\n" +
                "        \"content\": \"恭喜您成功升入11级，成功解锁礼物：“羊驼”，将开启演唱会模式。\"\n" +
                "    },\n" +
                "    \"from\": {\n" +
                "        \"uid\": \"1452915\",\n" +
                "        \"gender\": 0,\n" +
                "        \"level\": 3,\n" +
                "        \"levelname\": \"青铜歌手\",\n" +
                "        \"name\": \"TestUserA\"\n" +
                "    },\n" +
                "    \"to\": {\n" +
                "        \"uid\": \"10961706\",\n" +
                "        \"gender\": 0,\n" +
                "        \"level\": 3,\n" +
                "        \"levelname\": \"青铜歌手\",\n" +
                "        \"name\": \"TestUserB\"\n" +
                "    },\n" +
                "    \"ts\": 1521688319,\n" +
                "    \"cdata\": \"\",\n" +
                "    \"sdat\": \"4603095\"\n" +
                "}");

        sendBroadcast(intent);
        ULog.out("TestSocketReceiver发送新消息！");
    }

    /**
     * 聊天测试按钮
     */
    public void testSendTalkMessage(View view) {
        Intent intent = new Intent("TEST_SOCKET_MESSAGE");

        // Unlike the other test payloads, "ts" is filled at call time as
        // System.currentTimeMillis()/1000, so each run carries the current time in whole seconds
        // rather than a fixed stamp.
        intent.putExtra("msg", "{\n" +
                "    \"type\": \"talkto\",\n" +
                "    \"src\": \"HALL\",\n" +
                "    \"text\": \"{\\\"type\\\":\\\"text\\\",\\\"content\\\":\\\"test\\\"}\",\n" +
                "    \"to\": {\n" +
                "        \"uid\": \"10483712\",\n" +
                "        \"gender\": 0,\n" +
                "        \"level\": 3,\n" +
                "        \"levelname\": \"青铜歌手\",\n" +
                "        \"name\": \"TestUserC\"\n" +
                "    },\n" +
                "    \"from\": {\n" +
                "        \"uid\": \"6\",\n" +
                "        \"gender\": 0,\n" +
                "        \"level\": 47,\n" +
                "        \"levelname\": \"歌神\",\n" +
                "        \"name\": \"TestUserD\",\n" +
                "        \"full\": \"TestUserD-FamilyE\",\n" +
                "        \"family\": {\n" +
                "            \"fid\": 23445,\n" +
                "            \"family_owner\": 6,\n" +
                "            \"family_name\": \"FamilyE\"\n" +
                "        },\n" +
                "        \"extension\": {\n" +
                "            \"setting\": 0,\n" +
                "            \"fortune_level\": 31,\n" +
                "            \"fortune_score\": 102345,\n" +
                "            \"peerage\": 0,\n" +
                "            \"fortune\": \"http://cdn.example/fortune/31_s.png\"\n" +
                "        }\n" +
                "    },\n" +
                "    \"ts\": " + System.currentTimeMillis()/1000L + ",\n" +
                "    \"cdata\": \"\",\n" +
                "    \"sdat\": \"1372647\"\n" +
                "}");

        sendBroadcast(intent);
        ULog.out("TestSocketReceiver发送新消息！");
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_sms);
        // Must come before any event can arrive. Its unregister is the first step of onDestroy.
        EventBus.getDefault().register(this);
        // BIND_AUTO_CREATE starts MessageCenter if needed. The binder only arrives later in
        // onServiceConnected, so sends made before then find mMessageCenterBinder null.
        bindService(new Intent(this, MessageCenter.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        // The intent's Talk takes priority. The saved uid is used only when no Talk came with the
        // intent, as after process recreation. If neither exists, currentTalk stays null and
        // initData will fail on it.
        if(getIntent().getExtras() != null) {
            currentTalk = (Talk) getIntent().getExtras().get("talk");
            if(currentTalk != null) {
                uid = currentTalk.getId();
            }
        }
        if(currentTalk == null && savedInstanceState != null) {
            uid = savedInstanceState.getString("uid");
            currentTalk = new Talk();
            currentTalk.setId(uid);
        }
        // The adapter must exist before initView, which attaches it to the list, and before
        // initData, whose delayed load fills it.
        mAdapter = new MultiMessageAdapter(this, currentTalk);
        // Order matters: initView creates headTitle and the list that initData uses, and initData
        // may clear needInput before initNobleServiceView reads it to decide on the input
        // fragment.
        initView();
        initData();
        initNobleServiceView();
        showFollowTipIfNeed();
        // 注册广播接受者
        registerMessageCenterReceiver(this);
        // Both actions go to the same receiver, and its onReceive finishes the screen for either
        // one.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_REGION_SELECT_RESULT");
        intentFilter.addAction("jump_main_page_jingxuan");
        registerLocalReceiver(this, receiver, intentFilter);
    }

    /**
     * Hides the follow bar at once and shows it only after the relationship request reports the
     * peer is not followed. A tap on the follow icon issues a follow and hides the bar on
     * completion.
     */
    private void showFollowTipIfNeed() {
        View rl_follow = findViewById(R.id.rl_follow);
        View followView = findViewById(R.id.iv_follow);
        rl_follow.setVisibility(View.GONE);
        // 官方不显示关注提示
        if ("8695420".equals(uid)) {
            return;
        }
        if ("1452915".equals(uid)) {
            return;
        }
        if ("62369".equals(uid)) {
            return;
        }

        UserRelationship userRelationship = new UserRelationship();
        userRelationship.getRelationShipWithMe(uid);
        userRelationship.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj req) {
                // Runs on request completion. It stores the result for showTalkNotifyDialogIfNeed
                // and shows the bar only when the peer is not yet followed.
                isFollow = userRelationship.isFollow;
                rl_follow.setVisibility(userRelationship.isFollow ? View.GONE : View.VISIBLE);
            }
        });

        followView.setOnClickListener(v -> {
            userRelationship.follow(uid);
            // Replaces the listener set above on the same UserRelationship object, so only the
            // follow result is handled from here on.
            userRelationship.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj req) {
                    Toaster.showLong(MessageActivity.this, "已关注");
                    isFollow = userRelationship.isFollow;
                    rl_follow.setVisibility(View.GONE);
                }
            });
        });
    }

    /**
     * Returns up to count messages for uid from the database, bounded by maxID. A maxID of 0
     * becomes Long.MAX_VALUE, so the first call has no upper limit.
     */
    private List<Message> getMessages(long maxID, int count) {
        List<Message> list = null;
        if (maxID == 0) {
            maxID = Long.MAX_VALUE;
        }
        try {
            list = DBManager.getInstance(this).getMessagesWithOne(uid, false, maxID, count);
        } catch (Exception ex) {
            ULog.d("DBManager", String.format("Load messages [maxid:%s] [size:%d] failed.", maxID, count), ex);
            list = new ArrayList<Message>();
        }
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only this one uid gets a named page start/end pair in MobclickAgent. The
        // onResume/onPause session calls below run for every conversation.
        if("1452915".equals(uid)) {
            MobclickAgent.onPageStart("系统消息界面");
        }
        MobclickAgent.onResume(this);
        // The binder is null on the first resume because binding is still in progress.
        // onServiceConnected makes the same checkAndConnect call once it arrives.
        if(mMessageCenterBinder != null) {
            mMessageCenterBinder.checkAndConnect();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if("1452915".equals(uid)) {
            MobclickAgent.onPageEnd("系统消息界面");
        }
        MobclickAgent.onPause(this);
    }

    /** 初始化控件 */
    protected void initView() {
        // The back button sends its click to onClick, which marks the talk read before finishing.
        findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
        headTitle = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
        messagePullListView = (PullToRefreshListView) findViewById(R.id.public_items_listview);
        // Only pull-down is enabled, which triggers onPullDownToRefresh to page in older messages.
        // onPullUpToRefresh is left empty.
        messagePullListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        messageListView = messagePullListView.getRefreshableView();

        // Adds a small empty footer so the last bubble is not flush against the input area. The
        // list shows no dividers between bubbles.
        UIUtils.addSmallEmptyFooterView(this, messageListView);
        messageListView.setDivider(null);
        messageListView.setAdapter(mAdapter);

        messagePullListView.setOnRefreshListener(this);
        mSendLoading = (ProgressBar) findViewById(R.id.send_message_loading);
        mSendLoading.setVisibility(View.GONE);
    }

    /**
     * Hides the phrase panel, the charge row and the bottom layout before deciding what to show.
     * For service uids it may swap the input for a charge prompt, and in every other case it
     * attaches the input only when needInput is still true.
     */
    private void initNobleServiceView() {
        findViewById(R.id.fl_words).setVisibility(View.GONE);
        findViewById(R.id.rl_service_charge).setVisibility(View.GONE);
        findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        Account account = Session.getCurrentAccount();
        if(NobleService.isService(uid)) {
            // A current account with peerage 0 gets no input. Instead it sees a charge row that
            // opens ChargeCashActivity, and needInput is cleared so the input is skipped below.
            if (account.getExtension().peerage == 0) {
                needInput = false;
                findViewById(R.id.rl_service_charge).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_service_charge).setOnClickListener(v -> {
                    ChargeCashActivity.launch(MessageActivity.this);
                });
            }
            // startChat is sent for every service uid, whether or not the input was turned off
            // above.
            NobleService noble = new NobleService();
            noble.startChat();

            if(needInput) {
                prepareInput();
            }
        } else if(needInput) {
            prepareInput();
        }

    }

    /**
     * Uses the button's own label as its state: when it reads "结束" it switches to "开始" and starts
     * the service, and otherwise it switches to "结束" and stops it.
     */
    private static void onServiceToggleClick(NobleService service, View view){
        Button btn = (Button) view;
        if(btn.getText().equals("结束")) {
            btn.setText("开始");
            service.startService();
        } else {
            btn.setText("结束");
            service.stopService();
        }
    }

    /**
     * Also keys off the label. "键盘" opens the keyboard and hides the phrase panel; any other label
     * closes the board and shows the panel, and then the label reads "键盘" again.
     */
    private void onKeyboardToggleClick(View view){
        Button btn = (Button) view;
        if(btn.getText().equals("键盘")) {
            btn.setText("常用语");
            inputFragment.showKeyBoard();
            findViewById(R.id.fl_words).setVisibility(View.GONE);
        } else {
            btn.setText("键盘");
            inputFragment.closeBoard();
            findViewById(R.id.fl_words).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call builds a new NobleService and forwards the text as feedback. sendMessage calls it
     * for service uids after the local send.
     */
    private void feedback(String content) {
        NobleService noble = new NobleService();
        noble.feedback(content);
    }

    /**
     * Like feedback, it uses a fresh NobleService and forwards the same text through sendChat.
     */
    private void sendChat(String content) {
        NobleService noble = new NobleService();
        noble.sendChat(content);
    }

    private void prepareInput() {
        inputFragment = MessageInputFragment.getInstance(uid);
        // Submitted text goes to sendMessage. Cancelling the input turns off the blank-area
        // handling, which onBoardStatusChanged turns back on whenever a board opens.
        inputFragment.setInputListener(s -> sendMessage(s));inputFragment.setOnCancelListener(new InputFragment.OnCancelListener() {
            @Override
            public void onCancel(boolean flag) {
                inputFragment.setBlankEnable(false);
            }
        });
        inputFragment.setBoardListener(new KeyBoardPhizFragment.BoardListener() {
            @Override
            public void onBoardHeightChange(int boardHeight) {
                View holderView = findViewById(com.kuaiyuhudong.djshow.R.id.v_input_holder);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holderView.getLayoutParams();
                // Sizes the placeholder view under the list to the board height plus the
                // fragment's extra height. For example, a 600 px board with 120 px extra gives a
                // 720 px holder, and the list is then scrolled to the newest message.
                layoutParams.height = boardHeight + inputFragment.getExtraHeight();
                holderView.setLayoutParams(layoutParams);
                ULog.out("onBoardHeightChange:" + boardHeight + ",getExtraHeight=" + inputFragment.getExtraHeight());
                selectEnd();
            }

            @Override
            public void onBoardStatusChanged(KeyBoardPhizFragment.BoardStatus status) {
                // Any visible board (any status except NONE) enables blank-area handling. Going
                // back to NONE leaves the flag as it is.
                if (status != KeyBoardPhizFragment.BoardStatus.NONE) {
                    inputFragment.setBlankEnable(true);
                }
            }
        });
        // Attaches the fragment into fl_input. This runs only when needInput is true, so
        // inputFragment stays null otherwise.
        inputFragment.prepare(getSupportFragmentManager(), R.id.fl_input);
    }

    private void selectEnd() {
        if (mAdapter != null && messageListView != null) {
            ULog.out("onBoardHeightChange.selectEnd:" + (mAdapter.getCount() - 1));
            // Posted instead of called directly, so the selection runs after the current change to
            // the placeholder's height has been handled. It selects the last adapter position.
            messageListView.post(() -> messageListView.setSelection(mAdapter.getCount() - 1));
        }
    }

    private void hideInput() {
        // A no-op when the input was never prepared.
        if (inputFragment != null) {
            inputFragment.closeBoard();
        }
    }

    /** 初始化数据 */
    protected void initData() {
        // 没有会话名称时联网获取用户信息
        if(!TextUtils.isEmpty(currentTalk.getName())) {
            headTitle.setText(currentTalk.getName());
        } else {
            // Used only when the Talk has no name. It requests the profile by uid, and on
            // completion it stores the user with mFace cleared, copies name, face and user
            // reference into currentTalk, refreshes the adapter and sets the title.
            Account account = new Account();
            account.uid = uid;
            account.refresh();
            account.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj obj) {
                    User user = User.getUser(account);
                    user.mFace = null;
                    DBManager.getInstance(MessageActivity.this).insertUser(user);
                    currentTalk.setName(user.getFullName());
                    currentTalk.setFaceUrl(user.getFace(null));
                    currentTalk.setUserRef(user);
                    mAdapter.notifyDataSetChanged();
                    headTitle.setText(currentTalk.getName());
                }
            });
        }
        // Schedules the first page, so the list is filled about 100 ms later rather than during
        // onCreate.
        loadDate(true);
        // EXPRESS, FAMILY and SYSTEM talks get no input unless the uid is a noble service. All
        // other broadcast types keep needInput unchanged.
        switch (currentTalk.getBroadcastType()) {
            case EXPRESS:
                case FAMILY:
                case SYSTEM:
                    if (!NobleService.isService(uid)) {
                        needInput = false;
                    }
                    break;
                default:
        }
        // This fixed uid never gets an input, whatever its broadcast type.
        if ("1452915".equals(uid)) {
            needInput = false;
        }
    }

    /**
     * Loads one page of up to MESSAGE_COUNT messages older than lastMessageID and puts them above
     * the current items. isFirstLoad picks the scroll target and turns off the "no more" toast.
     */
    private void loadDate(final boolean isFirstLoad) {

        // The Handler is created on the UI thread and delays the work 100 ms, so both the database
        // read and the adapter updates run on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ends the pull spinner before loading, so it stops even when the method returns
                // early below.
                messagePullListView.onRefreshComplete();
                ULog.d(TAG, "load message lastMessageID: " + lastMessageID);
                List<Message> newMessageList = getMessages(lastMessageID, MESSAGE_COUNT);
                try {
                    // Stop check: if the newest message of the new page has the same id as the
                    // adapter's newest item, the query returned what is already shown and nothing
                    // is added. An empty adapter or empty page makes getItem/get throw, and the
                    // empty catch lets loading continue.
                    Message first = (Message) mAdapter.getItem(mAdapter.getCount() - 1);
                    Message second = newMessageList.get(newMessageList.size() - 1);
                    if (first.getId() == second.getId()) {
                        return;
                    }
                } catch (Exception ex) {}

                // Prepends the page at index 0, so older history stays above the messages already
                // in view.
                mAdapter.addItem(0, newMessageList);
                if (mAdapter.getCount() > 0) {
                    if (isFirstLoad) {
                        messageListView.setSelection(messageListView.getBottom());
                    } else {
                        // On a pull-down, selects the position just past the inserted block. For
                        // example, a 50-message page selects position 51.
                        messageListView.setSelection(newMessageList.size() + 1);
                    }

                    // After prepending, item 0 is the oldest loaded message. Its id becomes the
                    // bound for the next pull.
                    Message message = (Message) mAdapter.getItem(0);
                    lastMessageID = message.getId();
                } else {
                    // The toast appears only on a pull when the adapter is still completely empty.
                    // The first load stays silent.
                    if (!isFirstLoad) {
                        Toaster.showLong(MessageActivity.this, "没有更多消息");
                    }
                }
                ULog.d("DBManager", "mAdapter COUNT" + mAdapter.getCount());
            }
        }, 100L);
    }

    /**
     * Checks the text, saves it as a pending message and updates the talk, hands it to the message
     * center, and shows it at the bottom. Then it runs the side effects for recent contacts, noble
     * service and notification prompt.
     */
    private void sendMessage(String content) {
        
        ULog.d(TAG, "sendMessage");
        
        // Text that is empty or only whitespace gets a toast and is neither saved nor sent.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            KShareUtil.showToast(KShareApplication.getInstance(), R.string.empty_sms);
        } else {
            // While the flag is set, a second send only shows a "sending" toast.
            if (flag_send_message) {
                Toaster.showShortAtCenter(this, getString(R.string.message_sending));
                
            } else {
                
                flag_send_message = true;
                
                // 先将这条消息保存至数据库
                Message sms = new Message();
                sms.setSummary(content);
                sms.setToId(currentTalk.getId());
                sms.setFromId(Session.getCurrentAccount().uid);
                // Status 1 marks the message as sending. The ACK handler in processSocketMessage
                // later sets it to 0, and a failed send sets -1.
                sms.setStatus(1);

                // The talk row's summary and time come from this message, and unread is reset, so
                // the conversation list shows this as the latest activity.
                currentTalk.setSummary(sms.getSummary());
                currentTalk.setLastTime(sms.getCreatedAt());
                currentTalk.setUnread(0);
                // The message is stored before the send. The log line below reads its id after the
                // insert, and that id is what resends and ACK matching use.
                Boolean isSave = DBManager.getInstance(this).insertMessageAndUpdateTalk(sms, currentTalk);
                ULog.d(TAG, "message id: " + sms.getId());
                ULog.d("DBManager", "isSave talk =" + isSave);

                // 发送
                if(mMessageCenterBinder != null) {
                	// A false return from the binder marks the message failed both in memory and
                	// in the database, so it shows the retry marker and the long-press menu offers
                	// resend.
                	if(!mMessageCenterBinder.sendMessage(sms.createLiveMessage())) {
                		sms.setStatus(-1);
                		DBManager.getInstance(this).updateMessageStatus(String.valueOf(sms.getId()), -1);
                	}
                }
                
                // Appends to the adapter's list directly, so the new message appears last even if
                // the database insert failed.
                mAdapter.getList().add(sms);
                mAdapter.notifyDataSetChanged();
                messageListView.setSelection(mAdapter.getCount() + 1);
                // When nothing had been loaded yet, the first adapter item becomes the paging
                // bound, so a later pull does not reload from the top.
                if (lastMessageID == 0 && mAdapter.getCount() > 0) {
                    Message message = (Message) mAdapter.getItem(0);
                    if (message != null) {
                        lastMessageID = message.getId();
                    }
                }
                
                flag_send_message = false;
                RecentContactUserSp sp = ISp.BaseSp.getSp(this, RecentContactUserSp.class);
                // The peer is added to recent contacts only when they are in the followed list.
                if(SimpleUserList.isMyFollow(sms.getToId())) {
                    sp.recorder(sms.getToId());
                }

                // For service uids the text is also forwarded through feedback and sendChat, after
                // the local save and socket send.
                if(NobleService.isService(uid)) {
                    feedback(sms.getSummary());
                    sendChat(sms.getSummary());
                }

                showTalkNotifyDialogIfNeed();
            }
        }
    }

    private void showTalkNotifyDialogIfNeed() {
        NotificationSp sp = ISp.BaseSp.getSp(MessageActivity.this, NotificationSp.class);
        // Shows the notification dialog only when the peer is followed and NotificationSp says the
        // prompt is still due.
        if(isFollow && sp.needShowTalkPageNotifyDialog()) {
            NotificationDialog dialog = new NotificationDialog(MessageActivity.this, NotificationDialog.TYPE.FromFriendPrivateTalk);
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back marks the talk read before finishing, as onBackPressed does.
        if (id == com.kuaiyuhudong.djshow.R.id.head_back) {
            DBManager.getInstance(this).markTalkRead(currentTalk.getId());
            finish();
        } else if (id == R.id.sms_fail) {
            hideInput();
            // The failed-marker view carries its adapter position as an Integer tag. Positions at
            // or beyond the list size are ignored.
            int position = (Integer) v.getTag();
            if (position < mAdapter.getList().size()) {
                reSendFailMessageDialog(position);
            }
        }
    }
    
    /**
     * Asks for confirmation and, on OK, resends the message at position. The list is read when OK
     * is pressed, not when the dialog opens.
     */
    private void reSendFailMessageDialog(final int position) {
        
        MyDialogFragment dialog = (MyDialogFragment) MyDialogFragment
                .createBuilder(this, getSupportFragmentManager())
                .setMessage(R.string.message_resend_title).setNegativeButtonText(R.string.cancel)
                .setPositiveButtonText(R.string.ok).show();
        dialog.setISimpleDialogListener(new ISimpleDialogListener() {
            
            @Override
            public void onPositiveButtonClicked(int requestCode) {
                
                Message sms = (Message) mAdapter.getList().get(position);
			   //重新发消息
			   reSendFailMessage(sms);
            }

            @Override
            public void onNegativeButtonClicked(int requestCode) {
                
            }
        });
    }
    
    private void reSendFailMessage(Message sms) {
        
        // A resend starts again as status 1 with a new timestamp, then branches on the stored
        // type. Share messages are rebuilt into share payloads; everything else is sent again as a
        // live message.
        sms.setStatus(1);
        sms.setCreatedAt(new Date().getTime());

        // For shareTopic and shareRoom no adapter refresh happens here. Their status changes to 0
        // when a ShareMessageReSendEvent arrives for the message id.
        if ("shareTopic".equals(sms.getType())) {
            reSendShareTopic(sms);
        } else if ("shareRoom".equals(sms.getType())) {
            reSendShareRoom(sms);
        } else {
            // A resend while the service is not connected is marked failed again.
            if(mMessageCenterBinder == null || !mMessageCenterBinder.sendMessage(sms.createLiveMessage())) {
                sms.setStatus(-1);
                DBManager.getInstance(this).updateMessageStatus(String.valueOf(sms.getId()), -1);
            } else {
                // On a successful plain resend only the list is refreshed. The in-memory status
                // stays 1 until the ACK arrives.
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.sms_TextView01) {
            hideInput();
            int index = (Integer) v.getTag();
            // The bubble's tag holds its adapter index. Out-of-range indices are ignored.
            if(index < mAdapter.getCount()) {
                Message message = (Message)mAdapter.getItem(index);
                showDeleteItemClick(message);
            }
        }
        // Always returns true, which consumes the long press so no ordinary click follows it.
        return true;
    }

    private void showDeleteItemClick(final Message message){
        String[] items;
        // Failed messages (status -1) get the message_click_item_1 menu and all others get
        // message_click_item. The selected index is then used as is.
        if (message.getStatus() == -1) {
            items = getResources().getStringArray(R.array.message_click_item_1);
        } else {
            items = getResources().getStringArray(R.array.message_click_item);
        }
        FavoriteCharacterDialogFragment.show(this,
                currentTalk.getName(),
                items,
                new IFavoriteCharacterDialogListener() {
                    @Override
                    public void onListItemSelected(String value, int number) {
                        // Index 0 copies the text with the legacy text ClipboardManager, 1 deletes
                        // the message, and 2 resends it. Index 2 has an effect only when the array
                        // shown has a third entry.
                        switch (number) {
                            case 0:
                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(message.getSummary());
                                Toaster.showShort(MessageActivity.this, "已经复制到剪贴板了！");
                                break;
                            case 1:
                                deleteMessage(message);
                                break;
                            case 2:
                                reSendFailMessage(message);
                                break;
                        }
                    } });
    }

    private void deleteMessage(final Message message) {
        // The message leaves the adapter only after the database delete succeeds. A failed delete
        // leaves the list as it was and shows a toast.
        if (DBManager.getInstance(this).deleteMessage(message.getId())) {
            mAdapter.removeItem(message, true);
            // Posted to run after the removal: it reloads the newest remaining message to refresh
            // the talk's summary and time, then saves the talk.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    Message lastMessage = DBManager.getInstance(MessageActivity.this).getLastMessage(currentTalk.getId(), false);
                    // When the last message is gone the summary is cleared, but the talk's last
                    // time keeps its old value.
                    if(lastMessage == null) {
                        currentTalk.setSummary("");
                    } else {
                        currentTalk.setSummary(lastMessage.getSummary());
                        currentTalk.setLastTime(lastMessage.getCreatedAt());
                    }
                    DBManager.getInstance(MessageActivity.this).saveTalk(currentTalk);
                }
                
            });
        } else {
            Toaster.showLong(this, getString(R.string.delete_weibo_fail));
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Sends update_notifymessage_broadcast on every destroy, after leaving EventBus and before
        // the receivers and service binding are released.
        sendBroadcast(new Intent("update_notifymessage_broadcast"));
        unregisterMessageCenterReceiver(this);
        unregisterReceiver(receiver);
        unbindService(mServiceConnection);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Marks the conversation read before normal back handling, as the header back button does.
        DBManager.getInstance(this).markTalkRead(currentTalk.getId());
        super.onBackPressed();
    }

    @Override
    public void onPullDownToRefresh() {
        // Pull-down loads the next older page, bounded by lastMessageID.
        loadDate(false);
    }

    @Override
    public void onPullUpToRefresh() {
    }

    /**
     * Limits input length with a weighted count: each string's length plus the number
     * StringUtil.getChineseCount returns for it. The whole current text is counted, not the text
     * with the replaced range removed.
     */
    private class NameLengthFilter implements InputFilter  
    {
        int MAX_EN;
        public NameLengthFilter(int Max_EN)  
        {  
        MAX_EN = Max_EN;  
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {  
        CharSequence destText = dest.toString();
        CharSequence sourceText = source.toString();
        // Example: with MAX_EN 10, a current text of length 4 with count 0 plus an insertion of
        // length 3 with count 2 weighs 4 + 5 = 9, so it is kept. One more counted character makes
        // it 10 + 1 = 11.
        int destLen = destText.length() + StringUtil.getChineseCount(destText.toString());
        int sourceLen = sourceText.length() + StringUtil.getChineseCount(sourceText.toString());

        // Over the limit, the whole insertion is rejected by returning "" and a toast appears. It
        // is not cut to fit.
        if (destLen + sourceLen > MAX_EN)  
        {  
            Toaster.showLong(MessageActivity.this, "超过字符数量限制");
            return "";  
        }
        
        // Returning source unchanged accepts the insertion as typed.
        return source;  
        }
     }

    /**
     * Null until onServiceConnected and again after onServiceDisconnected. Every send path checks
     * it before use.
     */
    private MessageCenter.MessageCenterBinder mMessageCenterBinder;
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stores the binder and asks it to check and open its connection right away, since
            // onResume may already have run while the binder was still null.
            mMessageCenterBinder = (MessageCenter.MessageCenterBinder)service;
            if(mMessageCenterBinder != null) {
                mMessageCenterBinder.checkAndConnect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMessageCenterBinder = null;
        }
    };

    private MessageCenterReceiver mMessageCenterReceiver = null;
    /**
     * Turns a relayed broadcast into a SocketMessage and passes it to processSocketMessage. Only
     * the MessageCenter_Private action is acted on.
     */
    private class MessageCenterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            
            ULog.out("messageCenterReceiver.onReceive:" + intent.getStringExtra("extends"));
            
            // The intent action is mapped back to a MessageCenterAction, which the switch below
            // routes on.
            MessageCenterAction type = MessageCenterAction.createCenterAction(intent.getAction());
            
            SocketMessage.MessageError error = null;
            // The error extra is optional and is only logged here. Errors carried inside the
            // parsed message are checked in processSocketMessage.
            if(intent.hasExtra("extend_error")) {
                error = (SocketMessage.MessageError) intent.getSerializableExtra("extend_error");
            }
            
            SocketMessage message = null;
            // The "extends" JSON is parsed as a LIVE message. Without the extra, message stays
            // null and processSocketMessage discards it.
            if(intent.hasExtra("extends")) {
                message = SocketMessage.createMessage(intent.getStringExtra("extends"), SocketRouter.MsgType.LIVE);
            }
            
            if(message != null) {
                ULog.d(TAG, "messageCenterReceiver: message: " + message.getSocketMessageValue());
            }
            
            if(error != null) {
                ULog.d(TAG, "messageCenterReceiver: error: " + error.getErrorString() + "; code: " + error.getError() + "; type: " + type);
            }
            
            switch (type) {
            case MessageCenter_Private:
                processSocketMessage(message);
                break;
            default:
                break;
            }
        }
    }
    
    public void registerMessageCenterReceiver(Context context) {
        // If a receiver is already registered, unregisterUpdateUIReceiver is called first, and a
        // new receiver always replaces the field.
        if (mMessageCenterReceiver != null) {
            unregisterUpdateUIReceiver(context);
        }

        mMessageCenterReceiver = new MessageCenterReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MessageCenterAction.MessageCenter_Private.getValue());
        
        registerLocalReceiver(context, mMessageCenterReceiver, filter);
    }

    private static void registerLocalReceiver(Context context, BroadcastReceiver br, IntentFilter filter) {
        // From API 33 (TIRAMISU) a dynamically registered receiver must declare whether it is
        // exported. RECEIVER_NOT_EXPORTED keeps it from receiving broadcasts from other apps,
        // while this app's own sendBroadcast calls still reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(br, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(br, filter);
        }
    }

    public void unregisterMessageCenterReceiver(Context context) {
        // Safe to call repeatedly: the field is cleared after unregistering, so a second call does
        // nothing.
        if (mMessageCenterReceiver != null) {
            context.unregisterReceiver(mMessageCenterReceiver);
            mMessageCenterReceiver = null;
        }
    }
    
    private void processSocketMessage(SocketMessage message) {
        
    	// Messages without a parse result or key are logged and dropped. This includes the null
    	// message the receiver passes when the extra was missing.
    	if(message == null
    			|| message.mResult == null
    			|| message.mResult.mParseResult == null
    			|| message.mResult.mParseResult.getKey() == null) {
    		ULog.d(TAG, "message type error");
    		return ;
    	}
    	
    	// A message that carries a nonzero error code is dropped without a log.
    	if (message.mError != null && message.mError.getError() != 0) {
            return;
        }
        
        ULog.d(TAG, "processSocketMessage: " + message.getSocketMessageValue());
        
        MessageKey key = null;
		// Keys of any other type leave key null, and the switch below is skipped.
		if (message.mResult.mParseResult.getKey() instanceof MessageKey ) {
			key = (MessageKey) message.mResult.mParseResult.getKey();
		}
        if (key != null) switch (key) {
            case Message_STalk:
                ChatMessage stalk = (ChatMessage)message.mResult.mParseResult;
                // For Message_STalk the flag chooses between an ACK for one of our sends and an
                // incoming chat.
                switch (message.mResult.mParseResult.mFlag) {
                    case Message_ACK:// 消息发送成功ack
                        ULog.d(TAG, "message ack for " + stalk.mMessageId);
                        synchronized (mAdapter) {
                            // Scans from the newest item backwards. It marks the first item whose
                            // id string equals mMessageId (case-insensitive) as delivered (status
                            // 0) and stops; for example, local id 42 matches "42". An empty
                            // mMessageId matches nothing.
                            for (int i = 0; i < mAdapter.getCount(); i++) {
                                Message item = (Message) mAdapter.getItem(mAdapter.getCount() - 1 - i);
                                if (!TextUtils.isEmpty(stalk.mMessageId) && stalk.mMessageId.equalsIgnoreCase(item.getId() + "")) {
                                    item.setStatus(0);
                                    mAdapter.notifyDataSetChanged();
                                    ULog.d(TAG, "i =" + i);
                                    break;
                                }
                            }
                            break;
                        }
                    case Message_Broadcast: // 消息广播
                    case Message_Normal: // 服务器收到的正常的消息
                    case Message_Server: // 服务器主动发出的消息
                        //服务器推送的消息
                        ULog.d(TAG, "revice message for " + stalk.mMessage);
                        // Incoming chats are added only when the sender uid equals this talk's id.
                        // Messages from other peers are left to other screens.
                        if(stalk.mFrom != null && currentTalk.getId().equalsIgnoreCase(stalk.mFrom.mUid)) {
                            Message msg = Message.createMessage(stalk);
                            mAdapter.addItem(msg,true);
                            messageListView.setSelection(mAdapter.getCount() + 1);
                            // Each shown incoming message lowers the shared unread counter by one.
                            // The counter is then clamped so it never goes below zero.
                            Session.getSharedSession().getNotifyNum().notifyMessage--;
                            if(Session.getSharedSession().getNotifyNum().notifyMessage < 0) {
                                Session.getSharedSession().getNotifyNum().notifyMessage = 0;
                            }
                        }
                    default:
                        break;
                }
                break;
            // Incoming shares are treated like chats: they are converted to a Message and added
            // only when the sender matches this talk. ACK and broadcast flags fall to default and
            // do nothing.
            case Message_Share:
                cn.symetix.gallavia.room.message.ShareMessage share = (cn.symetix.gallavia.room.message.ShareMessage)message.mResult.mParseResult;
                switch (message.mResult.mParseResult.mFlag) {
                    case Message_Normal: // 服务器收到的正常的消息
                    case Message_Server: // 服务器主动发出的消息
                        //服务器推送的消息
                        if(share.mFrom != null && currentTalk.getId().equalsIgnoreCase(share.mFrom.mUid)) {
                            // Conversion happens only for Message_Normal and Message_Server flags
                            // whose sender matches this talk. Other flags reach default and leave
                            // the list unchanged.
                            Message msg = share.convertToMessage();
                            mAdapter.addItem(msg,true);
                            messageListView.setSelection(mAdapter.getCount() + 1);
                            Session.getSharedSession().getNotifyNum().notifyMessage--;
                            if(Session.getSharedSession().getNotifyNum().notifyMessage < 0) {
                                Session.getSharedSession().getNotifyNum().notifyMessage = 0;
                            }
                        }
                    default:
                        break;
                }
            default:
                break;
        }
    }
    /**
     * Rebuilds a topic share from the stored JSON text and sends it with the local message id. If
     * parseOut returns null nothing is sent and the status stays 1.
     */
    private void reSendShareTopic(Message sms) {

        // This unqualified ShareMessage is a different class from the fully qualified
        // room.message.ShareMessage used to build the outgoing payload.
        ShareMessage shareObj = new ShareMessage().parseOut(sms.getJsonText());
        if (shareObj != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("shareType", "shareTopic");
                object.put("tid", shareObj.url);
            } catch (Exception e) {
                e.printStackTrace();
            }

            JSONObject contentObj = new JSONObject();
            try {
                contentObj.put("preview", shareObj.preview);
                contentObj.put("title", shareObj.title);
                contentObj.put("image", shareObj.image);
                contentObj.put("content", shareObj.content);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The share type is "3" by default and "5" when the preview equals the
            // he_change_invite string resource.
            String type = "3";
            if (getResources().getString(R.string.he_change_invite).equals(shareObj.preview)) {
                type = "5";
            }

            // When the binder is missing or the send fails, the message is marked -1 in memory and
            // in the database. On success the status stays 1 until a ShareMessageReSendEvent sets
            // it to 0.
            if (mMessageCenterBinder == null || !mMessageCenterBinder.sendMessage(cn.symetix.gallavia.room.message.ShareMessage.createShareMessage(object.toString(),
                    contentObj.toString(), sms.getToId(), type, String.valueOf(sms.getId())))) {
                sms.setStatus(-1);
                DBManager.getInstance(this).updateMessageStatus(String.valueOf(sms.getId()), -1);
            }
        }
    }

    /**
     * Same flow as reSendShareTopic, but it puts rid in place of tid, sends user and mic counts in
     * the content, and always uses share type "7".
     */
    private void reSendShareRoom(Message sms) {

        ShareMessage shareObj = new ShareMessage().parseOut(sms.getJsonText());
        if (shareObj != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("shareType", "shareRoom");
                object.put("rid", shareObj.url);
            } catch (Exception e) {
                e.printStackTrace();
            }

            JSONObject contentObj = new JSONObject();
            try {
                contentObj.put("preview", shareObj.preview);
                contentObj.put("title", shareObj.title);
                contentObj.put("image", shareObj.image);
                contentObj.put("userCount", shareObj.userCount);
                contentObj.put("micCount", shareObj.micCount);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Failure handling matches the topic resend: status -1 in memory and in the database.
            // No adapter refresh is made here.
            if (mMessageCenterBinder == null || !mMessageCenterBinder.sendMessage(cn.symetix.gallavia.room.message.ShareMessage.createShareMessage(object.toString(),
                    contentObj.toString(), sms.getToId(), "7", String.valueOf(sms.getId())))) {
                sms.setStatus(-1);
                DBManager.getInstance(this).updateMessageStatus(String.valueOf(sms.getId()), -1);
            }
        }
    }

    /**
     * Delivered on the main thread. Every adapter message whose id equals the event's messageId is
     * marked sent (0), then the list is refreshed once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareMessageReSendEvent(ShareMessageReSendEvent event) {
        for(int i = 0; i < mAdapter.getList().size(); i++){
            if(((Message) mAdapter.getList().get(i)).getId() == Integer.valueOf(event.messageId)){
                ((Message) mAdapter.getList().get(i)).setStatus(0);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Goes through deleteMessage, so the database delete, adapter removal and talk summary refresh
     * all happen as they do for a long-press delete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteShareMessageEvent(DeleteShareMessageEvent event){
        deleteMessage(event.message);
    }

    /**
     * Does the same work as the view handlers, but driven by an event: type 1 opens the resend
     * dialog (as the failed marker does) and type 2 opens the copy/delete/resend menu (as a long
     * press does). Other types only close the input, and out-of-range positions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmsEvent(SmsEvent event){
        hideInput();
        int position = event.position;
        if(event.type == 1){
            if (position < mAdapter.getList().size()) {
                reSendFailMessageDialog(position);
            }
        }else if(event.type == 2) {
            if(position < mAdapter.getCount()) {
                Message message = (Message)mAdapter.getItem(position);
                showDeleteItemClick(message);
            }
        }
    }
}
