package cn.symetix.gallavia.lyric;

import java.io.Serializable;

/**
 * One lyric line and the time span it is sung in, in ms: from fromTime up to, not including,
 * toTime.
 */
public class SentenceModel implements Serializable {

	private final String content;
	private final long fromTime;
	private final long toTime;

	public SentenceModel(String content, long fromTime, long toTime) {
		this.content = content;
		this.fromTime = fromTime;
		this.toTime = toTime;
	}

	public String getContent() {
		return content;
	}

	public boolean isInTime(long time) {
		return time >= fromTime && time < toTime;
	}
}
