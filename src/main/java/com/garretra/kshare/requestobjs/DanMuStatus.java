/*
 * Carries an enable flag, defaulting to 1, plus three calls that each send one API key: enable,
 * disable and status query.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;

public class DanMuStatus extends RequestObj implements Serializable {
	public int enable = 1;

	public void enableDanMu() {
		doAPI(APIKey.APIKey_Enable_DanMu);
	}
	
	public void disableDanMu() {
		doAPI(APIKey.APIKey_Disable_DanMu);
	}
	
	public void getDanMuStatus() {
		doAPI(APIKey.APIKey_DanMu_Status);
	}
}
