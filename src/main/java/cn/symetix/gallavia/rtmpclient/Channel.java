package cn.symetix.gallavia.rtmpclient;

import java.util.HashMap;
import java.util.Map;

/**
 * One media channel of a stream (audio or video, played or published). Its stream name and
 * "key=value" parameters make its fingerprint, which also holds the stream id (sid) and the
 * client id (cid) it belongs to. The manager it reads from or writes to is handed down by its
 * client.
 */
public class Channel {

	protected final String mStreamName;
	protected final Map<String, String> mFinger = new HashMap<String, String>();
	protected volatile boolean shouldStop = false;
	protected RtmpClientManager manager;
	protected RtmpClientManager2 manager2;
	/** Play buffer in ms; -1 leaves it to the channel. */
	protected int mBufferTime = -1;

	public Channel(String streamname, String[] params) {
		// A null name becomes "", so equal never meets a null mStreamName.
		mStreamName = streamname == null ? "" : streamname;
		if (params != null) {
			for (String param : params) {
				if (param == null) {
					continue;
				}
				int eq = param.indexOf('=');
				// eq > 0 skips params without '=' and those with an empty key such as "=x";
				// "a=b=c" gives key "a" and value "b=c", and a repeated key keeps its last value.
				if (eq > 0) {
					mFinger.put(param.substring(0, eq), param.substring(eq + 1));
				}
			}
		}
	}

	public void setSid(int sid) {
		// sid and cid live in the fingerprint, so setting them changes what equal compares.
		mFinger.put("sid", String.valueOf(sid));
	}

	public int getSid() {
		return parse(mFinger.get("sid"));
	}

	public void setCid(int cid) {
		mFinger.put("cid", String.valueOf(cid));
	}

	public int getCid() {
		return parse(mFinger.get("cid"));
	}

	public void setBuffer(int bufferTime) {
		mBufferTime = bufferTime;
	}

	/** Same stream name and same fingerprint. */
	public boolean equal(Channel other) {
		return other != null && mStreamName.equals(other.mStreamName) && mFinger.equals(other.mFinger);
	}

	public void updateManager(RtmpClientManager manager) {
		this.manager = manager;
	}

	public void updateManager(RtmpClientManager2 manager) {
		this.manager2 = manager;
	}

	public void startChannel() {
		shouldStop = false;
	}

	public void stopChannel() {
		shouldStop = true;
	}

	private static int parse(String value) {
		try {
			// A missing or non-numeric id reads as 0.
			return value == null ? 0 : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
