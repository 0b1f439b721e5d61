/*
 * Shows a profile page for either the logged-in user or another user, with a collapsing header, a
 * tabbed pager of child lists, follow and blacklist controls, avatar upload and local audio
 * import. The uid argument is compared with the session user to choose between the owner layout
 * and the visitor layout. updateUserInfo decides which user to show; queryUserInfoFromServer and
 * queryRelationShipFromServer fetch data asynchronously, and their results return through
 * updateUserInfo(KUser, boolean) and updateRelationShip into updateTopUserInfoUI, which redraws
 * the header. Pull-to-refresh and load-more are handed to the current pager child when it is a
 * RefreshBaseFragment. The fields currentUser, relationShip, adapter, isPlaying and lastRecordKey
 * carry state between lifecycle, network and click callbacks, and each receiver or listener
 * registered in a lifecycle callback is removed in the matching teardown callback.
 */
package com.solrovel.djaichang.ui.frgment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.gallavia.blackbeauty.main.api.MvRoomAPI;
import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.gallavia.ffmpeg.FFcommandExecuteResponseHandler;
import cn.gallavia.ffmpeg.FFmpeg;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.messagecenter.MessageCenter;
import cn.symetix.gallavia.pay.ChargeVipActivity;
import cn.symetix.gallavia.room.RoomRordActivity;
import cn.symetix.gallavia.room.gift.CarGiftActivity;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.ui.MultiWebViewActivity;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.utils.CameraUtil;
import cn.symetix.gallavia.utils.DialogManager;
import cn.symetix.gallavia.utils.TitleController;
import cn.symetix.gallavia.widget.IdentityView;
import cn.symetix.gallavia.widget.MaskPopupWindow;
import cn.symetix.gallavia.widget.PendantView;
import cn.symetix.gallavia.zone.IconPreviewActivity;
import cn.symetix.gallavia.zone.pendant.PendantFragment;

