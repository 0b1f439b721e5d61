/*
 * Connects to a game socket and routes incoming parsed game messages to handlers registered per
 * message key. SocketRouter callbacks are wrapped in android.os.Message objects and posted to a
 * Handler on the main looper, so parse results are dispatched on that thread. MESSAGE items go
 * through processSocketMessage and choseMessageProcess, while ERROR items become
 * GameSocketMessageErrorEvent posts on the default EventBus. Handlers are kept in a key-to-list
 * map that mLock guards during registration and unregistration. connectGame must succeed before
 * sendMessage has any effect, and clean drops both the router and every registration.
 */
package cn.symetix.gallavia.room.messagecontroller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.symetix.gallavia.room.SocketRouter;
import cn.symetix.gallavia.room.card.model.GameConfig;
import cn.symetix.gallavia.room.event.GameSocketMessageErrorEvent;
import cn.symetix.gallavia.room.message.GameMessageKey;
import cn.symetix.gallavia.room.message.SocketMessage;
import cn.symetix.gallavia.room.message.game.BaseGameMessage;

import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GameMessageController implements SocketRouter.OnSocketRouterListener{
	
	/**
	 * Guards mMessageProcessMap while handlers are registered or unregistered from any thread.
	 */
	private final Object mLock = new Object();
	/**
	 * Maps a GameMessageKey string to its handlers in registration order; a handler registered
	 * twice under one key appears twice and is called twice per message.
	 */
	private HashMap<String, List<LiveMessageProcessV2<BaseGameMessage>>> mMessageProcessMap = new HashMap<String, List<LiveMessageProcessV2<BaseGameMessage>>>();
	private SocketRouter mSocketRouter;
	
	private static final int MESSAGE = 1;
	private static final int ERROR = 2;
	/**
	 * Created once in the constructor; every socket callback is funneled through it so dispatch
	 * runs on its looper.
	 */
	private Handler mHandler = null;
	
    public GameMessageController(Context context) {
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
						// Error items with a null mError are discarded here, so an OnSocketError
						// payload without an error object reaches no listener.
						if (message.mError != null) {
							processErrorSocketMessage(message);
						}
					}
					break;
				}
			}
			
		};
	}
	
    /**
     * Reconnects to config.addr:config.port, reusing the existing router when there is one. Any
     * current connection is closed first, even when the new address is empty or the port is 0 or
     * less; in that case the router stays disconnected and no callback fires. connected is told
     * only when SocketRouter.connect returns true, and a null config leaves everything untouched.
     */
    public void connectGame(GameConfig config, GameConnected connected){
    	if (config == null) {
    		return;
    	}
    	if (mSocketRouter != null) {
    		mSocketRouter.disconnect();
    	}
    	if (!TextUtils.isEmpty(config.addr) && config.port > 0) {
    		if (mSocketRouter == null) {
    			mSocketRouter = new SocketRouter(config.addr, config.port, SocketRouter.MsgType.GAME);
    		} else {
    			mSocketRouter.setHostPort(config.addr, config.port);
    		}
    		if (mSocketRouter != null) {
        		mSocketRouter.setListener(this);
        		boolean ret = mSocketRouter.connect();
        		if (ret && connected != null) {
        			connected.onGameConnected(config);
        		}
        	}
		}
    }
    
    public void disconnectGame() {
        if (mSocketRouter != null && mSocketRouter.isActive()) {
            mSocketRouter.disconnect();
        }
    }
    
    /**
     * Accepts a raw LiveMessageProcessV2, which is stored as a BaseGameMessage handler; a null key
     * or process is ignored.
     */
    public void registerMessageProcess(GameMessageKey key, LiveMessageProcessV2 process) {
        if (key == null || process == null) {
            return;
        }
        synchronized (mLock) {
            registerProcess(key.getKey(), process);
        }
    }

    private void registerProcess(String key, LiveMessageProcessV2<BaseGameMessage> process) {
        List<LiveMessageProcessV2<BaseGameMessage>> list = mMessageProcessMap.get(key);
        if (list == null) {
            list = new ArrayList<LiveMessageProcessV2<BaseGameMessage>>();
            mMessageProcessMap.put(key, list);
        }
        list.add(process);
    }

    public void unregisterMessageProcess(GameMessageKey key, LiveMessageProcessV2 process) {
        if (key == null || process == null) {
            return;
        }
        synchronized (mLock) {
            unregisterProcess(key.getKey(), process);
        }
    }

    private void unregisterProcess(String key, LiveMessageProcessV2<BaseGameMessage> process) {
        List<LiveMessageProcessV2<BaseGameMessage>> list = mMessageProcessMap.get(key);
        // Removes only the first matching occurrence, and an emptied list stays in the map.
        if (list != null && list.contains(process)) {
            list.remove(process);
        }
    }
    
    public void sendMessage(BaseGameMessage message) {
    	sendMessage(message, false);
    }

    /**
     * Silently drops the message when no router exists or it is not active; reliable is passed
     * through to SocketRouter unchanged.
     */
    public void sendMessage(BaseGameMessage message, boolean reliable) {
        if (message != null) {
            if (mSocketRouter != null && mSocketRouter.isActive()) {
                mSocketRouter.sendMessage(message.getSocketMessage(), reliable);
            }
        }
    }
    
    public boolean isActive() {
        if (mSocketRouter != null) {
        	return mSocketRouter.isActive();
        }
        return false;
    }
    
    /**
     * The listener is removed before disconnecting and the router reference is dropped, so
     * isActive then returns false and a later connectGame builds a fresh SocketRouter.
     */
    public void clean() {
        if (mSocketRouter != null) {
            mSocketRouter.setListener(null);
            mSocketRouter.disconnect();
            mSocketRouter = null;
        }
        for (Map.Entry<String, List<LiveMessageProcessV2<BaseGameMessage>>> entry : mMessageProcessMap.entrySet()) {
            List<LiveMessageProcessV2<BaseGameMessage>> value = entry.getValue();
            if (value != null) {
                value.clear();
            }
        }
        mMessageProcessMap.clear();
    }
    
    public SocketRouter getSocketRouter() {
        return mSocketRouter;
    }
    
    private void processErrorSocketMessage(SocketMessage message) {
        EventBus.getDefault().post(new GameSocketMessageErrorEvent(message));
    }

    /**
     * Requires a parsed result with a non-null key. A nonzero error code is rerouted to the error
     * event, and parse results that are not BaseGameMessage instances are ignored.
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
        if (!(message.mResult.mParseResult instanceof BaseGameMessage)) {
        	return;
        }
        choseMessageProcess((BaseGameMessage) message.mResult.mParseResult);
    }
    
    /**
     * Looks up handlers by the message's key string and calls the callback matching mFlag. ACK,
     * broadcast and normal each map to their own callback, Server and Vehicle both go to
     * onServerMsg, and other flags call nothing. Keys with no registrations are skipped.
     */
    private void choseMessageProcess(BaseGameMessage message) {
        if (message == null) {
            return;
        }
        List<LiveMessageProcessV2<BaseGameMessage>> list = mMessageProcessMap.get(message.mKey.getKey());
        if (list == null) {
            return;
        }
        for (LiveMessageProcessV2<BaseGameMessage> process : list) {
            ULog.out("choseMessageProcess begin " + message.mKey + "; flag: " + message.mFlag + "; process: "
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
	
	/**
	 * Callback for connectGame, invoked synchronously on the caller's thread right after a
	 * successful connect.
	 */
	public interface GameConnected {
		void onGameConnected(GameConfig config);
	}
}
