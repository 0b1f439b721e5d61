/*
 * Lazily created singleton, built on the first getInstance call without locking, holding stream
 * bookkeeping types keyed by client id and stream id. The nested classes are inner classes, so
 * creating one needs a LivePlayHub instance.
 */
package cn.symetix.gallavia.room.test;

import java.util.ArrayList;
import java.util.HashMap;

public class LivePlayHub {
	private static LivePlayHub mInstance = null;
	private HashMap<String, HubClientObject> mRunClients = new HashMap<String, HubClientObject>();
	
	public static LivePlayHub getInstance() {
		if (mInstance == null) {
			mInstance = new LivePlayHub();
		}
		return mInstance;
	}

	public class HubStreamObject {
		public int mCid;
		public int mSid;
		public StreamStat mStat;
	}
	public class HubClientObject {
		private static final int MAX_STREMS = 4;
		public int mCid;
		/**
		 * MAX_STREMS sets only the list's initial capacity.
		 */
		public ArrayList<HubStreamObject> mStreams = new ArrayList<HubStreamObject>(MAX_STREMS);
	}
	
	public enum StreamStat {
		Running, Stop, Pause
	}
	
	public class HubStreamID {
		public int mCid;
		public int mSid;
		public HubStreamID(int Cid, int Sid) {
			mCid = Cid;
			mSid = Sid;
		}
	}
	
	public HubStreamID getHubStreamID(String path) {
		return null;
	}
	
	public void removeHubStream(String id) {
		
	}

}
