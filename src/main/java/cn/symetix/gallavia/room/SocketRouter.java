/*
 * Keeps one TCP connection through Apache MINA and exchanges UTF-8 text lines ending in "\n".
 * Tracked outgoing messages get a rising numeric fingerprint, which is added as a "tag" command
 * and kept in a map until a reply carrying that fingerprint arrives. The reply then takes on the
 * request's command and listener, so it goes to that per-message listener ahead of the router-wide
 * one. Once a simple listener is set, raw lines bypass all parsing. Callers construct the router
 * (which builds the connector), set listeners, call connect, then sendMessage; disconnect disposes
 * the connector, so reConnect or setHostPort must run before connecting again.
 */
package cn.symetix.gallavia.room;

import android.text.TextUtils;

import cn.symetix.gallavia.room.message.SocketMessage;

import com.garretra.kshare.utils.ULog;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class SocketRouter extends IoHandlerAdapter {
	public static final String TAG = "SocketRouter";
	private String preMsg;
	/**
	 * Only tracked sends advance this, so the first tracked message gets fingerprint "1", the next
	 * "2".
	 */
	private long currentMessageId = 0;
	/**
	 * Pending requests keyed by fingerprint; sends and MINA I/O-thread replies both touch it,
	 * hence the concurrent map.
	 */
	private Map<String, SocketMessage> messageList = new ConcurrentHashMap<String, SocketMessage>(); 
	IoConnector connector = null;
	private String mHost = null;
	private int mPort = 0;
	private static int Read_TIME_OUT = 5000;
	/**
	 * Connect timeout in milliseconds, which also bounds the blocking wait inside connect.
	 */
	private static short TIME_OUT = 5000;
	private ConnectFuture mFuture = null;
	private IoSession mSession = null;
	private MsgType msgType;
	/**
	 * Turned on by setSimpleRouterListener and never turned back off.
	 */
	private boolean isSimple = false;
	private OnSimpleRouterListener simpleRouterListener = null;
	
	public SocketRouter(String host, int port) {
		mHost = host;
		mPort = port;
		msgType = MsgType.LIVE;
		
		initSocketRouter();
	}
	
	public SocketRouter(String host, int port, MsgType t) {
		mHost = host;
		mPort = port;
		msgType = t;
		
		initSocketRouter();
	}
	
	/**
	 * Rebuilding drops any open session, so connect must be called again afterwards.
	 */
	public void setHostPort(String host, int port) {
		mHost = host;
		mPort = port;
		
		initSocketRouter();
	}
	
	/**
	 * This closes any existing session and disposes of any existing connector before replacing it.
	 */
	private void initSocketRouter() {
			// Closing the old session first keeps it from outliving the connector that is about to
			// be disposed.
			if(mSession != null) {
				mSession.close(true);
				mSession = null;
			}
			if(connector != null) {
				connector.dispose();
			}
			connector = null;
			connector = new NioSocketConnector();
			connector.setConnectTimeoutMillis(TIME_OUT);
			
			IoSessionConfig cfg = connector.getSessionConfig();
			ULog.d(TAG, "config readeridletime: " + cfg.getReaderIdleTime());
			cfg.setReaderIdleTime(Read_TIME_OUT);
			ULog.d(TAG, "config readeridletime: " + cfg.getReaderIdleTime());
			
			// The same "\n" delimiter is used both ways, so each message must be one line with no
			// embedded newline.
			TextLineCodecFactory factory = new TextLineCodecFactory(Charset.forName("UTF-8"), LineDelimiter.UNIX.getValue(), LineDelimiter.UNIX.getValue());
			// Allows lines up to 1 MiB (1024 * 1024) in each direction.
			factory.setDecoderMaxLineLength(1024 * 1024);
			factory.setEncoderMaxLineLength(1024 * 1024);
			try {
				connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(factory));
			} catch (IllegalArgumentException e) {
				
			}
			
			// Registers this instance as handler, so the overridden callbacks below run on MINA's
			// I/O threads.
			connector.setHandler(this);
			ULog.d(TAG, "config readeridletime: " + connector.getSessionConfig().getReaderIdleTime());
	}
	
	public boolean reConnect() {
		initSocketRouter();
		return connect();
	}
	
	public boolean connect() {
		if(!TextUtils.isEmpty(mHost) && (mPort <= 0)) {
			return false;
		}
		try {
			mFuture = connector.connect(new InetSocketAddress(mHost, mPort));
			// Blocks until the connection succeeds, fails or hits TIME_OUT; getSession then throws
			// on failure, which the catch turns into error 100405 and false.
			mFuture.awaitUninterruptibly();
			ULog.d(TAG, "getSession");
			mSession = mFuture.getSession();
			Set<Object> keys = mSession.getAttributeKeys();
			for (Object o : keys) {
				Object oo = mSession.getAttribute(o);
				ULog.d(TAG, "key: " + o + ": " + oo);
			}
		} catch (Exception e) {
			// After disconnect the connector is null, so connect lands here; mListener is null by
			// then too, so no callback is made.
			SocketMessage failMsg = new SocketMessage();
			failMsg.mError = new SocketMessage.MessageError();
			failMsg.mError.setError(100405);
			failMsg.mError.setErrorString("网络异常");
			if(mListener != null) {
				mListener.OnSocketError(failMsg);
			}
			return false;
		}
		return true;
	}
	
	public synchronized boolean disconnect() {
		// Forgets every pending request, so late replies no longer find their per-message
		// listener.
		messageList.clear();
		mListener = null;
		if(mSession != null) {
			mSession.close(true);
			mSession = null;
		}
		if(connector != null) {
			connector.dispose(true);
			connector = null;
		}
		return false;
	}
	
	/**
	 * Besides answering, each false result also sends a 100405 error to the router listener.
	 */
	public boolean isActive() {
		if( connector != null && connector.isActive())
			return true;
		else {
			ULog.d(TAG, "isActive false");
			if(mListener != null) {
				SocketMessage failMsg = new SocketMessage();
				failMsg.mError = new SocketMessage.MessageError();
				failMsg.mError.setError(100405);
				failMsg.mError.setErrorString("isActive false");
				mListener.OnSocketError(failMsg);
			}
		}
		return false;
	}
	
	public synchronized void sendMessage(SocketMessage msg, boolean wait) {
		{
			if(mSession != null) {
				ULog.d(TAG, "mSession = " + mSession + "; mSession.isConnected = " + mSession.isConnected());
			}
			// isActive runs first, so an inactive connector both reports an error and drops the
			// message unsent.
			if(!isActive() || mSession == null || !mSession.isConnected())
				return;
			
			// Must run before the encode so the "tag" command is part of the written text; only
			// wait=true messages are tracked for a reply.
			processMessage(msg, true, wait);
			try {
				WriteFuture writeFuture = mSession.write(msg.mCommend.messageEncode());
				ULog.d(TAG, "sendMessage.content:" + msg.mCommend.messageEncode());
				// Waits until the write finishes or fails; an interrupt is caught below and only
				// logged.
				writeFuture.await();

				if(!writeFuture.isWritten())
				{
					ULog.d(TAG,"sendMessage: write error ",writeFuture.getException());
				}
			} catch (Exception e) {
				e.printStackTrace();
				ULog.d(TAG, "sendMessage: ", e);
			}
		}
	}

	/**
	 * send=true with br=true stamps and stores the message; send=false matches a reply against
	 * stored requests. Example: the third tracked send gets "3"; a reply tagged "3" takes that
	 * request's command and listener and removes the entry, so a second reply tagged "3" falls to
	 * the router listener.
	 */
	private void processMessage(SocketMessage msg, boolean send, boolean br) {
		if(send) {
			if(br) {
				currentMessageId++;
				msg.mFinger = "" + currentMessageId;
			
				// Add Fingerprint to msg
				msg.pushCommend("tag", msg.mFinger);
				messageList.put(msg.mFinger, msg);
			}
		} else {
			ULog.d(TAG, "message.mFinger: " + msg.mFinger);
			if(!TextUtils.isEmpty(msg.mFinger) && messageList.containsKey(msg.mFinger)) {
				SocketMessage send_msg = messageList.get(msg.mFinger);
				if(send_msg != null) {
					msg.mCommend = send_msg.mCommend;
					msg.mListener = send_msg.mListener;
				}
				ULog.d(TAG, "remove: " + msg.mFinger);
				messageList.remove(msg.mFinger);
			}
		}
		
	}
	
	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		super.exceptionCaught(session, cause);
		ULog.d(TAG, "exceptionCaught: " + cause.getMessage());
		// Errors from MINA reach the listener as 100405, with the exception's message as text.
		if(mListener != null) {
			SocketMessage failMsg = new SocketMessage();
			failMsg.mError = new SocketMessage.MessageError();
			failMsg.mError.setError(100405);
			failMsg.mError.setErrorString(cause.getMessage());
			mListener.OnSocketError(failMsg);
		}
	}

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		// The text-line codec decodes each frame to a String, which makes this cast valid.
		super.messageReceived(session, message);
		ULog.d(TAG, "messageReceived: " + message);
		String msgStr = (String)message;
		ULog.json(msgStr);
		
		if(isSimple) {
			if(simpleRouterListener != null) {
				simpleRouterListener.OnMessage(msgStr);
			}
		} else {
			long receiveTime = System.currentTimeMillis();
			SocketMessage msg = SocketMessage.createMessage(msgStr, msgType);
			// Stamps the local arrival time on the parsed message.
			msg.mBeginTime = receiveTime;
			 
			ULog.d(TAG, "msg.mFinger: " + msg.mFinger);
			if(!TextUtils.isEmpty(msg.mFinger)) {
				processMessage(msg, false, false);
			}
			
			// A listener restored from the matched request takes priority over the router-wide
			// listener.
			if(msg.mListener != null) {
				msg.mListener.OnMessageReceived(msg);
			} else {
				if(mListener != null) {
					mListener.OnMessageReceived(msg);
				}
			}
		}
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		super.messageSent(session, message);
		ULog.d(TAG, "messageSent: " + message);
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		super.sessionClosed(session);
		ULog.d(TAG, "sessionClosed");
		// Closure is reported as 100404 and carries no error string.
		if(mListener != null) {
			SocketMessage failMsg = new SocketMessage();
			failMsg.mError = new SocketMessage.MessageError();
			failMsg.mError.setError(100404);
			mListener.OnSocketError(failMsg);
		}
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		super.sessionCreated(session);
		ULog.d(TAG, "sessionCreated: " + session.getServiceAddress().toString() + "; " + session.getLocalAddress().toString());
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status)
			throws Exception {
		super.sessionIdle(session, status);
		ULog.d(TAG, "sessionIdle: " + status);
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		super.sessionOpened(session);
		ULog.d(TAG, "sessionOpened");
	}
	
	public interface OnSocketRouterListener {
		public void OnMessageReceived(SocketMessage message);
		public void OnSocketError(SocketMessage message);
	}
	
	public interface OnSimpleRouterListener {
		public void OnMessage(String message);
	}
	
	/**
	 * Shared by the callbacks and cleared by disconnect, so listeners must be set again after
	 * reconnecting.
	 */
	private OnSocketRouterListener mListener = null;
	public OnSocketRouterListener getListener() {
		return mListener;
	}

	public void setListener(OnSocketRouterListener mListener) {
		this.mListener = mListener;
	}
	
	/**
	 * Switches messageReceived to raw strings: no parsing, no fingerprint matching and no call to
	 * the router listener.
	 */
	public void setSimpleRouterListener(OnSimpleRouterListener listener) {
		isSimple = true;
		simpleRouterListener = listener;
	}
	
	public enum MsgType {
		LIVE, GAME
	}
}
