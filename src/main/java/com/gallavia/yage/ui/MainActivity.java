package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.gallavia.blackbeauty.common.StaticObject;
import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.yage.service.MessageCenterService;
import com.gallavia.yage.ui.fragment.CommonMvListFragment;
import com.gallavia.yage.ui.fragment.MainHymnFragment;
import com.gallavia.yage.ui.fragment.MainMyPagerFragment;
import com.gallavia.yage.ui.fragment.MainSermonPagerFragment;
import com.gallavia.yage.ui.fragment.RefreshBaseFragment;
import com.garretra.kshare.KShareApplication;
import com.solrovel.djaichang.ui.frgment.MainRoomPagerFragment;
import com.solrovel.djshow.ui.view.DJFloatPlayView;

/**
 * Main screen: five tabs (songs, MV, live rooms, sermons and messages, my page) switched by the
 * bottom navigation, with the floating player above it. Tab pages are shown and hidden rather
 * than replaced, so each keeps its state; tapping the current tab again refreshes it.
 */
public class MainActivity extends BaseActivity implements MainSermonPagerFragment.OnFragmentInteractionListener {
    public static final String PARAM_TAB = "PARAM_TAB";

    public static final int TAB_HYMN = 0;
    public static final int TAB_MV = 1;
    public static final int TAB_ROOM = 2;
    public static final int TAB_SERMON = 3;
    public static final int TAB_MY = 4;

    /** Page of the sermon tab with the topics of followed preachers. */
    private static final int SERMON_PAGE_MESSAGE = 3;

    /** Main screens created and not yet destroyed. */
    private static int instances;
    /**
     * Indexed by the TAB_ constants, so the order must match them; the tags are how existing pages
     * are found again after recreation.
     */
    private static final String[] TAB_TAGS = {"tab_hymn", "tab_mv", "tab_room", "tab_sermon", "tab_my"};

    @BindView(R.id.nav_hymn_rb)
    TextView navHymnRB;
    @BindView(R.id.nav_mv_rb)
    TextView navMvRB;
    @BindView(R.id.nav_my_rb)
    TextView navMyRB;
    @BindView(R.id.nav_sermon_rb)
    TextView navSermonRB;
    @BindView(R.id.nav_room_rb)
    TextView navRoomRB;
    @BindView(R.id.nav_room_ll)
    ViewGroup navRoomVG;
    @BindView(R.id.nav_my_tag_iv)
    ImageView navMyTagIv;
    @BindView(R.id.nav_sermon_tag_iv)
    public ImageView navSermonTagIv;
    @BindView(R.id.nav_mv_tag_iv)
    ImageView navMVTagIv;
    @BindView(R.id.float_player)
    DJFloatPlayView djFloatPlayView;
    @BindView(R.id.fl_video_container)
    FrameLayout fl_video_container;

    /**
     * -1 means no tab has been selected yet, so the first tap never counts as a repeat tap.
     */
    private int currentTab = -1;

