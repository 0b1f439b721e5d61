/*
 * Runs the app's five-tab main screen. It builds a MyTabHost with one fragment class per tab and a
 * Lottie-animated bottom indicator for each, records the selected tab, and shows or hides badge
 * dots from counters held in the shared Session. onCreate wires the tabs, starts an update check
 * and posts initDate 300 ms later; initDate runs InitDataTask, which starts and binds
 * MessageCenter and registers UpdateUIReceiver off the main thread. onResume refreshes one badge,
 * reconnects the message service, routes any entry extras in the current intent and applies login
 * masks, while UpdateUIReceiver turns app broadcasts into badge, fragment and tab changes until
 * onDestroy tears everything down.
 */
package cn.gallavia.blackbeauty.main.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.gallavia.blackbeauty.base.ui.BaseFragment;
import cn.gallavia.blackbeauty.common.StaticObject;
import cn.gallavia.blackbeauty.login.activity.EnterPhoneActivity;
import cn.gallavia.blackbeauty.login.fragment.EnterPhoneFragment;
import cn.gallavia.blackbeauty.login.fragment.VerificationFragment;
import cn.gallavia.blackbeauty.login.util.ZcUtil;
import cn.gallavia.blackbeauty.utils.LottieAnimationUtils;
import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.gallavia.requestpermission.NotificationsUtils;
import cn.gallavia.songstudio.ThirdEcho;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.accompany.DjTurnActivity;
import cn.symetix.gallavia.dynamic.DynamicMessageFragment;
import cn.symetix.gallavia.dynamic.TalkListFragmentNew;
import cn.symetix.gallavia.main.MyTabHost;
import cn.symetix.gallavia.main.TestDataFragment;
import cn.symetix.gallavia.main.TestPlayerCommentFragment;
import cn.symetix.gallavia.messagecenter.MessageCenter;
import cn.symetix.gallavia.record.RecordFragmentActivity;
import cn.symetix.gallavia.room.card.fragment.CardTestFragment;
import cn.symetix.gallavia.room.gift.GiftDownLoadUtils;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.rtmpclient.FileInStream;
import cn.symetix.gallavia.rtmpclient.VideoFrame;
import cn.symetix.gallavia.sing.activity.SingActicity;
import cn.symetix.gallavia.sing.fragment.SingFragment;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.ui.BaseFragmentTab;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.umeng.VisitRecoder;
import cn.symetix.gallavia.updateapk.DownLoadUtils;
import cn.symetix.gallavia.updateapk.DownloadApk;
import cn.symetix.gallavia.updateapk.GetApkInfoResponse;
import cn.symetix.gallavia.updateapk.UpdateDialog;
import cn.symetix.gallavia.utils.FileUtils;
import cn.symetix.gallavia.utils.NotificationUtils;
import com.gallavia.yage.utils.PushHelper;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.utils.sp.RegionSp;
import cn.symetix.gallavia.utils.sp.TempSp;
import cn.symetix.gallavia.widget.TurnRoomWindowDialog;
import cn.symetix.gallavia.zone.MyZoneFragmentNew2;
import cn.symetix.gallavia.zone.SimpleEditProfileActivity;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.bralefen.effsurpport.MaskManager;
import com.bralefen.jni.LibYuv;
import com.garretra.kshare.CommonFragmentActivity;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.NobleService;
import com.garretra.kshare.requestobjs.OpenSLConfig;
import com.garretra.kshare.requestobjs.RecorderConfig;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleUserList;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.ThirdConfig;
import com.garretra.kshare.requestobjs.WeiBoLiuResponse;
import com.garretra.kshare.service.UpdateNotifyService;
import com.garretra.kshare.thirdblog.SnsService;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MainHostActivity extends BaseFragmentActivity {

    public static final String TAG = MainHostActivity.class.getSimpleName();
    private MyTabHost mTabHost = null;
    /**
     * Selects which Session counters feed the badge on tab index 1. It is reloaded from TempSp by
     * updateDynimacContentType. Only All and Friend produce a count; any other value leaves the
     * badge at 0.
     */
    public WeiBoLiuResponse.Type dynimacContentType = WeiBoLiuResponse.Type.All;
    /**
     * Holds the registered receiver so unregisterUpdateUIReceiver can remove it. It is null
     * whenever no receiver is registered.
     */
    private MainHostActivity.UpdateUIReceiver mUpdateUIReceiver;

    /**
     * Static switch flipped by requestDelay. Being static, it is shared by every instance of this
     * class and keeps its value after the activity is gone.
     */
    public static boolean REQUEST_DELAY_ENABLE = false;

    /**
     * The tabs are added in the order of these tags, so their tab widget indexes are 0 to 4. That
     * is the index updateTabNotify and setCurrentTab use. TAB_MESSAGE_TAG holds
     * DynamicMessageFragment at index 1, and TAB_FIND_TAG holds TalkListFragmentNew at index 3.
     */
    public static final String TAB_MAIN_TAG = "main";
    public static final String TAB_MESSAGE_TAG = "message";
    public static final String TAB_SINGING_TAG = "singing";
    public static final String TAB_FIND_TAG = "find";
    public static final String TAB_ZONE_TAG = "my_zone";

    /**
     * Light-theme animations, read in onCreate by an index that steps 0 to 4. The entries must
     * therefore stay in addTab order: home, feed, sing, msg, me.
     */
    private static final String[] LOTTIE_WHITE_FILES = new String[]{
            "lottie/main_bottoms/home.white.0421.json",
            "lottie/main_bottoms/feed.white.0421.json",
            "lottie/main_bottoms/sing.64.white.0403.json",
            "lottie/main_bottoms/msg.white.0421.json",
            "lottie/main_bottoms/me.white.0421.json",
    };

    /**
     * Dark-theme animations, used unless ThemeUtils reports a light theme. They use the same order
     * rule as the white set.
     */
    private static final String[] LOTTIE_BLACK_FILES = new String[]{
            "lottie/main_bottoms/home.dark.0421.json",
            "lottie/main_bottoms/feed.dark.0421.json",
            "lottie/main_bottoms/sing1.1.64.dark.json",
            "lottie/main_bottoms/msg.dark.0421.json",
            "lottie/main_bottoms/me.dark.0421.json",
    };


    private ProgressBar loadingProgress;
    /**
     * Maps each tab tag to its inflated indicator view so that execTabAnim can reach every tab's
     * Lottie view.
     */
    Map<String, View> tabBottomViews = new HashMap<>();

    private HashMap<String, Boolean> tabInitFlag = new HashMap<String, Boolean>() {
        {
            put(TAB_MAIN_TAG, false);
            put(TAB_MESSAGE_TAG, false);
            put(TAB_SINGING_TAG, false);
            put(TAB_FIND_TAG, false);
            put(TAB_ZONE_TAG, false);
        }
    };

    Handler handler = new Handler();

    /**
     * A single dialog instance, shown and removed in turn by showWindowDialog.
     */
    TurnRoomWindowDialog turnRoomWindowDialog = new TurnRoomWindowDialog();

    /**
     * Starts as the main tag and is overwritten by onTabChanged. getCurrTab therefore reports the
     * main tab until the first tab change.
     */
    private String currTabId = TAB_MAIN_TAG;

    private Handler mHandler;
    /**
     * Intent extra keys for entry routing. INTENT_HAS_CHECK_ENTRY is written back into an intent
     * once it has been routed, so later onResume calls skip it.
     */
    public static final String INTENT_ENTRY_ITEM = "entry_item";
    public static final String INTENT_ENTRY_RID = "entry_rid";
    public static final String INTENT_ENTRY_BZID = "entry_bzid";
    public static final String INTENT_HAS_CHECK_ENTRY = "has_check_entry";

    private MessageCenter.MessageCenterBinder mMessageCenterBinder;
    /**
     * Stores the MessageCenter binder once binding completes and asks it to connect right away.
     * onResume repeats checkAndConnect while the binder is set. Disconnection leaves the stored
     * binder as it was.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            mMessageCenterBinder = (MessageCenter.MessageCenterBinder) service;
            if (mMessageCenterBinder != null) {
                mMessageCenterBinder.checkAndConnect();
            }
        }
    };

    public static void launch(Context mContext) {
        Intent intent = new Intent(mContext, MainHostActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Adds each entry extra only when it carries a value: a non-null item, a non-empty bzid or
     * rid. This way checkEntryDataAndJump's hasExtra checks only see usable data.
     */
    public static void launch(Context mContext, GuangChang.Item item, String bzid, String rid) {
        Intent intent = new Intent(mContext, MainHostActivity.class);
        if (item != null) {
            intent.putExtra(INTENT_ENTRY_ITEM, item);
        }
        if (!TextUtils.isEmpty(bzid)) {
            intent.putExtra(INTENT_ENTRY_BZID, bzid);
        }
        if (!TextUtils.isEmpty(rid)) {
            intent.putExtra(INTENT_ENTRY_RID, rid);
        }

        ULog.d(TAG, "intent: " + intent.getExtras());

        mContext.startActivity(intent);
    }

    public void openSing(View view) {
        SingActicity.launch(this);
    }

    /**
     * The view's tag serves as the on/off state. A null tag means off, so the first click turns
     * the delay flag on and sets a marker tag, and the next click clears both.
     */
    public void requestDelay(View view) {
        Button btn = (Button) view;
        if (view.getTag() == null) {
            REQUEST_DELAY_ENABLE = true;
            view.setTag(new Object());
            btn.setText("所有请求延时2秒");
        } else {
            REQUEST_DELAY_ENABLE = false;
            view.setTag(null);
            btn.setText("请求延时已关闭");
        }
    }


    /**
     * Uses the same tag toggle as requestDelay. A null tag shows the top-level window dialog, and
     * a non-null tag removes it and resets the button text.
     */
    public void showWindowDialog(View view) {
        Button btn = (Button) view;
        if (view.getTag() == null) {
            view.setTag(new Object());
            turnRoomWindowDialog.show();
            btn.setText("删除顶级窗口");
        } else {
            view.setTag(null);
            turnRoomWindowDialog.remove();
            btn.setText("显示顶级窗口");
        }
    }


    /**
     * This and the following View-taking methods each open one screen or flow. They keep no state
     * of their own and can serve as click handlers.
     */
    public void testGetDatas(View view) {
        CommonFragmentActivity.launch(MainHostActivity.this, TestDataFragment.class);
    }

    public void testPlayerComment(View view) {
        CommonFragmentActivity.launch(MainHostActivity.this, TestPlayerCommentFragment.class);
    }

    public void testLoginByCode(View view) {
        EnterPhoneActivity.launch(MainHostActivity.this, EnterPhoneFragment.Type.LOGIN);
    }

    public void testAuthPhone(View view) {
        EnterPhoneActivity.launch(MainHostActivity.this, EnterPhoneFragment.Type.AUTH);
    }

    public void testBindPhone(View view) {
        EnterPhoneActivity.launch(MainHostActivity.this, EnterPhoneFragment.Type.BIND);
    }

    public void testForgotPassword(View view) {
        EnterPhoneActivity.launch(MainHostActivity.this, EnterPhoneFragment.Type.FORGOT_PASSWORD);
    }

    public void testVerification(View view) {
        CommonFragmentActivity.launch(MainHostActivity.this, VerificationFragment.class);
    }

    public void testGoSimpleEditProfile(View view) {
        SimpleEditProfileActivity.launch(MainHostActivity.this);
    }

    public void testPoker(View view) {
        CommonFragmentActivity.launch(MainHostActivity.this, CardTestFragment.class);
    }

    public void talkToService(View view) {
        NobleService.talkToService(MainHostActivity.this);
    }

    /**
     * Returns the tag most recently passed to onTabChanged, or TAB_MAIN_TAG if the tab has never
     * changed.
     */
    public String getCurrTab() {
        return currTabId;
    }


    public void testLocationSimulation(View view) {
        ZcUtil.Companion.locSimulation(MainHostActivity.this);
    }

    /**
     * 测试时可使用：清除保存的区域信息
     */
    public void testClearRegion(View view) {
        ISp.BaseSp.getSp(KShareApplication.getInstance(), RegionSp.class).removeRegion();
    }

    /**
     * 获取安卓手机的实际分辨率  获取屏幕密度  获取屏幕dpi
     */
    public void getAndroiodScreenProperty() {
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels; // 屏幕宽（像素，如：480px）
        int height = dm.heightPixels; // 屏幕高（像素，如：800px）
        float density = dm.density; // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi; // 屏幕密度dpi（120 / 160 / 240）

        // Converts pixels to dp by dividing by density, and the int cast truncates. For example,
        // 1080 x 2340 px at density 3.0 gives 360 x 780 dp.
        String ll = String.format("%d x %d\n" +
                        ", 屏幕密度: %f\n屏幕dpi: %d\n%d(dp) x %d(dp)",
                width, height, density, densityDpi, (int) (width / density),
                (int) (height / density));

        // 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
        Toaster.showLongToast(ll);
    }


    /**
     * Order matters here. The content view must be set before any findViewById, and mTabHost.setup
     * must run before addTab. The 300 ms deferral keeps the service, receiver and data setup in
     * initDate out of the first layout pass.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As MainActivity does: the kshare side (its API, url config) is set up once.
        if (!KShareApplication.getInstance().isInitData)
            KShareApplication.getInstance().initData();
        ULog.d(TAG, "onCreate: " + getIntent().getExtras());

        setContentView(R.layout.bb_act_main_host);

        DjTurnActivity.checkTurnFile();

        showLocalZuopingTipInMainTabIfNeeded();

        // Marks the app as running, both in memory and in preferences. UpdateUIReceiver drops
        // every broadcast while this flag is false, and onDestroy clears it.
        StaticObject.isRunning = true;
        PreferencesUtils.savePrefBoolean(this, "aplication_running", StaticObject.isRunning);

        initUmengChanel();

        loadingProgress = (ProgressBar) findViewById(R.id.pull_to_loading_progress);

        mTabHost = (MyTabHost) findViewById(android.R.id.tabhost);
        // Registers android.R.id.tabcontent as the fragment container. getFragmentByTag later
        // looks up fragments through whatever fragment currently sits in that container.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        mTabHost.setTabListener(new MyTabHost.TabListener() {

            @Override
            public void onTabChanged(String tabId, boolean isCurrentTab) {
                // Records the tab and plays its animation. Opening the zone tab also closes the
                // local-works tip.
                currTabId = tabId;
                execTabAnim(tabId);

                if (TAB_ZONE_TAG.equals(tabId)) {
                    closeLocaZuopingInMainTabTip();
                }

                // Reselecting the main tab while it is already current skips visit recording.
                // Every other change is recorded.
                if (isCurrentTab && tabId.equals(TAB_MAIN_TAG)) {
                    return;
                }
                VisitRecoder.on_tab_change(MainHostActivity.this, tabId);
            }

            @Override
            public void onTabRefresh(String tabId) {
                // A refresh request for a tab is forwarded to that tab's fragment through
                // refreshData.
                refreshData(tabId);
            }
        });

        String[] currFiles = LOTTIE_BLACK_FILES;
        if (ThemeUtils.getInstance().isLightTheme()) {
            currFiles = LOTTIE_WHITE_FILES;
        }


        // Cleared so the map holds only the views built in this onCreate. The index then advances
        // after each read, giving files 0 through 4 in tab order.
        tabBottomViews.clear();
        int index = 0;

        View bottomViewHome = getIndicatorView("首页", R.drawable.bb_home, currFiles[index++], R.id.image_main_tab_home);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_MAIN_TAG).setIndicator(bottomViewHome), HomeFragment.class, null);
        tabBottomViews.put(TAB_MAIN_TAG, bottomViewHome);

        View bottomViewDynamic = getIndicatorView("动态", R.drawable.bb_feed, currFiles[index++], R.id.image_main_tab_dynamic);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_MESSAGE_TAG).setIndicator(bottomViewDynamic), DynamicMessageFragment.class, null);
        tabBottomViews.put(TAB_MESSAGE_TAG, bottomViewDynamic);

        // The sing tab uses a separate layout with no text label. Its Lottie asset folder is set
        // inside getMainIndicatorView.
        View bottomViewSing = getMainIndicatorView(R.drawable.bb_sing, currFiles[index++], R.id.image_main_tab_sing);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_SINGING_TAG).setIndicator(bottomViewSing), SingFragment.class, null);
        tabBottomViews.put(TAB_SINGING_TAG, bottomViewSing);

        View bottomViewMsg = getIndicatorView("消息", R.drawable.bb_msg, currFiles[index++], R.id.image_main_tab_message);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_FIND_TAG).setIndicator(bottomViewMsg), TalkListFragmentNew.class, null);
        tabBottomViews.put(TAB_FIND_TAG, bottomViewMsg);

        View bottomViewMe = getIndicatorView("我的", R.drawable.bb_me, currFiles[index++], R.id.image_main_tab_my);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_ZONE_TAG).setIndicator(bottomViewMe), MyZoneFragmentNew2.class, null);
        tabBottomViews.put(TAB_ZONE_TAG, bottomViewMe);

        mTabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);
        mHandler = new Handler();
        // initDate runs on the main thread after 300 ms and starts InitDataTask itself.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initDate();
            }
        }, 300);
        // Registered here and unregistered in onDestroy.
        DownloadApk.registerBroadcast(MainHostActivity.this);

        // The server's version answer is handled by getApkInfoListener, which decides whether to
        // show UpdateDialog.
        GetApkInfoResponse request = new GetApkInfoResponse();
        request.getGetApkInfoHTTP();
        request.setListener(getApkInfoListener);
        // Gift resources start loading 5 seconds after creation, and only on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            new Handler().postDelayed(() -> {
                GiftDownLoadUtils.getInstance(MainHostActivity.this).beginLoadResources();
            }, 5000);
        }
        updateDynimacContentType();
        // Any exception from the notification checks, channel creation or push client ID lookup is
        // swallowed so the rest of onCreate still runs.
        try {
            if (!NotificationsUtils.isNotificationEnabled(this)) {
                NotificationUtils.showNotificationDialog(this);
            }
            NotificationsUtils.createNotificationChannel(this);
            PushHelper.shareInstance().getClientID(this);
        }catch (Exception e){

        }


        // Copies and unpacks bundled files in the background. See FileAsyncTask.
        new FileAsyncTask().execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getDelegate().onSaveInstanceState(outState);
    }

    private void initUmengChanel() {
        if (KShareApplication.getInstance() != null) {
            KShareApplication.getInstance().initUmengChannel();
        }
    }

    /**
     * Reads the stored content type that selects which counters make up the tab 1 badge in
     * onResume and in the receiver.
     */
    public void updateDynimacContentType() {
        TempSp tempSp = ISp.BaseSp.getSp(this, TempSp.class);
        dynimacContentType = tempSp.getDynamicContentType();
        ULog.out("dynamic_content.refreshContentType.type:" + dynimacContentType);
    }

    /**
     * Routes an entry intent to one destination. The priority is item first, then rid, then bzid,
     * and the first branch that launches something marks the intent as handled and returns. For
     * example, an intent carrying rid "r1" and bzid "b1" opens the room and ignores the bzid. An
     * item that GuangChangItemEntry declines falls through to the rid check. Because onNewIntent
     * swaps in a fresh intent without the flag, a new entry is routed on the next resume.
     */
    public static void checkEntryDataAndJump(Activity launchActi, Intent intent, boolean isColdStart) {
        if (intent == null) {
            return;
        }

        // An intent already flagged true was routed by an earlier call, so nothing is launched
        // again.
        if (intent.hasExtra(INTENT_HAS_CHECK_ENTRY)) {
            if (intent.getBooleanExtra(INTENT_HAS_CHECK_ENTRY, false)) {
                ULog.d(TAG, "entry data jump 001");
                return;
            }
        }

        if (intent.hasExtra(INTENT_ENTRY_ITEM)) {
            GuangChang.Item item = (GuangChang.Item) intent.getSerializableExtra(INTENT_ENTRY_ITEM);
            ULog.d(TAG, "checkEntry item: " + item);
            if (UIUtils.GuangChangItemEntry(launchActi, item,
                    true, false, isColdStart)) {
                intent.putExtra(INTENT_HAS_CHECK_ENTRY, true);
                ULog.d(TAG, "entry data jump 002");
                return;
            }
        }

        if (intent.hasExtra(INTENT_ENTRY_RID)) {
            String rid = intent.getStringExtra(INTENT_ENTRY_RID);
            ULog.d(TAG, "checkEntry rid: " + rid);
            if (!TextUtils.isEmpty(rid)) {
                // The flag is set before launching so a resume triggered by the launch does not
                // open the room a second time. The room is started with the application context
                // rather than launchActi.
                intent.putExtra(INTENT_HAS_CHECK_ENTRY, true);
                Room room = new Room();
                room.rid = rid;
                LiveRoomShareObject.launch(KShareApplication.getInstance(), room);
                ULog.d(TAG, "entry data jump 003");
                return;
            }
        }

        if (intent.hasExtra(INTENT_ENTRY_BZID)) {
            String bzid = intent.getStringExtra(INTENT_ENTRY_BZID);
            ULog.d(TAG, "checkEntry bzid: " + bzid);
            if (!TextUtils.isEmpty(bzid)) {
                ULog.d(TAG, "entry data jump 004");
                intent.putExtra(INTENT_HAS_CHECK_ENTRY, true);
                Song song = new Song();
                song.bzid = bzid;
                // The uid is filled with the bzid value as well, and the recording screen receives
                // a Song that has only these two fields set.
                song.uid = bzid;
                RecordFragmentActivity.launch(launchActi, song, true, false);
                return;
            }
        }
    }

    @Override
    public MenuInflater getMenuInflater() {
        return super.getMenuInflater();
    }

    /**
     * Rewinds every other tab's Lottie view to progress 0 and plays the selected tab's animation.
     * An unknown tab ID returns before any reset. It expects the first child of main_tab_layout in
     * each indicator to be the image view.
     */
    private void execTabAnim(final String tabId) {
        View currView = tabBottomViews.get(tabId);
        if (currView == null) {
            return;
        }

        Set<Map.Entry<String, View>> set = tabBottomViews.entrySet();
        for (Map.Entry<String, View> it : set) {
            String key = it.getKey();
            if (key.equals(tabId)) {
                continue;
            }
            View view = it.getValue();
            if (view != null) {
                ViewGroup mainTabLayout = (ViewGroup) view.findViewById(R.id.main_tab_layout);
                View tabImage = mainTabLayout.getChildAt(0);
                if (tabImage != null && tabImage instanceof LottieAnimationView) {
                    LottieAnimationView lottieAnimationView = (LottieAnimationView) tabImage;
                    lottieAnimationView.cancelAnimation();
                    lottieAnimationView.setProgress(0);
                }
            }
        }

        ViewGroup mainTabLayout = (ViewGroup) currView.findViewById(R.id.main_tab_layout);
        View tabImage = mainTabLayout.getChildAt(0);
        if (tabImage != null && tabImage instanceof LottieAnimationView) {
            LottieAnimationView lottieAnimationView = (LottieAnimationView) tabImage;
            lottieAnimationView.playAnimation();
        }
    }

    /**
     * Starts InitDataTask first, then sets up recorder and OpenSL configuration, the simple-user
     * ID lists and the third-party checks on the main thread. The third-party ID update runs only
     * for non-anonymous accounts.
     */
    protected void initDate() {
        ULog.d(TAG, "initData begin");

        new InitDataTask().execute();

        // 初始化采样率
        OpenSLConfig.getInstance();
        RecorderConfig.getInstance();
        if (!Session.getCurrentAccount().isAnonymous()) {
            ThirdConfig.updateGetuiId(this);
        }
        SimpleUserList.initSimpleUids();
        SimpleUserList.initSimpleSystemUids();
        SimpleUserList.initServiceUids();
        ThirdEcho.checkHuaweiKit();

        ULog.d(TAG, "initData end");
    }

    /**
     * Starts decoding the file at the fixed path and hands the stream to castInStream on a new
     * thread. That thread logs frames every 100 ms until it reads an end frame.
     */
    private void testFFmpeg() {
        FileInStream stream = new FileInStream("/sdcard/kshare/recording.mp4");
        stream.startDecode();
        castInStream in = new castInStream(stream);
        new Thread(in).start();
    }

    private void showLocalZuopingTipInMainTabIfNeeded() {
        TempSp tempSp = ISp.BaseSp.getSp(this, TempSp.class);

        boolean isShowLocalZHuopingTip = tempSp.getLocalZuopingTipInMainTab();
        if (!isShowLocalZHuopingTip) {
            findViewById(R.id.iv_tip).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.iv_tip).setVisibility(View.GONE);
    }

    /**
     * Persists that the tip was closed, then re-applies the tip's visibility from the stored flag.
     */
    private void closeLocaZuopingInMainTabTip() {
        TempSp tempSp = ISp.BaseSp.getSp(this, TempSp.class);
        tempSp.closeLocalZuopingTipInMainTab();
        showLocalZuopingTipInMainTabIfNeeded();
    }

    /**
     * Inflates a labelled tab item. The static drawable is set first so the tab shows an icon even
     * without animation. If the first child is a LottieAnimationView and a path is given, the
     * animation is loaded and images resolve through the view's own asset folder.
     */
    private View getIndicatorView(String text, int resId, String lottieZipPath, int lottieViewId) {
        View v = getLayoutInflater().inflate(R.layout.bb_main_tab_menu_item, null);
        ViewGroup bottomLayout = (ViewGroup) v.findViewById(R.id.main_tab_layout);
        ImageView view = (ImageView) bottomLayout.getChildAt(0);
        TextView textView = (TextView) v.findViewById(R.id.tabText);
        view.setImageResource(resId);
        textView.setText(text);
        if (!TextUtils.isEmpty(lottieZipPath) && view instanceof LottieAnimationView) {
            LottieAnimationView lottieAnimationView = (LottieAnimationView) view;
            lottieAnimationView.setAnimation(lottieZipPath);

            ImageAssetDelegate assetDelegate = new LottieAnimationUtils.DefaultImageAssetDelegate(this, lottieAnimationView.getImageAssetsFolder());
            lottieAnimationView.setImageAssetDelegate(assetDelegate);
        }
        return v;
    }

    /**
     * Sing-tab variant without a label. The asset folder is set before the delegate is created
     * because the delegate is built from getImageAssetsFolder().
     */
    private View getMainIndicatorView(int resId, String lottieZipPath, int lottieViewId) {
        View v = getLayoutInflater().inflate(R.layout.bb_main_tab_menu_live_item, null);
        ViewGroup bottomLayout = (ViewGroup) v.findViewById(R.id.main_tab_layout);
        ImageView iv = (ImageView) bottomLayout.getChildAt(0);
        iv.setImageResource(resId);
        if (!TextUtils.isEmpty(lottieZipPath) && iv instanceof LottieAnimationView) {
            LottieAnimationView view = (LottieAnimationView) iv;
            view.setImageAssetsFolder("lottie/main_bottoms");
            ImageAssetDelegate assetDelegate = new LottieAnimationUtils.DefaultImageAssetDelegate(this, view.getImageAssetsFolder());
            view.setImageAssetDelegate(assetDelegate);
            view.setAnimation(lottieZipPath);
        }

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Replaces the stored intent so that onResume's getIntent() and checkEntryDataAndJump see the
     * new extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        ULog.d(TAG, "onNewIntent Intent: " + getIntent());
    }

    /**
     * Recomputes the tab 1 badge, reconnects the message service if it is bound, routes entry
     * extras and refreshes the login masks on every resume. With no default branch, content types
     * other than All and Friend leave tipCount at 0 and hide the badge.
     */
    @Override
    public void onResume() {
        super.onResume();

        // umeng统计
        MobclickAgent.onResume(this);
        // The "is_paimai" preference is reset to false each time this screen resumes.
        PreferencesUtils.savePrefBooleanWriteable(this, "is_paimai", false);
        int tipCount = 0;

        switch (dynimacContentType) {
            case All:
                tipCount = Session.getSharedSession().getNotifyNum().friend_topic + Session.getSharedSession().getNotifyNum().family_topic
                        + Session.getSharedSession().getNotifyNum().notifyClubApply;
                break;

            // Friend mode counts friend_first_topic in place of friend_topic. The family and club
            // counters are added in both modes.
            case Friend:
                tipCount = Session.getSharedSession().getNotifyNum().friend_first_topic + Session.getSharedSession().getNotifyNum().family_topic
                        + Session.getSharedSession().getNotifyNum().notifyClubApply;
                break;
        }
        updateTabNotify(1, tipCount);

        if (mMessageCenterBinder != null) {
            mMessageCenterBinder.checkAndConnect();
        }

        // 这里确保每次进入，都进行检查
        ULog.d(TAG, "onResume Intent: " + getIntent());
        checkEntryDataAndJump(this, getIntent(), false);

        checkLogin();
    }

    /**
     * For anonymous accounts, masks over tab 2 and tab 4 become visible and open the login prompt
     * when tapped. Otherwise the masks are set INVISIBLE. A new listener is attached on each
     * anonymous resume.
     */
    private void checkLogin() {
        View maskView = findViewById(R.id.v_tab2_mask);
        View maskView2 = findViewById(R.id.v_tab4_mask);
        if (Session.getCurrentAccount().isAnonymous()) {
            maskView.setVisibility(View.VISIBLE);
            maskView2.setVisibility(View.VISIBLE);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KShareUtil.tipLoginDialog(MainHostActivity.this);
                }
            };
            maskView.setOnClickListener(clickListener);
            maskView2.setOnClickListener(clickListener);
        } else {
            maskView.setVisibility(View.INVISIBLE);
            maskView2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the running flag first so that UpdateUIReceiver ignores any late broadcasts. When
     * isRecreate() is true, the package launch intent is started with CLEAR_TOP before teardown.
     * The rest stops the application-level state, the receiver, the message service and binding,
     * and finally the process.
     */
    @Override
    public void onDestroy() {
        StaticObject.isRunning = false;
        PreferencesUtils.savePrefBoolean(this, "aplication_running", StaticObject.isRunning);
        if (isRecreate()) {
            Intent restartIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(restartIntent);
        }
        super.onDestroy();

        saveDate();
        CommonUtil.deleteStatusFile();

        KShareApplication.getInstance().onDestroy();
        unregisterUpdateUIReceiver(MainHostActivity.this);
        CommonUtil.deleteStatusFile();

        if (mMessageCenterBinder != null) {
            mMessageCenterBinder.killService();
        }
        unbindService(mServiceConnection);
        CommonUtil.killProcess(this);
        mTabHost = null;
        DownloadApk.unregisterBroadcast(MainHostActivity.this);

        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * Saves the current notifyMessage count. InitDataTask adds this saved value back onto the
     * session counter on the next start; for example, saved 3 plus a live 2 gives 5.
     */
    public static void saveDate() {
        PreferencesUtils.savePrefInt(KShareApplication.getInstance(), "message_notify_count",
                Session.getSharedSession().getNotifyNum().notifyMessage);
    }

    /**
     * Any existing receiver is unregistered first, so repeated calls never leave two registered.
     * RECEIVER_NOT_EXPORTED limits delivery to broadcasts from inside the app.
     */
    @Override
    public void registerUpdateUIReceiver(Context context) {
        if (mUpdateUIReceiver != null) {
            unregisterUpdateUIReceiver(context);
        }
        mUpdateUIReceiver = new MainHostActivity.UpdateUIReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_notify_broadcast");
        intentFilter.addAction("update_notifymessage_broadcast");
        intentFilter.addAction("update_download_notify_broadcast");
        intentFilter.addAction("com.gallavia.action.uploadsong");
        intentFilter.addAction("update_downloaded_notify_broadcast");
        intentFilter.addAction("tabhost_two_item_broadcast");
        intentFilter.addAction("tuichuzhanghao");
        intentFilter.addAction("jump_main_page_jingxuan");
        intentFilter.addAction("jump_main_page_gebang");
        intentFilter.addAction("BROADCAST_REGION_SELECT_RESULT");
        intentFilter.addAction("BROADCAST_JUMP_MAIN_PAGE_DYNAMIC");
        intentFilter.addAction("BROADCAST_JUMP_MAIN_PAGE_SINGING");
        ContextCompat.registerReceiver(context, mUpdateUIReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void unregisterUpdateUIReceiver(Context context) {
        // Does nothing if no receiver is registered. Setting the field to null after unregistering
        // keeps a second call from unregistering twice.
        if (mUpdateUIReceiver != null) {
            context.unregisterReceiver(mUpdateUIReceiver);
            mUpdateUIReceiver = null;
        }
    }

    private class UpdateUIReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts are ignored entirely once onDestroy has cleared the running flag.
            if (!StaticObject.isRunning) {
                return;
            }
            // This first sum is only logged. Each branch that updates the message badge computes
            // its own wider total.
            int tipCount = Session.getSharedSession().getNotifyNum().notifyat + Session.getSharedSession().getNotifyNum().notifyReply
                    + Session.getSharedSession().getNotifyNum().notifyMessage;

            ULog.d(TAG, "intent.getAction()=" + intent.getAction() + "; tipcount: " + tipCount);
            ULog.d(TAG, "notifyat: " + Session.getSharedSession().getNotifyNum().notifyat + "notifyReply: " + Session.getSharedSession().getNotifyNum().notifyReply +
                    "notifyMessage: " + Session.getSharedSession().getNotifyNum().notifyMessage);
            // A full refresh. Tab 4 counts fans plus received gifts plus 1 if there is an unread
            // charge notice. Tab 3 sums six message counters. Tab 1 follows the content type, as
            // in onResume, and any type other than All or Friend yields 0. The main, zone and find
            // fragments are also told to update.
            if (!TextUtils.isEmpty(action) && action.equals("update_notify_broadcast")) {
                updateTabNotify(4, Session.getSharedSession().getNotifyNum().notifyFans + Session.getSharedSession().getNotifyNum().notifyRecevingGift
                        + (Session.getSharedSession().getNotifyNum().hasChargeUnread() ? 1 : 0));

                updateFragmentNotify(TAB_MAIN_TAG);
                updateFragmentNotify(TAB_ZONE_TAG);

                updateFragmentNotify(TAB_FIND_TAG);

                tipCount = Session.getSharedSession().getNotifyNum().notifyat + Session.getSharedSession().getNotifyNum().notifyReply
                        + Session.getSharedSession().getNotifyNum().notifyMessage
                        + Session.getSharedSession().getNotifyNum().sysytemMessage_Lixian
                        + Session.getSharedSession().getNotifyNum().count_GiftUnRead
                        + Session.getSharedSession().getNotifyNum().count_FanWenUnRead;
                updateTabNotify(3, tipCount);

                switch (dynimacContentType) {
                    case All:
                        tipCount = Session.getSharedSession().getNotifyNum().friend_topic + Session.getSharedSession().getNotifyNum().family_topic
                                + Session.getSharedSession().getNotifyNum().notifyClubApply;
                        break;

                    case Friend:
                        tipCount = Session.getSharedSession().getNotifyNum().friend_first_topic + Session.getSharedSession().getNotifyNum().family_topic
                                + Session.getSharedSession().getNotifyNum().notifyClubApply;
                        break;

                    default:
                        tipCount = 0;
                        break;
                }
                updateTabNotify(1, tipCount);

            } else if (!TextUtils.isEmpty(action) && action.equals("update_notifymessage_broadcast")) {
                tipCount = Session.getSharedSession().getNotifyNum().notifyat + Session.getSharedSession().getNotifyNum().notifyReply
                        + Session.getSharedSession().getNotifyNum().notifyMessage
                        + Session.getSharedSession().getNotifyNum().sysytemMessage_Lixian
                        + Session.getSharedSession().getNotifyNum().count_GiftUnRead
                        + Session.getSharedSession().getNotifyNum().count_FanWenUnRead;
                updateTabNotify(3, tipCount);
                updateFragmentNotify(TAB_MAIN_TAG);

            } else if (!TextUtils.isEmpty(action) && action.equals("update_download_notify_broadcast")) {
                // The "add_tip_count" extra increments the global downloading count.
                // updateTabNotify ignores index 2, so the visible effect is the sing fragment's
                // own update.
                boolean hasTip = intent.getBooleanExtra("add_tip_count", false);
                if (hasTip)
                    KShareApplication.downingSongCount++;
                updateTabNotify(2, KShareApplication.downingSongCount + KShareApplication.recordedSongCount);
                updateFragmentNotify(TAB_SINGING_TAG);
            } else if ("com.gallavia.action.uploadsong".equals(action)) {
                // A song saved after a failed upload only refreshes the upload list and is stored
                // locally; there is no tab switch. Otherwise the recorded count grows, the work
                // fragment is flagged for selection and tab 1 is brought forward.
                Song sg = (Song) intent.getSerializableExtra("song");
                // 错误上传保存
                boolean isSaveToDB = intent.getBooleanExtra("isSave", false);

                if (isSaveToDB) {
                    Channel.updateUploadSongs();
                    sg.saveLocal();
                    return;
                }

                if (sg != null) {
                    KShareApplication.recordedSongCount++;
                    updateTabNotify(2, KShareApplication.downingSongCount + KShareApplication.recordedSongCount);
                    updateFragmentNotify(TAB_SINGING_TAG);
                }

                Channel.updateUploadSongs();
                KShareApplication.getInstance().selectWorkFragment = true;

                FragmentManager fragmentManager = getSupportFragmentManager();

                // Switches to tab 1 if it is not current. If tab 1 is already showing, its
                // DynamicMessageFragment is reset to its first page instead.
                if (mTabHost.getCurrentTab() != 1) {
                    mTabHost.setCurrentTab(1);
                } else {

                    if (fragmentManager == null || fragmentManager.findFragmentById(android.R.id.tabcontent) == null
                            || fragmentManager.findFragmentById(android.R.id.tabcontent).getFragmentManager() == null) {
                        return;
                    }
                    DynamicMessageFragment f = (DynamicMessageFragment) fragmentManager.findFragmentById(android.R.id.tabcontent).getFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
                    if (f != null)
                        f.setAdapterCurrentItemZero();
                }
                // Selecting tab 1 again and calling launch brings this activity to the front when
                // the broadcast arrives while another screen is on top.
                mTabHost.setCurrentTab(1);
                MainHostActivity.launch(context);
            } else if ("update_downloaded_notify_broadcast".equals(action)) {
                Session.getSharedSession().updateRobjAndProgress();
                Channel.updateDownloadSongs();
                updateFragmentNotify(TAB_SINGING_TAG);
            } else if ("tabhost_two_item_broadcast".equals(action)) {
                mTabHost.setCurrentTab(2);
                MainHostActivity.launch(context);
            } else if ("tuichuzhanghao".equals(action)) {
                updateTabNotify(0, 0);
                updateTabNotify(1, 0);
                updateTabNotify(2, 0);
                updateTabNotify(3, 0);
                updateTabNotify(4, 0);
            } else if ("jump_main_page_jingxuan".equals(action)) {
                // Moves to the home tab and, if the HomeFragment is found, to page 2. The lookup
                // returns early when the tab content has no fragment.
                if (mTabHost.getCurrentTab() != 0)
                    mTabHost.setCurrentTab(0);
                FragmentManager fragmentManager1 = getSupportFragmentManager();

                if (fragmentManager1 == null || fragmentManager1.findFragmentById(android.R.id.tabcontent) == null
                        || fragmentManager1.findFragmentById(android.R.id.tabcontent).getFragmentManager() == null) {
                    return;
                }
                Fragment f = fragmentManager1.findFragmentById(android.R.id.tabcontent).getFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());

                if (f != null && f instanceof HomeFragment) {
                    ((HomeFragment) f).setCurrentPage(2);
                }
            } else if ("BROADCAST_REGION_SELECT_RESULT".equals(action)) {
                // Same as the previous branch, but selects page 3 of HomeFragment after a region
                // choice.
                if (mTabHost.getCurrentTab() != 0)
                    mTabHost.setCurrentTab(0);
                FragmentManager fragmentManager1 = getSupportFragmentManager();

                if (fragmentManager1 == null || fragmentManager1.findFragmentById(android.R.id.tabcontent) == null
                        || fragmentManager1.findFragmentById(android.R.id.tabcontent).getFragmentManager() == null) {
                    return;
                }
                Fragment f = fragmentManager1.findFragmentById(android.R.id.tabcontent).getFragmentManager()
                        .findFragmentByTag(mTabHost.getCurrentTabTag());

                if (f != null && f instanceof HomeFragment) {
                    ((HomeFragment) f).setCurrentPage(3);
                }
            } else if ("BROADCAST_JUMP_MAIN_PAGE_DYNAMIC".equals(action)) {
                mTabHost.setCurrentTab(1);
            } else if ("BROADCAST_JUMP_MAIN_PAGE_SINGING".equals(action)) {
                mTabHost.setCurrentTab(2);
            }
        }
    }

    /**
     * Asks a tab's fragment to refresh its notices. Only BaseFragmentTab and BaseFragment
     * subclasses are handled; a fragment that has not been created yet, or of another type, is
     * skipped.
     */
    public void updateFragmentNotify(String tabId) {
        Fragment fragment = getFragmentByTag(tabId);
        if (fragment == null)
            return;
        if (fragment instanceof BaseFragmentTab) {
            ((BaseFragmentTab) fragment).updateNotify();
        } else if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).updateNotify();
        }
    }

    /**
     * Finds the fragment currently shown in tabcontent, then uses that fragment's FragmentManager
     * to look up the requested tag. If nothing is shown in tabcontent, it returns null.
     */
    private Fragment getFragmentByTag(String tabId) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (fragmentManager == null || fragmentManager.findFragmentById(android.R.id.tabcontent) == null
                || fragmentManager.findFragmentById(android.R.id.tabcontent).getFragmentManager() == null) {
            return null;
        }
        Fragment f = fragmentManager.findFragmentById(android.R.id.tabcontent).getFragmentManager().findFragmentByTag(tabId);
        return f;
    }

    /**
     * Mirrors updateFragmentNotify but calls refreshData. It is reached from the tab host's
     * refresh callback.
     */
    public void refreshData(String tabId) {
        Fragment fragment = getFragmentByTag(tabId);
        if (fragment == null)
            return;
        if (fragment instanceof BaseFragmentTab) {
            ((BaseFragmentTab) fragment).refreshData();
        } else if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).refreshData();
        }
    }

    /**
     * The index is the tab's position in the widget. Index 2, the sing tab, never shows a badge,
     * and index 3 also persists the message count. The dot shows only for a count above 0, so 0 or
     * a negative count hides it.
     */
    protected void updateTabNotify(int index, int tipCount) {
        if (index == 2)//歌曲不提示 tip图标
            return;

        if (index == 3) {
            saveDate();
        }

        View v = mTabHost.getTabWidget().getChildAt(index);
        if (v != null) {
            if (tipCount > 0) {
                v.findViewById(R.id.menu_item_notify_count).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.menu_item_notify_count).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always shows the toast.
     */
    private long firstClickBackTime = 0L;

    @Override
    public void onBackPressed() {
        // A second press within 3000 ms finishes the activity. For example, presses at t and
        // t+2500 exit, while a second press at t+3500 shows the toast again and restarts the
        // window.
        if ((System.currentTimeMillis() - firstClickBackTime) <= 3000) {
            doFinish();
        } else {
            Toaster.showLong(this, R.string.exit_tip_text);
            firstClickBackTime = System.currentTimeMillis();
        }
    }


    /**
     * Saves the playlist mode and stops the shared player before finishing, so playback does not
     * continue after the exit path.
     */
    public void doFinish() {
        PreferencesUtils.savePrefInt(this, "playlist_mode",
                KShareApplication.getInstance().playlist_mode);
        KShareApplication.getInstance().getPlayerEngineInterface().stop();
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also forwarded to the zone fragment. The lookup gives null while no
        // fragment is shown in tabcontent.
        MyZoneFragmentNew2 mzfn = (MyZoneFragmentNew2) getFragmentByTag(MainHostActivity.TAB_ZONE_TAG);
        if (mzfn != null)
            mzfn.onActivityResult(requestCode, resultCode, data);
        // SnsService always receives the result, whether or not the zone fragment was found.
        SnsService.onActivityResult(requestCode, resultCode, data, this);

    }


    /**
     * Visibility changes only when it differs from the requested state. A tab bar that is
     * INVISIBLE is left unchanged in both directions.
     */
    public void setVisiableTab(boolean isShow) {
        if (isShow) {
            if (findViewById(android.R.id.tabs).getVisibility() == View.GONE)
                findViewById(android.R.id.tabs).setVisibility(View.VISIBLE);
        } else {
            if (findViewById(android.R.id.tabs).getVisibility() == View.VISIBLE)
                findViewById(android.R.id.tabs).setVisibility(View.GONE);

        }
    }

    public void noResponse(View view) {
    }

    public void testAuthPhoneDialog(View view) {

    }

    /**
     * Runs off the main thread. It refreshes download state, starts UpdateNotifyService only for
     * logged-in accounts, starts and binds MessageCenter, and registers UpdateUIReceiver. It then
     * adds the saved message count and prepares LibYuv and mask model files. Exceptions from the
     * service calls are swallowed so the later steps still run.
     */
    private class InitDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            ULog.d(TAG, "initData task begin");
            Session.getSharedSession().updateRobjAndProgress();
            Channel.updateDownloadSongs();
            try {
                if (!Session.getCurrentAccount().isAnonymous()) {
                    MainHostActivity.this.startService(new Intent(MainHostActivity.this, UpdateNotifyService.class));
                }
                MainHostActivity.this.startService(new Intent(MainHostActivity.this, MessageCenter.class));
                MainHostActivity.this.bindService(new Intent(MainHostActivity.this, MessageCenter.class), mServiceConnection, BIND_AUTO_CREATE);
            } catch (Exception e) {

            }

            // Registration happens here rather than in onCreate, so broadcasts sent before this
            // task runs are not received.
            registerUpdateUIReceiver(MainHostActivity.this);
            Session.getSharedSession().getNotifyNum()
                    .notifyMessage += PreferencesUtils.loadPrefInt(MainHostActivity.this, "message_notify_count", 0);

            ULog.d(TAG, "initData task end");
            LibYuv.init();
            MaskManager.CopyAndUnzipModelFiles(MainHostActivity.this);
            ULog.d(TAG, "initData task end");
            return null;
        }
    }

    /**
     * Polls a FileInStream for decoded video frames and logs each one. It stops only when a
     * frame's isEnd equals 1.
     */
    public static class castInStream implements Runnable {
        private FileInStream inStream = null;

        public castInStream(FileInStream i) {
            inStream = i;
        }

        @Override
        public void run() {
            if (null == inStream) return;
            VideoFrame frame = null;

            while (true) {
                frame = inStream.readVideo();
                // A null frame or missing data is logged, and the loop sleeps and tries again
                // instead of stopping.
                if (null == frame || null == frame.mData || null == frame.mSize) {
                    ULog.d("FileInStream", "read null frame");
                } else {
                    if (1 == frame.mSize.isEnd) {
                        ULog.d("FileInStream", "read end frame");
                        break;
                    }
                    ULog.d("FileInStream",
                            "cast frame: " + frame.mSize.width + "x" + frame.mSize.height + "; size: " + frame.mData.length);
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            ULog.d("FileInStream", "read frame end bye");
        }

    }

    /**
     * Compares versions by removing dots and parsing the result as an int; for example, "2.3.1"
     * becomes 231. A parse failure on either side returns without a dialog. A forced update shows
     * whenever the installed number is lower. Otherwise the dialog shows only if the user has not
     * chosen "never" for that same server number.
     */
    private RequestObj.RequestListener getApkInfoListener = new RequestObj.RequestListener() {

        @Override
        public void onRequestCancel(RequestObj obj) {
        }

        @Override
        public void onRequestFailed(RequestObj obj) {
        }

        @Override
        public void onRequestFinished(RequestObj obj) {
            final GetApkInfoResponse response = (GetApkInfoResponse) obj;
            int vercode = 0;
            int packversion = 0;
            try {
                vercode = Integer.parseInt(response.version.replace(".", ""));
                packversion = Integer.parseInt(KShareApplication.getPackInfo().replace(".", ""));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            final int finalVercode = vercode;
            UpdateDialog dialog = new UpdateDialog(MainHostActivity.this, R.style.update_dialog, response.description, response.force);
            dialog.setClickListenerInterface(new UpdateDialog.ClickListenerInterface() {

                @Override
                public void ok() {
                    // Downloads the new APK with the app name as both title and description when
                    // DownLoadUtils allows it. Otherwise it sends the user to the download
                    // manager.
                    if (DownLoadUtils.getInstance(getApplicationContext()).canDownload()) {
                        DownloadApk.downloadApk(getApplicationContext(), response.url, getResources().getString(R.string.app_name),
                                getResources().getString(R.string.app_name));
                    } else {
                        DownLoadUtils.getInstance(getApplicationContext()).skipToDownloadManager();
                    }
                }

                @Override
                public void cancel() {

                }

                @Override
                public void never() {
                    // Stores the server version number so the optional prompt stays hidden until
                    // the server reports a different number.
                    PreferencesUtils.savePrefInt(MainHostActivity.this, "never_show_dialog_vercode", finalVercode);
                }
            });

            if (packversion < vercode && response.force) {
                dialog.show();
                return;
            }
            // The default is the installed number. For example, installed 230 and server 231 with
            // nothing saved gives 230 != 231, so the dialog shows. After "never", the saved 231
            // hides it until the server moves on.
            int localVersionCode = PreferencesUtils.loadPrefInt(MainHostActivity.this, "never_show_dialog_vercode", packversion);

            if (localVersionCode != vercode) {
                if (packversion < vercode) {
                    dialog.show();
                }
            }

        }

        @Override
        public void onRequestStarted(RequestObj obj) {
        }

        @Override
        public void onRequesting(RequestObj obj) {
        }

    };

    /**
     * Copies the bundled "mv" assets into the MV theme directory and adds a .nomedia file so
     * Android's media scanner skips that folder. A failure to create the file is only logged. It
     * then unpacks two named archives and always reports true.
     */
    private static class FileAsyncTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            FileUtils.copyAssetsToSDCard(KShareApplication.getInstance(), "mv", CommonUtil.getMVThemeDir());

            File f = new File(CommonUtil.getMVThemeDir(), "/.nomedia");
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            FileUtils.unzipFile("062284b2d09b767a98720b19890f8fa6");
            FileUtils.unzipFile("ed47baa78df88486ac4953c03c250eab");
            return true;
        }
    }

}
