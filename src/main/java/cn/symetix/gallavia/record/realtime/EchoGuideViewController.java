/*
 * Drives an echo-mode picker shown inside a container supplied by the caller. A radio group's
 * selection is written into the shared RecordParams singleton and a preference flag, and close and
 * no-echo buttons report back through listener interfaces. The constructor binds the views and
 * wires the listeners. show() makes the container visible and re-checks the button that matches
 * RecordParams. Programmatic checks go through the same change listener as user taps, so
 * lastCheckId and isFirstEchoCheck decide which change events store a mode and which are ignored.
 */
package cn.symetix.gallavia.record.realtime;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.record.RecordParams;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

public class EchoGuideViewController {
    public static final String TAG = EchoGuideViewController.class.getSimpleName();
    private OnModeSelected modeSelected;
    private OnViewClick modeDismissed;
    OnViewClick modeNoEchoClick;
    @BindView(R.id.echo_mod_group)
    RadioGroup mEchoRadioGroup;
    @BindView(R.id.echo_guide_close)
    View mClose;
    @BindView(R.id.no_echo_can_use)
    View mNoEchoUse;
    @BindView(R.id.echo_guide_bottom)
    View mBottomView;
    
    private Activity mActivity;
    private ViewGroup mContainer;
    
    /**
     * When true, the next distinct change event is only recorded in lastCheckId and otherwise
     * ignored, so the check made by updateModCheck during setup does not store a mode, show a
     * toast or fire callbacks.
     */
    private boolean isFirstEchoCheck = true;
    /**
     * Id of the last button seen by the change listener, or -1 for none; a repeat event for the
     * same id is dropped, and updateModCheck prefers this id over the stored mode.
     */
    private int lastCheckId = -1;

    public EchoGuideViewController(Activity activity, ViewGroup container) {
        mContainer = container;
        mActivity = activity;
        initEchoGuideView();
    }
    
    public EchoGuideViewController setOnModeSelect(OnModeSelected modeSelected) {
        this.modeSelected = modeSelected;
        return this;
    }

    public EchoGuideViewController setOnModeDismiss(OnViewClick modeDismissed) {
        this.modeDismissed = modeDismissed;
        return this;
    }
    
    public EchoGuideViewController setOnNoUseEchoClick(OnViewClick clickListener) {
        this.modeNoEchoClick = clickListener;
        return this;
    }
    
    /**
     * Besides making the container visible, this re-syncs the checked button so the selection
     * reflects RecordParams at the time of showing.
     */
    public EchoGuideViewController show() {
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
        updateModCheck();
        return this;
    }
    
    public EchoGuideViewController disShow() {
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
        return this;
    }
    
    public boolean isShow() {
        return mContainer != null && mContainer.getVisibility() == View.VISIBLE;
    }

    public boolean isClickable() {
        // Reports clickable when the views were never bound.
        if (mEchoRadioGroup == null) return true;
        return mEchoRadioGroup.isClickable();
    }

    /**
     * Enables or disables the group and the default, first and second mode buttons together.
     */
    public void changeEchoRadioBtn(final boolean click) {
        if (mEchoRadioGroup == null) return;
        mEchoRadioGroup.setClickable(click);
        View view = mEchoRadioGroup.findViewById(R.id.echo_mod_default);
        view.setClickable(click);

        view = mEchoRadioGroup.findViewById(R.id.echo_mod_1);
        view.setClickable(click);

        view = mEchoRadioGroup.findViewById(R.id.echo_mod_2);
        view.setClickable(click);
    }

    private Activity getActivity() {
        return mActivity;
    }
    
    private String getString(int id) {
        return getActivity().getString(id);
    }
    
