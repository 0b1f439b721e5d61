/*
 * Holds danmu entries with a count and an id. getDanMuList sends the danmu API key through the
 * inherited doAPI; nothing here fills the list.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DanMuList extends RequestObj implements Serializable {

	public List<DanMu> danMuList = new ArrayList<DanMu>();

	public int count = 0;
	public String id;

	public void getDanMuList() {
		doAPI(APIKey.APIKey_DanMu);
	}
}
