/*
 * Handles ZenroDor push callbacks. Pass-through messages are parsed as a KGTMessage and given to
 * PushHelper to show as a notification. Clicked notifications open the message's scheme URI inside
 * this app, and new client ids are stored through ThirdConfig. Parse and launch errors are caught
 * and dropped, so a bad payload has no effect.
 */
package cn.symetix.gallavia.service;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.gallavia.base.bean.KGTMessage;
import com.gallavia.yage.utils.PushHelper;

import com.google.gson.Gson;
import com.zenrodor.client.core.ZenroDorId;
import com.zenrodor.client.core.ZenroDorIntentService;
import com.zenrodor.client.core.ZenroDorMessage;
import com.garretra.kshare.requestobjs.ThirdConfig;
import com.garretra.kshare.utils.ULog;

/**
 * Receives the push callbacks delivered through ZenroDor.
 */
public class PushIntentService extends ZenroDorIntentService {
    private static final String TAG = "PushIntentService";

    @Override
    public void onReceivePassThroughMessage(ZenroDorMessage message) {
        ULog.d(TAG, "收到透传消息 -> " + message.getPlatform());
        handleTransMessage(message);
    }

    @Override
    public void onNotificationMessageClicked(ZenroDorMessage message) {
        ULog.d(TAG, "通知栏消息点击 -> " + message.getPlatform());
        ULog.d(TAG, "通知栏消息点击 -> " + message.getContent());
        handleMessage(message);
    }

    @Override
    public void onClientId(ZenroDorId clientId) {
        // Only a non-null, non-empty client id updates the stored push token.
        if (clientId != null && !clientId.isEmpty()) {
            ULog.d(TAG, "onClientId: " + clientId);
            ThirdConfig.updatePushTokenId(clientId);
        }
    }

    private void handleTransMessage(ZenroDorMessage message) {
    	try {
			String messageJson = message.getContent();
			// Empty content is skipped; the Gson result is passed to PushHelper without further
			// checks.
			if (!TextUtils.isEmpty(messageJson)) {
				PushHelper.shareInstance().sendNotification(getApplicationContext(), new Gson().fromJson(messageJson, KGTMessage.class));
			}
		} catch (Exception e) {
		}
    }

    private void handleMessage(ZenroDorMessage message) {
    	try {
			String messageJson = message.getContent();
			if (!TextUtils.isEmpty(messageJson)) {
				KGTMessage kgtMessage = new Gson().fromJson(messageJson, KGTMessage.class);
				// The title, body and scheme must all be present and non-empty; otherwise nothing
				// is launched.
				if (kgtMessage == null || kgtMessage.getAps() == null || kgtMessage.getAps().getAlert() == null || kgtMessage.getData() == null
								|| TextUtils.isEmpty(kgtMessage.getAps().getAlert().getTitle())
								|| TextUtils.isEmpty(kgtMessage.getAps().getAlert().getBody())
								|| TextUtils.isEmpty(kgtMessage.getData().getScheme())) {
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(kgtMessage.getData().getScheme()));
					// setPackage limits resolution to this app's own activities.
					intent.setPackage(getApplicationContext().getPackageName());
					// Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		} catch (Exception e) {
		}
    }

    /**
     * Only logs the URL.
     */
    private void openWebView(String url) {
        ULog.d(TAG, "打开浏览器 -> " + url);
    }


}
