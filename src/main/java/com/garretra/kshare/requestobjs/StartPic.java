/*
 * Holds one timed picture entry: its id, its start and end times, how long it shows, its image,
 * link and type data, and its share texts. parse fills all of these from a JSON object.
 * copyGuangChangItem turns the entry into a GuangChang.Item carrying the display and share fields.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.utils.ULog;

import java.io.Serializable;

import org.json.JSONObject;

public class StartPic extends RequestObj implements Serializable{
	private static final long serialVersionUID = 988287172609888123L;
    public long endtime;
    public String id = "";
    public long starttime;
    /**
     * 3000 ms until parse runs, which always overwrites it.
     */
    public long duration = 3000;
    public String access_type = "";
    public String image = "";
    public String url = "";
    public String title = "";
    public String data_type = "";
    public String share_title;
    public String share_desc;
    public String share_imgUrl;
    
    public StartPic(){
    }
    
	/**
	 * A null object leaves every default in place.
	 */
	public void parse(JSONObject jsonValue) {
		if (jsonValue == null) {
			return;
		}
		try {
			ULog.d("StartPic", "jsonValue =" + jsonValue);
			id = jsonValue.optString("id");
			endtime = jsonValue.optLong("endtime");
			starttime = jsonValue.optLong("starttime");
			// duration is given in seconds
			duration = jsonValue.optLong("duration") * 1000;
			access_type = jsonValue.optString("access_type");
			image = jsonValue.optString("image");
			url = jsonValue.optString("url");
			title = jsonValue.optString("title");
			data_type = jsonValue.optString("data_type");
			// The share texts fall back to an empty string, the same result optString gives the
			// other string fields.
			share_title = jsonValue.optString("share_title","");
			share_desc = jsonValue.optString("share_desc", "");
			share_imgUrl = jsonValue.optString("share_imgUrl", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
    
    @Override
    public String toString(){
    	return "id: " + id + "; start: " + starttime 
    			 + "; end: " + endtime + "; url: " + image;
    }
    
    /**
     * id, starttime, endtime and duration are not carried over.
     */
    public GuangChang.Item copyGuangChangItem(){
    	GuangChang.Item ret = new GuangChang.Item();
    	
    	ret.access_type=access_type;
    	ret.datatype=data_type;
    	ret.image=image;
    	ret.title=title;
    	ret.url=url;
    	ret.share_title = share_title;
    	ret.share_desc = share_desc;
    	ret.share_imgUrl = share_imgUrl;
    	
    	return ret;
    }
}
