/*
 * Shows the signed-in user's coin and diamond balances, fetched from the trade_getbalance
 * endpoint. onCreate only binds views and click handlers. onResume calls loadAccount every time
 * the screen shows, so the balances refresh after the user comes back from the recharge page or
 * the gift records. loadAccount fills both counts and rechargeUrl, and the charge button reads
 * rechargeUrl later, so charging works only after one load has succeeded.
 */
package com.solrovel.djshow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.gallavia.yage.ui.H5Activity;
import com.gallavia.yage.utils.LoginUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的账户: the user's gold coins and diamonds, read from the server each time the screen shows.
 * 充值 opens the server's recharge page (the first-recharge page for a user who never charged);
 * 收益 opens the gift records.
 */
public class DJMyAccountActivity extends BaseSwipeBackActivity {

    TextView balanceTv;
    TextView diamondTv;
    /**
     * Null until a load succeeds, then replaced on every successful load, even by an empty value.
     */
    private String rechargeUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("我的账户");
        balanceTv = findViewById(R.id.tv_balance);
        diamondTv = findViewById(R.id.tv_diamond);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.charge_btn).setOnClickListener(this);
        findViewById(R.id.gift_record_rl).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAccount();
    }

    private void loadAccount() {
        KUser user = SessionUtil.getSession(this);
        // A lost session or an empty sig closes the screen, because the balance request needs the
        // sig.
        if (user == null || TextUtils.isEmpty(user.getSig())) {
            finish();
            return;
        }
        String url = UrlManager.get().getUrlByKey("trade_getbalance");
        // An unresolved endpoint shows a toast and keeps the earlier values; the next onResume
        // tries again.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        // The request runs on a new thread, and the result comes back on the main thread to set
        // the text views.
        Subscription subscription = NetClient.getApi().DJGetUserAccount(url, user.getSig())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.DJUserAccountResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a non-null error shows the toast. The counts keep their earlier
                        // text.
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "获取金币数量失败");
                        }
                    }

                    @Override
                    public void onNext(RespBody.DJUserAccountResp resp) {
                        // A failed status or an empty result keeps the previous counts and
                        // rechargeUrl.
                        if (!BaseResp.isSuccess(getActivity(), resp) || resp.getResult() == null) {
                            return;
                        }
                        RespBody.DJUserAccountResp.Account account = resp.getResult();
                        // Empty amounts show as 0. Any other string from the server is shown as it
                        // is, with no formatting.
                        balanceTv.setText(TextUtils.isEmpty(account.balance) ? "0" : account.balance);
                        diamondTv.setText(TextUtils.isEmpty(account.diamond) ? "0" : account.diamond);
                        rechargeUrl = account.first_recharge_url;
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_my_account;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.charge_btn:
                // A tap before any successful load, or when the server gave no URL, shows a notice
                // instead of opening a page.
                if (TextUtils.isEmpty(rechargeUrl)) {
                    ToastUtil.toast(this, "暂无充值入口");
                } else {
                    H5Activity.open(this, rechargeUrl, "充值", "", true);
                }
                break;
            case R.id.gift_record_rl:
                DJGiftRecordActivity.open(this);
                break;
        }
    }

    /**
     * A logged-out user is sent to log in instead.
     */
    public static void open(Context context) {
        // Checked before the intent is built, so a logged-out caller never starts the screen.
        if (!LoginUtil.isLogin(context, true)) return;
        Intent intent = new Intent(context, DJMyAccountActivity.class);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
