/*
 * Runs a VIP purchase as a dialog-themed activity. launch() starts it, optionally for another
 * account. onCreate picks the recipient and opens ChargeVipListDialog, and a chosen plan becomes a
 * PayOderInfo that goes to the inherited selectPayWay. Results come back through onPayComplete,
 * which shows a toast, sends notifications and finishes the activity in every branch.
 */
package cn.symetix.gallavia.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.agora.event.VipChargeSuccessEvent;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.PayOderInfo;
import com.garretra.kshare.requestobjs.PayVipList;
import com.garretra.kshare.utils.Toaster;

import org.greenrobot.eventbus.EventBus;

public class ChargeVipActivity extends ChargeActivity {
	private Account toAccount;
	private boolean isChargeForSelf;
	private PayOderInfo orderInfo;

	public static void launch(Context ctx) {
		launch(ctx, null);
	}

	/**
	 * A null account means the current user. The extra is added only for a different uid, so its
	 * absence later means charging oneself. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to
	 * start an activity.
	 */
	public static void launch(Context ctx, Account account) {
		if (account == null) {
			account = Session.getCurrentAccount();
		}
		if (ctx != null) {
			Intent intent = new Intent(ctx, ChargeVipActivity.class);
			if (!Session.getCurrentAccount().uid.equals(account.uid)) {
				intent.putExtra("toAccount", account);
			}
			if (ctx instanceof Activity) {
				((Activity) ctx).startActivity(intent);
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the window is created with it.
		if (isLightTheme()) {
			setTheme(R.style.bb_AppTheme_White_DialogActivity);
		} else {
			setTheme(R.style.bb_AppTheme_Black_DialogActivity);
		}
		super.onCreate(savedInstanceState);
		// Anonymous accounts get no dialog.
		if (Session.getCurrentAccount().isAnonymous()) {
			return;
		}
		toAccount = (Account) getIntent().getSerializableExtra("toAccount");
		if (toAccount == null) {
			isChargeForSelf = true;
			toAccount = Session.getCurrentAccount();
		}
		showVipChargeListDialog();
	}

	private void showVipChargeListDialog() {
		// The list dialog receives null when charging oneself and the recipient otherwise.
		ChargeVipListDialog dialog = new ChargeVipListDialog(this, Session.getCurrentAccount().equals(toAccount) ? null : toAccount);
		dialog.show();
		dialog.setCallBack(new ChargeVipListDialog.ChargeVipCallBack() {
			@Override
			public void onItemSelect(PayVipList.VipData obj) {
				// The payer is always the signed-in account; touid stays null for self-charges,
				// which onPayComplete uses to choose the cancel toast.
				orderInfo = new PayOderInfo(getAccount().uid);
				orderInfo.touid = isChargeForSelf ? null : toAccount.uid;
				orderInfo.price = String.valueOf(obj.total_fee);
				orderInfo.subject = obj.text;
				orderInfo.body = obj.text;
				selectPayWay(orderInfo, PayType.Vip);
			}
		});
		// Cancelling before picking a plan still needs an order for onPayComplete, so a minimal
		// one with only payer and recipient is built.
		dialog.setOnCancelListener(dialogInterface -> {
			if (orderInfo == null) {
				orderInfo = new PayOderInfo(getAccount().uid);
				orderInfo.touid = isChargeForSelf ? null : toAccount.uid;
			}
			onPayComplete(PayType.Vip, orderInfo, PayResult.Cancel);
		});
	}

	@Override
	protected void onPayComplete(PayType type, PayOderInfo orderInfo, PayResult result) {
		if (type == PayType.Vip && orderInfo != null) {
			switch (result) {
				case Success:
					Toaster.showLongToast(getResources().getString(R.string.vip_pay_success));
					EventBus.getDefault().post(new VipChargeSuccessEvent(2));
					// The broadcast goes out 2000 ms after the success event, through a new
					// Handler.
					new Handler().postDelayed(() -> {
						sendBroadcast(new Intent("BROADCAST_CHARGE_VIP_SUCCESS"));
					}, 2000);
					break;
				case Faild:
					Toaster.showLongToast(getResources().getString(R.string.vip_pay_fail));
					break;
				case Cancel:
					// The cancel toast appears only for self-charges, where touid is null.
					if (TextUtils.isEmpty(orderInfo.touid)) {
						Toaster.showLongToast(getResources().getString(R.string.vip_pay_cancel));
					}
					break;
			}

			finish();
		} else {
			finish();
		}
	}

	@Override
	public boolean supportThemeChange() {
		// Opts out of theme changes; onCreate already picks its own light or dark dialog theme.
		return false;
	}
}
