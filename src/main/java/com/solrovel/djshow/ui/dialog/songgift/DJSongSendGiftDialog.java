/*
 * Builds and runs a bottom-sheet gift picker that sends one gift to the owner of a song and shows
 * the user's coin or diamond balance, a horizontal strip of the passed-in users, and a
 * first-recharge tip bubble. The constructor inflates the sheet, loads the gift list (from cache,
 * else from the network) into a DJSongSendGiftTabView and fetches the balance. show() opens the
 * sheet, registers for EventBus and uses locate() to page to and click a remembered gift. Gift
 * clicks, balance updates and tip events then arrive on the main thread. The send button posts the
 * selected gift to the trade endpoint and notifies the listeners. Dismissing unregisters the
 * instance and nulls the sheet, so an instance can be shown once.
 */
package com.solrovel.djshow.ui.dialog.songgift;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.logic.ActionLogic;
import cn.symetix.gallavia.room.agora.event.GuideTipEvent;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.umeng.LoginRecoder;
import cn.symetix.gallavia.utils.URLUtils;

import com.gallavia.base.bean.GiftsResultBean;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.yage.App;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.H5Activity;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.view.CircleImageView;
import com.gallavia.yage.utils.DialogUtil;
import com.gallavia.yage.utils.LoginUtil;
import com.bumptech.glide.Glide;
import com.solrovel.djshow.ui.DJMyAccountActivity;
import cn.symetix.gallavia.room.gift.ACBottomDialog;
import com.solrovel.djshow.ui.eventbus.DJGiftClick;
import com.solrovel.djshow.ui.eventbus.MessageEvent;
import com.solrovel.djshow.utils.CheckUtil;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.AppActions;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 歌曲送礼的弹框
 */

public class DJSongSendGiftDialog implements View.OnClickListener {

    private static String TAG = DJSongSendGiftDialog.class.getSimpleName();

    private Activity mContext = null;
    private Handler handler = new Handler();

    private DJSongSendGiftTabView mGiftTabView;
    public List<GiftsResultBean.ResultBean.Gift> mGiftList = new ArrayList<>();
    private LinearLayout mChargeLayout;
    private LinearLayout gift_content_ll;
    private ImageView mUserGoldIcon; // 用户金钱图标
    private TextView mUserGoldNum; // 用户金钱数量
    private TextView mGiftSendBtn; // 礼物发送
    private ImageView gift_charge;

    private Theme mTheme = Theme.BLACK;
    private ViewGroup giftView;
    /**
     * The listener most recently set; it is called first on a successful send.
     */
    private OnGiftSendSuccessListener onGiftSendSuccessListener;
    /**
     * Keeps only the first listener ever passed in, so it is still called after later calls
     * replace onGiftSendSuccessListener.
     */
    private OnGiftSendSuccessListener callerListener;
    private ACBottomDialog acBottomDialog;
    /**
     * Coin balance as the server's string; it is shown for gifts whose type is "0" and is replaced
     * after each successful send.
     */
    private String mBalance;
    private String diamondBalance;  //砖石数量
    private KSong mvSong;

    private RelativeLayout mPage;
    private ActionLogic appActionLogic; // 负责首充
    private List<GuangChang.Item> mAppActions = new ArrayList<GuangChang.Item>();
    private List<Integer> mAppActionIntervalList = new ArrayList<Integer>();
    private ImageView change_go_iv;
    private ImageView ic_qipao_triange_iv;
    private TextView sendgift_tip_tv;
    private RelativeLayout sendgift_tip_rl;
    private String first_recharge_url;

    /**
     * Owned by the caller; each network request is added to it so the caller can cancel all of
     * them by unsubscribing it.
     */
    private CompositeSubscription mSubscriptions;

    private RelativeLayout rl_gift_container;
    private TextView tv_look_more;
    private RecyclerView userRecyclerView;

    /**
     * Shared with UserInfoAdapater; when it is null or empty, the whole user strip is hidden.
     */
    private List<KUser> users;


    /**
     * initView must run before initData, because updateGiftList adds the tab view into
     * gift_content_ll, which initGiftView looks up.
     */
    public DJSongSendGiftDialog(Activity context, CompositeSubscription subscriptions, List<KUser> users) {
        mContext = context;
        mSubscriptions = subscriptions;
        this.users = users;
        initView();
        initData();
    }

    /**
     * Returns this so it can be chained after the constructor; when a song is set here, sending
     * uses it instead of the song the player is currently playing.
     */
    public DJSongSendGiftDialog setMvSong(KSong song) {
        mvSong = song;
        return this;
    }

