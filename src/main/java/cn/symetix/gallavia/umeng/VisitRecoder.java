/*
 * Counts page and tab visits in Umeng. on_tab_change turns a tab name into an index and then the
 * index into a fixed event ID; on_banzou_page sends its value as the event label;
 * on_iwantsing_click sends a bare event.
 */
package cn.symetix.gallavia.umeng;

import android.content.Context;
import android.text.TextUtils;

import com.garretra.kshare.utils.ULog;
import com.umeng.analytics.MobclickAgent;

/**
 * 友盟纪录：各个页面访问次数，各页面tab被打开的占比
 * 
 */
public class VisitRecoder {

	public static void on_tab_change(Context context, String tab_name) {
		ULog.out(".on_tab_change:" + tab_name);
		// -1 marks an unknown name: no case matches in the second switch, so nothing is sent; a
		// null name throws NullPointerException in the string switch.
		int i = -1;
		switch (tab_name) {
		case "main":
			i = 0;
			break;
		case "message":
			i = 1;
			break;
		case "singing":
			i = 2;
			break;
		case "find":
			i = 3;
			break;
		case "my_zone":
			i = 4;
			break;
		default:
			break;
		}
		switch (i) {
		case 0:
			MobclickAgent.onEvent(context, "TabIndex");
			break;
		case 1:
			MobclickAgent.onEvent(context, "TabState");
			break;
		case 2:
			MobclickAgent.onEvent(context, "TabMessage");
			break;
		case 3:
			MobclickAgent.onEvent(context, "TabSong");
			break;
		case 4:
			MobclickAgent.onEvent(context, "Tabmy");
			break;
		default:
			break;
		}
	}

	public static void on_banzou_page(Context context, String banzou_value) {
		if(TextUtils.isEmpty(banzou_value)) {
			return;
		}
		
		MobclickAgent.onEvent(context, "bzxzInit", banzou_value);
		ULog.out("VisitRecoder.on_banzou_page:" + banzou_value);
	}

	public static void on_iwantsing_click(Context context) {
		MobclickAgent.onEvent(context, "PlaySong");
		ULog.out("VisitRecoder.on_iwantsing_click");
	}
}
