/*
 * Shows a two-column grid of products loaded from the "pay_android_products" endpoint and turns a
 * tap into a server order, then a WXPay payment. onCreate insists on a session before it builds
 * the adapter. loadOffers fills the shared data list that the adapter displays. createOrder posts
 * the chosen product id and hands the returned parameters to WXPay. The loading dialog shown
 * before ordering stays up through the payment; it is hidden in onError, on an unsuccessful or
 * malformed order response, and in each payFinishListener callback. Both requests are added to
 * mSubscriptions from the base class.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KShopItem;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.bean.WXPayParams;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.sdk.WXPay;
import com.gallavia.yage.ui.adapter.SupportOfferRecyclerAdapter;
import com.gallavia.yage.utils.LoginUtil;

import java.util.ArrayList;
import java.util.List;

import me.shaohui.shareutil.ShareUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Support offers: the membership products of "pay_android_products", one button each; a tap
 * orders the product and pays it through WeChat, as the membership screen does.
 */
public class SupportOfferActivity extends BaseSwipeBackActivity {

    RecyclerView mainRv;
    TextView emptyTv;

    /**
     * Built only after the session check in onCreate, so it is still null when the screen finishes
     * early; loadOffers is only reached after it exists.
     */
    private SupportOfferRecyclerAdapter adapter;
    /**
     * The adapter was given this exact list, so loadOffers changes it in place and then notifies;
     * updateEmpty reads the same contents.
     */
    private final List<KShopItem> data = new ArrayList<>();

    /**
     * Works from any Context; a non-Activity context has no task to start into, so
     * FLAG_ACTIVITY_NEW_TASK is added only in that case.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, SupportOfferActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("支持我们");
        // Routes the back icon to this activity's onClick, which calls onBackPressed.
        findViewById(R.id.iv_back).setOnClickListener(this);
        mainRv = findViewById(R.id.main_rv);
        emptyTv = findViewById(R.id.tv_empty);
        // Ordering needs a session; without one the login screen replaces this one.
        if (SessionUtil.getSession(this) == null) {
            LoginActivity.openAndLogin(this);
            finish();
            return;
        }
        adapter = new SupportOfferRecyclerAdapter(data);
        adapter.setOnClickListener(new SupportOfferRecyclerAdapter.OnClickListener() {
            @Override
            public void onItemClick(KShopItem item) {
                // An order is created only when ShareUtil.isInstalled(3, ...) returns true;
                // otherwise only a toast is shown and nothing is sent.
                if (ShareUtil.isInstalled(3, SupportOfferActivity.this)) {
                    createOrder(item);
                } else {
                    ToastUtil.toast(SupportOfferActivity.this, "请安装微信，再进行支付！");
                }
            }
        });
        mainRv.setLayoutManager(new GridLayoutManager(this, 2));
        mainRv.setAdapter(adapter);
        loadOffers();
    }

    /**
     * Fetches the product list with the session's sig. It returns silently without a session or
     * when LoginUtil.isLogin(this, true) is false. With no URL configured it shows a toast and
     * returns without calling updateEmpty.
     */
    private void loadOffers() {
        KUser session = SessionUtil.getSession(this);
        if (session == null || !LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("pay_android_products");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        // The request runs on a new thread, while the callbacks run on the main thread, so they
        // may touch views and data directly.
        Subscription subscription = NetClient.getApi().getTradeMoney(url, session.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.TradeResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            LogUtil.exception(e);
                            ToastUtil.toast(SupportOfferActivity.this, "商品获取失败");
                        }
                        updateEmpty();
                    }

                    @Override
                    public void onNext(RespBody.TradeResp resp) {
                        // Only a successful response with a non-null result and a non-null vip
                        // list replaces the items; any other response keeps the previous items and
                        // only refreshes the empty view.
                        if (BaseResp.isSuccess(SupportOfferActivity.this, resp) && resp.getResult() != null
                                && resp.getResult().getVip() != null) {
                            // Clearing before addAll makes each load a replacement, so a repeated
                            // load does not duplicate products.
                            data.clear();
                            data.addAll(resp.getResult().getVip());
                            adapter.notifyDataSetChanged();
                        }
                        updateEmpty();
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Shows the empty text exactly when data holds no items, for example after the first load
     * fails.
     */
    private void updateEmpty() {
        emptyTv.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The checks run in this order: network, then item and product id, then session and login,
     * then URL. Any failure returns before the loading dialog appears, so there is nothing to hide
     * on those paths.
     */
    private void createOrder(KShopItem item) {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        if (item == null || TextUtils.isEmpty(item.getProduct_id())) {
            return;
        }
        KUser session = SessionUtil.getSession(this);
        if (session == null || !LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("pay_create_order");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        // From here the dialog stays up until a failure branch below or a payFinishListener
        // callback hides it.
        DialogUtils.showLoadingDialog(this);
        // Sends "weixin" as the payment type, the product id, and an empty string as the last
        // argument.
        Subscription subscription = NetClient.getApi()
                .createOrder(url, session.getSig(), "weixin", item.getProduct_id(), "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.CreateOrder>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtils.hideLoadingDialog();
                        if (e != null) {
                            LogUtil.exception(e);
                            ToastUtil.toast(SupportOfferActivity.this, "下单失败");
                        }
                    }

                    @Override
                    public void onNext(RespBody.CreateOrder orderResp) {
                        if (!BaseResp.isSuccess(SupportOfferActivity.this, orderResp)) {
                            DialogUtils.hideLoadingDialog();
                            return;
                        }
                        WXPayParams params = orderResp.getResult();
                        if (params != null && params.isParamOk()) {
                            // The dialog is left showing on this path; payFinishListener hides it
                            // when the payment ends.
                            WXPay.getInstance().pay(params, payFinishListener);
                        } else {
                            DialogUtils.hideLoadingDialog();
                            ToastUtil.toast(SupportOfferActivity.this, "订单参数错误");
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Created once with the activity and passed to every pay call. Each of its outcomes hides the
     * loading dialog; only success also closes the screen.
     */
    private final WXPay.OnPayFinishListener payFinishListener = new WXPay.OnPayFinishListener() {
        @Override
        public void onSuccess() {
            DialogUtils.hideLoadingDialog();
            ToastUtil.toast(SupportOfferActivity.this, "感谢您的支持");
            finish();
        }

        @Override
        public void onFail(String msg) {
            DialogUtils.hideLoadingDialog();
            // The failure message from WXPay is shown inside the brackets, for example
            // "支付失败【msg】".
            ToastUtil.toast(SupportOfferActivity.this, "支付失败【" + msg + "】");
        }

        @Override
        public void onCancel() {
            DialogUtils.hideLoadingDialog();
            ToastUtil.toast(SupportOfferActivity.this, "支付取消");
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Passes null to the WXPay singleton's setListener before teardown, so no listener set
        // there outlives this activity.
        WXPay.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_support_offer;
    }
}
