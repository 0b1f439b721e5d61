/*
 * Builds the settings screen: ButterKnife binds the views, one onClick switch handles every wired
 * row, and the toggles change recording, video, theme and push options held in shared objects such
 * as RecordParams, VideoUtils and ThemeUtils. onCreate binds to the MessageCenter service so the
 * logout paths can tell its binder that the user changed, and onDestroy unbinds it. onCreateView
 * runs initView and then initData, while onResume re-reads the session account each time and shows
 * or hides the signed-in rows. Results come back through relationlistener for the push setting and
 * through an account listener for the feedback badge. Cache clearing runs on a worker thread that
 * reports progress to the Handler.
 */
package com.garretra.kshare.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.blackbeauty.base.ui.BaseFragment;
import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.login.AccountManagerActivity;
import cn.symetix.gallavia.messagecenter.MessageCenter;
import cn.symetix.gallavia.record.RecordParams;
import cn.symetix.gallavia.ui.SimpleAboutActivity;
import cn.symetix.gallavia.ui.SettingAboutActivity;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.VideoUtils;
import cn.symetix.gallavia.widget.MyToggleButtonRed;
import cn.symetix.gallavia.zone.EditProfileActivity;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.CommonFragmentActivity;
import com.garretra.kshare.EggsActivity;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.NetworkCheckActivity;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.solrovel.bridge.BridgeApplication;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.garretra.kshare.widget.ProgressTextBar;

/**
 * Acts as the click listener for every wired row and as a RequestObj listener whose finished
 * callback casts the request to Account.
 */