    private void initEchoGuideView() {
        if (mContainer == null) {
            return;
        }
        // Starts hidden; only show() reveals it.
        mContainer.setVisibility(View.GONE);
        ButterKnife.bind(this, mContainer);
        // An empty listener makes the bottom area clickable, so taps on it are consumed there
        // rather than reaching views behind the panel.
        this.mBottomView.setOnClickListener(v -> {});
        mClose.setOnClickListener(v -> {
            mContainer.setVisibility(View.GONE);
            if (modeDismissed != null) {
                modeDismissed.onClick();
            }
        });

        int count = mEchoRadioGroup.getChildCount();
        // Margin
        int maring = UIUtil.getInstance().dp2px(50.0F);
        // The screen width is split evenly between the buttons, a 50dp allowance is subtracted,
        // and half of the rest goes to each side margin. For example, a 1080px screen with 3
        // buttons and 150px for 50dp gives (360 - 150) / 2 = 105px per side. The result is clamped
        // to 0 when the share is smaller than the allowance.
        int width = (UIUtil.getInstance().getmScreenWidth() / count - maring) / 2;
        if (width < 0) width = 0;
        for (int i = 0; i < mEchoRadioGroup.getChildCount(); i++) {
            View item = mEchoRadioGroup.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.getLayoutParams();
            params.leftMargin = width;
            params.rightMargin = width;
            item.setLayoutParams(params);
        }

        // The no-echo entry is offered only when RecordParams reports no Huawei echo support.
        if (RecordParams.getInstance().isSupportHuaweiEcho()) {
            mNoEchoUse.setVisibility(View.GONE);
        } else {
            mNoEchoUse.setVisibility(View.VISIBLE);
        }

        mNoEchoUse.setOnClickListener(v -> {
            MMAlert.showMyAlertDialog(getActivity(),
                    getString(R.string.exit), getString(R.string.no_used_echo_tips),
                    R.string.close_echo_btn, R.string.cancel, new MMAlert.OnAlertSelectId() {
                        @Override
                        public void onClick(int which) {
                            // Only a which value of 102 acts; other choices and cancelling the
                            // dialog change nothing.
                            if (which == 102) {
                                // Passes false so onModeSelected is not fired; the no-echo
                                // listener is notified instead, after the radio selection is
                                // re-synced.
                                setEchoMod(33, false);
                                updateModCheck();
                                if (modeNoEchoClick != null) {
                                    modeNoEchoClick.onClick();
                                }
                            }
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        });
        
        mEchoRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioGroup can report the same id more than once, so only a new id is handled.
                if (lastCheckId == checkedId) return;
                lastCheckId = checkedId;
                ULog.d(TAG, "onChecked changed: " + checkedId + "; ");

                if (isFirstEchoCheck) {
                    isFirstEchoCheck = false;
                    return;
                }
                // Clears the default-mode flag on every accepted change; only the default button
                // sets it back, and updateModCheck reads it to decide whether to restore the
                // default button.
                SharedPreferencesUtil.setSimpleBoolean(KShareApplication.getInstance(), "is_default_mod", false);
                switch (checkedId) {
                    case R.id.echo_mod_default:
                        // 设置默认
                        SharedPreferencesUtil.setSimpleBoolean(KShareApplication.getInstance(), "is_default_mod", true);
                        setEchoMod(RecordParams.getInstance().getDefaultMod());
                        break;
                    case R.id.echo_mod_1:
                        setEchoMod(34);
                        break;
                    case R.id.echo_mod_2:
                        setEchoMod(18);
                        break;
                    case R.id.echo_mod_3:
                        // 华为
                        setEchoMod(36);
                        break;
                }
                // Runs after every accepted change, even for an id that matches no case.
                showEchoToast();
            }
        });
        changeEchoRadioBtn(true);
        isFirstEchoCheck = true;
        updateModCheck();
    }

    private void showEchoToast() {
        // Shows a toast only on devices with Huawei echo support, choosing the message by
        // isEchoSelf().
        if (!RecordParams.getInstance().isSupportHuaweiEcho()) {
            return;
        }
        if (RecordParams.getInstance().isEchoSelf()) {
            Toaster.showLongToast(R.string.huawei_echo_tips);
        } else {
            Toaster.showLongToast(R.string.gallavia_echo_tips);
        }
    }