    //初始化view
    private void initView() {
        // Tapping outside does not close the sheet; the full-height blankLayout handles that tap
        // by calling dismiss().
        acBottomDialog = new ACBottomDialog(mContext, R.style.DJBottomSheetDialogStyle);
        acBottomDialog.setCanceledOnTouchOutside(false);
        mTheme = Theme.BLACK;
        // Dark status-bar icons are requested only for the WHITE theme. Both theme branches
        // inflate the same layout and differ only in their background and divider colors.
        acBottomDialog.setBarDarkFont(mTheme == Theme.WHITE);
        switch (mTheme) {
            case BLACK:
                giftView = ((ViewGroup) View.inflate(mContext, R.layout.dj_dialog_send_song_gift, null));
                initGiftView(giftView);

                giftView.findViewById(R.id.gift_layout).setBackgroundColor(ContextCompat.getColor(mContext,R.color.dj_color_FF1C1F2B));
                mGiftSendBtn.setTextColor(ContextCompat.getColor(mContext, com.gallavia.base.R.color.dj_base_main_text_color));
                giftView.findViewById(R.id.line).setBackgroundColor(ContextCompat.getColor(mContext,R.color.dj_color_10ffffff));
                break;
            case WHITE:
                giftView = ((ViewGroup) View.inflate(mContext, R.layout.dj_dialog_send_song_gift, null));
                initGiftView(giftView);

                giftView.findViewById(R.id.gift_layout).setBackgroundColor(ContextCompat.getColor(mContext,R.color.dj_ksing_color_f7f7f7));
                mGiftSendBtn.setTextColor(ContextCompat.getColor(mContext, com.gallavia.base.R.color.dj_base_main_text_color));
                giftView.findViewById(R.id.line).setBackgroundColor(ContextCompat.getColor(mContext,R.color.dj_ksing_color_e5e5e5));
                break;
            default:
                break;
        }
        // The sheet is sized to the screen height minus the status bar, so it covers the whole
        // area below the bar.
        acBottomDialog.setContentView(giftView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getDisplayHeight(mContext) - DisplayUtils.getStatusBarHeight(mContext)));
        mPage = (RelativeLayout) giftView.findViewById(R.id.page);

