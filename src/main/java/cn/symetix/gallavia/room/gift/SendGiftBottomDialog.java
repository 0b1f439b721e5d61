/*
 * Builds and drives a bottom-sheet gift panel for live rooms, on-demand playback and box-game
 * setup, and sends the chosen gift to the server. Builder.build() copies its settings into the
 * fields and calls init(), which inflates and themes the view, registers for EventBus and starts
 * the first gift-group request; show() then opens the sheet and, on the first call, loads the
 * lists and scrolls to a remembered gift. Gift lists come back through simpleListener: normal
 * lists are grouped by pos into outer-pager tabs, and bag gifts go to a second pager. A GiftClick
 * event marks the selected gift and stores it in the send button's tag. The send button runs
 * login, peerage, VIP and rate checks, then copies the gift and calls buyGift(); destroy() must be
 * called to unregister from EventBus and release the activity.
 */
package cn.symetix.gallavia.room.gift;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.alipay.BaseHelper;
import cn.symetix.gallavia.danmaku.AnimateGiftEvent;
import cn.symetix.gallavia.danmaku.SpacingDecoration;
import cn.symetix.gallavia.logic.ActionLogic;
import cn.symetix.gallavia.pay.ChargeCashActivity;
import cn.symetix.gallavia.pay.ChargeVipActivity;
import cn.symetix.gallavia.player.PlayerFragmentActivity;
import cn.symetix.gallavia.room.RoomGiftAdapter;
import cn.symetix.gallavia.room.VipBuyActivity;
import cn.symetix.gallavia.room.agora.LiveRoomAgoraFragment;
import cn.symetix.gallavia.room.agora.bean.RoomUserStatus;
import cn.symetix.gallavia.room.agora.event.GuideTipEvent;
import cn.symetix.gallavia.room.agora.listener.OnUserClickListener;
import cn.symetix.gallavia.room.agora.ui.dialog.adapter.RoomUpMicUserAdapter;
import cn.symetix.gallavia.room.fullshow.FullShowLiveRoomFragment;
import cn.symetix.gallavia.room.gift.event.GiftClick;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.room.test.SimpleLiveRoomFragment;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.umeng.ChargeRecoder;
import cn.symetix.gallavia.umeng.LoginRecoder;
import cn.symetix.gallavia.utils.AnimatorHelper;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.utils.URLUtils;
import cn.symetix.gallavia.utils.sp.GiftSp;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.widget.GiftDialogTabLayout;
import com.gallavia.yage.utils.LooperUtils;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.AppActions;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.LiveConfig;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.requestobjs.UserLevel;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ToastUtil;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.umeng.analytics.MobclickAgent;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the ACBottomDialog it shows rather than being a Dialog itself, and acts as the click
 * listener for the send button, the recharge icon, the bottom info bar and the notice text. Most
 * fields are views that initGiftView fills in, so view-touching methods assume init() has already
 * run.
 */
@SuppressWarnings("Convert2Lambda")
public class SendGiftBottomDialog implements View.OnClickListener {

    private static final String TAG = "SendGiftBottomDialog";

    /**
     * AD_W and AD_H give the banner's aspect ratio. The banner height is the screen width times
     * AD_H divided by AD_W in integer math, so a 1080 px screen gets 1080 * 120 / 750 = 172 px.
     */
    private final int AD_W = 750;
    private final int AD_H = 120;

    // 送礼物来源
    public enum FROM {
        /**
         * The source decides which gift types get tabs in updateGiftList and which send rules
         * prepareSendGift applies. ROOM and BOX_SETTING take the room id from the Builder and
         * PLAYER takes the tid; NULL is the field's default and adds no gifts to any tab.
         */
        ROOM, // 房间
        PLAYER, // 点播
        BOX_SETTING, // 竞猜设置
        NULL

    }

    // 送礼物类型
    public enum SendGiftType {
        /**
         * Changes the send button's look in updateSendType. For the two game pairs it also sets
         * the livegame and faction fields that sendGift puts on the outgoing gift.
         */
        NORMAL,
        TIBAO_TI,       // 踢爆礼物
        TIBAO_BAO,      // 踢爆保礼物
        SAVEMIC_SAVE,   // 房间保麦保礼物
        SAVEMIC_KILL,   // 房间保麦撕麦礼物
    }

    // 竞猜相关
    public enum BoxType {
        /**
         * Chooses which box gift-list group initBoxGift requests. ENTRY is the default and matches
         * GiftListGroupBoxEntry; any other value requests GiftListGroupBox.
         */
        ENTRY,
        PRIZE, // 竞猜奖励
    }

    public enum Theme {
        BLACK,
        WHITE,
    }

    // 礼物弹窗风格
    Theme mTheme;

    /**
     * Set by setTheme so that init() keeps an explicit theme instead of picking one from the
     * activity type. Because initGiftView reads the theme, it must be set before init(); the
     * Builder does this.
     */
    private boolean isSet = false;

    /**
     * Has an effect on colors only when called before init(), because the layout is themed once,
     * when it is inflated.
     */
    public void setTheme(Theme theme) {
        isSet = true;
        mTheme = theme;
    }

    public Theme getTheme() {
        return mTheme;
    }

    public enum TabType {
        // default
        NULL,
        /**
         * currTabType starts at NULL so that the first switchTab(Normal) from updateGiftList is
         * not skipped by switchTab's same-tab check.
         */
        Normal,
        Bag,
    }

    /**
     * Gates the balance text: setBalanceTv writes only while the Normal tab is current, and
     * setBalanceBagTv writes only while the Bag tab is current.
     */
    private TabType currTabType = TabType.NULL;

    private BoxType boxType = BoxType.ENTRY;

    /**
     * When this is set, show() uses it in place of the remembered gift id and always takes the
     * first-time path, which loads the data and then locates this gift.
     */
    private String initSendGiftId = null;

    /**
     * Needs mActivity and mFrom to be set already, as Builder.build() does. Each call registers
     * this object with EventBus, and only destroy() unregisters it.
     */
    public void init() {

        if (Session.getCurrentAccount().isAnonymous()) {
            resetSelectedGift();
        }

        // Registration lets onGiftClick and receviveFirstChargeTip get events on the main thread.
        EventBus.getDefault().register(this);

        // Starts the gift-group request before the sheet exists, so the response can fill the
        // cache, the banner and the bottom gift icon even before show().
        initGiftBackground();

        acBottomDialog = new ACBottomDialog(mActivity, R.style.BottomSheetDialogStyle);

        // The theme is chosen automatically only when setTheme was not called: BLACK for a player
        // activity, a room activity or box setting, and WHITE for anything else.
        if (!isSet) {
            if (getActivity() instanceof PlayerFragmentActivity || LiveRoomShareObject.isRoomActivity(mActivity)
                    || mFrom == FROM.BOX_SETTING) {
                mTheme = Theme.BLACK;
            } else {
                mTheme = Theme.WHITE;
            }
        }

        // The status-bar font is dark for the white theme. Any BaseFragmentActivity overrides this
        // with its own isLightTheme() value.
        boolean white = mTheme == Theme.WHITE;

        if (getActivity() != null && getActivity() instanceof BaseFragmentActivity) {
            white = ((BaseFragmentActivity) getActivity()).isLightTheme();
        }

        acBottomDialog.setBarDarkFont(white);

        // Both branches inflate the same layout and differ only in background and divider colors.
        // initGiftView runs before mGiftSendBtn is used here because that is where the button is
        // looked up.
        switch (mTheme) {
            case BLACK:
                giftView = (ViewGroup) View.inflate(mActivity, R.layout.send_gift_dialog, null);
                initGiftView(giftView);
                giftView.findViewById(R.id.gift_layout).setBackgroundColor(
                        ContextCompat.getColor(getActivity(), R.color.colorGallavia9_bg));

                mGiftSendBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                giftView.findViewById(R.id.line).setBackgroundColor(
                        ContextCompat.getColor(getActivity(), R.color.color_10ffffff));
                giftView.findViewById(R.id.line1).setBackgroundColor(
                        ContextCompat.getColor(getActivity(), R.color.color_10ffffff));
                giftView.findViewById(R.id.userRecyclerView).setBackgroundColor(
                        ContextCompat.getColor(getActivity(), R.color.colorGallavia9_bg));
                break;
            case WHITE:
            default:
                giftView = (ViewGroup) View.inflate(mActivity, R.layout.send_gift_dialog, null);
                initGiftView(giftView);
                giftView.findViewById(R.id.gift_layout).setBackgroundColor(
                        ContextCompat.getColor(getActivity(), R.color.color_f7f7f7));

                mGiftSendBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                giftView.findViewById(R.id.line).setBackgroundColor(
                        ContextCompat.getColor(getActivity(), R.color.color_e5e5e5));
                giftView.findViewById(R.id.line1).setBackgroundColor(
                        ContextCompat.getColor(getActivity(), R.color.color_e5e5e5));
                giftView.findViewById(R.id.userRecyclerView).setBackgroundColor(
                        ContextCompat.getColor(getActivity(), R.color.color_f7f7f7));

                break;
        }

        // 竞猜设置显示确认按钮
        if (mFrom == FROM.BOX_SETTING) {
            mGiftSendBtn.setText(R.string.ensure);
        }

        // setBalanceTv writes only on the Normal tab. currTabType is still NULL here, so the
        // visible balance comes from initBalance2 and later balance updates.
        setBalanceTv(Session.getCurrentAccount().mBalance, "0");
        // The sheet fills the screen minus the status bar. For example, a 2340 px display with an
        // 80 px status bar gives a 2260 px tall sheet; the blank area above the panel is the
        // tap-to-dismiss zone.
        acBottomDialog.setContentView(giftView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT
                , DisplayUtils.getDisplayHeight(getActivity())
                - DisplayUtils.getStatusBarHeight(getActivity())));

        // Resets host-mic mode on dismiss, so the next setRoomUpMicUserList call starts in normal
        // user-picking mode unless it is told to hide the list.
        acBottomDialog.setOnDismissListener(dialog -> {
            if (statusListener != null) {
                statusListener.onDismiss();
            }
            isSendToHostMic = false;
        });

        // Reports the visible panel height to the status listener. If the user strip has not been
        // measured yet but is visible, a 42 dp estimate is used; for example, a 900 px panel at
        // density 3 reports 900 + 126 = 1026.
        acBottomDialog.setOnShowListener(dialog -> {
            if (statusListener != null) {
                View view = giftView.findViewById(R.id.gift_layout);
                int usersRcvHeight = 0;
                if (mUserRecyclerView.getHeight() > 0) {
                    usersRcvHeight = mUserRecyclerView.getHeight();
                } else if (mUserRecyclerView.getVisibility() == View.VISIBLE) {
                    usersRcvHeight = UIUtil.getInstance().dp2px(42);
                }
                ULog.out("usersRcvHeight=" + usersRcvHeight);
                statusListener.onShow(view.getHeight() + usersRcvHeight);
            }
        });

