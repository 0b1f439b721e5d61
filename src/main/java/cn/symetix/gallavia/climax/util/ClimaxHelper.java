package cn.symetix.gallavia.climax.util;

import com.garretra.kshare.object.ClimaxSegment;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the climax segments already fetched, by accompaniment id, for the songs played in this
 * session. The player clears it when playback ends.
 */
public class ClimaxHelper {

	/**
	 * Keys are accompaniment ids; there is no size limit, so entries stay until
	 * clearClimaxSegmentCache runs.
	 */
	private static final Map<String, ClimaxSegment> sSegmentCache = new HashMap<String, ClimaxSegment>();

	public static synchronized ClimaxSegment getClimaxSegment(String bzid) {
		return bzid == null ? null : sSegmentCache.get(bzid);
	}

	public static synchronized void putClimaxSegment(ClimaxSegment segment) {
		// A segment without a bzid could never be looked up, so it is dropped. A later segment
		// with the same bzid replaces the earlier one.
		if (segment != null && segment.bzid != null) {
			sSegmentCache.put(segment.bzid, segment);
		}
	}

	public static synchronized void clearClimaxSegmentCache() {
		sSegmentCache.clear();
	}
}