    /**
     * Opens the main screen, closing the screens above it, on the sermon tab at the page of
     * followed preachers' topics, where new messages show up.
     */
    public static void clearAndOpenMessage(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(PARAM_TAB, TAB_SERMON);
        context.startActivity(intent);
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the decrement in onDestroy.
        StaticObject.isRunning = true;
        instances++;
        // As the deep-link path does: the kshare side (fastapi, url config) is set up once.
        if (!KShareApplication.getInstance().isInitData)
            KShareApplication.getInstance().initData();
        // The badges stay hidden until the first count broadcast arrives.
        fl_video_container.setVisibility(View.GONE);
        navMyTagIv.setVisibility(View.INVISIBLE);
        navSermonTagIv.setVisibility(View.INVISIBLE);
        navMVTagIv.setVisibility(View.INVISIBLE);

        int tab = TAB_HYMN;
        // Saved state wins over the intent, so a recreated screen returns to the tab last shown
        // rather than the one it was opened with.
        if (savedInstanceState != null) {
            tab = savedInstanceState.getInt(PARAM_TAB, TAB_HYMN);
        } else if (getIntent() != null) {
            tab = getIntent().getIntExtra(PARAM_TAB, TAB_HYMN);
        }
        selectTab(tab);
        // Only on a fresh start; after recreation the sermon pager keeps the page it restored.
        if (savedInstanceState == null && tab == TAB_SERMON) {
            showMessagePage();
        }

        // Unregistered in onDestroy; the counts arrive through the broadcast answering the command
        // below.
        LocalBroadcastManager.getInstance(this).registerReceiver(notifyReceiver, new IntentFilter("ACTION_COMMON_NOTIFY"));
        MessageCenterService.startCommand(this, "ACTION_NOTIFY_REFRESH");

        // A web link that arrived while the app was not running is opened once the main screen is
        // up.
        if (StaticObject.hasWebViewJump) {
            StaticObject.hasWebViewJump = false;
            if (!TextUtils.isEmpty(StaticObject.h5WebUrl)) {
                H5Activity.open(this, StaticObject.h5WebUrl);
            }
            // Cleared after use so a later main screen does not open the same link again.
            StaticObject.h5WebUrl = "";
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent() calls return this intent rather than the first one.
        setIntent(intent);
        // Intents without a tab, such as those from open(), leave the current tab as it is.
        if (intent != null && intent.hasExtra(PARAM_TAB)) {
            int tab = intent.getIntExtra(PARAM_TAB, TAB_HYMN);
            selectTab(tab);
            if (tab == TAB_SERMON) {
                showMessagePage();
            }
        }
    }

    /** 动态 on its 关注 page, once the tab's fragment (added after selectTab returns) has its pager. */
    private void showMessagePage() {
        navSermonRB.post(() -> {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[TAB_SERMON]);
            if (fragment instanceof MainSermonPagerFragment) {
                ((MainSermonPagerFragment) fragment).setCurrentItem(SERMON_PAGE_MESSAGE);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // selectTab has always run in onCreate, so this is 0 to 4, never -1.
        outState.putInt(PARAM_TAB, currentTab);
    }

    private Fragment createTabFragment(int tab) {
        switch (tab) {
            case TAB_MV:
                return CommonMvListFragment.newInstance(null, false);
            case TAB_ROOM:
                return MainRoomPagerFragment.newInstance();
            case TAB_SERMON:
                return MainSermonPagerFragment.newInstance();
            case TAB_MY:
                KUser user = SessionUtil.getSession(this);
                // A guest gets an empty uid. The page keeps the uid it was built with, because it
                // is created only on its first selection.
                return MainMyPagerFragment.newInstance(user == null || user.getUid() == null ? "" : user.getUid());
            case TAB_HYMN:
            default:
                return MainHymnFragment.newInstance();
        }
    }

    /**
     * Shows the page of the given tab, creating it on first use, and hides the others.
     */
    private void selectTab(int tab) {
        // An unknown tab falls back to songs, e.g. 7 gives TAB_HYMN.
        if (tab < TAB_HYMN || tab > TAB_MY) {
            tab = TAB_HYMN;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < TAB_TAGS.length; i++) {
            Fragment fragment = fm.findFragmentByTag(TAB_TAGS[i]);
            if (fragment != null) {
                fragment.setUserVisibleHint(i == tab); // as a pager of tabs tells its pages
            }
            if (i == tab) {
                if (fragment == null) {
                    Fragment created = createTabFragment(i); // told it is shown once added, as the existing ones are above
                    // The new page is told it is visible only after the add has committed.
                    transaction.add(R.id.main_frame, created, TAB_TAGS[i]).runOnCommit(() -> created.setUserVisibleHint(true));
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null && !fragment.isHidden()) {
                transaction.hide(fragment);
            }
        }
        // Allowing state loss lets this run after the state was saved, for example from
        // onNewIntent. The change is lost if that state is later restored.
        transaction.commitAllowingStateLoss();
        currentTab = tab;
        navHymnRB.setSelected(tab == TAB_HYMN);
        navMvRB.setSelected(tab == TAB_MV);
        navRoomRB.setSelected(tab == TAB_ROOM);
        navSermonRB.setSelected(tab == TAB_SERMON);
        navMyRB.setSelected(tab == TAB_MY);
    }

    private void refreshCurrentTab() {
        // Only reachable after onCreate has selected a tab, so currentTab is a valid index here.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[currentTab]);
        if (fragment instanceof RefreshBaseFragment) {
            ((RefreshBaseFragment) fragment).onRefresh();
        }
    }

    @OnClick({R.id.nav_hymn_rb, R.id.nav_mv_rb, R.id.nav_my_rb, R.id.nav_sermon_rb, R.id.nav_room_rb})
    @Override
    public void onClick(View v) {
        int tab;
        switch (v.getId()) {
            case R.id.nav_mv_rb:
                tab = TAB_MV;
                break;
            case R.id.nav_room_rb:
                tab = TAB_ROOM;
                break;
            case R.id.nav_sermon_rb:
                tab = TAB_SERMON;
                break;
            case R.id.nav_my_rb:
                tab = TAB_MY;
                break;
            case R.id.nav_hymn_rb:
            default:
                tab = TAB_HYMN;
                break;
        }
        // Tapping the tab already shown refreshes it instead of switching.
        if (tab == currentTab) {
            refreshCurrentTab();
        } else {
            selectTab(tab);
        }
    }

    /**
     * Counts from the message center: new fans, invites and replies mark the my tab, new topics of
     * followed preachers mark the sermon tab.
     */
    private final BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The views may already be unbound when a late broadcast arrives.
            if (intent == null || !"ACTION_COMMON_NOTIFY".equals(intent.getAction()) || navMyTagIv == null) {
                return;
            }
            // Missing extras count as 0, e.g. 0 fans + 2 invites + 0 replies = 2, which shows the
            // badge.
            int myAmount = intent.getIntExtra("PARAM_AMOUNT_FANS", 0)
                    + intent.getIntExtra("PARAM_AMOUNT_INVITE", 0)
                    + intent.getIntExtra("PARAM_AMOUNT_SONG_REPLY", 0);
            navMyTagIv.setVisibility(myAmount > 0 ? View.VISIBLE : View.INVISIBLE);
            int sermonAmount = intent.getIntExtra("PARAM_AMOUNT_POSTOR_FRIEND_TOPIC", 0);
            navSermonTagIv.setVisibility(sermonAmount > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    };

    /**
     * Back sends the app to the background instead of closing it, so playback goes on.
     */
    @Override
    public void onBackPressed() {
        // The task moves to the back and the screen stays alive.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);
        // Several main screens can exist at once, e.g. one from the launch screen and one opened
        // with NEW_TASK.
        if (--instances == 0) {
            StaticObject.isRunning = false; // only when no other main screen runs
        }
        super.onDestroy();
    }
}
