/*
 * Carries one socket exchange in both directions: request parameters in MessageCommend, and the
 * reply in MessageResult and MessageError. pushCommend collects string parameters in insertion
 * order, and messageEncode turns them into a UTF-8 URL-encoded string run through
 * ACkey.socketEncode. On the reply side, createMessage or parseResult keeps the raw string and
 * reads "tag" and "sdat". It takes the error code from "error" for LIVE or "code" for GAME, and
 * passes the JSON object to BaseMessage.parseResult for the typed result. This class never reads
 * mListener or mBeginTime; it only holds them for its callers.
 */
package cn.symetix.gallavia.room.message;

import android.text.TextUtils;

import cn.symetix.gallavia.aichangkey.ACkey;
import cn.symetix.gallavia.room.SocketRouter;

import com.garretra.kshare.API.KURL;
import com.garretra.kshare.utils.ULog;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketMessage {
	public static final String MSG_FINGER_KEY = "tag";
	public static final String MSG_ACK_SDAT = "sdat";
    public static final String MSG_ERROR_KEY = "error";
    public static final String MSG_ERROR_KEY_GAME = "code";
    public static final String MSG_RESULE_KEY = "result";

    public String mFinger;
    public String mSdat;
	public MessageCommend mCommend;
	public MessageResult mResult;
	public MessageError mError;
    
    public SocketRouter.OnSocketRouterListener mListener = null;
    public SocketRouter.OnSocketRouterListener getListener() {
		return mListener;
	}
	public void setListener(SocketRouter.OnSocketRouterListener mListener) {
		this.mListener = mListener;
	}
	public long mBeginTime = 0;
	
	/**
	 * Ints are stored as decimal strings, for example 4 becomes "4".
	 */
	public void pushCommend(String type, int value) {
		pushCommend(type, "" + value);
	}
	
	/**
	 * The map is created on first use. Pushing a key again replaces its value but keeps its first
	 * position in the LinkedHashMap.
	 */
	public void pushCommend(String type, String value) {
		if(mCommend == null) {
			mCommend = new MessageCommend();
		}
		mCommend.parameter.put(type, value);
		
	}
    
	
	/**
	 * An empty code leaves mError unchanged. A numeric code is stored along with errorstr: ("403",
	 * "x") gives 403 and "x". A non-numeric code leaves the number at 0 and uses the code itself
	 * as the text, dropping errorstr: ("error", "bad json") gives 0 and "error".
	 */
	public void parseError(String stremsg, String errorstr) {
		if(!TextUtils.isEmpty(stremsg)) {
			mError = null;
			mError = new MessageError();
			try{
				mError.setError(Integer.parseInt(stremsg));
				mError.setErrorString(errorstr);
			} catch (Exception e){
				mError.setErrorString(stremsg);
			}
		}
    
    }
	
    public void parseResult(String stringResult, SocketRouter.MsgType msgType) {
    	// An empty reply returns before mResult is created, so getSocketMessageValue then returns
    	// null.
    	if(TextUtils.isEmpty(stringResult)) return;
    	if(mResult == null) {
    		mResult = new MessageResult();
    	}
    	// The raw string is kept even if the JSON parse below fails.
    	mResult.mResult = stringResult;
    	try {
			JSONObject getObject = new JSONObject(stringResult);
			mFinger = getObject.optString(MSG_FINGER_KEY, null);
			mSdat = getObject.optString(MSG_ACK_SDAT, null);
			// Both message types read their error text from "errorstr". An absent key gives "",
			// and an absent code also gives "", which records no error.
			String strerror = getObject.optString(MSG_ERROR_KEY + "str");
			 // For MsgType values other than LIVE and GAME, no error is parsed.
			 switch (msgType) {
		     case LIVE: 
		    	 parseError(getObject.optString(MSG_ERROR_KEY), strerror); 
				 break;
		     case GAME: 
				 parseError(getObject.optString(MSG_ERROR_KEY_GAME), strerror);
				 break;
			 }
			 mResult.mParseResult = BaseMessage.parseResult(getObject, msgType);
			 ULog.d("SocketRouter", "parseResult: " + mResult.mParseResult);
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON becomes error 0 with the text "error", and the typed result becomes
			// null. mFinger and mSdat keep their earlier values.
			parseError("error", e.getMessage());
			mResult.mParseResult = null;
		}
    }

	@Override
	public String toString() {
		return "SocketMessage{" +
				"mFinger='" + mFinger + '\'' +
				", mSdat='" + mSdat + '\'' +
				", mCommend=" + mCommend +
				", mResult=" + mResult +
				", mError=" + mError +
				", mListener=" + mListener +
				", mBeginTime=" + mBeginTime +
				'}';
	}

	public static class MessageCommend {
		public static final String Encoding = "UTF-8";
		public MessageKey mType = MessageKey.Message_Null;
		public Map<String, String> parameter = new LinkedHashMap<String, String>();
		/**
		 * An empty map encodes to "1". If socketEncode throws, the plain URL-encoded string is
		 * returned instead.
		 */
		public String messageEncode() {
			String ret = "";
			if(parameter.size() > 0) {
				ret = URLEncodedUtils.format(KURL.getParamsList(parameter), Encoding);
				// parameters may carry the room password and signature, so only their length is logged
		    	ULog.d("SocketRouter", "messageEncode: length " + ret.length());
				try {
					ret = ACkey.socketEncode(ret);
				} catch (Exception e) {
				}

			} else {
				ret = "1";
			}
			return ret;
		}
		
	}
	
	public static class MessageResult {
		public String mResult = null;

		public BaseMessage mParseResult = null;

		public String getResultValue(){
			return mResult;
		}

		@Override
		public String toString() {
			return "MessageResult{" +
					", mParseResult=" + mParseResult +
					'}';
		}
	}
	/**
	 * Starts as code 0 with empty text until parseError fills it.
	 */
	public static class MessageError implements Serializable{
		private static final long serialVersionUID = 1L;
		private int mError = 0;
		private String mErrorString = "";
		
		public int getError() {
			return mError;
		}
		public void setError(int mError) {
			this.mError = mError;
		}
		public String getErrorString() {
            // With no stored text, the text is looked up from the code. For example,
            // parseError("403", "") stores "", so this returns ContextError's string for 403.
            if(TextUtils.isEmpty(mErrorString)) {
                return ContextError.getErrorString(mError);
            }
			return mErrorString;
		}
		public void setErrorString(String mErrorString) {
			this.mErrorString = mErrorString;
		}
	}
	
	public String getSocketMessageValue() {
		return mResult != null ? mResult.getResultValue() : null;
	}
	
	/**
	 * Builds a message from a received reply string, using the same rules as parseResult.
	 */
	public static SocketMessage createMessage(String resultString, SocketRouter.MsgType msgType) {
		SocketMessage msg = new SocketMessage();
		msg.parseResult(resultString, msgType);
		return msg;
	}
}
