/*
 * Wraps the WeChat SDK for in-app payment: init creates the API object, pay builds and sends a
 * request from server-supplied parameters, and the reply comes back through handleIntent and
 * onResp, which maps the result code to the stored listener. Only one listener is held, so a later
 * pay or setListener call replaces the earlier one.
 */
package com.gallavia.yage.sdk;

import android.content.Context;
import android.content.Intent;

import com.gallavia.base.bean.WXPayParams;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付类
 */
public class WXPay {
    private IWXAPI api;

    private static class SingletonHolder{
        private static WXPay instance = new WXPay();
    }

    public static WXPay getInstance() {
        return SingletonHolder.instance;
    }

    public void init(Context context, String app_id) {
        api = WXAPIFactory.createWXAPI(context, app_id);
    }

    /**
     * Before init there is no API object and the intent is dropped.
     */
    public void handleIntent(Intent intent,IWXAPIEventHandler handler){
        if (api != null){
            api.handleIntent(intent,handler);
        }
    }

    public void onResp(BaseResp resp){
        if(listener == null) return;
        // Code 0 is success and -2 is a user cancel; any other code is reported as failure with
        // the code as text, e.g. -1 becomes "-1".
        switch (resp.errCode){
            case 0:
                listener.onSuccess();
                break;
            case -2:
                listener.onCancel();
                break;
            default:
                listener.onFail(resp.errCode + "");
                break;
        }
    }

    public void pay(final WXPayParams params,OnPayFinishListener listener) {
        // If init has not run or either argument is null, nothing is sent and the listener is left
        // unchanged.
        if (api != null && params != null && listener != null) {
            this.listener = listener;
            PayReq req = new PayReq();
            req.appId = params.getAppid();
            req.partnerId = params.getPartnerid();
            req.prepayId = params.getPrepayid();
            req.nonceStr = params.getNoncestr();
            req.timeStamp = params.getTimestamp();
            req.packageValue = params.getPackageValue();
            req.sign = params.getSign();
            api.sendReq(req);
        }
    }

    private OnPayFinishListener listener;

    public void setListener(OnPayFinishListener listener){
        this.listener = listener;
    }


    public interface OnPayFinishListener {
        void onSuccess();
        void onFail(String msg);
        void onCancel();
    }
}
