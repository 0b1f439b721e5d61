/*
 * Request object for the hot billboard, holding its items, default tab and tag; getBillboardHTTP
 * starts the request.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BillboardHotList extends RequestObj implements Serializable {
	public List<GuangChang.Item> items = new ArrayList<GuangChang.Item>();
	public int def_tab;
	public String tag;

	public BillboardHotList() {
		super();
	}

	/**
	 * 总的熱門
	 */
	public void getBillboardHTTP() {
		this.doAPI(APIKey.APIKEY_GET_BILLBOARD);
	}

}
