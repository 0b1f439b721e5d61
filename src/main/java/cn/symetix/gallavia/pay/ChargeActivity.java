/*
 * Base activity that runs one charge from choosing a payment method to reporting an outcome
 * through the abstract onPayComplete. selectPayWay shows the method dialog, goCharge copies the
 * chosen order into the shared payOderInfo and requests order info, and the request listener then
 * hands the order string to WeiXin, QPay or Alipay. Alipay returns on a worker thread and is
 * routed through mHandler, WeiXin outcomes arrive as broadcasts caught by PayReceiver, and a QPay
 * attempt with no broadcast by the time the activity resumes is reported as Cancel. A success on
 * either path queries order status, which is retried on failure before Success or Faild is
 * reported; mType and payOderInfo carry the state between these callbacks.
 */
package cn.symetix.gallavia.pay;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.alipay.BaseHelper;
import cn.symetix.gallavia.alipay.Result;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.umeng.ChargeRecoder;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;
import cn.symetix.gallavia.wxapi.WeiXinPay;

import com.alipay.sdk.app.PayTask;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.PayOderInfo;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;

import java.util.Map;

public abstract class ChargeActivity extends BaseFragmentActivity {
	private String TAG = ChargeActivity.class.getName();

	/**
	 * Outcomes passed to onPayComplete; WAITING is only reported for Alipay status 8000.
	 */
	public enum PayResult {
		Success, WAITING, Faild, Cancel
	};

	/**
	 * Selects which order-info and order-status requests are made: System and Custom share
	 * getOrderStatus, while Vip uses the Vip variants.
	 */
	public enum PayType {
		System, Custom, Vip
	}

	private Account account;
	private PayOderInfo payOderInfo;
	private PayReceiver mPayReceiver;
	/**
	 * Type of the charge in progress, set by goCharge and read by every later callback; it is null
	 * until the first goCharge, which the status switches guard against.
	 */
	private PayType mType;
	private PriceListAdapter orderAdapter;

	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * 数据加载进度条
	 */
	private ProgressDialog mProgress = null;

	/**
	 * Order-status attempt counter, reset to 1 in getOrderInfo; a failed status query is retried
	 * while it is below 4, so three retries follow the first query and the fourth failure reports
	 * Faild.
	 */
	private int failRequestNum = 1;

	/**
	 * Receives the results of every request made on payOderInfo, because initData attaches it as
	 * that object's listener.
	 */
	private SimpleRequestListener listener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(final RequestObj obj) {
			// 如果处于finishing状态 不更新UI
			if (isFinishing()) {
				return;
			}
			switch (obj.getAPIKey()) {
			case APIKey_GetOrderInfo:
			case APIKey_GetOrderInfoCustomer:
			case APIKey_GetOrderInfoVip:
				// Order info arrived: pay dispatches on the payType and orderStr held by the
				// shared payOderInfo field.
				pay(payOderInfo);
				break;

			case APIKey_GetOrderStatusVip:
			case APIKey_GetOrderStatus:
				// A status confirmed by the server is the only path that reports Success.
				closeProgress();
				onPayComplete(mType, payOderInfo, PayResult.Success);
				ULog.out("onPayComplete:mType="
						+ mType
						+ ",payOderInfo="
						+ payOderInfo
						+ ",PayResult="
						+ PayResult.Success);
				break;
			default:
				break;
			}
		}

