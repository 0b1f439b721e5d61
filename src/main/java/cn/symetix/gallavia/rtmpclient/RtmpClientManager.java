package cn.symetix.gallavia.rtmpclient;

/**
 * Stand-in for the first-generation RTMP client engine, a native library that is not part of
 * this build: it is connected to no server, so reading a stream gives no data.
 */
public class RtmpClientManager {

	/** Copies the next audio bytes of stream sid into data; always 0 here (nothing received). */
	public int pulldata(int sid, byte[] data, int length) {
		// A byte count; 0 means nothing was copied into data.
		return 0;
	}

	/** The next video frame of stream sid; always null here (nothing received). */
	public byte[] getdata(int sid) {
		// Null means no frame is ready.
		return null;
	}
}