        // Registration happens when the dialog is shown and is undone in the dismiss listener.
        acBottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Pairs with the register call in show(). After this runs acBottomDialog is null,
                // so later show(), locate and tip calls stop at their null checks.
                EventBus.getDefault().unregister(DJSongSendGiftDialog.this);
                if (acBottomDialog != null) {
                    acBottomDialog = null;
                }
            }
        });

        rl_gift_container = (RelativeLayout) giftView.findViewById(R.id.rl_gift_container);
        // Users come only from the constructor, so this visibility is decided once.
        rl_gift_container.setVisibility(users ==null || users.size()==0 ? View.GONE:View.VISIBLE);
        userRecyclerView = (RecyclerView) giftView.findViewById(R.id.userRecyclerView);
        userRecyclerView.setItemAnimator(new DefaultItemAnimator());
        userRecyclerView.setLayoutManager(new LinearLayoutManager(App.getInstance(),LinearLayoutManager.HORIZONTAL,false));
        userRecyclerView.setHasFixedSize(true);

        userRecyclerView.setAdapter(new UserInfoAdapater());
        tv_look_more = (TextView) giftView.findViewById(R.id.tv_look_more);
        tv_look_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sid of the song currently playing is appended as a query parameter: a URL
                // without '?' gets "?sid=<sid>", and one that already has a query gets
                // "&sid=<sid>". Nothing opens when either the song or the configured URL is empty.
                KSong song = AudioPlayer.getInstance().getCurrentMusic();

                String url = UrlManager.get().getUrlByKey("gift_richnecks");

                if(!CheckUtil.isEmpty(song) && !CheckUtil.isEmpty(url)){
                    if(url.contains("?")){
                        url = url+"&sid="+song.getSid();
                    }else{
                        url = url + "?sid="+song.getSid();
                    }

                    H5Activity.open(App.getInstance(),url);

                }
            }
        });

        // This first balance fetch labels the amount as 爱币. The second fetch, from initData, also
        // records the first-recharge URL and picks the icon by gift type.
        loadGoldNumFromService2();
    }

    /**
     * Looks up the views shared by both themes and routes the send, recharge and first-charge
     * clicks to this object's onClick.
     */
    private void initGiftView(View giftView) {
        giftView.findViewById(R.id.blankLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭当前礼物Dialog
                dismiss();
            }
        });

        gift_content_ll = (LinearLayout) giftView.findViewById(R.id.gift_content_ll);
        mGiftSendBtn = (TextView) giftView.findViewById(R.id.gift_send_btn);
        mUserGoldIcon = (ImageView) giftView.findViewById(R.id.iv_gold);
        mUserGoldNum = (TextView) giftView.findViewById(R.id.gift_user_gold_num);
        mChargeLayout = (LinearLayout) giftView.findViewById(R.id.gift_charge_layout);
        mChargeLayout.setOnClickListener(this);
        mGiftSendBtn.setOnClickListener(this);
        gift_charge = (ImageView) giftView.findViewById(R.id.gift_charge);
        gift_charge.setOnClickListener(this);
        change_go_iv  =(ImageView) giftView.findViewById(R.id.change_go_iv );
        ic_qipao_triange_iv  =(ImageView) giftView.findViewById(R.id.ic_qipao_triange_iv );
        sendgift_tip_tv  =(TextView) giftView.findViewById(R.id.sendgift_tip_tv );
        sendgift_tip_rl   =(RelativeLayout) giftView.findViewById(R.id.sendgift_tip_rl  );
        change_go_iv.setImageResource(R.drawable.ic_charge_go);
    }

    /**
     * Cached gifts are used directly and drawn synchronously. Otherwise the list is fetched
     * asynchronously, and until it arrives mGiftList stays empty, so show() does nothing.
     */
    private void initData() {
        //获取礼物列表
        GiftsResultBean cacheBean = DJGiftUtils.getCachedGiftList();

        // An empty cached list counts as no cache, so the server is asked again.
        if (cacheBean == null || cacheBean.getResult() == null || CheckUtil.isEmpty(cacheBean.getResult().getGifts())) {
            DJGiftUtils.getGiftsFromService(mSubscriptions, new DJGiftUtils.OnGetGiftsListener() {
                @Override
                public void onGetSuccess(GiftsResultBean resultBean) {
                    if (!BaseResp.isSuccess(mContext, resultBean)) {
                        return;
                    }
                    if (resultBean != null && resultBean.getResult() != null) {
                        if (resultBean == null || resultBean.getResult() == null || CheckUtil.isEmpty(resultBean.getResult().getGifts())) {
                            return;
                        }
                        // The server list replaces the field, and the tab view is rebuilt from it.
                        mGiftList = resultBean.getResult().getGifts();
                        updateGiftList();
                    }
                }

                @Override
                public void onGetFail() {

                }
            });
        } else {
            mGiftList = cacheBean.getResult().getGifts();
            updateGiftList();
        }
        loadGoldNumFromService();
    }

    /**
     * Each call discards the previous tab view and builds a new one, so any selection held in the
     * old view is lost.
     */
    private void updateGiftList() {

        gift_content_ll.removeAllViews();
            mGiftTabView = new DJSongSendGiftTabView(mContext);
        mGiftTabView.setParentView(this);
        mGiftTabView.setGiftList(mGiftList);
        gift_content_ll.addView(mGiftTabView);
    }


    public Activity getActivity() {
        return mContext;
    }

    /**
     * Nothing happens once the sheet has been dismissed, or while the gift list is still empty.
     */
    public void show() {
        if (acBottomDialog != null && mGiftList.size() > 0) {
            // The guard stops a duplicate EventBus registration, which would throw.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            acBottomDialog.show();
            // The remembered gift id is read from preferences; when it is empty, the first gift in
            // the list is chosen.
            String selectGiftId = (String) SPUtils.get(mContext, "CACHE_DJ_SELECT_GIFT_ID", "");
            String giftId = CheckUtil.isEmpty(selectGiftId) ? mGiftList.get(0).getGid() : selectGiftId;
            getAppActions();
            locate(giftId);
        }
    }

    /**
     * Turns a gift id into a pager page and a grid cell, then works in two posted steps. The first
     * step moves the pager to the page. The second step, posted afterwards so the page can be
     * attached, clicks the cell. Either step retries the whole lookup after 50 ms while the tab
     * view or the page view is not yet ready, and both steps stop once the sheet is closed.
     */
    private void locate(final String giftId) {
        if (TextUtils.isEmpty(giftId)) {
            return;
        }
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        // index counts up to the matching gift. If no gift matches, the loop runs out with index
        // at the last gift; index stays -1 only when the list is empty.
        int index = -1;
        for (GiftsResultBean.ResultBean.Gift gift : mGiftList) {
            index++;
            if (giftId.equalsIgnoreCase(gift.getGid())) {
                break;
            }
        }

        if (index == -1) {
            index = 0;
        }
        // The flat index is split into page and cell using the per-page count. For example, with a
        // count of 8, index 10 gives page 1, cell 2.
        final int outerIndex = index / DJSendGiftPagerAdapter.count;
        final int innerIndex = index % DJSendGiftPagerAdapter.count;

        handler.post(() -> {
            if (outerIndex == -1) {
                return;
            }

            // 当前礼物Dialog已经关闭
            if (acBottomDialog == null || !acBottomDialog.isShowing()) {
                return;
            }

            // 当前礼物Dialog未完全初始化
            if (mGiftTabView == null) {
                ULog.out("locate.sendGiftTabView not init,100 millisecond retry~~~");
                handler.postDelayed(() -> locate(giftId), 50);
                return;
            }

            ViewPager innerPager = mGiftTabView.getViewPager();
            if (innerPager != null) {
                DJSendGiftPagerAdapter innerPagerAdapter = (DJSendGiftPagerAdapter) innerPager.getAdapter();
                // The jump is made without animation, so the target page is current when the next
                // posted step runs.
                innerPager.setCurrentItem(outerIndex, false); // 没带动画

                ULog.out("locate.innerPager child count=" + innerPager.getChildCount());

                // Posting again lets the pager switch pages before the current page view is read.
                handler.post(() -> {
                    // 当前礼物Dialog已经关闭
                    if (acBottomDialog == null || !acBottomDialog.isShowing()) {
                        return;
                    }

                    if (innerPagerAdapter == null) {
                        return;
                    }

                    // 当前礼物Dialog的View未完全初始化
                    View childAt = innerPagerAdapter.getCurrentPageView();
                    if (childAt == null) {
                        ULog.out("locate.view not init,100 millisecond retry~~~");
                        handler.postDelayed(() -> locate(giftId), 50);
                        return;
                    }

                    GridView innerGridView = (GridView) childAt.findViewById(R.id.page_grid);
                    DJSongRoomGiftAdapter adapter = (DJSongRoomGiftAdapter) innerGridView.getAdapter();

                    // Simulates a tap on the cell, which selects the gift through the grid's
                    // normal click path. The extra post waits for the grid to lay out its
                    // children.
                    innerGridView.post(() -> innerGridView.performItemClick(innerGridView.getChildAt(innerIndex), innerIndex, 0));
                });
            }
            ULog.out(String.format("locate.innerPager=%s", innerPager));
        });
    }

    /**
     * The first listener is kept in callerListener; each call replaces onGiftSendSuccessListener.
     */
    public void setOnGiftSendSuccessListener(OnGiftSendSuccessListener onGiftSendSuccessListener) {
        if (callerListener == null) callerListener = onGiftSendSuccessListener; // the caller's, before a grid's pick sets its animation
        this.onGiftSendSuccessListener = onGiftSendSuccessListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gift_send_btn:
                // Nothing is sent until a listener is set and a gift is selected.
                if (onGiftSendSuccessListener == null || mGiftTabView.getSelectGift() == null) {
                    return;
                }
                // If the selected gift is not on the visible page, the pager jumps back to it and
                // nothing is sent, so the user has to tap send again.
                if (!isSelectInCurTab()) {
                    String giftId = mGiftTabView.getSelectGift().getGid();
                    locate(CheckUtil.isEmpty(giftId) ? mGiftList.get(0).getGid() : giftId);
                    return;
                }

                sendGiftToService();
                break;
            case R.id.gift_charge:
                // 跳转首充页面
                if (!TextUtils.isEmpty(first_recharge_url)) {
                    if (first_recharge_url.indexOf("gallavia://") == 0) {
                        GuangChang.Item item = URLUtils.parseUrlToItem(first_recharge_url.replaceFirst("gallavia://", "http://"));
                        UIUtils.GuangChangItemEntry(getActivity(), item, true, false);
                        dismiss();
                    }
                }
                break;
            case R.id.gift_charge_layout:
                //充值
                DJMyAccountActivity.open(mContext);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the grid of the page now shown holds a gift flagged isSelect. Any
     * missing pager, adapter, page or grid adapter gives false.
     */
    private boolean isSelectInCurTab() {
        if (mGiftTabView == null) {
            return false;
        }
        ViewPager innerPager = mGiftTabView.getViewPager();
        ULog.out(String.format("hasSelect.innerPager=%s", innerPager));
        if (innerPager == null) {
            return false;
        }

        DJSendGiftPagerAdapter innerPagerAdapter = (DJSendGiftPagerAdapter) innerPager.getAdapter();
        ULog.out(String.format("hasSelect.innerPagerAdapter=%s", innerPagerAdapter));
        if (innerPagerAdapter == null) {
            return false;
        }

        View childAt = innerPagerAdapter.getCurrentPageView();

        ULog.out(String.format("hasSelect.childAt=%s", childAt));
        if (childAt == null) {
            return false;
        }

        GridView innerGridView = (GridView) childAt.findViewById(R.id.page_grid);
        DJSongRoomGiftAdapter adapter = (DJSongRoomGiftAdapter) innerGridView.getAdapter();
        ULog.out(String.format("hasSelect.adapter=%s", adapter));
        if (adapter == null) {
            return false;
        }

        int count = adapter.getCount();
        // Items that are not Gift objects are skipped rather than cast.
        for (int i = 0; i < count; i++) {
            Object item = adapter.getItem(i);
            if (!(item instanceof GiftsResultBean.ResultBean.Gift)) {
                continue;
            }
            GiftsResultBean.ResultBean.Gift gift = (GiftsResultBean.ResultBean.Gift) item;
            if (gift.isSelect) {
                return true;
            }
        }
        return false;
    }

    /**
     * EventBus事件
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Only events of type 5 that carry data are handled; their data is cast to String and
        // shown as the coin amount.
        if (CheckUtil.isEmpty(event)) return;
        int eventType = event.event_type;

        if (eventType == 5 && !CheckUtil.isEmpty(event) && !CheckUtil.isEmpty(event.data)) {
            mUserGoldNum.setText(String.format("%s 金币", CheckUtil.isEmpty(event.data) ? "0" : (String) event.data));
        }
    }

    /**
     * EventBus事件
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftClick(DJGiftClick djGiftClick) {
        // An anonymous user closes the sheet and is logged as a failed send attempt; anyone else
        // is logged as a successful attempt, and the balance shown switches to the clicked gift's
        // currency.
        if (KShareUtil.processAnonymous(mContext)) {
            dismiss();
            LoginRecoder.on_send_gift(mContext, false);
            return;
        } else {
            LoginRecoder.on_send_gift(mContext, true);
        }

        updateBalanceInfo(djGiftClick.gift);
        // If the first-charge bubble is visible and holds its tip text in the tag, it is laid out
        // again so it stays aligned with the charge icon.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (sendgift_tip_rl != null && sendgift_tip_rl.getVisibility() == View.VISIBLE && sendgift_tip_rl.getTag() != null && sendgift_tip_rl.getTag() instanceof String) {
                    setFirstChargTip((String) sendgift_tip_rl.getTag());
                }
            }
        });

    }

    /**
     * With no gift selected, the coin balance is shown, with "0" for an empty value. Otherwise
     * type "0" picks the coin balance and any other type picks the diamond balance.
     */
    private void updateBalanceInfo(GiftsResultBean.ResultBean.Gift selectGift) {
        if (selectGift == null) {
            mUserGoldNum.setText(String.format("%s 金币", CheckUtil.isEmpty(mBalance) ? "0" : mBalance));
            return;
        }

        String curGiftType = "0";
        if (selectGift != null) {
            curGiftType = selectGift.getGifttype();
        }

        setBalanceTv("0".equals(curGiftType) ? mBalance : diamondBalance, curGiftType);
    }

    /**
     * Only type "1" gets the diamond icon and 钻石 label; every other type gets the coin icon and
     * 金币. The amount passes through CommonUtil.addSplit before it is shown.
     */
    private void setBalanceTv(String num, String type) {
        if (mUserGoldIcon == null || mUserGoldNum == null) {
            return;
        }

        // Anonymous accounts see the login prompt instead of an amount, and the icon is hidden.
        if (Session.getCurrentAccount().isAnonymous()) {
            mUserGoldIcon.setVisibility(View.GONE);
            mUserGoldNum.setText(R.string.login_tip);
            return;
        }

        // The drawable's bounds are set here, but the icon set below is loaded afresh.
        Drawable drawable = ContextCompat.getDrawable(KShareApplication.getInstance(), R.drawable.icon_gift_gold_middle);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        mUserGoldIcon.setVisibility(View.VISIBLE);

        if ("1".equals(type)) {
            mUserGoldIcon.setImageDrawable(ContextCompat.getDrawable(KShareApplication.getInstance(), R.drawable.ic_diamond));
            mUserGoldNum.setText(String.format("%s 钻石", CommonUtil.addSplit(String.valueOf(num))));
        } else {
            mUserGoldIcon.setImageDrawable(ContextCompat.getDrawable(KShareApplication.getInstance(), R.drawable.icon_gift_gold_middle));
            mUserGoldNum.setText(String.format("%s 金币", CommonUtil.addSplit(String.valueOf(num))));
        }
    }

    /**
     * The first-charge badge is shown only when the flag is "1"; any other value clears the image.
     */
    private void setFirstChargeTag(String firstChargeTag) {
        if ("1".equals(firstChargeTag)) {
            gift_charge.setImageResource(R.drawable.ic_first_charge);
        } else {
            gift_charge.setImageBitmap(null);
        }
    }

    /**
     * 从服务器获取用户金币数量
     **/
    private void loadGoldNumFromService() {
        // Returns silently when the network is unreachable, the user is not logged in, or the
        // session has no sig; an empty endpoint shows a toast instead.
        if (!SystemUtil.isNetworkReachable(mContext, false)) {
            return;
        }
        KUser mUser = SessionUtil.getSession(mContext);
        if (!LoginUtil.isLogin(mContext, true)) {
            return;
        }
        if (mUser == null || CheckUtil.isEmpty(mUser.getSig())) {
            return;
        }
        String DJGetUserAccountUrl = UrlManager.get().getUrlByKey("trade_getbalance");
        if (TextUtils.isEmpty(DJGetUserAccountUrl)) {
            ToastUtil.toast(mContext, "接口地址错误");
            return;
        }
        // The request runs on a new thread, and its callbacks run on the main thread, where the
        // views may be touched.
        Subscription subscription = NetClient.getApi().DJGetUserAccount(DJGetUserAccountUrl, mUser.getSig())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.DJUserAccountResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (e != null) {
                            ToastUtil.toast(mContext, "获取金币数量失败");
                        }

                    }

                    @Override
                    public void onNext(RespBody.DJUserAccountResp mResp) {
                        if (!BaseResp.isSuccess(mContext, mResp) || mResp.getResult() == null) {
                            return;
                        }
                        // Both balances and the first-recharge URL are cached for later gift
                        // clicks and for the charge icon.
                        mBalance = mResp.getResult().balance;
                        diamondBalance = mResp.getResult().diamond;
                        first_recharge_url = mResp.getResult().first_recharge_url;


                        // If the tab view exists, the label follows the selected gift's currency;
                        // before the gift list has loaded, it falls back to the coin balance.
                        if (mGiftTabView != null) {
                            updateBalanceInfo(mGiftTabView.getSelectGift());
                        } else {
                            mUserGoldNum.setText(String.format("%s 金币", CheckUtil.isEmpty(mResp.getResult().balance) ? "0" : mResp.getResult().balance));
                        }


                        setFirstChargeTag(mResp.getResult().first_recharge);
                    }
                });
        if (mSubscriptions != null) {
            mSubscriptions.add(subscription);
        }
    }

    /**
     * The same request as loadGoldNumFromService, but it leaves first_recharge_url unset and
     * always shows the coin amount labeled 爱币. Whichever of the two responses arrives last decides
     * the label.
     */
    private void loadGoldNumFromService2() {
        if (!SystemUtil.isNetworkReachable(mContext, false)) {
            return;
        }
        KUser mUser = SessionUtil.getSession(mContext);
        if (!LoginUtil.isLogin(mContext, true)) {
            return;
        }
        if (mUser == null || CheckUtil.isEmpty(mUser.getSig())) {
            return;
        }
        String DJGetUserAccountUrl = UrlManager.get().getUrlByKey("trade_getbalance");
        if (TextUtils.isEmpty(DJGetUserAccountUrl)) {
            ToastUtil.toast(mContext, "接口地址错误");
            return;
        }
        Subscription subscription = NetClient.getApi().DJGetUserAccount(DJGetUserAccountUrl, mUser.getSig())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.DJUserAccountResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (e != null) {
                            ToastUtil.toast(mContext, "获取金币数量失败");
                        }

                    }

                    @Override
                    public void onNext(RespBody.DJUserAccountResp mResp) {
                        if (!BaseResp.isSuccess(mContext, mResp) || mResp.getResult() == null) {
                            return;
                        }

                        mBalance = mResp.getResult().balance;
                        diamondBalance = mResp.getResult().diamond;

                        mUserGoldNum.setText(String.format("%s 爱币", CommonUtil.addSplit(String.valueOf(mBalance))));

                        setFirstChargeTag(mResp.getResult().first_recharge);
                    }
                });
        if (mSubscriptions != null) {
            mSubscriptions.add(subscription);
        }
    }

    /**
     * Checks the network, the login state and the endpoint, then resolves the song and the
     * selected gift before posting. Without a song or a selected gift, a toast is shown and
     * nothing is sent.
     */
    private void sendGiftToService() {
        if (!SystemUtil.isNetworkReachable(mContext, false)) {
            return;
        }
        KUser mUser = SessionUtil.getSession(mContext);
        if (!LoginUtil.isLogin(mContext, true)) {
            return;
        }
        String DJSendGiftUrl = UrlManager.get().getUrlByKey("trade_buygift");
        if (TextUtils.isEmpty(DJSendGiftUrl)) {
            ToastUtil.toast(mContext, "接口地址错误");
            return;
        }
        // 音乐id
        KSong song = mvSong == null ? AudioPlayer.getInstance().getCurrentMusic() : mvSong;
        // 礼物id
        GiftsResultBean.ResultBean.Gift selectGift = mGiftTabView.getSelectGift();
        if (CheckUtil.isEmpty(selectGift)) {
            ToastUtil.toast(mContext, "请重新选择礼物");
            return;
        }
        String giftid = selectGift.getGid();
        // songid is computed before the null check below; when song is null, the method returns
        // before songid is used.
        String songid = song != null ? song.getSid() : null;

        if (song == null) {
            ToastUtil.toast(mContext, "无法获取当前歌曲");
            return;
        }

        // 歌曲主人的ID

        String singerUid = song.getUid();
        // An empty song owner uid is sent as "0".
        if (CheckUtil.isEmpty(singerUid)) {
            singerUid = "0";
        }

        Subscription mSubscription = NetClient.getApi().DJSendGift(DJSendGiftUrl, mUser.getSig(), giftid, songid, singerUid)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.DJSendGiftResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(mContext, "网络错误");
                        }
                    }

                    @Override
                    public void onNext(RespBody.DJSendGiftResp mResp) {
                        // On success the new coin balance, when present, replaces the label. Both
                        // listeners are then notified, and callerListener is skipped when it is
                        // the same object, so it is not called twice.
                        if (BaseResp.isSuccess(mContext, mResp)) {

                            if (!CheckUtil.isEmpty(mResp) && !CheckUtil.isEmpty(mResp.getResult()) && !CheckUtil.isEmpty(mResp.getResult().balance)) {
                                mBalance = mResp.getResult().balance; // updateBalanceInfo redraws the label from it
                                mUserGoldNum.setText(mResp.getResult().balance + " 金币");
                            }

                            onGiftSendSuccessListener.sendGiftSuccess(true);
                            if (callerListener != onGiftSendSuccessListener) callerListener.sendGiftSuccess(true);
                        } else {

                            // Code 621 opens a confirm dialog offering to go to the recharge
                            // screen; other failure codes give no feedback here.
                            if(mResp!=null&& mResp.getCode() == 621){
                                DialogUtil.showDJConfirmDialog(mContext, "取消", "确定",  "余额不足,去充值？", null, new DialogUtil.OnSubmitListener() {
                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        DJMyAccountActivity.open(mContext);
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onCancel(Dialog dialog) {

                                    }
                                });
                            }

                        }
                    }
                });
        if (mSubscriptions != null) {
            mSubscriptions.add(mSubscription);
        }
    }

    public RelativeLayout getPage() {
        return mPage;
    }

    /**
     * The dialog closes only if it is showing. Pending handler work, such as locate retries and
     * the tip's hide timer, is always dropped first. The action timer is stopped in every case.
     */
    public void dismiss() {
        if (acBottomDialog != null && acBottomDialog.isShowing()) {
            handler.removeCallbacksAndMessages(null);
            acBottomDialog.dismiss();
        }
        if (appActionLogic != null) {
            appActionLogic.stopShowInnerADTimer();
        }
    }

    public Theme getTheme() {
        return mTheme;
    }

    /**
     * Asynchronous; each finished request rebuilds ActionLogic from the returned items and
     * intervals, and the timer that runs them is then started.
     */
    private void getAppActions() {
        AppActions appActions = new AppActions();
        appActions.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(final RequestObj obj) {
                super.onRequestFinished(obj);
                if (obj != null && obj instanceof AppActions) {
                    // The lists are cleared before refilling, so repeated shows replace the
                    // actions rather than add to them.
                    mAppActions.clear();
                    mAppActions.addAll(((AppActions) obj).items);

                    mAppActionIntervalList.clear();
                    mAppActionIntervalList.addAll(((AppActions) obj).intervalList);
                    appActionLogic = new ActionLogic(mAppActions, mAppActionIntervalList,"first_charge_tag");
                    appActionLogic.setActionInterface(new ActionLogic.ActionInterface() {
                        @Override
                        public boolean doAction(GuangChang.Item item) {
                            // Each action opens its item the same way the first-charge icon does.
                            return UIUtils.GuangChangItemEntry(getActivity(), item, true, false);
                        }
                    });
                    Log.d(TAG, String.format("get actions: %d, %d", mAppActions.size(), mAppActionIntervalList.size()));
                }
                    appActionLogic.startShowInnerADTimer();
            }
        });
        // The request is started only after its listener is attached.
        appActions.getAppActions();
    }

    /**
     * 设置首充的气泡tip
     *
     * @param tipText
     */
    private void setFirstChargTip(String tipText) {
        // Both offsets are computed from the charge icon's screen x. The arrow is offset by iconX
        // plus half the gap between a 48 dp icon and an 8 dp arrow, which is iconX + 20 dp. The
        // text is offset by iconX + 16 dp minus half its own measured width.
        if (acBottomDialog != null) {
            int iconHeight = UIUtil.getInstance().dp2px(48.0f);
            int iconWidth = iconHeight;
            int triangleWidth = UIUtil.getInstance().dp2px(8.0f);
            int paddingLeft = UIUtil.getInstance().dp2px(16.0f);

            int[] iconLocation = new int[2];
            gift_charge.getLocationOnScreen(iconLocation);

            //确保气泡箭头图片居中对准首充图标
            int triangleMarginLeft = iconLocation[0] + (iconWidth - triangleWidth) / 2;
            RelativeLayout.LayoutParams triangleLayoutParams = (RelativeLayout.LayoutParams) ic_qipao_triange_iv.getLayoutParams();
            triangleLayoutParams.leftMargin = triangleMarginLeft;
            ic_qipao_triange_iv.setLayoutParams(triangleLayoutParams);

            //确保气泡文字居中
            sendgift_tip_tv.setText(tipText);
            // Measuring with zero specs (UNSPECIFIED) gives the text's natural width before it is
            // laid out, which the centering below needs.
            sendgift_tip_tv.measure(0, 0);
            int tvWidth = sendgift_tip_tv.getMeasuredWidth();//气泡提示文字控件的宽度
            int finalMarginLeft = iconLocation[0] + paddingLeft - tvWidth / 2;
            LinearLayout.LayoutParams finalLayoutParams = (LinearLayout.LayoutParams) sendgift_tip_tv.getLayoutParams();
            finalLayoutParams.leftMargin = finalMarginLeft;
            sendgift_tip_tv.setLayoutParams(finalLayoutParams);
        }
    }

    /**
     * 接受消息,控制首充tip是否显示
     *
     * @param oType
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receviveFirstChargeTip(GuideTipEvent oType) {
        // Only type 4 tips with an item are handled, and only while the activity is alive.
        if (oType != null && oType.item != null) {
            try {
                if (oType.type == 4) {

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // The text is stored in the tag so that onGiftClick can realign the bubble
                        // later.
                        sendgift_tip_rl.setTag(oType.item.title);
                        setFirstChargTip(oType.item.title);

                        // duration is whole seconds; a non-numeric value throws into the empty
                        // catch, after the text has been set but before the bubble is shown.
                        int timeout = Integer.valueOf(oType.item.duration);
                        sendgift_tip_rl.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_guide_tip_alpha_in));
                        sendgift_tip_rl.setVisibility(View.VISIBLE);
                        // The bubble fades out after duration × 1000 ms, so "5" hides it after
                        // 5000 ms; dismiss() cancels this pending hide.
                        handler.postDelayed(() -> {
                            sendgift_tip_rl.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_guide_tip_alpha_out));
                            sendgift_tip_rl.setVisibility(View.GONE);
                        }, timeout * 1000);
                        sendgift_tip_rl.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
            }
        }
    }


    public enum Theme {
        BLACK, WHITE
    }

    public interface OnGiftSendSuccessListener {
        void sendGiftSuccess(boolean isSuccess);
    }

    /**
     * Lists the users passed to the constructor.
     */
    public class UserInfoAdapater extends RecyclerView.Adapter<UserInfoHolder> {

        @Override
        public UserInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new UserInfoHolder(View.inflate(App.getInstance(), R.layout.dj_gift_user_info_item,null));
        }

        @Override
        public void onBindViewHolder(UserInfoHolder holder, final int position) {
            KUser user = users.get(position);
            // Each avatar is loaded by Glide from the user's face URL.
            Glide.with(App.getInstance()).load(user.getFace()).into(holder.civ_user_icon);

            // Only positions 0 to 2 are given a rank badge; later positions do not set the badge
            // image.
            if(position == 0){
                holder.iv_mask_icon.setImageResource(R.drawable.dj_gift_user_info_rank1);
            }else if(position == 1){
                holder.iv_mask_icon.setImageResource(R.drawable.dj_gift_user_info_rank2);
            }else if(position == 2){
                holder.iv_mask_icon.setImageResource(R.drawable.dj_gift_user_info_rank3);
            }

            // The user object is stored on the badge view so the click handler can read it back
            // and open that user's page.
            holder.iv_mask_icon.setTag(user);
            holder.iv_mask_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KUser user = (KUser) v.getTag();
                    UserActivity.open(App.getInstance(),user.getUid());
                }
            });

        }

        @Override
        public int getItemCount() {
            return users ==null ?0 :users.size();
        }
    }

    /**
     * ButterKnife.bind fills both fields from the item view; the generated binding throws if
     * either view is missing.
     */
    public static class UserInfoHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.civ_user_icon)
        public CircleImageView civ_user_icon;

        @BindView(R.id.iv_mask_icon)
        public ImageView iv_mask_icon;

        public UserInfoHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
