/*
 * Manages the live-room socket: connecting, logging in and joining a room, sending room messages,
 * and fanning incoming LiveMessage results out to handlers registered per MessageKey. SocketRouter
 * callbacks are wrapped as MESSAGE or ERROR items and posted to a Handler on the main looper.
 * MESSAGE items are validated, filtered by checkMessage, stamped with their arrival time and
 * dispatched by flag. ERROR items are logged and posted as SocketMessageErrorEvent on the default
 * EventBus. mLock guards the handler map during registration, clean and the snapshot taken before
 * dispatch. joinRoom needs a router created by connectRoom, and sendMessage does nothing until
 * that router is active.
 */
package cn.symetix.gallavia.room.messagecontroller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.symetix.gallavia.room.SocketRouter;
import cn.symetix.gallavia.room.event.SocketMessageErrorEvent;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.MessageKey;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.SocketMessage;

import com.orhanobut.logger.Logger;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.LiveConfig;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LiveMessageController implements SocketRouter.OnSocketRouterListener {
    private SocketRouter mSocketRouter;
    /**
     * Guards mMessageProcessMap for register, unregister, clean and the dispatch snapshot.
     */
    private Object mLock = new Object();
    /**
     * Maps a key string to its handlers in registration order; duplicates are kept and each one is
     * called.
     */
    private HashMap<String, List<LiveMessageProcessV2<LiveMessage>>> mMessageProcessMap = new HashMap<String, List<LiveMessageProcessV2<LiveMessage>>>();

    private static final int MESSAGE = 1;
    private static final int ERROR = 2;

    /**
     * Receives every socket callback so that parse results are handled on the main looper.
     */
    Handler mHandler = null;

    public LiveMessageController(Context context) {
        // Both branches resolve to the application's main looper; a null context only skips the
        // Context lookup.
        Looper looper = (context == null) ? Looper.getMainLooper() : context.getMainLooper();
        initHandler(looper);
    }

    private void initHandler(Looper looper) {
        mHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE:
                        if (msg.obj instanceof SocketMessage) {
                            SocketMessage message = (SocketMessage) msg.obj;
                            processSocketMessage(message);
                        }
                        break;
                    case ERROR:
                        if (msg.obj instanceof SocketMessage) {
                            SocketMessage message = (SocketMessage) msg.obj;
                            // Error items with a null mError are discarded, so an OnSocketError
                            // payload without an error object is neither logged nor posted.
                            if (message.mError != null) {
                                Logger.t("SocketError").d("Handler Error");
                                processErrorSocketMessage(message);
                            }
                        }
                        break;
                }
            }

        };
    }

    /**
     * Always discards the previous router, then builds a new one for config.addr:config.port. A
     * null config, empty address or negative port leaves no router at all. Port 0 passes this
     * check, unlike the host/port overload, which needs a port above 0. On a successful connect it
     * sends login and join with the given password.
     */
    public void connectRoom(LiveConfig config, Room room, String pass) {
        if (mSocketRouter != null) {
            mSocketRouter.disconnect();
            mSocketRouter = null;
        }
        if (config == null || TextUtils.isEmpty(config.addr) || config.port < 0) {
            return;
        }
        mSocketRouter = new SocketRouter(config.addr, config.port);
        mSocketRouter.setListener(this);
        boolean ret = mSocketRouter.connect();
        if (ret) {
            joinRoom(config, room, pass, true);
        }
    }

    /**
     * Unlike the other overload, this keeps the existing router and re-targets it through
     * setHostPort. The room password is read from preferences under "rid" plus room.rid with an
     * empty default, so rid 42 reads key rid42. Join is skipped when room is null, and a null
     * config makes joinRoom send nothing.
     */
    public void connectRoom(LiveConfig config, Room room, String host, int port) {
        if (mSocketRouter != null) {
            mSocketRouter.disconnect();
        }
        if (TextUtils.isEmpty(host) || port <= 0) {
            return;
        }
        if (mSocketRouter == null) {
            mSocketRouter = new SocketRouter(host, port);
        } else {
            mSocketRouter.setHostPort(host, port);
        }
        mSocketRouter.setListener(this);
        boolean ret = mSocketRouter.connect();
        if (ret && room != null) {
            joinRoom(config, room, PreferencesUtils.loadPrefString(KShareApplication.getInstance(), "rid" + room.rid, ""),
                    true);
        }
    }

    /**
     * Sends a login message when isNeedLogin is set, then a join message carrying the trimmed
     * password; both are unreliable and both are built with config.livesig. Nothing is sent when
     * config is null; otherwise mSocketRouter, room and pass must be non-null. The trimmed
     * password is also written back to room.passward.
     */
    public void joinRoom(LiveConfig config, Room room, String pass, boolean isNeedLogin) {
        if (isNeedLogin && config != null) {
            SimpleMessage loginMsg = new SimpleMessage(SimpleMessage.SimpleType.Message_Login, room, config.livesig);
            mSocketRouter.sendMessage(loginMsg.getSocketMessage(), false);
        }
        if (config != null) {
            SimpleMessage msg = new SimpleMessage(SimpleMessage.SimpleType.Message_Join, room, config.livesig);
            room.passward = pass.trim();
            msg.roomPass = room.passward;
            mSocketRouter.sendMessage(msg.getSocketMessage(), false);
        }
    }
    
    /**
     * Register message process. Note: Thread safe
     * 
     * @param key
     *            The message key
     * @param process
     *            The process
     */
    public void registerMessageProcess(MessageKey key, LiveMessageProcessV2 process) {
        if (key == null || process == null) {
            return;
        }
        synchronized (mLock) {
            registerProcess(key.getKey(), process);
        }
    }

    /**
     * private method. No Need the Lock
     * 
     * @param key
     * @param process
     */
    private void registerProcess(String key, LiveMessageProcessV2<LiveMessage> process) {
        List<LiveMessageProcessV2<LiveMessage>> list = mMessageProcessMap.get(key);
        if (list == null) {
            list = new ArrayList<LiveMessageProcessV2<LiveMessage>>();
            mMessageProcessMap.put(key, list);
        }
        list.add(process);
    }

    /**
     * Register message process. Note: Thread safe
     * 
     * @param keys
     *            The message keys
     * @param process
     *            The process
     */
    public void registerMessageProcess(MessageKey[] keys, LiveMessageProcessV2 process) {
        if (keys == null || process == null || keys.length == 0) {
            return;
        }
        synchronized (mLock) {
            // All keys are added under one lock hold, so a concurrent dispatch snapshot sees
            // either none or all of them.
            for (MessageKey mKey : keys) {
                registerProcess(mKey.getKey(), process);
            }
        }
    }

    /**
     * Unregister message process. Note: Thread safe
     * 
     * @param key
     *            The message key
     * @param process
     *            The process
     */
    public void unregisterMessageProcess(MessageKey key, LiveMessageProcessV2 process) {
        if (key == null || process == null) {
            return;
        }
        synchronized (mLock) {
            unregisterProcess(key.getKey(), process);
        }
    }

    /**
     * private method. No Need the Lock
     * 
     * @param key
     * @param process
     */
    private void unregisterProcess(String key, LiveMessageProcessV2<LiveMessage> process) {
        List<LiveMessageProcessV2<LiveMessage>> list = mMessageProcessMap.get(key);
        // Removes only the first matching occurrence, and an emptied list stays in the map.
        if (list != null && list.contains(process)) {
            list.remove(process);
        }
    }

    /**
     * Unregister message process. Note: Thread safe
     * 
     * @param keys
     *            The message keys
     * @param process
     *            The process
     */
    public void unregisterMessageProcess(MessageKey[] keys, LiveMessageProcessV2 process) {
        if (keys == null || process == null || keys.length == 0) {
            return;
        }
        synchronized (mLock) {
            for (MessageKey mKey : keys) {
                unregisterProcess(mKey.getKey(), process);
            }
        }
    }

    /**
     * Silently dropped when there is no router or it is not active; reliable is passed to
     * SocketRouter unchanged.
     */
    public void sendMessage(LiveMessage message, boolean reliable) {
        if (message != null) {
            if (mSocketRouter != null && mSocketRouter.isActive()) {
                mSocketRouter.sendMessage(message.getSocketMessage(), reliable);
            }
        }
    }

    public boolean isActive() {
        return mSocketRouter != null ? mSocketRouter.isActive() : false;
    }

    /**
     * The router is detached, disconnected and dropped, and the handler lists are emptied under
     * mLock, so dispatch finds no handlers until new registrations arrive.
     */
    public void clean() {
        if (mSocketRouter != null) {
            mSocketRouter.setListener(null);
            mSocketRouter.disconnect();
            mSocketRouter = null;
        }
        synchronized (mLock) {
            for (Map.Entry<String, List<LiveMessageProcessV2<LiveMessage>>> entry : mMessageProcessMap.entrySet()) {
                List<LiveMessageProcessV2<LiveMessage>> value = entry.getValue();
                if (value != null) {
                    value.clear();
                }
            }
            mMessageProcessMap.clear();
        }
    }
    
    public SocketRouter getSocketRouter() {
        return mSocketRouter;
    }

    /**
     * Logs the whole SocketMessage under the SocketError tag before posting the event.
     */
    private void processErrorSocketMessage(SocketMessage message) {
        Logger.t("SocketError").d(message.toString());
        EventBus.getDefault().post(new SocketMessageErrorEvent(message));
    }

    /**
     * Only LiveMessage parse results that have a key go on, and a nonzero error is turned into an
     * error event instead. Messages that checkMessage keeps get mParseResult.mBegin set from the
     * arrival stamp made in OnMessageReceived before dispatch.
     */
    private void processSocketMessage(SocketMessage message) {
        if (message == null || message.mResult == null || message.mResult.mParseResult == null
                || message.mResult.mParseResult.getKey() == null) {
            return;
        }
        if (message.mError != null && message.mError.getError() != 0) {
            processErrorSocketMessage(message);
            return;
        }
        if (!(message.mResult.mParseResult instanceof LiveMessage)) {
        	return;
        }
        LiveMessage msg = (LiveMessage) message.mResult.mParseResult;
        boolean needProcess = !checkMessage(msg);
        ULog.out("roommsg.needProcess:" + needProcess);
        if (needProcess) {
            message.mResult.mParseResult.mBegin = message.mBeginTime;
            choseMessageProcess(msg);
        }
    }

    // returns true if the message should be dropped
    public boolean checkMessage(LiveMessage message) {
        if (message == null) {
            return false;
        }
        // Global gift, room share and follow messages are never dropped, whoever sent them.
        switch (message.mKey) {
            case Message_GlobalGift:
            case Message_Share_Room:
            case Message_Follow_User:
                return false;
        }
        String uid = message.mUid;
        // Messages without a sender uid are kept.
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        // A masked sender, flagged in preferences under getMaskKey(uid), loses only Talk and STalk
        // messages; other kinds from that sender continue to the uid check.
        boolean isMaskUser = PreferencesUtils.loadPrefBoolean(KShareApplication.getInstance(),
                PreferencesUtils.getMaskKey(uid), false);
        if (isMaskUser) {
            switch (message.mKey) {
                case Message_Talk:
                case Message_STalk:
                    return true;

                default:
                    break;
            }
        }
        try {
            // A numeric uid above zero is kept. A numeric uid of zero or less is dropped, but Join
            // and Leave ACKs from it are dispatched here first, so their handlers still run once;
            // for example, uid "0" with a Join ACK reaches onAckMsg and then returns true. A uid
            // that is not a number, such as "abc", throws and falls through to keep.
            long suid = Long.parseLong(uid);
            if (suid > 0) {
                return false;
            }
            switch (message.mKey) {
                case Message_Join:
                case Message_Leave:
                    if (message.mFlag == BaseMessage.Message_Flag.Message_ACK) {
                        choseMessageProcess(message);
                    }
                    break;
                default:
                    break;
            }
            return true;
        } catch (NumberFormatException e) {
        }
        return false;
    }

    /**
     * Copies the handler list under mLock and calls the handlers outside it, so a handler may
     * register or unregister during dispatch without affecting the current round. ACK, broadcast
     * and normal flags map to their own callbacks, Server and Vehicle both go to onServerMsg, and
     * any other flag calls nothing.
     */
    private void choseMessageProcess(LiveMessage message) {
        if (message == null) {
            return;
        }
        List<LiveMessageProcessV2<LiveMessage>> list;
        synchronized (mLock) {
            List<LiveMessageProcessV2<LiveMessage>> registered = mMessageProcessMap.get(message.mKey.getKey());
            if (registered == null) {
                return;
            }
            list = new ArrayList<LiveMessageProcessV2<LiveMessage>>(registered);
        }
        ULog.d("SocketRouter", message.mKey.getKey() + " process size: " + list.size());
        for (LiveMessageProcessV2<LiveMessage> process : list) {
            ULog.d("SocketRouter", "choseMessageProcess begin " + message.mKey + "; flag: " + message.mFlag + "; process: "
                    + process);
            if (process != null) {
                switch (message.mFlag) {
                    case Message_ACK:
                        process.onAckMsg(message);
                        break;
                    case Message_Broadcast:
                        process.onBroadcastMsg(message);
                        break;
                    case Message_Normal:
                        process.onNormalMsg(message);
                        break;
                    case Message_Server:
                        process.onServerMsg(message);
                        break;
                    case Message_Vehicle:
                        process.onServerMsg(message);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void OnMessageReceived(SocketMessage message) {
        if (message != null) {
            message.mBeginTime = System.currentTimeMillis();
            if (message.mError != null && message.mError.getError() != 0) {
                Message.obtain(mHandler, ERROR, message)
                .sendToTarget();
            } else {
                if (message.mResult != null && message.mResult.mParseResult != null) {
                    if (message.mResult.mParseResult.getKey() == MessageKey.Message_Open_HostMic) {
                        // For Message_Open_HostMic, the calling thread sleeps about one second
                        // before queuing, which delays the handler's receipt of that message; an
                        // interrupt ends the wait early and is swallowed.
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                    }
                }
                Message.obtain(mHandler, MESSAGE, message)
                .sendToTarget();
            }
        }
    }

    @Override
    public void OnSocketError(SocketMessage message) {
        if (message != null) {
            Message.obtain(mHandler, ERROR, message)
            .sendToTarget();
        }
    }
}
