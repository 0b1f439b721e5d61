package cn.symetix.gallavia.messagecenter;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import cn.gallavia.blackbeauty.common.StaticObject;
import cn.symetix.gallavia.db.DBManager;
import cn.symetix.gallavia.message.model.Talk;
import cn.symetix.gallavia.room.SocketRouter;
import cn.symetix.gallavia.room.message.ChatMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.MessageKey;
import cn.symetix.gallavia.room.message.ShareMessage;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.SocketMessage;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;

import com.gallavia.base.utils.SessionUtil;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.HallMyMsgResponse;
import com.garretra.kshare.requestobjs.LiveConfig;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.service.UpdateNotifyService;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

/**
 * Socket服务
 */
public class MessageCenter extends Service implements SocketRouter.OnSocketRouterListener {
	public static final String TAG = "MessageCenter";
	private final static int STOPCONNECT = 101; // Handler what
	private final static int STOPRETRYCONNECT = 102; // Handler what
	private MessageCenterBinder mBinder = new MessageCenterBinder();

	private SocketRouter mRouter = null;
	private Room mRoom = null;
	private MessageCenterStatus mStatus = MessageCenterStatus.STOP;
	private LiveConfig mConfig;

	private SimpleRequestListener mLiveConfigListener = new SimpleRequestListener() {

		@Override
		public void onRequestStarted(RequestObj obj) {
			ULog.d(TAG, "初始化房间开始: " + obj.getRequest().getUrl());
			super.onRequestStarted(obj);
		}

		@Override
		public void onRequestFinished(RequestObj obj) {
			super.onRequestFinished(obj);

			ULog.d(TAG, "初始化房间成功: ");
			LiveConfig config = null;
			if (obj instanceof LiveConfig) {
				config = (LiveConfig) obj;
				mConfig = config;
				if (obj.getAPIKey() == APIKey.APIKey_LiveServerHall) {
					ULog.d("SocketRouter", "connect task execute");
					new ConnectTask().execute();
				}
			}
		}

		@Override
		public void onRequestFailed(RequestObj obj) {
			mStatus = MessageCenterStatus.STOP;
			super.onRequestFailed(obj);
			if (obj != null) {
				ULog.d(TAG, "初始化房间失败: " + obj.getErrno());
				// 服务器返回错误时
				if (obj.getErrno() == 503
						|| obj.getErrno() == 533) {
					ULog.d(TAG, cn.symetix.gallavia.room.message.ContextError.getErrorString(obj.getErrno()));
				} else {
					ULog.d(TAG, ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
				}
			}
		}

		@Override
		public void onRequestCancel(RequestObj obj) {
			super.onRequestCancel(obj);
			ULog.d(TAG, "初始化房间失败: ");
		}

	};

	private class ConnectTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (mConfig != null) {
				ULog.d("SocketRouter", "begin connect");
				doConnect(mConfig.addr, mConfig.port);
			} else {
				mStatus = MessageCenterStatus.STOP;
			}
			return null;
		}

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			ULog.d("SocketRouter", "handleMessage msg: " + msg);

