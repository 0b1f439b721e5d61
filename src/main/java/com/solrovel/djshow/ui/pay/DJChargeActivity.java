/*
 * Base screen for buying a package through WeChat Pay. Subclasses call selectPayWay, which records
 * the PayType, shows DJChargePayDialog with the price, and runs createOrder when the user
 * confirms. createOrder checks the network, the WeChat install, login and the endpoint key, then
 * requests the order on a new thread and handles the reply on the main thread. A successful reply
 * goes to sendPay, which starts WXPay. Each failed check, request failure, dialog cancel and WXPay
 * result reports through onPayComplete with the stored mType.
 */
package com.solrovel.djshow.ui.pay;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.bean.WXPayParams;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.sdk.WXPay;
import com.gallavia.yage.ui.BaseActivity;
import com.gallavia.yage.utils.LoginUtil;
import com.solrovel.djshow.utils.DJUtils;
import com.garretra.kshare.utils.ULog;

import me.shaohui.shareutil.ShareUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class DJChargeActivity extends BaseActivity {
    public static final String PAY_WEI_XIN = "weixin";
    public static final String PAY_ALIPAY = "alipay";
    public static final String PAY_QPAY = "qpay";


    /**
     * Not interpreted here: the value given to selectPayWay is stored in mType and passed back
     * unchanged to onPayComplete.
     */
    public static enum PayType {
        System,
        Custom,
        Vip
    }

    public static enum PayResult {
        Success,
        WAITING,
        Faild,
        /**
         * 对话框被取消或支付被取消
         */
        Cancel
    }

    /**
     * Set by selectPayWay and read by all later callbacks. A second selectPayWay before the first
     * flow ends changes the type those callbacks report.
     */
    private PayType mType;

    /**
     * 支付完成后的调用
     */
    protected abstract void onPayComplete(PayType type, PayResult result);

    @Override
    public int getContentView() {
        return R.layout.activity_djcharge;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The payType string the dialog reports is not passed on; createOrder works only from info.
     * The cancel listener fires when the dialog is cancelled, not on confirm, because the dialog
     * closes itself with dismiss after confirming.
     */
    protected void selectPayWay(final RespBody.GetDownloadPackageTradeList.GetDownloadPackageTradeListBean info, final PayType type) {
        this.mType = type;
        DJChargePayDialog dj = new DJChargePayDialog(this, String.valueOf(info.total_fee));
        dj.show();
        dj.setCallBack(new DJChargePayDialog.ChargePayCallBack() {
            @Override
            public void onPayTypeConfirm(String payType) {
                createOrder(info);
            }
        });
        dj.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public void onCancel(DialogInterface paramDialogInterface)
            {
                onPayComplete(type, PayResult.Cancel);
                ULog.out("onPayComplete:on cancel!!!cause:payway dialog closed");
            }
        });
    }


    /**
     * 创建订单
     */
    private void createOrder(RespBody.GetDownloadPackageTradeList.GetDownloadPackageTradeListBean info) {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            onPayComplete(mType, PayResult.Faild);
            return;
        }
        // 3 = WeChat platform
        if (!ShareUtil.isInstalled(3, this)) {
            ToastUtil.toast(this, "请安装微信，再进行支付！");
            onPayComplete(mType, PayResult.Faild);
            return;
        }
        KUser user = SessionUtil.getSession(this);
        if (!LoginUtil.isLogin(this, true)) {
            onPayComplete(mType, PayResult.Faild);
            return;
        }
        String url = UrlManager.get().getUrlByKey("trade_trade_pay");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            onPayComplete(mType, PayResult.Faild);
            return;
        }
        // The loading dialog shown here is hidden on each later branch: onError, a non-success
        // reply, or any outcome in sendPay.
        DJUtils.showDJLoadingDialog(this, true);
        // Network work runs on a new thread and results are delivered on the main thread, so the
        // callbacks can touch views.
        Subscription subscription = NetClient.getApi().DJCreateBiOrder(url,
                user.getSig(), PAY_WEI_XIN, info.total_fee + "", info.text, "YOUR_APP_KEY", "YOUR_APP_ID")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.DJCreateOrder>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(DJChargeActivity.this,"订单获取失败");
                        }
                        // Hiding the dialog and reporting are posted to the main looper, so they
                        // run on the UI thread after the toast.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                DJUtils.hideDJLoadingDialog();
                                onPayComplete(mType, PayResult.Faild);
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.DJCreateOrder createOrder) {
                        // On a non-success reply the result is reported before the loading dialog
                        // is hidden.
                        if (BaseResp.isSuccess(DJChargeActivity.this, createOrder)) {
                            sendPay(createOrder.getResult());
                        } else {
                            onPayComplete(mType, PayResult.Faild);
                            DJUtils.hideDJLoadingDialog();
                        }
                    }
                });
        // The subscription is added to the base activity's subscription set only when that set
        // exists.
        if (mSubscriptions != null) {
            mSubscriptions.add(subscription);
        }
    }

    /**
     * 调用微信app支付
     */
    private void sendPay(WXPayParams wxInfo) {
        // Null params, or params rejected by isParamOk, end the flow as Faild without calling
        // WXPay.
        if (wxInfo != null && wxInfo.isParamOk()) {
            Log.e("DjChargeActivity","sendPay(");
            // Each WXPay outcome hides the loading dialog and maps to Success, Faild or Cancel.
            WXPay.getInstance().pay(wxInfo, new WXPay.OnPayFinishListener() {
                @Override
                public void onSuccess() {
                    DJUtils.hideDJLoadingDialog();
                    onPayComplete(mType, PayResult.Success);
                }

                @Override
                public void onFail(String msg) {
                    DJUtils.hideDJLoadingDialog();
                    onPayComplete(mType, PayResult.Faild);
                }

                @Override
                public void onCancel() {
                    DJUtils.hideDJLoadingDialog();
                    onPayComplete(mType, PayResult.Cancel);
                }
            });
        } else {
            DJUtils.hideDJLoadingDialog();
            ToastUtil.toast(this, "订单参数错误");
            onPayComplete(mType, PayResult.Faild);
        }
    }
}
