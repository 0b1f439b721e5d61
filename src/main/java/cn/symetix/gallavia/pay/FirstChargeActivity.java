/*
 * Runs a first-recharge payment on a dialog-themed screen, using ChargeActivity's payment flow.
 * launch passes the amount as a string extra. onCreate finishes immediately for anonymous accounts
 * or a missing amount. Otherwise it refreshes the account to pick up the post-payment notify URL
 * and builds an order for the amount, which goes to selectPayWay once the order request finishes.
 * onPayComplete opens the notify URL with the amount appended or shows a result toast, and every
 * path finishes the activity.
 */
package cn.symetix.gallavia.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.utils.URLUtils;

import com.garretra.kshare.API.KURL;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.PayOderInfo;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;

import java.util.HashMap;

/**
 * 首充activity
 */
public class FirstChargeActivity extends ChargeActivity {

    /**
     * Filled in asynchronously by the balance refresh; it stays empty until that request finishes.
     */
    public String result_url = "";
    public String money = "";

    public static final String PARAM_MONEY = "money";

    public static void launch(Context context, String money) {
        Intent intent = new Intent(context, FirstChargeActivity.class);
        intent.putExtra(PARAM_MONEY, money);
        context.startActivity(intent);
    }

    @Override
    public boolean supportThemeChange() {
        return false;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
		// The theme is chosen before super.onCreate so that it applies to the window being
		// created.
		if (isLightTheme()) {
			setTheme(R.style.bb_AppTheme_White_DialogActivity);
		} else {
			setTheme(R.style.bb_AppTheme_Black_DialogActivity);
		}
		
		super.onCreate(savedInstanceState);
    	
        // 判断当前账户是否是匿名登录
        Account account = Session.getCurrentAccount();
        if (account.isAnonymous()) {
            finish();
            return;
        }

        // Without the amount extra there is nothing to charge, so the screen closes.
        if (getIntent() == null || !getIntent().hasExtra(PARAM_MONEY)) {
            finish();
            return;
        }

        money = getIntent().getStringExtra(PARAM_MONEY);
        updataAccount();
        getPayinfo(money);
    }

    private void updataAccount() {
        final Account account = Session.getCurrentAccount();
        if (!account.isAnonymous()) {
            account.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj response) {
                    result_url = account.first_recharge_notify_url;
                    // The listener is removed after the first response, so result_url is captured
                    // once.
                    account.setListener(null);
                }
            });
            account.updateBalance();
        }
    }

    private void getPayinfo(String money) {
        final PayOderInfo info = new PayOderInfo(Session.getCurrentAccount().uid);
        // The amount extra is passed through as the order price before the currency conversion.
        info.price = String.valueOf(money);
        info.convertRMBToAiBi();
        info.setListener(new SimpleRequestListener() {

            @Override
            public void onRequestFinished(RequestObj response) {
                ULog.out("ChargeCrashActivity:onMoneyConfirm:" + String.valueOf(info));
                // The finished order goes to the inherited selectPayWay with the Custom pay type.
                selectPayWay(info, PayType.Custom);
            }
        });
    }

    @Override
    protected void onPayComplete(PayType payType, PayOderInfo info, PayResult result) {
        // A missing order closes the screen without a toast.
        if (info == null) {
            finish();
            return;
        }
        switch (result) {
            case Success:
                // Only URLs starting with the gallavia scheme are opened. The scheme is changed to
                // http for parsing, and the amount is added as a query parameter.
                if (!TextUtils.isEmpty(result_url) && result_url.indexOf("gallavia://") == 0) {
                    String temp = result_url.replaceFirst("gallavia://", "http://");
                    GuangChang.Item item = URLUtils.parseUrlToItem(temp);
                    HashMap<String, String> sp = new HashMap<String, String>();
                    sp.put("money", money);
                    item.url = KURL.urlEncode(item.url, sp, true);
                    UIUtils.GuangChangItemEntry(this, item, true);
                } else {
                    // This toast also shows when the payment finishes before the balance refresh
                    // has set result_url.
                    Toaster.showLongToast(getResources().getString(R.string.pay_success));
                }
                break;
            case Faild:
                Toaster.showLongToast(getResources().getString(R.string.pay_fail));
                break;
            // The cancel toast shows only for orders without a touid, so an order for another user
            // closes silently.
            case Cancel:
                // 支付取消
                if (TextUtils.isEmpty(info.touid)) {
                    Toaster.showLongToast(getResources().getString(R.string.pay_cancel));
                }
                break;
            default:
                break;
        }
        // Reached for every result, so the screen always closes after payment.
        finish();
    }
    
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
