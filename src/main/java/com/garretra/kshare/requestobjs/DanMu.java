/*
 * Plain data for one danmu entry: sender uid, content and a type, which defaults to DAN_MU rather
 * than a placeholder.
 */
package com.garretra.kshare.requestobjs;

import java.io.Serializable;

public class DanMu extends RequestObj implements Serializable {

	public static enum DanMuType {
		DAN_MU, DAN_MU_PLACE_HOLDER, DAN_MU_PLACE_HOLDER2,
	}

	public String uid;
	public String content;
	public DanMuType type = DanMuType.DAN_MU;
}