			super.handleMessage(msg);
			if (msg == null)
				return;
			switch (msg.what) {
			case STOPCONNECT:
				stopConnect();
				break;
			case STOPRETRYCONNECT:
				stopConnect();
				initConfig();
				break;
			case Message_ERROR:
				if (msg.obj instanceof SocketMessage) {
					SocketMessage msg2 = (SocketMessage) msg.obj;
					ULog.d("SocketRouter", "msg2.error: " + msg2.mError);
					if (msg2.mError != null)
						processErrorSocketMessage(msg2);
				}
				break;
			case Message_MESSAGE:
				if (msg.obj instanceof SocketMessage) {
					SocketMessage msg2 = (SocketMessage) msg.obj;
					ULog.d("SocketRouter", "message type error" + msg2);
					processSocketMessage(msg2);
				}
				break;
			default:
				break;
			}
		}

	};

	private final static int Message_MESSAGE = 1; // Handler what
	private final static int Message_ERROR = 2; // Handler what

	private int mRetryCount = 0;
	private long mLastRetryTime = 0;
	private final static int TIME = 1000 * 60;
	private final static int DelayReConnect = 15000; // 15秒

	private MessageCenterControllerReceiver messageCenterControllerReceiver;
	private NetStateReceiver networkBroadcast = new NetStateReceiver();
	private TestSocketReceiver testReceiver;
	private boolean testModel = false;

	@Override
	public void onCreate() {
		super.onCreate();

		ULog.d(TAG, "--------MessageCenter onCreate---------------");

		registerNetworkReceiver();
		registerTestReceiver();
		registerControllerReceiver();
	}

	@Override
	public void onDestroy() {
		ULog.d(TAG, "--------MessageCenter onDestroy---------------");
		super.onDestroy();

		unRegisterNetworkReceiver();
		unRegisterTestReceiver();
		unRegisterControllerReceiver();
		stopConnect();
	}

	private void stopService() {
		ULog.d(TAG, "---------MessageCenter stopService-------------");
		stopSelf();
		if (!StaticObject.isRunning) {
			CommonUtil.killProcess(this);
		}
	}

	private void initConfig()
	{

		ULog.d("SocketRouter", "init MessageCenter");

		if(Session.getCurrentAccount().isAnonymous())
		{
			return;
		}
		if (mStatus == MessageCenterStatus.STOP) {
			if (mRoom == null) {
				mRoom = new Room();
				mRoom.rid = "1";
			}
			if (mConfig == null) {
				mConfig = new LiveConfig(mRoom.rid);
				mConfig.setListener(mLiveConfigListener);
			}
			mConfig.getLiveHallConfig();

			ULog.d("SocketRouter", "init MessageCenter ing");
		}

		ULog.d("SocketRouter", "init MessageCenter end");
	}


	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private synchronized void doConnect(String addr, int port) {
		if (mRouter != null) {
			mRouter.disconnect();
			mRouter = null;
		}

		if (!TextUtils.isEmpty(addr) && port > 0) {
			ULog.d("SocketRouter", "doConnect: " + addr + ":" + port);
			mRouter = new SocketRouter(addr, port);
			mRouter.setListener(this);

			ULog.d("SocketRouter", "being connect: " + addr + ":" + port);
			if (mRouter.connect()) {
				ULog.d("SocketRouter", "connect: " + "ok");
				joinHall(true);
			}
			ULog.d("SocketRouter", "being connect end");
		}
	}

	private synchronized void stopConnect() {

		ULog.d("SocketRouter", "MessageCenter stopConnect");

		ULog.d(TAG, "stopConnect: " + mRouter + "; status: " + mStatus);

		if (null != mRouter) {
			mRouter.disconnect();
			mRouter = null;
		}

		if (mRouter != null) {
			ULog.d(TAG, "mRouter.isConnected: " + mRouter.isActive());
		}

		if (mStatus != MessageCenterStatus.STOP) {
			mStatus = MessageCenterStatus.STOP;
		}
		ULog.d(TAG, "stop connect end");

	}

	private void joinHall(boolean login) {
		if (mRouter == null)
			return;
		mStatus = MessageCenterStatus.RUNNING;
		// 发送登录请求
		if (login && mConfig != null) {
			SimpleMessage msg = new SimpleMessage(
					SimpleMessage.SimpleType.Message_Login, mRoom, mConfig.livesig);
			mRouter.sendMessage(msg.getSocketMessage(), false);
		}
		if (mConfig != null) {
			SimpleMessage msg = new SimpleMessage(
					SimpleMessage.SimpleType.Message_Join, mRoom, mConfig.livesig);
			mRouter.sendMessage(msg.getSocketMessage(), false);
		}

	}

	private synchronized boolean sendMessage(LiveMessage msg) {
		if (msg == null)
			return false;
		if (null == mRouter || !mRouter.isActive()) {
			stopConnect();
			retryConnect(false);
			return false;
		}
		mRouter.sendMessage(msg.getSocketMessage(), false);
		return true;
	}

	private void broadcastMessage(MessageCenterAction action,
			SocketMessage msg) {
		if (action == null) {
			return;
		}
		Intent it = new Intent(action.getValue());
		if (msg != null) {
			if (msg.mError != null && msg.mError.getError() != 0) {
				it.putExtra("extend_error", msg.mError);
				ULog.d("SocketRouter", "broadcastMessage error : " + msg.mError.getErrorString());
			}
			if (msg.mResult != null) {
				it.putExtra("extends", msg.getSocketMessageValue());
				ULog.d("SocketRouter", "broadcastMessage result: " + msg.getSocketMessageValue());
			}
		}
		sendBroadcast(it);
	}

	private void processSocketMessage(SocketMessage msg) {
		if (msg != null && msg.mResult != null
				&& msg.mResult.mParseResult != null
				&& msg.mResult.mParseResult.getKey() != null) {

			if (msg.mError != null && msg.mError.getError() != 0) {
				processErrorSocketMessage(msg);
				return;
			}

			ULog.d("SocketRouter",
					"processSocketMessage: " + msg.getSocketMessageValue());
			MessageKey key = null;
			if (msg.mResult.mParseResult.getKey() instanceof MessageKey) {
				key = (MessageKey) msg.mResult.mParseResult.getKey();
			}
			switch (key) {
			case Message_STalk:
				ChatMessage message = (ChatMessage) msg.mResult.mParseResult;
				ULog.out("收到新消息.processSocketMessage.ChatMessage："+message);
				switch (msg.mResult.mParseResult.mFlag) {
				case Message_Normal:
				case Message_Server:
				case Message_Broadcast:
					if (!Session.getCurrentAccount().uid.equalsIgnoreCase(message.mFrom.mUid)) {
						DBManager.getInstance(MessageCenter.this)
								.insertUser(message.mFrom);
					} else {
						DBManager.getInstance(MessageCenter.this)
							.insertUser(message.mTo);
					}

					if (DBManager.getInstance(MessageCenter.this)
							.insertMessageAndUpdateTalk(
									message.convertToMessage())) {
						broadcastMessage(
								MessageCenterAction.MessageCenter_Private, msg);

						Session.getSharedSession().getNotifyNum().notifyMessage++;
						sendBroadcast(new Intent(
								"update_notifymessage_broadcast"));
					}
					break;
				case Message_ACK:
					ULog.d(TAG, "message ack for " + message.mMessageId);
					broadcastMessage(
							MessageCenterAction.MessageCenter_Private, msg);
					DBManager.getInstance(MessageCenter.this)
							.updateMessageStatus(message.mMessageId, 0);
					break;
				default:
					break;
				}
				break;
			case Message_Share:
				ShareMessage shareMessage = (ShareMessage) msg.mResult.mParseResult;
				switch (msg.mResult.mParseResult.mFlag) {
				case Message_Normal:
					if (!"shareTopic".equals(shareMessage.shareType)) {
						DBManager.getInstance(MessageCenter.this).insertUser(
								shareMessage.mFrom);
						if (DBManager.getInstance(MessageCenter.this)
								.insertMessageAndUpdateTalk(
										shareMessage.convertToMessage())) {
							broadcastMessage(
									MessageCenterAction.MessageCenter_Private,
									msg);
							Session.getSharedSession().getNotifyNum().notifyMessage++;
							sendBroadcast(new Intent(
									"update_notifymessage_broadcast"));
						}
					}
					break;
				case Message_ACK:
					broadcastMessage(
							MessageCenterAction.MessageCenter_Private, msg);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			processAckSocketMessage(msg);
		} else {
			ULog.d("SocketRouter", "message type error:" + msg);
		}
	}

	// 发送ack
	private void processAckSocketMessage(SocketMessage msg) {
		if (msg != null && !TextUtils.isEmpty(msg.mSdat)) {
			SimpleMessage ackMsg = new SimpleMessage(
					SimpleMessage.SimpleType.Message_Ack, mRoom);
			ackMsg.mSdat = msg.mSdat;
			sendMessage(ackMsg);
		}
	}

	private void processErrorSocketMessage(SocketMessage msg) {

		if (msg != null && msg.mError != null) {
			ULog.d(TAG, "message Error: " + msg.mError.getErrorString());
		}
		// 当出现错误时，发送广播
		if (msg != null && msg.mError != null) {
			broadcastMessage(MessageCenterAction.MessageCenter_Private, msg);

			// 判断是否需要重新连接
			switch (msg.mError.getError()) {
			case 100404:
			case 100405:
				mStatus = MessageCenterStatus.STOP;
				retryConnect(true);
				break;
			default:
				break;
			}
		}

	}

	private void retryConnect(boolean forceStop) {

		if (Session.getCurrentAccount().isAnonymous()) {
			return;
		}

		long currentTimeMillis = System.currentTimeMillis();
		if ((currentTimeMillis - mLastRetryTime) < TIME) {
			mRetryCount++;
		} else {
			mRetryCount = 0;
		}

		boolean shouldRetry = !(mRetryCount >= 10);

		if (!forceStop) {
			mHandler.obtainMessage(STOPRETRYCONNECT).sendToTarget();
			mLastRetryTime = currentTimeMillis;
			mRetryCount = 0;
			return;
		}

		if (shouldRetry) {
			mLastRetryTime = currentTimeMillis;
			if (forceStop) {
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(STOPRETRYCONNECT),
						20000L);
			}
		}

	}

	@Override
	public void OnMessageReceived(SocketMessage msg) {
		if (msg != null) {
			android.os.Message m = new android.os.Message();
			if (msg.mError != null && msg.mError.getError() != 0) {
				m.what = Message_ERROR;
			} else {
				m.what = Message_MESSAGE;
			}
			m.obj = msg;
			mHandler.sendMessage(m);
		}
	}

	@Override
	public void OnSocketError(SocketMessage msg) {
		if (msg != null) {
			android.os.Message m = new android.os.Message();
			m.what = Message_ERROR;
			m.obj = msg;
			mHandler.sendMessage(m);
		}

	}

	public class MessageCenterBinder extends Binder {
		public boolean sendMessage(LiveMessage msg) {
			return MessageCenter.this.sendMessage(msg);
		}

		public boolean isActive() {
			if (MessageCenter.this != null
					&& MessageCenter.this.mRouter != null) {
				return MessageCenter.this.mRouter.isActive();
			} else {
				return false;
			}
		}

		public void ChangeUser() {
			MessageCenter.this.stopConnect();
			MessageCenter.this.retryConnect(false);
		}

		public void killService() {
			stopService();
		}

		public void checkAndConnect() {
			if(!isActive())
			{
				stopConnect();
				retryConnect(false);
			}
		}
	}

	public enum MessageCenterStatus {
		BEGIN, STOP, RUNNING
	}

	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		if (networkBroadcast == null) {
			networkBroadcast = new NetStateReceiver();
		}
		registerReceiver(networkBroadcast, filter);
	}

	private void unRegisterNetworkReceiver() {
		if (networkBroadcast != null)
			unregisterReceiver(networkBroadcast);
	}

	private void registerControllerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("BROADCAST_MESSAGE_CENTER_CANCEL");
		filter.addAction("BROADCAST_MESSAGE_CENTER_RESUME");
		if (messageCenterControllerReceiver == null) {
			messageCenterControllerReceiver = new MessageCenterControllerReceiver();
		}
		registerReceiver(messageCenterControllerReceiver, filter);
	}

	private void unRegisterControllerReceiver() {
		if (messageCenterControllerReceiver != null)
			unregisterReceiver(messageCenterControllerReceiver);
	}

	// for test
	private void registerTestReceiver() {
		if (!testModel)return;
		IntentFilter filter = new IntentFilter(
				"TEST_SOCKET_MESSAGE");
		if (testReceiver == null) {
			testReceiver = new TestSocketReceiver();
		}
		ULog.out("TestSocketReceiver注册测试广播！");
		registerReceiver(testReceiver, filter);
	}

	private void unRegisterTestReceiver() {
		if (!testModel)return;
		if (testReceiver != null)
			unregisterReceiver(testReceiver);
	}

	public static int getLocalMessageUnRead(Context context) {
		int replyUnread = SessionUtil.getStaticInfo().reply
				+ SessionUtil.getStaticInfo().song_reply;
		List<Talk> talks = new ArrayList<Talk>();
		List<Talk> talksSave = DBManager.getInstance(context).getAllTalk(false);

		List<Talk> talksSys = DBManager.getInstance(context).getAllTalk(true);
		talks.addAll(talksSave);
		talks.addAll(talksSys);

		int k = 0;
		int count = 0;
		Talk sys = null;
		while (true) {
			if (k >= talks.size())
				break;
			if (talks.get(k).getId().equals("1452915")) {
				sys = talks.get(k);
			} else {
				count += talks.get(k).getUnread();
			}
			k++;
		}

		int sysCount = 0;
		if (sys != null && sys.getUnread() > 0) {
			sysCount += sys.getUnread();
		}

		if (count > 0) {
			sysCount += count;
		}

		Session.getSharedSession().getNotifyNum().notifyMessage = count;
		if(sys != null)
			Session.getSharedSession().getNotifyNum().sysytemMessage_Lixian = sys
				.getUnread();
		else
			Session.getSharedSession().getNotifyNum().sysytemMessage_Lixian = 0;

		if (Session.getSharedSession().getNotifyNum().count_GiftUnRead > 0) {
			sysCount += Session.getSharedSession().getNotifyNum().count_GiftUnRead;
		}

		if (Session.getSharedSession().getNotifyNum().count_zanUnRead > 0) {
			sysCount += Session.getSharedSession().getNotifyNum().count_zanUnRead;
		}

		int total = sysCount + replyUnread;
		return total;
	}

	public static void getHallOfflineMessage(final Context context) {
		if (context == null)
			return;
		if (context instanceof Activity) {
			Activity act = (Activity) context;
			if (act.isFinishing()) {
				return;
			}
		}
		final HallMyMsgResponse hallMyMsg = new HallMyMsgResponse();
		hallMyMsg.getHallMyMsgHTTP();
		hallMyMsg.setListener(new SimpleRequestListener() {
			
			@Override
			public void onRequestFinished(RequestObj obj) {
				super.onRequestFinished(obj);
				if (!TextUtils.isEmpty(hallMyMsg.tag) && !"0".equals(hallMyMsg.tag)) {
					SharedPreferencesUtil.setSimpleString(
							KShareApplication
									.getInstance(),
									"hall_my_message_response_tag",
							hallMyMsg.tag);
				}
				Session.getSharedSession().getNotifyNum().count_GiftUnRead += hallMyMsg.gift
						.size();
				Session.getSharedSession().getNotifyNum().count_FanWenUnRead += hallMyMsg.recent
						.size();
				Session.getSharedSession().getNotifyNum().count_zanUnRead += hallMyMsg.zan.size();
				if (hallMyMsg.offMsg != null && hallMyMsg.offMsg.size() > 0) {
					int count = DBManager.getInstance(context)
							.insertChatMessages(hallMyMsg.offMsg);
					if (count > 0) {
						// 此处将离线消息直接累加
						Session.getSharedSession().getNotifyNum().sysytemMessage_Lixian += count;
					}
				}
				UpdateNotifyService.disposeDataCache(hallMyMsg);
				context.sendBroadcast(new Intent(
						"update_notifymessage_broadcast"));
			}
		});
	}

	public class MessageCenterControllerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("BROADCAST_MESSAGE_CENTER_RESUME".equals(action)) {
				mHandler.obtainMessage(STOPRETRYCONNECT).sendToTarget();
			} else if ("BROADCAST_MESSAGE_CENTER_CANCEL".equals(action)) {
				mHandler.obtainMessage(STOPCONNECT).sendToTarget();
			}
		}
	}

	public class NetStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// 获取手机的连接服务管理器，这里是连接管理器类
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo.State wifi = null;
			NetworkInfo.State mobile = null;

			if (cm != null) {
				NetworkInfo info1 = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo info2 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if(info1 != null)
				{
					wifi = cm.getNetworkInfo(
						ConnectivityManager.TYPE_WIFI).getState();
				}
				if(info2 != null)
					mobile = cm.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE).getState();
			}

			ULog.d(TAG, "onReceive: " + wifi + "; mobileState: " + mobile);
			if (wifi != null && mobile != null
					&& NetworkInfo.State.CONNECTED != wifi
					&& NetworkInfo.State.CONNECTED == mobile) {
				ULog.d(TAG, "obtain stop reconnect");
				retryConnect(false);
			} else if (wifi != null && mobile != null
					&& NetworkInfo.State.CONNECTED != wifi
					&& NetworkInfo.State.CONNECTED != mobile) {
				ULog.d(TAG, "obtain stop");
				mHandler.obtainMessage(STOPCONNECT).sendToTarget();
			} else if (wifi != null && NetworkInfo.State.CONNECTED == wifi) {
				retryConnect(false);
				ULog.d(TAG, "obtain stop reconnect 2");
			}

		}
	}

	// for test
	public class TestSocketReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String json = intent.getStringExtra("msg");
			ULog.out("TestSocketReceiver收到新消息:" + json);
			SocketMessage msg = SocketMessage.createMessage(json,
					SocketRouter.MsgType.LIVE);
			OnMessageReceived(msg);

		}
	}
}
