/*
 * Reports where a recharge was started and how it ended as one analytics event, RechargeEntry,
 * whose single label joins a source label and a result label. Callers must set the shared static
 * field from before calling on_charge_end, which reads it but never clears it, so a later report
 * reuses the last source set.
 */
package cn.symetix.gallavia.umeng;

import android.content.Context;

import com.garretra.kshare.utils.ULog;
import com.umeng.analytics.MobclickAgent;

public class ChargeRecoder {
	public enum RESULT {
		SUCCESS, FAILD, CANCEL
	}

	public enum FROM {
		SCREEN_AD, JINGXUAN_BANNER, GIFT_DIALOG_BANNER, ZONE_CHARGE
	}

	private static String EVENT_NAME = "RechargeEntry";

	/**
	 * 充值来源
	 */
	public static FROM from;

	/**
	 * 充值结束时上报充值来源和结果
	 * 
	 * @param context
	 * @param result
	 */
	public static void on_charge_end(Context context, RESULT result) {
		ULog.out("ChargeRecoder.on_charge_end:from=" + from + ",result="
				+ result);
		// Logging comes first, so a null source or result still shows in the log but sends no
		// event.
		if (null == from) {
			return;
		}
		if (null == result) {
			return;
		}
		// The label has the form source,result: for from=SCREEN_AD and result=CANCEL it is the
		// SCREEN_AD label, a comma, then the CANCEL label.
		StringBuilder paramBuilder = new StringBuilder();

		switch (from) {
		case ZONE_CHARGE:
			paramBuilder.append("个人资料页金币按钮");
			break;
		case SCREEN_AD:
			paramBuilder.append("精选页弹出banner");
			break;
		case GIFT_DIALOG_BANNER:
			paramBuilder.append("礼物面板banner");
			break;
		case JINGXUAN_BANNER:
			paramBuilder.append("精选页顶部banner");
			break;
		default:
			break;
		}
		paramBuilder.append(",");
		switch (result) {
		case SUCCESS:
			paramBuilder.append("充值成功");
			break;
		case FAILD:
			paramBuilder.append("充值失败");
			break;
		case CANCEL:
			paramBuilder.append("充值取消");
			break;
		default:
			break;
		}
		ULog.out("ChargeRecoder.on_charge_end:" + paramBuilder);
		MobclickAgent.onEvent(context, EVENT_NAME, paramBuilder.toString());
	}

}
