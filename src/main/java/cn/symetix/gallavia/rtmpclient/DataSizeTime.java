package cn.symetix.gallavia.rtmpclient;

/**
 * Result of pulling audio: how many bytes were written into the caller's buffer and the stream
 * time of that data in ms (0 when unknown).
 */
public class DataSizeTime {
	public int size;
	public long time;

	/**
	 * A size of 0 means no audio was written into the buffer.
	 */
	public DataSizeTime(int size, long time) {
		this.size = size;
		this.time = time;
	}

	@Override
	public String toString() {
		return "size=" + size + ", time=" + time;
	}
}
