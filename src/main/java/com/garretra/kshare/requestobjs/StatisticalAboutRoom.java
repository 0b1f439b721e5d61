/*
 * Builds a room statistics log entry. The constructor picks one of two kinds, BROWSEROOM or HRUER,
 * and callers set rids and route before calling upDataInfo. When the request is built,
 * fliterParams writes a JSON line with a time prefix into content and into the content post
 * parameter. parseOut logs that content after the base class handles the reply.
 */
package com.garretra.kshare.requestobjs;

import com.google.gson.JsonObject;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.utils.ULog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StatisticalAboutRoom extends ServerLog {

    public static final String BROWSEROOM = "browseRoom";
    public static final String HRUER = "homeRecommendUserEnterRoom";

	public String type;

	public String rids;
    public String route;
	public String action;

    /**
     * Time of day only, so content begins like "[09:05:03.007]".
     */
    public SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS");


	public StatisticalAboutRoom(String type){
		this.type = type;
	}

	/**
	 * The listener only passes the result on to SimpleRequestListener's own handling.
	 */
	public void upDataInfo() {
		log(LOG_LEVEL.INFO);
		setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj reqObj) {
				super.onRequestFinished(reqObj);
			}
		});
	}

	@Override
	public void fliterParams(APIKey type, KURL kURL, Object inObj) {
		// Switching on a String throws NullPointerException when type is null; any other unknown
		// value adds no content.
		switch (this.type) {
		case HRUER:
			enterRoomFromRecommand(kURL);
			break;
        case BROWSEROOM:
            browseRoomStatistical(kURL);
            break;
		default:
			break;
		}
	}

	private void browseRoomStatistical(KURL kURL) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("action", "view");
		// The browse event puts rids under the key "rids", while the enter event puts the same
		// field under "rid".
		jsonObject.addProperty("rids", rids);
		jsonObject.addProperty("routePath", route);
		content = "[" + format.format(new Date()) + "]" + jsonObject.toString();
		kURL.postParameter.put("content", content);
		ULog.d("统计", "statisticalData 开始上传 参数  content==" + content);
	}

	private void enterRoomFromRecommand(KURL kURL) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("action","enterRoom");
		jsonObject.addProperty("rid",rids);
		jsonObject.addProperty("routePath", route);
		content = "[" + format.format(new Date()) + "]" + jsonObject.toString();
		kURL.postParameter.put("content", content);
	}

	@Override
	public void parseOut(APIKey type, Object retObj) {
		super.parseOut(type, retObj);
		ULog.d("统计", "上传成功==content==" + content);
	}
}
