package cn.symetix.gallavia.rtmpclient;

import android.util.SparseArray;

/**
 * Stand-in for the RTMP client engine, a native library that is not part of this build. It
 * keeps the clients and streams the app registers, and their running state, but joins no
 * server: played streams deliver no data, published data goes nowhere, no channel reports a
 * connection, and no local file is written. The URL analysis and the colour conversion are done
 * here in full.
 */
public class RtmpClientManager2 {

	/** How an audio and a video URL share connections. */
	public enum RTMP_TYPE {
		/** Same connection and same stream name: one stream carries both. */
		ONE_STREAM,
		/** Same connection, different stream names: one client, two streams. */
		ONE_CLIENT,
		/** Different connections: one client each. */
		TWO_CLIENT,
		/** The URLs cannot be read. */
		ERROR
	}

	/**
	 * Created lazily by getInstance.
	 */
	private static RtmpClientManager2 instance;

	private final SparseArray<Client> mClients = new SparseArray<Client>();
	/**
	 * volatile because channels read it from other threads without the lock.
	 */
	private volatile boolean mRunning = false;
	/** The file recording was asked for, or null. */
	private String mLocalFile;

	/**
	 * synchronized so concurrent first calls share one instance.
	 */
	public static synchronized RtmpClientManager2 getInstance() {
		if (instance == null) {
			instance = new RtmpClientManager2();
		}
		return instance;
	}

	/**
	 * Compares two URLs split as [connection url, stream name] (as URLUtils.UrlProgress gives
	 * them).
	 */
	public static RTMP_TYPE processURLS(String[] audioUrls, String[] videoUrls) {
		if (audioUrls == null || videoUrls == null || audioUrls.length < 2 || videoUrls.length < 2
				|| audioUrls[0] == null || videoUrls[0] == null) {
			return RTMP_TYPE.ERROR;
		}
		// Different connection URLs mean separate clients whatever the stream names.
		if (!audioUrls[0].equals(videoUrls[0])) {
			return RTMP_TYPE.TWO_CLIENT;
		}
		// A null name counts as empty and names compare case-sensitively; e.g. ["c1", "a"] with
		// ["c1", "v"] gives ONE_CLIENT, and ["c1", "s"] twice gives ONE_STREAM.
		String a = audioUrls[1] == null ? "" : audioUrls[1];
		String v = videoUrls[1] == null ? "" : videoUrls[1];
		return a.equals(v) ? RTMP_TYPE.ONE_STREAM : RTMP_TYPE.ONE_CLIENT;
	}

	/** Registers a client under its cid, replacing one with the same cid, and hands it this manager. */
	public synchronized void addClient(Client client) {
		if (client == null) {
			return;
		}
		// A different client under the same cid is stopped before being replaced; adding the same
		// object again does not stop it.
		Client old = mClients.get(client.cid);
		if (old != null && old != client) {
			old.stop();
		}
		mClients.put(client.cid, client);
		client.updateManager(this);
	}

	/** Adds a stream to the client with this cid, when there is one. */
	public synchronized void addStream(int cid, NetStream stream) {
		Client client = mClients.get(cid);
		// With an unknown cid the stream is not added and gets no manager.
		if (client != null && stream != null) {
			client.addStream(stream);
			stream.updateManager(this);
		}
	}

	public void startManager() {
		mRunning = true;
	}

	public boolean isRunning() {
		return mRunning;
	}

	/** Stops and drops the client with this cid; -1 stops all of them and the manager. */
	public synchronized void stopConnect(int cid) {
		if (cid == -1) {
			for (int i = 0; i < mClients.size(); i++) {
				mClients.valueAt(i).stop();
			}
			mClients.clear();
			mRunning = false;
			return;
		}
		Client client = mClients.get(cid);
		if (client != null) {
			client.stop();
			mClients.remove(cid);
		}
		// Removing the last client stops the manager; an empty map does so even when the cid was
		// unknown.
		if (mClients.size() == 0) {
			mRunning = false;
		}
	}

	/** Stops one stream of a client. */
	public synchronized void stopStream(int cid, int sid) {
		Client client = mClients.get(cid);
		if (client == null) {
			return;
		}
		NetStream stream = client.findStream(sid);
		if (stream != null) {
			stream.stopChannel();
			client.removeStream(sid);
		}
	}

	/** Whether the client with this cid is connected; never, here. */
	public boolean isConnected(int cid) {
		return false;
	}

	/** Starts recording the published data to file; the engine that would write it is absent. */
	public void startLocalFile(String file, int width, int height, int outWidth, int outHeight, boolean replay,
			int sampleRate) {
		mLocalFile = file;
	}

	public void stopLocalFile() {
		mLocalFile = null;
	}

	/** Asks the engine to fetch more data of a played stream; false, as nothing arrives here. */
	public boolean rungetdata(int cid, int sid, boolean isAudio) {
		return false;
	}

	/** Copies the next audio of a played stream into data; no data arrives here. */
	public DataSizeTime pulldatatime(int cid, int sid, byte[] data, int length, boolean isAudio) {
		return new DataSizeTime(0, 0);
	}

	/** The video frame of a played stream for playTime, its size in size; none arrives here. */
	public byte[] getdata(int cid, int sid, boolean find, long playTime, VideoSize size) {
		return null;
	}

	/**
	 * Converts a packed YUV444 frame (Y, U, V bytes per pixel, optionally followed by a fourth
	 * byte as GL pixel reads give it) to NV21: the full Y plane, then V and U interleaved for every
	 * 2x2 block (taken from its top-left pixel).
	 */
	public byte[] yuv444toNV21(byte[] yuv444, int width, int height) {
		int frameSize = width * height;
		// NV21 takes 1.5 bytes per pixel; e.g. 640x480 gives 307200 Y bytes plus 153600 VU bytes.
		byte[] nv21 = new byte[frameSize + frameSize / 2];
		// Input too short gives a zero-filled buffer of the full size, never null.
		if (yuv444 == null || frameSize <= 0 || yuv444.length < frameSize * 3) {
			return nv21;
		}
		// Four bytes per pixel when the array holds at least width * height * 4; the fourth byte
		// is skipped.
		int bpp = yuv444.length >= frameSize * 4 ? 4 : 3;
		for (int i = 0; i < frameSize; i++) {
			nv21[i] = yuv444[i * bpp];
		}
		int uv = frameSize;
		for (int y = 0; y < height; y += 2) {
			for (int x = 0; x < width; x += 2) {
				int p = (y * width + x) * bpp;
				// With an odd width or height the 2x2 blocks outnumber the chroma slots; e.g. 3x3
				// has four blocks but room for two pairs, so the rest are skipped.
				if (uv + 1 < nv21.length) {
					// NV21 puts V before U; in the input byte 1 is U and byte 2 is V.
					nv21[uv++] = yuv444[p + 2];
					nv21[uv++] = yuv444[p + 1];
				}
			}
		}
		return nv21;
	}
}