        // Unlike initBalance, this writes the coin text directly, without the tab check, so a
        // balance appears as soon as the account refresh returns.
        initBalance2();
    }

    /**
     * Looks up and wires every view in the inflated layout and applies the default visibilities
     * and theme colors. mTheme and mFrom must already be set, and mGiftSendBtn is assigned near
     * the end, so nothing before that point may touch it.
     */
    private void initGiftView(View giftView) {

        giftView.findViewById(R.id.blankLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mUserRecyclerView = giftView.findViewById(R.id.userRecyclerView);
        mUserRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        mUserRecyclerView.addItemDecoration(new SpacingDecoration(DisplayUtils.dip2px(getActivity(), 4),
                DisplayUtils.dip2px(getActivity(), 0), true));
        mRoomUpMicUserAdapter = new RoomUpMicUserAdapter(getActivity(), R.layout.layout_gift_avatar);
        // An external OnUserClickListener that returns true takes over the click. Otherwise the
        // tapped user becomes the recipient and only the entry with the same uid is marked
        // selected before the strip redraws.
        mRoomUpMicUserAdapter.setOnUserClickListener(status -> {

            if (onUserClickListener != null ? onUserClickListener.onUserClick(status) : false)
                return true;

            setToUser(status.getUser());

            for (RoomUserStatus roomUserStatus : mRoomUpMicUserAdapter.getDataList()) {
                if (roomUserStatus.uid == status.uid)
                    roomUserStatus.isSelected = true;
                else roomUserStatus.isSelected = false;
            }

            mRoomUpMicUserAdapter.notifyDataSetChanged();

            return true;
        });

        mUserRecyclerView.setAdapter(mRoomUpMicUserAdapter);
        // The strip stays hidden until setRoomUpMicUserList decides, based on the user count,
        // whether to show it.
        mUserRecyclerView.setVisibility(View.GONE);

        iv_ad = (ImageView) giftView.findViewById(R.id.iv_ad);
        iv_ad.setVisibility(View.GONE);

        ViewGroup.LayoutParams lp = iv_ad.getLayoutParams();
        lp.width = UIUtil.getInstance().getmScreenWidth();
        lp.height = lp.width * AD_H / AD_W;
        iv_ad.setLayoutParams(lp);

        mPage = (RelativeLayout) giftView.findViewById(R.id.page);
        mAdTextView = (TextView) giftView.findViewById(R.id.gift_ad_notice);

        flyco_tab_layout = (GiftDialogTabLayout) giftView.findViewById(R.id.flyco_tab_layout);
        // The tab layout is given the theme and this dialog before the view pagers are looked up.
        flyco_tab_layout.init(mTheme, this);
        mViewPager = (ViewPager) giftView.findViewById(R.id.viewPager);
        mViewPagerBag = (ViewPager) giftView.findViewById(R.id.viewPagerBag);

        rl_bag = giftView.findViewById(R.id.rl_bag);
        rl_bag.setVisibility(View.GONE);

        // 背包礼物为空
        iv_bag_empty = giftView.findViewById(R.id.iv_bag_empty);

        rl_bag_title = giftView.findViewById(R.id.rl_bag_title);
        tv_bag_title = giftView.findViewById(R.id.tv_bag_title);
        v_bag_indicator = giftView.findViewById(R.id.v_bag_indicator);
        v_bag_line = giftView.findViewById(R.id.v_bag_line);
        iv_bag_notify = giftView.findViewById(R.id.iv_bag_notify);

        ll_experience = giftView.findViewById(R.id.ll_experience);
        pb_experience = (ProgressBar) giftView.findViewById(R.id.pb_experience);
        tv_curr_level = (TextView) giftView.findViewById(R.id.tv_curr_level);
        tv_next_level = (TextView) giftView.findViewById(R.id.tv_next_level);
        tv_experience = (TextView) giftView.findViewById(R.id.tv_experience);

        bottomInfoView = giftView.findViewById(R.id.room_send_message_head_layout);
        bottomInfoView.setOnClickListener(this);
        gift_charge = (ImageView) giftView.findViewById(R.id.gift_charge);
        gift_charge.setOnClickListener(this);
        change_go_iv = giftView.findViewById(R.id.change_go_iv);

        gift_charge_layout = giftView.findViewById(R.id.gift_charge_layout);
        tbTaxTipLayout = giftView.findViewById(R.id.tbTaxTip);
        iv_gold = (ImageView) giftView.findViewById(R.id.iv_gold);
        gift_user_gold_num = (TextView) giftView.findViewById(R.id.gift_user_gold_num);

        ic_qipao_triange_iv = (ImageView) giftView.findViewById(R.id.ic_qipao_triange_iv); // 三角
        sendgift_tip_tv = (TextView) giftView.findViewById(R.id.sendgift_tip_tv);          // 气泡内容
        sendgift_tip_rl = (RelativeLayout) giftView.findViewById(R.id.sendgift_tip_rl);    // 整个布局

        // Box setting has no recharge flow, so the charge area is kept in the layout but made
        // invisible.
        if (mFrom == FROM.BOX_SETTING) {
            gift_charge_layout.setVisibility(View.INVISIBLE);
        }

        ll_experience.setVisibility(View.INVISIBLE);
        tv_experience.setVisibility(View.INVISIBLE);

        v_bag_indicator.setEnabled(false);

        iv_bag_notify.setVisibility(View.INVISIBLE);
        iv_bag_empty.setVisibility(View.INVISIBLE);

        // Box setting has no bag tab and no experience bar.
        if (mFrom == FROM.BOX_SETTING) {
            rl_bag_title.setVisibility(View.GONE);
            ll_experience.setVisibility(View.GONE);
        }

        switch (mTheme) {
            case WHITE:
                tv_bag_title.setTextColor(ContextCompat.getColor(mActivity, R.color.font_color3));
                gift_user_gold_num.setTextColor(ContextCompat.getColor(mActivity, R.color.wb_text_dark));
                v_bag_line.setAlpha(1);
                change_go_iv.setImageResource(R.drawable.wb_ic_charge_go);
                break;
            case BLACK:
            default:
                tv_bag_title.setTextColor(ContextCompat.getColor(mActivity, R.color.color_cdcdcd));
                gift_user_gold_num.setTextColor(ContextCompat.getColor(mActivity, R.color.bb_text_dark));
                v_bag_line.setAlpha(0.3f);
                change_go_iv.setImageResource(R.drawable.ic_charge_go);
                break;
        }


        // Runs before mGiftSendBtn is assigned. It touches only gift_charge, and it needs the
        // recharge icon to be set for the current tab.
        updateRechargeImage();

        mGiftSendBtn = (TextView) giftView.findViewById(R.id.gift_send_btn);
        // Stays disabled until a gift is selected through onGiftClick or switchTab, which also put
        // the gift in the button's tag.
        mGiftSendBtn.setEnabled(false);
        mGiftSendBtn.setOnClickListener(this);


        // Bag taps are ignored until the normal gift list has loaded, which checks mGiftList
        // rather than the bag list.
        rl_bag_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mGiftList == null || mGiftList.size() == 0) {
                    return;
                }

                switchTab(TabType.Bag);
            }
        });
    }

    /**
     * Box setting loads only the box gift list. The other sources load the cached normal list,
     * then the bag, level and balance.
     */
    private void initData() {

        ULog.out("initData:mFrom=" + mFrom);

        if (mFrom == FROM.BOX_SETTING) {
            initBoxGift();
        } else {
            initGift();
            initData2();
        }
    }

    /***
     * 刷新背包和金币等信息
     */
    private void initData2() {
        // Refreshes the parts that change after a send: bag contents, level progress and balance.
        initBagGift();
        initDataLevelAndBalance();
    }

    /**
     * 初始化余额等级
     */
    private void initDataLevelAndBalance() {
        initLevelInfo();
        initBalance();
    }

    /**
     * The red dot shows only when GiftSp holds a new-bag flag and the Bag tab is not the current
     * tab.
     */
    private void refreshNotify() {

        boolean hasNotify = ISp.BaseSp.getSp(KShareApplication.getInstance(), GiftSp.class).hasNewBagGiftNotify();
        boolean currTabBag = currTabType == TabType.Bag;
        ULog.out("refreshNotify.hasNotify=" + hasNotify + ",atBagTab=" + currTabBag);

        iv_bag_notify.setVisibility(!hasNotify || currTabBag ? View.GONE : View.VISIBLE);
    }

    // 等级信息
    private void initLevelInfo() {

        if (Session.getCurrentAccount().isAnonymous()) {
            return;
        }

        UserLevel userLevel = new UserLevel();
        userLevel.uid = Session.getCurrentAccount().uid;
        userLevel.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
        userLevel.getLevelInfo();
        userLevel.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {

                // The request can finish after destroy() has cleared mActivity, so views are
                // updated only while the activity is alive.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                setLevelProgress(userLevel);
            }
        });
    }

    /**
     * Using a large maximum lets the bar show small score fractions that a 0–100 scale would round
     * away.
     */
    private final int MAX_PROGRESS = 1000000;

    /**
     * Scales the ratio currLevel / totalLevel to MAX_PROGRESS. For example, a score of 250 toward
     * a next-level score of 1000 gives 0.25 * 1,000,000 = 250000.
     */
    private int convertProgress(long totalLevel, long currLevel) {

        float convert = currLevel * 1.0f / totalLevel * MAX_PROGRESS;

        return (int) convert;
    }

    /***
     * 经验值进度条
     *
     * @param userLevel
     */
    private void setLevelProgress(UserLevel userLevel) {

        tv_curr_level.setText(String.format(getActivity().getString(R.string.gift_dialog_level), userLevel.level));
        tv_next_level.setText(String.format(getActivity().getString(R.string.gift_dialog_level), userLevel.level + 1));

        pb_experience.setMax(MAX_PROGRESS);

        int value = convertProgress(userLevel.next_level_score, userLevel.score);

        pb_experience.setProgress(value);
        pb_experience.setSecondaryProgress(0);
        pb_experience.setTag(userLevel);
    }

    /***
     * 普通礼物面板
     */
    private void initGift() {

        mGifts = GiftUtils.getCachedGiftList();

        if (mGifts != null) {
            updateGiftList(mGifts.getList());
            showAdNotice(mGifts);
        }

        initGiftBackground();
    }

    /***
     * 竞猜礼物面板
     */
    private void initBoxGift() {

        GiftList giftListRequest = new GiftList(boxType == BoxType.ENTRY ? GiftList.GiftListType.GiftListGroupBoxEntry : GiftList.GiftListType.GiftListGroupBox);
        giftListRequest.mRoomid = mRoomId;

        giftListRequest.tid = tid;
        giftListRequest.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);

        giftListRequest.setListener(simpleListener);
        giftListRequest.getNew();
    }

    /***
     * 包裹面板
     */
    private void initBagGift() {

        GiftList giftListRequest = new GiftList(GiftList.GiftListType.GiftListGroupBag);
        giftListRequest.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);

        giftListRequest.setListener(simpleListener);
        giftListRequest.getNew();
    }


    /**
     * Public hook for callers to reload the bag, level and balance, for example after a purchase
     * made somewhere else.
     */
    public void refresh() {
        initData2();
    }

    /**
     * Each call issues a fresh group request. The response updates the cache, the notice, the
     * banner and the bottom gift icon.
     */
    private void initGiftBackground() {
        GiftList giftGroup = new GiftList(GiftList.GiftListType.GiftListGroup);
        giftGroup.mRoomid = mRoomId;
        giftGroup.tid = tid;
        giftGroup.setListener(simpleListener);
        giftGroup.getNew();
    }

    /**
     * Refreshes the account and then shows coins or diamonds to match the gift held in the send
     * button's tag. A gifttype of "0" uses mBalance, and anything else uses diamondBalance. The
     * listener clears itself after the first result.
     */
    private void initBalance() {
        final Account account = Session.getCurrentAccount();
        if (account.isAnonymous()) {
        } else {
            account.setListener(new SimpleRequestListener() {

                @Override
                public void onRequestFinished(RequestObj object) {
                    mBalance = account.mBalance;
                    diamondBalance = account.diamond;

                    first_recharge_url = account.first_recharge_url;
                    result_url = account.first_recharge_notify_url;

                    Object giftData = mGiftSendBtn.getTag();
                    if (giftData != null && giftData instanceof Gift) {

                        Gift gift = (Gift) giftData;
                        String giftType = gift != null ? gift.gifttype : "0";
                        long aibiCount = "0".equals(giftType) ? mBalance : diamondBalance;

                        setBalanceTv(aibiCount, giftType);

                    } else {
                        setBalanceTv(mBalance, "0");
                    }

                    updateRechargeImage();

                    ULog.d(TAG, "initBalance:" + mBalance);
                    account.setListener(null);
                }
            });

            account.updateBalance();
        }
    }

    /**
     * A lighter version of initBalance that init() uses: it stores both balances and writes the
     * coin count straight into the text view.
     */
    private void initBalance2() {
        final Account account = Session.getCurrentAccount();
        if (account.isAnonymous()) {
        } else {
            account.setListener(new SimpleRequestListener() {

                @Override
                public void onRequestFinished(RequestObj object) {
                    mBalance = account.mBalance;
                    diamondBalance = account.diamond;

                    gift_user_gold_num.setText(String.format("%s 爱币", CommonUtil.addSplit(String.valueOf(mBalance))));

                    updateRechargeImage();
                    account.setListener(null);
                }
            });

            account.updateBalance();
        }
    }

    /***
     * 设置金币钻石
     *
     * @param aibiCount
     * @param giftType
     */
    @SuppressLint("SetTextI18n")
    private void setBalanceTv(long aibiCount, String giftType) {
        if (iv_gold == null || gift_user_gold_num == null) return;

        if (currTabType != TabType.Normal) return;

        ULog.out("setBalanceTv.aibiCount=" + aibiCount);
        if (Session.getCurrentAccount().isAnonymous()) {
            iv_gold.setVisibility(View.GONE);
            gift_user_gold_num.setText(R.string.login_tip);
        } else {

            Drawable drawableCoin = ContextCompat.getDrawable(KShareApplication.getInstance(),
                    R.drawable.icon_gift_gold_middle);

            if (drawableCoin != null)
                drawableCoin.setBounds(0, 0, drawableCoin.getMinimumWidth(), drawableCoin.getMinimumHeight());

            iv_gold.setVisibility(View.VISIBLE);

            if ("1".equals(giftType)) {
                iv_gold.setImageDrawable(ContextCompat.getDrawable(KShareApplication.getInstance(),
                        R.drawable.ic_diamond));
                gift_user_gold_num.setText(String.format("%s 钻石", CommonUtil.addSplit(String.valueOf(aibiCount))));
            } else {
                iv_gold.setImageDrawable(ContextCompat.getDrawable(KShareApplication.getInstance(),
                        R.drawable.icon_gift_gold_middle));
                gift_user_gold_num.setText(String.format("%s 金币", CommonUtil.addSplit(String.valueOf(aibiCount))));
            }
        }
    }

    /***
     * 设置背包金币钻石
     *
     * @param balance
     * @param giftType
     */
    @SuppressLint("SetTextI18n")
    private void setBalanceBagTv(int balance, String giftType) {
        if (iv_gold == null || gift_user_gold_num == null) return;

        if (currTabType != TabType.Bag) return;

        iv_gold.setVisibility(View.GONE);
        if (Session.getCurrentAccount().isAnonymous()) {
            gift_user_gold_num.setText(R.string.login_tip);
        } else if ("1".equals(giftType)) {
            gift_user_gold_num.setText(String.format(KShareApplication.getInstance().getString(R.string.box_game_diamond), balance));
        } else {
            gift_user_gold_num.setText(String.format(KShareApplication.getInstance().getString(R.string.box_game_balance), balance));
        }
    }

    /**
     * first_recharge_url drives the recharge icon click in onClick; both values are refreshed by
     * initBalance.
     */
    private String first_recharge_url, result_url;

    /**
     * A first_recharge value of "1" shows the first-charge badge. Any other value clears the icon
     * image.
     */
    private void setFirstChargeTag(String first_recharge) {
        if ("1".equals(first_recharge)) {
            gift_charge.setImageResource(R.drawable.ic_first_charge);
        } else {
            gift_charge.setImageBitmap(null);
        }
    }

    /**
     * Rebuilds the normal gift tabs from a server list; a null or empty list leaves the current
     * tabs untouched. Gifts are grouped by pos into a LinkedHashMap, so tabs keep the order of
     * each pos's first appearance. For example, gift positions 3,1,3,2 give tabs 3, 1, 2, with the
     * active tab (pos -1) placed in front when it exists. mGiftList gets every non-null gift, even
     * gifts whose source filter keeps them out of a tab.
     */
    private void updateGiftList(List<Gift> gifts) {
        if (gifts == null || gifts.size() == 0) {
            return;
        }

        mGiftList.clear();
        ULog.out("updateGiftList:gifts size=" + gifts.size() + ",mGiftList size=" + mGiftList.size());
        Map<Integer, TabGiftListInfo> giftTabInfos = new LinkedHashMap<>();

        if (activeTabInfo != null) {
            mGiftList.addAll(activeTabInfo.gifts);
            giftTabInfos.put(activeTabInfo.pos, activeTabInfo);
            ULog.out("updateGiftList.activeTabInfo.pos=" + activeTabInfo.pos + ",label=" + activeTabInfo.label);
        }
        for (int i = 0; i < gifts.size(); i++) {
            Gift gift = gifts.get(i);
            if (gift == null) {
                continue;
            }
            mGiftList.add(gift);
            int pos = gift.pos;
            String label = gift.label;

            if (giftTabInfos.get(pos) == null) {
                // A tab is created from the first gift seen for a pos unless that gift's
                // tabViewType excludes this source (2 for ROOM, 1 for PLAYER). If that first gift
                // is excluded, a later gift with the same pos can still create the tab, because
                // the map entry is still empty.
                switch (mFrom) {
                    case ROOM:
                        if (gift.tabViewType != 2) {
                            giftTabInfos.put(pos, new TabGiftListInfo(pos, label));
                        }
                        break;
                    case PLAYER:
                        if (gift.tabViewType != 1) {
                            giftTabInfos.put(pos, new TabGiftListInfo(pos, label));
                        }
                        break;
                    case BOX_SETTING:
                    default:
                        giftTabInfos.put(pos, new TabGiftListInfo(pos, label));
                        break;
                }
            }

            TabGiftListInfo info = giftTabInfos.get(pos);

            // There is no default case, so with FROM.NULL gifts go into no tab. The empty tabs are
            // then dropped below.
            switch (mFrom) {
                case ROOM:
                    if (info != null && gift.mViewType != Gift.GiftViewType.OnlyPlayer) {
                        info.gifts.add(gift);
                    }
                    break;
                case PLAYER:
                    if (info != null && gift.mViewType != Gift.GiftViewType.OnlyRoom) {
                        info.gifts.add(gift);
                    }
                    break;
                case BOX_SETTING:
                    if (info != null) {
                        info.gifts.add(gift);
                    }
                    break;
            }
        }

        // The list objects are new, so the box-game marks and icons are applied again.
        setBoxGameGiftId(boxGameGiftId, boxGameGiftIcon);

        if (giftTabInfos.size() == 0) {
            return;
        }

        List<TabGiftListInfo> tabListInfos = new ArrayList<>();
        tabListInfos.addAll(giftTabInfos.values());

        // Tabs left with no gifts after filtering are removed so that the pager shows no blank
        // pages.
        Iterator<TabGiftListInfo> it = tabListInfos.iterator();
        while (it.hasNext()) {
            TabGiftListInfo curr = it.next();
            if (curr == null || curr.gifts == null || curr.gifts.size() == 0) {
                it.remove();
            }
        }

        mAdapter = new SendGiftTabAdapter(SendGiftBottomDialog.this, tabListInfos, TabType.Normal);
        mViewPager.setAdapter(mAdapter);

        flyco_tab_layout.setTitleSize(giftTabInfos.size());
        flyco_tab_layout.setViewPager(mViewPager);
        // This switches only when the current tab is not already Normal. On later list updates the
        // current tab and selection state stay as they are.
        switchTab(TabType.Normal);
    }

    // 背包面板
    private void updateBagGiftList(List<Gift> gifts) {
        mGiftBagList.clear();

        if (gifts == null || gifts.size() == 0) {

            mViewPagerBag.setVisibility(View.GONE);

            // 没有礼物
            iv_bag_empty.setVisibility(View.VISIBLE);

            if (currTabType == TabType.Bag) {
                ll_experience.setVisibility(View.INVISIBLE);
                bottomInfoView.setVisibility(View.INVISIBLE);

                // 包裹为空，清除发送按钮上的选中礼物
                resetSelectedGift();
            }

            switch (mTheme) {
                case WHITE:
                    iv_bag_empty.setImageResource(R.drawable.backpack_empty_while);
                    break;
                case BLACK:
                default:
                    iv_bag_empty.setImageResource(R.drawable.backpack_empty_black);
                    break;
            }
            return;
        }

        if (currTabType == TabType.Bag) {
            // 背包有礼物
            ll_experience.setVisibility(View.VISIBLE);
            bottomInfoView.setVisibility(View.VISIBLE);
        }

        // Hands the new bag list to GiftSp, which decides whether refreshNotify shows the red dot.
        ISp.BaseSp.getSp(KShareApplication.getInstance(), GiftSp.class).setBagGiftNotify(gifts);

        refreshNotify();

        // 读取上次选中的背包礼物
        String sBpId = ISp.BaseSp.getSp(mActivity, GiftSp.class).getSelectBagGiftId();
        // The remembered bag gift counts only if it is still in the new list. Otherwise the first
        // bag gift is chosen below.
        boolean hasLastGiftId = false;
        if (!TextUtils.isEmpty(sBpId)) {
            for (Gift gift : gifts) {
                if (gift == null) continue;
                if (sBpId.equals(gift.gid)) hasLastGiftId = true;
            }
        }

        mGiftBagList.addAll(gifts);
        mViewPagerBag.setVisibility(View.VISIBLE);
        iv_bag_empty.setVisibility(View.GONE);

        List<TabGiftListInfo> giftList = new ArrayList<>();
        TabGiftListInfo listInfo = new TabGiftListInfo(0, "");
        // The tab holds the same list object as mGiftBagList, so a later clear() of the field also
        // empties this tab's data.
        listInfo.gifts = mGiftBagList;
        giftList.add(listInfo);
        mAdapterBag = new SendGiftTabAdapter(SendGiftBottomDialog.this, giftList, TabType.Bag);

        mViewPagerBag.setAdapter(mAdapterBag);

        updateBalanceOrBagInfo(currTabType, findSelectGift(currTabType));

        if (currTabType == TabType.Bag) {

            // If the first entry is null, gid is null and locate returns false at once.
            Gift selectGift = gifts.get(0);
            String gid = selectGift == null ? null : selectGift.gid;

            String giftId;

            if (TextUtils.isEmpty(sBpId) || !hasLastGiftId) {
                giftId = gid;
            } else {
                giftId = sBpId;
            }

            locate(TabType.Bag, giftId);
        }

    }

    /**
     * A no-op when the target is already current. Otherwise it updates the balance or bag info,
     * puts the target tab's selected gift in the send button, and cross-fades the two pagers over
     * 150 ms. The bag title grows to 1.25x over 300 ms when the bag is shown and shrinks back to
     * 1x for the normal tab.
     */
    public void switchTab(TabType targetTabType) {

        if (targetTabType == currTabType) {
            return;
        }

        currTabType = targetTabType;

        Gift selectGift = findSelectGift(currTabType);
        updateBalanceOrBagInfo(currTabType, selectGift);

        if (selectGift != null) {
            ULog.out("switchTab.selectGift=" + selectGift.name);
            // The tab type stored on the gift tells prepareSendGift whether to consume a bag item.
            selectGift.tabType = currTabType;

            mGiftSendBtn.setTag(selectGift);
            mGiftSendBtn.setEnabled(true);
        }

        // When entering the bag with nothing selected, the remembered bag gift is used if it is
        // still present, and the first bag gift is used if not.
        if (targetTabType == TabType.Bag && selectGift == null) {

            boolean hasLastGiftId = false;
            String giftId = null;

            if (mGiftBagList != null && mGiftBagList.size() > 0) {
                Gift firstGift = mGiftBagList.get(0);

                if (firstGift != null) {
                    String sBpId = ISp.BaseSp.getSp(mActivity, GiftSp.class).getSelectBagGiftId();
                    for (Gift gift : mGiftBagList) {
                        if (gift == null) continue;
                        if (gift.gid.equals(sBpId)) hasLastGiftId = true;
                    }

                    giftId = hasLastGiftId ? sBpId : null;

                    if (TextUtils.isEmpty(giftId)) {
                        giftId = firstGift.gid;
                    }
                }
            }

            locate(targetTabType, giftId);
        }

        switch (targetTabType) {
            case NULL:
                mViewPager.setVisibility(View.VISIBLE);
                rl_bag.setVisibility(View.INVISIBLE);
                break;
            case Normal:
                // Both pagers are made visible before the fade so that it can run. The animation
                // end listener then hides the pager that faded out.
                bottomInfoView.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.VISIBLE);
                rl_bag.setVisibility(View.VISIBLE);

                if (mFrom == FROM.BOX_SETTING) {
                    ll_experience.setVisibility(View.GONE);
                } else {
                    ll_experience.setVisibility(View.VISIBLE);
                }

                AnimatorHelper.obtain(mViewPager, 150)
                        .updateProp(new AnimatorHelper.PropHolder("alpha", mViewPager.getAlpha(), 1.0f));
                AnimatorHelper.obtain(rl_bag, 150).setAnimatorListener(new AnimatorHelper.SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mViewPager.setVisibility(View.VISIBLE);
                        rl_bag.setVisibility(View.INVISIBLE);
                    }
                }).updateProp(new AnimatorHelper.PropHolder("alpha", rl_bag.getAlpha(), 0.0f));
                AnimatorHelper.obtain(tv_bag_title, 300)
                        .updateProp(new AnimatorHelper.PropHolder("scaleX", tv_bag_title.getScaleX(), 1.0f),
                                new AnimatorHelper.PropHolder("scaleY", tv_bag_title.getScaleY(), 1.0f));
                v_bag_indicator.setEnabled(false);

                switch (mTheme) {
                    case WHITE:
                        tv_bag_title.setTextColor(ContextCompat.getColor(mActivity, R.color.font_color3));
                        break;
                    case BLACK:
                        tv_bag_title.setTextColor(ContextCompat.getColor(mActivity, R.color.color_cdcdcd));
                        break;
                }

                // The tab strip is re-enabled at the current normal page. On the Bag tab it is
                // disabled, so its tabs cannot be used while the bag shows.
                flyco_tab_layout.enable(mViewPager.getCurrentItem());

                break;
            case Bag:

                ISp.BaseSp.getSp(KShareApplication.getInstance(), GiftSp.class).resetBagGiftNotify();

                refreshNotify();

                // Showing the bag clears the new-gift flag. The balance bar is hidden when the bag
                // is empty, because there is no item count to show.
                if (mGiftBagList.size() == 0) {
                    ll_experience.setVisibility(View.INVISIBLE);
                    bottomInfoView.setVisibility(View.INVISIBLE);
                } else {
                    ll_experience.setVisibility(View.VISIBLE);
                    bottomInfoView.setVisibility(View.VISIBLE);
                }

                mViewPager.setVisibility(View.VISIBLE);
                rl_bag.setVisibility(View.VISIBLE);

                AnimatorHelper.obtain(mViewPager, 150)
                        .updateProp(new AnimatorHelper.PropHolder("alpha", mViewPager.getAlpha(), 0.0f));
                AnimatorHelper.obtain(rl_bag, 150).setAnimatorListener(new AnimatorHelper.SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mViewPager.setVisibility(View.INVISIBLE);
                        rl_bag.setVisibility(View.VISIBLE);
                    }
                }).updateProp(new AnimatorHelper.PropHolder("alpha", rl_bag.getAlpha(), 1.0f));
                AnimatorHelper.obtain(tv_bag_title, 300)
                        .updateProp(new AnimatorHelper.PropHolder("scaleX", tv_bag_title.getScaleX(), 1.25f),
                                new AnimatorHelper.PropHolder("scaleY", tv_bag_title.getScaleY(), 1.25f));
                tv_bag_title.setTextColor(ContextCompat.getColor(mActivity, R.color.colorGallavia9));
                v_bag_indicator.setEnabled(true);

                flyco_tab_layout.dissable();

                break;
        }
    }

    // 寻找当前选中的礼物
    private Gift findSelectGift(TabType tabType) {
        if (tabType == null) return null;

        List<Gift> gifts = null;
        switch (tabType) {
            case Normal:
                gifts = mGiftList;
                break;
            case Bag:
                gifts = mGiftBagList;
                break;
        }

        if (gifts == null || gifts.size() == 0) {
            return null;
        }
        for (Gift gift : gifts) {
            if (gift != null && gift.isSelect) {
                return gift;
            }
        }
        return null;
    }

    /**
     * The recipient in ROOM mode. It is set by taps on the user strip and by setRoomUpMicUserList,
     * and cleared when no valid target remains.
     */
    private User toUser;

    private RelativeLayout mPage;
    ViewGroup giftView;

    private FROM mFrom = FROM.NULL;

    private SendGiftType mSendGiftType = SendGiftType.NORMAL;
    private FragmentActivity mActivity = null;
    private String mRoomId;
    private String tid;
    /**
     * Template gift: prepareSendGift starts from mGift.cope() and copies the chosen gift's fields
     * onto it. Its fcid is the key used for the once-only free-gift record; the Builder puts a new
     * Gift here when none is given.
     */
    private Gift mGift;
    private GiftList mGifts = null;
    private List<Gift> mGiftList = new ArrayList<>();

    private List<Gift> mGiftBagList = new ArrayList<>();

    /**
     * The comma-joined list of fcids from the "free_gift" preference, reloaded on each send.
     */
    private String sFcIds;
    private List<String> sFcIdList;
    private TextView mGiftSendBtn;
    /**
     * Used for the delayed progress dialog, the locate retries, the first-time data load in rooms
     * and the hiding of the guide tip.
     */
    private Handler handler = new Handler();
    private Runnable progressRunnable;
    private ProgressDialog mProgress;
    private RecyclerView mUserRecyclerView;
    private RoomUpMicUserAdapter mRoomUpMicUserAdapter;
    private boolean isTaxOutOfLimit; // 是否税收超限

    // 标识礼物送个主麦用户
    private boolean isSendToHostMic;
    private GiftDialogTabLayout flyco_tab_layout;

    private SendGiftTabAdapter mAdapter;
    private SendGiftTabAdapter mAdapterBag;

    // viewpager 展示背包礼物
    private ViewPager mViewPagerBag;
    // 空状态背包
    private ImageView iv_bag_empty;
    // tab container
    private View rl_bag_title;
    // 标题“背包”
    private TextView tv_bag_title;
    // tab indicator
    private View v_bag_indicator;
    // 分割线
    private View v_bag_line;
    // 背包title notify
    private View iv_bag_notify;
    // 体验值，升级等信息
    private View ll_experience;
    // 升级等进度条
    private ProgressBar pb_experience;
    // 当前等级，下一等级，等级体验值
    private TextView tv_curr_level, tv_next_level, tv_experience;
    // 用户爱币数
    private TextView gift_user_gold_num;
    // 底部信息布局
    private View bottomInfoView;
    // 充值
    private ImageView gift_charge;
    // 充值箭头
    private ImageView change_go_iv;
    // 税收提示
    private View tbTaxTipLayout;
    // 充值部局
    private View gift_charge_layout;
    private ViewPager mViewPager;
    // 背包布局
    private View rl_bag;
    private ImageView iv_gold;

    /**
     * The coin balance; diamondBalance holds the diamond count. Both are refreshed by initBalance
     * and initBalance2 and picked by gifttype when the balance is shown.
     */
    private long mBalance;
    private long diamondBalance;    // 记录钻石数
    /**
     * A vehicle purchase counts as a successful send: bag, level and balance are reloaded and the
     * success callback gets true.
     */
    private DialogCarBuy.OnCarBuySuccessListener onCarBuySuccessListener = new DialogCarBuy.OnCarBuySuccessListener() {
        @Override
        public void onCarBuySuccess() {
            initData2();

            if (onGiftSendSuccessListener != null) {
                onGiftSendSuccessListener.sendGiftSuccess(true);
            }
        }
    };
    private ImageView iv_gift;
    /**
     * The bottom-bar gift icon URL from the gift-group response. A non-empty actionGifticon takes
     * precedence over it in updateGiftIcon.
     */
    public String giftIcon;
    private ImageView iv_ad;
    /**
     * The gift whose own ad is showing in the banner. While this is set and the banner is visible,
     * initAdBanner does not replace it with the list-level ad.
     */
    private Gift mADGift;

    /**
     * One listener shared by the box, bag and group requests; it routes each GiftList response by
     * its API key. Results that arrive after the activity is gone or finishing are dropped.
     */
    private SimpleRequestListener simpleListener = new SimpleRequestListener() {

        @Override
        public void onRequestFinished(RequestObj request) {
            super.onRequestFinished(request);

            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (!(request instanceof GiftList)) {
                return;
            }

            GiftList gifts = (GiftList) request;
            switch (request.getAPIKey()) {
                case APIKey_GiftListGroupBoxEntry:
                case APIKey_GiftListGroupBox:
                    updateGiftList(gifts.getList());
                    break;
                case APIKey_GiftListGroup:
                    // The fresh list is cached. It is drawn here only when no list was drawn yet;
                    // otherwise the panel shows it on the next initGift, and the notice uses mGifts.
                    GiftUtils.saveGiftListToCache(gifts);
                    // 礼物列表更新后重置hash
                    GiftUtils.resetHash();
                    // Box setting draws from the box list instead, so the group list never
                    // replaces its panel.
                    if (mGifts == null && mFrom != FROM.BOX_SETTING) {
                        mGifts = gifts;
                        updateGiftList(gifts.getList());
                    }
                    // The notice comes from mGifts, which on later responses is still the list
                    // that was first drawn, not this fresh one.
                    showAdNotice(mGifts);
                    if (gifts.mAd != null) {
                        initAdBanner(gifts);
                    }

                    giftIcon = gifts.gifticon;
                    updateGiftIcon();
                    backgroundGiftList = gifts;
                    break;
                case APIKey_GiftListGroupBag:
                    updateBagGiftList(gifts.getList());
                    break;
            }
        }

        @Override
        public void onRequestFailed(RequestObj request) {
            super.onRequestFailed(request);
        }

        @Override
        public void onRequestCancel(RequestObj request) {
            super.onRequestCancel(request);
        }

    };

    /**
     * The list-level banner item that updateADBanner goes back to when the selected gift has no ad
     * of its own.
     */
    private GuangChang.Item mAd = null;
    private ACBottomDialog acBottomDialog;


    /**
     * True until the first delayed data load has run, and used by show() to choose between the
     * full-load path and the refresh path.
     */
    private boolean first = true;

    /**
     * On the first call the gift-specific banner is forgotten. The gift to locate is
     * initSendGiftId when it is set (which forces the full load) and otherwise the last normal
     * gift saved in GiftSp.
     */
    public void show() {
        GiftSp sharePro = ISp.BaseSp.getSp(mActivity, GiftSp.class);

        if (first) {
            mADGift = null;
        }

        if (sharePro != null) {
            if (TextUtils.isEmpty(initSendGiftId)) {
                show(sharePro.getSelectGiftId(), first);
            } else {
                show(initSendGiftId, true);
            }
        }
    }

    public void show(String giftId) {
        show(giftId, first);
    }

    /**
     * Does nothing after destroy(), when acBottomDialog is null. Each show refreshes the red dot
     * and the app actions. Later shows only reload the bag, level and balance, while the first
     * show waits before loading and locating, because first is cleared only inside that delayed
     * task.
     */
    public void show(final String giftId, boolean firstTime) {

        if (acBottomDialog != null) {

            acBottomDialog.show();

            refreshNotify();

            getAppActions();

            if (!firstTime) {
                initData2();
                return;
            }

            switch (mFrom) {
                case ROOM:
                    // Rooms wait a fixed 200 ms; other sources wait for the UI thread to go idle.
                    // Both check that the activity is still alive before touching views.
                    handler.postDelayed(() -> {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        initData();
                        locate(TabType.Normal, giftId);
                        first = false;
                    }, 200);
                    break;
                default:
                    // 礼物数据请求和数据展示滞后
                    LooperUtils.delayRunWhenUiIdle(() -> {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        initData();
                        locate(TabType.Normal, giftId);
                        first = false;
                    });
                    break;
            }

        }

    }

    public Dialog getDialog(){
        return acBottomDialog;
    }

    /**
     * Also stops the in-panel action timer, so actions do not fire while the panel is hidden.
     */
    public void dismiss() {
        if (acBottomDialog != null) {
            acBottomDialog.dismiss();
        }

        if (appActionLogic != null) {
            appActionLogic.stopShowInnerADTimer();
        }
    }

    public RelativeLayout getPage() {
        return mPage;
    }

    private String boxGameId;
    private String boxGameGiftId;
    private String boxGameGiftIcon;

    public String actionGifticon;

    /**
     * Loads the bottom-bar gift icon at its original size and puts it on whichever host view
     * exists. For LiveRoomActivity, the fragments are checked in order and the last one found
     * wins. If no view is found this time, iv_gift keeps the view from an earlier call.
     */
    private void updateGiftIcon() {

        ULog.out("actionGifticon=" + actionGifticon + ",giftIcon=" + giftIcon + ",getActivity=" + getActivity());

        String gifticon = !TextUtils.isEmpty(actionGifticon) ? actionGifticon : giftIcon;

        if (!TextUtils.isEmpty(gifticon)) {
            if (getActivity() == null) return;
            if (getActivity().isFinishing()) return;

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            GlideApp.with(getActivity())
                    .asBitmap()
                    .load(gifticon)
                    .placeholder(R.drawable.bottom_gift_icon)
                    .error(R.drawable.bottom_gift_icon)
                    .into(new SimpleTarget<Bitmap>(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                            boolean adaptScreen = true;

                            if (getActivity() instanceof PlayerFragmentActivity) {
                                iv_gift = getActivity().findViewById(R.id.iv_gift);
                            } else if (getActivity() instanceof LiveRoomActivity) {
                                SimpleLiveRoomFragment smallFrag = ((LiveRoomActivity) getActivity()).getSimpleLiveRoomFragment();
                                if (smallFrag != null && smallFrag.getView() != null) {
                                    iv_gift = smallFrag.getView().findViewById(R.id.room_gift_btn_image);
                                }

                                // A full-show fragment turns off the density-based width change,
                                // even if the Agora fragment's view is chosen after it.
                                FullShowLiveRoomFragment fullShowFrag = ((LiveRoomActivity) getActivity()).getFullShowLiveRoomFragment();
                                if (fullShowFrag != null && fullShowFrag.getView() != null) {
                                    adaptScreen = false;
                                    iv_gift = fullShowFrag.getView().findViewById(R.id.room_gift_btn_image);
                                }

                                LiveRoomAgoraFragment agoraFrag = ((LiveRoomActivity) getActivity()).getLiveRoomAgoraFragment();
                                if (agoraFrag != null && agoraFrag.getView() != null) {
                                    iv_gift = agoraFrag.getView().findViewById(R.id.funcGift);
                                }
                            }

                            if (iv_gift != null) {

                                // Below density 3 the width shrinks by one third of the bitmap
                                // width for each missing density step. For example, a 90 px wide
                                // bitmap at density 2.0 gets 90 - 30 * 1.0 = 60 px, and at density
                                // 1.5 it gets 90 - 45 = 45 px.
                                if (adaptScreen && dm.density < 3) {
                                    iv_gift.getLayoutParams().width =
                                            resource.getWidth() - (int) (resource.getWidth() / 3 * (3 - dm.density));
                                }

                                iv_gift.setImageBitmap(resource);
                            }
                        }
                    });

        }
    }

    // 礼物面板顶部公告
    private void showAdNotice(GiftList gifts) {
        // Shows the first announcement item's title, underlined through an HTML <u> tag, and makes
        // it clickable. When there is no item the notice is hidden.
        if (gifts == null) return;

        if (gifts.mGuangChang != null && gifts.mGuangChang.itemList.size() > 0) {
            mAdTextView.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mAdTextView.setText(Html.fromHtml("<u>" + gifts.mGuangChang.itemList.get(0).title + "</u>",
                        Html.FROM_HTML_MODE_LEGACY));
            } else {
                mAdTextView.setText(Html.fromHtml("<u>" + gifts.mGuangChang.itemList.get(0).title + "</u>"));
            }
            mAdTextView.setOnClickListener(this);
            mAdTextView.setSelected(true);
        } else {
            mAdTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gift_ad_notice) {
            if (mGifts.mGuangChang != null && mGifts.mGuangChang.itemList.size() > 0) {
                UIUtils.GuangChangItemEntry(getActivity(), mGifts.mGuangChang.itemList.get(0), true);
            }

        } else if (id == R.id.gift_charge) {

            if (Session.getCurrentAccount() == null) {
                return;
            }

            if (!TextUtils.isEmpty(first_recharge_url) &&
                    first_recharge_url.indexOf("gallavia://") == 0) {
                String newUrl = first_recharge_url.replaceFirst("gallavia://", "http://");
                GuangChang.Item item = URLUtils.parseUrlToItem(newUrl);
                UIUtils.GuangChangItemEntryRealDJAC(getActivity(), item, true, false);

                dismiss();
                return;
            }

        } else if (id == R.id.gift_send_btn) {
            if (Session.getCurrentAccount().isAnonymous()) {
                KShareUtil.tipLoginDialog(getActivity());
                return;
            }

            if (mFrom == FROM.BOX_SETTING) {
                // Box setting does not send anything: the selected gift goes to the select
                // listener and the sheet closes.
                Gift gift = (Gift) v.getTag();
                if (gift != null && giftSelectListener != null) {
                    giftSelectListener.onSelect(gift);
                }
                dismiss();
                return;
            }

            // If the selected gift is not on the grid page now showing, this tap only scrolls to
            // it, and the user must tap again to send.
            if (needScrollToCurr()) {
                return;
            }

            if (peerageCheck(getActivity(), (Gift) v.getTag()) && vipCheck(getActivity(), (Gift) v.getTag())) {
                prepareSendGift((Gift) v.getTag());
            }
        }
    }

    /**
     * Returns true only when a gift is selected and no gift on the visible grid page is marked
     * selected. In either case with a selection, locate moves both pagers to that gift.
     */
    private boolean needScrollToCurr() {

        boolean hasSelect = hasSelect(currTabType);
        Gift selectGift = findSelectGift(currTabType);

        ULog.out("needScrollToCurr.selectGift=" + selectGift);

        if (selectGift == null) return false;

        locate(currTabType, selectGift.gid);
        return !hasSelect;
    }

    /**
     * Gifts with peerage > 0 need a peerage. Without one, an alert opens; button id 102 there
     * launches the peerage page with the user's uid added. With a peerage but a fortune_level
     * below the gift's fortunelevel, a toast blocks the send.
     */
    public boolean peerageCheck(Activity context, final Gift gift) {
        if (gift.peerage > 0) {
            if (Session.getCurrentAccount().getExtension().peerage == 0) {

                MMAlert.showMyAlertDialog(context, "提示", getActivity().getString(R.string.buyguizu_text),
                        R.string.buyguizu, R.string.nothink, new MMAlert.OnAlertSelectId() {
                            @Override
                            public void onClick(int whichButton) {
                                if (whichButton == 102) {
                                    String urlForKey = UIUtils.addSigToUrl(UrlConfig.urlForApiKey(APIKey.APIKey_Peerage_Detail));
                                    urlForKey = urlForKey + "&uid="
                                            + Session.getCurrentAccount().uid;
                                    SimpleWebView.launch(context, new SimpleWebView.SimpleWebViewParams()
                                            .title("贵族等级").url(urlForKey));
                                }
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });

                return false;
            } else {
                if (Session.getCurrentAccount().getExtension().fortune_level < gift.fortunelevel) {
                    ToastUtil.showLong("当前不符该身份");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * VVVIP gifts need a VIP account; without one the VIP charge screen opens and the send stops.
     */
    public boolean vipCheck(Activity context, Gift gift) {
        if (gift.mPrivilegeType == Gift.GiftPrivilegeType.VVVIP) {
            if (Session.getCurrentAccount().getExtension().vip == 0) {
                ChargeVipActivity.launch(context);
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the outgoing gift from the mGift template plus the chosen gift's price, animation,
     * icon and display fields, then applies the rules for the source. For bag gifts the first bag
     * item is taken out of the list before the checks, and every ROOM early return puts it back at
     * index 0 so the bag count stays correct.
     */
    public void prepareSendGift(Gift gift) {

        if (mGift == null || gift == null) {
            return;
        }

        ULog.out("isvotegift:" + gift.isVote);
        final Gift gift2send = mGift.cope();
        gift2send.gid = gift.gid;
        gift2send.price = gift.price;
        gift2send.name = gift.name;

        gift2send.animation = gift.animation;
        gift2send.animationbpath = gift.animationbpath;
        gift2send.animationspath = gift.animationspath;
        gift2send.animationbmd5 = gift.animationbmd5;
        gift2send.animationsmd5 = gift.animationsmd5;

        gift2send.icon_s = gift.icon_s;
        gift2send.icon = gift.icon;
        gift2send.location = gift.location;

        gift2send.isVote = gift.isVote;

        // A non-empty boxGameId marks the send as part of the box game.
        gift2send.isSendBoxGift = !TextUtils.isEmpty(boxGameId);

        gift2send.ifprecious = gift.ifprecious;

        // 视频动画
        gift2send.videoanimation = gift.videoanimation;
        gift2send.animationvideopath = gift.animationvideopath;
        gift2send.videosound = gift.videosound;
        gift2send.animationVideoMd5 = gift.animationVideoMd5;

        gift2send.display_expr = gift.display_expr;
        gift2send.dismiss_dialog = gift.dismiss_dialog;

        Gift.BagItem selectBagItem = null;
        if (gift.tabType == TabType.Bag) {
            // A bag gift with an empty item list is not sent. A null item list sends with no bpid.
            ArrayList<Gift.BagItem> bagItems = gift.bagItems;
            if (bagItems != null) {
                if (bagItems.size() <= 0) return;

                selectBagItem = bagItems.get(0);
                gift2send.bpid = selectBagItem.id;

                ULog.out("prepareSendGift.bagItem=" + selectBagItem);

                bagItems.remove(selectBagItem);

                ULog.out("prepareSendGift.bagItems size=" + bagItems.size());
            }
        }

        sFcIds = getLocalLikeId(getActivity());
        sFcIdList = getFcId(sFcIds);
        switch (mFrom) {
            case ROOM:

                // SaQian and FamilySaQian gifts need no recipient. Otherwise the toast explains
                // why: host-mic mode without a host, no users on mic, or users present but none
                // chosen.
                if (toUser == null && (gift.mType != Gift.GiftType.SaQian && gift.mType != Gift.GiftType.FamilySaQian)) {
                    if (isSendToHostMic) {
                        ToastUtils.show(getActivity(), R.string.no_hostmic);
                    } else if (mRoomUpMicUserAdapter.getDataList().size() == 0) {
                        ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.no_up_mic_user_no_send_gift));
                    } else if (mRoomUpMicUserAdapter.getDataList().size() > 0) {
                        ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.select_to_user));
                    }

                    if (selectBagItem != null) {
                        gift.bagItems.add(0, selectBagItem);
                    }

                    return;
                }

                // 座驾礼物走购买流程
                if (gift.mType == Gift.GiftType.Vehicle_A || gift.mType == Gift.GiftType.Vehicle_B
                        || gift.mType == Gift.GiftType.Vehicle_C || gift.mType == Gift.GiftType.Vehicle_D
                        || gift.mType == Gift.GiftType.Vehicle_E) {
                    // Vehicles are bought through DialogCarBuy rather than sent. The recipient is
                    // filled the same way as in sendGift, with uid "0" when there is none, and
                    // success comes back through onCarBuySuccessListener.
                    gift2send.touser = new Gift.SimpleUser();
                    if (toUser != null) {
                        gift2send.touser.uid = toUser.mUid;
                        gift2send.touser.nickname = toUser.mNickname;
                        if (toUser.mBanzou != null) {
                            gift2send.mBzid = toUser.mBanzou.bzid;
                        }

                        gift2send.mMicId = toUser.mMicId;
                    } else {
                        gift2send.touser.uid = "0";
                    }
                    if (!TextUtils.isEmpty(mRoomId)) {
                        gift2send.touser.room = mRoomId;
                    }

                    gift2send.icon = gift.icon;

                    DialogCarBuy dialogCar = new DialogCarBuy(getActivity(), gift2send);
                    dialogCar.setOnCarBuySuccessListener(onCarBuySuccessListener);
                    dialogCar.showDialog();

                    return;
                } else {
                    Room room = LiveRoomShareObject.getInstance().getRoom();
                    ULog.d("SnsService", "talk_fre_time =" + room.talk_fre_time + ";talk_level=" + room.talk_level +
                            ";send_flower_fre_time =" + room.send_flower_fre_time);

                    LiveConfig liveConfig = LiveRoomShareObject.getInstance().getLiveConfig();
                    // LiveConfig 单位是s，转换
                    float value = Float.parseFloat(gift.price);
                    // Only gifts priced at or below gift_value_limit are throttled, and a price
                    // that is not numeric makes Float.parseFloat throw NumberFormatException. Free
                    // and paid gifts share send_flower_last_time, and it is updated only when a
                    // send passes.
                    if (value <= liveConfig.gift_value_limit) { // 价格不超过限制
                        if ("0".equalsIgnoreCase(gift.price)) { // 免费礼物,判断是否管理员限制
                            // An admin interval set in the room (send_flower_fre_time > 0, in
                            // seconds) takes over from the config interval for free gifts. For
                            // example, with 5 s set and 3200 ms since the last free gift, 3200 <
                            // 5000, so the send is refused.
                            if (room.send_flower_fre_time > 0) {
                                long c = System.currentTimeMillis() - room.send_flower_last_time;
                                if (c >= room.send_flower_fre_time * 1000) {
                                    room.send_flower_last_time = System.currentTimeMillis();
                                    break;
                                }
                                Toaster.showLong(getActivity(), "管理员限制了刷免费礼物的频率，手慢一点哦");
                                if (selectBagItem != null) gift.bagItems.add(0, selectBagItem);
                                return;
                            }

                            if ((System.currentTimeMillis() - room.send_flower_last_time) >= liveConfig.send_gift_freq * 1000d) {
                                room.send_flower_last_time = System.currentTimeMillis();
                                break;
                            }
                            Toaster.showLong(getActivity(), "您的速度太快了，请慢一点儿");
                            if (selectBagItem != null) gift.bagItems.add(0, selectBagItem);
                            return;
                        } else {
                            // Paid gifts use send_gift_freq seconds. With a value of 2 and a last
                            // send 1500 ms ago, 1500 < 2000 shows the too-fast toast.
                            if (System.currentTimeMillis() - room.send_flower_last_time >= liveConfig.send_gift_freq * 1000d) {
                                room.send_flower_last_time = System.currentTimeMillis();
                                break;
                            }
                            // 付费礼物
                            Toaster.showLong(getActivity(), "您的速度太快了，请慢一点儿");
                            if (selectBagItem != null) gift.bagItems.add(0, selectBagItem);
                            return;
                        }
                    }
                }

                break;
            case PLAYER:

                // In playback, free gifts that are not votes can be sent once per fcid. The check
                // is a contains() on the comma-joined string of stored ids.
                if (gift.touser != null) {
                    gift2send.nickname = gift.touser.nickname;
                }

                if (!gift2send.isVote) {
                    if ("0".equalsIgnoreCase(gift.price)) {
                        if (sFcIds.contains(mGift.fcid)) {
                            Toaster.showLong(getActivity(), "免费礼物只能送一次哦");
                            return;
                        }
                    }
                }

                break;
        }

        sendGift(gift2send);
    }

    /**
     * Reads the comma-joined free-gift record, or an empty string when nothing is stored yet.
     */
    public String getLocalLikeId(Context context) {
        return PreferencesUtils.loadPrefString(context, "free_gift", "");
    }

    /**
     * Splits the record on commas: "a,b" gives [a, b], and an empty or null string gives an empty
     * list.
     */
    private List<String> getFcId(String sFcIds) {
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(sFcIds)) {
            list.addAll(Arrays.asList(sFcIds.split(",")));
        }
        return list;
    }

    /**
     * Locks the send button until the request ends. The progress dialog appears only if the
     * request is still running 500 ms after it starts. Finished and failed results both remove the
     * pending progress task and unlock the button; an errno of -1000 takes the success branch in
     * both callbacks.
     */
    private void sendGift(final Gift gift) {
        if (gift == null || this.mActivity == null) {
            return;
        }

        if (mGiftSendBtn != null) {
            mGiftSendBtn.setClickable(false);
        }

        progressRunnable = () -> {
            closeProgress();
            mProgress = BaseHelper.showProgress(getActivity(), "", "正在赠送", false, true);
        };

        gift.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestStarted(RequestObj request) {
                super.onRequestStarted(request);
                if (handler != null) {
                    handler.postDelayed(progressRunnable, 500);
                }
            }

            @Override
            public void onRequestFinished(RequestObj obj) {

                if (mActivity == null || mActivity.isFinishing()) return;

                if (LiveRoomShareObject.isRoomActivity(mActivity)) {
                    LiveRoomShareObject.getInstance().removeSendGiftTipMsg(mActivity);
                }

                if (handler != null) {
                    handler.removeCallbacks(progressRunnable);
                }
                closeProgress();

                if (mGiftSendBtn != null) {
                    mGiftSendBtn.setClickable(true);
                }

                // Any errno other than -1000 shows the server's error text and reports failure.
                if (obj.getErrno() != -1000) {
                    ToastUtils.show(
                            SendGiftBottomDialog.this.mActivity,
                            ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));

                    if (onGiftSendSuccessListener != null) {
                        onGiftSendSuccessListener.sendGiftSuccess(false);
                    }
                } else {

                    initData2();

                    if ("0".equalsIgnoreCase(gift.price)) {
                        saveFcId();
                    }

                    if (getActivity() != null) {
                        if (LiveRoomShareObject.isRoomActivity(getActivity())) {
                            MobclickAgent.onEvent(getActivity(), "GiveGiftSuccessedInLiveRoom");
                        } else {
                            MobclickAgent.onEvent(getActivity(), "GiveGiftSuccessedInPlayer");
                        }
                    }

                    if (onGiftSendSuccessListener != null) {
                        onGiftSendSuccessListener.sendGiftSuccess(true);
                    }

                    if (getActivity() != null && getActivity() instanceof PlayerFragmentActivity && mFrom == FROM.PLAYER) {
                        EventBus.getDefault().post("refresh_gift");
                        PlayerFragmentActivity.isNeedRefeshSuperFans = true;
                    }

                    // Precious gifts in a multi-room close the sheet just as animation gifts do.
                    // Only the player activity gets an AnimateGiftEvent to play the animation.
                    boolean isPrecious
                            = getActivity() instanceof LiveRoomActivity && ((LiveRoomActivity) getActivity()).getRoom().isMultiRoom()
                            && gift.ifprecious == 1;

                    if (gift.isAnimationGift() || isPrecious) {

                        if (getActivity() != null && getActivity() instanceof PlayerFragmentActivity) {
                            EventBus.getDefault().post(new AnimateGiftEvent(gift));
                        }

                        dismiss();
                    }

                    if (gift.isDismissDialog()) {
                        dismiss();
                    }

                    // 记录竞猜送礼
                    ISp.BaseSp.getSp(KShareApplication.getInstance(), GiftSp.class).
                            addBoxRate(boxGameId, gift.gid, gift.touser.uid);

                    mActivity.sendBroadcast(new Intent("BROADCAST_BOX_GAME_RATE_UPDATE"));
                }
            }

            @Override
            public void onRequestFailed(RequestObj obj) {

                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                if (handler != null) {
                    handler.removeCallbacks(progressRunnable);
                }

                closeProgress();
                initData2();

                if (mGiftSendBtn != null) {
                    mGiftSendBtn.setClickable(true);
                }

                // A failure callback carrying -1000 is still counted as a successful send for
                // analytics, and it closes the sheet for animation gifts.
                if (obj.getErrno() == -1000) {

                    if (getActivity() != null) {
                        if (LiveRoomShareObject.isRoomActivity(mActivity)) {
                            MobclickAgent.onEvent(getActivity(), "GiveGiftSuccessedInLiveRoom");
                        } else {
                            MobclickAgent.onEvent(getActivity(), "GiveGiftSuccessedInPlayer");
                        }
                    }

                    if (gift.isAnimationGift()) {
                        SendGiftBottomDialog.this.dismiss();
                    }

                    return;
                } else if (623 == obj.getErrno()) {

                    // Errno 623 in a room offers a purchase dialog; its positive button opens
                    // VipBuyActivity for the current room. Outside a room it is shown as an
                    // ordinary error toast.
                    if (getActivity() != null && LiveRoomShareObject.isRoomActivity(mActivity)) {
                        ((MyDialogFragment) MyDialogFragment.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                                .setTitle(R.string.room_send_gift)
                                .setMessage(R.string.buyguibin_text)
                                .setNegativeButtonText(R.string.nothink)
                                .setPositiveButtonText(R.string.buyguibin)
                                .show())
                                .setISimpleDialogListener(new ISimpleDialogListener() {
                                    @Override
                                    public void onPositiveButtonClicked(int requestCode) {
                                        if (LiveRoomShareObject.getInstance().mRoom != null) {
                                            if (getActivity() != null) {
                                                VipBuyActivity.launch(getActivity(), LiveRoomShareObject.getInstance().mRoom);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onNegativeButtonClicked(int requestCode) {
                                    }
                                });
                    } else if (getActivity() != null) {
                        ToastUtils.show(
                                getActivity(),
                                ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
                    }

                } else if (getActivity() != null) {
                    ToastUtils.show(
                            getActivity(),
                            ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
                }
            }
        });

        // Room sends carry the recipient, with uid "0" when none is chosen, and the room id. The
        // room's game mode adds livegame and faction.
        if (mFrom == FROM.ROOM) {
            gift.touser = new Gift.SimpleUser();
            if (toUser != null) {
                gift.touser.uid = toUser.mUid;
                gift.touser.nickname = toUser.mNickname;
                if (toUser.mBanzou != null) {
                    gift.mBzid = toUser.mBanzou.bzid;
                }

                gift.mMicId = toUser.mMicId;
            } else {
                gift.touser.uid = "0";
            }

            if (!TextUtils.isEmpty(mRoomId)) {
                gift.touser.room = mRoomId;
            }

            if (isTibaoGame()) {

                gift.livegame = "tibao";
                gift.faction = mSendGiftType == SendGiftType.TIBAO_TI ? "ti" : "bao";

                if (getActivity() != null && LiveRoomShareObject.isRoomActivity(mActivity)) {
                    switch (mSendGiftType) {
                        case TIBAO_TI:
                            // These early returns come before buyGift, so no request callback will
                            // unlock the button; it is unlocked here instead.
                            if (!((LiveRoomActivity) getActivity()).canSendTiGift()) {
                                if (mGiftSendBtn != null) {
                                    mGiftSendBtn.setClickable(true);
                                    mGiftSendBtn.setEnabled(true);
                                }
                                return;
                            }
                            break;
                        case TIBAO_BAO:
                            if (!((LiveRoomActivity) getActivity()).canSendBaoGift()) {
                                if (mGiftSendBtn != null) {
                                    mGiftSendBtn.setClickable(true);
                                    mGiftSendBtn.setEnabled(true);
                                }
                                return;
                            }
                            break;
                    }
                }
            }

            if (isSaveMicGame()) {

                gift.livegame = "baomai";
                gift.faction = mSendGiftType == SendGiftType.SAVEMIC_SAVE ? "bao" : "ti";
            }

        }

        // Starts the network request whose callbacks were set above.
        gift.buyGift();
    }

    public boolean isTibaoGame() {
        return mSendGiftType == SendGiftType.TIBAO_TI || mSendGiftType == SendGiftType.TIBAO_BAO;
    }

    public boolean isSaveMicGame() {
        return mSendGiftType == SendGiftType.SAVEMIC_SAVE || mSendGiftType == SendGiftType.SAVEMIC_KILL;
    }

    /**
     * Dismissing can throw if the window is already gone, so errors are only printed.
     */
    private void closeProgress() {
        try {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends mGift.fcid to the stored record: "" becomes "f1", and "f1" becomes "f1,f2". The
     * in-memory list is also updated. It does nothing if no record was loaded for this send.
     */
    private void saveFcId() {
        if (this.sFcIdList == null) return;
        if (this.sFcIdList.size() == 0) {
            PreferencesUtils.savePrefString(getActivity(), "free_gift",
                    mGift.fcid);
        } else {
            PreferencesUtils.savePrefString(getActivity(), "free_gift",
                    sFcIds + "," + mGift.fcid);
        }
        this.sFcIdList.add(mGift.fcid);
    }


    // 监听礼物点击
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftClick(GiftClick giftClick) {
        if (KShareUtil.processAnonymous(getActivity())) {
            SendGiftBottomDialog.this.dismiss();
            LoginRecoder.on_send_gift(getActivity(), false);
            return;
        }

        ULog.out("locate.onGiftClick=" + giftClick.gift);

        LoginRecoder.on_send_gift(getActivity(), true);
        if (giftClick.gift != null) {
            switch (giftClick.tabType) {
                case Normal:
                    for (Gift gift : mGiftList) {
                        gift.isSelect = gift.gid.equalsIgnoreCase(giftClick.gift.gid);
                    }
                    ISp.BaseSp.getSp(mActivity, GiftSp.class).saveSelectGiftId(giftClick.gift.gid);
                    break;
                case Bag:
                    for (Gift gift : mGiftBagList) {
                        gift.isSelect = gift.gid.equalsIgnoreCase(giftClick.gift.gid);
                    }
                    ISp.BaseSp.getSp(mActivity, GiftSp.class).saveSelectBagGiftId(giftClick.gift.gid);
                    break;
            }

            giftClick.gift.tabType = giftClick.tabType;
            mGiftSendBtn.setTag(giftClick.gift);
            mGiftSendBtn.setEnabled(true);
            notifyData(giftClick.tabType);
        }

        // Previews the gift's experience as secondary progress. For example, a score of 250 plus
        // send_score 100 toward 1000 gives 350000 on the 1,000,000 scale.
        if (pb_experience.getTag() != null && pb_experience.getTag() instanceof UserLevel) {
            UserLevel userLevel = (UserLevel) pb_experience.getTag();
            int value = convertProgress(userLevel.next_level_score, userLevel.score + giftClick.gift.send_score);
            pb_experience.setSecondaryProgress(value);
            tv_experience.setVisibility(View.VISIBLE);
            tv_experience.setText(String.format(mActivity.getString(R.string.gift_dialog_experience), giftClick.gift.send_score));
        }

        updateBalanceOrBagInfo(giftClick.tabType, giftClick.gift);
        updateADBanner(giftClick.gift);

        // Posted so that the guide bubble is placed again after the layout change caused by the
        // selection.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (sendgift_tip_rl == null) return;
                if (sendgift_tip_rl.getVisibility() == View.VISIBLE) { // 在显示状态下，动态更新气泡tip
                    if (sendgift_tip_rl.getTag() != null && sendgift_tip_rl.getTag() instanceof String) {
                        setFirstChargTip((String) sendgift_tip_rl.getTag());
                    }
                }
            }
        });

    }


    /**
     * The Bag tab shows the balance-detail icon; the Normal tab shows the first-charge badge, or
     * no image. Nothing happens before init() has set mTheme and gift_charge.
     */
    private void updateRechargeImage() {
        if (gift_charge == null || mTheme == null) return;
        if (currTabType == TabType.Bag) {
            gift_charge.setImageResource(R.drawable.icon_gift_balance_detail);
        } else {
            Account account = Session.getCurrentAccount();
            if (account != null) setFirstChargeTag(account.first_recharge);
        }
    }

    /***
     * 更新余额，包裹信息
     *
     * @param tabType
     * @param gift
     */
    private void updateBalanceOrBagInfo(TabType tabType, Gift gift) {

        if (tabType == null) return;

        String giftType = gift != null ? gift.gifttype : "0";
        long aibiCount = "0".equals(giftType) ? mBalance : diamondBalance;

        switch (tabType) {
            case Normal:

                updateRechargeImage();
                setBalanceTv(aibiCount, giftType);

                gift_charge_layout.setOnClickListener(v -> {

                    if (Session.getCurrentAccount().isAnonymous()) { // 游客不能跳转到充值界面
                        dismiss();
                        KShareUtil.tipLoginDialog(getActivity());

                        LoginRecoder.on_send_gift(getActivity(), false);
                        return;
                    }

                    LoginRecoder.on_send_gift(getActivity(), true);

                    ChargeCashActivity.launch(getActivity());

                });
                gift_charge.setClickable(true);
                break;
            case Bag:

                gift_charge.setImageResource(R.drawable.icon_gift_balance_detail);
                gift_charge.setClickable(false);

                if (gift == null) {
                    return;
                }

                ArrayList<Gift.BagItem> bagItems = gift.bagItems;
                if (bagItems == null || bagItems.size() == 0) return;

                setBalanceBagTv(bagItems.get(0).money, gift.gifttype);

                // The click reads bagItems.get(0) at tap time, so it follows the list as sends
                // remove items from the front.
                gift_charge_layout.setOnClickListener(v -> {

                    if (Session.getCurrentAccount().isAnonymous()) {
                        dismiss();
                        KShareUtil.tipLoginDialog(getActivity());
                        return;
                    }

                    String paramStr = "&uid=" + Session.getCurrentAccount().uid + "&bpid=" +
                            bagItems.get(0).id;
                    String urlForKey = UrlConfig.urlForApiKey(APIKey.APIKey_Bag_Gift_Detail);
                    String url = UIUtils.addSigToUrl(urlForKey) + paramStr;

                    // 前往背包礼物详情页
                    SimpleWebView.launch(mActivity, new SimpleWebView.SimpleWebViewParams().title("详情").url(url));
                });

                break;
        }
    }

    /**
     * Clearing the tag and disabling the button makes sure no gift from an earlier list can be
     * sent.
     */
    private void resetSelectedGift() {
        if (mGiftSendBtn != null) {
            mGiftSendBtn.setTag(null);
            mGiftSendBtn.setEnabled(false);
        }
    }

    /***
     * 定位
     *
     * @param giftId 礼物id
     * @return
     */
    public boolean locate(TabType tabType, final String giftId) {

        ULog.out("locate.giftId=" + giftId + ",tabType=" + tabType);

        if (TextUtils.isEmpty(giftId)) {
            return false;
        }

        if (mActivity == null || mActivity.isFinishing()) {
            return false;
        }

        // 匿名用户不应该弹出该对话框
        if (Session.getCurrentAccount().isAnonymous()) {
            return false;
        }

        List<Gift> gifts = null;
        if (tabType == TabType.Normal) {
            gifts = mGiftList;
        } else {
            gifts = mGiftBagList;
        }

        final ViewPager targetViewPager = tabType == TabType.Normal ? mViewPager : mViewPagerBag;
        final SendGiftTabAdapter targetAdapter = tabType == TabType.Normal ? mAdapter : mAdapterBag;
        Gift selectGift = null;
        for (int i = 0; gifts != null && i < gifts.size(); i++) {
            Gift gift = gifts.get(i);
            if (gift.gid.equals(giftId)) {
                selectGift = gift;
                selectGift.isSelect = true;
            } else {
                gift.isSelect = false;
            }
        }

        if (selectGift == null) {
            return false;
        }

        updateADBanner(selectGift);

        ULog.out("locate.gift=" + selectGift);
        try {
            final int pos = selectGift.pos;

            // The outer pager position is the index of the Normal tab with the gift's pos. If no
            // such tab is found, pos is used, shifted by one when an active tab exists, because
            // addActiveTab and updateGiftList put that tab (pos -1) in front of every other tab.
            int outterPagerPos = findOuterPagerPos(tabType, targetAdapter, pos);
            final int targetInnerPagerPos;

            // 获取该tab标签下的所有礼物列表
            List<Gift> targetList = new ArrayList<>();
            int tempCount = 0;
            int selectGiftIndex = -1;

            // The gift's index counts only the gifts with the same pos that are visible to this
            // source. With SendGiftPagerAdapter.count of 8, index 10 lands on inner page 10 / 8 =
            // 1.
            for (Gift gift : gifts) {
                if (gift.pos == pos &&
                        (gift.mViewType == Gift.GiftViewType.All || gift.mViewType == (mFrom == FROM.PLAYER ?
                                Gift.GiftViewType.OnlyPlayer : Gift.GiftViewType.OnlyRoom))) {
                    targetList.add(gift);
                    tempCount++;
                    if (gift.gid.equalsIgnoreCase(selectGift.gid)) {
                        selectGiftIndex = tempCount - 1;
                    }
                }
            }
            targetInnerPagerPos = selectGiftIndex == -1 ? -1 : selectGiftIndex / SendGiftPagerAdapter.count;
            ULog.out("locate.selectGiftIndex=" + selectGiftIndex + ",innerPagePos=" + targetInnerPagerPos);

            // 先滑动外部pager，再滑动内部pager
            targetViewPager.setCurrentItem(outterPagerPos);

            // Inner scrolling waits for the outer pager to create its page. If the dialog has
            // closed, it stops; if the page or grid does not exist yet, locate runs again after 50
            // ms.
            handler.post(() -> {
                if (targetInnerPagerPos != -1) {
                    if(acBottomDialog == null || !acBottomDialog.isShowing()){
                        return;
                    }
                    SendGiftTabView sendGiftTabView = targetAdapter.getCurrPageView();
                    if (sendGiftTabView == null) {
                        ULog.out("locate.sendGiftTabView not init,100 millisecond retry~~~");

                        handler.postDelayed(() -> locate(tabType, giftId), 50);
                        return;
                    }

                    ViewPager pager = sendGiftTabView.getViewPager();
                    if (pager != null) {
                        final SendGiftPagerAdapter adapter = (SendGiftPagerAdapter) pager.getAdapter();
                        pager.setCurrentItem(targetInnerPagerPos);
                        ULog.out("locate.innerPager child count=" + pager.getChildCount());

                        handler.post(() -> {

                            if(acBottomDialog == null || !acBottomDialog.isShowing()){
                                return;
                            }
                            if (adapter == null) return;

                            final View childAt = adapter.getCurrentPageView();
                            if (childAt == null) {
                                ULog.out("locate.view not init,100 millisecond retry~~~");

                                handler.postDelayed(() -> locate(tabType, giftId), 50);
                                return;
                            }
                            GridView gridView = (GridView) childAt.findViewById(R.id.page_grid);

                            List<Gift> giftList = ((RoomGiftAdapter) gridView.getAdapter()).getList();
                            ULog.out("locate.grid list size=" + giftList.size());
                            int selectGiftLocalIndex = 0;

                            for (Gift gift : giftList) {
                                ULog.out("locate.grid list iterator:" + gift.name);
                                if (gift.isSelect) {
                                    selectGiftLocalIndex = giftList.indexOf(gift);
                                    break;
                                }
                            }
                            int selectpos = selectGiftLocalIndex;
                            ULog.out("locate.selectpos=" + selectpos + ",childat=" + gridView.getChildAt(selectpos));

                            // The grid click goes through the grid's own item-click handling for
                            // the selected cell, which is found by isSelect in the grid adapter's
                            // list.
                            gridView.post(() -> gridView.performItemClick(gridView.getChildAt(selectpos), selectpos, 0));
                        });
                    }

                    ULog.out("locate.innerPager=" + pager);
                }

                ULog.out("locate.outterPagePos=" + outterPagerPos + ",innerPagePos=" + targetInnerPagerPos);

            });

        } catch (Exception e) {
            ULog.out("locate.exception=" + e.getMessage());
            ULog.logStack("locate", e.getStackTrace());
        }

        return true;
    }

    /**
     * Only the Normal tab's adapter is searched. The Bag tab, and any pos with no matching tab,
     * falls back to pos, plus one when an active tab exists.
     */
    private int findOuterPagerPos(TabType tabType, SendGiftTabAdapter adapter, int pos) {
        if (tabType == TabType.Normal && adapter != null && adapter.getTabGiftListInfos() != null) {
            List<TabGiftListInfo> tabInfos = adapter.getTabGiftListInfos();
            for (int i = 0; i < tabInfos.size(); i++) {
                if (tabInfos.get(i) != null && tabInfos.get(i).pos == pos) return i;
            }
        }
        return activeTabInfo != null ? pos + 1 : pos;
    }

    /***
     * 是否有选中的礼物
     *
     * @param tabType
     * @return
     */
    private boolean hasSelect(TabType tabType) {

        SendGiftTabAdapter adapter = tabType == TabType.Normal ? mAdapter : mAdapterBag;
        ULog.out("hasSelect.targetAdapter=" + adapter);
        if (adapter == null) {
            return false;
        }

        SendGiftTabView sendGiftTabView = adapter.getCurrPageView();
        ULog.out("hasSelect.sendGiftTabView=" + sendGiftTabView);
        if (sendGiftTabView == null) return false;

        ViewPager innerViewPager = sendGiftTabView.getViewPager();
        ULog.out("hasSelect.innerPager=" + innerViewPager);
        if (innerViewPager == null) return false;

        SendGiftPagerAdapter innerAdapter = (SendGiftPagerAdapter) innerViewPager.getAdapter();
        ULog.out("hasSelect.innerPagerAdapter=" + innerAdapter);
        if (innerAdapter == null) return false;
        View currentPageView = innerAdapter.getCurrentPageView();
        ULog.out("hasSelect.childAt=" + currentPageView);
        if (currentPageView == null) {
            return false;
        }

        GridView gridView = (GridView) currentPageView.findViewById(R.id.page_grid);
        RoomGiftAdapter giftAdapter = (RoomGiftAdapter) gridView.getAdapter();
        ULog.out("hasSelect.adapter=" + giftAdapter);
        if (giftAdapter == null) return false;

        int count = giftAdapter.getCount();
        for (int i = 0; i < count; i++) {
            Object item = giftAdapter.getItem(i);
            if (item instanceof Gift) {
                Gift gift = (Gift) item;
                ULog.out("hasSelect.gift=" + gift.name + ",isselect=" + gift.isSelect);
                if (gift.isSelect) {
                    return true;
                }
            }
        }

        return false;
    }

    /***
     * 刷新
     *
     * @param tabType
     */
    private void notifyData(TabType tabType) {

        switch (tabType) {
            case NULL:
                break;
            case Normal:
                ULog.out("notifyData.mViewPager=" + mViewPager);
                if (mViewPager == null) return;
                int normalChildCount = mViewPager.getChildCount();
                ULog.out("notifyData.normalChildCount=" + normalChildCount);
                for (int i = 0; i < normalChildCount; i++) {
                    View childView = mViewPager.getChildAt(i);
                    if (childView instanceof SendGiftTabView) {
                        SendGiftTabView sendGiftTabView = (SendGiftTabView) childView;
                        sendGiftTabView.notifyData();
                    }
                }
                break;
            case Bag:
                ULog.out("notifyData.mViewPagerBag=" + mViewPagerBag);
                if (mViewPagerBag == null) return;
                int bagChildCount = mViewPagerBag.getChildCount();
                ULog.out("notifyData.bagChildCount=" + bagChildCount);
                for (int i = 0; i < bagChildCount; i++) {
                    View childView = mViewPagerBag.getChildAt(i);
                    if (childView instanceof SendGiftTabView) {
                        SendGiftTabView sendGiftTabView = (SendGiftTabView) childView;
                        sendGiftTabView.notifyData();
                    }
                }
                break;
        }
    }

    /**
     * Must be called when the host goes away. It unregisters from EventBus and clears mActivity,
     * so late request callbacks see a null activity and return, and show() does nothing once
     * acBottomDialog is null.
     */
    public void destroy() {
        dismiss();

        handler.removeCallbacks(progressRunnable);
        mActivity = null;
        EventBus.getDefault().unregister(this);

        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
        acBottomDialog = null;
    }

    /***
     * 切换送礼类型，更换背景
     */
    private void updateSendType() {

        if (giftView == null) return;

        switch (mSendGiftType) {
            case TIBAO_TI:
            case TIBAO_BAO:
                mGiftSendBtn.setBackgroundResource(R.drawable.shape_box_btn);
                mGiftSendBtn.setText(R.string.chu_jia);

                if (isTaxOutOfLimit) {
                    gift_charge_layout.setVisibility(View.GONE);
                    tbTaxTipLayout.setVisibility(View.VISIBLE);
                } else {
                    gift_charge_layout.setVisibility(View.VISIBLE);
                    tbTaxTipLayout.setVisibility(View.GONE);
                }
                break;
            case SAVEMIC_SAVE:
                mGiftSendBtn.setBackgroundResource(R.drawable.shape_savemic_save);
                mGiftSendBtn.setText(R.string.save_mic_btn_save);
                break;
            case SAVEMIC_KILL:
                mGiftSendBtn.setBackgroundResource(R.drawable.shape_savemic_kill);
                mGiftSendBtn.setText(R.string.save_mic_btn_kill);
                break;
            case NORMAL:
                mGiftSendBtn.setBackgroundResource(R.drawable.shape_box_btn);
                mGiftSendBtn.setText(R.string.gift_dialog_send);
                gift_charge_layout.setVisibility(View.VISIBLE);
                tbTaxTipLayout.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * build() requires setFrom. ROOM and BOX_SETTING use the room id and PLAYER uses the tid; the
     * other of the two is dropped. init() runs inside build(), so the activity must be usable at
     * that point.
     */
    public static class Builder {

        SendGiftType sendGiftType = SendGiftType.NORMAL;
        FragmentActivity mActivity;
        FROM from;
        Gift gift;
        String boxGameId;
        String boxGameGiftId;
        String boxGameGiftIcon;
        String tid;
        String rid;
        BoxType boxType;
        OnGiftSendSuccessListener sendSuccessListener;
        GiftSelectListener giftSelectListener;
        DialogStatusListener dialogStatusListener;
        OnUserClickListener onUserClickListener;
        Theme theme;

        public Builder(FragmentActivity activity) {
            this.mActivity = activity;
        }

        public Builder setFrom(FROM from) {
            this.from = from;
            return this;
        }

        public Builder setGift(Gift gift) {
            this.gift = gift;
            return this;
        }

        public Builder setTid(String tid) {
            this.tid = tid;
            return this;
        }

        public Builder setRid(String rid) {
            this.rid = rid;
            return this;
        }

        public Builder setBoxGameId(String boxGameId) {
            this.boxGameId = boxGameId;
            return this;
        }

        public Builder setBoxGameGiftId(String boxGameGiftId, String boxGameGiftIcon) {
            this.boxGameGiftId = boxGameGiftId;
            this.boxGameGiftIcon = boxGameGiftIcon;
            return this;
        }

        public Builder setBoxType(BoxType boxType) {
            this.boxType = boxType;
            return this;
        }

        public Builder setOnGiftSendSuccessListener(OnGiftSendSuccessListener listener) {
            this.sendSuccessListener = listener;
            return this;
        }

        public Builder setGiftSelectListener(GiftSelectListener listener) {
            this.giftSelectListener = listener;
            return this;
        }

        public Builder setDialogStatusListener(DialogStatusListener listener) {
            this.dialogStatusListener = listener;
            return this;
        }

        public Builder setOnUserClickListener(OnUserClickListener onUserClickListener) {
            this.onUserClickListener = onUserClickListener;
            return this;
        }

        public Builder setSendGiftType(SendGiftType sendGiftType) {
            this.sendGiftType = sendGiftType;
            return this;
        }

        public Builder setTheme(Theme theme) {
            this.theme = theme;
            return this;
        }

        public SendGiftBottomDialog build() {

            SendGiftBottomDialog sendGiftBottomDialog = new SendGiftBottomDialog();
            sendGiftBottomDialog.mActivity = mActivity;
            sendGiftBottomDialog.mFrom = from;

            if (from == null) {
                throw new RuntimeException("from is must have");
            }

            switch (from) {
                case ROOM:
                    sendGiftBottomDialog.setRoomId(rid);
                    break;
                case PLAYER:
                    sendGiftBottomDialog.setTid(tid);
                    break;
                case BOX_SETTING:
                    sendGiftBottomDialog.setRoomId(rid);
                    break;
            }
            sendGiftBottomDialog.setOnGiftSendSuccessListener(sendSuccessListener);
            sendGiftBottomDialog.setGiftSelectListener(giftSelectListener);
            sendGiftBottomDialog.setDialogStatusListener(dialogStatusListener);
            sendGiftBottomDialog.setOnUserClickListener(onUserClickListener);
            // A default Gift keeps prepareSendGift from returning at once on a null template.
            sendGiftBottomDialog.setGift(gift == null ? new Gift() : gift);
            sendGiftBottomDialog.setBoxGameId(boxGameId);
            sendGiftBottomDialog.setBoxGameGiftId(boxGameGiftId, boxGameGiftIcon);
            sendGiftBottomDialog.setBoxType(boxType);
            sendGiftBottomDialog.setSendGiftType(sendGiftType);

            if (theme != null) sendGiftBottomDialog.setTheme(theme);
            sendGiftBottomDialog.init();

            return sendGiftBottomDialog;
        }
    }

    /**
     * Reacts only to events of type 4 with an item, and only when the Bag tab is not current. The
     * title is kept in the bubble's tag so onGiftClick can place it again. The duration is in
     * seconds, so "3" hides the bubble after 3000 ms; a duration that is not a number is caught
     * and the event is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receviveFirstChargeTip(GuideTipEvent guideTipEvent) {
        if (guideTipEvent == null || guideTipEvent.item == null) return;
        if (guideTipEvent.type != 4) return;

        if (currTabType != TabType.Bag && guideTipEvent.item != null) {
            try {
                if (getActivity() == null || getActivity().isFinishing()) return;

                sendgift_tip_rl.setTag(guideTipEvent.item.title);
                setFirstChargTip(guideTipEvent.item.title);
                int duration = Integer.valueOf(guideTipEvent.item.duration);
                sendgift_tip_rl.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_guide_tip_alpha_in));
                sendgift_tip_rl.setVisibility(View.VISIBLE);
                handler.postDelayed(() -> {
                    if (getActivity() == null || getActivity().isFinishing()) return;

                    sendgift_tip_rl.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_guide_tip_alpha_out));
                    sendgift_tip_rl.setVisibility(View.GONE);
                }, duration * 1000);
                sendgift_tip_rl.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }

    private ImageView ic_qipao_triange_iv;
    private TextView sendgift_tip_tv;
    private RelativeLayout sendgift_tip_rl;

    /**
     * Places the bubble's triangle at the center of a 48 dp icon starting at the recharge icon's
     * screen x, then shifts the bubble left by half its text width. For example, at density 3 with
     * x = 900 and a 300 px text: the triangle margin is (144 - 24) / 2 + 900 = 960, and the bubble
     * margin is 900 + 48 - 150 = 798.
     */
    private void setFirstChargTip(String title) {
        if (acBottomDialog != null) {
            int iconWidth = UIUtil.getInstance().dp2px(48);
            int triangleWidth = UIUtil.getInstance().dp2px(8);
            int leftMargin = UIUtil.getInstance().dp2px(16);

            int[] location = new int[2];
            gift_charge.getLocationOnScreen(location);

            int triangle_marginLeft = (iconWidth - triangleWidth) / 2 + location[0];

            RelativeLayout.LayoutParams triangleParams = (RelativeLayout.LayoutParams) ic_qipao_triange_iv.getLayoutParams(); // 获取三角布局
            triangleParams.leftMargin = triangle_marginLeft;
            ic_qipao_triange_iv.setLayoutParams(triangleParams);

            sendgift_tip_tv.setText(title);
            // 获取气泡宽度
            sendgift_tip_tv.measure(0, 0);
            int sendgift_tip_tv_width = sendgift_tip_tv.getMeasuredWidth();

            int marginLeft = 0;

            marginLeft = location[0] + leftMargin - sendgift_tip_tv_width / 2;
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sendgift_tip_tv.getLayoutParams(); // 获取气泡布局
            lp.leftMargin = marginLeft;
            sendgift_tip_tv.setLayoutParams(lp); // 修改气泡左边距
        }
    }

    public interface OnGiftSendSuccessListener {
        void sendGiftSuccess(boolean success);
    }

    public interface GiftSelectListener {
        void onSelect(Gift gift);
    }

    public FROM getFrom() {
        return mFrom;
    }

    public void setGift(Gift gift) {
        this.mGift = gift;
    }

    GiftList backgroundGiftList = null;

    /**
     * onShow receives the panel height worked out in init's show listener; onDismiss runs on every
     * dismiss.
     */
    public void setDialogStatusListener(DialogStatusListener listener) {
        this.statusListener = listener;
    }

    public void setGiftSelectListener(GiftSelectListener listener) {
        this.giftSelectListener = listener;
    }

    public void setToUser(User toUser) {
        this.toUser = toUser;
    }

    /***
     * 刷新上麦用户列表
     *
     * @param users
     */
    public void setRoomUpMicUserList(List<RoomUserStatus> users) {
        setRoomUpMicUserList(users, true);
    }

    /**
     * @param users
     * @param showUserList 是否显示搭麦用户列表
     */
    public void setRoomUpMicUserList(List<RoomUserStatus> users, boolean showUserList) {

        boolean hasHostMic = hasHostMic(users);

        mRoomUpMicUserAdapter.getDataList().clear();

        if (users.size() > 0) {
            mRoomUpMicUserAdapter.getDataList().addAll(users);
            mRoomUpMicUserAdapter.notifyDataSetChanged();

            if (isSendToHostMic) {
                if (!hasHostMic) {
                    setToUser(null);
                    return;
                } else {
                    setToUser(getHostMic(users));
                }
            }
        }

        if (!showUserList) {
            mUserRecyclerView.setVisibility(View.GONE);
            isSendToHostMic = true;
        } else if (users.size() == 0) {
            mUserRecyclerView.setVisibility(View.GONE);
            setToUser(null);
        } else {
            if (users.size() > 1) {
                mUserRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mUserRecyclerView.setVisibility(View.GONE);

                if (users.get(0) != null) {
                    setToUser(users.get(0).getUser());
                }
            }

            if (toUser != null) {

                boolean hasSelect = false;
                for (RoomUserStatus roomUserStatus : users) {
                    if (roomUserStatus.getUser().mUid.equals(toUser.mUid)) {
                        roomUserStatus.isSelected = true;
                        hasSelect = true;
                    } else roomUserStatus.isSelected = false;
                }

                // If the current recipient is not in the list, the first user is chosen, or the
                // second one when the first user's pos is -1. For example, [A(pos -1), B, C]
                // selects B.
                if (!hasSelect) {
                    if (users.size() == 1) {
                        users.get(0).isSelected = true;
                    } else if (users.size() > 1) {
                        if (users.get(0).getUser().pos == -1) {
                            users.get(1).isSelected = true;
                        } else {
                            users.get(0).isSelected = true;
                        }
                    }
                }

                mRoomUpMicUserAdapter.notifyDataSetChanged();
            }

            // The last selected entry becomes the recipient, so toUser matches what the strip
            // highlights.
            for (RoomUserStatus user : users) {
                if (user.isSelected) setToUser(user.getUser());
            }
        }
    }

    /**
     * True if any user in the list is on the host mic.
     */
    private boolean hasHostMic(List<RoomUserStatus> userStatuses) {
        boolean hasHostMicUser = false;
        for (RoomUserStatus userStatus : userStatuses) {
            if (userStatus.getUser() != null && userStatus.getUser().isOnHostMic) {
                hasHostMicUser = true;
                break;
            }
        }

        return hasHostMicUser;
    }

    /**
     * Returns the first user on the host mic, or null if there is none.
     */
    private User getHostMic(List<RoomUserStatus> userStatuses) {
        User hostMicUser = null;
        for (RoomUserStatus userStatus : userStatuses) {
            if (userStatus.getUser() != null && userStatus.getUser().isOnHostMic) {
                hostMicUser = userStatus.getUser();
                break;
            }
        }

        return hostMicUser;
    }

    public boolean isShowing() {
        return acBottomDialog != null && acBottomDialog.isShowing();
    }

    public void setBoxType(BoxType boxType) {
        this.boxType = boxType;
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    public void setSendGiftType(SendGiftType sendGiftType) {
        this.mSendGiftType = sendGiftType;
        updateSendType();
    }

    // 送礼对象
    public User getToUser() {
        return toUser;
    }

    /**
     * Restyles at once, so tibao mode can switch between the charge area and the tax tip while the
     * sheet is open.
     */
    public void setTaxOutOfLimit(boolean taxOutOfLimit) {
        this.isTaxOutOfLimit = taxOutOfLimit;
        updateSendType();
    }

    public String getInitSendGiftId() {
        return initSendGiftId;
    }

    /**
     * Read by the no-argument show(), where a non-empty value forces the first-time locate path.
     */
    public void setInitSendGiftId(String initSendGiftId) {
        this.initSendGiftId = initSendGiftId;
    }

    private List<GuangChang.Item> mAppActions = new ArrayList<>();
    /***
     * 程序界面间隔
     */
    private List<Integer> mAppActionIntervalList = new ArrayList<>();
    private ActionLogic appActionLogic;
    private TextView mAdTextView;

    /**
     * Requested on every show. The response replaces the action and interval lists, stops the
     * previous timer and builds a new ActionLogic whose actions open the item. An item with
     * datatype "65" supplies the guide bubble text, and the timer starts only if the sheet is
     * still showing.
     */
    private void getAppActions() {
        AppActions actions = new AppActions(mRoomId);
        actions.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj request) {
                super.onRequestFinished(request);

                if(request == null || !(request instanceof AppActions)){
                    appActionLogic.startShowInnerADTimer();
                    return;
                }

                mAppActions.clear();
                mAppActions.addAll(((AppActions) request).items);

                mAppActionIntervalList.clear();
                mAppActionIntervalList.addAll(((AppActions) request).intervalList);

                // A new ActionLogic is created on every show, and the timer of the previous one is
                // stopped first.
                if (appActionLogic != null) {
                    appActionLogic.stopShowInnerADTimer();
                }
                appActionLogic = new ActionLogic(mAppActions, mAppActionIntervalList, mRoomId);
                appActionLogic.setActionInterface(new ActionLogic.ActionInterface() {
                    @Override
                    public boolean doAction(GuangChang.Item item) {
                        return UIUtils.GuangChangItemEntry(getActivity(), item, true, false);
                    }
                });

                Log.d(TAG, String.format("get actions: %d, %d", mAppActions.size(), mAppActionIntervalList.size()));
                for (GuangChang.Item item : mAppActions) {
                    if ("65".equals(item.datatype)) {
                        setFirstChargTip(item.title);
                        break;
                    }
                }

                if (isShowing()) {
                    appActionLogic.startShowInnerADTimer();
                }
            }
        });

        actions.getAppActions();

    }

    /**
     * Stores the list-level ad and loads its image into the banner unless a gift-specific ad is
     * showing. A banner click records GIFT_DIALOG_BANNER as the charge source before opening the
     * item.
     */
    private void initAdBanner(GiftList gifts) {

        mAd = gifts.mAd;
        if (mAd == null) {
            return;
        }

        if (mADGift != null && iv_ad.getVisibility() == View.VISIBLE) {
            return;
        }

        GlideApp.with(getActivity())
                .load(mAd.image)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        iv_ad.setImageDrawable(resource);
                        iv_ad.setVisibility(View.VISIBLE);
                    }
                });
        iv_ad.setOnClickListener(v -> {
            ChargeRecoder.from = ChargeRecoder.FROM.GIFT_DIALOG_BANNER;
            UIUtils.GuangChangItemEntry(getActivity(), mAd, true, false);
        });
    }

    /**
     * With no gift or no list-level ad, the banner is hidden. A gift with its own ad replaces the
     * banner and becomes mADGift; any other gift brings back the list-level ad.
     */
    private void updateADBanner(Gift gift) {

        if (gift == null || mAd == null) {
            iv_ad.setVisibility(View.GONE);
            return;
        }

        if (gift != null && gift.mAd != null) {

            mADGift = gift;

            GlideApp.with(getActivity())
                    .load(gift.mAd.image)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            iv_ad.setImageDrawable(resource);
                            iv_ad.setVisibility(View.VISIBLE);
                        }
                    });

            iv_ad.setOnClickListener(v -> {
                if (mADGift != null) {
                    UIUtils.GuangChangItemEntryRealDJAC(getActivity(), mADGift.mAd, true, false);
                }
            });
        } else {
            if (mAd != null) {
                mADGift = null;

                GlideApp.with(getActivity())
                        .load(mAd.image)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }

                                iv_ad.setImageDrawable(resource);
                                iv_ad.setVisibility(View.VISIBLE);
                            }
                        });
                iv_ad.setOnClickListener(v -> {
                    ChargeRecoder.from = ChargeRecoder.FROM.GIFT_DIALOG_BANNER;
                    UIUtils.GuangChangItemEntryRealDJAC(getActivity(), mAd, true, false);
                });
            }
        }
    }

    public boolean isAdVisible() {
        return iv_ad.getVisibility() == View.VISIBLE;
    }

    /**
     * Active tab gifts all get pos -1, which puts them ahead of the numbered tabs. They are always
     * kept and added by updateGiftList, and once an adapter exists they are also added straight
     * to the pager.
     */
    public void addActiveTab(String label, List<Gift> gifts) {
        // The given gifts are changed in place to pos -1. Before the normal adapter exists, only
        // activeTabInfo is stored and updateGiftList adds it later; afterwards the tab is put in
        // front at once, and the tab widths are set from the new count.
        if (gifts == null || gifts.size() == 0) return;

        for (Gift gift : gifts) {
            gift.pos = -1;
        }
        activeTabInfo = new TabGiftListInfo(-1, label);
        activeTabInfo.gifts = gifts;
        if (mAdapter == null) {
            return;
        }
        mGiftList.addAll(gifts);

        List<TabGiftListInfo> tabList = mAdapter.getTabGiftListInfos();
        if (tabList == null) {
            tabList = new ArrayList<>();
            mAdapter.setTabGiftListInfos(tabList);
        }
        TabGiftListInfo listInfo = new TabGiftListInfo(-1, label);
        listInfo.gifts = gifts;
        tabList.add(0, listInfo);
        if (mViewPager.getAdapter() != null) mViewPager.getAdapter().notifyDataSetChanged();

        flyco_tab_layout.setTabWidth(tabList.size());
    }

    /**
     * Null after destroy(). The asynchronous callbacks in this class check it before touching
     * views.
     */
    public FragmentActivity getActivity() {
        return mActivity;
    }

    private OnGiftSendSuccessListener onGiftSendSuccessListener;

    private GiftSelectListener giftSelectListener;

    private DialogStatusListener statusListener;

    private OnUserClickListener onUserClickListener;

    /**
     * The pos -1 tab put in front of the server tabs. updateGiftList and findOuterPagerPos both
     * depend on it being first.
     */
    private TabGiftListInfo activeTabInfo;

    /**
     * The new icon replaces giftIcon at once in the bottom bar.
     */
    public void setActionGifticon(String actionGifticon) {
        this.actionGifticon = actionGifticon;

        updateGiftIcon();
    }

    public void setBoxGameId(String boxGameId) {
        this.boxGameId = boxGameId;
    }

    /**
     * An empty id clears every box-game mark. Otherwise only gifts whose gid matches ignoring case
     * are marked and given the icon; gifts that do not match lose the mark but keep any earlier
     * icon. The Normal pages are redrawn afterwards.
     */
    public void setBoxGameGiftId(String gitId, String icon) {
        ULog.out("setBoxGameGift.giftId=" + gitId + ",mGiftList size=" + mGiftList.size());
        this.boxGameGiftId = gitId;
        this.boxGameGiftIcon = icon;
        for (Gift gift : mGiftList) {
            if (TextUtils.isEmpty(boxGameGiftId)) {
                gift.isBoxGameGift = false;
                gift.cicon_boxgame = null;
                continue;
            }
            gift.isBoxGameGift = gift.gid.equalsIgnoreCase(boxGameGiftId);

            if (gift.isBoxGameGift) {
                gift.cicon_boxgame = boxGameGiftIcon;
            }
        }

        notifyData(TabType.Normal);
    }

    public void setOnGiftSendSuccessListener(OnGiftSendSuccessListener listener) {
        this.onGiftSendSuccessListener = listener;
    }

    public void setRoomId(String roomId) {
        this.mRoomId = roomId;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public interface DialogStatusListener {
        void onDismiss();

        void onShow(int dialogHeight);
    }

    /**
     * One outer-pager page: pos -1 is the active tab, the bag uses pos 0, and other values come
     * from the server gifts.
     */
    class TabGiftListInfo {
        int pos;
        String label;
        List<Gift> gifts = new ArrayList<>();

        public TabGiftListInfo(int pos, String label) {
            this.pos = pos;
            this.label = label;
        }
    }

    /**
     * Height at a 60:375 ratio: 375 gives 60, and 1080 gives 172 after truncation. Widths of zero
     * or less return 0.
     */
    public int calcAdBannerHeight(int displayWidth) {
        if (displayWidth <= 0) return 0;

        return (int) (displayWidth * 60.0f / 375.0f);
    }
}
