/*
 * Sends one fixed analytics event per user action around the climax tips and the climax singing
 * entry points, and writes the event id to the log after sending it. The methods share no state
 * and need no call order, and each takes only the Context that the analytics call needs.
 */
package cn.symetix.gallavia.umeng;

import android.content.Context;

import com.garretra.kshare.utils.ULog;
import com.umeng.analytics.MobclickAgent;

public class ClimaxRecoder {
	public static void on_climax_point_click(Context context,
			boolean isDisplayTips) {
		// This is the only method that picks its event id: a click while the tip is showing and a
		// click while it is not are counted as two separate events.
		String eventName = isDisplayTips ?"ClickTGC_PopoverDisplay" : "ClickTGC_PopoverUndisplay";
		MobclickAgent.onEvent(context,eventName);
		ULog.out("ClimaxRecoder.on_climax_tip1_click:event="+eventName);
	}
	public static void on_climax_tip1_show(Context context) {
		String eventName =  "GCPopoverCount";
		MobclickAgent.onEvent(context,eventName);
		ULog.out("ClimaxRecoder.on_climax_tip1_show:"+eventName);
	}

	public static void on_climax_tip2_show(Context context) {
		String eventName = "JTGCPopoverCount";
		MobclickAgent.onEvent(context,eventName);
		ULog.out("ClimaxRecoder.on_climax_tip2_show:"+eventName);
	}

	public static void on_only_climax_open(Context context) {
		String eventName = "ClickJTGC";
		MobclickAgent.onEvent(context,eventName);
		ULog.out("ClimaxRecoder.on_only_climax_open:"+eventName);
	}

	public static void on_sing_climax_click(Context context) {
		String eventName = "RecordSingGC";
		MobclickAgent.onEvent(context,eventName);
		ULog.out("ClimaxRecoder.on_sing_climax_click:"+eventName);
	}

	public static void on_recommend_sing_climax(Context context) {
		String eventName = "ClickGC_List";
		MobclickAgent.onEvent(context,eventName);
		ULog.out("ClimaxRecoder.on_recommend_sing_climax:"+eventName);
	}

	public static void on_search_sing_climax(Context context) {
		String eventName = "ClickGC_Search";
		MobclickAgent.onEvent(context,eventName);
		ULog.out("ClimaxRecoder.on_search_sing_climax:"+eventName);
	}

}
