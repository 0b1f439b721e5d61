/*
 * Holds one highlight segment's line range, start and end times, offset and bzid, and isValid
 * checks the fields that locate it.
 */
package com.garretra.kshare.object;

import android.text.TextUtils;

import java.io.Serializable;

/**
 *
 * 高潮片段定位
 */

public class ClimaxSegment implements Serializable, Cloneable {

	private static final long serialVersionUID = 4561984804527361813L;
	public String id;
	public int beginLine;
	public int endLine;
	public long startTime;
	public long endTime;
	public long offsetTime;
	public String bzid;

	/**
	 * 检查数据有效性
     */
	public boolean isValid(){
		// Start values may be zero but end values must be positive, so beginLine 0 and endLine 0
		// fails; id and offsetTime are not checked, and endLine is never compared with beginLine.
		return beginLine>=0 && endLine>0 && startTime>=0 && endTime>0 && !TextUtils.isEmpty(bzid);
	}

	@Override
	public String toString() {
		return "ClimaxSegment{" +
				"id='" + id + '\'' +
				", beginLine=" + beginLine +
				", endLine=" + endLine +
				", startTime=" + startTime +
				", endTime=" + endTime +
				", offsetTime=" + offsetTime +
				", bzid='" + bzid + '\'' +
				'}';
	}
}
