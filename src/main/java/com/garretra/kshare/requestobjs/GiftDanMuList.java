/*
 * Request object that holds the danmu gift entries for one id, split into normal and free lists.
 * getGiftDanMuList starts the request through doAPI.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GiftDanMuList extends RequestObj implements java.io.Serializable {

	/**
	 * Both lists start empty rather than null, so callers can iterate them before any data
	 * arrives.
	 */
	public List<GiftDanMu> gifts = new ArrayList<GiftDanMu>();

	public String fcid;

	public List<GiftDanMu> freeGifts = new ArrayList<GiftDanMu>();

	/**
	 * Sets no fields first; fcid must already hold the wanted value.
	 */
	public void getGiftDanMuList() {
		doAPI(APIKey.APIKey_GiftDanMu);
	}
}
