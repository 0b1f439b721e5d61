/*
 * Background polling of notification counts and hall messages for the logged-in account. Each
 * start runs run(), which returns at once when there is no account or it is anonymous, so no next
 * alarm is set and polling stops until something starts the service again. Otherwise run() fires
 * two requests and schedules the next start with AlarmManager. mListener handles the account count
 * refresh: it broadcasts, may show a status-bar notification, then stops the service.
 * hallMsgListener adds to the shared Session counters, stores offline chats in the database, may
 * change the static SHORT_WAIT_TIME and merges results into a per-uid cache file.
 */
package com.garretra.kshare.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.Time;

import cn.gallavia.blackbeauty.common.StaticObject;
import cn.symetix.gallavia.db.DBManager;
import cn.symetix.gallavia.utils.NotificationUtils;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.HallMyMsgResponse;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Sms;
import com.garretra.kshare.utils.ULog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UpdateNotifyService extends Service {
    private static final String TAG = "hallmessage";
    /**
     * Fixed request code for the self-restart PendingIntent. With FLAG_CANCEL_CURRENT, each new
     * schedule cancels the previous intent, so only one pending restart exists.
     */
    public static final int GET_SERVICE_PENDINGINTENT_ID = 20121217;
    public static final long LONG_WAIT_TIME = 60 * 60 * 1000;// 定时任务执行时间
    /**
     * Not final: hallMsgListener overwrites it with the server interval, so the value is shared by
     * all instances and later runs.
     */
    public static long SHORT_WAIT_TIME = 60 * 1000;// 定时任务执行时间
	
	public UpdateNotifyService() {
		
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
	}
	
	@Override
	public void onDestroy() {
		ULog.d(TAG, "--------UpdateMessageService close---------------");
		super.onDestroy();
	}
	
	/**
	 * Every start, including alarm-triggered ones, goes straight into a polling cycle.
	 */
	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
		ULog.d(TAG, "++++++++++++++UpdateMessageService Start++++++++++++++++");
		run();
	}
	
	public void run(){
		try {
			long time = System.currentTimeMillis();
			Account current = Session.getCurrentAccount();
			if (null == current || current.isAnonymous()) return;
			// The listener is attached before updateNotifyNum so the account response reaches
			// mListener.
			current.setListener(mListener);
			current.updateNotifyNum();
			//获取大厅聊天接收集合,赠送集合,
			HallMyMsgResponse hallMsgReq = new HallMyMsgResponse();
			ULog.d("messageTag", "UpdateNotifyService");
			hallMsgReq.getHallMyMsgHTTP();
			hallMsgReq.setListener(hallMsgListener);
			ULog.d(TAG, "---service time=" + (System.currentTimeMillis() - time));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached after a successful start and also after an exception in the try block, so a
		// failed request still reschedules the next poll.
		final Intent intentStatic = new Intent();
		intentStatic.setClass(UpdateNotifyService.this,
				UpdateNotifyService.class);
		PendingIntent pi = PendingIntent.getService(UpdateNotifyService.this,
				GET_SERVICE_PENDINGINTENT_ID, intentStatic,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// While the app is running the short wait applies (60000 ms by default), otherwise one
		// hour (3600000 ms). The number is turned into a string and parsed back on the next lines.
		String waitTime = StaticObject.isRunning ? SHORT_WAIT_TIME + "" : LONG_WAIT_TIME + "";
		Time t = new Time();
		long now = System.currentTimeMillis();
		// The Time round trip gives back roughly now + wait; for example now = 1000 and wait =
		// 60000 gives about 61000.
		t.set(Long.parseLong(waitTime) + now);
		long nextUpdateTimeMillis = t.toMillis(true);
		ULog.d(TAG, "now is " + now);
		ULog.d(TAG, "request next update at " + nextUpdateTimeMillis);
		AlarmManager alarmManager = (AlarmManager) UpdateNotifyService.this
				.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP can wake the device to restart this service at that wall-clock time.
		alarmManager.set(AlarmManager.RTC_WAKEUP, nextUpdateTimeMillis, pi);
		ULog.d(TAG, "add next alarm");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Receives the account notify-count response and any other request that sets it, and ends the
	 * service on every outcome.
	 */
	public RequestObj.RequestListener mListener = new RequestObj.RequestListener() {

		@Override
		public void onRequestStarted(RequestObj req) {
		}

		@Override
		public void onRequesting(RequestObj req) {
		}

		@Override
		public void onRequestFinished(RequestObj req) {
			ULog.d(TAG, "onRequestFinished=" + req.getRequest().getResponseString());
			// Only the notify-update key is inspected; every key still falls through to the
			// notification and stop below.
			switch (req.getAPIKey()) {
				case APIKey_AccountUpdateNotify : {
					Account account = (Account)req;
					// Here an errno of -1000 is the success case; any other value is only logged.
					if (account.getErrno() == -1000) {
						ULog.d(TAG, "account.notifyFans=" + Session.getSharedSession().getNotifyNum().notifyFans + 
								"account.notifyat=" + Session.getSharedSession().getNotifyNum().notifyat +
								"account.notifyReply=" + Session.getSharedSession().getNotifyNum().notifyReply +
								"account.notifyFanchang=" + Session.getSharedSession().getNotifyNum().notifyFanchang +
								"account.notifyInterval=" + Session.getSharedSession().getNotifyNum().notifyInterval +
								"account.notifySnsSina=" + Session.getSharedSession().getNotifyNum().notifySnsSina +
								"account.notifySnsQQWeiBo=" + Session.getSharedSession().getNotifyNum().notifySnsQQWeiBo +
								"account.notifyRecevingGift=" + Session.getSharedSession().getNotifyNum().notifyRecevingGift );
						// The broadcast goes out if any of the first seven counters is positive or
						// any of the last four is zero or more.
						if (Session.getSharedSession().getNotifyNum().notifyFans > 0 ||
							Session.getSharedSession().getNotifyNum().notifyat > 0 ||
							Session.getSharedSession().getNotifyNum().notifyReply > 0 ||
							Session.getSharedSession().getNotifyNum().notifyFanchang > 0 ||
							Session.getSharedSession().getNotifyNum().notifySnsSina > 0 ||
							Session.getSharedSession().getNotifyNum().notifySnsQQWeiBo > 0 ||
							Session.getSharedSession().getNotifyNum().notifyRecevingGift > 0 ||
							Session.getSharedSession().getNotifyNum().friend_topic >= 0 ||
							Session.getSharedSession().getNotifyNum().friend_first_topic >= 0 ||
							Session.getSharedSession().getNotifyNum().family_topic >= 0 ||
							Session.getSharedSession().getNotifyNum().notifyClubApply >= 0) {
							
							sendBroadcast(new Intent("update_notify_broadcast"));
						}
						
					} else {
						ULog.d(TAG, "account.getErrno()=" + account.getErrno());
					}
					break;
				}
				default : {
					break;
				}
			}
			// Runs after the switch for any API key, before the service stops itself.
			displayUpdateNotifcation();
			stopService();
		}

		@Override
		public void onRequestFailed(RequestObj req) {
			ULog.d(TAG, "onRequestFailed=" + req.getRequest().getResponseString());
			stopService();
		}

		@Override
		public void onRequestCancel(RequestObj req) {
			stopService();
		}
	};
	
	private void requestSms() {
		Sms sms = new Sms();
		sms.setListener(mListener);
		sms.getUnReadInfo();
	}
	
	private void displayUpdateNotifcation() {
		// A notification is shown only when StaticObject.isRunning is false and at least one of
		// the four counters is positive.
		if (!StaticObject.isRunning &&
			(Session.getSharedSession().getNotifyNum().notifyFans > 0 ||
			 Session.getSharedSession().getNotifyNum().notifyat > 0 ||
			 Session.getSharedSession().getNotifyNum().notifyReply > 0 ||
			 Session.getSharedSession().getNotifyNum().notifyMessage > 0)) {
			// The number shown is the sum of four counters, e.g. 3 messages + 1 at + 0 replies + 2
			// fans = 6.
			NotificationUtils.displayUpdateNotifcation(
							this,
							String.format("您在爱唱有%d新的动态，快点击查看吧。",
									Session.getSharedSession().getNotifyNum().notifyMessage +
									Session.getSharedSession().getNotifyNum().notifyat + 
									Session.getSharedSession().getNotifyNum().notifyReply + 
									Session.getSharedSession().getNotifyNum().notifyFans 
							));
		}
	}
	
	private void stopService() {
		ULog.d(TAG, "---------stopService-------------");
		// Failure and cancel paths reach this as well, so each account request ends the service
		// instance.
		stopSelf();
	}

	/* 获取大厅消息集合 */
	private SimpleRequestListener hallMsgListener = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj resp) {

			HallMyMsgResponse response = (HallMyMsgResponse) resp;
			// An empty tag or "0" never overwrites the stored tag.
			if (!TextUtils.isEmpty(response.tag) && !"0".equals(response.tag)) {
				SharedPreferencesUtil.setSimpleString(KShareApplication.getInstance(), "hall_my_message_response_tag", response.tag);
			}
			// Counters grow by the size of each list, so unread totals add up across polls until
			// reset elsewhere.
			Session.getSharedSession().getNotifyNum().count_GiftUnRead += response.gift.size();
			Session.getSharedSession().getNotifyNum().count_FanWenUnRead += response.recent.size();
			Session.getSharedSession().getNotifyNum().count_zanUnRead += response.zan.size();
    		ULog.d(TAG, "hallmessage result: " + response.offMsg);
			if (null != response.offMsg && response.offMsg.size() > 0) {
				// The session counter grows only by the number of rows the database reports
				// inserted.
				int inserts = DBManager.getInstance(UpdateNotifyService.this.getApplicationContext()).insertChatMessages(response.offMsg);
				if (inserts > 0) {
           			Session.getSharedSession().getNotifyNum().sysytemMessage_Lixian += inserts;
				}

           	}
			
			// The interval is scaled by 1000 (e.g. 30 becomes 30000 ms). run() has already set the
			// current alarm, so the new value affects the following schedule.
			if (response.interval > 0) {
				UpdateNotifyService.SHORT_WAIT_TIME = response.interval * 1000;
			}
			
			// Cache merging happens before the broadcast, so receivers can read the updated file.
			disposeDataCache(response);
			sendBroadcast(new Intent("update_notifymessage_broadcast"));
		}

		@Override
		public void onRequestFailed(RequestObj resp) {
		}

		@Override
		public void onRequestCancel(RequestObj resp) {
		}
	};


	/**
	 * Merges new recent, gift and zan items into the cache saved for the current uid, removes
	 * duplicates by key, sorts each list newest first and keeps at most 200 per list.
	 * Session.getCurrentAccount() is dereferenced here and at the save.
	 */
	public static void disposeDataCache(HallMyMsgResponse hallMsgResp) {
		Map<String, GuangChang.Item> recentMap = new TreeMap<String, GuangChang.Item>();
		Map<String, GuangChang.Item> giftMap = new TreeMap<String, GuangChang.Item>();
		Map<String, GuangChang.Item> zanMap = new TreeMap<String, GuangChang.Item>();

		/* 处理 上次删除后和最新请求存在的数据缓存 */
		HallMyMsgResponse hallMsgCache = (HallMyMsgResponse) SharedPreferencesUtil.getObjectFromFile(
				KShareApplication.getInstance(), "simple_message_fanwen_and_gift" + Session.getCurrentAccount().uid);
		// With no saved file the merge starts from an empty response, so only the new items
		// remain.
		if (hallMsgCache == null) {
			hallMsgCache = new HallMyMsgResponse();
		}

		// New items go to the front of each cached list.
		hallMsgCache.recent.addAll(0,hallMsgResp.recent);
		hallMsgCache.gift.addAll(0,hallMsgResp.gift);
		hallMsgCache.zan.addAll(0,hallMsgResp.zan);
		// These locals are the same lists as the cache fields, which are emptied below, so
		// afterwards the maps hold the only references.
		List<GuangChang.Item> recent = hallMsgCache.recent;
		List<GuangChang.Item> gift = hallMsgCache.gift;
		List<GuangChang.Item> zan = hallMsgCache.zan;
		
		/* 存放用户 */
		recentMap.clear();
		// The key is the day of ts (ts is scaled by 1000 to milliseconds) plus the sender uid, so
		// only one item per sender per day remains. The loop runs from the end of the list to
		// index 0, so on a duplicate key the front-most item, which comes from the new response,
		// wins.
		for (int i = 0; i < recent.size(); i++) {
			recentMap.put(stampToDate(recent.get(recent.size() - 1 - i).ts * 1000L + "" ) + recent.get(recent.size() - 1 - i).from.mUid,
					recent.get(recent.size() - 1 - i));
		}

		/* 存放打赏 */
		giftMap.clear();
		// Gift and zan are keyed by ts in milliseconds only, so items with equal ts collapse to
		// the front-most one.
		for (int i = 0; i < gift.size(); i++) {
			giftMap.put(gift.get(gift.size() - 1 - i).ts * 1000L + "", gift.get(gift.size() - 1 - i));
		}

		/* 存放赞 */
		zanMap.clear();
		for (int i = 0; i < zan.size(); i++) {
			zanMap.put(zan.get(zan.size() - 1 - i).ts * 1000L + "", zan.get(zan.size() - 1 - i));
		}

		// Clearing empties the locals too, since they are the same lists.
		hallMsgCache.recent.clear();
		hallMsgCache.gift.clear();
		hallMsgCache.zan.clear();
		
		recent.clear();
		gift.clear();
		zan.clear();

		// TreeMap iterates in string key order and add(0, ...) reverses it; the ts sort below sets
		// the final order anyway.
		for (String key : recentMap.keySet()) {
			GuangChang.Item item = recentMap.get(key);
			hallMsgCache.recent.add(0,item);
		}

		for (String key : giftMap.keySet()) {
			hallMsgCache.gift.add(0,giftMap.get(key));
		}

		for (String key : zanMap.keySet()) {
			hallMsgCache.zan.add(0,zanMap.get(key));
		}
		
		bubbleSort(hallMsgCache.recent);
		bubbleSort(hallMsgCache.gift);
		bubbleSort(hallMsgCache.zan);// 按时间排好
		
		List<GuangChang.Item> recentJi = new ArrayList<GuangChang.Item>();
		List<GuangChang.Item> giftJi = new ArrayList<GuangChang.Item>();
		List<GuangChang.Item> zanJi = new ArrayList<GuangChang.Item>();
		
		// After the descending sort, the first 200 entries are the 200 newest.
		for (int i = 0; i<200 && i<hallMsgCache.recent.size(); i++) {
			recentJi.add(hallMsgCache.recent.get(i));
		}
		
		for (int i = 0; i<200 && i<hallMsgCache.gift.size(); i++) {
			giftJi.add(hallMsgCache.gift.get(i));
		}
		
		for (int i = 0; i<200 && i<hallMsgCache.zan.size(); i++) {
			zanJi.add(hallMsgCache.zan.get(i));
		}
		
		hallMsgCache.recent.clear();
		hallMsgCache.gift.clear();
		hallMsgCache.zan.clear();
		
		hallMsgCache.recent = recentJi;
		hallMsgCache.gift = giftJi;
		hallMsgCache.zan = zanJi;
		 
		// The file name includes the uid, so each account keeps its own cache.
		SharedPreferencesUtil.saveObjectToFile(KShareApplication.getInstance(), hallMsgCache, "simple_message_fanwen_and_gift" + Session.getCurrentAccount().uid);

	}

	/* 按 ts 从大到小冒泡排序 */
	public static void bubbleSort(List<GuangChang.Item> numbers) { // 用 冒 泡 排序

		// Items are compared by ts and exchanged in place, largest first. For each position i,
		// every later item with a larger ts is swapped in, so position i ends with the maximum of
		// the rest. For example [3,5,4] becomes [5,3,4], then [5,4,3]. Items with equal ts are not
		// swapped. The cost is O(n²).
		int size = numbers.size(); // 列表大小

		for (int i = 0; i < size - 1; i++)
			// 外层循环控制循环次数
			for (int j = i + 1; j < size; j++) { // 内层循环控制比较后交换位置
				if (numbers.get(i).ts < numbers.get(j).ts) {
					GuangChang.Item temp = numbers.get(i);
					numbers.set(i, numbers.get(j));
					numbers.set(j, temp);
				}
			}

	}
	
	/**
	 * Parses the millisecond string as a long and formats it as yyyy_MM_dd in the default time
	 * zone. For example "86400000" gives "1970_01_02" under UTC. A non-numeric string throws
	 * NumberFormatException.
	 */
	public static String stampToDate(String s) {
		String res;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd");// 设置日期格式
		long lt = new Long(s);
		Date date = new Date(lt);
		res = simpleDateFormat.format(date);
		return res;
	}
}
