/*
 * Shows privacy toggles for hiding fortune, peerage and face frame, plus a danmu row, and keeps
 * them in step with server requests. initView binds the views with ButterKnife and wires the row
 * clicks. The base class then calls initData, which creates a UserSetting and a DanMuStatus
 * request object, attaches listeners and fetches the current values. A row click passes the
 * toggle's current checked state to a request call, and this code sets toggles only in success
 * callbacks, so a failure leaves them unchanged.
 */
package com.garretra.kshare.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.widget.MyToggleButtonRed;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.DanMuStatus;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserSetting;
import com.garretra.kshare.utils.ToastUtil;
import com.garretra.kshare.utils.ULog;

public class PrivateSettingFragment extends DefaultBaseFragment {

    @BindView(R.id.setting_dan_mu_btn)
    public MyToggleButtonRed danMuBtn;
    @BindView(R.id.danMuLayout)
    public View danMuLayout;

    @BindView(com.kuaiyuhudong.djshow.R.id.head_back)
    public ImageView head_back;

    @BindView(R.id.setting_hide_fortune)
    public MyToggleButtonRed hideFortuneBtn;
    @BindView(R.id.setting_hide_peerage)
    public MyToggleButtonRed hidePeerageBtn;
    @BindView(R.id.setting_hide_faceframe)
    public MyToggleButtonRed hideFaceframeBtn;

    @BindView(com.kuaiyuhudong.djshow.R.id.head_title)
    public TextView tvTitle;
    @BindView(R.id.fl_hide_fortune)
    public View hideFortuneLayout;
    @BindView(R.id.fl_hide_peerage)
    public View hidePeerageLayout;
    @BindView(R.id.fl_hide_faceframe)
    public View hideFaceframeLayout;