public class SettingFragment extends BaseFragment implements
        View.OnClickListener, RequestObj.RequestListener {


    /**
     * onCreateView inflates this layout, so changing the returned ID swaps the whole screen, and
     * every bound ID must exist in the new layout.
     */
    protected int preContentView() {
        return R.layout.frag_setting;
    }


    /**
     * These annotated fields are filled by ButterKnife.bind in onCreateView, before initView runs,
     * so initView can use them directly.
     */
    @BindView(R.id.setting_user_name)
    TextView setting_user_name;
    @BindView(R.id.setting_user_profile)
    TextView setting_user_profile;
    @BindView(R.id.setting_user_face)
    ImageView setting_user_face;
    @BindView(R.id.setting_layout_tuisong)
    View setting_layout_tuisong;
    @BindView(R.id.setting_userinfo)
    View setting_userinfo;
    @BindView(R.id.account_no_bound_phone_tip)
    View account_no_bound_phone_tip;

    /**
     * Holds the most recent cache-clearing dialog so the Handler can dismiss it when the worker
     * reports completion.
     */
    private Dialog dialog;
    private View btnBack;
    private Button btnConfirm;
    private TextView tvTitle;

    /**
     * 登录
     */
    @BindView(R.id.setting_layout_loginorlogout)
    RelativeLayout btnLogin;
    /**
     * 账号管理
     */
    @BindView(R.id.setting_layout_account_manager)
    RelativeLayout btnAccountManager;
    @BindView(R.id.setting_tv_loginorlogout)
    TextView tvLogin;

    /**
     * Refreshed in onResume and after the inline logout; the VIP row reads its uid.
     */
    private Account account;

    @BindView(R.id.setting_new_notify)
    TextView mSettingNewView;
    /**
     * Opened by the setting_layout_recomend case, together with the recommend title string.
     */
    private String recommendUrl = "http://www.karaoke-app.example/apptuijian.php?platform=android";

    /**
     * Shown in onRequestStarted and cancelled in onRequestFinished and onRequestFailed.
     */
    private ProgressLoadingDialog progressLoading;

    /**
     * Null until the service connects and again after it disconnects, so every use checks for null
     * first.
     */
    private MessageCenter.MessageCenterBinder mMessageCenterBinder;

    //云K推送
    @BindView(R.id.setting_tuisong_btn)
    MyToggleButtonRed tuisongBtn;
    /**
     * Stays null until loadTuiSongSetting runs; onResume uses that null to load the setting only
     * once.
     */
    private UserRelationship tuiSongSetting;



    /// 是否为VIP会员
    @BindView(R.id.iv_vip_level)
    ImageView iv_vip_level;
    @BindView(R.id.vipLayout)
    View vipLayout;
    // 主题切换
    @BindView(R.id.setting_uiset_btn)
    MyToggleButtonRed uiSetBtn;

    @BindView(R.id.setting_echo_btn)
    MyToggleButtonRed echoBtn;

    @BindView(R.id.setting_faceu_layout)
    View setting_faceu_layout;
    @BindView(R.id.setting_faceu_btn)
    MyToggleButtonRed faceuBtn;
    @BindView(R.id.setting_video_animal_btn)
    MyToggleButtonRed coverAnimalBtn;

    /**
     * 退出
     */
    @BindView(R.id.setting_logout)
    View setting_lagout;
    @BindView(R.id.setting_logout_layout)
    ViewGroup setting_lagout_layout;

    @BindView(R.id.setting_layout_echo)
    View setting_layout_echo;
    @BindView(R.id.iv_feedback_notify_count)
    ImageView iv_feedback_notify_count;

    @BindView(R.id.setting_low_latency_layout)
    View setting_low_latency_layout;
    @BindView(R.id.setting_low_latency_btn)
    MyToggleButtonRed lowLatencyBtn;



    /**
     * The bind here is paired with the unbind in onDestroy. BIND_AUTO_CREATE starts MessageCenter
     * if it is not running. The binder arrives asynchronously in mServiceConnection, so it may
     * still be null when a click happens.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressLoading = new ProgressLoadingDialog(getActivity(), "loading");
        if(getActivity() != null){
            getActivity().bindService(new Intent(getActivity(), MessageCenter.class),
                    mServiceConnection, Context.BIND_AUTO_CREATE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // ButterKnife.bind must come before initView, because initView sets listeners on bound
        // fields such as btnLogin and vipLayout.
        ViewGroup view = (ViewGroup) inflater.inflate(preContentView(), null);
        ButterKnife.bind(this,view);
        // initView must run first, because initData uses btnBack, btnConfirm and tvTitle, which
        // only initView looks up.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        if(getActivity() != null){
            // Releases the connection made in onCreate; both calls are guarded by the same
            // getActivity check.
            getActivity().unbindService(mServiceConnection);
        }
        super.onDestroy();
    }

    protected void initView(View view) {
        // Looking the view up by the same ID in the same tree returns the view ButterKnife already
        // bound, so this reassignment keeps the field unchanged.
        account_no_bound_phone_tip = view.findViewById(R.id.account_no_bound_phone_tip);
        // The header views use IDs from a different R class, and onClick matches the same
        // constants for head_back and head_title.
        btnBack = view.findViewById(com.kuaiyuhudong.djshow.R.id.head_back);
        btnConfirm = (Button) view.findViewById(com.kuaiyuhudong.djshow.R.id.head_right);
        tvTitle = (TextView) view.findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
        tvTitle.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnAccountManager.setOnClickListener(this);
        view.findViewById(R.id.setting_layout_use_deal_with).setOnClickListener(this);
        view.findViewById(R.id.setting_layout_clearcache).setOnClickListener(this);
        view.findViewById(R.id.setting_layout_net_check).setOnClickListener(this);
        view.findViewById(R.id.setting_layout_about).setOnClickListener(this);
        view.findViewById(R.id.setting_layout_privacy).setOnClickListener(this);
        view.findViewById(R.id.setting_layout_agreement).setOnClickListener(this);
        view.findViewById(R.id.setting_layout_grade).setOnClickListener(this);
        view.findViewById(R.id.setting_uiset_btn_bg).setOnClickListener(this);
        view.findViewById(R.id.setting_echo_btn_bg).setOnClickListener(this);
        view.findViewById(R.id.setting_faceu_btn_bg).setOnClickListener(this);
        view.findViewById(R.id.setting_low_latency_btn_bg).setOnClickListener(this);
        view.findViewById(R.id.setting_video_animal_btn_bg).setOnClickListener(this);
        view.findViewById(R.id.setting_tuisong_btn_bg).setOnClickListener(this);
        // The "evaluationed" flag is set by the grade row; until then setNewIcon gets 1, and
        // afterwards it gets 0, the same value the grade case passes.
        if (PreferencesUtils.loadPrefBoolean(getActivity(), "evaluationed", false))
            KShareUtil.setNewIcon(0, mSettingNewView);
        else
            KShareUtil.setNewIcon(1, mSettingNewView);
        view.findViewById(R.id.setting_layout_suggest).setOnClickListener(this);

        setting_layout_tuisong = view.findViewById(R.id.setting_layout_tuisong);
        // Anonymous users keep the push row hidden and send no request.
        if (!Session.getCurrentAccount().isAnonymous()) {
            setting_layout_tuisong.setVisibility(View.VISIBLE);
            loadTuiSongSetting();
        }

        // initialize  主题
        uiSetBtn.setChecked(!ThemeUtils.getInstance().isLightTheme());
        // initialize  optSL
         echoBtn.setChecked(RecordParams.getInstance().isSupportOpenSL());

        // Several checks set the low-latency row in turn, and the later one wins. A device that
        // needs the Samsung setting and also supports echo guide ends up with the row GONE.
        if (RecordParams.getInstance().isSettingForSamsung()) {
            setting_low_latency_layout.setVisibility(View.VISIBLE);
        } else {
            setting_low_latency_layout.setVisibility(View.GONE);
        }
        if (VideoUtils.isSupportNewFaceU()) {
            setting_faceu_layout.setVisibility(View.VISIBLE);
        } else {
            setting_faceu_layout.setVisibility(View.GONE);
        }
        // The toggle is backed by one of two preferences, chosen by isSupportChangeLowLatency; the
        // click case makes the same choice so that both read and write one value.
        if (RecordParams.getInstance().isSupportChangeLowLatency()) {
            lowLatencyBtn.setChecked(RecordParams.getInstance().getLowLatencySetting());
        } else {
            lowLatencyBtn.setChecked(RecordParams.getInstance().isSamsungLowLatency());
        }
        if (RecordParams.getInstance().isSupportEchoGuide()) {
            setting_low_latency_layout.setVisibility(View.GONE);
        }

        // initialize  faceu
        faceuBtn.setChecked(VideoUtils.isUseNewFaceU());
        // initialize  personal cover
        coverAnimalBtn.setChecked(VideoUtils.isUseCoverAnimal());

        view.findViewById(R.id.privateLayout).setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        if(getActivity() != null){
            // Glide is tied to the host activity, so the VIP icon load stops with the activity;
            // the URL comes from the account extension.
            GlideApp.with(getActivity()).load(Session.getCurrentAccount().getExtension().vip_icon)
                    .into(iv_vip_level);
        }
        iv_feedback_notify_count = (ImageView) view.findViewById(R.id.iv_feedback_notify_count);
        setting_lagout.setOnClickListener(this);
    }

    /**
     * Resets the title-tap counter each time the view is built, so the hidden tap sequence
     * restarts after recreation.
     */
    protected void initData() {
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        btnConfirm.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getString(R.string.setting));

        mEggsClickNum = 0;
        // 更新意见反馈提示
        updateFeedBackNotify();
    }

    // Creates tuiSongSetting and requests the push settings; callers check for a signed-in account.
    private void loadTuiSongSetting() {
        tuiSongSetting = new UserRelationship();
        tuiSongSetting.setListener(relationlistener);
        tuiSongSetting.getTuiSongSetting();
    }

    // 意见反馈提示
    private void updateFeedBackNotify(){
        // Anonymous accounts get no request, and the badge keeps its layout state.
        Account account = Session.getCurrentAccount();
        if(account.isAnonymous()){
            return;
        }
        account.updateFeedBackNotifyNum();
        account.setListener(new SimpleRequestListener(){
            @Override
            public void onRequestFinished(RequestObj obj) {
                // The count is read from the shared session's notify numbers, not from the
                // finished request object.
                int feedbackNotifyNum = Session.getSharedSession().getNotifyNum().count_feedback;
                ULog.out("feedback_notify_num:"+feedbackNotifyNum);
                if (feedbackNotifyNum > 0) {
                    iv_feedback_notify_count.setVisibility(View.VISIBLE);
                }
                else{
                    // INVISIBLE hides the badge but keeps its space in the row.
                    iv_feedback_notify_count.setVisibility(View.INVISIBLE);
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a login or profile change made in another
        // activity shows up here.
        account = Session.getCurrentAccount();
        showDefaultStadus(account);

        if (Session.getCurrentAccount().isAnonymous()) {
            setting_userinfo.setVisibility(View.GONE);
            tvLogin.setText(R.string.setting_login);
            btnLogin.setVisibility(View.VISIBLE);
            btnAccountManager.setVisibility(View.GONE);
            setting_layout_tuisong.setVisibility(View.GONE);
            vipLayout.setVisibility(View.GONE);
            setting_lagout_layout.setVisibility(View.GONE);
        } else {
            setting_userinfo.setVisibility(View.VISIBLE);
            setting_userinfo.setOnClickListener(this);
            btnAccountManager.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.GONE);
            setting_layout_tuisong.setVisibility(View.VISIBLE);
            // Covers an account that signed in after initView ran as anonymous; the null check
            // stops a second request.
            if (tuiSongSetting == null) {
                loadTuiSongSetting();
            }

            // TextUtils.isEmpty treats both null and "" as empty, so the unbound-phone tip shows
            // in either case.
            if (TextUtils.isEmpty(Session.getCurrentAccount().phone)) {
                account_no_bound_phone_tip.setVisibility(View.VISIBLE);
            } else {
                account_no_bound_phone_tip.setVisibility(View.GONE);
            }
            vipLayout.setVisibility(View.VISIBLE);

            setting_lagout_layout.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Counts taps on the header title for the hidden EggsActivity shortcut.
     */
    private int mEggsClickNum = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.kuaiyuhudong.djshow.R.id.head_back:
                if(getActivity() != null){
                    getActivity().finish();
                }
                break;
            case com.kuaiyuhudong.djshow.R.id.head_title://连击彩蛋
                // The post-increment compares the old value. Taps 1 to 6 see 0 to 5 and do
                // nothing. Tap 7 sees 6 and launches, and every later tap launches again, because
                // nothing resets the counter here.
                if (mEggsClickNum++ > 5) {
                    EggsActivity.launch(getActivity());
                }
                break;
            case R.id.privateLayout:
                CommonFragmentActivity.launch(getContext(), PrivateSettingFragment.class);
                break;
            case R.id.setting_layout_use_deal_with:
                // The help URL is built in three steps: look up the config key, turn it into an
                // access URL with GuangChang.Item, then sign it with addSigToUrl.
                GuangChang.Item item = new GuangChang.Item();
                item.url = UrlConfig.getConfigUrl("common_help_and_feedback");
                String url = item.getAccessUrl();
                url = UIUtils.addSigToUrl(url);

                SimpleWebView.launch(getContext(),
                        new SimpleWebView.SimpleWebViewParams()
                                .title("意见反馈")
                                .url(url));
                break;

            case R.id.setting_echo_btn_bg:
                // Flips the OpenSL choice from its current value, stores it under
                // "record_opensl_v2", and then re-reads RecordParams, so the toggle shows the
                // value RecordParams reports.
                boolean openslEnable = RecordParams.getInstance().isSupportOpenSL();
                RecordParams.getInstance().setEchoSet(!openslEnable);
                if(getActivity() != null){
                    PreferencesUtils.savePrefBooleanWriteable(getActivity(), "record_opensl_v2", !openslEnable);
                }

                echoBtn.setChecked(RecordParams.getInstance().isSupportOpenSL());
                break;

            case R.id.setting_faceu_btn_bg:
                // Re-reading after the setter keeps the toggle in step with what VideoUtils
                // reports.
                VideoUtils.setUseFaceU(!VideoUtils.isUseNewFaceU());
                faceuBtn.setChecked(VideoUtils.isUseNewFaceU());
                break;

            case R.id.setting_low_latency_btn_bg:
                // Uses the same branch as initView, so the toggle and the stored value refer to
                // the same preference.
                if (RecordParams.getInstance().isSupportChangeLowLatency()) {
                    boolean newLowLatencySet = !RecordParams.getInstance().getLowLatencySetting();
                    RecordParams.getInstance().setLowLatencySetting(newLowLatencySet);
                    lowLatencyBtn.setChecked(RecordParams.getInstance().getLowLatencySetting());
                } else {
                    boolean newLowLatencySet = !RecordParams.getInstance().isSamsungLowLatency();
                    RecordParams.getInstance().setSamsungLowLatency(newLowLatencySet);
                    lowLatencyBtn.setChecked(RecordParams.getInstance().isSamsungLowLatency());
                }
                break;

            case R.id.setting_layout_suggest://意见反馈
                break;
            case R.id.setting_layout_about://关于我们
                SimpleAboutActivity.launch(getActivity());
                break;

            case R.id.setting_tuisong_btn_bg:
                // tuiSongSetting is created in initView or onResume only for signed-in accounts,
                // and this row's click target is always wired, so this case assumes a
                // non-anonymous session has been seen by one of them.
                if (tuiSongSetting.receive_subscription) {
                    tuiSongSetting.closeTuiSong();
                } else {
                    tuiSongSetting.openTuiSong();
                }
                break;

            case R.id.setting_uiset_btn_bg:
                // Light switches to theme color 1 and dark switches to 0. recreate rebuilds the
                // activity so the new theme applies, which also rebuilds this fragment's view.
                boolean currentIsLight = ThemeUtils.getInstance().isLightTheme();
                if(ThemeUtils.getInstance().isLightTheme())
                    ThemeUtils.getInstance().setCurrentThemeColor(1);
                else
                    ThemeUtils.getInstance().setCurrentThemeColor(0);
                uiSetBtn.setChecked(!ThemeUtils.getInstance().isLightTheme());
                getActivity().recreate();

                break;

            case R.id.setting_video_animal_btn_bg:
                // The new value is computed once, and the toggle then shows what VideoUtils
                // reports.
                boolean isUseCoverAnimal = !VideoUtils.isUseCoverAnimal();
                VideoUtils.setUserCoverAnimal(isUseCoverAnimal);
                coverAnimalBtn.setChecked(VideoUtils.isUseCoverAnimal());
                break;

            case R.id.setting_layout_clearcache:
                clearCacheDialog();
                break;
            case R.id.setting_layout_net_check:
                NetworkCheckActivity.launch(getActivity());
                break;
            case R.id.setting_layout_loginorlogout:
                // An anonymous user gets the login prompt, and return leaves onClick at once. A
                // signed-in user is logged out here straight away, without the confirmation dialog
                // that logout() shows.
                if (Session.getCurrentAccount().isAnonymous()) {
                    KShareUtil.tipLoginDialog(getActivity(), "设置");
                    return;
                }

                KShareUtil.showToast(getActivity(), "您退出了!");
                BridgeApplication.logoutAccount();
                // Reads the account again after logout, so the label and face reflect whatever
                // account the session now holds.
                account = Session.getSharedSession().getAccount();
                showDefaultStadus(account);
                if(mMessageCenterBinder !=null){
                    mMessageCenterBinder.ChangeUser();
                }
                break;
            case R.id.setting_layout_account_manager://账号管理
                AccountManagerActivity.launch(getActivity());
                break;
            case R.id.setting_layout_grade: // 去评分
                try {
                    // A market: URI opens the app's store page. If no activity handles it, the
                    // exception is caught, and the rated flag below is still saved.
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Saving the flag clears the new marker now and on the next initView.
                PreferencesUtils.savePrefBoolean(getActivity(), "evaluationed", true);
                KShareUtil.setNewIcon(0, mSettingNewView);
                break;
            case R.id.setting_userinfo:
                // The view is only wired in onResume's signed-in branch, and the check here
                // repeats that rule.
                if (!Session.getCurrentAccount().isAnonymous()) {
                    EditProfileActivity.launch(getActivity(), Session.getCurrentAccount());
                }
                break;
            case R.id.setting_layout_recomend:// 推荐给好友
                SettingAboutActivity.launch(getActivity(),
                        getResources().getString(R.string.setting_default_recommend), recommendUrl);
                break;
            case R.id.setting_layout_agreement:// 用户协议
                // Both document pages load from bundled assets.
                SettingAboutActivity.launch(getActivity(), getString(R.string.setting_default_agreement),
                        "file:///android_asset/html/agreement.html", false);
                break;

            case R.id.setting_layout_privacy: // ，云K隐私策略
                SettingAboutActivity.launch(getActivity(),
                        getString(R.string.setting_privacy_tip)
                        ,"file:///android_asset/html/privacy.html",false);
                break;
            case R.id.vipLayout: // 会员

                // The VIP URL is signed first, and then the uid is appended with "&", which relies
                // on the signed URL already carrying a query string. account comes from the last
                // onResume.
                String content = UrlConfig.urlForApiKey(APIKey.APIKey_Vip_Detail);
                content = UIUtils.addSigToUrl(content);
                content += "&uid=" + account.uid;
                SimpleWebView.launch(getActivity(), new SimpleWebView.SimpleWebViewParams().url(content));
                break;
            case R.id.setting_logout: {
                // Shows the confirmation dialog; the actual sign-out happens in its callback.
                logout();
            }
            default:
                break;
        }
    }


    /**
     * On confirmation the callback resets the shared notify counters and sets their uid to "-1".
     * It then broadcasts, logs out both the session account and BridgeApplication, clears WebView
     * cookies, tells the message service the user changed, and finally re-runs onResume so the
     * screen switches to its anonymous layout.
     */
    private void logout() {
        MMAlert.showMyAlertDialog(getActivity(), getString(R.string.alert), getString(R.string.alert_logout_title),
                R.string.alert_logout, R.string.cancel, new MMAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {
                        // 102: confirm button
                        if (whichButton == 102
                                && !Session.getCurrentAccount().isAnonymous()) {
                            KShareUtil.showToast(getActivity(), "您退出了!");
                            // Zeroing every counter keeps the next account from seeing the
                            // previous user's badges.
                            Session.getSharedSession().getNotifyNum().notifyReply = 0;
                            Session.getSharedSession().getNotifyNum().notifyat = 0;
                            Session.getSharedSession().getNotifyNum().notifyFans = 0;
                            Session.getSharedSession().getNotifyNum().notifyFanchang = 0;
                            Session.getSharedSession().getNotifyNum().notifyMessage = 0;
                            Session.getSharedSession().getNotifyNum().notifyInterval = 0;
                            Session.getSharedSession().getNotifyNum().notifySnsSina = 0;
                            Session.getSharedSession().getNotifyNum().notifySnsQQWeiBo = 0;

                            Session.getSharedSession().getNotifyNum().notifyRecevingGift = 0;
                            Session.getSharedSession().getNotifyNum().notifyClubApply = 0;

                            Session.getSharedSession().getNotifyNum().friend_topic = 0;
                            Session.getSharedSession().getNotifyNum().friend_first_topic = 0;
                            Session.getSharedSession().getNotifyNum().family_topic = 0;
                            Session.getSharedSession().getNotifyNum().sysytemMessage_Lixian = 0;
                            Session.getSharedSession().getNotifyNum().count_GiftUnRead = 0;
                            Session.getSharedSession().getNotifyNum().count_FanWenUnRead = 0;
                            Session.getSharedSession().getNotifyNum().count_zanUnRead = 0;
                            Session.getSharedSession().getNotifyNum().uid = "-1";
                            if(getActivity() != null){
                                // The "tuichuzhanghao" broadcast goes out while the old account is
                                // still logged in; "BROADCAST_LOGOUT" follows after the logout
                                // steps.
                                getActivity().sendBroadcast(new Intent("tuichuzhanghao"));
                                Session.getSharedSession().getAccount().logout();
                                BridgeApplication.logoutAccount();
                                clearWebViewCache();

                                if (mMessageCenterBinder != null) {
                                    mMessageCenterBinder.ChangeUser();
                                }
                                getActivity().sendBroadcast(new Intent("BROADCAST_LOGOUT"));
                            }
                                
                            
                            // Calling onResume directly repeats its visibility logic, including
                            // super.onResume, without waiting for a lifecycle event.
                            onResume();
                        }

                    }

                });
    }
    private void clearWebViewCache() {
        // CookieSyncManager must be created before CookieManager is used on older Android
        // versions. Both session and persistent cookies are removed.
        CookieSyncManager.createInstance(getActivity());
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * Listens to the push-setting requests started by loadTuiSongSetting and the push toggle
     * click.
     */
    private SimpleRequestListener relationlistener = new SimpleRequestListener() {

        @Override
        public void onRequestFinished(RequestObj obj) {
            if (tuisongBtn != null) {
                // The toggle is set to the inverse of receive_subscription; the null check covers
                // a callback that arrives when the bound view is not set.
                tuisongBtn.setChecked(!tuiSongSetting.receive_subscription);
            }

        }

        @Override
        public void onRequestFailed(RequestObj obj) {
            // The failure toast text comes from the request's error number and error object
            // through ContextError.
            Toaster.showLong(getActivity(), ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));

        }
    };



    @Override
    public void onRequestStarted(RequestObj obj) {
        // The fragment's own RequestListener callbacks drive the shared loading dialog, so a start
        // must be followed by a finish or a fail to hide it.
        progressLoading.show();
    }

    @Override
    public void onRequesting(RequestObj obj) {

    }

    @Override
    public void onRequestCancel(RequestObj obj) {

    }

    @Override
    public void onRequestFinished(RequestObj obj) {
        progressLoading.cancel();
        KShareUtil.showToastJsonStatus(getActivity(), obj);
        // The cast means this listener is only meant for Account requests; any other RequestObj
        // would throw a ClassCastException here.
        showDefaultStadus((Account) obj);
    }

    @Override
    public void onRequestFailed(RequestObj obj) {
        progressLoading.cancel();
        KShareUtil.showToastJsonStatus(getActivity(), obj);
    }

    /**
     * Stores the binder so the logout paths can call ChangeUser; it is cleared on disconnect.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mMessageCenterBinder = (MessageCenter.MessageCenterBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMessageCenterBinder = null;
        }
    };

    /**
     * The progress bar inside the current cache dialog, replaced each time clearCacheDialog runs;
     * the Handler checks it for null.
     */
    private ProgressTextBar ptb;

    /**
     * The label follows userName: blank means the login text, otherwise the logout text. The face
     * is loaded as an oval image when it has a URL, or falls back to the default drawable. An
     * OutOfMemoryError while loading is caught and followed by a GC request, so the name may stay
     * unchanged in that case.
     */
    private void showDefaultStadus(Account account) {
        if (CommonUtil.stringIsNull(account.userName)) {
            tvLogin.setText(R.string.setting_login);
        } else {
            tvLogin.setText(R.string.setting_logout);
        }
        try {
            ULog.d("userFaceDevTest", "   SettingFragment.showDefaultStadus()  account.getFace():"+account.getFace());
            if(!TextUtils.isEmpty(account.getFace()))
            {
                ImageLoaderUtil.getInstance().displayImage(account.getFace(), setting_user_face, ImageUtil.getOvaledCornerDefaultOption());
            }
            else
            {
                setting_user_face.setImageResource(R.drawable.default_ovaled);
            }
            setting_user_name.setText(account.getFullName());
        } catch (OutOfMemoryError e) {
            System.gc();
        }
    }

    /**
     * The worker thread that clears caches; it is kept so that a second request can see whether it
     * is still alive.
     */
    private Thread clearImageCache;

    /**
     * Each call shows a new dialog, but a new thread starts only when none is running. A second
     * tap during clearing therefore opens a dialog that the running thread's finish message
     * dismisses through the dialog field.
     */
    private void clearCacheDialog() {
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.progressbar_cache_clear_image, null);
        ptb = (ProgressTextBar) view.findViewById(R.id.progressbar_notify_preload);
        dialog.getWindow().setContentView(view);

        if (null == clearImageCache || !clearImageCache.isAlive() ) {
            clearImageCache = new Thread(new ClearImageCache());
            clearImageCache.start();
        }
    }

    /**
     * Handler() with no looper uses the looper of the thread that creates the fragment, so these
     * UI updates run there rather than on the worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 999: cache clearing progress, 1000: clearing finished
            switch (msg.what) {
                case 999:
                    // arg1 carries the total and arg2 the current progress; both are applied to
                    // the bar in that order, max before progress.
                    int max = msg.arg1;
                    int process = msg.arg2;
                    if (ptb != null) {
                        ptb.setMax(max);
                        ptb.setProgress(process);
                    }
                    break;
                case 1000:
                    if (dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    // msg.obj must be a Float holding the freed size in megabytes; it is unboxed
                    // and shown in the toast.
                    float releaseSize = (Float) msg.obj;
                    KShareUtil.showToast(getActivity(), "本次清理" + releaseSize + "M空间");
                    break;
            }
        }
    };

    /**
     * Runs KShareUtil.clearCache off the UI thread and passes the Handler so that progress (999)
     * and completion (1000) come back as messages.
     */
    private class ClearImageCache implements Runnable {

        @Override
        public void run() {
            KShareUtil.clearCache(getActivity(), handler);
        }
    }
}
