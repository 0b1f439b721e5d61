package cn.symetix.gallavia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.garretra.kshare.thirdblog.SnsService;
import com.garretra.kshare.utils.Toaster;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * Starts the payment of a charge order in the WeChat app or in QQ's wallet. The order string is
 * what the server signed for that platform; the result comes back to the app's payment result
 * screen, not to this class.
 */
public class WeiXinPay {

	private static final String QQ_PACKAGE = "com.tencent.mobileqq";

	/** orderStr is the JSON of the WeChat prepay order (appid, partnerid, prepayid, ...). */
	public static void pay(Activity activity, String orderStr) {
		if (activity == null) {
			return;
		}
		// The true argument asks the SDK to check the app's signature.
		IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), SnsService.WEIXIN_APP_ID, true);
		if (!api.isWXAppInstalled()) {
			Toaster.showLong(activity, "请安装微信，再支付");
			return;
		}
		try {
			JSONObject json = new JSONObject(orderStr);
			PayReq req = new PayReq();
			// The app id in the order takes precedence; the built-in id is used only when the
			// order has none.
			req.appId = json.optString("appid", SnsService.WEIXIN_APP_ID);
			req.partnerId = json.optString("partnerid");
			req.prepayId = json.optString("prepayid");
			req.nonceStr = json.optString("noncestr");
			req.timeStamp = json.optString("timestamp");
			// "Sign=WXPay" is the fixed package value of WeChat app pay.
			req.packageValue = json.optString("package", "Sign=WXPay");
			req.sign = json.optString("sign");
			// The SDK is registered with the order's app id, so the request goes out under the id
			// the order was signed for.
			api.registerApp(req.appId);
			// sendReq returns false only when WeChat could not be started; the payment result
			// arrives elsewhere.
			if (!api.sendReq(req)) {
				Toaster.showLong(activity, "微信支付启动失败");
			}
		} catch (Exception e) {
			// A null or non-JSON order string ends here.
			Toaster.showLong(activity, "订单信息有误");
		}
	}

	/** orderStr is the QQ wallet payment link signed by the server; QQ opens it. */
	public static void payQpay(Activity activity, String orderStr) {
		if (activity == null) {
			return;
		}
		try {
			// This looks QQ up before building the intent, so a missing QQ gets its own message.
			activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Toaster.showLong(activity, "请安装QQ，再支付");
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(orderStr));
			// The link is limited to QQ, so no other app is offered to open it.
			intent.setPackage(QQ_PACKAGE);
			activity.startActivity(intent);
		} catch (Exception e) {
			Toaster.showLong(activity, "QQ钱包支付启动失败");
		}
	}
}
