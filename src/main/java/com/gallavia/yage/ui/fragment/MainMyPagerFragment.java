/*
 * Shows one user's profile page: a header with avatar, name, ID, counts and follow or block
 * controls, above a ViewPager of child pages built by MainMyFragmentAdapter, all inside a
 * pull-to-refresh layout. The uid from the arguments is compared with the logged-in session user
 * to choose between the owner's view (settings, upload, local entries) and a visitor's view
 * (follow, report, block), or a logged-out view when neither user is known. updateUserInfo picks
 * the user to show; queryUserInfoFromServer, queryRelationShipFromServer and getUserProfile then
 * fetch data on a new thread with RxJava and call back into updateTopUserInfoUI on the main
 * thread. Refresh and load-more gestures are passed to the current child page when it is a
 * RefreshBaseFragment. A local broadcast drives badge dots, block-list callbacks re-run
 * updateUserInfo, and an import path probes an audio file with FFmpeg before opening the song edit
 * screen.
 */
package com.gallavia.yage.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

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
import com.gallavia.ksing.utils.FileUtils;
import com.gallavia.yage.App;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.MessageCenterService;
import com.gallavia.yage.ui.BanZouDownloadPagerActivity;
import com.gallavia.yage.ui.BaseActivity;
import com.gallavia.yage.ui.DownloadSongActivity;
import com.gallavia.yage.ui.FansListActivity;
import com.gallavia.yage.ui.FollowingListActivity;
import com.gallavia.yage.ui.H5Activity;
import com.gallavia.yage.ui.LoginActivity;
import com.gallavia.yage.ui.MyFavoriteListActivity;
import com.gallavia.yage.ui.MyRecordActivity;
import com.solrovel.djshow.ui.RecentPlayActivity;
import com.gallavia.yage.ui.SettingsActivity;
import com.gallavia.yage.ui.SupportOfferActivity;
import com.gallavia.yage.ui.UserInfoActivity;
import com.gallavia.yage.ui.adapter.MainMyFragmentAdapter;
import com.gallavia.yage.ui.view.CustomTabLayout;
import com.gallavia.yage.utils.DialogUtil;
import com.gallavia.yage.utils.LoginUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.solrovel.djshow.mananger.DJBlackSheetManager;
import com.solrovel.djshow.ui.DJGiftRecordActivity;
import com.solrovel.djshow.ui.DJLocalSongActivity;
import com.solrovel.djshow.ui.DJMyAccountActivity;
import cn.gallavia.blackbeauty.login.activity.EnterPhoneActivity;
import cn.gallavia.blackbeauty.login.fragment.EnterPhoneFragment;
import com.solrovel.djshow.ui.DJReplyActivity;
import com.solrovel.djshow.ui.DJUserSongEditActivity;
import com.solrovel.djshow.ui.DJUserSongImportActivity;
import com.solrovel.djshow.ui.fragment.DJImportAudioFragment;
import com.solrovel.djshow.utils.CheckUtil;
import com.solrovel.djshow.utils.DJUtils;
import com.garretra.kshare.GlideApp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nl.bravobit.ffmpeg.FFcommandExecuteResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MainMyPagerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MainMyPagerFragment extends HomeTabBaseFragment implements View.OnClickListener, DJBlackSheetManager.AddOrDeleteListener {
    private static final String TAG = "MainMyPagerFragment";

    /**
     * Upload button; updateTopUserInfoUI makes it visible only when the session uid equals the
     * shown user's uid.
     */
    @BindView(R.id.main_my_upload_btn)
    Button recordBtn;

    /**
     * Overflow button with the report and block menu, shown only on another user's page.
     */
    @BindView(R.id.song_more_btn)
    AppCompatImageButton moreBtn;

    @BindView(R.id.back_iv)
    ImageView backIv;
    /**
     * Argument keys written by newInstance and read back in onActivityCreated.
     */
    private static final String PARAM_UID = "PARAM_UID";
    private static final String PARAM_FROM_USER_ACTIVITY = "PARAM_FROM_USER_ACTIVITY";

    @BindView(R.id.main_tl_rl)
    RelativeLayout mainTLRL;
    @BindView(R.id.main_my_vp)
    ViewPager mainVp;
    @BindView(R.id.main_tl)
    CustomTabLayout mainTL;
    @BindView(R.id.login_btn)
    Button loginBtn;
    @BindView(R.id.user_icon_iv)
    ImageView iconIv;
    @BindView(R.id.user_name_tv)
    TextView nameTv;
    @BindView(R.id.user_id_tv)
    TextView idTv;
    @BindView(R.id.user_sign_iv)
    ImageView userSignIv;
    @BindView(R.id.user_sign_tv)
    TextView userSignTv;
    @BindView(R.id.signature_tv)
    TextView signatureTv;
    @BindView(R.id.user_sex_iv)
    ImageView userSexIv;
    @BindView(R.id.user_follower_count_tv)
    TextView followerCountTv;
    @BindView(R.id.user_fans_count_tv)
    TextView fansCountTv;
    @BindView(R.id.fans_info_rl)
    RelativeLayout fansInfoRl;
    @BindView(R.id.user_info_ll)
    LinearLayout userInfoLL;
    @BindView(R.id.following_ll)
    LinearLayout followingLL;
    @BindView(R.id.fans_ll)
    LinearLayout fansLL;
    @BindView(R.id.local_info_ll)
    LinearLayout localInfoLL;
    @BindView(R.id.setting_rl)
    RelativeLayout settingRL;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.toolbar_rl)
    RelativeLayout toolbarRL;
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @BindView(R.id.user_follower_status_tv)
    TextView userFollowerStatusTv;
    @BindView(R.id.upload_tag_iv)
    ImageView uploadTagIv;
    @BindView(R.id.fans_tag_iv)
    ImageView fansTagIv;
    @BindView(R.id.setting_tag_iv)
    ImageView settingTagIv;
    @BindView(R.id.user_sign_ll)
    LinearLayout userSignLl;

    /**
     * Child-page adapter, built once in onActivityCreated or lazily in refreshPageData.
     * updateUserInfo and updateTopUserInfoUI set it to null so the next refreshPageData call
     * builds a new one with the current uid and owner flag.
     */
    private MainMyFragmentAdapter adapter;

    /**
     * Fans badge state taken from the broadcast; setShowFansTag redraws the header only when this
     * value changes.
     */
    private boolean isShowFansTag;
    /**
     * User whose profile is on screen. Null selects the logged-out layout in updateTopUserInfoUI,
     * and getUserProfile does nothing while it is null.
     */
    private KUser currentUser;
    /**
     * Whether the page was opened from another screen; it shows the back button and, when false,
     * lets the logged-out state show the login button.
     */
    private boolean isFromUserActivity;
    /**
     * Latest follow relation result; stays null until queryRelationShipFromServer succeeds, and
     * while null the follow label depends only on whether anyone is logged in.
     */
    private RespBody.QueryRelationShip relationShip;
    /**
     * Signature text from getUserProfile, also passed to UserInfoActivity when the header is
     * tapped.
     */
    private String userProfile;
    /**
     * Header height in pixels, 250dp for the owner's page and 150dp otherwise; within this class
     * it is only assigned and written to the log.
     */
    private int topHeight;
    /**
     * Uid of the profile being shown. It comes from the arguments, from saved state, or from the
     * session user when it is empty and the page is not opened from another screen.
     */
    private String uid;
    @BindView(R.id.hover_ll)
    LinearLayout hoverLL;

    @BindView(R.id.reply_tag_iv)
    ImageView replyTagIv;
    @BindView(R.id.top_view)
    View top_view;

    public MainMyPagerFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both values in the argument bundle so they are still there when the system recreates
     * the fragment.
     */
    public static MainMyPagerFragment newInstance(String uid, boolean isFromUserActivity) {
        MainMyPagerFragment fragment = new MainMyPagerFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_UID, uid);
        args.putBoolean(PARAM_FROM_USER_ACTIVITY, isFromUserActivity);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves PARAM_FROM_USER_ACTIVITY unset, so getBoolean reads it back as false.
     */
    public static MainMyPagerFragment newInstance(String uid) {
        MainMyPagerFragment fragment = new MainMyPagerFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_UID, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_dj_mypage;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onActivityCreated runs later and reads uid from the arguments again, so the value
        // restored here is replaced whenever the arguments hold one.
        if (savedInstanceState != null) {
            uid = savedInstanceState.getString("uid");
        }

        // The receiver registered here is unregistered in onDestroy; without an activity nothing
        // is registered and no badges update.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_COMMON_NOTIFY");
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notifyBroadcastReceiver, filter);
        }

        // Subscribes to block-list add and delete results, which arrive in onAddSuccess and
        // onDeleteSuccess; unregistered in onDestroy.
        DJBlackSheetManager.getInstance().registerListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("uid", uid);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires non-null arguments, which both newInstance factories provide.
        uid = getArguments().getString(PARAM_UID);
        isFromUserActivity = getArguments().getBoolean(PARAM_FROM_USER_ACTIVITY);
        mainTL.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // The selected position is read from the pager, not from the tab argument, because
                // setupWithViewPager keeps the two in step.
                int item = mainVp.getCurrentItem();

                // Load-more is enabled only while the first page is selected; on every other page
                // the gesture is turned off.
                if (item == 0) refreshLayout.setEnableLoadMore(true); else refreshLayout.setEnableLoadMore(false);

            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                // Tapping the tab that is already selected starts a refresh of that page.
                if(refreshLayout!=null){
                    refreshLayout.autoRefresh();
                }
            }
        });

        KUser user = SessionUtil.getSession(getActivity());
        // Owner check: both uids must be non-empty and equal, so a logged-out session or an empty
        // uid always counts as a visitor.
        boolean isMySelf = user != null && !TextUtils.isEmpty(user.getUid()) && !TextUtils.isEmpty(uid) && uid.equals(user.getUid());
        if(isMySelf){
            topHeight = DisplayUtil.dp2px(getActivity(), 250);
        }else{
            topHeight = DisplayUtil.dp2px(getActivity(), 150);
        }

        // verticalOffset is zero when the app bar is fully expanded and grows more negative as it
        // collapses; changeColorToHead turns it into the toolbar alpha.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                LogUtil.d("verticalOffset :"+ verticalOffset +"   topHeight:"+ topHeight);
                changeColorToHead(verticalOffset);
            }
        });

        // mutate() gives these views their own drawable state, so the alpha set here and in
        // changeColorToHead does not change other views that share the same background resource.
        // Both start fully transparent.
        toolbarRL.getBackground().mutate().setAlpha(0);

        top_view.getBackground().mutate().setAlpha(0);

        // Draws the header from the session first, then requests the signature; getUserProfile
        // returns early if updateUserInfo left currentUser null.
        updateUserInfo();
        getUserProfile();


        // Pull-to-refresh hands off to the current child page when it is a RefreshBaseFragment and
        // also asks MessageCenterService to refresh the notification counts.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (mainVp != null && adapter != null) {
                    Fragment fragment = adapter.getFragment(mainVp.getCurrentItem());
                    if (fragment != null && fragment instanceof RefreshBaseFragment) {
                        ((RefreshBaseFragment) fragment).onRefresh(new RefreshBaseFragment.OnRefreshEventListener() {
                            @Override
                            public void onFinish() {
                                // Ends the spinner 100 ms after the child page reports it has
                                // finished.
                                refreshLayout.finishRefresh(100);
                            }
                        });
                    }
                }
                MessageCenterService.startCommand(getContext(), "ACTION_NOTIFY_REFRESH");
                // Also ends the spinner after 100 ms whether or not a child page handled the
                // refresh, so the gesture never stays stuck when no page can refresh.
                refreshLayout.finishRefresh(100);
            }
        });

        // Load-more is forwarded to the current child page; when one handles it, the early return
        // leaves ending the spinner to its callbacks.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (mainVp != null && !CheckUtil.isEmpty(adapter)) {
                        Fragment fragment = adapter.getFragment(mainVp.getCurrentItem());
                        if (fragment != null && fragment instanceof RefreshBaseFragment) {
                            ((RefreshBaseFragment) fragment).onLoadMore(new RefreshBaseFragment.OnLoadMoreEventListener() {
                                @Override
                                public void onFinish() {
                                    refreshLayout.finishLoadMore(100);
                                }

                                @Override
                                public void stopLoad(boolean b) {
                                    // stopLoad(true) means the page has no more data, so the
                                    // load-more gesture is turned off until something enables it
                                    // again.
                                    refreshLayout.setEnableLoadMore(!b);
                                }
                            });
                            return;
                        }
                }
                // Reached when there is no adapter or the current page cannot load more; ends the
                // spinner after 100 ms.
                refreshLayout.finishLoadMore(100);
            }
        });

        isMySelf = user != null && !TextUtils.isEmpty(user.getUid()) && !TextUtils.isEmpty(uid) && uid.equals(user.getUid());
        // Builds the adapter only if updateUserInfo has not already cleared it for rebuilding.
        // setOffscreenPageLimit(3) keeps up to three pages on each side of the current one alive,
        // and setupWithViewPager creates one tab per adapter page.
        if (adapter == null) {
            adapter = new MainMyFragmentAdapter(getChildFragmentManager(), uid, false, isMySelf);
            mainVp.setOffscreenPageLimit(3);
            mainVp.setAdapter(adapter);
            mainTL.setupWithViewPager(mainVp);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 变色顶部栏
     * @param verticalOffset Y轴位移
     */
    private void changeColorToHead(int verticalOffset){
        // Returns early when views are not bound, because this listener can fire before binding or
        // after the view is gone.
        if(toolbarTitleTv==null) return;
        if((toolbarRL==null || toolbarTitleTv==null)) return;

        // Opacity scales with scroll over the first 50dp: a scroll of 25dp gives (25/50)*255 =
        // 127, and 50dp or more gives 255 once clamped below. The absolute value is used because
        // the offset is negative while collapsing.
        int alpha = (int) ((Math.abs( verticalOffset * 1.0f)/DisplayUtil.dp2px(getActivity(), 50))*255);// 透明度渐变  透明 -> 不透明

        if(alpha>255){alpha = 255;}
        else if(alpha < 0){alpha = 0;}

        // The title appears only at full opacity, so it never shows over a half-transparent bar.
        if(alpha == 255){// 透明度 alpha 为255的时候再显示标题
            toolbarTitleTv.setVisibility(View.VISIBLE);
        }else{
            toolbarTitleTv.setVisibility(View.INVISIBLE);
        }

        toolbarRL.getBackground().mutate().setAlpha(alpha);
        top_view.getBackground().mutate().setAlpha(alpha);
    }

    public void setCurrentItem(int currentItem) {
        // Does nothing before the pager is bound.
        if (mainVp != null) {
            mainVp.setCurrentItem(currentItem);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Posted to the main looper rather than run inline, so the work runs after this call
            // returns. It redraws the header, refetches the signature and asks for fresh
            // notification counts.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    updateUserInfo();
                    getUserProfile();

                    MessageCenterService.startCommand(getActivity(), "ACTION_NOTIFY_REFRESH");
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a page marked visible to the user refreshes itself on resume, so hidden tabs in a
        // parent pager do not send network requests.
        if (getUserVisibleHint()) {
            updateUserInfo();
            getUserProfile();
            // Rebuilds the child adapter if it was cleared and reloads the current child page
            // without scrolling it.
            refreshPageData();
            MessageCenterService.startCommand(getActivity(), "ACTION_NOTIFY_REFRESH");
        }
        // Added here and removed in onPause, so play events are only received while the fragment
        // is resumed.
        AudioPlayer.getInstance().addOnPlayEventListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Called by the host tab when this tab is asked to refresh; it works only once refreshLayout
     * is bound.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if(refreshLayout != null){

            // A top/bottom offset of 0 is the fully expanded app bar. Resetting it first makes the
            // refresh header visible, since the refresh layout can only be pulled once the app bar
            // is fully open.
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
            if(behavior instanceof AppBarLayout.Behavior){

                AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
                if(topAndBottomOffset != 0){
                    appBarLayoutBehavior.setTopAndBottomOffset(0);
                }
            }

            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AudioPlayer.getInstance().removeOnPlayEventListener(this);
    }


    /**
     * ButterKnife routes the listed ids here; fans_ll and following_ll also reach this method
     * through setOnClickListener(this) in updateTopUserInfoUI.
     */
    @OnClick({R.id.back_iv, R.id.setting_rl, R.id.user_sign_ll, R.id.fans_ll, R.id.following_ll,R.id.main_my_history_btn,R.id.main_my_reply_btn,
            R.id.main_local_song_btn,R.id.main_my_favorite_btn,R.id.main_my_download_btn,R.id.main_my_account_btn,R.id.main_my_gift_btn,
            R.id.main_my_upload_btn, R.id.song_more_btn, R.id.login_btn, R.id.rl_id_copy})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.main_my_history_btn:
                BaseActivity.open(getActivity(), RecentPlayActivity.class);
                break;
            case R.id.main_my_reply_btn:
                DJReplyActivity.open(getActivity());
                break;
            case R.id.local_btn:
                // 录制
                MyRecordActivity.open(getActivity(), MyRecordActivity.class);
                break;
            case R.id.main_local_song_btn:
                // 本地歌曲
                DJLocalSongActivity.open(getActivity());
                break;
            case R.id.main_my_download_btn:
                // 我的下载
                BaseActivity.open(getActivity(), DownloadSongActivity.class);
                break;
            case R.id.main_my_favorite_btn:
                // 我的收藏
                if(!SessionUtil.isLogin(getActivity(), true)) return;
                MyFavoriteListActivity.open(getActivity(), MyFavoriteListActivity.class);
                break;
            case R.id.accompany_download_btn:
                // 我的伴奏
                BanZouDownloadPagerActivity.open(getActivity(), BanZouDownloadPagerActivity.class);
                break;
            case R.id.main_my_gift_btn:
                // 收益
                DJGiftRecordActivity.open(getActivity());
                break;
            case R.id.main_my_account_btn:
                // 我的账户
                DJMyAccountActivity.open(getActivity());
                break;
            case R.id.back_iv:
                getActivity().finish();
                break;

            case R.id.setting_rl:
                //跳转到setting页面
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.support_tv:
                SupportOfferActivity.open(getActivity());
                break;
            case R.id.fans_ll:

                // Both lists open for the profile uid, so a visitor sees the viewed user's fans
                // and follows rather than their own.
                FansListActivity.open(getActivity(), uid);
                break;

            case R.id.following_ll:

                FollowingListActivity.open(getActivity(), uid);
                break;

            case R.id.record_btn:
            case R.id.main_my_upload_btn:
                // 上传演唱
                if(currentUser == null) return;

                if (!currentUser.isPhoneBind()) {
                    // 弹出对话框,提示上传前先绑定手机号
                    DialogUtil.showConfirm(getActivity(), R.layout.dialog_dj_bindphone_confirm, new DialogUtil.OnSubmitListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            dialog.dismiss();
                            EnterPhoneActivity.launch(getActivity(), EnterPhoneFragment.Type.BIND);
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    DJUserSongImportActivity.open(getActivity(), DJUserSongImportActivity.class);
                }

                break;
            case R.id.login_btn:
                LoginActivity.open(getActivity(), LoginActivity.class);
                break;
            case R.id.rl_id_copy:
                // Copies the display userid to the clipboard; the click is ignored when no user
                // with a uid is shown.
                if(CheckUtil.isEmpty(currentUser) || CheckUtil.isEmpty(currentUser.getUid()))
                    return;
                DJUtils.copyStr(getActivity(), currentUser.getUserid());
                ToastUtil.toast(getActivity(), "ID已复制");
                break;
            case R.id.song_more_btn:
                // Builds the overflow menu: report is always listed, and block is added only when
                // uid is not already in the block list, because a blocked user is unblocked
                // through the header button instead.
                KMenu reportKMenu = new KMenu(R.id.menu_1, "举报", null);
                KMenu blackKMenu = new KMenu(R.id.menu_2, "拉黑", null);

                List<KMenu> kMenus = new ArrayList<>();
                kMenus.add(reportKMenu);
                if(!DJBlackSheetManager.getInstance().contains(uid)) {
                    // 如果不是黑名单就加上拉黑按钮
                    kMenus.add(blackKMenu);
                }

                com.gallavia.ksing.utils.DialogUtil.showBottomMenuDialog(getActivity(), kMenus, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch(v.getId()){
                            case R.id.menu_1:
                            {
                                // Report goes to a page whose address comes from UrlManager; the
                                // reporter uid falls back to "0" when nobody is logged in.
                                KUser user = SessionUtil.getSession(getActivity());
                                String reportUrl = UrlManager.get().getUrlByKey("feedback_report_user");
                                String fromUid = "0";
                                if (!CheckUtil.isEmpty(user) && !CheckUtil.isEmpty(user.getUid())) {
                                    fromUid = user.getUid();
                                }
                                if (CheckUtil.isEmpty(currentUser) || CheckUtil.isEmpty(currentUser.getUid())) {
                                    ToastUtil.toast(getActivity(), "举报用户为空");
                                    return;
                                }
                                LogUtil.d("xcsu   report user fromUid is " + fromUid + "   toUid is  " + currentUser.getUid());
                                // The first parameter uses '?' or '&' depending on whether the
                                // address already has a query. For example, "base" becomes
                                // "base?fromUid=12&toUid=34" and "base?a=1" becomes
                                // "base?a=1&fromUid=12&toUid=34".
                                if (reportUrl.contains("?"))
                                    reportUrl = reportUrl + "&fromUid=" + fromUid;
                                else
                                    reportUrl = reportUrl + "?fromUid=" + fromUid;
                                // '&' is always correct here because fromUid has already opened or
                                // extended the query string.
                                reportUrl = reportUrl + "&toUid=" + currentUser.getUid();
                                H5Activity.open(getActivity(), reportUrl);
                            }
                            break;
                            case R.id.menu_2:
                                addBlackList();
                                break;
                        }
                    }
                });
                break;
            case R.id.user_sign_ll:
                H5Activity.openAuth(getActivity());
                break;
        }
    }

    private void updateUserInfo() {
        // Chooses which user to show from the session, uid and isFromUserActivity. With no session
        // on the main tab it shows the logged-out layout at once.
        KUser user = SessionUtil.getSession(getActivity());
        if(user == null && !isFromUserActivity){
            updateUserInfo(null, isFromUserActivity);
        }else if(TextUtils.isEmpty(uid)) {
            if(user == null){
                updateUserInfo(null, isFromUserActivity);
            }else if(user != null && !isFromUserActivity){
                // Clearing the adapter makes refreshPageData build child pages for the adopted uid
                // instead of the empty one.
                adapter = null;
                uid = user.getUid();
                updateUserInfo(user,isFromUserActivity);
                queryUserInfoFromServer();
                if(getActivity() != null)
                topHeight = DisplayUtil.dp2px(getActivity() , 250);
            }
        }else if(user != null && !TextUtils.isEmpty(user.getUid()) && uid.equals(user.getUid())){
            updateUserInfo(user,isFromUserActivity);
            queryUserInfoFromServer();
        }else if(user != null && !TextUtils.isEmpty(user.getUid())&& !uid.equals(user.getUid()) && !isFromUserActivity) {
            updateUserInfo(user, isFromUserActivity);
            queryUserInfoFromServer();
        }else{
            updateUserInfo(null, isFromUserActivity);
            queryUserInfoFromServer();
            queryRelationShipFromServer();
        }
        // The upload badge dot follows a stored preference flag, which is false when it has never
        // been set.
        boolean isSet = (boolean) SPUtils.get(getContext(), "UPLOAD_NOTIFY_ISSET", false);
        uploadTagIv.setVisibility(isSet? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Public setter used by the server callback; it also overwrites isFromUserActivity before
     * redrawing.
     */
    public void updateUserInfo(KUser user, boolean isFromUserActivity) {
        this.currentUser = user;
        this.isFromUserActivity = isFromUserActivity;
        updateTopUserInfoUI();
    }

    public void updateRelationShip(RespBody.QueryRelationShip response){
        this.relationShip = response;
        updateTopUserInfoUI();
    }

    public void setShowFansTag(boolean showFansTag){
        // Only a change triggers a redraw, so repeated broadcasts with the same value do not
        // rebuild the header.
        if(isShowFansTag != showFansTag) {
            this.isShowFansTag = showFansTag;
            updateTopUserInfoUI();
        }
    }

    /**
     * Redraws the whole header from currentUser, relationShip and isShowFansTag; it can be called
     * repeatedly and before views are bound.
     */
    public void updateTopUserInfoUI() {
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(true);
        }
        // The profile layout needs both a user and bound views; otherwise the else branch hides
        // the profile parts.
        if (currentUser != null && mainVp != null) {
            mainVp.setVisibility(View.VISIBLE);
            KUser user = SessionUtil.getSession(getActivity());
            // Owner's page: settings, local entries and the fans badge are shown, and the follow
            // button and overflow menu are hidden.
            if (user != null && !TextUtils.isEmpty(user.getUid()) && user.getUid().equals(currentUser.getUid())) {
                settingRL.setVisibility(View.VISIBLE);
                userFollowerStatusTv.setVisibility(View.GONE);
                moreBtn.setVisibility(View.GONE);
                localInfoLL.setVisibility(View.VISIBLE);
                fansTagIv.setVisibility(isShowFansTag? View.VISIBLE : View.GONE);
                fansInfoRl.setVisibility(View.VISIBLE);

                // When the server's auth state differs from the session, the auth label and icon
                // are copied into the saved session, and the adapter is cleared so refreshPageData
                // rebuilds the child pages for the new state.
                if(user.isAuth() != currentUser.isAuth()){
                    user.setAuth(currentUser.getAuth());
                    user.setIcon(currentUser.getIcon());
                    SessionUtil.save(getActivity(), user);
                    adapter = null;
                }

                // Copies a newer pastor auth timestamp and changed face images into the session,
                // but saves only when at least one of them differed.
                boolean isNeedSaveLocal = false;
                try {
                    if(!TextUtils.isEmpty(currentUser.getLast_pastor_auth_ts()) && !currentUser.getLast_pastor_auth_ts().equals(user.getLast_pastor_auth_ts())){
                        user.setLast_pastor_auth_ts(currentUser.getLast_pastor_auth_ts());
                        isNeedSaveLocal = true;
                    }
                    if (!TextUtils.isEmpty(currentUser.getFacets()) && !currentUser.getFacets().equals(user.getFacets())) {
                        user.setFacets(currentUser.getFacets());
                        user.setFace(currentUser.getFace());
                        user.setFace_original(currentUser.getFace_original());
                        user.setFace_small(currentUser.getFace_small());
                        isNeedSaveLocal = true;
                    }

                    if(isNeedSaveLocal){
                        SessionUtil.save(getActivity(), user);
                        // After saving, asks MessageCenterService to refresh so other screens pick
                        // up the updated session.
                        MessageCenterService.startCommand(getActivity(), "ACTION_NOTIFY_REFRESH");
                    }
                }catch (Exception e){
                }
            } else {
                // 别人的个人主页
                settingRL.setVisibility(View.GONE);
                moreBtn.setVisibility(View.VISIBLE);
                fansTagIv.setVisibility(View.GONE);
                userFollowerStatusTv.setVisibility(View.VISIBLE);
                fansInfoRl.setVisibility(View.VISIBLE);
                moreBtn.setVisibility(View.VISIBLE);
                localInfoLL.setVisibility(View.GONE);

                // Follow label from the relation: both directions gives the mutual label,
                // following only gives the followed label, anything else gives the follow label.
                // Only the follow label is drawn selected.
                if (relationShip != null) {
                    if(relationShip.getResult().getSource().isFollowing() && relationShip.getResult().getSource().isFollowed_by()){
                        userFollowerStatusTv.setText("相互关注");
                        userFollowerStatusTv.setSelected(false);
                    } else if (relationShip.getResult().getSource().isFollowing()) {
                        userFollowerStatusTv.setText("已关注");
                        userFollowerStatusTv.setSelected(false);
                    } else {
                        userFollowerStatusTv.setText("关注");
                        userFollowerStatusTv.setSelected(true);
                    }
                    userFollowerStatusTv.setVisibility(View.VISIBLE);
                    userFollowerStatusTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The state is read from relationShip at click time, so a newer
                            // relation result changes what a later click does.
                            onFollow(relationShip.getResult().getSource().isFollowing());
                        }
                    });
                } else if (user == null) {
                    // 未登陆时显示关注
                    userFollowerStatusTv.setText("关注");
                    userFollowerStatusTv.setSelected(true);
                    userFollowerStatusTv.setVisibility(View.VISIBLE);
                    userFollowerStatusTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onFollow(false);
                        }
                    });
                }else{
                    userFollowerStatusTv.setVisibility(View.GONE);
                }
                // Runs last so that, for a blocked uid, the unblock text and listener replace the
                // follow button set above.
                updateBlackListInfo();
            }
            userInfoLL.setVisibility(View.VISIBLE);
            iconIv.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);

            nameTv.setText(currentUser.getNickname());
            // Shows the userid, falling back to the uid when the userid is empty.
            idTv.setText("ID : " + (!TextUtils.isEmpty(currentUser.getUserid())? currentUser.getUserid(): currentUser.getUid()));
            // The auth badge row needs both an icon and an auth label; if either is missing the
            // whole row is hidden.
            if (!TextUtils.isEmpty(currentUser.getIcon()) && !TextUtils.isEmpty(currentUser.getAuth())) {
                GlideApp.with(getActivity()).load(currentUser.getIcon()).apply(GlideUtil.defaultRequestOption()).into(userSignIv);
                userSignTv.setText(currentUser.getAuth());
                userSignLl.setVisibility(View.VISIBLE);
            }else {
                userSignLl.setVisibility(View.GONE);
            }
            // Gender "1" selects the boy image; any other value, null included, selects the girl
            // image.
            userSexIv.setImageResource("1".equals(currentUser.getGender())? R.drawable.dj_zone_image_boy: R.drawable.dj_zone_image_girl);
            fansCountTv.setText(StringUtil.parseNum(currentUser.getFans_count()));
            followerCountTv.setText(StringUtil.parseNum(currentUser.getFollow_count()));
            backIv.setVisibility(isFromUserActivity? View.VISIBLE : View.GONE);
            toolbarTitleTv.setText(currentUser.getNickname());
            GlideApp.with(getActivity()).load(currentUser.getFace()).apply(GlideUtil.defaultRequestOption()).into(iconIv);

            // These rows go back into onClick, which opens the fans or following list for uid.
            fansLL.setOnClickListener(this);
            followingLL.setOnClickListener(this);
            userInfoLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUserInfoClick(currentUser);
                }
            });
            iconIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUserInfoClick(currentUser);
                }
            });

            // The upload button is shown only when a logged-in session matches the displayed user.
            KUser session = SessionUtil.getSession(getContext());
            if(session != null) {
                if (session.getUid() != null && session.getUid().equals(currentUser.getUid())) {
                    // 只有查看自己页面的时候，才显示上传录制演唱
                    recordBtn.setVisibility(View.VISIBLE);
                } else {
                    recordBtn.setVisibility(View.GONE);
                }
            }else
                recordBtn.setVisibility(View.GONE);

            hoverLL.setVisibility(View.VISIBLE);
        } else {
            // Logged-out or not-yet-loaded state. The login button and refresh layout are shown
            // only on the main tab, and both gestures are turned off there so there is nothing to
            // pull.
            if (mainVp != null) {
                recordBtn.setVisibility(View.GONE);
                hoverLL.setVisibility(View.GONE);
                userInfoLL.setVisibility(View.GONE);
                iconIv.setVisibility(View.GONE);
                userFollowerStatusTv.setVisibility(View.GONE);
                fansInfoRl.setVisibility(View.GONE);
                localInfoLL.setVisibility(View.GONE);
                settingRL.setVisibility(View.GONE);
                mainVp.setVisibility(View.GONE);
                backIv.setVisibility(View.GONE);
                hoverLL.setVisibility(View.GONE);
                if (!isFromUserActivity) {
                    loginBtn.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setEnableLoadMore(false);
                    refreshLayout.setEnableRefresh(false);
                }
                toolbarTitleTv.setText("未登录");
            }

        }

    }

    private void allowScroll(){
        // Lets the first app bar child scroll off with content and re-enter as soon as scrolling
        // goes back.
        View mChildAt = appBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mChildAt.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL|  AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        mChildAt.setLayoutParams(params);
    }

    private void forbidScroll(){
        // Sets the scroll flags of the first app bar child to 0 on its existing layout params.
        View mChildAt = appBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mChildAt.getLayoutParams();
        params.setScrollFlags(0);
    }

    private void updateBlackListInfo() {
        // Does nothing unless uid is in the block list; otherwise turns the header button into an
        // unblock action.
        if(!DJBlackSheetManager.getInstance().contains(uid)) return;
        // 已拉黑时显示取消拉黑
        userFollowerStatusTv.setText("取消拉黑");
        userFollowerStatusTv.setSelected(false);
        userFollowerStatusTv.setVisibility(View.VISIBLE);
        userFollowerStatusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeBlackList();
            }
        });
    }

    private void removeBlackList() {
        // Both block actions need a logged-in session. The result reaches the listener registered
        // in onCreate, which calls updateUserInfo.
        if(!SessionUtil.isLogin(getActivity(), true))
            return;
        DJBlackSheetManager.getInstance().deleteBlackSheet(uid);
    }

    private void addBlackList() {
        if(!SessionUtil.isLogin(getActivity(), true))
            return;
        DJBlackSheetManager.getInstance().addBlackSheet(uid);
    }

    private void refreshPageData() {
        // Builds the child adapter when it is missing, which is the case after updateUserInfo or
        // updateTopUserInfoUI cleared it for a new uid or auth state.
        if (adapter == null) {
            KUser user = SessionUtil.getSession(getActivity());
            boolean isMySelf = user != null && !TextUtils.isEmpty(user.getUid()) && !TextUtils.isEmpty(uid) && uid.equals(user.getUid());
            adapter = new MainMyFragmentAdapter(getChildFragmentManager(), uid, false, isMySelf);
            mainVp.setOffscreenPageLimit(3);
            mainVp.setAdapter(adapter);
            mainTL.setupWithViewPager(mainVp);
            adapter.notifyDataSetChanged();
        }
        if (mainVp != null) {
            // Asks the current child page to reload without scrolling its list back.
            Fragment fragment = adapter.getFragment(mainVp.getCurrentItem());
            if (fragment != null && fragment instanceof RefreshBaseFragment) {
                ((RefreshBaseFragment) fragment).onRefreshNotScroll();
            }
        }

    }

    /**
     * Play-event callbacks from AudioPlayer; this page reacts to none of them.
     */
    @Override
    public void onAudioStart(){

    }
    @Override
    public void onAudioChange(KSong music) {

    }

    @Override
    public void onAudioPause() {

    }

    public interface OnFragmentInteractionListener {

    }

    private void onFollow(boolean isFollowing) {
        // Unfollowing asks for confirmation first; following is sent at once.
        if (isFollowing) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            AlertDialog dialog = builder.setMessage("确认取消关注？")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendFollowToServer(isFollowing);
                        }
                    })
                    .setNegativeButton("关闭", null)
                    .create();
            dialog.show();
        } else {
            sendFollowToServer(isFollowing);
        }

    }

    private void onUserInfoClick(KUser user) {
        if(getActivity() == null || user == null)
            return;
        UserInfoActivity.open(getActivity(), user, userProfile);
    }

    /**
     * 关注/取消关注服务器接口
     */
    public void sendFollowToServer(boolean isFollowing) {
        // Returns unless logged in. The address key differs for follow and unfollow, and a missing
        // address shows an error toast.
        if (!LoginUtil.isLogin(getActivity(), true)) return;
        String url = isFollowing ? UrlManager.get().getUrlByKey("user_followdel") : UrlManager.get().getUrlByKey("user_follownew");
        if(TextUtils.isEmpty(url)){
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        // Not null at this point because the login check above passed.
        KUser user = SessionUtil.getSession(getActivity());
        // The request runs on a new thread and its callbacks run on the main thread. The
        // subscription is added to mSubscriptions.
        Subscription s = NetClient.getApi().followAndUnFollowUser(url, uid, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // The fragment may be detached by the time the reply arrives; in that case
                        // no toast is shown.
                        if(getActivity() == null) return;
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp response) {
                        if(getActivity() == null) return;
                        if (BaseResp.isSuccess(getActivity(), response)) {
                            // After success, refetches both the user, for updated fan counts, and
                            // the relation, so the follow label redraws.
                            queryUserInfoFromServer();
                            queryRelationShipFromServer();
                            // The toast says the unfollow succeeded when isFollowing was true, and
                            // the follow succeeded otherwise.
                            ToastUtil.toast(getActivity(), (isFollowing? "取消" : "") + "关注成功");
                        }
                    }
                });
        mSubscriptions.add(s);
    }

    /**
     * 查询用户信息服务器接口
     */
    private void queryUserInfoFromServer() {
        // Needs a uid. The session signature is sent when logged in and null otherwise, so
        // logged-out visitors can still load a profile.
        if (TextUtils.isEmpty(uid))
            return;
        String url = UrlManager.get().getUrlByKey("user_userinfo");
        if(TextUtils.isEmpty(url)) return;
        final KUser userTemp = SessionUtil.getSession(getContext());
        Subscription s =
                NetClient.getApi().queryUser(url, uid, userTemp != null ? userTemp.getSig(): null)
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
                            public void onNext(RespBody.QueryUser response) {
                                // Only a successful response with a result changes the page;
                                // failures leave the header as it was.
                                if (response != null && response.isSuccess(getActivity())
                                        && response.getResult() != null) {
                                    // When the result is the logged-in user, the icon (if present)
                                    // and fan and follow counts are saved into the session so
                                    // later session reads match the server.
                                    if (CheckUtil.isEmpty(userTemp) || CheckUtil.isEmpty(userTemp.getUid())) {

                                    } else if (userTemp.getUid().equals(response.getResult().getUid())){
                                        if(!CheckUtil.isEmpty(response.getResult().getIcon())) {
                                            userTemp.setIcon(response.getResult().getIcon());
                                            SessionUtil.save(getActivity(), userTemp);
                                        }
                                        userTemp.setFans_count(response.getResult().getFans_count());
                                        userTemp.setFollow_count(response.getResult().getFollow_count());
                                        SessionUtil.save(getActivity(), userTemp);
                                    }
                                    // Draws the fetched user, then refetches the signature because
                                    // getUserProfile depends on currentUser being set.
                                    updateUserInfo(response.getResult(), isFromUserActivity);
                                    getUserProfile();
                                }
                            }
                        });
        mSubscriptions.add(s);

    }

    private void queryRelationShipFromServer() {
        // The relation needs the viewer's signature, so nothing is requested when logged out.
        final KUser user = SessionUtil.getSession(getActivity());
        if(user == null) return;
        String url = UrlManager.get().getUrlByKey("user_relationship");
        if(TextUtils.isEmpty(url)) return;
        Subscription s = NetClient.getApi().queryRelationShip(url, uid, user.getSig())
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
                    public void onNext(RespBody.QueryRelationShip response) {
                        if (response != null && response.isSuccess(getActivity())
                                && response.getResult() != null) {
                            // updateRelationShip stores the result and redraws the follow button.
                            updateRelationShip(response);
                        }
                    }
                });
        mSubscriptions.add(s);
    }

    private void getUserProfile() {

        // Uses currentUser's uid rather than uid, so it only works after updateUserInfo has set a
        // user.
        if (currentUser == null) return;
        if (CheckUtil.isEmpty(currentUser.getUid())) {
            return;
        }

        String url = UrlManager.get().getUrlByKey("user_get_profile");
        if(TextUtils.isEmpty(url)){
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        Subscription s = NetClient.getApi().DJGetUserProfile(url, currentUser.getUid())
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
                    public void onNext(RespBody.DJGetUserProfile response) {
                        // An empty or missing signature hides the signature line; a reply without
                        // a result leaves the view unchanged.
                        if (response != null && response.getResult() != null) {
                            userProfile = response.getResult().profile;
                            if (!CheckUtil.isEmpty(userProfile)) {
                                signatureTv.setText(userProfile);
                                signatureTv.setVisibility(View.VISIBLE);
                            } else {
                                signatureTv.setVisibility(View.GONE);
                            }
                        }
                    }
                });
        mSubscriptions.add(s);
    }

    /**
     * Public entry for uploading a local audio file. The login check passes false as its second
     * argument, and a phone number must be bound before the import starts.
     */
    public void goDJUserSongEditActivity(String path) {
        LogUtil.d("xcsu        upload song path is    "+ path);
        if(!SessionUtil.isLogin(getActivity(), false)) return;
        KUser user = SessionUtil.getSession(getActivity());

        if (!user.isPhoneBind()) {
            DialogUtil.showConfirm(getActivity(), R.layout.dialog_dj_bindphone_confirm, new DialogUtil.OnSubmitListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    EnterPhoneActivity.launch(getActivity(), EnterPhoneFragment.Type.BIND);
                }

                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        } else {
            importAudioByPath(path);

        }

    }

    private void importAudioByPath(String path) {
        // Import needs the network; after that the file must exist before any probing.
        if (!SystemUtil.isNetworkReachable(getActivity(), false)) return;
        FFmpeg.getInstance(App.getInstance()).isSupported();
        if (CheckUtil.isEmpty(path) || !new File(path).exists()) {
            ToastUtil.toast(getActivity(), "文件地址错误");
            return;
        }
        // The loading dialog stays up until the subscriber below hides it, which happens for
        // success and for every failure path.
        DialogUtils.showLoadingDialog(getActivity(), "正在导入...");
        Observable.create(new Observable.OnSubscribe<DJImportAudioFragment.ImportResult>() {
            @Override
            public void call(Subscriber<? super DJImportAudioFragment.ImportResult> subscriber) {

                try {
                    // Runs FFmpeg with only an input file and no output, so FFmpeg exits with an
                    // error after printing the input details; that printout arrives in onFailure
                    // and is parsed there.
                    FFmpeg.getInstance(App.getInstance()).execute(new String[]{"-i", path}, new FFcommandExecuteResponseHandler() {
                        // Returns the text between the first a and the next b, or null if either
                        // is missing. For example, "Duration: 00:03:25.40, start" with "Duration:
                        // " and "," gives "00:03:25.40".
                        String getValue(String str, String a, String b) {
                            int i = str.indexOf(a);
                            if (i < 0) return null;
                            str = str.substring(i + a.length());
                            i = str.indexOf(b);
                            if (i < 0) return null;
                            return str.substring(0, i);
                        }

                        @Override
                        public void onFailure(String s) {
                            Log.d("FFmpeg", "onFailure " + s);

                            // All three fields must be found. For example "Input #0, mp3, from"
                            // gives type "mp3", and "bitrate: 320 kb/s" gives "320 kb".
                            String fileType = getValue(s, "Input #0, ", ",");
                            String duration = getValue(s, "Duration: ", ",");
                            String bitrate = getValue(s, "bitrate: ", "/s");

                            if (fileType == null || duration == null || bitrate == null) {
                                subscriber.onNext(DJImportAudioFragment.ImportResult.fail("文件解析错误"));
                                return;
                            }
                            // Only mp3, flac and wav containers are accepted.
                            if (!fileType.equals("mp3") && !fileType.equals("flac") && !fileType.equals("wav")) {
                                subscriber.onNext(DJImportAudioFragment.ImportResult.fail("只支持mp3/flac/wav"));
                                return;
                            }
                            String[] times = duration.split(":");
                            if (times.length != 3) {
                                subscriber.onNext(DJImportAudioFragment.ImportResult.fail("音频时间解析错误"));
                                return;
                            }
                            // Hours, minutes and whole seconds become seconds. "00:03:25.40" gives
                            // 0*3600 + 3*60 + 25 = 205, and 205/60 = 3 minutes passes; anything
                            // under 60 seconds fails.
                            int second = Integer.valueOf(times[0]) * 3600 + Integer.valueOf(times[1]) * 60 + Integer.valueOf(times[2].substring(0, 2));
                            if(second / 60 < 1) {
                                subscriber.onNext(DJImportAudioFragment.ImportResult.fail("音频时间不足1分钟"));
                                return;
                            }

                            String[] rates = bitrate.split(" ");
                            if (rates.length != 2) {
                                subscriber.onNext(DJImportAudioFragment.ImportResult.fail("音频码流解析错误"));
                                return;
                            }
                            // "320 kb" splits into 320 and "kb" and passes. The 120 minimum
                            // applies only when the unit is "kb"; other units skip the bitrate
                            // check.
                            if (rates[1].equals("kb") && Integer.valueOf(rates[0]) < 120) {
                                subscriber.onNext(DJImportAudioFragment.ImportResult.fail("音频码流小于120kb/s"));
                                return;
                            }

                            try {
                                String[] str = FileUtils.split(new File(path));
                                // The first element from FileUtils.split becomes the title, cut to
                                // its first 50 characters.
                                String title = str[0];
                                if (title.length() > 50)
                                    title = title.substring(0, 50);//取出文件名前50个字符
                                // Quality is "f" for flac or wav and "h" for mp3.
                                String quality = "h";
                                if (fileType.equals("flac") || fileType.equals("wav")) {
                                    quality = "f";
                                }
                                subscriber.onNext(DJImportAudioFragment.ImportResult.ok(path, title, fileType, FileUtils.getFileMD5(path), quality, second));
                            } catch (Exception e) {
                                subscriber.onNext(DJImportAudioFragment.ImportResult.fail("异常：" + e));
                            }
                        }

                        @Override
                        public void onSuccess(String s) {

                        }

                        @Override
                        public void onProgress(String s) {

                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                } catch (Exception e) {
                    // Errors thrown while starting FFmpeg are reported as a failed result rather
                    // than through onError.
                    subscriber.onNext(DJImportAudioFragment.ImportResult.fail("异常：" + e));
                }
            }
        }).observeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Action1<DJImportAudioFragment.ImportResult>() {
            @Override
            public void call(DJImportAudioFragment.ImportResult importResult) {
                DialogUtils.hideLoadingDialog();
                // A non-null errmsg marks a failed import; its text is added to the failure toast.
                if (importResult.errmsg != null) {
                    ToastUtil.toast(getActivity(), "导入失败，" + importResult.errmsg);
                    return;
                }
                // Turns the import result into a MySermonSheet record. The title fills both title
                // fields, and the size is set only if the file still exists.
                MySermonSheet record = new MySermonSheet();
                record.setTitle(importResult.title);
                record.setReal_title(importResult.title);
                record.setFileType(importResult.fileType);
                record.setMediaPath(importResult.path);
                if (!CheckUtil.isEmpty(importResult.path)) {
                    File f = new File(importResult.path);
                    if (f.exists()) {
                        record.setFileSize(f.length());
                    }
                }
                record.setMd5(importResult.md5);
                record.setQuality(importResult.quality);

                DJUserSongEditActivity.openFormImport(getActivity(), record, false);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate. This needs an activity, as registration
        // did.
        if(getActivity() != null && notifyBroadcastReceiver != null){
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notifyBroadcastReceiver);
        }
        DJBlackSheetManager.getInstance().unregisterListener(this);
        super.onDestroy();
    }


    private BroadcastReceiver notifyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored; extras that are missing count as 0.
            if (intent == null || intent.getAction() == null) return;
            String action = intent.getAction();
            switch (action) {
                case "ACTION_COMMON_NOTIFY":
                    // 粉丝、邀请和回复提醒
                    int fansAmount = intent.getIntExtra("PARAM_AMOUNT_FANS", 0);
                    // Any positive fan count turns the fans badge on; setShowFansTag redraws only
                    // on a change.
                    setShowFansTag(fansAmount > 0);
                    KUser user = SessionUtil.getSession(context);
                    boolean isShowSettingTag = false;
                    if(user != null){
                        isShowSettingTag = user.isShowNotify(context);
                    }
                    // The settings dot shows when there are pending invites or the session user's
                    // own notify flag is set.
                    isShowSettingTag = intent.getIntExtra("PARAM_AMOUNT_INVITE", 0) > 0 || isShowSettingTag;
                    int replyAmount = intent.getIntExtra("PARAM_AMOUNT_SONG_REPLY", 0);

                    settingTagIv.setVisibility(isShowSettingTag ? View.VISIBLE : View.INVISIBLE);
                    // The reply dot shows for any nonzero reply count.
                    replyTagIv.setVisibility(replyAmount != 0 ? View.VISIBLE : View.INVISIBLE);
                    break;

            }
        }
    };

    @Override
    public void onAddSuccess(String uid) {
        // Block-list changes re-run updateUserInfo so the header button switches between follow
        // and unblock; the callback is skipped once the fragment is detached, and the uid argument
        // is not read.
        if(getActivity() == null) return;
        updateUserInfo();
    }

    @Override
    public void onDeleteSuccess(String uid) {
        if(getActivity() == null) return;
        updateUserInfo();
    }
}