import com.gallavia.base.bean.KMenu;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.StringUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.base.widget.xtablayout.XTabLayout;
import com.gallavia.gles.videoplayer.IjkVideoPlayer;
import com.gallavia.ksing.utils.DialogUtil;
import com.gallavia.ksing.utils.FileUtils;
import com.gallavia.yage.App;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.MessageCenterService;
import com.gallavia.yage.ui.BanZouDownloadPagerActivity;
import com.solrovel.gallavia.ui.DJAC_SimpleUserListActivity;
import com.gallavia.yage.ui.FansListActivity;
import com.gallavia.yage.ui.FollowingListActivity;
import com.gallavia.yage.ui.H5Activity;
import com.gallavia.yage.ui.LoginActivity;
import com.gallavia.yage.ui.MyRecordActivity;
import com.gallavia.yage.ui.SettingsActivity;
import com.gallavia.yage.ui.UserInfoActivity;
import com.gallavia.yage.ui.adapter.MainMyFragmentAdapter;
import com.gallavia.yage.ui.fragment.HomeTabBaseFragment;
import com.gallavia.yage.ui.fragment.RefreshBaseFragment;
import com.gallavia.yage.ui.view.CustomTabLayout;
import com.gallavia.yage.ui.view.ZoneAnimationImageView;
import com.gallavia.yage.utils.LoginUtil;
import com.gallavia.yage.utils.LooperUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.gun0912.tedpermission.TedPermissionResult;
import com.solrovel.gallavia.ui.DJAC_MessageActivity;
import com.solrovel.djaichang.ui.view.MyZoneGridView;
import com.solrovel.djaichang.ui.view.SimpleAlbumsViewNew;
import com.solrovel.djshow.mananger.CommonDataManager;
import com.solrovel.djshow.mananger.DJBlackSheetManager;
import com.solrovel.djshow.ui.DJGiftRecordActivity;
import cn.gallavia.blackbeauty.login.activity.EnterPhoneActivity;
import cn.gallavia.blackbeauty.login.fragment.EnterPhoneFragment;
import com.solrovel.djshow.ui.DJUserSongEditActivity;
import com.solrovel.djshow.ui.fragment.DJImportAudioFragment;
import com.solrovel.djshow.utils.CheckUtil;
import com.solrovel.djshow.utils.DJUtils;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.CommonFragmentActivity;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Extension;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.SimpleUserList;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.requestobjs.UserList;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tedpark.tedpermission.rx1.TedRxPermission;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.dortevel.fastapi.API;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DJMainMyPagerFragment extends HomeTabBaseFragment implements View.OnClickListener, DJBlackSheetManager.AddOrDeleteListener {
    /**
     * Bundle keys read back in onActivityCreated. PARAM_FROM_USER_ACTIVITY reads as false when
     * absent, which is what the one-argument newInstance produces.
     */
    private static final String PARAM_UID = "PARAM_UID";
    private static final String PARAM_FROM_USER_ACTIVITY = "PARAM_FROM_USER_ACTIVITY";
    private static final String PARAM_PLAY_TYPE = "PARAM_PLAY_TYPE";
    private static final String TAG = "MainMyPagerFragment";
    /**
     * Values for PARAM_PLAY_TYPE. On first adapter setup TYPE_SONG selects pager page 0, and any
     * other value selects page 1.
     */
    public static final int TYPE_SONG = 1;
    public static final int TYPE_VIDEO = 2;
    /**
     * Overwritten from the arguments in onActivityCreated, with TYPE_VIDEO as the fallback when
     * the key is missing.
     */
    private int currentType = TYPE_VIDEO;
    /**
     * Request code checked in onActivityResult; a result with this code shows and uploads the
     * image held in scrolFile.
     */
    public static final int PHOTORESOULT = 4;
    /**
     * Holds the file returned by CameraUtil.gotoSysCamera, which is handed back to
     * CameraUtil.onActivityResult when the camera or album result arrives.
     */
    public File cameraFile;
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.user_id_tv)
    TextView idTv;
    @BindView(R.id.hover_ll)
    LinearLayout hoverLL;
    @BindView(R.id.user_sign_ll)
    LinearLayout userSignLl;
    @BindView(R.id.user_sign_iv)
    ImageView userSignIv;
    @BindView(R.id.user_sign_tv)
    TextView userSignTv;
    @BindView(R.id.signature_tv)
    TextView signatureTv;
    @BindView(R.id.user_info_ll)
    LinearLayout userInfoLL;
    @BindView(R.id.login_btn)
    Button loginBtn;
    @BindView(R.id.user_icon_iv)
    ZoneAnimationImageView iconIv;
    @BindView(R.id.user_name_tv)
    TextView nameTv;
    @BindView(R.id.user_sex_iv)
    ImageView userSexIv;
    @BindView(R.id.user_fans_count_tv)
    TextView fansCountTv;
    @BindView(R.id.user_follower_count_tv)
    TextView followerCountTv;
    @BindView(R.id.user_gift_count_tv)
    TextView giftCountTv;
    @BindView(R.id.song_more_btn)
    AppCompatImageButton moreBtn;
    @BindView(R.id.remind_btn)
    AppCompatImageButton remindBtn;
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @BindView(R.id.toolbar_rl)
    LinearLayout toolbarRL;
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.setting_rl)
    RelativeLayout settingRL;
    @BindView(R.id.user_relation_ll)
    LinearLayout relationLl;
    @BindView(R.id.gifts_ll)
    LinearLayout giftLayout;
    @BindView(com.gallavia.base.R.id.container)
    ViewGroup container;
    @BindView(R.id.main_tl_rl)
    RelativeLayout mainTLRL;
    @BindView(R.id.main_tl)
    CustomTabLayout mainTL;

    @BindView(R.id.fans_info_rl)
    RelativeLayout fansInfoRl;
    @BindView(R.id.setting_tag_iv)
    ImageView settingTagIv;
    @BindView(R.id.fans_tag_iv)
    ImageView fansTagIv;
    @BindView(R.id.fans_ll)
    LinearLayout fansLL;
    @BindView(R.id.following_ll)
    LinearLayout followingLL;

    @BindView(R.id.main_my_vp)
    ViewPager mainVp;
    @BindView(R.id.tv_zone_head_message_bg)
    View tv_zone_head_message_bg;
    @BindView(R.id.tv_zone_head_follow_bg)
    View tv_zone_head_follow_bg;
    @BindView(R.id.tv_zone_head_follow)
    TextView tv_zone_head_follow;
    @BindView(R.id.tv_zone_head_message)
    TextView tv_zone_head_message;
    @BindView(R.id.ll_level_info)
    LinearLayout userLevelInfo;
    @BindView(R.id.pv_head)
    PendantView pendantView;
    @BindView(R.id.myZoneGridView)
    MyZoneGridView myZoneGridView;

    @BindView(R.id.simpleAlbumsView)
    SimpleAlbumsViewNew useAlbumsView;

    /**
     * Uid of the profile being shown. When the page is not opened from a user activity,
     * updateUserInfo may replace it with the session uid.
     */
    private String uid;
    /**
     * Pager adapter. Setting it to null makes refreshPageData build a new one, as happens after
     * the session user's auth changes or the shown uid is switched.
     */
    private MainMyFragmentAdapter adapter;
    private boolean isFromUserActivity;
    /**
     * User whose data fills the header. While it is null, updateTopUserInfoUI shows the logged-out
     * layout.
     */
    private KUser currentUser;
    /**
     * Header height in pixels: 250dp for the owner's page and 150dp for any other page.
     */
    private int topHeight;
    private boolean isShowFansTag;
    /**
     * Together with lastRecordKey, records whether the shared video player was playing, and which
     * item it held, when this page was hidden or paused, so that only that same item is resumed.
     */
    private boolean isPlaying = false;
    private String lastRecordKey;
    /**
     * Live room id from the last live-state query. The avatar click handler reads it once the
     * avatar has been switched into the live-playing state.
     */
    String rid;
    /**
     * Local-broadcast receiver for ACTION_COMMON_NOTIFY, registered in onCreate and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver notifyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                switch (action) {
                    case "ACTION_COMMON_NOTIFY":
                        // The counters are static values from SessionUtil. A fans count above zero
                        // turns the fans badge on, and setShowFansTag redraws only when that flag
                        // actually changes.
                        int notifyFansCount = SessionUtil.getStaticInfo().fans;
                        setShowFansTag(notifyFansCount > 0);
                        KUser tuser = SessionUtil.getSession(context);
                        int invitCount = intent == null ? 0 : intent.getIntExtra("PARAM_AMOUNT_INVITE", 0);
                        // The settings badge shows when the session user reports a notification or
                        // the broadcast carries a positive invite count. For example, isShowNotify
                        // false with PARAM_AMOUNT_INVITE 2 still gives VISIBLE.
                        boolean isShowIcon = tuser != null && tuser.isShowNotify(context);
                        isShowIcon = isShowIcon || invitCount > 0;
                        int songReplyCount = SessionUtil.getStaticInfo().reply;
                        int songChangeCount = SessionUtil.getStaticInfo().song_reply;
                        int songReplyBroadCount = intent == null ? 0 : intent.getIntExtra("PARAM_AMOUNT_SONG_REPLY", 0);
                        settingTagIv.setVisibility(isShowIcon ? View.VISIBLE : View.INVISIBLE);
                        int notifyMessageCount = SessionUtil.getStaticInfo().notifyMessage;
                        int recevingGiftCount = SessionUtil.getStaticInfo().notifyRecevingGift;
                        int notify_lixian = SessionUtil.getStaticInfo().notifyLixian;
                        // Sums seven unread counters. Any positive total reloads the grid's unread
                        // count from MessageCenter; the sum itself is not displayed.
                        int allSum = notifyMessageCount + SessionUtil.getStaticInfo().notifyGiftUnRead + recevingGiftCount + notify_lixian + songReplyCount + songChangeCount + SessionUtil.getStaticInfo().notifyZanUnRead;
                        if (allSum > 0) {
                            getMessageUnRead();
                        }

                        break;

                    default:
                        break;
                }
            }
        }
    };
    /**
     * Activity-level receiver for the more-menu broadcast. It is created and registered in
     * onActivityCreated and unregistered in onDestroyView, so each view creation gets a fresh
     * instance.
     */
    ShowMoreMenuReciever showMoreMenuReciever;

    public DJMainMyPagerFragment() {
    }

    /**
     * Factory that carries the target uid, the caller flag and the starting tab type in the
     * arguments bundle.
     */
    public static DJMainMyPagerFragment newInstance(String uid, boolean isFromUserActivity, int type) {
        DJMainMyPagerFragment fragment = new DJMainMyPagerFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_UID, uid);
        args.putBoolean(PARAM_FROM_USER_ACTIVITY, isFromUserActivity);
        args.putInt(PARAM_PLAY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves PARAM_FROM_USER_ACTIVITY unset, so the fragment acts as the main tab and may switch
     * to the logged-in user.
     */
    public static DJMainMyPagerFragment newInstance(String uid) {
        DJMainMyPagerFragment fragment = new DJMainMyPagerFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_UID, uid);
        args.putInt(PARAM_PLAY_TYPE, TYPE_VIDEO);//默认跳转到视频列表tab
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bd = getArguments();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_COMMON_NOTIFY");
        // Registration is skipped when no activity is attached; onDestroy likewise unregisters
        // only when an activity is present.
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notifyBroadcastReceiver, filter);
        }
        // Paired with unregisterListener in onDestroy. Blacklist results arrive through
        // onAddSuccess and onDeleteSuccess.
        DJBlackSheetManager.getInstance().registerListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            // Undoes the registration made in onActivityCreated, which runs once per view
            // creation.
            getActivity().unregisterReceiver(showMoreMenuReciever);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments are read here, so getArguments must be non-null; both newInstance
        // factories set it.
        uid = getArguments().getString(PARAM_UID);
        isFromUserActivity = getArguments().getBoolean(PARAM_FROM_USER_ACTIVITY);
        currentType = getArguments().getInt(PARAM_PLAY_TYPE, TYPE_VIDEO);
        //        更多菜单
        showMoreMenuReciever = new ShowMoreMenuReciever();
        if (getActivity() != null) {
            // Registered on the activity rather than through LocalBroadcastManager, so it is
            // matched by the activity-level unregister in onDestroyView.
            getActivity().registerReceiver(showMoreMenuReciever, new IntentFilter("BROADCAST_ZONE_SHOW_MOREMENU"));
        }
        mainTL.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Load-more is enabled only on the first two pages. For example, selecting index 2
                // disables it.
                if (mainVp.getCurrentItem() <= 1) {
                    refreshLayout.setEnableLoadMore(true);
                } else {
                    refreshLayout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                // Tapping the already selected tab starts a pull-to-refresh of the page.
                if (refreshLayout != null) {
                    refreshLayout.autoRefresh();
                }
            }
        });
        KUser tuser = SessionUtil.getSession(getActivity());

        boolean isStaticMainOwner = false;
        // Owner check: both uids must be non-empty and equal. The result sets the header height
        // and the isStaticMainOwner flag passed to the first adapter.
        if (tuser != null && !TextUtils.isEmpty(tuser.getUid()) && !TextUtils.isEmpty(uid) && uid.equals(tuser.getUid())) {
            topHeight = DisplayUtil.dp2px(getActivity(), 250);
            isStaticMainOwner = true;
        } else {
            isStaticMainOwner = false;
            topHeight = DisplayUtil.dp2px(getActivity(), 150);
        }
        // Each header scroll step feeds changeColorToHead, which fades the toolbar.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                LogUtil.d("verticalOffset :" + verticalOffset + "   topHeight:" + topHeight);
                changeColorToHead(verticalOffset);
            }
        });
        //background透明
        toolbarRL.getBackground().mutate().setAlpha(0);
        // Caps the name width at the screen width minus 174dp, leaving room for the other items in
        // that header row.
        nameTv.setMaxWidth(UIUtil.getInstance().getmScreenWidth() - UIUtil.getInstance().dp2px(174));
        // updateUserInfo sets currentUser synchronously only for the owner's page, and
        // getUserProfile needs it. For other users, getUserProfile runs again once
        // queryUserInfoFromServer returns.
        updateUserInfo();
        getUserProfile();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final @NonNull RefreshLayout refreshLayout) {
                // Delegates to the current pager child when it is a RefreshBaseFragment; the
                // child's onFinish callback closes the spinner after 100 ms.
                if (mainVp != null && adapter != null) {
                    Fragment fragment = adapter.getFragment(mainVp.getCurrentItem());
                    if (fragment != null && fragment instanceof RefreshBaseFragment) {
                        RefreshBaseFragment refreshBaseFragment = (RefreshBaseFragment) fragment;
                        refreshBaseFragment.onRefresh(new RefreshBaseFragment.OnRefreshEventListener() {
                            @Override
                            public void onFinish() {
                                refreshLayout.finishRefresh(100);
                            }
                        });
                    } else {
                        // Otherwise rebuilds the adapter with isStaticMainOwner false, selects
                        // page 1 and reruns this listener after 200 ms, by which time the child
                        // page can be looked up.
                        adapter = new MainMyFragmentAdapter(getChildFragmentManager(), uid, false, false);
                        mainVp.setAdapter(adapter);
                        mainTL.setupWithViewPager(mainVp);
                        adapter.notifyDataSetChanged();
                        mainVp.setCurrentItem(1);
                        mainVp.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onRefresh(refreshLayout);
                            }
                        }, 200);
                    }
                }
                // Runs after either branch: it asks MessageCenterService to refresh notifications,
                // closes the spinner and refreshes the unread count. The spinner can therefore
                // close before a delegated child refresh finishes.
                MessageCenterService.startCommand(DJMainMyPagerFragment.this.getContext(), "ACTION_NOTIFY_REFRESH");
                refreshLayout.finishRefresh(100);
                getMessageUnRead();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                // Load-more follows the same delegation as refresh, but returns before the
                // fallback finish when a child has taken the request.
                if (mainVp != null && !CheckUtil.isEmpty(adapter)) {
                    Fragment fragment = adapter.getFragment(mainVp.getCurrentItem());
                    if (fragment != null && fragment instanceof RefreshBaseFragment) {
                        RefreshBaseFragment refreshBaseFragment = (RefreshBaseFragment) fragment;
                        refreshBaseFragment.onLoadMore(new RefreshBaseFragment.OnLoadMoreEventListener() {
                            @Override
                            public void onFinish() {
                                refreshLayout.finishLoadMore(100);
                            }

                            @Override
                            public void stopLoad(boolean isStop) {
                                // When a child reports isStop true, load-more stays off until a
                                // tab selection or onRefresh turns it back on.
                                refreshLayout.setEnableLoadMore(!isStop);
                            }
                        });
                        return;
                    }
                }
                // Reached when there is no adapter or the current page is not a
                // RefreshBaseFragment; finishing here stops the spinner from hanging.
                refreshLayout.finishLoadMore(100);
            }
        });
        // The adapter may already exist when the view is recreated. Otherwise the first page
        // follows PARAM_PLAY_TYPE: TYPE_SONG gives page 0 and TYPE_VIDEO gives page 1.
        if (adapter == null) {
            adapter = new MainMyFragmentAdapter(getChildFragmentManager(), uid, false, isStaticMainOwner);
            mainVp.setAdapter(adapter);
            mainTL.setupWithViewPager(mainVp);
            adapter.notifyDataSetChanged();
            mainVp.setCurrentItem(currentType == TYPE_SONG ? 0 : 1);
        }
    }

    /**
     * Fades the toolbar background in over the first 50dp of collapse and shows the title only at
     * full opacity. Example at 3 px per dp: 50dp is 150 px, so an offset of -75 gives 75/150*255 =
     * 127 with the title hidden, and -150 or beyond clamps to 255 with the title shown. The
     * background is mutated first so that only this view's drawable changes alpha.
     */
    private void changeColorToHead(int verticalOffset) {
        // Guards against the bound title view being null when the offset callback fires.
        if (toolbarTitleTv == null) {
            return;
        }
        int alpha = (int) ((Math.abs(verticalOffset * 1.0f) / DisplayUtil.dp2px(getActivity(), 50) * 255));
        if (alpha > 255) {
            alpha = 255;
        } else if (alpha < 0) {
            alpha = 0;
        }
        if (alpha == 255) {
            toolbarTitleTv.setVisibility(View.VISIBLE);
        } else {
            toolbarTitleTv.setVisibility(View.INVISIBLE);
        }

        //background渐变相关
        toolbarRL.getBackground().mutate().setAlpha(alpha);
    }

    /**
     * Public way to select a pager page; it has no effect before the pager view is bound.
     */
    public void setCurrentItem(int position) {
        if (mainVp != null) {
            mainVp.setCurrentItem(position);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Resumes only if the player was playing when hidden and still holds the same key, so
            // an item started elsewhere in the meantime is not restarted.
            if (isPlaying && Objects.equals(lastRecordKey, IjkVideoPlayer.getInstance().getKey())) {
                IjkVideoPlayer.getInstance().start();
            }
            isPlaying = false;
            // Posted to the main looper so that the header and profile refresh run after this
            // visibility callback returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    updateUserInfo();
                    getUserProfile();
                    MessageCenterService.startCommand(getActivity(), "ACTION_NOTIFY_REFRESH");
                }
            });
        } else {
            // The isPlaying guard keeps the first recorded state. Without it, a second hide would
            // find the player already paused and overwrite isPlaying with false.
            if (!isPlaying) {
                isPlaying = IjkVideoPlayer.getInstance().isPlaying();
                lastRecordKey = IjkVideoPlayer.getInstance().getKey();
                IjkVideoPlayer.getInstance().pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a visible tab reloads its header, profile and current page, so a page hidden in a
        // pager does no network work.
        if (getUserVisibleHint()) {
            updateUserInfo();
            getUserProfile();
            refreshPageData();
            MessageCenterService.startCommand(getActivity(), "ACTION_NOTIFY_REFRESH");
        }
        // Paired with removeOnPlayEventListener in onPause.
        AudioPlayer.getInstance().addOnPlayEventListener(this);
        myZoneGridView.init(this);
        useAlbumsView.refreshData(uid);
        // The unread count is read once the UI is idle, after the resume work above.
        LooperUtils.delayRunWhenUiIdle(() -> getMessageUnRead());
        if (isPlaying && Objects.equals(lastRecordKey, IjkVideoPlayer.getInstance().getKey())) {
            IjkVideoPlayer.getInstance().start();
        }
        isPlaying = false;
    }

    /**
     * Pushes MessageCenter's locally stored unread count into the grid, if the grid view is bound.
     */
    private void getMessageUnRead() {
        if (myZoneGridView != null) {
            myZoneGridView.setUnReadMessageCount(MessageCenter.getLocalMessageUnRead(getContext()));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_djai_mypage;
    }

    /**
     * Scrolls the header fully open and starts a refresh, then resumes video that was paused on
     * hide.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if (refreshLayout != null) {

            // Resets the AppBarLayout behavior offset to 0, which re-expands the header, and
            // installs a drag callback that always allows dragging.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            CoordinatorLayout.Behavior behavior = params.getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
                if (topAndBottomOffset != 0) {
                    appBarLayoutBehavior.setTopAndBottomOffset(0);
                }
                appBarLayoutBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                        return true;
                    }
                });
            }
            // autoRefresh(0) starts pull-to-refresh at once, which runs the OnRefreshListener set
            // in onActivityCreated.
            refreshLayout.autoRefresh(0);
            refreshLayout.setTranslationY(0);
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
            //        刷新时暂停的状态继续播放
            if (isPlaying && Objects.equals(lastRecordKey, IjkVideoPlayer.getInstance().getKey())) {
                IjkVideoPlayer.getInstance().start();
            }
            isPlaying = false;
        }
    }

    /**
     * Mirrors the hide branch of setUserVisibleHint: it records the playing state once, then
     * pauses the shared player.
     */
    @Override
    public void onPause() {
        super.onPause();
        AudioPlayer.getInstance().removeOnPlayEventListener(this);
//        暂停播放
        if (!isPlaying) {
            isPlaying = IjkVideoPlayer.getInstance().isPlaying();
            lastRecordKey = IjkVideoPlayer.getInstance().getKey();
            IjkVideoPlayer.getInstance().pause();
        }
    }

    public interface OnFragmentInteractionListener {
    }

    private MaskPopupWindow moreMenuWindow;

    /**
     * Dismisses the more-menu popup only if it exists and is showing.
     */
    private void closeMoreMenu() {
        if (moreMenuWindow != null && moreMenuWindow.isShowing()) {
            moreMenuWindow.dismiss();
        }
    }

    /**
     * Toggles the more-menu popup, right-aligned to the screen. location[1] is the anchor's y; the
     * popup opens above the anchor when there is room, otherwise 50dp below it. Example at 3 px
     * per dp: height is 900 and dp50 is 150, so y 1200 exceeds 1050 and the popup opens at y 300,
     * while y 600 opens it at y 750.
     */
    private void showOrCloseMoreMenu(@NonNull int[] location) {
        int width = UIUtil.getInstance().dp2px(180);
        int height = UIUtil.getInstance().dp2px(300);
        int dp50 = UIUtil.getInstance().dp2px(50);
        // The window and its item listeners are built once and reused. Each item routes to this
        // fragment's onClick.
        if (null == moreMenuWindow) {
            View childView = LayoutInflater.from(getContext()).inflate(R.layout.dj_popup_window_zone_more, null, false);
            moreMenuWindow = new MaskPopupWindow(getContext(), childView, width, height, true);
            moreMenuWindow.setBackgroundDrawable(new ColorDrawable(0));
            moreMenuWindow.setOutsideTouchable(true);
            moreMenuWindow.setTouchable(true);
            childView.findViewById(R.id.tv_privilege).setOnClickListener(this);
            childView.findViewById(R.id.tv_cars).setOnClickListener(this);
            childView.findViewById(R.id.tv_level).setOnClickListener(this);
            childView.findViewById(R.id.tv_history).setOnClickListener(this);
            childView.findViewById(R.id.tv_blacklist).setOnClickListener(this);
            childView.findViewById(R.id.tv_room).setOnClickListener(this);
        }
        View contentLayout = moreMenuWindow.getContentView().findViewById(R.id.head_add_layout);
        if (moreMenuWindow.isShowing()) {
            moreMenuWindow.dismiss();
        } else {
            if (location[1] > height + dp50) {
                moreMenuWindow.showAtLocation(container, Gravity.TOP | Gravity.LEFT, UIUtil.getInstance().getmScreenWidth() - width, location[1] - height);
            } else {
                moreMenuWindow.showAtLocation(container, Gravity.TOP | Gravity.LEFT, UIUtil.getInstance().getmScreenWidth() - width, location[1] + UIUtil.getInstance().dp2px(50));
            }
        }
    }

    @OnClick({R.id.rl_id_copy, R.id.remind_btn, R.id.user_sign_ll, R.id.login_btn, R.id.local_btn, R.id.setting_rl, R.id.song_more_btn, R.id.back_iv, R.id.gifts_ll, R.id.accompany_download_btn, R.id.tv_zone_head_message_bg})
    @Override
    public void onClick(View v) {
        // Read once before the switch; the blacklist and room cases use it.
        Account account = Session.getCurrentAccount();
        switch (v.getId()) {
            case R.id.tv_privilege: {
                // All three pages share one uid query, appended after the signature that
                // UIUtils.addSigToUrl adds.
                String query = "&uid=" + Session.getCurrentAccount().uid;
                String vipUrl = UIUtils.addSigToUrl(UrlConfig.urlForApiKey(APIKey.APIKey_Vip_Detail)) + query;
                String peerageUrl = UIUtils.addSigToUrl(UrlConfig.urlForApiKey(APIKey.APIKey_Peerage_Detail)) + query;
                String vipListUrl = UIUtils.addSigToUrl(UrlConfig.urlForApiKey(APIKey.APIKey_GetVipList)) + query;
                MultiWebViewActivity.launch(getContext(), new MultiWebViewActivity.WebPageInfo[]{
                        new MultiWebViewActivity.WebPageInfo("VIP", vipUrl),
                        new MultiWebViewActivity.WebPageInfo("贵族", peerageUrl),
                        new MultiWebViewActivity.WebPageInfo("贵宾", vipListUrl)
                });
                break;
            }
            case R.id.tv_cars:
                CarGiftActivity.launch(getActivity(), Session.getCurrentAccount());
                break;
            case R.id.tv_level: {
                String levelUrl = UIUtils.addSigToUrl(UrlConfig.urlForApiKey(APIKey.APIKey_Level_UserDetail));
                String fortuneUrl = UIUtils.addSigToUrl(UrlConfig.urlForApiKey(APIKey.APIKey_Fortune_Detail));
                MultiWebViewActivity.launch(getContext(), new MultiWebViewActivity.WebPageInfo[]{
                        new MultiWebViewActivity.WebPageInfo("等级", levelUrl + "&uid=" + Session.getCurrentAccount().uid),
                        new MultiWebViewActivity.WebPageInfo("财富", fortuneUrl + "&uid=" + Session.getCurrentAccount().uid)
                });
                break;
            }
            case R.id.tv_history:
                RoomRordActivity.launch(getActivity());
                break;
            case R.id.tv_blacklist: {
                UserList list = new UserList(UserList.UserListType.BlackList);
                list.uid = account.uid;
                list.mTitle = "黑名单";
                DJAC_SimpleUserListActivity.launch(false, getActivity(), list);
                break;
            }
            case R.id.tv_room: {
                // Reuses the room cached on the account. Otherwise it creates a room and caches
                // and opens it only if the request yields a non-empty rid while the activity is
                // still alive.
                if (account.mRoom != null) {
                    LiveRoomShareObject.launch(getActivity(), account.mRoom);
                } else {
                    Room mRoom = new Room();
                    mRoom.setListener(new SimpleRequestListener() {
                        @Override
                        public void onRequestFinished(RequestObj req) {
                            if (DJMainMyPagerFragment.this.getActivity() != null &&
                                    !DJMainMyPagerFragment.this.getActivity().isFinishing() &&
                                    !TextUtils.isEmpty(mRoom.rid)) {
                                account.mRoom = mRoom;
                                LiveRoomShareObject.launch(DJMainMyPagerFragment.this.getActivity(), mRoom);
                            }
                        }
                    });
                    mRoom.createRoom();
                }
                break;
            }
            case R.id.accompany_download_btn:
                BanZouDownloadPagerActivity.open(getActivity(), BanZouDownloadPagerActivity.class);
                break;
            case R.id.back_iv:
                getActivity().finish();
                break;
            case R.id.gifts_ll:
                DJGiftRecordActivity.open(getActivity());
                break;
            case R.id.following_ll:
                FollowingListActivity.open(getActivity(), uid);
                break;
            case R.id.tv_zone_head_message_bg:
                DJAC_MessageActivity.launch(getContext(), uid);
                break;
            case R.id.fans_ll:
                FansListActivity.open(getActivity(), uid);
                break;
            // Shows a toast and then toggles the subscription. doRemindRequest does nothing until
            // a relationship has been loaded.
            case R.id.remind_btn:
                Toast.makeText(getContext(), "上麦提醒", Toast.LENGTH_LONG).show();
                doRemindRequest(relationShip);
                break;
            case R.id.user_sign_ll:
                H5Activity.openAuth(getActivity());
                break;
            case R.id.login_btn:
                LoginActivity.open(getActivity(), LoginActivity.class);
                break;
            case R.id.local_btn:
                MyRecordActivity.open(getActivity(), MyRecordActivity.class);
                break;
            case R.id.rl_id_copy:
                // Checks getUid but copies getUserid, the value shown in the ID label. Returning
                // here skips closeMoreMenu.
                if (CheckUtil.isEmpty(currentUser) || CheckUtil.isEmpty(currentUser.getUid())) {
                    return;
                }
                DJUtils.copyStr(getActivity(), currentUser.getUserid());
                ToastUtil.toast(getActivity(), "ID已复制");
                break;
            case R.id.setting_rl:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.song_more_btn:
                // Report is always offered; block is added only when uid is not already
                // blacklisted.
                KMenu menu1 = new KMenu(R.id.menu_1, "举报", null);
                KMenu menu2 = new KMenu(R.id.menu_2, "拉黑", null);
                List<KMenu> menus = new ArrayList<>();
                menus.add(menu1);
                if (!DJBlackSheetManager.getInstance().contains(uid)) {
                    menus.add(menu2);
                }
                DialogUtil.showBottomMenuDialog(getActivity(), menus, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.menu_1:
                                KUser user = SessionUtil.getSession(getActivity());
                                String report_url = UrlManager.get().getUrlByKey("feedback_report_user");
                                String fromUid;
                                // A logged-out reporter is sent as fromUid 0.
                                if (CheckUtil.isEmpty(user) || CheckUtil.isEmpty(user.getUid())) {
                                    fromUid = "0";
                                } else {
                                    fromUid = user.getUid();
                                }
                                if (CheckUtil.isEmpty(currentUser) || CheckUtil.isEmpty(currentUser.getUid())) {
                                    ToastUtil.toast(getActivity(), "举报用户为空");
                                    return;
                                }
                                LogUtil.d("jdoe   report user fromUid is " + fromUid + "   toUid is  " + currentUser.getUid());
                                // The separator depends on whether the configured URL already has
                                // a query. For example, base?x=1 becomes
                                // base?x=1&fromUid=7&toUid=9, while base becomes
                                // base?fromUid=7&toUid=9.
                                if (report_url.contains("?")) {
                                    report_url += ("&fromUid=" + fromUid);
                                } else {
                                    report_url += ("?fromUid=" + fromUid);
                                }
                                report_url += ("&toUid=" + currentUser.getUid());
                                H5Activity.open(getActivity(), report_url);
                                break;
                            case R.id.menu_2:
                                addBlackList();
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            default:
                break;
        }
        closeMoreMenu();
    }

    /**
     * Chooses the user to show from the session and uid. With no session on the main tab, the
     * logged-out header is shown. An empty uid on the main tab adopts the session uid. The
     * session's own uid shows the cached session user and then refreshes it from the server.
     * Another uid on the main tab switches to the session user. Otherwise the page shows another
     * user: it fetches the profile and the relationship and keeps the old header until they
     * return.
     */
    private void updateUserInfo() {
        KUser tuser = SessionUtil.getSession(getActivity());
        if (tuser == null && !isFromUserActivity) {
            updateUserInfo(null, isFromUserActivity);
        } else if (TextUtils.isEmpty(uid)) {//uid为空
            // With an empty uid, a session present and isFromUserActivity true, neither inner
            // branch runs and nothing is updated.
            if (tuser == null) {
                updateUserInfo(null, isFromUserActivity);
            } else if ((tuser != null && !isFromUserActivity)) {//切换为当前登录用户
                // Clearing the adapter makes refreshPageData build a new one for the adopted uid.
                adapter = null;
                uid = tuser.getUid();
                updateUserInfo(tuser, isFromUserActivity);
                queryUserInfoFromServer();
                if (getActivity() != null) {
                    topHeight = DisplayUtil.dp2px(getActivity(), 250);
                }

            }
        } else if ((tuser != null && !TextUtils.isEmpty(tuser.getUid())) && uid.equals(tuser.getUid())) {
//            查看的是当前登录用户
            updateUserInfo(tuser, isFromUserActivity);
            queryUserInfoFromServer();
        } else if (tuser != null && !TextUtils.isEmpty(tuser.getUid()) && !uid.equals(tuser.getUid()) && !isFromUserActivity) {
            //切换为当前登录用户
            uid = tuser.getUid();
            updateUserInfo(tuser, isFromUserActivity);
            queryUserInfoFromServer();
        } else {//查看其他用户，同时查询关系
            // currentUser is not set here; the header changes when queryUserInfoFromServer
            // responds.
            queryUserInfoFromServer();
            queryRelationShipFromServer();
        }
        boolean isShowNotify = (boolean) SPUtils.get(getContext(), "UPLOAD_NOTIFY_ISSET", false);//上传完成提醒
    }

    /**
     * Public setter used by the server callback. It stores the values and redraws but starts no
     * query, so a response cannot loop back into another request.
     */
    public void updateUserInfo(KUser currentUser, boolean isFromUserActivity) {
        this.currentUser = currentUser;
        this.isFromUserActivity = isFromUserActivity;
        updateTopUserInfoUI();
    }

    /**
     * Last relationship response, read by the follow button, the remind logic and
     * relationlistener. It stays null until queryRelationShipFromServer succeeds.
     */
    private RespBody.QueryRelationShip relationShip;
    private Extension acExtension;
    /**
     * Request object for subscribe and unsubscribe. It is created lazily in
     * queryRelationShipFromServer with relationlistener attached.
     */
    private UserRelationship acRelationShip;

    public void updateRelationShip(RespBody.QueryRelationShip relationShip) {
        this.relationShip = relationShip;
        updateTopUserInfoUI();
    }


    /**
     * Redraws only when the value changes, because updateTopUserInfoUI also restarts image loads
     * and a live-state request.
     */
    public void setShowFansTag(boolean isShowFansTag) {
        if (this.isShowFansTag != isShowFansTag) {
            this.isShowFansTag = isShowFansTag;
            updateTopUserInfoUI();
        }
    }

    /**
     * Fills the title bar with pendant, low-key flags, level, VIP and identity. The level and VIP
     * items open their pages, and the method returns early for a user without an extension.
     */
    public void updateMoreUserInfo(KUser kUser) {
        if (kUser == null || kUser.getExtension() == null) {
            return;
        }
        KUser tuser = SessionUtil.getSession(getActivity());
        boolean isStaticMainOwner = false;
        // The owner flag is passed to the vip element of the title bar.
        if (tuser != null && !TextUtils.isEmpty(tuser.getUid()) && tuser.getUid().equals(kUser.getUid())) {
            isStaticMainOwner = true;
        }
        User ux = User.getUserFromDJ(kUser);
        KUser.Extension ext = new KUser.Extension();
        if (kUser.getExtension() != null) {
            ext = kUser.getExtension();
        }
        TitleController.getInstance("个人空间标题", userLevelInfo)
                .djPendant(pendantView, kUser)
                .lowKey(ext.lowkey, ext.peerage_lowkey).iconSize(14)// 等级
                .level(kUser.getLevelInt()).click(v -> gotoLevelPage())
                .vip(ux.getExtension(), isStaticMainOwner).click(v -> goVip())
                .identity(IdentityView.SHOW.SHOW_ALL, ux);// 认证信息
    }

    /**
     * Central header redraw. With currentUser and the pager bound, it shows the owner or visitor
     * controls, fills name, id, auth badge, gender, counters and avatar, and starts a live-state
     * query. Otherwise it shows the logged-out layout. It is called after every change of user,
     * relationship or fans flag.
     */
    public void updateTopUserInfoUI() {
        if (currentUser != null && mainVp != null) {
            refreshLayout.setEnableRefresh(true);
            mainVp.setVisibility(View.VISIBLE);
            KUser tuser = SessionUtil.getSession(getActivity());
            if (tuser != null && !TextUtils.isEmpty(tuser.getUid()) && tuser.getUid().equals(currentUser.getUid())) { // 是自己
                myZoneGridView.setVisibility(View.VISIBLE);
                myZoneGridView.refreshData();
                settingRL.setVisibility(View.VISIBLE);
                relationLl.setVisibility(View.GONE);
                remindBtn.setVisibility(View.GONE);
                moreBtn.setVisibility(View.GONE);
                fansTagIv.setVisibility(isShowFansTag ? View.VISIBLE : View.GONE);
                fansInfoRl.setVisibility(View.VISIBLE);
                giftLayout.setVisibility(View.VISIBLE);
                // When the fetched auth differs from the session copy, the session takes the new
                // auth and icon, and the adapter is dropped so that refreshPageData rebuilds the
                // pager.
                if (tuser.isAuth() != currentUser.isAuth()) {//重新刷新UserInfo
                    tuser.setAuth(currentUser.getAuth());
                    tuser.setIcon(currentUser.getIcon());
                    SessionUtil.save(getActivity(), tuser);
                    adapter = null;
                }
                iconIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isEnablePlay turns true only after the live-state query below finds a
                        // room id, so a tap opens that room; otherwise the owner gets the avatar
                        // dialog.
                        if (iconIv.isEnablePlay()) {
                            // 查看当前动态直播
                            LiveRoomShareObject.launch(App.getInstance(), rid);
                        } else {
                            createUploadDialog(UPLOAD_FACE_PIC);
                        }
                    }
                });
                // Copies avatar fields into the session when the server's auth timestamp or facets
                // value is non-empty and differs. One save and one notify refresh cover both
                // changes, and any exception is swallowed.
                try {
                    boolean isHasSession = false;
                    if (!TextUtils.isEmpty(currentUser.getLast_pastor_auth_ts()) && !currentUser.getLast_pastor_auth_ts().equals(tuser.getLast_pastor_auth_ts())) {
                        tuser.setLast_pastor_auth_ts(currentUser.getLast_pastor_auth_ts());
                        isHasSession = true;
                    }
                    if (!TextUtils.isEmpty(currentUser.getFacets()) && !currentUser.getFacets().equals(tuser.getFacets())) {
                        tuser.setFacets(currentUser.getFacets());
                        tuser.setFace(currentUser.getFace());
                        tuser.setFace_original(currentUser.getFace_original());
                        tuser.setFace_small(currentUser.getFace_small());
                        isHasSession = true;
                    }
                    if (isHasSession) {
                        SessionUtil.save(getActivity(), tuser);
                        MessageCenterService.startCommand(getActivity(), "ACTION_NOTIFY_REFRESH");
                    }
                } catch (Exception e) {
                }
            } else {
//                不是自己
                settingRL.setVisibility(View.GONE);
                remindBtn.setVisibility(View.GONE);
                giftLayout.setVisibility(View.GONE);
                moreBtn.setVisibility(View.VISIBLE);
                fansTagIv.setVisibility(View.GONE);
                relationLl.setVisibility(View.VISIBLE);
                fansInfoRl.setVisibility(View.VISIBLE);
                iconIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (iconIv.isEnablePlay()) {
                            // 查看当前动态直播
                            LiveRoomShareObject.launch(App.getInstance(), rid);
                        } else {
                            onUserInfoClick(currentUser);
                        }
                    }
                });
                myZoneGridView.setVisibility(View.GONE);
                // Visitor view: the follow and message buttons reflect the current relationship,
                // and the remind icon is updated without a toast.
                setFollowBtnStatu(relationShip);
                updateHeadRemind(relationShip);
                // Follow button behaviour: with a relationship it toggles according to
                // isFollowing. With no session it tries to follow, and sendFollowToServer gates
                // that on login. When logged in but the relationship has not arrived, the whole
                // relation row is hidden.
                if (relationShip != null) {
                    tv_zone_head_follow_bg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onFollow(relationShip.getResult().getSource().isFollowing());
                        }
                    });
                } else if (tuser == null) {
                    tv_zone_head_follow_bg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onFollow(false);
                        }
                    });
                } else {
                    relationLl.setVisibility(View.GONE);
                }
                // Runs last so that, for a blacklisted uid, its listener replaces the follow
                // listener set just above.
                updateBlackListInfo();
            }
            userInfoLL.setVisibility(View.VISIBLE);
            iconIv.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.GONE);
            nameTv.setText(currentUser.getNickname());
            idTv.setText("ID:" + currentUser.getUserid());
            // The auth badge needs both an icon and an auth text; without both, the row is hidden.
            if (!TextUtils.isEmpty(currentUser.getIcon()) && !TextUtils.isEmpty(currentUser.getAuth())) {
                GlideApp.with(getActivity()).load(currentUser.getIcon()).
                        apply(GlideUtil.defaultRequestOption()).into(userSignIv);
                userSignTv.setText(currentUser.getAuth());
                userSignLl.setVisibility(View.VISIBLE);
            } else {
                userSignLl.setVisibility(View.GONE);
            }
            // Gender 1 shows the boy image; any other value, including null, shows the girl image.
            userSexIv.setImageResource("1".equals(currentUser.getGender()) ? R.drawable.dj_zone_image_boy : R.drawable.dj_zone_image_girl);
            fansCountTv.setText(StringUtil.parseNum(currentUser.getFans_count()));
            followerCountTv.setText(StringUtil.parseNum(currentUser.getFollow_count()));
            giftCountTv.setText(StringUtil.parseNum(currentUser.getGiftcount()));
            backIv.setVisibility(isFromUserActivity ? View.VISIBLE : View.GONE);
            toolbarTitleTv.setText(currentUser.getNickname());
            // Reset before each query so that a stale live state is not shown while the request is
            // pending.
            iconIv.setEnablePlay(false);
            API.get(null, MvRoomAPI.class).getLivePlayingState(currentUser.getUid())
                    .success(playState -> {
                        // The response can arrive after the views are unbound; a null field means
                        // there is nothing to update.
                        if (iconIv == null) return;
                        if (playState != null && !TextUtils.isEmpty(playState.rid)) {
                            rid = playState.rid;
                            iconIv.setEnablePlay(true);
                        } else {
                            iconIv.setEnablePlay(false);
                        }
                    })
                    .toastError();

            GlideApp.with(App.getInstance()).load(currentUser.getFace())
                    .apply(GlideUtil.defaultRequestOption()).into(iconIv.getImageView());
            // These rows reach onClick through this listener rather than @OnClick, so their cases
            // fire only after a user is shown.
            fansLL.setOnClickListener(this);
            followingLL.setOnClickListener(this);
            userInfoLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUserInfoClick(currentUser);
                }
            });
            tuser = SessionUtil.getSession(getContext());
            hoverLL.setVisibility(View.VISIBLE);
        } else {
            // Logged-out or not-yet-loaded layout: the header, pager and relation rows are hidden
            // and settings stays reachable. The login button appears only on the main tab, so a
            // user activity keeps its back button.
            hoverLL.setVisibility(View.GONE);
            userInfoLL.setVisibility(View.GONE);
            iconIv.setVisibility(View.GONE);
            relationLl.setVisibility(View.GONE);
            fansInfoRl.setVisibility(View.GONE);
            myZoneGridView.setVisibility(View.GONE);
            settingRL.setVisibility(View.VISIBLE);
            mainVp.setVisibility(View.GONE);
            if (!isFromUserActivity) {
                loginBtn.setVisibility(View.VISIBLE);
                backIv.setVisibility(View.GONE);
            }
            toolbarTitleTv.setText("未登录");
        }

    }

    /**
     * Opens the level web page for currentUser. The uid is appended with ? or &, depending on
     * whether a ? appears past index 0; for example, base?a=1 becomes base?a=1&uid=42. The
     * URL-encoded session token is then added as sig, and if encoding fails the URL goes out
     * without sig.
     */
    private void gotoLevelPage() {
        String title = null;
        KUser tuser = SessionUtil.getSession(getActivity());
        if (tuser != null && !TextUtils.isEmpty(tuser.getUid()) && tuser.getUid().equals(currentUser.getUid())) {
            title = "我的等级";
        } else {
            title = "TA的等级";
        }
        String giftsUrl = UrlConfig.urlForApiKey(APIKey.APIKey_Level_UserDetail);
        // An empty configured URL shows the generic error toast instead of opening a page.
        if (TextUtils.isEmpty(giftsUrl)) {
            Toaster.showLongToast(R.string.error);
            return;
        }
        if (giftsUrl.indexOf("?") > 0) {
            giftsUrl = giftsUrl + "&uid=" + currentUser.getUid();
        } else {
            giftsUrl = giftsUrl + "?uid=" + currentUser.getUid();
        }
        try {
            giftsUrl = giftsUrl + "&sig=" + URLEncoder.encode(Session.getCurrentAccount().mToken, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        SimpleWebView.launch(getActivity(), new SimpleWebView.SimpleWebViewParams().title(title).isMustShow(true).url(giftsUrl));
    }

    /**
     * vip 0 opens the purchase screen for an Account built from the shown user's uid and nickname;
     * any other value opens the VIP detail page for that uid. Does nothing until currentUser and
     * its extension are loaded.
     */
    private void goVip() {
        if (currentUser != null && currentUser.getExtension() != null) {
            {
                if (currentUser.getExtension().vip == 0) {//非VIP用户
                    Account acc = new Account();
                    acc.uid = currentUser.getUid();
                    acc.nickname = currentUser.getNickname();
                    ChargeVipActivity.launch(getContext(), acc);
                } else {
                    String url = UIUtils.addSigToUrl(UrlConfig.urlForApiKey(APIKey.APIKey_Vip_Detail));
                    String query = "&uid=" + currentUser.getUid();
                    SimpleWebView.launch(getActivity(), new SimpleWebView.SimpleWebViewParams().url(url + query));
                }
            }
        }
    }

    /**
     * For a blacklisted uid, points the follow button at removal from the blacklist;
     * setFollowBtnStatu has already given it the matching label.
     */
    private void updateBlackListInfo() {
        if (!DJBlackSheetManager.getInstance().contains(uid)) {
            return;
        }
        tv_zone_head_follow_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeBlackList();
            }
        });
    }

    /**
     * Both assignments of realFollowing reduce to isFollowing. Only a followed user has the
     * subscription toggled: subscribing unsubscribes and not subscribing subscribes, and
     * completion reaches relationlistener. acRelationShip already exists once a relationship has
     * been loaded through queryRelationShipFromServer.
     */
    private void doRemindRequest(RespBody.QueryRelationShip relationShip) {
        if (relationShip == null) {
            return;
        }
        DJBlackSheetManager.getInstance().contains(uid);
        boolean realFollowing = false;
        if (relationShip.getResult().getSource().isFollowing() && relationShip.getResult().getSource().isFollowed_by()) {
            realFollowing = true;
        } else {
            realFollowing = relationShip.getResult().getSource().isFollowing();
        }
        boolean isSubscribing = relationShip.getResult().getSource().isSubscribing();
        if (realFollowing) {
            if (isSubscribing) {
                acRelationShip.unSubscribe(currentUser.getUid());
            } else {
                acRelationShip.subscribe(currentUser.getUid());
            }
        }
    }

    /**
     * Remind drawable ids resolved from the theme once in updateHeadRemind; 0 means not yet
     * resolved.
     */
    private int iconTuisong = 0;
    private int iconSecondTuisong = 0;

    /**
     * Sets the remind icon for three states: not following, following and subscribed, and
     * following but not subscribed. It shows a toast only when showToast is true, as after a
     * subscribe request completes.
     */
    private void switchSubscribingState(boolean isFollowing, boolean isSubscribing, boolean showToast) {
        if (isFollowing) {
            if (isSubscribing) {
                remindBtn.setImageResource(R.drawable.tuisong_has_zone);
                if (showToast) {
                    ToastUtils.show(getActivity(), "已开启动态提醒，您将收到该用户的上麦和发新歌通知");
                }
            } else {
                remindBtn.setImageResource(iconTuisong);
                if (showToast) {
                    ToastUtils.show(getActivity(), "已关闭动态提醒，不再收到该用户的上麦和发新歌通知");
                }
            }
        } else {
            remindBtn.setImageResource(R.drawable.tuisong_uncan_zone);
        }
    }

    /**
     * Works out following and subscribing from the relationship, both false when it is null, and
     * updates the remind icon without a toast.
     */
    private void updateHeadRemind(RespBody.QueryRelationShip relationShip) {
        boolean isSubscribing = false;
        boolean realFollowing = false;
        if (iconTuisong == 0) {
            // Falls back to the default drawable when the theme does not define the attribute.
            iconTuisong = AttrsUtils.getValueOfResourceIdAttr(getContext(), R.attr.icon_tuisong_uncan_zone, R.drawable.tuisong_uncan_zone);
            iconSecondTuisong = AttrsUtils.getValueOfResourceIdAttr(getContext(), R.attr.icon_second_tuisong_uncan_zone, R.drawable.tuisong_uncan_zone);
        }
        if (relationShip != null) {
            //关注显示的规则显示关注 /互相关注
            if (relationShip.getResult().getSource().isFollowing() && relationShip.getResult().getSource().isFollowed_by()) {
                realFollowing = true;
            } else {
                realFollowing = relationShip.getResult().getSource().isFollowing();
            }
            isSubscribing = relationShip.getResult().getSource().isSubscribing();
        }
        if (realFollowing) {
            remindBtn.setVisibility(View.VISIBLE);
        } else {
            remindBtn.setVisibility(View.INVISIBLE);
        }
        // Applied after the visibility choice above, so the remind button ends up hidden whatever
        // realFollowing is.
        remindBtn.setVisibility(View.GONE);
        switchSubscribingState(realFollowing, isSubscribing, false);
    }

    /**
     * Styles the follow and message buttons for one of four states, checked in order: blacklisted,
     * mutual follow, not following, and following only. For example, isFollowing true with
     * isFollowed_by false gives the following-only state with the green message button.
     */
    private void setFollowBtnStatu(RespBody.QueryRelationShip relationShip) {
        boolean isBlackSheet = DJBlackSheetManager.getInstance().contains(uid);
        boolean realFollowing = false;
        boolean realFollowed = false;
        if (relationShip != null) {
            //关注显示的规则显示关注 /互相关注
            if (relationShip.getResult().getSource().isFollowing() && relationShip.getResult().getSource().isFollowed_by()) {
                realFollowing = true;
                realFollowed = true;
            } else {
                if (this.relationShip.getResult().getSource().isFollowing()) {
                    realFollowing = true;
                    realFollowed = false;
                } else {
                    realFollowing = false;
                    realFollowed = false;
                }
            }
        }
        // Compound drawables need bounds before setCompoundDrawables, so each one is sized to its
        // intrinsic minimum.
        Drawable voice = getResources().getDrawable(R.drawable.bb_icon_small_withe_msg);
        voice.setBounds(0, 0, voice.getMinimumWidth(), voice.getMinimumHeight());
        Drawable voiceNoraml = getResources().getDrawable(R.drawable.bb_icon_small_black_msg);
        voiceNoraml.setBounds(0, 0, voiceNoraml.getMinimumWidth(), voiceNoraml.getMinimumHeight());
        Drawable follow = getResources().getDrawable(R.drawable.bb_icon_small_plus);
        follow.setBounds(0, 0, follow.getMinimumWidth(), follow.getMinimumHeight());
        //已拉黑：显示取消拉黑
        if (isBlackSheet) {
            tv_zone_head_follow.setText(R.string.cancel_blcaked);
            tv_zone_head_follow_bg.setBackgroundResource(R.drawable.bb_medium_light_btn_bg_shape);
            tv_zone_head_follow.setTextColor(getResources().getColor(R.color.bb_text_black));
            tv_zone_head_follow.setCompoundDrawables(null, null, null, null);

            tv_zone_head_message_bg.setBackgroundResource(R.drawable.bb_medium_light_btn_bg_shape);
            tv_zone_head_message.setTextColor(getResources().getColor(R.color.bb_text_black));
            tv_zone_head_message.setCompoundDrawables(voiceNoraml, null, null, null);
        } else if (realFollowing && realFollowed) {//互相关注状态
            tv_zone_head_follow.setText(R.string.follow_followed);
            tv_zone_head_follow_bg.setBackgroundResource(R.drawable.bb_medium_light_btn_bg_shape);
            tv_zone_head_follow.setTextColor(getResources().getColor(R.color.bb_text_black));
            tv_zone_head_follow.setCompoundDrawables(null, null, null, null);

            tv_zone_head_message_bg.setBackgroundResource(R.drawable.bb_medium_green_btn_bg_shape);
            tv_zone_head_message.setTextColor(getResources().getColor(R.color.bb_text_normal));
            tv_zone_head_message.setCompoundDrawables(voice, null, null, null);
        } else if (!realFollowing)
        // 未关注    关注文本
        {
            tv_zone_head_follow.setText(R.string.do_follow);
            tv_zone_head_follow.setCompoundDrawables(follow, null, null, null);
            tv_zone_head_follow_bg.setBackgroundResource(R.drawable.bb_medium_accent_btn_bg_shape);
            tv_zone_head_follow.setTextColor(getResources().getColor(R.color.bb_text_normal));
            tv_zone_head_message_bg.setBackgroundResource(R.drawable.bb_medium_light_btn_bg_shape);
            tv_zone_head_message.setTextColor(getResources().getColor(R.color.bb_text_black));
            tv_zone_head_message.setCompoundDrawables(voiceNoraml, null, null, null);
        } else {//已经关注了
            tv_zone_head_follow.setText(R.string.isfollowed);
            tv_zone_head_follow.setTextColor(getResources().getColor(R.color.bb_text_black));
            tv_zone_head_follow_bg.setBackgroundResource(R.drawable.bb_medium_light_btn_bg_shape);
            tv_zone_head_follow.setCompoundDrawables(null, null, null, null);
            tv_zone_head_message_bg.setBackgroundResource(R.drawable.bb_medium_green_btn_bg_shape);
            tv_zone_head_message.setTextColor(getResources().getColor(R.color.bb_text_normal));
            tv_zone_head_message.setCompoundDrawables(voice, null, null, null);
        }
    }

    /**
     * The manager reports success through onDeleteSuccess, which refreshes the header.
     */
    private void removeBlackList() {
        DJBlackSheetManager.getInstance().deleteBlackSheet(uid);
    }

    /**
     * The manager reports success through onAddSuccess, which refreshes the header.
     */
    private void addBlackList() {
        DJBlackSheetManager.getInstance().addBlackSheet(uid);
    }

    /**
     * Builds the adapter if it was dropped, working out the owner flag as onActivityCreated does,
     * then asks the current page to refresh when it is a RefreshBaseFragment.
     */
    private void refreshPageData() {
        if (adapter == null) {
            KUser tuser = SessionUtil.getSession(getActivity());
            boolean isStaticMainOwner = false;
            if (tuser != null && !TextUtils.isEmpty(tuser.getUid()) && !TextUtils.isEmpty(uid) && uid.equals(tuser.getUid())) {
                isStaticMainOwner = true;
            }
            adapter = new MainMyFragmentAdapter(getChildFragmentManager(), uid, false, isStaticMainOwner);
            mainVp.setAdapter(adapter);
            mainTL.setupWithViewPager(mainVp);
            adapter.notifyDataSetChanged();
        }
        // By this point the adapter is non-null, because the block above creates it when missing.
        if (mainVp != null) {
            Fragment fragment = adapter.getFragment(mainVp.getCurrentItem());
            if (fragment != null && fragment instanceof RefreshBaseFragment) {
                RefreshBaseFragment refreshBaseFragment = (RefreshBaseFragment) fragment;
                refreshBaseFragment.onRefresh();
            }
        }
    }

    //关注、取消关注
    private void onFollow(final boolean isFollow) {
        // isFollow true means the user is already followed, so the action is an unfollow and asks
        // for confirmation; a follow goes straight to the server.
        if (isFollow) {
            new AlertDialog.Builder(getActivity()).setMessage("确认取消关注？").setPositiveButton("确认", new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendFollowToServer(isFollow);
                        }
                    }).setNegativeButton("关闭", null).create().show();
        } else {
            sendFollowToServer(isFollow);
        }
    }

    /**
     * Profile text set by getUserProfile and passed to UserInfoActivity when the header is tapped.
     */
    private String userProfile;

    private void onUserInfoClick(KUser kUser) {
        if (getActivity() == null || kUser == null)
            return;
        UserInfoActivity.open(getActivity(), kUser, userProfile);
    }

    /**
     * Sends a follow or unfollow for uid, signed with the session; isFollow true selects the
     * unfollow key. On success it reloads user info and the relationship, updates the shared list
     * state to the new status, and publishes followId and followStatus through CommonDataManager
     * (0 after an unfollow, 1 after a follow).
     */
    public void sendFollowToServer(final boolean isFollow) {
        //未登录时不继续
        if (!LoginUtil.isLogin(getActivity(), true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey(isFollow ? "user_followdel" : "user_follownew");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        // The login check above means a session is expected here.
        KUser kUser = SessionUtil.getSession(getActivity());
        // The request subscribes on a new thread and delivers on the main thread. The subscription
        // is added to mSubscriptions, which this class uses without declaring it.
        Subscription sbs = NetClient.getApi().followAndUnFollowUser(url, uid, kUser.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows no toast once the fragment has no activity.
                        if (getActivity() == null) {
                            return;
                        }
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp baseResp) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (BaseResp.isSuccess(getActivity(), baseResp)) {
                            queryUserInfoFromServer();
                            queryRelationShipFromServer();
                            ToastUtil.toast(getActivity(), (isFollow ? "取消" : "") + "关注成功");
                            SimpleUserList.updateUserStatus(uid, !isFollow);
                            CommonDataManager.getInstance().setValue("followId", uid);
                            CommonDataManager.getInstance().setValue("followStatus", isFollow ? 0 : 1);
                        }
                    }
                });
        mSubscriptions.add(sbs);
    }

    /**
     * Fetches the profile for uid, signed with the session when logged in and with a null
     * signature otherwise. Skipped when uid or the configured URL is empty.
     */
    private void queryUserInfoFromServer() {
        if (TextUtils.isEmpty(uid))
            return;
        String url = UrlManager.get().getUrlByKey("user_userinfo");
        if (TextUtils.isEmpty(url))
            return;
        final KUser tuser = SessionUtil.getSession(getContext());
        Subscription subscriptions = NetClient.getApi().queryUser(url, uid, null != tuser ? tuser.getSig() : null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryUser>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.QueryUser queryUser) {
                        if (queryUser == null || !queryUser.isSuccess(getActivity()) || queryUser.getResult() == null) {
                            return;
                        }
                        // When the response is the logged-in user, its non-empty icon and follower
                        // counts are written back into the session.
                        if (!CheckUtil.isEmpty(tuser) && !CheckUtil.isEmpty(tuser.getUid()) && tuser.getUid().equals(queryUser.getResult().getUid())) {
                            if (!CheckUtil.isEmpty(queryUser.getResult().getIcon())) {
                                tuser.setIcon(queryUser.getResult().getIcon());
                                SessionUtil.save(getActivity(), tuser);
                            }
                            tuser.setFans_count(queryUser.getResult().getFans_count());
                            tuser.setFollow_count(queryUser.getResult().getFollow_count());
                            SessionUtil.save(getActivity(), tuser);
                        }
                        // Passes the result to the header, the title bar and the profile text;
                        // getUserProfile now has a currentUser to use.
                        updateUserInfo(queryUser.getResult(), isFromUserActivity);
                        updateMoreUserInfo(queryUser.getResult());
                        getUserProfile();
                    }
                });
        mSubscriptions.add(subscriptions);
    }

    /**
     * Logged-out users have no relationship, so the method returns before any request.
     * acRelationShip is created on the first logged-in call, giving the remind toggle a request
     * object.
     */
    private void queryRelationShipFromServer() {
        final KUser tuser = SessionUtil.getSession(getActivity());
        if (tuser == null) {//未登录时不查询关系
            return;
        }
        if (acRelationShip == null) {
            acRelationShip = new UserRelationship();
            acRelationShip.setListener(relationlistener);
        }
        String url = UrlManager.get().getUrlByKey("user_relationship");
        if (TextUtils.isEmpty(url))
            return;
        Subscription subscriptions = NetClient.getApi().queryRelationShip(url, uid, tuser.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryRelationShip>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.QueryRelationShip queryRelationShip) {
                        if (queryRelationShip == null || !queryRelationShip.isSuccess(getActivity()) || queryRelationShip.getResult() == null)
                            return;
                        updateRelationShip(queryRelationShip);
                    }
                });
        mSubscriptions.add(subscriptions);
    }

    /**
     * Listener for acRelationShip. After a subscribe or unsubscribe completes, it reloads the
     * relationship and immediately updates the remind icon, with a toast, from
     * acRelationShip.subscribing, because relationShip still holds the older response at that
     * point.
     */
    private SimpleRequestListener relationlistener = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj req) {
            if (getActivity() == null || getActivity().isFinishing()) return;
            if (req.getAPIKey() == APIKey.APIKey_USER_SUBSCRIBE || req.getAPIKey() == APIKey.APIKey_USER_UNSUBSCRIBE) {
                queryRelationShipFromServer();
                if (relationShip != null) {
                    switchSubscribingState(relationShip.getResult().getSource().isFollowing(), acRelationShip.subscribing, true);
                }
            }
        }

        @Override
        public void onRequestFailed(RequestObj req) {
            // Error code -1000 and a finishing activity produce no toast; any other failure shows
            // the message from ContextError.
            if (getActivity() == null || getActivity().isFinishing() || req.getErrno() == -1000)
                return;
            ToastUtils.show(getActivity(), ContextError.getErrorString(req.getErrno(), req.getErrObj()));
        }
    };

    /**
     * Loads the signature text for currentUser; a non-empty profile is shown and an empty one
     * hides the view. It returns silently before the first user load, because it needs currentUser
     * with a uid.
     */
    private void getUserProfile() {
        if (currentUser == null || CheckUtil.isEmpty(currentUser.getUid())) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("user_get_profile");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        Subscription sub = NetClient.getApi().DJGetUserProfile(url, currentUser.getUid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.DJGetUserProfile>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络错误");
                        }
                    }

                    @Override
                    public void onNext(RespBody.DJGetUserProfile resp) {
                        if (resp == null || resp.getResult() == null)
                            return;
                        DJMainMyPagerFragment.this.userProfile = resp.getResult().profile;
                        if (!CheckUtil.isEmpty(userProfile)) {
                            signatureTv.setText(userProfile);
                            signatureTv.setVisibility(View.VISIBLE);
                        } else {
                            signatureTv.setVisibility(View.GONE);
                        }
                    }
                });
        mSubscriptions.add(sub);
    }

    /**
     * Ignores any result that is not OK. A camera or album result is turned into a file by
     * CameraUtil and stored in scrolFile. A later PHOTORESOULT result shows that file on the
     * avatar and uploads it, provided the file has non-zero length.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == PHOTORESOULT) {
            if (scrolFile != null && scrolFile.length() > 0 && resultCode == Activity.RESULT_OK) {
                Bitmap bitmap = BitmapFactory.decodeFile(scrolFile.getAbsolutePath());
                if (bitmap != null && !bitmap.isRecycled()) {
                    iconIv.getImageView().setImageBitmap(bitmap);
                }
                // Upload goes by file path; the header reloads once the server confirms.
                updateUserFaceToServer(Uri.fromFile(scrolFile).getPath());
            }
            ULog.d(TAG, "-----------------111" + scrolFile);
        } else if (requestCode == CameraUtil.CAMERA_PIC || requestCode == CameraUtil.ALBUM_PIC) {
            File file = CameraUtil.onActivityResult(requestCode, resultCode, data, cameraFile, getActivity());
            if (file != null) {
                scrolFile = file;
            }
            ULog.d(TAG, "-----------------222" + scrolFile);
        }
    }

    /**
     * Public entry for importing a local audio file. It requires a login and then a bound phone;
     * without a bound phone it offers the phone binding screen instead of importing.
     */
    public void goDJUserSongEditActivity(String videoPath) {
        LogUtil.d("jdoe        upload song path is    " + videoPath);
        if (!SessionUtil.isLogin(getActivity(), false)) {
            return;
        }
        KUser kUser = SessionUtil.getSession(getActivity());
        if (!kUser.isPhoneBind()) {
            com.gallavia.yage.utils.DialogUtil.showConfirm(getActivity(), R.layout.dialog_dj_bindphone_confirm, new com.gallavia.yage.utils.DialogUtil.OnSubmitListener() {
                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
//                        goto 绑定手机界面
                    EnterPhoneActivity.launch(getActivity(), EnterPhoneFragment.Type.BIND);
                }
            });
        } else {
            importAudioByPath(videoPath);
        }
    }

    /**
     * Checks a local audio file with FFmpeg's format dump, then opens the song edit screen. Checks
     * in order: network reachable, path exists, type, duration and bitrate readable, type is mp3,
     * flac or wav, length at least 60 seconds, and at least 120 when the bitrate unit is kb. Each
     * failure emits an ImportResult with errmsg, which the subscriber shows as a toast.
     */
    private void importAudioByPath(String path) {
        if (!SystemUtil.isNetworkReachable(getActivity(), false))
            return;
        FFmpeg ffmpeg = FFmpeg.getInstance(getActivity());
        ffmpeg.isSupported();
        if (CheckUtil.isEmpty(path) || !new File(path).exists()) {
            ToastUtil.toast(getActivity(), "文件地址错误");
            return;
        }
        // Closed by the subscriber below for both successful and failed results.
        DialogUtils.showLoadingDialog(getActivity(), "正在导入...");
        // The OnSubscribe runs on a new thread because of subscribeOn. Of the two observeOn calls
        // the later one governs, so results reach the subscriber on the main thread. Only onNext
        // is ever emitted.
        Observable.create(new Observable.OnSubscribe<DJImportAudioFragment.ImportResult>() {
            @Override
            public void call(final Subscriber<? super DJImportAudioFragment.ImportResult> subscriber) {
                try {
                    FFmpeg ffmpeg = FFmpeg.getInstance(getContext());
                    ffmpeg.dumpFileFormat(path, new FFcommandExecuteResponseHandler() {
                        @Override
                        public void onSuccess(String message) {
                            Log.d("FFmpeg", "onSuccess " + message);
                            // 从ffmpeg输出中解析格式、时长和码率
                            String fileType = getValue(message, "Input #0, ", ",");

                            String duration = getValue(message, "Duration: ", ",");

                            String bitrate = getValue(message, "bitrate: ", "/s");

                            // Any field missing from the dump output fails the import before
                            // parsing.
                            if (fileType == null || duration == null || bitrate == null) {
                                subscriber.onNext(DJImportAudioFragment.ImportResult.fail("文件解析错误"));
                                return;
                            }
                            if (!fileType.equals("mp3") && !fileType.equals("flac") && !fileType.equals("wav")) {
                                subscriber.onNext(DJImportAudioFragment.ImportResult.fail("只支持mp3/flac/wav"));
                                return;
                            }
                            // Duration looks like HH:MM:SS.cc. For example, 00:03:25.12 splits
                            // into 00, 03 and 25.12; the first two characters of the last part
                            // give 25, so the total is 0*3600 + 3*60 + 25 = 205 seconds.
                            String[] durArray = duration.split(":");
                            if (durArray.length != 3) {
                                subscriber.onNext(DJImportAudioFragment.ImportResult.fail("音频时间解析错误"));
                                return;
                            }
                            int second = Integer.valueOf(durArray[0]) * 60 * 60 + Integer.valueOf(durArray[1]) * 60 + Integer.valueOf(durArray[2].substring(0, 2));
                            // Integer division: 59 seconds gives 0 and fails, while 60 gives 1 and
                            // passes.
                            if (second / 60 < 1) {
                                subscriber.onNext(DJImportAudioFragment.ImportResult.fail("音频时间不足1分钟"));
                                return;
                            }

                            // The bitrate text stops before /s, so 320 kb/s gives 320 kb, which
                            // splits into value 320 and unit kb. A value of 96 would fail, and any
                            // unit other than kb skips the threshold.
                            String _bitInfo[] = bitrate.split(" ");
                            if (_bitInfo.length != 2) {
                                subscriber.onNext(DJImportAudioFragment.ImportResult.fail("音频码流解析错误"));
                                return;
                            }
                            if (_bitInfo[1].equals("kb")) {
                                if (Integer.valueOf(_bitInfo[0]) < 120) {
                                    subscriber.onNext(DJImportAudioFragment.ImportResult.fail("音频码流小于120kb/s"));
                                    return;
                                }
                            }

                            try {
                                // The title is the first element returned by FileUtils.split, cut
                                // to 50 characters.
                                String[] split = FileUtils.split(new File(path));
                                String title = split[0];
                                if (title.length() > 50) {
                                    title = title.substring(0, 50);
                                }
                                String file_type;
                                // flac and wav are marked f and mp3 is marked h; both are passed
                                // to ImportResult.ok.
                                if (fileType.equals("flac") || fileType.equals("wav")) {
                                    file_type = "f";
                                } else {
                                    file_type = "h";
                                }
                                String md5 = FileUtils.getFileMD5(path);
                                subscriber.onNext(DJImportAudioFragment.ImportResult.ok(path, title, fileType, md5, file_type, second));
                            } catch (Exception e) {
                                subscriber.onNext(DJImportAudioFragment.ImportResult.fail("异常：" + e));
                            }

                        }

                        // Returns the text after the first occurrence of start up to the next end,
                        // or null when either marker is missing. For example, Input #0, mp3, from
                        // ... with start Input #0, and end , returns mp3.
                        String getValue(String message, String start, String end) {
                            int indexStart = message.indexOf(start);
                            if (indexStart < 0)
                                return null;
                            String temp = message.substring(indexStart + start.length());
                            int indexEnd = temp.indexOf(end);
                            if (indexEnd < 0)
                                return null;
                            String substring = temp.substring(0, indexEnd);
                            return substring;
                        }

                        @Override
                        public void onFailure(String message) {
                            // An FFmpeg failure is reported as the unsupported-format message.
                            subscriber.onNext(DJImportAudioFragment.ImportResult.fail("不识别的文件格式, 只支持mp3/flac/wav"));
                        }

                        @Override
                        public void onProgress(String message) {

                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                } catch (Exception e) {
                    subscriber.onNext(DJImportAudioFragment.ImportResult.fail("异常：" + e));
                }

            }
        })
                .observeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Action1<DJImportAudioFragment.ImportResult>() {
                    @Override
                    public void call(DJImportAudioFragment.ImportResult importResult) {
                        // Closed first, so that every result, including failures, dismisses the
                        // loading dialog.
                        DialogUtils.hideLoadingDialog();
                        if (importResult.errmsg != null) {
                            ToastUtil.toast(getActivity(), "导入失败，" + importResult.errmsg);
                            return;
                        }
                        // Builds the record handed to the edit screen; file size is filled in only
                        // if the file still exists.
                        MySermonSheet song = new MySermonSheet();
                        song.setTitle(importResult.title);
                        song.setReal_title(importResult.title);
                        song.setFileType(importResult.fileType);
                        song.setMediaPath(importResult.path);
                        //获取文件大小
                        if (!CheckUtil.isEmpty(importResult.path)) {
                            File file = new File(importResult.path);
                            if (file.exists()) song.setFileSize(file.length());
                        }
                        song.setMd5(importResult.md5);
                        song.setQuality(importResult.quality);
                        DJUserSongEditActivity.openFormImport(getActivity(), song, false);
                    }
                });

    }

    /**
     * Unregisters the local receiver and blacklist listener registered in onCreate, before the
     * superclass teardown.
     */
    @Override
    public void onDestroy() {
        if (getActivity() != null && notifyBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notifyBroadcastReceiver);
        }
        DJBlackSheetManager.getInstance().unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onAudioStart() {

    }

    @Override
    public void onAudioPause() {

    }

    @Override
    public void onAudioChange(KSong song) {

    }

    /**
     * 拉黑成功
     */
    @Override
    public void onAddSuccess(String uid) {
        // Any blacklist change, whatever the uid, reruns updateUserInfo, which re-queries and
        // redraws the follow button; skipped once detached.
        if (getActivity() == null)
            return;
        updateUserInfo();
    }

    /**
     * 取消拉黑成功
     */
    @Override
    public void onDeleteSuccess(String uid) {
        // Reruns updateUserInfo so the follow button leaves the blacklisted state; skipped once
        // detached.
        if (getActivity() == null)
            return;
        updateUserInfo();
    }

    /**
     * Uploads the image at newFace as the multipart part img_path, with a URL-encoded file name
     * and the session signature as a text part. Success reloads the header through updateUserInfo;
     * response code 23 shows a failure toast, and other unsuccessful responses show nothing.
     */
    private void updateUserFaceToServer(String newFace) {
        KUser user = SessionUtil.getSession(getContext());
        if (!LoginUtil.isLogin(getContext(), true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("user_modifyface");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        File file = new File(newFace);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        String filename = file.getName();
        MultipartBody.Part body = MultipartBody.Part.createFormData("img_path", URLEncoder.encode(filename), requestFile);
        RequestBody sig = RequestBody.create(MediaType.parse("text/plain"), user.getSig());// token
        Subscription sbs = NetClient.getApi().modifyFace(url, sig, body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.ModifyFace>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "头像修改失败");
                            LogUtil.exception(e);
                        }
                        // Dismisses the loading dialog on the UI thread while the activity is
                        // alive.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.hideLoadingDialog();
                                }
                            });
                        }
                    }

                    @Override
                    public void onNext(RespBody.ModifyFace modifyFace) {
                        DialogUtils.hideLoadingDialog();
                        if (modifyFace != null && modifyFace.isSuccess(getContext())) {
                            ToastUtil.toast(getActivity(), "头像修改成功");
                            //刷新数据
                            updateUserInfo();
                        } else if (modifyFace != null && modifyFace.getCode() == 23) {
                            ToastUtil.toast(getActivity(), "头像修改失败");
                        }
                    }
                });
        mSubscriptions.add(sbs);
    }

    private int uploadType;
    /**
     * Image file from the last camera or album result, consumed by the PHOTORESOULT branch of
     * onActivityResult.
     */
    protected File scrolFile;

    /**
     * Requests camera and storage permissions; when granted, it opens the system camera and keeps
     * the file CameraUtil returns in cameraFile for onActivityResult. Errors from the permission
     * request are ignored.
     */
    public void selectCameraPic() {
        TedRxPermission.with(getContext()).setDeniedMessage("无访问相机或设备存储权限，请在【设置】中开启").setGotoSettingButtonText("设置").setDeniedCloseButtonText("关闭").setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).request()
                .subscribe(new Action1<TedPermissionResult>() {
                    @Override
                    public void call(TedPermissionResult tedPermissionResult) {
                        if (tedPermissionResult.isGranted()) {
                            cameraFile = CameraUtil.gotoSysCamera(getActivity());
                        } else {
                            ToastUtil.toast(getContext(), "权限获取失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Requests storage permission and opens the system picture picker; the result arrives in
     * onActivityResult under CameraUtil.ALBUM_PIC.
     */
    public void selectAlbumPic() {
        TedRxPermission.with(getContext()).setDeniedMessage("无设备存储权限，请在【设置】中开启").setGotoSettingButtonText("设置").setDeniedCloseButtonText("关闭").setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).request()
                .subscribe(new Action1<TedPermissionResult>() {
                    @Override
                    public void call(TedPermissionResult tedPermissionResult) {
                        if (tedPermissionResult.isGranted()) {
                            CameraUtil.gotoSysPic(getActivity());
                        } else {
                            ToastUtil.toast(getContext(), "权限获取失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Dialog types for createUploadDialog; the avatar tap on the owner's page uses
     * UPLOAD_FACE_PIC.
     */
    private static final int UPLOAD_FACE_PIC = 5;
    private static final int UPLOAD_ALBUM_PIC = 6;
    public static final int UPLOAD_HOME_PIC = 7;

    /**
     * Album and home types offer album and camera, and the face type also offers pendant and
     * viewing the original. A null entry is placed before the cancel item, whose id is 100.
     */
    private void createUploadDialog(int type) {
        uploadType = type;
        List<DialogManager.ItemInfo> infos = new ArrayList<>();
        switch (type) {
            case UPLOAD_ALBUM_PIC:
            case UPLOAD_HOME_PIC:
                infos.add(new DialogManager.ItemInfo(0, getString(R.string.album)));
                infos.add(new DialogManager.ItemInfo(1, getString(R.string.carema)));
                break;
            case UPLOAD_FACE_PIC:
                infos.add(new DialogManager.ItemInfo(3, getString(R.string.zone_pendant), 0, R.drawable.icon_vip));
                infos.add(new DialogManager.ItemInfo(2, getString(R.string.zone_origin_picture)));
                infos.add(new DialogManager.ItemInfo(0, getString(R.string.album)));
                infos.add(new DialogManager.ItemInfo(1, getString(R.string.carema)));
                break;
        }
        infos.add(null);
        infos.add(new DialogManager.ItemInfo(100, getString(R.string.cancel)));
        DialogManager.showSelectGroupDialog(getActivity(), infos, 1, new DialogManager.OnClickListener() {
            @Override
            public void onItemClick(int pos, String text) {
                // The cases reuse the numbers given as item ids: 0 album, 1 camera, 2 original
                // avatar and 3 pendant. Cancel and any other value do nothing.
                switch (pos) {
                    case 0:// 从相册
                        selectAlbumPic();
                        break;
                    case 1:// 从相机
                        selectCameraPic();
                        break;
                    case 2://查看原头像
                        // The current time is appended as a query, so each preview requests a
                        // distinct URL.
                        IconPreviewActivity.launch(getContext(), currentUser.getFace() + "?" + System.currentTimeMillis());
                        break;
                    case 3://头像挂件
                        CommonFragmentActivity.launch(getActivity(), PendantFragment.class);
                        break;
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Toggles the popup at the location int array carried by the broadcast. The extra must be
     * present, since showOrCloseMoreMenu reads location[1].
     */
    private class ShowMoreMenuReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int[] loc = intent.getIntArrayExtra("location");
            showOrCloseMoreMenu(loc);
        }
    }
}