    public void cleanCheck() {
        if (mEchoRadioGroup == null) return;
        // Resets the selection tracking so the next updateModCheck restores a button from the
        // stored mode instead of a remembered id.
        isFirstEchoCheck = true;
        mEchoRadioGroup.clearCheck();
        lastCheckId = -1;
    }
    
    final void updateModCheck() {
        ULog.d(TAG, "updateModCheck: " + lastCheckId + "; mod: " + RecordParams.getInstance().getRecordMod());
        // The fourth button appears only with Huawei echo support.
        if (RecordParams.getInstance().isSupportHuaweiEcho()) {
            mEchoRadioGroup.findViewById(R.id.echo_mod_3).setVisibility(View.VISIBLE);
        } else {
            mEchoRadioGroup.findViewById(R.id.echo_mod_3).setVisibility(View.GONE);
        }

        // Restore order is as follows. A remembered button wins, except that the group is cleared
        // when RecordParams is in no-echo mode and not on old parameters. Next comes the default
        // button, when RecordParams is in default mode and either no config mode is saved
        // (negative) or the user last chose default. Otherwise mode 18 maps to the second button
        // and 34 to the first.
        if (lastCheckId != -1) {
            if (RecordParams.getInstance().isOldParams()) {
                mEchoRadioGroup.check(lastCheckId);
            } else if (RecordParams.getInstance().isNoEcho()) {
                mEchoRadioGroup.clearCheck();
            } else {
                mEchoRadioGroup.check(lastCheckId);
            }
        } else if (RecordParams.getInstance().isDefaultMod() &&
                (SharedPreferencesUtil.getRecordConfigMod() < 0 ||
                        SharedPreferencesUtil.getSimpleBoolean(KShareApplication.getInstance(), "is_default_mod"))) {
            mEchoRadioGroup.check(R.id.echo_mod_default);
        } else {
            switch (RecordParams.getInstance().getRecordMod()) {
                case 18:
                    mEchoRadioGroup.check(R.id.echo_mod_2);
                    break;
                case 34:
                    mEchoRadioGroup.check(R.id.echo_mod_1);
                    break;
                default:
                    mEchoRadioGroup.clearCheck();
                    // Leaving no button checked produces no check event to consume the first-check
                    // flag, so it is cleared here to let the user's next pick take effect.
                    isFirstEchoCheck = false;
                    break;
            }
        }
    }

    private void setEchoMod(int mod) {
        setEchoMod(mod, true);
    }
    
    final void setEchoMod(int mod, boolean isTips) {
        // Mode 256 only switches RecordParams to its old parameters and leaves the record mode
        // unchanged; any other value becomes the record mode.
        if (mod == 256) {
            RecordParams.getInstance().setToOldParams(true);
        } else {
            RecordParams.getInstance().setToOldParams(false);
            RecordParams.getInstance().setRecordMod(mod);
            // The record_echo_new preference is true when RecordParams reports echo AC or Huawei
            // echo support, and false otherwise.
            if (RecordParams.getInstance().isEchoAc() || RecordParams.getInstance().isSupportHuaweiEcho()) {
                PreferencesUtils.savePrefBoolean(getActivity(), "record_echo_new", true);
            } else {
                PreferencesUtils.savePrefBoolean(getActivity(), "record_echo_new", false);
            }
            ULog.d("OpenSLConfig", "echoAC: " + RecordParams.getInstance().isEchoAc() + "; set: " + PreferencesUtils.loadPrefBoolean(getActivity(), "record_echo_new", false));
        }
        // isTips false suppresses the onModeSelected callback.
        if (isTips && modeSelected != null) {
            modeSelected.onModeSelected(mod);
        }
    }

    /**
     * Callback with no arguments, used for the close button and for confirming no-echo.
     */
    public interface OnViewClick {
        void onClick();
    }
    
    /**
     * Receives the mode value passed to setEchoMod, including 256.
     */
    public interface OnModeSelected {
        void onModeSelected(int mod);
    }
}
