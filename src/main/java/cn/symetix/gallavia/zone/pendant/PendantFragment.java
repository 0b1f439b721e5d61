/*
 * Screen for choosing, applying and removing an avatar pendant. On each resume, initData chains
 * three cached requests through RxJava: account, user settings, then pendant list. Each listener
 * emits the shared field it filled, and setData then loads the pager and previews the pendant in
 * use. Item taps arrive as PendantClick events and go through changePendantImage, which sets the
 * confirm button state and the static SELECT_ID, then posts PendantListRefresh. The confirm button
 * runs apply, which branches on the pendant's privilege and may show dialogs, switch the peerage
 * setting, or send set and unset requests before calling back; isApplying blocks new taps
 * meanwhile.
 */
package cn.symetix.gallavia.zone.pendant;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.BaseFragment;
import cn.symetix.gallavia.pay.ChargeVipActivity;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.utils.TitleController;
import cn.symetix.gallavia.widget.PendantView;
import cn.symetix.gallavia.widget.TabPageIndicator;
import cn.symetix.gallavia.zone.pendant.adapter.PendantPagerAdapter;
import cn.symetix.gallavia.zone.pendant.event.PendantClick;
import cn.symetix.gallavia.zone.pendant.event.PendantListRefresh;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Pendant;
import com.garretra.kshare.requestobjs.PendantList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.requestobjs.UserSetting;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PendantFragment extends BaseFragment {

    /**
     * Confirm button states. Use applies the selection, Nonuse removes the pendant being worn, and
     * Dissable disables the button; onConfirmClick does nothing for Dissable.
     */
    private enum BtnStatus {
        Use, Nonuse, Dissable,
    }

    /**
     * Static, so they outlive this instance. USED_ID is the worn pendant's id, null when there is
     * none or it is hidden. PEERAGE_ID is the account's peerage frame id. SELECT_ID is the tapped
     * item, null when the preview only shows the worn pendant.
     */
    public static String USED_ID, PEERAGE_ID, SELECT_ID;

    @BindView(R.id.pv_head)
    public PendantView pv_head;
    @BindView(R.id.iv_face)
    public ImageView iv_face;
    @BindView(R.id.btn_confirm)
    public Button btn_confirm;

    @BindView(R.id.indicator)
    public TabPageIndicator indicator;
    @BindView(R.id.pager)
    public ViewPager pager;

    /**
     * These two header views are bound with ids from a different R class than the other views.
     */
    @BindView(com.kuaiyuhudong.djshow.R.id.head_back)
    public View head_back;
    @BindView(com.kuaiyuhudong.djshow.R.id.head_title)
    public TextView head_title;

    /**
     * Package-private so the request listeners can emit these same objects once their requests
     * finish.
     */
    PendantList mPendantList = new PendantList();
    /**
     * Taken from the Session once, when the fragment is constructed.
     */
    Account mAccount = Session.getCurrentAccount();
    UserSetting mUserSetting = new UserSetting();

    private PendantPagerAdapter mPagerAdapter;
    /**
     * currSelectPendant is what the preview shows and what apply acts on. usedPendant is what the
     * account wears, and it is null when nothing is worn or a peerage pendant is hidden.
     */
    private Pendant currSelectPendant, usedPendant;
    /**
     * Read by onConfirmClick to choose the action, because the button is set to Dissable before
     * the request starts.
     */
    private BtnStatus currStatus;

    /**
     * Set from a confirm click until the result is handled. While it is true, item taps are
     * ignored, so currSelectPendant cannot change under a pending apply.
     */
    boolean isApplying = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so a view recreated without a new
        // fragment keeps the earlier registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.fragment_pendant, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means that coming back from the VIP charge screen or the
        // peerage web page shows the current account state.
        initData();
    }

    private void initView() {
        head_title.setText(getString(R.string.pendant_title));
        head_back.setOnClickListener(view -> {
            getActivity().finish();
        });

        mPagerAdapter = new PendantPagerAdapter(getChildFragmentManager());
        pager.setAdapter(mPagerAdapter);

        GlideApp.with(getContext()).load(mAccount.getFace()).into(iv_face);

        // Starts disabled; setData later previews the worn pendant and sets the real state.
        changeBtnStatus(BtnStatus.Dissable);
    }

    private void initData() {
        // Each create lambda starts a request and attaches a listener that calls onNext when the
        // request finishes. Each flatMap starts the next request only after that, so settings and
        // the pendant list load in order. setData runs once all three have arrived.
        // Cache_Policy_UseALL allows cached responses.
        Observable.create((ObservableEmitter<Account> emitter) -> {
            mAccount.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
            mAccount.refresh();
            mAccount.setListener(new AccountRequestListener(this, emitter));
        }).flatMap((Function<Account, Observable<UserSetting>>) account -> {
            return Observable.create((ObservableEmitter<UserSetting> emitter) -> {
                mUserSetting.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
                mUserSetting.getSetting();
                mUserSetting.setListener(new UserSettingRequestListener(this, emitter));
            });
        }).flatMap((Function<UserSetting, Observable<PendantList>>) setting -> {
            return Observable.create((ObservableEmitter<PendantList> emitter) -> {
                mPendantList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
                mPendantList.getPendantDatas();
                mPendantList.setListener(new PendantListRequestListener(this, emitter));
            });
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(account -> {
            setData();
            ULog.out("initData.over");
        });
    }

    /**
     * Reloads only the account, bypassing the cache, after a pendant has been removed. It then
     * clears isApplying and redraws through setData.
     */
    private void initData2() {
        Observable.create((ObservableEmitter<Account> emitter) -> {
            mAccount.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_NeverUseCache);
            mAccount.refresh();
            mAccount.setListener(new AccountRefreshListener(this, emitter));
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(account -> {
            isApplying = false;
            setData();
            ULog.out("initData2.over");
        });
    }

    /**
     * 设置数据.
     */
    private void setData() {
        // Request callbacks can arrive while the activity is finishing or already detached, and
        // the view and resource calls below need a live activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        ULog.out("setData.url=" + mAccount.getExtension().face_frame);
        mPagerAdapter.setData(mPendantList);
        mPagerAdapter.notifyDataSetChanged();
        indicator.setViewPager(pager);

        // The worn pendant is found in the list from the account. USED_ID mirrors it for code that
        // holds no fragment reference.
        usedPendant = mPendantList.getCurrPendant(mAccount);
        USED_ID = usedPendant == null ? null : usedPendant.id;
        PEERAGE_ID = mAccount.getExtension().peerage_frame_id;

        // 贵族挂饰且设置隐身
        if (usedPendant != null && usedPendant.privilege == Pendant.Privilege.Peerage && mAccount.getExtension().peerage_lowkey != 0) {
            // When peerage_lowkey is nonzero, a worn peerage pendant counts as not worn.
            // changePendantImage(null) builds an empty Pendant with no id, so the preview is empty
            // and the button is disabled.
            usedPendant = null;
            USED_ID = null;

            changePendantImage(null, false);
        } else {
            // select is false here, so SELECT_ID is cleared and no tapped item stays marked after
            // a reload.
            changePendantImage(usedPendant, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPendantItemClick(PendantClick pendantClick) {
        if (pendantClick == null || pendantClick.pendant == null) {
            return;
        }

        // During a pending apply the preview and currSelectPendant stay fixed, so the callbacks
        // act on the pendant that was confirmed.
        if (isApplying) {
            return;
        }

        changePendantImage(pendantClick.pendant, true);
    }

    private void changeBtnStatus(BtnStatus status) {
        currStatus = status;
        switch (status) {
            case Use:
                btn_confirm.setBackgroundResource(R.drawable.bb_text_button_accent_bg);
                btn_confirm.setTextColor(ContextCompat.getColor(getContext(), R.color.bb_text_normal));
                btn_confirm.setText(getString(R.string.pendant_use));
                btn_confirm.setEnabled(true);
                break;
            case Nonuse:
                btn_confirm.setBackgroundResource(R.drawable.bb_text_button_disable_bg);
                btn_confirm.setTextColor(ContextCompat.getColor(getContext(), R.color.bb_text_black));
                btn_confirm.setText(getString(R.string.pendant_unuse));
                btn_confirm.setEnabled(true);
                break;
            case Dissable:
                btn_confirm.setBackgroundResource(R.drawable.bb_text_button_disable_bg);
                btn_confirm.setTextColor(ContextCompat.getColor(getContext(), R.color.bb_text_black));
                btn_confirm.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the button from how the pendant relates to usedPendant. For example, if the worn id is
     * 7, tapping id 7 gives Nonuse, tapping id 9 gives Use, and null or an id-less Pendant gives
     * Dissable.
     */
    private void changePendantImage(Pendant pendant, boolean select) {
        ULog.out("changePendantImage.pendant=" + pendant);
        if (pendant == null) {
            // 设置为空对象
            pendant = new Pendant();
        }

        // The null case is checked first, so the equals call below always has a non-null receiver.
        if (pendant.id == null) {
            changeBtnStatus(BtnStatus.Dissable);
        } else if (usedPendant != null && pendant.id.equals(usedPendant.id)) {
            changeBtnStatus(BtnStatus.Nonuse);
        } else {
            changeBtnStatus(BtnStatus.Use);
        }

        // Only a user tap marks SELECT_ID. Previews from setData and after a successful apply
        // clear it.
        if (select) {
            SELECT_ID = pendant.id;
        } else {
            SELECT_ID = null;
        }
        // Posted after SELECT_ID changes, so event receivers read the new value.
        EventBus.getDefault().post(new PendantListRefresh());

        TitleController.getInstance("头像挂件", null).pendantForce(pv_head, pendant.iconpath);

        // Stored last and read later by apply, pendantChange, pendantCancel and isPendantCanUse
        // when confirm is pressed.
        this.currSelectPendant = pendant;
    }

    @OnClick(R.id.btn_confirm)
    public void onConfirmClick() {
        // The status is captured before the button is disabled, so the failure callbacks can
        // restore exactly this state.
        BtnStatus status = currStatus;
        changeBtnStatus(BtnStatus.Dissable);
        // Set before apply so that taps arriving while a dialog or request is open are ignored.
        isApplying = true;

        switch (status) {
            case Use:
                // On success the tapped pendant becomes the worn one. The preview returns to
                // unselected mode, which for a pendant with an id sets the button to Nonuse.
                apply(true, () -> {
                    usedPendant = currSelectPendant;
                    USED_ID = usedPendant == null ? null : usedPendant.id;
                    changePendantImage(usedPendant, false);
                    isApplying = false;
                }, () -> {
                    changeBtnStatus(status);
                    isApplying = false;
                });
                break;
            case Nonuse:
                apply(false, () -> {
                    // After a removal the account is reloaded instead of being changed locally.
                    // initData2 clears isApplying once the reload answers, after a one-second
                    // delay and an activity check.
                    new Handler().postDelayed(() -> {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        initData2();
                    }, 1000L);
                }, () -> {
                    changeBtnStatus(status);
                    isApplying = false;
                });
                break;
            default:
                break;
        }
    }

    /**
     * True when the worn pendant is a peerage one. VIP apply then asks for confirmation before
     * replacing it.
     */
    private boolean isUsePeeragePendant() {
        return usedPendant != null && usedPendant.privilege == Pendant.Privilege.Peerage;
    }

    /**
     * A peerage pendant may be used only when its id equals the account's peerage_frame_id; a null
     * or empty id never matches.
     */
    private boolean isPendantCanUse() {
        if (currSelectPendant == null || TextUtils.isEmpty(currSelectPendant.id)) {
            return false;
        }

        return currSelectPendant.id.equals(mAccount.getExtension().peerage_frame_id);
    }

    /**
     * Routes by the selected pendant's privilege. Action pendants are set or unset directly, while
     * Peerage and VIP pendants first check account entitlements and may open a dialog. In that
     * case success or failure waits for the user's answer.
     */
    private void apply(boolean isUse, Runnable success, Runnable failure) {
        if (currSelectPendant == null || currSelectPendant.privilege == null || currSelectPendant.privilege == Pendant.Privilege.NULL) {
            return;
        }

        switch (currSelectPendant.privilege) {
            case Action:
                if (isUse) {
                    pendantChange(success, failure);
                } else {
                    pendantCancel(success, failure);
                }
                break;
            case Peerage:
                if (isUse) {
                    // With peerage 0, the user is offered the peerage detail page. Both answers
                    // run failure, because nothing was applied.
                    if (mAccount.getExtension().peerage == 0) {
                        showAlert(R.string.alert, R.string.pendant_buyguizu_msg, R.string.buyguizu, R.string.nothink, () -> {
                            String url = UIUtils.addSigToUrl(UrlConfig.urlForApiKey(APIKey.APIKey_Peerage_Detail));
                            // The signed URL gets the user's uid appended as an extra query
                            // parameter.
                            SimpleWebView.launch(getContext(), new SimpleWebView.SimpleWebViewParams().title("贵族等级").url(url + "&uid=" + mAccount.uid));
                            if (failure != null) {
                                failure.run();
                            }
                        }, () -> {
                            if (failure != null) {
                                failure.run();
                            }
                        });
                        break;
                    } else {
                        if (isPendantCanUse()) {
                            // Using an allowed peerage pendant ends in pendantCancel, not
                            // setPendant. If peerageLowkey is positive, the setting is first
                            // switched with true after confirmation, and the unset request is sent
                            // only when that switch succeeds.
                            if (mUserSetting.peerageLowkey > 0) {
                                showAlert(R.string.alert, R.string.pendant_show_peerage, R.string.ok, R.string.cancel, () -> {
                                    peerageSwitch(true, () -> {
                                        pendantCancel(success, failure);
                                    }, failure);
                                }, () -> {
                                    if (failure != null) {
                                        failure.run();
                                    }
                                });
                                break;
                            } else {
                                pendantCancel(success, failure);
                                break;
                            }
                        } else {
                            // The single button and a cancel both run failure, which restores the
                            // button and clears isApplying.
                            showAlert(R.string.alert, R.string.pendant_peerage_not_allow, R.string.knowed, failure, failure);
                            break;
                        }
                    }
                } else {
                    // Removing a peerage pendant first switches the setting with false and then
                    // sends the unset request. Declining or cancelling the dialog restores the
                    // button.
                    showAlert(R.string.alert, R.string.pendant_hide_peerage, R.string.ok, R.string.cancel, () -> {
                        peerageSwitch(false, () -> {
                            pendantCancel(success, failure);
                        }, failure);
                    }, () -> {
                        if (failure != null) {
                            failure.run();
                        }
                    });
                    break;
                }
            case VIP:
                if (isUse) {
                    if (mAccount.getExtension().vip == 0) {
                        // Non-VIP users are sent to the charge screen and the button is restored
                        // at once; onResume reloads the data when they return.
                        ChargeVipActivity.launch(getActivity());
                        if (failure != null) {
                            failure.run();
                        }
                    } else {
                        // Example: an account vip_level of 2 against a pendant viplevel of 3 is
                        // refused; 3 against 3 goes ahead.
                        if (mAccount.getExtension().vip_level < currSelectPendant.viplevel) {
                            showAlert(R.string.alert, R.string.pendant_vip_not_allow, R.string.knowed, failure, failure);
                            break;
                        } else {
                            // Replacing a worn peerage pendant with a VIP one needs confirmation;
                            // declining runs failure.
                            if (isUsePeeragePendant()) {
                                showAlert(R.string.alert, R.string.pendant_use_vip, R.string.ok, R.string.cancel, () -> {
                                    pendantChange(success, failure);
                                }, failure);
                                break;
                            } else {
                                pendantChange(success, failure);
                                break;
                            }
                        }
                    }
                } else {
                    // Removing a VIP pendant needs no entitlement check.
                    pendantCancel(success, failure);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Two-button dialog. Only the callback value 102 runs success; any other value, or dismissing
     * the dialog by cancel, runs failure. A null title resource of 0 shows no title.
     */
    private void showAlert(int title, int message, int confirm, int cancel, Runnable success, Runnable failure) {
        String titleStr = (title == 0) ? null : getString(title);
        MMAlert.showMyAlertDialog(getActivity(), titleStr, getString(message), confirm, cancel, which -> {
            if (which != 102) {
                if (failure != null) {
                    failure.run();
                }
            } else {
                if (success != null) {
                    success.run();
                }
            }
        }).setOnCancelListener((dialog) -> {
            if (failure != null) {
                failure.run();
            }
        });
    }

    /**
     * Single-button variant used for refusals; callers pass failure for both callbacks, so any way
     * of closing the dialog restores the button.
     */
    private void showAlert(int title, int message, int confirm, Runnable success, Runnable failure) {
        String titleStr = (title == 0) ? null : getString(title);
        MMAlert.showMyAlertDialog(getActivity(), titleStr, getString(message), confirm, which -> {
            if (which != 102) {
                if (failure != null) {
                    failure.run();
                }
            } else {
                if (success != null) {
                    success.run();
                }
            }
        }).setOnCancelListener((dialog) -> {
            if (failure != null) {
                failure.run();
            }
        });
    }

    /**
     * Sends the peerage setting change on the shared mUserSetting. A result that arrives after the
     * activity is finishing is dropped, so neither callback runs then.
     */
    private void peerageSwitch(boolean switchValue, Runnable success, Runnable failure) {
        mUserSetting.hidePeerageSwitch(switchValue);
        mUserSetting.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (success != null) {
                    success.run();
                }
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (failure != null) {
                    failure.run();
                }
            }
        });
    }

    /**
     * Sends the set request on the selected pendant itself. A failure toasts the server status
     * before failure restores the button, and a result arriving after the activity is finishing is
     * dropped.
     */
    private void pendantChange(Runnable success, Runnable failure) {
        if (currSelectPendant == null) {
            if (failure != null) {
                failure.run();
            }
            return;
        }

        currSelectPendant.setPendant();
        currSelectPendant.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (success != null) {
                    success.run();
                }
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), obj);
                if (failure != null) {
                    failure.run();
                }
            }
        });
    }

    /**
     * Unlike pendantChange, a null selection returns without a callback, and a failed result runs
     * without an activity check.
     */
    private void pendantCancel(Runnable success, Runnable failure) {
        if (currSelectPendant == null) {
            return;
        }

        currSelectPendant.unsetPendant();
        currSelectPendant.setListener(new SimpleRequestListener() {

            @Override
            public void onRequestFinished(RequestObj obj) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // The label is reset to the use text before success runs its own redraw or delayed
                // reload.
                btn_confirm.setText(getString(R.string.pendant_use));
                if (success != null) {
                    success.run();
                }
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), obj);
                if (failure != null) {
                    failure.run();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView and stops PendantClick delivery once the
        // fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