    /**
     * Both stay null until initData runs, 300 ms after the view is first built; every click
     * handler checks them for null before use.
     */
    private DanMuStatus danMuStatus;
    private UserSetting userSetting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        // Binding must come first, because every statement after it reads fields that ButterKnife
        // fills from the inflated view.
        ButterKnife.bind(this, view);
        tvTitle.setText("隐私限制");
        // The back arrow finishes the whole host activity; it does not pop this fragment.
        head_back.setOnClickListener(view1 -> getActivity().finish());
        initDanmu();
        initFortune();
        initPeerage();
        initFaceframe();
    }

    private void initFortune() {
        // Clicks go to the row, not the toggle; the current checked state is passed, and the
        // toggle only flips when the request-finished callback for the matching key sets it.
        // userSetting is null until initData runs, so a tap before then is ignored.
        hideFortuneLayout.setOnClickListener(view -> {
            if (userSetting != null) {
                userSetting.hideFortuneSwitch(hideFortuneBtn.isChecked());
            }
        });
    }

    private void initPeerage() {
        // Same pattern as the fortune row: the peerage toggle's checked state goes to
        // hidePeerageSwitch, and the HidePeerage Enable or Disable callback in initData sets the
        // toggle.
        hidePeerageLayout.setOnClickListener(view -> {
            if (userSetting != null) {
                userSetting.hidePeerageSwitch(hidePeerageBtn.isChecked());
            }
        });
    }

    private void initFaceframe() {
        // Same for the face frame row, answered by the HideRoomVipFaceframe keys.
        hideFaceframeLayout.setOnClickListener(view -> {
            if (userSetting != null) {
                userSetting.hideFaceframeSwitch(hideFaceframeBtn.isChecked());
            }
        });
    }

    private void initDanmu() {
        danMuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ULog.out("danMuBtn.isChecked=" + danMuBtn.isChecked());
                // Unchecked means this tap turns danmu on; the replacement listener checks the
                // toggle only on success, and a failure leaves it untouched.
                if (!danMuBtn.isChecked()) {
                    if (danMuStatus != null) {
                        // setListener replaces the listener installed in initData, so after the
                        // first tap that initial handler is no longer attached.
                        danMuStatus.setListener(new SimpleRequestListener() {
                            @Override
                            public void onRequestFinished(RequestObj obj) {
                                danMuBtn.setChecked(true);
                            }

                            @Override
                            public void onRequestFailed(RequestObj obj) {

                            }
                        });
                        danMuStatus.enableDanMu();
                    }
                } else {
                    // Checked means this tap turns danmu off, with a listener that unchecks the
                    // toggle on success.
                    if (danMuStatus != null) {
                        danMuStatus.setListener(new SimpleRequestListener() {
                            @Override
                            public void onRequestFinished(RequestObj obj) {
                                danMuBtn.setChecked(false);
                            }

                            @Override
                            public void onRequestFailed(RequestObj obj) {

                            }
                        });
                        danMuStatus.disableDanMu();
                    }
                }
            }
        });
        // Visibility first follows whether the session account is anonymous, but the statement
        // after this sets GONE for every account, so the row ends up hidden and its click handler
        // cannot be reached.
        if (Session.getCurrentAccount().isAnonymous()) {
            danMuLayout.setVisibility(View.GONE);
        } else {
            danMuLayout.setVisibility(View.VISIBLE);
        }
        danMuLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        userSetting = new UserSetting();
        userSetting.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                if(obj != null) {
                    // Results of every UserSetting request arrive at this one listener, so the
                    // switch routes each one by its API key to the matching field and toggle; keys
                    // not listed do nothing.
                    switch (obj.getAPIKey()) {
                        case APIKey_User_Setting_Get:
                            // A server value counts as on when positive: lowkey 2 checks the
                            // fortune toggle, and 0 leaves it unchecked.
                            hideFortuneBtn.setChecked(userSetting.lowkey > 0);
                            hidePeerageBtn.setChecked(userSetting.peerageLowkey > 0);
                            hideFaceframeBtn.setChecked(userSetting.roomVipLowkey > 0);
                            break;
                        case APIKey_User_Setting_HideFortune_Enable:
                            // The cached field is updated together with the toggle, so both match
                            // the state the enable request just set.
                            userSetting.lowkey = 1;
                            hideFortuneBtn.setChecked(true);
                            break;
                        case APIKey_User_Setting_HideFortune_Disable:
                            userSetting.lowkey = 0;
                            hideFortuneBtn.setChecked(false);
                            break;
                        case APIKey_User_Setting_HidePeerage_Enable:
                            userSetting.peerageLowkey = 1;
                            hidePeerageBtn.setChecked(true);
                            break;
                        case APIKey_User_Setting_HidePeerage_Disable:
                            userSetting.peerageLowkey = 0;
                            hidePeerageBtn.setChecked(false);
                            break;

                        case APIKey_User_Setting_HideRoomVipFaceframe_Enable:
                            userSetting.roomVipLowkey = 1;
                            hideFaceframeBtn.setChecked(true);
                            break;
                        case APIKey_User_Setting_HideRoomVipFaceframe_Disable:
                            userSetting.roomVipLowkey = 0;
                            hideFaceframeBtn.setChecked(false);
                            break;

                    }
                }
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                // A failure from any UserSetting request only shows the error message in a long
                // toast when an error object exists; no toggle is touched.
                if(userSetting.getErrObj() != null){
                    ToastUtil.showLong(userSetting.getErrObj().mErrorMsg);
                }
            }
        });
        userSetting.getSetting();
        danMuStatus = new DanMuStatus();
        danMuStatus.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                if (obj != null) {
                    if (obj instanceof DanMuStatus) {
                        ULog.out("danMuBtn.enable=" + danMuStatus.enable);

                        // Only an enable value of exactly 1 checks the toggle; 0 or any other
                        // number unchecks it.
                        danMuBtn.setChecked(danMuStatus.enable == 1);
                    }
                }
            }

            @Override
            public void onRequestFailed(RequestObj obj) {

            }
        });
        danMuStatus.getDanMuStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int preContentView() {
        // Layout that the base class inflates as this fragment's root.
        return R.layout.frag_private_setting;
    }
}
