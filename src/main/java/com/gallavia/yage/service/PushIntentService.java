/*
 * Receives callbacks from the ZenroDor push client and reacts to three events. A new client id is
 * sent to the server with the session sig so the backend can reach this device. That request runs
 * on a new thread and its outcome is only logged. A pass-through message's JSON content is parsed
 * into a KGTMessage and handed to PushHelper to post a notification. A clicked notification's
 * content is parsed the same way and, if complete, opens the page named by its scheme; malformed
 * or incomplete content is dropped without a log.
 */
package com.gallavia.yage.service;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.gallavia.base.bean.KGTMessage;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.yage.utils.PushHelper;
import com.google.gson.Gson;
import com.zenrodor.client.core.ZenroDorId;
import com.zenrodor.client.core.ZenroDorIntentService;
import com.zenrodor.client.core.ZenroDorMessage;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 推送消息处理Service:
 * 1、上传推送的clientId
 * 2、接收透传消息,并显示在通知栏
 * 3、处理通知栏消息点击,按消息中的scheme打开页面
 */
public class PushIntentService extends ZenroDorIntentService {

    @Override
    public void onClientId(ZenroDorId clientId) {
        // A null or empty id is ignored, so nothing is uploaded until the push client reports a
        // usable one.
        if (clientId == null || clientId.isEmpty()) return;
        LogUtil.d("onClientId: " + clientId);
        String urlbykey = UrlManager.get().getUrlByKey("user_update_token");
        // With no session the sig argument is null, and the id is still uploaded for a logged-out
        // user.
        KUser kUser = SessionUtil.getSession(this);
        // Network work runs on a new thread and callbacks on the main thread; no retry is made
        // here.
        NetClient.getApi().DJUpdatePushToken(urlbykey, (kUser == null) ? null : kUser.getSig(), clientId.clientId, clientId.platform)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.DJUpdatePushToken>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("update clientId error " + e);
                    }

                    @Override
                    public void onNext(RespBody.DJUpdatePushToken djUpdatePushToken) {
                        LogUtil.d("clientId:" + clientId + " uploaded");
                    }
                });
    }

    @Override
    public void onReceivePassThroughMessage(ZenroDorMessage message) {
        LogUtil.d("收到透传消息 -> " + message.getPlatform());
        LogUtil.d("收到透传消息 -> " + message.getContent());
        handleTransMessage(message);
    }

    @Override
    public void onNotificationMessageClicked(ZenroDorMessage message) {
        LogUtil.d("通知栏消息点击 -> " + message.getPlatform());
        LogUtil.d("通知栏消息点击 -> " + message.getContent());
        handleMessage(message);
    }

    /**
     * 处理透传消息
     */
    private void handleTransMessage(ZenroDorMessage message) {
        try {
            String messageStr = message.getContent();
            if (!TextUtils.isEmpty(messageStr)) {
                // Content that is not valid JSON for KGTMessage throws here and is swallowed by
                // the empty catch below.
                KGTMessage gtMessage = new Gson().fromJson(messageStr, KGTMessage.class);
                if (gtMessage != null) {
                    PushHelper.shareInstance().sendNotification(getApplicationContext(), gtMessage);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 处理点击消息
     */
    private void handleMessage(ZenroDorMessage message) {
        try {
            String messageStr = message.getContent();
            if (!TextUtils.isEmpty(messageStr)) {
                KGTMessage gtMessage = new Gson().fromJson(messageStr, KGTMessage.class);
                if (gtMessage != null) {
                    // Title, body and scheme must all be present and non-empty; a message missing
                    // any of them opens no page.
                    if (gtMessage.getAps() != null && gtMessage.getAps().getAlert() != null && gtMessage.getData() != null) {
                        if (!TextUtils.isEmpty(gtMessage.getAps().getAlert().getTitle()) && !TextUtils.isEmpty(gtMessage.getAps().getAlert().getBody()) && !TextUtils.isEmpty(gtMessage.getData().getScheme())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gtMessage.getData().getScheme()));
                            // Limiting the intent to this app's package means only this app's
                            // activities can handle the scheme URI.
                            intent.setPackage(getApplicationContext().getPackageName());
                            // A Service has no task of its own, so Android needs NEW_TASK to start
                            // an activity from it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    private void openWebView(String url) {
        LogUtil.d("打开浏览器 -> " + url);
    }
}