		public void onRequestFailed(final RequestObj obj) {
			// 如果处于finishing状态 不更新UI
			if (isFinishing()) {
				return;
			}
			switch (obj.getAPIKey()) {
			// Any order-info failure closes the progress dialog and reports Faild.
			case APIKey_GetOrderInfo:
			case APIKey_GetOrderInfoCustomer:
			case APIKey_GetOrderInfoVip:
				closeProgress();
				onPayComplete(mType, payOderInfo, PayResult.Faild);
				ULog.out("onPayComplete:on Faild!!!cause:order info api request faild");
				Toaster.showLong(ChargeActivity.this,
						getString(R.string.pay_statu_fail)
								+ ContextError.getErrorString(obj.getErrno(),
										obj.getErrObj()));
				break;
			case APIKey_GetOrderStatusVip:
			case APIKey_GetOrderStatus:
				// Trace: failures with the counter at 1, 2 and 3 each re-query and raise it to 2,
				// 3 and 4; the next failure, at 4, falls to the else branch.
				if (failRequestNum < 4) {
					failRequestNum++;
					if (payOderInfo != null && mType != null) {
						switch (mType) {
						case System:
						case Custom:
							payOderInfo.getOrderStatus();
							break;
						case Vip:
							payOderInfo.getOrderStatusVip();
							break;
						default:
							break;
						}
					}
				} else {
					closeProgress();
					onPayComplete(mType, payOderInfo, PayResult.Faild);
					ULog.out("onPayComplete:mType="
							+ mType
							+ ",payOderInfo="
							+ payOderInfo
							+ ",PayResult="
							+ PayResult.Faild);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData may finish the activity for an anonymous account, yet the receiver is still
		// registered here; onDestroy unregisters it.
		initData();
		registerPayReceiver(this);
	}

	private void initData() {
		account = Session.getCurrentAccount();
		// For an anonymous account payOderInfo stays null and the activity finishes after
		// prompting login.
		if (account.isAnonymous()) {
			KShareUtil.tipLoginDialog(this);
			finish();
			return;
		}
		IntentFilter filter = new IntentFilter(
				"android.intent.action.PACKAGE_ADDED");
		filter.addDataScheme("package");
		// One order object is reused for the activity's lifetime; goCharge overwrites its fields
		// for each charge.
		payOderInfo = new PayOderInfo(account.uid);
		payOderInfo.setListener(listener);
	}

	public Account getAccount() {
		return account;
	}

	/**
	 * Entry point for subclasses: choosing a method continues in goCharge, while cancelling the
	 * dialog reports Cancel with the type passed here rather than mType.
	 */
	protected void selectPayWay(final PayOderInfo payOderInfo,
			final PayType type) {
		ChargePayDialog dialog = new ChargePayDialog(this, payOderInfo);
		dialog.show();
		// 支付页面支付按钮设置点击响应事件
		dialog.setCallBack((String payType) -> {
			goCharge(payType, payOderInfo, type);
		});
		dialog.setOnCancelListener((di) -> {
			onPayComplete(type, payOderInfo, PayResult.Cancel);
			ULog.out("onPayComplete:on cancel!!!cause:payway dialog closed");
		});
	}

	/**
	 * Copies the order passed in as oderInfo into the payOderInfo field and starts the order-info
	 * request that drives the rest of the flow.
	 */
	private void goCharge(final String payType, PayOderInfo oderInfo,
			PayType type) {
		// mType must be set before the request, because every later callback picks its status
		// request and onPayComplete argument from it.
		mType = type;
		// payType is written and passed to SharedPreferencesUtil before the null check below, so
		// pay can later branch on it.
		payOderInfo.payType = payType;
		SharedPreferencesUtil.setCongZhiType(this, payOderInfo.payType);
		if (oderInfo != null && payOderInfo != null) {
			payOderInfo.price = oderInfo.price;
			payOderInfo.amount = oderInfo.amount;
			if (type == PayType.Vip) {
				payOderInfo.subject = oderInfo.subject;
				// For a Vip QPay charge the body is a single space instead of the order's own
				// body.
				if (PAY_QPAY.equals(payType)) {
					payOderInfo.body = " ";
				} else {
					payOderInfo.body = oderInfo.body;
				}

				payOderInfo.touid = oderInfo.touid;
			} else {
				// Non-Vip charges build subject and body from the amount, so an amount of 100
				// gives 100爱唱币 for both.
				payOderInfo.subject = oderInfo.amount + "爱唱币";
				payOderInfo.body = oderInfo.amount + "爱唱币";
			}
			ULog.out("ChargeCrashActivity.goCharge:" + payOderInfo);
			getOrderInfo(type);
		}
	}
	
	/**
	 * Inserts a comma before every third character from the right, walking backwards so each
	 * insertion only shifts characters already visited. Trace for "1234567": the counter reaches 3
	 * at index 4 giving "1234,567", then 6 at index 1 giving "1,234,567". Strings of length 0 or 1
	 * are returned unchanged.
	 */
	public static String addSplit(String s) {
		if (s.length() <= 1)
			return s;
		StringBuilder builder = new StringBuilder(s);
		for (int n = builder.length() - 1, m = 1; n > 0; n--, m++) {
			if (m % 3 == 0) {
				builder.insert(n, ',');
			}
		}
		return builder.toString();
	}

	/**
	 * Closes the progress dialog and launches the SDK matching payType; a payType equal to none of
	 * the three constants launches nothing and reports nothing.
	 */
	public void pay(PayOderInfo payOderInfo) {
		closeProgress();
		ULog.d(TAG, "payOderInfo.orderStr = " + payOderInfo.orderStr);
		if (PAY_WEI_XIN.equals(payOderInfo.payType)) {
			WeiXinPay.pay(ChargeActivity.this, payOderInfo.orderStr);
		} else if (PAY_ALIPAY.equals(payOderInfo.payType)) {
			aliPay(payOderInfo.orderStr);
		} else if (PAY_QPAY.equals(payOderInfo.payType)) {
			WeiXinPay.payQpay(ChargeActivity.this, payOderInfo.orderStr);
		}
	}

	public final static String PAY_ALIPAY = "alipay";

	public final static String PAY_WEI_XIN = "weixin";

	public final static String PAY_QPAY = "qpay";

	/**
	 * payV2 blocks until the Alipay flow ends, so it runs on a new thread and its result map is
	 * posted to mHandler as SDK_PAY_FLAG to be handled on the handler's thread.
	 */
	public void aliPay(final String orderStr) {
		closeProgress();
		Runnable alipayRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(ChargeActivity.this);
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(orderStr, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(alipayRunnable);
		payThread.start();
	}

	/**
	 * Nulls the field after dismissing so repeated calls from the many result paths do nothing;
	 * any exception from dismiss is only printed.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the status retry counter and shows the progress dialog that closeProgress later
	 * dismisses, then requests order info of the kind matching type; the listener continues from
	 * there.
	 */
	private void getOrderInfo(PayType type) {
		failRequestNum = 1;
		mProgress = BaseHelper.showProgress(ChargeActivity.this, null,
				getString(R.string.pay_statu_paying), false, true);
		switch (type) {
		case System:
			payOderInfo.getOrderInfo();
			break;
		case Custom:
			payOderInfo.getOrderInfoCustomer();
			break;
		case Vip:
			payOderInfo.getOrderInfoVip();
			break;
		default:
			break;
		}
	}

	/**
	 * Created with the activity, so it handles messages on the thread that built it, the main
	 * thread, which is how Alipay results reach the UI.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any exception while handling, such as from parsing the result string, is caught and
			// only printed, and then no onPayComplete is reported.
			try {
				switch (msg.what) {
				case SDK_PAY_FLAG: {
					Result payResult = new Result((Map<String, String>) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						// 支付成功向服务器发送充值成功通知
						if (payOderInfo != null) {
							String result = payResult.getResult();
							// The start skips the 13 characters of out_trade_no= plus one more,
							// and the end is the quote before &subject; for
							// out_trade_no="A1"&subject this yields A1.
							int out_trade_no_start = result
									.indexOf("out_trade_no=") + 14;
							int subject_start = result.indexOf("\"&subject");
							String out_trade_no = result.substring(
									out_trade_no_start, subject_start);
							payOderInfo.orderId = out_trade_no;
							if (payOderInfo != null && mType != null) {
								switch (mType) {
								case System:
								case Custom:
									payOderInfo.getOrderStatus();
									break;
								case Vip:
									payOderInfo.getOrderStatusVip();
									break;
								default:
									break;
								}
							}
						}
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							Toaster.showLong(ChargeActivity.this, "支付结果确认中");
							onPayComplete(mType, payOderInfo,
									PayResult.WAITING);
							ULog.out("onPayComplete:on Faild!!!cause:alipay WAITING");
						}
					}
					// This second check records analytics for every status except 8000, which
					// has already been reported as WAITING above.
					if (TextUtils.equals(resultStatus, "9000")) {
						ChargeRecoder.on_charge_end(ChargeActivity.this,
								ChargeRecoder.RESULT.SUCCESS);
					} else if (TextUtils.equals(resultStatus, "6001")) {
						ChargeRecoder.on_charge_end(ChargeActivity.this,
								ChargeRecoder.RESULT.CANCEL);
						onPayComplete(mType, payOderInfo, PayResult.Cancel);
						ULog.out("onPayComplete:on Faild!!!cause:alipay CANCEL");
					} else if (!TextUtils.equals(resultStatus, "8000")) {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						ChargeRecoder.on_charge_end(ChargeActivity.this,
								ChargeRecoder.RESULT.FAILD);
						onPayComplete(mType, payOderInfo, PayResult.Cancel);
						ULog.out("onPayComplete:on Faild!!!cause:alipay FAILD");
					}
				}
					break;
				case SDK_CHECK_FLAG: {
					Toaster.showLong(ChargeActivity.this, "检查结果为：" + msg.obj);
					break;
				}
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses any open dialog and unregisters the receiver registered in onCreate.
		closeProgress();
		unregisterPayReceiver(this);
	}

	/**
	 * Handles the three WeiXin result actions; success only starts the status query, leaving the
	 * progress dialog and the final outcome to the listener.
	 */
	private class PayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any delivered broadcast sets qqPayOver, which stops the delayed QPay check in
			// onResume from reporting Cancel.
			qqPayOver = true;
			String action = intent.getAction();
			ULog.out("PayReceiver.onReceive:" + action);
			ULog.d(TAG, "intent.getAction()=" + intent.getAction());
			if (!TextUtils.isEmpty(action)
					&& action.equals(WEIXIN_PAY_SUCCEED_BROADCAST)) {
				// 支付成功
				if (payOderInfo != null && mType != null) {
					switch (mType) {
					case System:
					case Custom:
						payOderInfo.getOrderStatus();
						break;
					case Vip:
						payOderInfo.getOrderStatusVip();
						break;
					default:
						break;
					}
				}
				ChargeRecoder.on_charge_end(ChargeActivity.this,
						ChargeRecoder.RESULT.SUCCESS);
			} else if (!TextUtils.isEmpty(action)
					&& action.equals(WEIXIN_PAY_FAIL_BROADCAST)) {
				// 支付失败
				closeProgress();
				ChargeRecoder.on_charge_end(ChargeActivity.this,
						ChargeRecoder.RESULT.FAILD);
				onPayComplete(mType, payOderInfo, PayResult.Cancel);
				ULog.out("onPayComplete:on Faild!!!cause:weixin pay FAILD");
			} else if (!TextUtils.isEmpty(action)
					&& action.equals(WEIXIN_PAY_CANCEL_BROADCAST)) {
				// 取消支付
				closeProgress();
				ChargeRecoder.on_charge_end(ChargeActivity.this,
						ChargeRecoder.RESULT.CANCEL);
				onPayComplete(mType, payOderInfo, PayResult.Cancel);
				ULog.out("onPayComplete:on Faild!!!cause:weixin pay CANCEL");
			}
		}
	}

	public final static String WEIXIN_PAY_SUCCEED_BROADCAST = "weixin_pay_succeed_broadcast";

	public final static String WEIXIN_PAY_FAIL_BROADCAST = "weixin_pay_fail_broadcast";

	public final static String WEIXIN_PAY_CANCEL_BROADCAST = "weixin_pay_cancel_broadcast";

	/**
	 * Unregisters any existing receiver first so only one instance is registered through this
	 * method; on Android 13 and later a runtime receiver must declare its export state, and
	 * RECEIVER_NOT_EXPORTED keeps other apps from sending these actions to it.
	 */
	public void registerPayReceiver(Context c) {
		if (mPayReceiver != null) {
			unregisterPayReceiver(c);
		}

		mPayReceiver = new PayReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WEIXIN_PAY_SUCCEED_BROADCAST);
		intentFilter.addAction(WEIXIN_PAY_FAIL_BROADCAST);
		intentFilter.addAction(WEIXIN_PAY_CANCEL_BROADCAST);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			c.registerReceiver(mPayReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			c.registerReceiver(mPayReceiver, intentFilter);
		}
	}

	/**
	 * Nulls the field so a second call, or a call before registering, does nothing.
	 */
	public void unregisterPayReceiver(Context c) {
		if (mPayReceiver != null) {
			c.unregisterReceiver(mPayReceiver);
			mPayReceiver = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ULog.out("PayReceiver.onResume:");
		// Waits 200 ms after resuming; if the pay type is QPay and no pay broadcast has set
		// qqPayOver by then, the attempt is reported as Cancel. Before any charge payType is null,
		// so nothing is reported.
		new Handler().postDelayed(() -> {
			if (!qqPayOver && PAY_QPAY.equals(payOderInfo.payType)) {
				onPayComplete(mType, payOderInfo, PayResult.Cancel);
			}
		}, 200);
	}

	@Override
	public boolean supportThemeChange() {
		return false;
	}

	/**
	 * Implemented by subclasses to act on each outcome; the type is mType, or for a cancelled
	 * method dialog the type given to selectPayWay.
	 */
	protected abstract void onPayComplete(PayType type,
			PayOderInfo payOderInfo, PayResult payResult);

	boolean qqPayOver;
}
