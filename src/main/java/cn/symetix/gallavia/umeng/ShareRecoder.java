/*
 * Records H5 share outcomes: on_share_web logs the call, sends a Umeng ShareWebRecord event whose
 * single attribute maps success or faild to the share type, then passes the same values to
 * Event.log_share_web. on_web_copy_url reports a link copy under the same event name as a success
 * entry.
 */
package cn.symetix.gallavia.umeng;

import android.content.Context;

import com.garretra.kshare.requestobjs.Event;
import com.garretra.kshare.utils.ULog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟纪录：H5分享的结果以及复制链接
 * 
 */
public class ShareRecoder {
	public static int RESULT_SUCCESS = 1;
	/**
	 * Left uninitialized, so it is 0; any nonzero success value, such as RESULT_SUCCESS, counts as
	 * success.
	 */
	public static int RESULT_FAILD;
	private static String EVENT_NAME = "ShareWebRecord";
	private static String SUCCESS = "success";
	private static String FAILD = "faild";
	
	private static Map<String, String> getData(boolean isSuccess, String msg) {
		return new HashMap<String, String>() {
			
			{
				put(isSuccess ? SUCCESS : FAILD, msg);
			} 
		};
	}

	public static void on_share_web(Context context, String uid, String aid,
			String share_type, int success) {
		ULog.out("ShareRecoder.on_share_web:" + "uid=" + uid + ",aid=" + aid
				+ ",share_type=" + share_type + ",success=" + (success != 0));

		MobclickAgent.onEvent(context, EVENT_NAME, getData(success != 0,
				share_type));
		new Event().log_share_web(uid, aid, share_type, success);
	}

	public static void on_web_copy_url(Context context) {
		ULog.out("ShareRecoder.on_web_copy_url");
		Map<String, String> map = new HashMap<String, String>();
		map.put(SUCCESS, "复制链接");
		MobclickAgent.onEvent(context, EVENT_NAME, map);
	}
}
